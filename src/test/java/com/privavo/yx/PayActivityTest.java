/*
 * Robolectric tests drive PayActivity through its order display, countdown and back button, and
 * through the pay flow. In that flow, a pay click issues a real HTTP request and UPOMP.startPay
 * records a result. The test keeps or overwrites that result, then pauses and resumes the activity
 * and awaits the dialog that follows.
 */
package com.privavo.yx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.privavo.yx.net.HttpRequestTask;
import com.unionpay.upomp.bypay.util.UPOMP;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	ActivityController<PayActivity> controller;
	PayActivity activity;

	void open(int buySafe) {
		// A fresh nanoTime order id per call keeps orders paid in earlier tests from refusing this
		// one. sysj "01:05" gives the 65-second countdown checked below.
		Intent intent = new Intent().putExtra("orderId", "T" + System.nanoTime()).putExtra("zje", "25").putExtra("sysj", "01:05")
				.putExtra("buySafe", buySafe).putExtra("singlePrice", "12").putExtra("tPrice", "6").putExtra("count", 2);
		controller = Robolectric.buildActivity(PayActivity.class, intent).setup();
		activity = controller.get();
		// UPOMP keeps its result in a static field, so an earlier test's value is cleared here.
		UPOMP.payResult = null;
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each time so replies
	 * posted by request threads get handled. It returns once the latest dialog shows exactly this
	 * message, and otherwise fails naming it.
	 */
	AlertDialog await(String message) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && message.equals(String.valueOf(shadowOf(dialog).getMessage())))
				return dialog;
			Thread.sleep(50);
		}
		throw new AssertionError(message);
	}

	/**
	 * Clicks pay and waits about 5 s for UPOMP to record a result. When paid is true it overwrites
	 * that result with respCode 0000, then pauses and resumes the activity.
	 */
	void pay(boolean paid) throws Exception {
		activity.payButton.performClick();
		// Idling after each sleep lets the reply reach StatusHandler, which is what calls
		// startPay.
		for (int i = 0; i < 100 && UPOMP.getPayResult() == null; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		if (paid)
			UPOMP.payResult = "<upomp><respCode>0000</respCode></upomp>";
		controller.pause().resume();
	}

	void click(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void showsOrder() {
		open(0);
		assertEquals("票数:2张", "" + activity.<android.widget.TextView>findViewById(R.id.ticketCount).getText());
		// buySafe 0 hides the insurance view and 1 shows it; each open builds a new activity.
		assertFalse(activity.findViewById(R.id.insurance).isShown());
		open(1);
		assertTrue(activity.findViewById(R.id.insurance).isShown());
	}

	@Test
	public void countsDownThenRefusesPay() {
		open(0);
		assertEquals("支付(01:05)", "" + activity.payButton.getText());
		// 65 s of looper time runs the countdown to onFinish, which clears the pay listener, so
		// performClick returns false.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertEquals("支付超时，订单已失效", "" + activity.payButton.getText());
		assertFalse(activity.payButton.performClick());
	}

	@Test
	public void backClosesAndReleases() {
		open(0);
		activity.bakButton.performClick();
		assertTrue(activity.isFinishing());
		// After destroy, progressDialog must be null, and 65 more seconds must leave the pay
		// listener in place, so the countdown no longer reaches onFinish.
		controller.destroy();
		assertNull(activity.progressDialog);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65));
		assertTrue(activity.payButton.hasOnClickListeners());
	}

	@Test
	public void orderInfoNamesOrderAndFee() {
		String info = PayActivity.getOrderInfo("D1", "25.0");
		assertTrue(info.contains("out_trade_no=\"D1\"") && info.contains("total_fee=\"25.0\""));
	}

	@Test
	public void unpaidShowsReasonThenReadsNextReturn() throws Exception {
		open(0);
		// UPOMP records respCode 9999 with respDesc 未支付, which must appear in the failure dialog;
		// clicking it must clear resultPending.
		pay(false);
		click(await("失败原因：未支付"));
		assertFalse(activity.resultPending);
	}

	@Test
	public void paidOrderIsConfirmedOnce() throws Exception {
		open(0);
		pay(true);
		// After the success dialog's button finishes the activity, a second pay click on the same
		// order must bring the 订单已支付 refusal.
		click(await("支付成功"));
		assertTrue(activity.isFinishing());
		activity.payButton.performClick();
		await("订单已支付");
	}

	@Test
	public void insuredOrderIsConfirmed() throws Exception {
		// With insurance bought, the paid flow must still end in the success dialog.
		open(1);
		pay(true);
		await("支付成功");
	}

	@Test
	public void networkFailureIsShown() throws Exception {
		open(0);
		// Port 1 on localhost normally has no listener, so the connection fails and the task posts
		// its fallback error reply to statusHandler.
		new HttpRequestTask("http://127.0.0.1:1/", activity.statusHandler, activity).start();
		await("网络连接失败");
	}
}
