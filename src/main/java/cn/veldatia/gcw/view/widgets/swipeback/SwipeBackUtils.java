package cn.veldatia.gcw.view.widgets.swipeback;

import android.app.Activity;

/**
 * Window helpers for swipe back.
 */
public class SwipeBackUtils {

    /** Makes the activity's window translucent, so the screen below shows while it slides. */
    public static void convertActivityToTranslucent(Activity activity) {
        // Activity.setTranslucent reports whether it took effect; that result is not used here.
        activity.setTranslucent(true);
    }
}
