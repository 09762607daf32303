/*
 * Dialog button listener that, when pressed, calls PayActivity.clearResultPending on its activity.
 */
package com.privavo.yx;

import android.content.DialogInterface;

class FailDialogClickListener implements DialogInterface.OnClickListener {
	final PayActivity activity;

	FailDialogClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PayActivity.clearResultPending(activity);
	}
}
