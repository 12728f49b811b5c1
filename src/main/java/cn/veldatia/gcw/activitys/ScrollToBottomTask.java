/*
 * Runs from a posted task, so it scrolls the reply list once the activity's reply data is current.
 */
package cn.veldatia.gcw.activitys;

/**
 * Scrolls the conversation to its newest reply.
 */
class ScrollToBottomTask implements Runnable {
    final FeedbackActivity activity;

    ScrollToBottomTask(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // An empty conversation is skipped, because replies.size() - 1 would then be -1 and there
        // is no such position.
        if (activity.replies.size() > 0) {
            activity.replyList.scrollToPosition(activity.replies.size() - 1);
        }
    }
}
