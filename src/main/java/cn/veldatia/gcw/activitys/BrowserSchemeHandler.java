/*
 * Turns links in the app's own scheme into in-app actions for the browser screen. parseCommand
 * stores the parsed link in urlCommand, and shouldOverrideUrl reads whatever the last parse left
 * there, so the two must run in that order for the same url.
 */
package cn.veldatia.gcw.activitys;

import android.text.TextUtils;

import cn.veldatia.gcw.browser.BrowserHandler;
import cn.veldatia.gcw.browser.BrowserView;
import cn.veldatia.gcw.browser.scheme.UrlSchemeParser;

import java.net.MalformedURLException;

class BrowserSchemeHandler extends BrowserHandler {
    final BrowserActivity activity;
    private String scheme = "yqgcww";
    protected UrlSchemeParser.ParsedUrl urlCommand;

    BrowserSchemeHandler(final BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void parseCommand() {
        // A link that fails to parse or is empty is not the app's.
        urlCommand = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                urlCommand = UrlSchemeParser.parseUrl(scheme, url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean shouldOverrideUrl(BrowserView v) {
        boolean replaced = false;
        if (null != urlCommand) {
            // A play link opens the player for its vid. A missing or non-numeric vid makes
            // parseInt throw, which is swallowed, yet the link still counts as handled and is not
            // loaded.
            if (urlCommand.getAction().equals("play")) {
                String id = urlCommand.getParams().get("vid");
                try {
                    VideoPlayActivityNew.startById(activity, Integer.parseInt(id));
                } catch (Exception e) {

                }
                replaced = true;
            } else if (urlCommand.getAction().equals("share")) {
                activity.share();
                replaced = true;
            } else {
                replaced = false;
            }
        }
        return replaced;
    }
}
