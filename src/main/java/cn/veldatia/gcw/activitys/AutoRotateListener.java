/*
 * Turns device tilt readings into fullscreen changes for the video player. Readings of 0 to 30 or
 * 330 to 360 degrees count as portrait, and 70 to 159 or 230 to 310 count as landscape. Anything
 * in between, or -1 when the device lies flat, leaves the state alone, so small wobbles near a
 * boundary don't flip it.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.view.OrientationEventListener;

class AutoRotateListener extends OrientationEventListener {
    final VideoPlayActivityNew activity;

    AutoRotateListener(VideoPlayActivityNew activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Judge if screen is portrait
        if ((orientation >= 0 && orientation <= 30) || (orientation >= 330 && orientation <= 360)) {
            if (activity.orientationState == activity.landscapeState) {
                //From landscape to portrait, exit fullscreen too
                if (activity.fullscreen) {
                    activity.toggleFullscreen();
                }
            }
            activity.orientationState = activity.portraitState;
        }
        // Judge if screen is landscape
        else if (((orientation >= 230 && orientation <= 310)
                || (orientation >= 70 && orientation < 160))) {
            // The player toggles only when the recorded state changes. For example, from portrait
            // a reading of 90 enters fullscreen once, and later landscape readings do nothing.
            if (activity.orientationState == activity.portraitState) {
                // From portrait to landscape, enter fullscreen too
                if (!activity.fullscreen) {
                    activity.toggleFullscreen();
                }
            }
            activity.orientationState = activity.landscapeState;
        }
    }
}
