/*
 * Stand-in for the stream resolver client (com.qihoo.xstmcrack.httpservices.XstmRequest), an
 * outside library no registry serves: it GETs the resolver URL (MovieUrls.buildUrl makes it) and
 * returns the reply as XstmInfo.xstm; a failed request gives null.
 */
package com.qihoo.xstmcrack.httpservices;

import android.content.Context;

import com.qihoo.xstmcrack.XstmInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XstmRequest extends AsyncRequest {

    public XstmRequest(Context context, String cookie, String userAgent, String page) {
    }

    /** The first argument is the resolver URL. */
    @Override
    protected Object doInBackground(Object... params) {
        return params.length > 0 ? requestXstm((String) params[0]) : null;
    }

    public XstmInfo requestXstm(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            XstmInfo info = new XstmInfo();
            info.xstm = out.toString("UTF-8");
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
