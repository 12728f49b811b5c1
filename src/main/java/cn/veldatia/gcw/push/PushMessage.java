/*
 * Read-only wrapper over the key/value map of a custom push, built only through fromMap. It copies
 * the common fields, the video id and the carousel fields as raw strings. It builds an UpdateRet
 * only when all six update keys are present and non-empty. Nothing here validates the common
 * fields, so each handler checks the ones it needs.
 */
package cn.veldatia.gcw.push;

import android.text.TextUtils;

import cn.veldatia.gcw.update.UpdateRet;

import java.util.Map;

public class PushMessage {
    private static final String KEY_TYPE = "type";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_TICKER = "ticker";

    private static final String KEY_VID = "vid";

    /**
     * Carousel keys use the carous_ prefix, not carousel_; payloads must use these exact strings.
     */
    private static final String KEY_CAROUSEL_URL = "carous_url";
    private static final String KEY_CAROUSEL_TITLE = "carous_title";
    private static final String KEY_CAROUSEL_DESCRIPTION = "carous_description";

    /**
     * These six keys together form the update; a single missing one cancels it.
     */
    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_UPDATE_TIPS = "update_tips";
    private static final String KEY_UPDATE_URL = "update_url";
    private static final String KEY_UPDATE_FORCE = "update_force";
    private static final String KEY_UPDATE_LOW= "update_low";
    private static final String KEY_UPDATE_HIGH= "update_high";

    private String type;
    private String title;
    private String description;
    private String ticker;
    private String vid;
    private String carouselUrl;
    private String carouselTitle;
    private String carouselDescription;
    private UpdateRet update;

    /**
     * A missing key leaves the matching field null; the map itself must not be null, or get
     * throws.
     */
    public static PushMessage fromMap(Map<String, String> map) {
        PushMessage message = new PushMessage();

        message.type = map.get(KEY_TYPE);
        message.title = map.get(KEY_TITLE);
        message.description = map.get(KEY_DESCRIPTION);
        message.ticker = map.get(KEY_TICKER);
        message.vid = map.get(KEY_VID);

        message.carouselUrl = map.get(KEY_CAROUSEL_URL);
        message.carouselTitle = map.get(KEY_CAROUSEL_TITLE);
        message.carouselDescription = map.get(KEY_CAROUSEL_DESCRIPTION);

        String tmpUpdateVersion = map.get(KEY_UPDATE_VERSION);
        String tmpUpdateTips = map.get(KEY_UPDATE_TIPS);
        String tmpUpdateUrl = map.get(KEY_UPDATE_URL);
        String tmpUpdateForce = map.get(KEY_UPDATE_FORCE);
        String tmpUpdateLow = map.get(KEY_UPDATE_LOW);
        String tmpUpdateHigh = map.get(KEY_UPDATE_HIGH);

        // One missing or empty update key discards all update data, e.g. a payload with version,
        // tips, url, force and low but no update_high gives a null update.
        if(TextUtils.isEmpty(tmpUpdateTips) || TextUtils.isEmpty(tmpUpdateUrl) || TextUtils.isEmpty(tmpUpdateVersion) ||
                TextUtils.isEmpty(tmpUpdateForce) || TextUtils.isEmpty(tmpUpdateLow) || TextUtils.isEmpty(tmpUpdateHigh)) {
            message.update = null;
        }
        else {
            message.update = new UpdateRet();
            message.update.version = tmpUpdateVersion;
            // Literal backslash-n and backslash-t pairs in the tips become a real newline and tab,
            // e.g. Fix, backslash, n, Bugs shows as two lines, Fix and Bugs.
            message.update.tips = tmpUpdateTips.replaceAll("\\\\n", "\n").replaceAll("\\\\t", "\t");
            message.update.url = tmpUpdateUrl;
            // Force, low and high are copied as strings; no parsing or range check happens here.
            message.update.force = tmpUpdateForce;
            message.update.low = tmpUpdateLow;
            message.update.high = tmpUpdateHigh;
        }

        return message;
    }

    /**
     * Private so that instances come only from fromMap.
     */
    private PushMessage() {}

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getVid() {
        return vid;
    }

    public String getDescription() {
        return description;
    }

    public String getCarouselUrl() {
        return carouselUrl;
    }

    public String getCarouselTitle() {
        return carouselTitle;
    }

    public String getCarouselDescription() {
        return carouselDescription;
    }

    public String getTicker() {
        return ticker;
    }

    /**
     * Null unless all six update keys were present and non-empty.
     */
    public UpdateRet getUpdate() {
        return update;
    }
}
