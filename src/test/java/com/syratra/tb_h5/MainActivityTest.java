/*
 * Starts MainActivity and checks its page setup: the loaded site address, the user agent suffix,
 * enabled JavaScript and the three bridge objects. It also checks the fullscreen flags, the
 * transparent status bar and the phone-state permission request. Further tests cover the progress
 * bar driven by the page client, back navigation, and pause and resume reaching the WebView. The
 * file-chooser test follows a picked album image, converted to a media content URI, back to the
 * page. Other tests check that a screen's result runs a named page callback and that exit closes
 * the activity.
 */
package com.syratra.tb_h5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private android.webkit.WebView page;
    private ShadowWebView shadowPage;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The SDK WebView wraps a platform WebView that getView returns, and the shadow is taken
        // from that inner view.
        page = (android.webkit.WebView) ((WebView) activity.findViewById(R.id.a_webView)).getView();
        shadowPage = shadowOf(page);
    }

    @Test
    public void startOpensTheSiteFullScreenWithItsBridges() {
        assertEquals(ConfigInfo.h5Url, shadowPage.getLastLoadedUrl());
        // The user agent must end with "; qbmobSDK".
        assertTrue(page.getSettings().getUserAgentString().endsWith("; qbmobSDK"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowPage.getJavascriptInterface("android") instanceof MainActivity.JsInteration);
        assertTrue(shadowPage.getJavascriptInterface("dysdk") instanceof MainActivity.DuoyouJsInteration);
        assertTrue(shadowPage.getJavascriptInterface("partyMethod") instanceof MainActivity.TaoJinJsInteration);

        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The flags must match exactly: layout fullscreen plus the light status bar added by
        // TooMeeUtils.init, and no other flag.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, flags);
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        ProgressBar progressBar = activity.findViewById(R.id.a_progressBar);
        // Calling the client callbacks directly shows the bar is visible after a page starts and
        // gone after it finishes.
        shadowPage.getWebViewClient().onPageStarted(page, ConfigInfo.h5Url, null);
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowPage.getWebViewClient().onPageFinished(page, ConfigInfo.h5Url);
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void backGoesBackInThePageThenClosesAndLifecycleReachesTheWebView() {
        // When the page can go back, back navigates inside the page and the activity stays open.
        // Otherwise back finishes it.
        shadowPage.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowPage.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowPage.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // Pausing and resuming the activity must reach the WebView's own onPause and onResume.
        controller.pause();
        assertTrue(shadowPage.wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowPage.wasOnResumeCalled());
    }

    /** 媒体库：按文件路径查出图片id */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID});
            if ("/sdcard/DCIM/cat.jpg".equals(args[0])) {
                cursor.addRow(new Object[]{42});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void fileInputOpensTheAlbumAndHandsThePickedImageToThePage() {
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        // A one-element array lets the lambda store the result while still capturing an
        // effectively final variable.
        final Uri[][] received = new Uri[1][];
        android.webkit.ValueCallback<Uri[]> pageCallback = value -> received[0] = value;
        ShadowActivity shadowActivity = shadowOf(activity);

        shadowPage.getWebChromeClient().onShowFileChooser(page, pageCallback, null);
        ShadowActivity.IntentForResult album = shadowActivity.getNextStartedActivityForResult();
        Intent pick = album.intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album is opened with ACTION_PICK and request code 1234.
        assertEquals(1234, album.requestCode);
        Intent picked = new Intent().setDataAndType(Uri.parse("file:///sdcard/DCIM/cat.jpg"), "image/jpeg");
        shadowActivity.receiveResult(pick, Activity.RESULT_OK, picked);
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/42")}, received[0]);

        received[0] = null;
        // The second round returns data without a MIME type and must resolve to the same content
        // URI.
        shadowPage.getWebChromeClient().onShowFileChooser(page, pageCallback, null);
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/cat.jpg")));
        assertArrayEquals(new Uri[]{Uri.parse("content://media/external/images/media/42")}, received[0]);

        // Starting with a non-null value means the null afterwards proves a cancelled pick still
        // calls the page's callback.
        received[0] = new Uri[0];
        shadowPage.getWebChromeClient().onShowFileChooser(page, pageCallback, null);
        shadowActivity.receiveResult(shadowActivity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void resultOfAnotherScreenRunsThePageCallback() {
        Intent screen = new Intent(Intent.ACTION_VIEW);
        // A result for request code 200 whose "callBack" extra is onTaskDone must make the page
        // evaluate javascript:onTaskDone().
        activity.startActivityForResult(screen, 200);
        shadowOf(activity).receiveResult(screen, 200, new Intent().putExtra("callBack", "onTaskDone"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onTaskDone()", shadowPage.getLastEvaluatedJavascript());
    }

    @Test
    public void exitFromThePageClosesTheScreen() {
        ((MainActivity.TaoJinJsInteration) shadowPage.getJavascriptInterface("partyMethod")).exit();
        // partyMethod.exit must finish the activity.
        assertTrue(activity.isFinishing());
    }
}
