/*
 * Lets the keyboard's search key act as the search button: a search action is handled only while
 * the button is enabled, which SearchTextWatcher keeps in step with the typed text.
 */
package cn.veldatia.gcw.activitys;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The keyboard's search action submits the search, as the search button does.
 */
class SearchEditorListener implements TextView.OnEditorActionListener {
    final SearchVideoActivity activity;

    SearchEditorListener(final SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Checking the button keeps empty or blank text from being submitted by the keyboard when
        // it can't be by tapping.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && activity.searchButton.isEnabled()) {
            activity.submitSearch();
            activity.hideKeyboard();
            // True consumes the action; any other action id returns false and gets the keyboard's
            // default handling.
            return true;
        }
        return false;
    }
}
