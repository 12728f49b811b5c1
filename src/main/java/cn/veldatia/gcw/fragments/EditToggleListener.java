/*
 * Click listener that passes each click on the downloaded list's title-bar right button to that
 * fragment's toggleEditMode.
 */
package cn.veldatia.gcw.fragments;

import android.view.View;

class EditToggleListener implements View.OnClickListener {
    final DownloadedVideoFragment fragment;

    EditToggleListener(DownloadedVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleEditMode();
    }
}
