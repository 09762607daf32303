/*
 * Counts down the remaining payment time once per second and shows it as minutes and seconds on
 * the pay button. When time runs out, it relabels the button and removes its click listener, so
 * payment can no longer start.
 */
package com.privavo.yx;

import android.os.CountDownTimer;

class OrderCountDownTimer extends CountDownTimer {
	final PayActivity activity;

	OrderCountDownTimer(PayActivity activity, long millisInFuture) {
		super(millisInFuture, 1000);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Rounds up so a partial second still counts: 64001 ms gives (64001+999)/1000 = 65
		// seconds, shown as 01:05.
		long seconds = (millisUntilFinished + 999) / 1000;
		activity.payButton.setText(String.format("支付(%02d:%02d)", seconds / 60, seconds % 60));
	}

	@Override
	public void onFinish() {
		activity.payButton.setText("支付超时，订单已失效");
		activity.payButton.setOnClickListener(null);
	}
}
