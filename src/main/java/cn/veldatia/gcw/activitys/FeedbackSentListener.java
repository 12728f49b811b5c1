package cn.veldatia.gcw.activitys;

import android.view.View;

import com.umeng.fb.d_2;
import com.umeng.fb.e.k;

import java.util.List;

/**
 * Sync after sending a reply: shows the conversation as it now is and hides the progress view.
 */
class FeedbackSentListener implements d_2 {
    final FeedbackActivity activity;

    FeedbackSentListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(List<k> replies) {
        activity.refreshReplies();
        // Only this path hides the progress view; the other path refreshes the list and leaves the
        // view as it is.
        activity.setRightVisibility(View.INVISIBLE);
    }

    @Override
    public void b(List<k> list) {
        activity.refreshReplies();
    }
}
