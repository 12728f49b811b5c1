package com.qihoo.download.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.httpservices.XstmRequest;

/**
 * Fetches the xstm description. Arguments are url, quality, optional page name and optional Integer
 * priority.
 */
public class XstmInfoRequest extends XstmRequest {
    private int priority = 0;
    private Object tag = null;

    public XstmInfoRequest(Context context, String cookie, String userAgent) {
        super(context, cookie, userAgent, null);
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
    protected Object doInBackground(Object... params) {
        Object result = null;
        String url = null;
        String videoQuality  = null;
        String playpage = "play";
        // Fewer than two arguments leave the url null, so no request is sent and the result is
        // null.
        if (params.length >= 2) {
            url = (String) params[0];
            videoQuality  = (String) params[1];
            if (params.length >= 3) {
                playpage = (String) params[2];
            }
            try {
                // With exactly two or three arguments params[3] throws, and the catch sets priority
                // 0.
                priority = (params.length >= 4) ? (Integer) params[3] : (params[3] != null) ? 0 : 0;
            } catch (Exception e) {
                priority = 0;
            }
        }
        if (TextUtils.isEmpty(videoQuality)) {
        }
        if (url != null) {
            XstmInfo xstmInfo = requestXstm(url);
            // A cancelled request returns null, so a stopped task never gets a result.
            if (!isCancelled()) {
                result = xstmInfo;
            }
        }
        return result;
    }

}
