/*
 * Checks the device-information and app-management methods of the three bridges, "android",
 * "dysdk" and "partyMethod". The setup fakes two IMEIs, a MEID and both OAID fields, then compares
 * the JSON or plain values each bridge returns. Further tests cover fallbacks for an older API
 * level and a refused phone permission, installed-app checks, app launching and browser links. The
 * install helper registers a package together with a launcher activity, so that both the installed
 * check and the launch intent can find it.
 */
package com.syratra.tb_h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    /**
     * Package name that is installed only in the tests that call install().
     */
    private static final String GAME = "com.example.game";

    private MainActivity activity;
    private ShadowWebView shadowPage;
    private ShadowTelephonyManager phone;
    private MainActivity.JsInteration android;
    private MainActivity.DuoyouJsInteration dysdk;
    private MainActivity.TaoJinJsInteration partyMethod;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowPage = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.a_webView)).getView());
        android = (MainActivity.JsInteration) shadowPage.getJavascriptInterface("android");
        dysdk = (MainActivity.DuoyouJsInteration) shadowPage.getJavascriptInterface("dysdk");
        partyMethod = (MainActivity.TaoJinJsInteration) shadowPage.getJavascriptInterface("partyMethod");
        // The fake IMEIs go in slots 0 and 1, and the MEID is read only in the API 28 case.
        phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setImei(0, "860000000000011");
        phone.setImei(1, "860000000000022");
        phone.setMeid("A0000000000033");
        // These App fields are static and keep their values between tests, so each setup assigns
        // them again.
        App.oaid = "oaid-7";
        App.gzuOaid = "gzu-oaid-7";
    }

    @Test
    public void pageReadsTheDeviceIdentity() {
        JSONObject xianwan = JSON.parseObject(android.getXianwanData());
        // "androidosv" is the SDK level as a string, "deviceid" is the slot 0 IMEI and "msaoaid"
        // comes from gzuOaid, not oaid.
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), xianwan.getString("androidosv"));
        assertEquals("860000000000011", xianwan.getString("deviceid"));
        assertEquals("gzu-oaid-7", xianwan.getString("msaoaid"));

        JSONObject oaid = JSON.parseObject(android.getOaid());
        // At the default SDK level the test expects sysver "10" together with the plain OAID. The
        // next test shows that at API 28 the device IMEI is sent instead.
        assertEquals("10", oaid.getString("sysver"));
        assertEquals("oaid-7", oaid.getString("oaid"));
        assertEquals("860000000000011", android.getDeviceId());
        assertEquals(Build.VERSION.SDK_INT, android.getAndroidOsv());
        // Here getXwDeviceId returns the OAID. At API 28 it becomes the joined IMEI and MEID list.
        assertEquals("oaid-7", android.getXwDeviceId());

        JSONObject ids = JSON.parseObject(dysdk.getDeviceIds());
        // dysdk keys its ids by "1" and "2" for the two SIM slots and "7" for gzuOaid.
        assertEquals("860000000000011", ids.getString("1"));
        assertEquals("860000000000022", ids.getString("2"));
        assertEquals("gzu-oaid-7", ids.getString("7"));

        JSONObject taoJin = JSON.parseObject(partyMethod.getTaoJinData());
        assertEquals("860000000000011", taoJin.getString("IMEI"));
        assertEquals("gzu-oaid-7", taoJin.getString("OAID"));
        // Same format as AppUtils.getScreenSize: width, "x", height.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "x"
                + activity.getResources().getDisplayMetrics().heightPixels, taoJin.getString("ScreenResolution"));
    }

    @Test
    public void beforeAndroid10ThePageGetsTheImeisInsteadOfTheOaid() {
        // Overrides Build.VERSION.SDK_INT through reflection so the bridge takes its pre-Android
        // 10 branch.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        JSONObject oaid = JSON.parseObject(android.getOaid());
        assertEquals("9", oaid.getString("sysver"));
        assertEquals("860000000000011", oaid.getString("device"));
        assertEquals("", oaid.getString("oaid"));
        // Joined in the order slot 0, slot 1, MEID, separated by commas without spaces.
        assertEquals("860000000000011,860000000000022,A0000000000033", android.getXwDeviceId());
    }

    @Test
    public void whenThePhoneRefusesTheImeiTheAndroidIdStandsIn() {
        // Without the permission the phone shadow refuses IMEI reads. getIMEI then returns "", and
        // getDeviceId falls back to ANDROID_ID.
        phone.setReadPhoneStatePermission(false);
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        assertEquals(androidId, android.getDeviceId());
        JSONObject ids = JSON.parseObject(dysdk.getDeviceIds());
        // Both dysdk slots become empty strings, not null.
        assertEquals("", ids.getString("1"));
        assertEquals("", ids.getString("2"));
    }

    private void install(String packageName) {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        // Without an activity with a MAIN/LAUNCHER filter, getLaunchIntentForPackage returns null
        // and openApp starts nothing.
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void pageChecksWhetherAnAppIsInstalled() {
        install(GAME);
        android.CheckInstall(GAME);
        // The CheckInstall reply reaches the page through a posted task, so the looper must run
        // before the loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CheckInstall_Return(1)", shadowPage.getLastLoadedUrl());
        // For an installed app, dysdk and partyMethod both answer 1.
        assertEquals(1, dysdk.checkAppInstalled(GAME));
        assertEquals(1, partyMethod.isInstall(GAME));
    }

    @Test
    public void pageOpensAnInstalledApp() {
        install(GAME);
        ShadowActivity screens = shadowOf(activity);
        android.OpenAPP(GAME);
        // Each getNextStartedActivity call takes one intent, so the three checks match the three
        // calls in order.
        assertEquals(GAME, screens.getNextStartedActivity().getComponent().getPackageName());
        dysdk.startApp(GAME);
        assertEquals(GAME, screens.getNextStartedActivity().getComponent().getPackageName());
        partyMethod.openApp(GAME);
        assertEquals(GAME, screens.getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void anAppThatIsNotInstalledIsNeitherFoundNorOpened() {
        android.CheckInstall(GAME);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:CheckInstall_Return(0)", shadowPage.getLastLoadedUrl());
        assertEquals(0, dysdk.checkAppInstalled(GAME));
        // For an app that is not installed, dysdk answers 0 while partyMethod answers 2.
        assertEquals(2, partyMethod.isInstall(GAME));
        // Clearing first means the later null proves none of the three open calls started
        // anything.
        shadowOf(activity).clearNextStartedActivities();
        android.OpenAPP(GAME);
        dysdk.startApp(GAME);
        partyMethod.openApp(GAME);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pageOpensALinkInTheBrowser() {
        ShadowActivity screens = shadowOf(activity);
        android.Browser("https://example.com/a");
        Intent first = screens.getNextStartedActivity();
        // The browser is opened with ACTION_VIEW and the URL as its data.
        assertEquals(Intent.ACTION_VIEW, first.getAction());
        assertEquals(Uri.parse("https://example.com/a"), first.getData());
        dysdk.openBrowser("https://example.com/b");
        assertEquals(Uri.parse("https://example.com/b"), screens.getNextStartedActivity().getData());
    }
}
