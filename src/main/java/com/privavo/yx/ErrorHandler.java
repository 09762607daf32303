/*
 * Shows a posted string in a one-button alert over the pay activity, after hiding its progress
 * indicator. SuccessHandler reuses show with its own button listener.
 */
package com.privavo.yx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

class ErrorHandler extends Handler {
	final PayActivity activity;

	ErrorHandler(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		show((String) msg.obj, null);
	}

	void show(String message, DialogInterface.OnClickListener listener) {
		PayActivity.hideProgress(activity);
		// With a null listener, the OK button only dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle("提示：").setMessage(message).setPositiveButton("确定", listener).show();
	}
}
