/*
 * After the insurance reply succeeds, sends the orderPay request for the activity's order with the
 * returned bxdhs value and a signature. That request's reply goes to payHandler.
 */
package com.privavo.yx;

import com.privavo.yx.net.HttpRequestTask;
import com.privavo.yx.util.SignUtil;

import org.json.JSONException;
import org.json.JSONObject;

class InsureHandler extends AnswerHandler {
	InsureHandler(PayActivity activity) {
		super(activity);
	}

	@Override
	void done(JSONObject answer) throws JSONException {
		// The signed text joins the order id, zffs "1", station code and bxflag "1", in that
		// order, with the sign key appended last.
		String verify_code = SignUtil.sign(activity.orderId + "1" + activity.stationCode + "1" + "YOUR_SIGN_KEY");
		new HttpRequestTask(HttpRequestTask.SERVLET + "?event=orderPay&ddh=" + activity.orderId + "&zffs=1&yhkh=&sczdm=" + activity.stationCode + "&bxflag=1&bxdhs=" + answer.getString("bxdhs") + "&verify_code=" + verify_code, activity.payHandler, activity.context).start();
	}
}
