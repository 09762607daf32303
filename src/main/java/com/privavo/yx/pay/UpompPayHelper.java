/*
 * Wraps the UPOMP plugin: startPay passes the order xml and the held activity to UPOMP.startPay,
 * and release drops the activity reference.
 */
package com.privavo.yx.pay;

import android.app.Activity;

import com.unionpay.upomp.bypay.util.UPOMP;

public class UpompPayHelper {
	Activity activity;

	public UpompPayHelper(Activity activity) {
		this.activity = activity;
	}

	public void startPay(String xml) {
		UPOMP.startPay(activity, xml);
	}

	public void release() {
		activity = null;
	}
}
