package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.update.UpdateHelper;
import cn.veldatia.gcw.update.UpdateRet;

/**
 * Runs one second after a notification tap: opens the main screen, then the screen the
 * notification's type names, and closes the splash.
 */
class OpenMainTask implements Runnable {
    final LunchActivity activity;

    OpenMainTask(final LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The main screen opens first so it lies beneath the screen the type names, and back
        // returns to it.
        MainActivity.start(activity);
        switch (activity.launchType) {
            case "video":
                VideoPlayActivityNew.startById(activity, activity.vid);
                break;
            case "carouse":
                BrowserActivity.start(activity, -1, activity.url, activity.title, activity.description);
                break;
            case "update":
                // The update details arrive as JSON text and are decoded here into an UpdateRet.
                UpdateHelper.showUpdateScreen(activity, JsonUtils.fromJson(activity.updateInfo, UpdateRet.class));
                break;
            default:
                // "nothing": the main screen only
                break;
        }
        // The splash closes last, after every screen it opens has been started.
        activity.finish();
    }
}
