// Stand-in for the voice reward ad of the ad SDK (com.tb.mob), which no registry serves: plain and
// synchronous, no network. An empty codeId fails to load; any other codeId loads at once and shows.
package com.tb.mob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public class TbAudioManager {

    public interface VoiceAdLoadListener {
        void onAdLoadSuccess(float ecpm, int rewardType, int rewardCount);

        void onAdLoadError(int code, String msg);
    }

    public interface VoiceAdListener {
        void onAdShow();

        void onAdError(int code);

        void onAdClose();

        void onRewardVerify(String tagId, float iCPM, int stepNum);

        AdReward getRewardInfo(float ecpm, AdReward adReward, int rewardType);
    }

    private static final float ECPM = 1000f;
    private static final int REWARD_TYPE = 1;
    private static String loadedCodeId;

    public static void loadVoiceAd(Context context, String codeId, String userId, VoiceAdLoadListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            listener.onAdLoadError(-1, TbManager.NO_CODE_ID);
            return;
        }
        loadedCodeId = codeId;
        listener.onAdLoadSuccess(ECPM, REWARD_TYPE, 1);
    }

    public static void showVoiceAd(Activity activity, String userId, VoiceAdListener listener) {
        if (loadedCodeId == null) {
            listener.onAdError(-1);
            return;
        }
        String tagId = loadedCodeId;
        loadedCodeId = null;
        listener.onAdShow();
        listener.getRewardInfo(ECPM, new AdReward(), REWARD_TYPE);
        listener.onRewardVerify(tagId, ECPM, 1);
        listener.onAdClose();
    }
}
