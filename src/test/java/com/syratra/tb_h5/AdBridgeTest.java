/*
 * Drives the ad methods of the "android" JavaScript bridge on a started MainActivity and checks
 * what the page is told. Each test calls one bridge method and runs queued main-thread work. It
 * then parses the JSON argument of the last script the page evaluated. The replies carry an
 * integer code that the tests compare with fixed values, plus extra fields for some ad types.
 */
package com.syratra.tb_h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tb.mob.saas.VideoFragmentActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {

    private MainActivity activity;
    private ShadowWebView shadowPage;
    private MainActivity.JsInteration android;
    /**
     * Shadow of the main looper, used to run the work the bridge posts.
     */
    private final ShadowLooper main = shadowOf(Looper.getMainLooper());

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowPage = shadowOf((android.webkit.WebView) ((WebView) activity.findViewById(R.id.a_webView)).getView());
        android = (MainActivity.JsInteration) shadowPage.getJavascriptInterface("android");
        // Drains startup tasks so the next evaluated script comes from the test's own call.
        main.idle();
    }

    /** 页面回调收到的参数 */
    private JSONObject answer(String callBack) {
        // Takes the text between the first "(" and the last ")". For example,
        // javascript:onSplash({"code":1}) parses to {"code":1}. The assert message shows the
        // actual script when the callback name differs.
        String script = shadowPage.getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:" + callBack + "("));
        return JSON.parseObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    @Test
    public void splashAdShowsInTheContainerAndTellsThePage() {
        android.loadSplash("splash-1", "onSplash");
        main.idle();
        assertEquals(1, answer("onSplash").getIntValue("code"));
        // The test expects the ad container to be gone once all queued work has run.
        assertEquals(View.GONE, activity.findViewById(R.id.a_container).getVisibility());
    }

    @Test
    public void adWithoutCodeIdTellsThePageItFailed() {
        android.loadSplash("", "onSplash");
        main.idle();
        JSONObject answer = answer("onSplash");
        assertEquals(0, answer.getIntValue("code"));
        // An empty code id must yield code 0 and a message with this prefix.
        assertTrue(answer.getString("msg").startsWith("加载失败，请稍后再试="));
    }

    @Test
    public void interstitialAdTellsThePageItShowed() {
        android.loadInteraction("interaction-1", "onInteraction");
        main.idle();
        assertEquals(1, answer("onInteraction").getIntValue("code"));
    }

    @Test
    public void rewardVideoTellsThePageItShowedThenTheReward() {
        android.loadPlayRewardVideo("reward-1", "user-1", "extra", "onReward");
        // Running only the first queued task shows code 1 on its own. The later idle then delivers
        // code 2 to the same callback.
        main.runOneTask();
        assertEquals(1, answer("onReward").getIntValue("code"));
        main.idle();
        assertEquals(2, answer("onReward").getIntValue("code"));
    }

    @Test
    public void videoAdOpensTheVideoScreenWithItsCodeId() {
        android.loadVideoAd("video-1");
        main.idle();
        // The video ad opens VideoFragmentActivity and passes the code id as the "codeId" extra
        // instead of calling back the page.
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFragmentActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("video-1", screen.getStringExtra("codeId"));
    }

    @Test
    public void voiceAdTellsThePageTheEarnedReward() {
        android.loadVoiceAd("voice-1", "user-1", "onVoice");
        main.idle();
        JSONObject answer = answer("onVoice");
        assertEquals(1, answer.getIntValue("code"));
        assertEquals("voice-1", answer.getString("tagId"));
        // The voice reply echoes the tag id and carries a positive iCPM and a step number of 1.
        assertTrue(answer.getFloatValue("iCPM") > 0);
        assertEquals(1, answer.getIntValue("stepNum"));
    }
}
