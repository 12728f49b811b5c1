/*
 * Lists downloaded videos under a title bar whose right button toggles edit mode, with a line
 * showing storage totals. The list is reloaded through the adapter each time the fragment resumes,
 * while notifyDataChanged only redraws the current items. In edit mode the button reads as
 * complete and the inherited delete panel and selection are on; leaving edit mode restores the
 * delete label.
 */
package cn.veldatia.gcw.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.tools.FileUtils;
import cn.veldatia.gcw.view.adapter.DownloadingAdapter;
import cn.veldatia.gcw.view.adapter.LoadMoreAdapter;

import java.util.List;

public class DownloadedVideoFragment extends DeletableVideoFragment {
    protected View titleBar;
    protected TextView titleText;
    protected View rightButton;
    protected TextView rightText;
    private TextView sdCardInfo;
    /**
     * Mirrors the inherited editing flag; toggleEditMode flips it and passes it on through
     * setEditMode.
     */
    private boolean editMode = false;

    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void reloadData() {
        // createAdapter builds a DownloadingAdapter, so this cast holds.
        DownloadingAdapter danceAdapter = (DownloadingAdapter) adapter;
        danceAdapter.loadData();
    }

    // Tasks that finished while the page was not shown are listed on return.
    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    protected void onViewInflated(LayoutInflater inflater, View rootView) {
        super.onViewInflated(inflater, rootView);
        setupViews(rootView);
    }

    protected void setupViews(View rootView) {
        // This subclass makes the title bar visible; the favorites list shares the same layout and
        // does not.
        rootView.findViewById(R.id.downloaded_title_bar).setVisibility(View.VISIBLE);
        titleBar = rootView.findViewById(R.id.title_bar);
        titleText = (TextView) titleBar.findViewById(R.id.title);
        rightButton = titleBar.findViewById(R.id.right_btn);
        rightText = (TextView) titleBar.findViewById(R.id.right_txt);

        titleText.setText(R.string.downloaded);
        rightText.setText(R.string.delete);

        rightButton.setOnClickListener(new EditToggleListener(this));
        rightButton.setBackgroundResource(R.drawable.square_search_btn_bg);

        sdCardInfo = (TextView) rootView.findViewById(R.id.sd_card_info);
        showStorage();
    }

    // Storage figures are read again after each selection change, so a delete shows the freed space.
    private void showStorage() {
        // The format string takes two arguments, the total figure first and then the available
        // figure.
        sdCardInfo.setText(String.format(getString(R.string.sd_card_info),
                FileUtils.getTotalStorage(),
                FileUtils.getAvailableStorage()));
    }

    @Override
    public void onSelectionChanged(List<Integer> positions) {
        super.onSelectionChanged(positions);
        showStorage();
    }

    @Override
    protected LoadMoreAdapter<DanceVideo> createAdapter() {
        DownloadingAdapter adapter = new DownloadingAdapter(getActivity());
        // Registering this fragment lets selection changes enable the delete button and refresh
        // the storage line.
        adapter.setSelectionListener(this);
        return adapter;
    }

    @Override
    protected void initExtra() {
        // Sets the view shown when the list has no downloads.
        stateView.setEmptyView(R.layout.download_empty_view);
    }

    final void toggleEditMode() {
        // Example: starting from false, the first click sets true and shows complete; a second
        // click sets false and shows delete again.
        editMode = !editMode;
        if (editMode) {
            rightText.setText(R.string.complete);
        } else {
            rightText.setText(R.string.delete);
        }
        setEditMode(editMode);
    }
}
