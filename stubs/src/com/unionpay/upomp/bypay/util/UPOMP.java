// Stand-in for the UnionPay UPOMP plugin: it takes no payment and always answers unpaid.
package com.unionpay.upomp.bypay.util;

import android.app.Activity;

public class UPOMP {
	public static String payResult;

	public static void startPay(Activity activity, String xml) {
		payResult = "<upomp><respCode>9999</respCode><respDesc>未支付</respDesc></upomp>";
	}

	public static String getPayResult() {
		return payResult;
	}
}
