package cn.veldatia.gcw.activitys;

import com.umeng.fb.d_2;
import com.umeng.fb.e.k;

import java.util.List;

/**
 * Sync on the main screen: new developer replies are counted under "Feedback", which shows the red
 * mark.
 */
class FeedbackListenerImpl implements d_2 {
    final MainActivity activity;

    FeedbackListenerImpl(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(List<k> replies) {
        // This adds to the stored count instead of replacing it, so unread replies from earlier
        // syncs still count.
        if (replies.size() > 0) {
            activity.prefs.putInt("Feedback", activity.prefs.getInt("Feedback") + replies.size());
        }
        // This runs even when there are no new replies, so the mark follows the stored count.
        activity.updateRedPoint();
    }

    @Override
    public void b(List<k> list) {
    }
}
