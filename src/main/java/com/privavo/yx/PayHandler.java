/*
 * On a success reply (code "0"), posts an empty message to the activity's successHandler; other
 * codes take AnswerHandler's error path.
 */
package com.privavo.yx;

import org.json.JSONObject;

class PayHandler extends AnswerHandler {
	PayHandler(PayActivity activity) {
		super(activity);
	}

	@Override
	void done(JSONObject answer) {
		activity.successHandler.sendEmptyMessage(0);
	}
}
