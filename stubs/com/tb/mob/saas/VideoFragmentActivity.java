// Stand-in for the ad SDK (com.tb.mob), which no registry serves: plain and synchronous, no network.
// The video ad screen: a plain screen.
package com.tb.mob.saas;

import android.app.Activity;

public class VideoFragmentActivity extends Activity {
}
