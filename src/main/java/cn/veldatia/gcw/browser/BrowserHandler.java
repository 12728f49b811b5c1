package cn.veldatia.gcw.browser;

/**
 * Decides for each link the page opens whether the app handles it instead of the page: the view
 * sets url, calls parseCommand, then asks shouldOverrideUrl.
 */
public abstract class BrowserHandler {
    protected String url;

    protected abstract void parseCommand();

    public abstract boolean shouldOverrideUrl(BrowserView v);

    /**
     * Order matters: url is set before parseCommand, which may read it, and both run before
     * shouldOverrideUrl.
     */
    final boolean handle(BrowserView v, String url) {
        this.url = url;
        parseCommand();
        return shouldOverrideUrl(v);
    }
}
