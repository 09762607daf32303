/*
 * Serves both the back and pay buttons. Back finishes the activity; any other view shows a
 * progress message and requests the order's payment data, with the reply going to statusHandler.
 */
package com.privavo.yx;

import android.view.View;

import com.privavo.yx.net.HttpRequestTask;
import com.privavo.yx.util.SignUtil;

class PayButtonClickListener implements View.OnClickListener {
	final PayActivity activity;

	PayButtonClickListener(PayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (view == activity.bakButton) {
			activity.finish();
		} else {
			activity.showProgress("获取订单中，请稍侯...");
			// verify_code is the MD5 hex of the order id followed by the sign key.
			String verify_code = SignUtil.sign(activity.orderId + "YOUR_SIGN_KEY");
			new HttpRequestTask(HttpRequestTask.SERVLET + "?event=upompOrder&ddh=" + activity.orderId + "&verify_code=" + verify_code, activity.statusHandler, activity.context).start();
		}
	}
}
