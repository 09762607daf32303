/*
 * Holder for a payment result's merchant id, response code and description, all public.
 */
package com.privavo.yx.bean;

public class PayResult {
	public String merchantId;
	public String respCode;
	public String respDesc;
}
