// Stand-in for the ad SDK (com.tb.mob), which no registry serves: plain and synchronous, no network.
// An empty codeId fails through the listener; any other codeId "shows" at once.
package com.tb.mob;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tb.mob.bean.RewardPosition;
import com.tb.mob.config.TbInteractionConfig;
import com.tb.mob.config.TbRewardVideoConfig;
import com.tb.mob.config.TbSplashConfig;

public class TbManager {

    public enum Orientation { VIDEO_VERTICAL }

    public interface SplashLoadListener {
        void onFail(String error);

        void onExposure();

        void onDismiss();

        void onClicked();

        void onTick(long l);
    }

    public interface InteractionLoadListener {
        void onFail(String error);

        void onExposure();

        void onDismiss();

        void onClicked();

        void onVideoReady();

        void onVideoComplete();

        void getSDKID(Integer id, String platform);
    }

    public interface RewardVideoLoadListener {
        void onFail(String error);

        void onRewardVerify();

        void onExposure(String tagId);

        void getSDKID(Integer id, String platform);

        void onClick();

        void onClose();

        void onSkippedVideo();

        void onRewardVideoCached(RewardPosition reward);
    }

    static final String NO_CODE_ID = "codeId is empty";

    public static void loadSplash(TbSplashConfig config, Activity activity, SplashLoadListener listener) {
        if (TextUtils.isEmpty(config.getCodeId())) {
            listener.onFail(NO_CODE_ID);
            return;
        }
        View ad = new View(activity);
        ad.setBackgroundColor(Color.DKGRAY);
        config.getContainer().addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onExposure();
        listener.onDismiss();
    }

    public static void loadInteraction(TbInteractionConfig config, Activity activity, InteractionLoadListener listener) {
        if (TextUtils.isEmpty(config.getCodeId())) {
            listener.onFail(NO_CODE_ID);
            return;
        }
        listener.onExposure();
        listener.onDismiss();
    }

    public static void loadRewardVideo(TbRewardVideoConfig config, Activity activity, RewardVideoLoadListener listener) {
        if (TextUtils.isEmpty(config.getCodeId())) {
            listener.onFail(NO_CODE_ID);
            return;
        }
        listener.onExposure(config.getCodeId());
        listener.onRewardVerify();
        listener.onClose();
    }
}
