/*
 * Hosts one full-screen WebView that loads ConfigInfo.h5Url and exposes three JavaScript bridges,
 * named android, dysdk and partyMethod. Through them the page reads device identifiers, checks for
 * and opens installed apps, starts downloads and shows ads through TbManager and TbAudioManager.
 * Results reach the page in two ways: as return values of @JavascriptInterface methods, or later
 * as calls to a page-side function through callBack2H5, callJs or loadUrl("javascript:..."). File
 * inputs on the page open the image picker with request code 1234, and onActivityResult hands the
 * chosen Uri back to the stored ValueCallback. initWebView must set the webView field in onCreate
 * before any lifecycle or bridge method runs, because those methods use it directly.
 */
package com.syratra.tb_h5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.tb.mob.TbAudioManager;
import com.tb.mob.TbManager;
import com.tb.mob.bean.RewardPosition;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;
import com.tb.mob.saas.VideoFragmentActivity;
import com.tb.mob.utils.RequestPermission;
import com.syratra.tb_h5.utils.AppUtils;
import com.syratra.tb_h5.utils.DownLoadManager;
import com.syratra.tb_h5.utils.PhoneUtils;
import com.syratra.tb_h5.utils.TooMeeUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.xlx.speech.voicereadsdk.bean.AdReward;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    /**
     * Used only by the download logging in TaoJinJsInteration; the other log calls pass their own
     * tags.
     */
    private static final String TAG = "MainActivity---------";
    private WebView webView;
    public ProgressBar progressBar;
    /**
     * File-chooser callback, held from onShowFileChooser until onActivityResult answers it. It is
     * nulled after each answer, so every page request gets exactly one reply.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Container the splash ad is drawn into. loadSplash shows it, and a failure or dismiss empties
     * and hides it again.
     */
    private ViewGroup a_container;
    /**
     * Static Handler on the main looper. Bridge methods can post view changes and page callbacks
     * through it, so that work runs on the UI thread whatever thread JavaScript called from.
     */
    private static Handler handlerMain = new Handler(Looper.getMainLooper());


    /**
     * When false, the back key skips the page history and goes straight to the default activity
     * behaviour; nothing in this class changes it.
     */
    public boolean isBackPressedSupport = true;


    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws the layout behind a transparent status bar on API 21 and above. API 19–20 cannot
        // set a status-bar colour, so those versions use the translucent-status flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // On API 28 and above, lets the window extend into a display cutout on the short edges, so
        // the page can reach the top of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        TooMeeUtils.init(this);
        setContentView(R.layout.activity_main);
        a_container = findViewById(R.id.a_container);

        RequestPermission.RequestPermissionIfNecessary(this);
        // Must run after setContentView, because initWebView looks up a_progressBar and a_webView
        // in the inflated layout.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //h5视频，webview置为pause或resume 状态，避免切到后台继续播放
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView together with the activity, so page media and timers stop in the
        // background; onResume undoes this.
        webView.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page's own history; only when there is none, or support is switched
        // off, does the activity handle it.
        if (webView.canGoBack() && isBackPressedSupport) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Chrome client whose only real behaviour is sending page file inputs to the image picker. The
     * title and progress hooks just call super, so progressBar is not updated here.
     */
    public class ReWebChomeClient extends WebChromeClient{
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // fileChooserParams is ignored, so the picker is always a single-image gallery pick.
            // Returning true tells the WebView the app will deliver the result, which
            // onActivityResult must then do exactly once, with a Uri array or null.
            mValueCallback = filePathCallback;
            selectAlbum();//打开相册
            return true;
        }
    }

    /**
     * Callbacks answered by the request-code-0 branch of onActivityResult; each is nulled after
     * its reply.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        progressBar = findViewById(R.id.a_progressBar);
        webView = findViewById(R.id.a_webView);
        WebSettings webSettings = webView.getSettings();
        // Appends "; qbmobSDK" to the existing user agent, so the server and page can tell they
        // are running inside this app.
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + "; qbmobSDK");
        webSettings.setJavaScriptEnabled(true);
        //JS自动播放配置
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // The page is laid out using its own viewport width and is first shown zoomed out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        //缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSaveFormData(false);

        // The app cache lives in a subfolder of the app's private files directory.
        String appCachePath = getFilesDir().getAbsolutePath() + "/00_TB_MOB_SDK";
        webSettings.setAppCachePath(appCachePath);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The mode constant comes from the platform WebSettings class and lets http resources
            // load inside https pages.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 与js交互
        webView.addJavascriptInterface(new JsInteration(MainActivity.this), "android");
        // Each bridge object is reachable from page script as a global under the given name, such
        // as window.dysdk.checkAppInstalled(pkg).
        webView.addJavascriptInterface(new DuoyouJsInteration(), "dysdk");
        webView.addJavascriptInterface(new TaoJinJsInteration(), "partyMethod");
        webView.setWebViewClient(new MyWebViewClient(this));
        //此代码仅在调试时可以开启
        WebView.setWebContentsDebuggingEnabled(true);

        webView.setWebChromeClient(new ReWebChomeClient());
        // Loading starts only after every setting and bridge is installed, so the first page can
        // call the bridges at once.
        webView.loadUrl(ConfigInfo.h5Url);

        //设置webView支持长按点击
        webView.setLongClickable(true);
        //webView长点击监听事件
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }
    /**
     * 打开相册
     */
    public void selectAlbum() {
        // Request code 1234 is what onActivityResult matches to answer mValueCallback.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, 1234);
    }
    /**
     * 将file类型的图片Uri转换为媒体库的content Uri
     */
    public static Uri getUri(Context context, Intent data) {

        Uri fileUri = data.getData();
        String type = data.getType();

        if (fileUri.getScheme().equals("file") && (type == null || type.contains("image/"))) {
            String path = fileUri.getEncodedPath();
            if (path != null) {
                path = Uri.decode(path);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                // Builds the selection "(DATA=?)"; the path is bound as a selection argument
                // rather than pasted into the SQL.
                buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=").append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, buff.toString(), new String[]{path}, null);
                int index = 0;
                int dataIdx = 0;
                // The loop keeps the _ID of the last row, so if several rows share the path, the
                // last one wins. index stays 0 when no row matched.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    index = cur.getInt(dataIdx);
                    // 查到对应的所有信息
                    cur.moveToNext();
                }
                cur.close();
                // An _ID of 0 is treated as no match, and the original file Uri is kept.
                if (index != 0) {
                    Uri path_Uri = Uri.parse("content://media/external/images/media/" + index);
                    if (path_Uri != null) {
                        fileUri = path_Uri;
                        Log.i("urishi", fileUri.toString());
                    }
                }
            }
        }
        return fileUri;
    }
    /**
     * 接收从相册中返回的数据
     *
     * @param requestCode onShowFileChooser时用到的请求码
     * @param resultCode  结果码
     * @param intent      返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Picker result: the query only probes whether the resolver can open the Uri. A null
        // cursor is taken to mean a file-style Uri, which getUri converts; otherwise the cursor is
        // closed at once. This relies on onShowFileChooser having stored mValueCallback before the
        // picker opened.
        if (requestCode == 1234 && resultCode == RESULT_OK) {	//相册
            Uri fileUri = intent.getData();
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(fileUri, projection, null, null, null);
            if (null == cursor) { //"file"类型文件
                fileUri = getUri(MainActivity.this, intent);
            } else {
                cursor.close();
            }
            Uri[] uris = new Uri[]{fileUri};
            //回调数据
            mValueCallback.onReceiveValue(uris);
            mValueCallback = null;
        }
        else if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }

        // Both the single and multi callbacks receive the Intent's data Uri, or null when no
        // Intent came back. On cancel, only uploadFile is answered.
        if (requestCode == 0) { //文件选择器的回调
            if (resultCode == RESULT_OK) {
                if (uploadFile != null) {
                    Uri result = intent == null ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = intent == null ? null : intent.getData();
                    //这里得到的是本地文件的Uri
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
            else if(resultCode == RESULT_CANCELED){
                if (uploadFile != null) {
                    uploadFile.onReceiveValue(null);
                    uploadFile = null;
                }
            }
        }
        else if(requestCode == 200 && resultCode == 200){
            Bundle bundle=intent.getExtras();
            //解析返回值
            String callBack = bundle.getString("callBack");
            callBack2H5(webView, callBack, "");
        }
    }

    /**
     * Posts to the WebView's own queue, so it can be called from any thread; a null WebView is
     * ignored. method must be a complete "javascript:..." URL.
     */
    public static void callJs(final WebView mWebView, final String method) {
        if (mWebView != null) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    Log.i("test", method);
                    mWebView.loadUrl(method);
                }
            });
        }
    }

    /**
     * Calls the page function callBack on the main thread, passing json as its literal argument
     * source, so a JSON object arrives as an object and not a string. Example: callBack "adResult"
     * with {"code":1,"msg":...} gives javascript:adResult({"code":1,"msg":...}). Empty or null
     * json calls it with no arguments.
     */
    private void callBack2H5(final WebView webView, final String callBack, final String json){
        MainActivity.handlerMain.post(new Runnable() {
            @Override
            public void run() {

                // Below API 18 the script runs through loadUrl; newer versions use
                // evaluateJavascript and ignore the result. There the "javascript:" prefix parses
                // as a statement label, so one string serves both paths.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    if (TextUtils.isEmpty(json)) {
                        webView.loadUrl("javascript:" + callBack + "()");
                    } else {
                        webView.loadUrl("javascript:" + callBack + "(" + json + ")");
                    }
                } else {
                    if (TextUtils.isEmpty(json)) {
                        webView.evaluateJavascript("javascript:" + callBack + "()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    } else {
                        webView.evaluateJavascript("javascript:" + callBack + "(" + json + ")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Bridge exposed as "android". Ad methods report through callBack2H5 with a JSON map whose
     * code is 0 for a failure, 1 when the ad is shown and 2 when a reward video's reward is
     * verified. The voice ad reports its reward as 1.
     */
    public class JsInteration {
        private Activity jsContext;
        /**
         * Set by CheckInstall and read by InstallAPP as the download's package label. The page
         * therefore has to call CheckInstall for the same app before InstallAPP, or the previous
         * name, or null, is used.
         */
        private String packageName;

        public JsInteration(Activity c) {
            this.jsContext = c;
        }

        @JavascriptInterface
        public String getXianwanData() {
            // Returns a JSON string with the SDK level, the AppUtils device id and App.gzuOaid.
            Map<String, String> map = new HashMap<>();
            map.put("androidosv", String.valueOf(Build.VERSION.SDK_INT));
            map.put("deviceid", AppUtils.getDeviceId(MainActivity.this));
            map.put("msaoaid", App.gzuOaid);
            return JSON.toJSONString(map);
        }

        /**
         * 开屏广告
         */
        @JavascriptInterface
        public void loadSplash(final String codeId, final String callBack) {
            // Posted to the main thread because the splash touches a_container, which is a view.
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    // The container is shown before loading; onFail and onDismiss empty and hide
                    // it again, so splash views do not stay on screen.
                    a_container.setVisibility(View.VISIBLE);
                    TbSplashConfig splashConfig = new TbSplashConfig.Builder().codeId(codeId).container(a_container).build();
                    TbManager.loadSplash(splashConfig, jsContext, new TbManager.SplashLoadListener() {
                        @Override
                        public void onFail(String error) {
                            a_container.removeAllViews();
                            a_container.setVisibility(View.GONE);
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("code", 0);
                            maps.put("msg", "加载失败，请稍后再试=" + error);
                            String result = JSON.toJSONString(maps);
                            callBack2H5(webView, callBack, result);
                        }

                        // Only failure and exposure reach the page; dismiss, click and tick stay
                        // native.
                        @Override
                        public void onExposure() {
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("code", 1);
                            maps.put("msg", "加载成功并展现");
                            String result = JSON.toJSONString(maps);
                            callBack2H5(webView, callBack, result);
                        }

                        @Override
                        public void onDismiss() {
                            a_container.removeAllViews();
                            a_container.setVisibility(View.GONE);

                        }

                        @Override
                        public void onClicked() {

                        }

                        @Override
                        public void onTick(long l) {

                        }
                    });

                }
            });
        }
        /**
         * 插屏广告
         */
        @JavascriptInterface
        public void loadInteraction(final String codeId, final String callBack) {
            // The interaction ad gets a view width of 600. As with the splash ad, only failure and
            // exposure are reported to the page.
            TbInteractionConfig interactionConfig = new TbInteractionConfig.Builder().codeId(codeId).viewWidth(600).build();
            TbManager.loadInteraction(interactionConfig, jsContext, new TbManager.InteractionLoadListener() {
                @Override
                public void onFail(String error) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("code", 0);
                    maps.put("msg", "加载失败，请稍后再试=" + error);
                    String result = JSON.toJSONString(maps);
                    callBack2H5(webView, callBack, result);
                }

                @Override
                public void onExposure() {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("code", 1);
                    maps.put("msg", "加载成功并展现");
                    String result = JSON.toJSONString(maps);
                    callBack2H5(webView, callBack, result);
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onClicked() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void getSDKID(Integer id, String platform) {

                }
            });
        }
        /**
         * 激励视频广告
         */
        @JavascriptInterface
        public void loadPlayRewardVideo(final String codeId, String userId, String callExtraData, final String callBack) {
            // Built from the page-supplied codeId, userId and callExtraData, in vertical
            // orientation. One play can call the same page function several times: 0 on failure, 1
            // on exposure and 2 on reward verification.
            TbRewardVideoConfig rewardConfig = new TbRewardVideoConfig.Builder()
                    .playNow(true)
                    .codeId(codeId)
                    .userId(userId)
                    .callExtraData(callExtraData)
                    .orientation(TbManager.Orientation.VIDEO_VERTICAL).build();
            TbManager.loadRewardVideo(rewardConfig, jsContext, new TbManager.RewardVideoLoadListener() {
                @Override
                public void onFail(String error) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("code", 0);
                    maps.put("msg", "加载失败，请稍后再试=" + error);
                    String result = JSON.toJSONString(maps);
                    callBack2H5(webView, callBack, result);
                }

                @Override
                public void onRewardVerify() {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("code", 2);
                    maps.put("msg", "奖励达成");
                    String result = JSON.toJSONString(maps);
                    callBack2H5(webView, callBack, result);
                }

                @Override
                public void onExposure(String tagId) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("code", 1);
                    maps.put("msg", "加载成功并展现");
                    String result = JSON.toJSONString(maps);
                    callBack2H5(webView, callBack, result);
                }

                @Override
                public void getSDKID(Integer id, String platform) {

                }

                @Override
                public void onClick() {

                }

                @Override
                public void onClose() {

                }

                @Override
                public void onSkippedVideo() {

                }

                @Override
                public void onRewardVideoCached(RewardPosition reward) {

                }
            });

        }

        /**
         * 视频广告
         */
        @JavascriptInterface
        public void loadVideoAd(final String codeId) {
            handlerMain.post(new Runnable() {
                @Override
                public void run() {
                    // Plain startActivity, so this screen returns no result through
                    // onActivityResult and the page gets no callback from it.
                    Intent intent = new Intent(jsContext, VideoFragmentActivity.class);
                    intent.putExtra("codeId", codeId);
                    startActivity(intent);
                }
            });
        }


        /**
         * 语音激励
         */
        @JavascriptInterface
        public void loadVoiceAd(final String codeId, final String userId, final String callBack) {
            // Two steps: load, then show from onAdLoadSuccess. A load or show error reports code
            // 0. A verified reward reports code 1 together with tagId, iCPM and stepNum.
            TbAudioManager.loadVoiceAd(jsContext, codeId, userId, new TbAudioManager.VoiceAdLoadListener() {

                @Override
                public void onAdLoadSuccess(float ecpm, int rewardType, int rewardCount) {
                    TbAudioManager.showVoiceAd(jsContext, userId, new TbAudioManager.VoiceAdListener() {

                        @Override
                        public void onAdShow() {

                        }

                        @Override
                        public void onAdError(int i) {
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("code", 0);
                            maps.put("msg", "加载失败，请稍后再试=onAdError");
                            String result = JSON.toJSONString(maps);
                            callBack2H5(webView, callBack, result);
                        }

                        @Override
                        public void onAdClose() {

                        }

                        @Override
                        public void onRewardVerify(String tagId,float iCPM, int stepNum) {
                            Map<String, Object> maps = new HashMap<>();
                            maps.put("code", 1);
                            maps.put("msg", "奖励达成");
                            maps.put("tagId", tagId);
                            maps.put("iCPM", iCPM);
                            maps.put("stepNum", stepNum);
                            String result = JSON.toJSONString(maps);
                            callBack2H5(webView, callBack, result);
                        }
                        // For reward types 1 and 2, the count is the first argument divided by
                        // 1000, and the "* 1 * 1" leaves it unchanged. Example: 2500 gives 2.5.
                        // Any other type returns adReward untouched.
                        @Override
                        public AdReward getRewardInfo(float v, AdReward adReward, int i) {

                            if (i == 1) {
                                adReward.setRewardName("金币");
                                adReward.setRewardCount(v / 1000f * 1 * 1);
                            }
                            if (i == 2) {
                                adReward.setRewardName("金币");
                                adReward.setRewardCount(v / 1000f * 1 * 1);
                            }
                            return adReward;
                        }
                    });
                }

                @Override
                public void onAdLoadError(int i, String s) {
                    // The SDK's error text is also shown as a toast before it is reported to the
                    // page.
                    Toast.makeText(jsContext, s, Toast.LENGTH_SHORT).show();
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("code", 0);
                    maps.put("msg", "加载失败，请稍后再试=" + s);
                    String result = JSON.toJSONString(maps);
                    callBack2H5(webView, callBack, result);
                }


            });

        }

        /**
         * Below API 29, the map holds sysver "9", the IMEI and an empty oaid. From API 29 on, it
         * holds sysver "10", an empty device and App.oaid. sysver only names the branch, so API 26
         * still reports "9".
         */
        @JavascriptInterface
        public String getOaid() {
            Map<String, String> map = new HashMap<>();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                map.put("sysver", "9");
                map.put("device", PhoneUtils.getPhoneImei(jsContext));
                map.put("oaid", "");
            } else {
                map.put("sysver", "10");
                map.put("device", "");
                map.put("oaid", App.oaid);
            }
            return JSON.toJSONString(map);
        }
        /**
         * 检查所安装的软件
         */
        @JavascriptInterface
        public void CheckInstall(String packageName) {
            // The answer comes back asynchronously, as a call to the page's global
            // CheckInstall_Return with 1 or 0, posted to the WebView. The package name is also
            // remembered for InstallAPP.
            Log.i("TAG", "checkAppInstalled-------------" + packageName);
            boolean isAppInstalled = AppUtils.checkAppInstalled(MainActivity.this.getApplicationContext(),
                    packageName);
            this.packageName = packageName;
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        String javaScriptString = "javascript:CheckInstall_Return(" + (isAppInstalled ? "1)" : "0)");
                        Log.i("TAG", "checkAppInstalled-------------" + javaScriptString);
                        webView.loadUrl(javaScriptString);
                    }
                }
            });
        }

        /**
         * 打开app
         */
        @JavascriptInterface
        public void OpenAPP(String packageName) {
            AppUtils.openApp(jsContext, packageName);
        }

        /**
         * 下载游戏
         */
        @JavascriptInterface
        public void InstallAPP(final String url) {
            // An empty URL shows a toast and stops. Progress calls setProgress(name, percent);
            // success sends 100 and failure sends -1. Example: at 40% for com.example.game, the
            // page runs setProgress('com.example.game',40).
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(jsContext, "下载地址为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DownLoadManager.get().download(jsContext, url, packageName, new DownLoadManager.OnDownLoadProgressListener() {
                        @Override
                        public void onProgress(String type, int progress) {
                            String javaScriptString = String.format("javascript:setProgress('" + packageName + "',"
                                    + progress + ")");
                            Log.i(DownLoadManager.class.getSimpleName(), "javaScriptString = " + javaScriptString);
                            webView.loadUrl(javaScriptString);
                        }

                        @Override
                        public void onProgressWithColumn(String name,int count, int totalProgress, int progress) {

                        }

                        @Override
                        public void onDownLoadSuccess(String packageName) {
                            MainActivity.callJs(webView, String.format("javascript:setProgress('" + JsInteration.this.packageName + "',100)"));
                        }

                        @Override
                        public void onDownLoadFail(String type) {
                            MainActivity.callJs(webView, String.format("javascript:setProgress('" + JsInteration.this.packageName + "',-1)"));
                        }
                    });

                }
            });

        }

        /**
         * 打开浏览器
         */
        @JavascriptInterface
        public void Browser(final String url) {
            // Any exception from opening the browser is only printed and never passed back to the
            // page.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtils.openUrlWithBrowser(jsContext, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * 获取设备id
         */
        @JavascriptInterface
        public String getDeviceId() {
            // Returns the same id that getXianwanData reports under deviceid, and logs it.
            String deviceId = AppUtils.getDeviceId(jsContext);
            Log.e("getDecicesId is ", deviceId);
            return deviceId;
        }

        /**
         * <p>
         * 获取android系统版本
         */
        @JavascriptInterface
        public int getAndroidOsv() {
            return Build.VERSION.SDK_INT;
        }

        /**
         * 获取设备Imei
         */
        @JavascriptInterface
        public String getXwDeviceId() {
            // Below API 29, returns IMEI slot 0, IMEI slot 1 and the MEID joined by commas, in the
            // form "a,b,c"; from API 29 on, returns App.oaid alone. Each getter runs twice, once
            // for the log and once for the return value.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Log.e("getXwDeviceId", AppUtils.getIMEI(jsContext, 0) + "," + AppUtils.getIMEI(jsContext, 1) + ","
                        + AppUtils.getMEID(jsContext));
                return AppUtils.getIMEI(jsContext, 0) + "," + AppUtils.getIMEI(jsContext, 1) + ","
                        + AppUtils.getMEID(jsContext);
            } else {
                Log.e("getXwDeviceId", App.oaid);
                return App.oaid;
            }
        }

    }

    /**
     * Bridge exposed as "dysdk". The install check returns 1 or 0 synchronously. Downloads report
     * onProgress(name, state, percent), where state 2 means in progress, 4 means done at 100 and 5
     * means failed at 0.
     */
    public class DuoyouJsInteration {
        @JavascriptInterface
        public String getDeviceIds() {
            // Hand-built JSON with keys "1" and "2" for the two IMEI slots and "7" for
            // App.gzuOaid, as in {"1":"x","2":"y","7":"z"}, with a trailing space after the brace.
            return "{\"1\":\"" + PhoneUtils.getDuoyouIMEI(MainActivity.this, 0) + "\",\"2\":\"" + PhoneUtils.getDuoyouIMEI(MainActivity.this, 1)+"\",\"7\":\""+App.gzuOaid+"\"} ";
        }
        @JavascriptInterface
        public int checkAppInstalled(String packageName) {
            boolean isAppInstalled = AppUtils.checkAppInstalled(MainActivity.this.getApplicationContext(),
                    packageName);
            return isAppInstalled ? 1 : 0;
        }

        @JavascriptInterface
        public void downloadAndInstall(final String url, final String packageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(MainActivity.this, "下载地址为空", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    DownLoadManager.get().download(MainActivity.this, url, packageName, new DownLoadManager.OnDownLoadProgressListener() {
                        @Override
                        public void onProgress(String type, int progress) {
                            // Uses the name DownLoadManager passes in, not the packageName
                            // argument. Example: 40% gives onProgress('com.example.game',2,40).
                            String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)",type,2,progress);
                            Log.i(DownLoadManager.class.getSimpleName(), "javaScriptString = " + javaScriptString);
                            webView.loadUrl(javaScriptString);
                        }

                        @Override
                        public void onProgressWithColumn(String type,int count, int total, int current) {

                        }

                        @Override
                        public void onDownLoadSuccess(String packageName) {
                            MainActivity.callJs(webView, String.format("javascript:onProgress('%s',%d,%d)",packageName,4,100));
                        }

                        @Override
                        public void onDownLoadFail(String packageName) {
                            MainActivity.callJs(webView, String.format("javascript:onProgress('%s',%d,%d)",packageName,5,0));
                        }
                    });

                }
            });
        }
        @JavascriptInterface
        public void openBrowser(final String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AppUtils.openUrlWithBrowser(MainActivity.this, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        @JavascriptInterface
        public void startApp(final String packageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.openApp(MainActivity.this, packageName);
                }
            });
        }

    }
    /**
     * Bridge exposed as "partyMethod". It differs from dysdk: isInstall returns 1 or 2 rather than
     * 1 or 0, and download progress uses a four-argument onProgress.
     */
    public class TaoJinJsInteration{
        @JavascriptInterface
        public String getTaoJinData(){
            // The same IMEI is sent under two keys, and IMSI and AndroidId are always empty
            // strings.
            Map<String,String> map=new HashMap<>();
            map.put("IMEI",PhoneUtils.getPhoneImei(MainActivity.this));
            map.put("GetIMEI",PhoneUtils.getPhoneImei(MainActivity.this));
            map.put("OAID",App.gzuOaid);
            map.put("MobileModel",Build.MODEL);
            map.put("SysVer",Build.VERSION.RELEASE);
            map.put("IMSI","");
            map.put("AndroidId","");
            map.put("SerialNumber",Build.SERIAL);
            map.put("ScreenResolution", AppUtils.getScreenSize(MainActivity.this));

            return JSON.toJSONString(map);
        }
        @JavascriptInterface
        public int isInstall(String packageName) {
            boolean isAppInstalled = AppUtils.checkAppInstalled(MainActivity.this.getApplicationContext(),
                    packageName);

            return isAppInstalled ? 1 : 2;
        }

        @JavascriptInterface
        public void openApp(final String packageName) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.openApp(MainActivity.this, packageName);
                }
            });
        }
        @JavascriptInterface
        public void exit() {
            // Lets the page close the app screen directly.
            MainActivity.this.finish();
        }
        private void callbackProgress(String appid, int progress, long cur, long total) {
            // Formats with the default locale into onProgress(appid, progress, cur, total).
            webView.loadUrl(String.format(Locale.getDefault(), "javascript:onProgress('%s',%d,%d,%d)", appid, progress, cur, total));
        }

        @JavascriptInterface
        public void download(final String url) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(MainActivity.this, "下载地址为空", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // An empty package name is passed, so the names in the callbacks are whatever
                    // DownLoadManager supplies.
                    DownLoadManager.get().download(MainActivity.this, url, "", new DownLoadManager.OnDownLoadProgressListener() {
                        @Override
                        public void onProgress(String packageName, int progress) {
                            //下载百分比
                            Log.d(TAG, "onProgressWithColumn: "+progress+"  ,current is "+progress);
                        }

                        @Override
                        public void onProgressWithColumn(String packageName,int count, int total, int current) {
                            //下载百分比的另一个接口，提供了一些回调
                            Log.d(TAG, "onProgressWithColumn: "+total+"  ,current is "+current);
                            // Only this column-based callback updates the page, as
                            // onProgress(name, 1, current, total); the percent callback above is
                            // only logged. Success and failure switch to the three-argument form
                            // with state 2 at 100 or state 3 at 0.
                            webView.loadUrl(String.format(Locale.getDefault(), "javascript:onProgress('%s',%d,%d,%d)", packageName, 1, current, total));
                        }
                        @Override
                        public void onDownLoadSuccess(String packageName) {
                            //下载完成以后调用该接口
                            MainActivity.callJs(webView, String.format("javascript:onProgress('%s',%d,%d)", packageName, 2, 100));
                        }


                        @Override
                        public void onDownLoadFail(String packageName) {
                            //下载失败后回调
                            MainActivity.callJs(webView, String.format("javascript:onProgress('%s',%d,%d)", packageName, 3, 0));
                        }
                    });

                }
            });

        }

    }
}
