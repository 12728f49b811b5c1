package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.util.AppInfo;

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
        // Empty handling runs only when the list is empty and the stored reply time differs from
        // the app id.
        if (!AppInfo.getAppId().equals(activity.getReplyTime()) && replies.size() <= 0) {
            activity.handleEmptyReplies();
        }
        activity.refreshReplies();
        // 4 is View.INVISIBLE, so the button still takes up its space.
        activity.setRightVisibility(4);
    }

    @Override
    public void b(List<k> list) {

    }
}
