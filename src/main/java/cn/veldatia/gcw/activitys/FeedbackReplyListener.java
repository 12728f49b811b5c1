package cn.veldatia.gcw.activitys;

import android.view.View;

import cn.veldatia.gcw.util.DateUtil;

import com.umeng.fb.d_2;
import com.umeng.fb.e.k;

import java.util.List;

/**
 * Handles feedback replies; afterwards the right button is always hidden.
 */
class FeedbackReplyListener implements d_2 {
    final FeedbackActivity activity;

    FeedbackReplyListener(final FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(List<k> replies) {
        // No developer reply came and the greeting was not given today: it is given again.
        if (!DateUtil.now().equals(activity.getReplyTime()) && replies.size() <= 0) {
            activity.handleEmptyReplies();
        }
        activity.refreshReplies();
        activity.setRightVisibility(View.INVISIBLE);
    }

    @Override
    public void b(List<k> list) {

    }
}
