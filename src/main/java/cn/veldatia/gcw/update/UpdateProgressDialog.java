/*
 * Wraps a ProgressDialog shown as an indeterminate spinner that outside touches cannot dismiss,
 * and reports Back-key cancellation through CancelListener. The cancelable field mirrors the
 * dialog's own flag so BackKeyListener can decide whether Back notifies the listener;
 * setCancelable keeps both in step. useHorizontalStyle switches to a determinate bar, after which
 * setMax, setProgress and incrementProgress show a value.
 */
package cn.veldatia.gcw.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class UpdateProgressDialog {

    public interface CancelListener {
        public void onCancel(boolean cancel);
    }

    private ProgressDialog dialog;
    boolean cancelable = true;
    CancelListener cancelListener = null;

    public UpdateProgressDialog(Context context, CancelListener listener, String title, String message) {
        dialog = new ProgressDialog(context);
        cancelListener = listener;
        // A null message becomes an empty string, and the title is set only when
        // UpdateHelper.isEmpty reports it as not empty.
        if (null == message)
            message = "";

        if (false == UpdateHelper.isEmpty(title))
            dialog.setTitle(title);

        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener(this));
    }

    public void show() {
        // Showing is skipped while the dialog is already visible, so repeated show calls add
        // nothing.
        if (null != dialog.getContext() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    public void setTitleAndMessage(String title, String message) {
        dialog.setTitle(title);
        dialog.setMessage(message);
    }

    public void setMessage(CharSequence message) {
        dialog.setMessage(message);
    }

    public void setProgress(int value) {
        dialog.setProgress(value);
    }

    public int getProgress() {
        return dialog.getProgress();
    }

    public void setMax(int value) {
        dialog.setMax(value);
    }

    public int getMax() {
        return dialog.getMax();
    }

    public void incrementProgress(int value) {
        dialog.incrementProgressBy(value);
    }

    public void useHorizontalStyle() {
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    }

    public void setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        cancelable = cancel;
    }

    /**
     * Clears the dialog, so isShowing then returns false and later dismiss calls do nothing;
     * exceptions from dismiss are ignored.
     */
    public void dismiss() {
        try {
            if (null != dialog) {
                dialog.dismiss();
            }
            dialog = null;
        } catch (Exception e) {
        }
    }

    public boolean isShowing() {
        return (null != dialog) && dialog.isShowing();
    }

    /**
     * Replaces the BackKeyListener set in the constructor, so Back then no longer reaches
     * cancelListener.
     */
    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }
}
