/*
 * Key handler for UpdateProgressDialog. Back, while the wrapper's cancelable flag is true, reports
 * cancellation to its CancelListener, and Search is swallowed.
 */
package cn.veldatia.gcw.update;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {

	final UpdateProgressDialog progressDialog;

	BackKeyListener(UpdateProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		// Returning false leaves Back to the dialog's own handling, so a cancelable dialog still
		// closes after the listener runs.
		boolean result = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& progressDialog.cancelable == true) {
			if (null != progressDialog.cancelListener) {
				progressDialog.cancelListener.onCancel(true);
			}

		} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			result = true;
		}

		return result;

	}

}
