package cn.veldatia.gcw.activitys;

import cn.veldatia.gcw.view.widgets.SimpleDialog;

/**
 * "Turn it off anyway" in the switch warning: stores the switch's new value.
 */
class SlipConfirmListener implements SimpleDialog.DialogClickListener {
    final SettingActivity activity;
    final String key;
    final boolean check;

    SlipConfirmListener(final SettingActivity activity, final String key, final boolean check) {
        this.activity = activity;
        this.key = key;
        this.check = check;
    }

    @Override
    public void onButtonClick(SimpleDialog dialog) {
        // Only the preference is written here; the switch keeps whatever state it already shows.
        activity.prefs.putBoolean(key, check);
        dialog.dismiss();
    }
}
