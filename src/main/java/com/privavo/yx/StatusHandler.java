/*
 * Receives the order-lookup reply. It hides the progress dialog and stores the reply's code in
 * statusCode even on failure, then on success passes the reply's xml to the payment helper.
 */
package com.privavo.yx;

import org.json.JSONException;
import org.json.JSONObject;

class StatusHandler extends AnswerHandler {
	StatusHandler(PayActivity activity) {
		super(activity);
	}

	@Override
	void answered(JSONObject answer) throws JSONException {
		PayActivity.hideProgress(activity);
		activity.statusCode = answer.getString("code");
		super.answered(answer);
	}

	@Override
	void done(JSONObject answer) throws JSONException {
		activity.payHelper.startPay(answer.getString("xml"));
	}
}
