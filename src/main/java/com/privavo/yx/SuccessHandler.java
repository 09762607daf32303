/*
 * Ignores the message contents and shows a payment-succeeded dialog whose button finishes the
 * activity.
 */
package com.privavo.yx;

import android.os.Message;

class SuccessHandler extends ErrorHandler {
	SuccessHandler(PayActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		show("支付成功", (dialog, which) -> activity.finish());
	}
}
