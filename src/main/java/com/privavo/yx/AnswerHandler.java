/*
 * Parses each JSON reply posted to this handler and routes it: code "0" goes to the subclass's
 * done, while any other code, or a reply that fails to parse, has its text posted to the
 * activity's errorHandler.
 */
package com.privavo.yx;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AnswerHandler extends Handler {
	final PayActivity activity;

	AnswerHandler(PayActivity activity) {
		this.activity = activity;
	}

	abstract void done(JSONObject answer) throws JSONException;

	void answered(JSONObject answer) throws JSONException {
		if (answer.getString("code").equals("0")) {
			done(answer);
		} else {
			activity.errorHandler.obtainMessage(0, answer.getString("msg")).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// msg.obj must be the reply String, as HttpRequestTask posts it.
			answered(new JSONObject((String) msg.obj));
		} catch (JSONException e) {
			activity.errorHandler.obtainMessage(0, e.getMessage()).sendToTarget();
		}
	}
}
