/*
 * Launches the app's launcher activity under Robolectric and prints which activity started, the
 * last URL its web view loaded and which JavaScript bridges it registered under three fixed names.
 * The activity class comes from the package manager's launch intent rather than being hard-coded,
 * so the run follows whatever the manifest declares. After setup, the com.tencent.smtt WebView is
 * unwrapped to the platform WebView so Robolectric's shadow can report what was loaded and bound.
 */
package com.syratra.tb_h5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app under Robolectric as the launcher does (the manifest's MAIN/LAUNCHER activity) and prints
 * what it opened. Not a test: run it with mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no MAIN/LAUNCHER activity, and the next line would
        // then throw.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so its page load and
        // bridge registration have run before the view is inspected.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // The cast throws ClassCastException if getView does not return a platform
        // android.webkit.WebView.
        ShadowWebView page = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.a_webView)).getView());
        System.out.println("Started " + screen.getName() + "; opened " + page.getLastLoadedUrl());
        for (String name : new String[]{"android", "dysdk", "partyMethod"}) {
            // A name that was never passed to addJavascriptInterface gives null here.
            Object bridge = page.getJavascriptInterface(name);
            System.out.println("Bridge " + name + ": " + (bridge == null ? "not registered" : bridge.getClass().getName()));
        }
    }
}
