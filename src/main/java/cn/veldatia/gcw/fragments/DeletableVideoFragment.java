/*
 * Base for video lists whose items can be selected and deleted. setEditMode slides a delete panel
 * in or out and turns selection mode on the adapter, which must be a SelectableVideoAdapter, on or
 * off. The adapter reports selection changes, which enable or disable the delete button. A click
 * on that button opens a confirm dialog whose listener deletes the selected items. Subclasses
 * supply the adapter and register this fragment as its selection listener.
 */
package cn.veldatia.gcw.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.view.adapter.SelectableVideoAdapter;
import cn.veldatia.gcw.view.widgets.SimpleDialog;

import java.util.List;

public abstract class DeletableVideoFragment extends BaseListFragment<DanceVideo> implements View.OnClickListener,
        SelectableVideoAdapter.SelectionListener {
    /**
     * Package-private so that the panel animation listeners can change its visibility.
     */
    LinearLayout deletePanel;
    private Button deleteButton;
    protected boolean editing;

    @Override
    protected void onViewInflated(LayoutInflater inflater, View rootView) {
        super.onViewInflated(inflater, rootView);
        // Looked up after super.onViewInflated, through the rootView field that the base class set
        // before calling this method.
        deletePanel = (LinearLayout) this.rootView.findViewById(R.id.delete_panel);
        deleteButton = (Button) this.rootView.findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_downloaded_item_detail;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {

        new SimpleDialog.Builder(getActivity()).setTitle("删除")
                .setContent("是否要删除选中项")
                .setConfirmListener(new DeleteConfirmListener(this))
                .create().show();
    }

    @Override
    public void onSelectionChanged(List<Integer> positions) {
        // An empty selection disables the button, so the dialog cannot be opened with nothing to
        // delete.
        if (positions.size() <= 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
    }


    public void setEditMode(boolean editing) {
        this.editing = editing;
        if (editing) {
            showDeletePanel();
        } else {
            hideDeletePanel();
        }
        // Throws ClassCastException if a subclass supplies another adapter type.
        SelectableVideoAdapter selectableAdapter = (SelectableVideoAdapter) adapter;
        selectableAdapter.setSelectionMode(editing);
    }

    /**
     * The show listener makes the panel visible when the in animation starts; the hide listener
     * sets it to gone when the out animation ends.
     */
    private void showDeletePanel() {
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.share_panel_in);
        a.setAnimationListener(new PanelShowListener(this));
        deletePanel.startAnimation(a);
    }

    private void hideDeletePanel() {
        Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.share_panel_out);
        a.setAnimationListener(new PanelHideListener(this));
        deletePanel.startAnimation(a);
    }

}
