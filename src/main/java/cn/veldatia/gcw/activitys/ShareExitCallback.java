package cn.veldatia.gcw.activitys;

/**
 * "Exit": the panel slides out and nothing is shared.
 */
class ShareExitCallback implements ShareSelectActivity.ShareCallback {
    final ShareSelectActivity activity;

    ShareExitCallback(final ShareSelectActivity activity) {
        this.activity = activity;
    }

    /**
     * This is left empty, so choosing exit shares nothing.
     */
    @Override
    public void run() {
    }
}
