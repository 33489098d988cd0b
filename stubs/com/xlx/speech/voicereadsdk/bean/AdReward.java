// Stand-in for the voice SDK's reward bean (com.xlx.speech.voicereadsdk), which no registry serves.
package com.xlx.speech.voicereadsdk.bean;

public class AdReward {

    private String rewardName;
    private float rewardCount;

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardCount(float rewardCount) {
        this.rewardCount = rewardCount;
    }
}
