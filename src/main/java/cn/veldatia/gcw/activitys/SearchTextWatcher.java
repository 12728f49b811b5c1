/*
 * Ties the search button's enabled state to the field's text after each edit; SearchEditorListener
 * reads the same state before it submits.
 */
package cn.veldatia.gcw.activitys;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * The search button is enabled only while there is text to search for.
 */
class SearchTextWatcher implements TextWatcher {
    final SearchVideoActivity activity;

    SearchTextWatcher(final SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed first, so a field holding only spaces, such as "  ", trims to "" and
        // leaves the button disabled.
        activity.searchButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
    }
}
