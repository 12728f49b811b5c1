/*
 * Parses an xstm JSON description into top-level fields, a header map and one VideoBean per
 * segment, each with a primary URL and backup URLs. Optional fields fall back to the org.json
 * defaults. A missing or malformed videos array makes the constructor throw.
 */
package com.qihoo.download.task;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class XstmBean {

    public double duration;
    public String title;
    public String ref;
    public String range;
    public long bytes;
    public int version;
    public String json;
    public VideoBean[] videos;
    public HashMap<String, String> headers;

    @Override
    public String toString() {
        return "XstmBean [duration=" + duration + ", title=" + title + ", ref=" + ref
                + ", range=" + range + ", bytes=" + bytes + ", videos=" + Arrays.toString(videos)
                + ", userAgent=" + headers + "]";
    }

    public XstmBean(String srcJsonStr) throws Exception {

        // Null or empty input is rejected up front, and malformed JSON makes new JSONObject throw.
        // Callers treat either case as a failed parse.
        if (srcJsonStr == null || srcJsonStr.length() == 0) {
            throw new IllegalArgumentException("jsonStr is empty");
        }
        json = srcJsonStr;

        JSONObject jsonObject = new JSONObject(srcJsonStr);
        // The opt getters return NaN, an empty string or 0 for absent keys, so a missing top-level
        // field never throws.
        duration = jsonObject.optDouble("duration");
        title = jsonObject.optString("title");
        ref = jsonObject.optString("ref");
        range = jsonObject.optString("range");
        bytes = jsonObject.optLong("bytes");

        parseHeaders(jsonObject);

        // videos is required: when it is absent, optJSONArray returns null and length() throws. A
        // non-object element makes getJSONObject throw.
        JSONArray videosArray = jsonObject.optJSONArray("videos");
        int videosArrayCount = videosArray.length();
        videos = new VideoBean[videosArrayCount];
        for (int i = 0; i < videosArrayCount; i++) {
            JSONObject videoJson = videosArray.getJSONObject(i);
            VideoBean videoBean = new VideoBean();
            videoBean.duration = videoJson.optDouble("duration");
            videoBean.bytes = videoJson.optLong("bytes");
            videoBean.url = videoJson.optString("url");
            videoBean.site = videoJson.optString("site");
            videoBean.drag = videoJson.optString("drag");

            JSONArray bakArray = videoJson.optJSONArray("bak");
            // bak is optional and becomes an empty array when absent, so backupUrls is never null
            // and getAllUrls can loop over it.
            int bakArraycount = bakArray == null ? 0 : bakArray.length();
            videoBean.backupUrls = new String[bakArraycount];
            for (int j = 0; j < bakArraycount; j++) {
                videoBean.backupUrls[j] = bakArray.getString(j);
            }

            videos[i] = videoBean;
        }
    }

    private void parseHeaders(JSONObject json) {
        // Always creates a map, which stays empty when there is no header object. Each value is
        // read with optString.
        headers = new HashMap<String, String>();
        JSONObject header = json.optJSONObject("header");
        if (header != null) {
            Iterator<String> keys = header.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, header.optString(key));
            }
        }
        Log.i("jy", "XstmBean header = " + headers);
    }

    public static class VideoBean {

        public double duration;
        public long bytes;
        public String drag;
        public String url;
        public String[] backupUrls;
        public String site;

        @Override
        public String toString() {
            return "VideoBean [duration=" + duration + ", bytes=" + bytes + ", url=" + url
                    + ", site=" + site + ", drag=" + drag + ", bak=" + Arrays.toString(backupUrls)
                    + "]";
        }

        /**
         * Returns the primary URL first, then the backups in their JSON order. The download task
         * uses element 0.
         */
        public List<String> getAllUrls() {
            List<String> list = new ArrayList<String>();
            list.add(url);
            for (int i = 0, count = backupUrls.length; i < count; i++) {
                list.add(backupUrls[i]);
            }
            return list;
        }
    }

}
