package cn.veldatia.gcw.activitys;

/**
 * Runs after the one-second splash on later launches: opens the welcome screen and closes the
 * splash.
 */
class OpenWelcomeTask implements Runnable {
    final LunchActivity activity;

    OpenWelcomeTask(final LunchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        WelcomeActivity.start(activity);
        // Finishing the splash means back on the welcome screen doesn't return to it.
        activity.finish();
    }
}
