/*
 * Default cancel action that create() installs when no cancel listener was set: it dismisses the
 * clicked dialog.
 */
package cn.veldatia.gcw.view.widgets;

class DismissListener implements SimpleDialog.DialogClickListener {
    final SimpleDialog.Builder builder;

    DismissListener(SimpleDialog.Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onButtonClick(SimpleDialog dialog) {
        dialog.dismiss();
    }
}
