/*
 * Confirm action for the delete dialog. It tells the owner's selectable adapter to delete the
 * selected items and then closes the dialog.
 */
package cn.veldatia.gcw.fragments;

import cn.veldatia.gcw.view.adapter.SelectableVideoAdapter;
import cn.veldatia.gcw.view.widgets.SimpleDialog;

class DeleteConfirmListener implements SimpleDialog.DialogClickListener {

    final DeletableVideoFragment owner;

    DeleteConfirmListener(DeletableVideoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(SimpleDialog dialog) {
        SelectableVideoAdapter videoAdapter = (SelectableVideoAdapter) owner.adapter;
        videoAdapter.deleteSelected();
        dialog.dismiss();
    }
}
