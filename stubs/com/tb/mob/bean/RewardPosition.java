// Stand-in for the ad SDK (com.tb.mob), which no registry serves: plain and synchronous, no network.
package com.tb.mob.bean;

public class RewardPosition {
}
