/*
 * Click handler for a SimpleDialog's confirm button that passes the dialog to the builder's
 * confirm listener, which it reads from the builder only when the click happens.
 */
package cn.veldatia.gcw.view.widgets;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final SimpleDialog.Builder builder;
    final SimpleDialog dialog;

    ConfirmClickListener(SimpleDialog.Builder builder, SimpleDialog simpleDialog) {
        this.builder = builder;
        this.dialog = simpleDialog;
    }

    @Override
    public void onClick(View v) {
        this.builder.confirmListener.onButtonClick(this.dialog);
    }
}
