/*
 * Immutable pair of an int icon identifier and a text value for one list entry.
 */
package cn.veldatia.gcw.models;

public class MePageItem {
    private int mIcon;
    private String mValue;

    public MePageItem(int icon, String value) {
        this.mIcon = icon;
        this.mValue = value;
    }

    public int getIcon() {
        return this.mIcon;
    }

    public String getValue() {
        return this.mValue;
    }
}
