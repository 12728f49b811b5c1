package com.qihoo.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.httpservices.XstmRequest;

/**
 * Fetches the xstm description. Arguments are id, quality, optional page name and optional Integer
 * priority.
 */
public class XstmInfoRequest extends XstmRequest {
    private int priority = 0;
    private Object tag = null;

    public XstmInfoRequest(Context context, String cookie, String UA) {
        super(context, cookie, UA, null);
    }

    public int getPriority() {
        return priority;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        Object object = null;
        String caoId = null;
        String videoQuality  = null;
        String playpage = "play";
        // Fewer than two arguments leave the id null, so no request is sent and the result is
        // null.
        if (arg0.length >= 2) {
            caoId = (String) arg0[0];
            videoQuality  = (String) arg0[1];
            if (arg0.length >= 3) {
                playpage = (String) arg0[2];
            }
            try {
                // With exactly two or three arguments arg0[3] throws, and the catch sets priority
                // 0.
                priority = (arg0.length >= 4) ? (Integer) arg0[3] : (arg0[3] != null) ? 0 : 0;
            } catch (Exception e) {
                priority = 0;
            }
        }
        if (TextUtils.isEmpty(videoQuality)) {
        }
        if (caoId != null) {
            XstmInfo xstmInfo = requestXstm(caoId);
            // A cancelled request returns null, so a stopped task never gets a result.
            if (!isCancelled()) {
                object = xstmInfo;
            }
        }
        return object;
    }

}
