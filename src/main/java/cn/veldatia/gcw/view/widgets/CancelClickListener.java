/*
 * Click handler for a SimpleDialog's cancel button that hands the dialog to the builder's cancel
 * listener, which it reads from the builder only when the click happens.
 */
package cn.veldatia.gcw.view.widgets;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final SimpleDialog.Builder builder;
    final SimpleDialog dialog;

    CancelClickListener(SimpleDialog.Builder builder, SimpleDialog simpleDialog) {
        this.builder = builder;
        this.dialog = simpleDialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.cancelListener.onButtonClick(this.dialog);
    }
}
