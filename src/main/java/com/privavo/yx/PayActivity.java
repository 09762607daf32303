/*
 * Shows a ticket order's details passed in by the starting Intent, runs a countdown for the time
 * left to pay, and hands pay and back clicks to PayButtonClickListener. When the user comes back
 * from the UPOMP payment screen, onResume reads the result XML into a PayResult. On response code
 * "0000" it stops the countdown, shows progress and sends a signed request whose reply goes to
 * payHandler or insureHandler, depending on buySafe. The resultPending flag, which onResume and
 * clearResultPending share, decides which resume reads a result, and progressDialog is shared by
 * showProgress, hideProgress and onDestroy.
 */
package com.privavo.yx;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavo.yx.bean.PayResult;
import com.privavo.yx.pay.UpompPayHelper;
import com.privavo.yx.net.HttpRequestTask;
import com.privavo.yx.util.SignUtil;
import com.privavo.yx.util.TimeUtil;
import com.unionpay.upomp.bypay.util.UPOMP;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PayActivity extends Activity {
	Context context;
	String orderId;
	float totalPrice = 0;
	TextView payButton;
	TextView bakButton;
	private TextView departureTimeView;
	private TextView stationView;
	private TextView trainNumberView;
	private TextView totalPriceView;
	private TextView insuranceView;
	private TextView serviceFeeView;
	private float insuranceFee;
	private float serviceFee;
	/**
	 * Zero means no insurance: the insurance line is hidden and a paid order goes straight to
	 * orderPay, not insureSave.
	 */
	int buySafe = 0;
	String stationCode;
	ProgressDialog progressDialog;
	String serverTimeText;
	String statusCode = "0";
	private String trainNumber;
	TextView unusedView;
	TextView unusedView2;
	private TextView fullTicketPriceView;
	private TextView childTicketPriceView;
	private String departureTime;
	/**
	 * Each handler is built with this activity so the reply to a request can update its views and
	 * state.
	 */
	Handler statusHandler = new StatusHandler(this);
	Handler errorHandler = new ErrorHandler(this);
	Handler successHandler = new SuccessHandler(this);
	Handler insureHandler = new InsureHandler(this);
	Handler payHandler = new PayHandler(this);
	UpompPayHelper payHelper;
	/**
	 * Starts true so the first onResume after onCreate reads no result and only clears the flag.
	 */
	boolean resultPending = true;
	private TextView ticketCountView;
	CountDownTimer countDownTimer;
	int defaultCount = 1;

	public static OrderTicketActivity orderTicketActivity;
	public static MainGroupActivity mainGroupActivity;
	public static CheckResultActivity checkResultActivity;
	public static MyOrderActivity myOrderActivity;

	/**
	 * Returns the sign type in the same key="value" form that getOrderInfo uses, so the two
	 * strings can be joined with "&".
	 */
	static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	// Builds the Alipay order info string
	static String getOrderInfo(String outTradeNo, String totalFee) {
		// Each parameter is written as key="value" and joined with "&"; the two URLs are
		// URL-encoded so their own characters do not break that format.
		StringBuilder builder = new StringBuilder().append("partner=\"").append("YOUR_PARTNER_ID")
				.append("\"&out_trade_no=\"").append(outTradeNo).append("\"&subject=\"").append("车票支付")
				.append("\"&body=\"").append("车票订单支付").append("\"&total_fee=\"")
				.append(totalFee).append("\"&notify_url=\"")
				.append(URLEncoder.encode("http://203.0.113.10:8003/alipay/notify_url.jsp"))
				.append("\"&service=\"mobile.securitypay.pay").append("\"&_input_charset=\"UTF-8")
				.append("\"&return_url=\"").append(URLEncoder.encode("http://m.alipay.com"))
				.append("\"&payment_type=\"1").append("\"&seller_id=\"").append("seller@mail.example")
				.append("\"&it_b_pay=\"1m").append("\"");
		return new String(builder);
	}

	/**
	 * Needs progressDialog to be non-null, which holds only between onCreate and onDestroy.
	 */
	final void showProgress(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	static void hideProgress(PayActivity activity) {
		// onDestroy sets the dialog to null, so a late call from a handler must skip it.
		if (activity.progressDialog != null) {
			activity.progressDialog.hide();
		}
	}

	static void clearResultPending(PayActivity activity) {
		activity.resultPending = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		context = this;
		payHelper = new UpompPayHelper(this);
		progressDialog = new ProgressDialog(context);
		payButton = this.findViewById(R.id.paybtn);
		departureTimeView = this.findViewById(R.id.departureTime);
		stationView = this.findViewById(R.id.station);
		trainNumberView = this.findViewById(R.id.trainNumber);
		totalPriceView = this.findViewById(R.id.totalPrice);
		bakButton = this.findViewById(R.id.bakButton);
		insuranceView = this.findViewById(R.id.insurance);
		serviceFeeView = this.findViewById(R.id.serviceFee);
		unusedView = this.findViewById(R.id.unusedView1);
		unusedView2 = this.findViewById(R.id.unusedView2);
		fullTicketPriceView = this.findViewById(R.id.fullTicketPrice);
		childTicketPriceView = this.findViewById(R.id.childTicketPrice);
		ticketCountView = this.findViewById(R.id.ticketCount);
		Intent starter = getIntent();
		orderId = starter.getStringExtra("orderId");
		// The extras zje, singlePrice and tPrice are read as strings and parsed, so a missing or
		// non-numeric extra stops onCreate with an exception.
		totalPrice = Float.parseFloat(starter.getStringExtra("zje"));
		serverTimeText = starter.getStringExtra("sysj");
		buySafe = starter.getIntExtra("buySafe", 0);
		stationCode = starter.getStringExtra("sczdm");
		insuranceFee = starter.getFloatExtra("bf", 0);
		serviceFee = starter.getFloatExtra("sxf", 0);
		float singlePrice = Float.parseFloat(starter.getStringExtra("singlePrice"));
		float tPrice = Float.parseFloat(starter.getStringExtra("tPrice"));
		
		fullTicketPriceView.setText("全票价:" + singlePrice + "元/张");
		childTicketPriceView.setText("童票价:" + tPrice + "元/张");

		departureTime = starter.getStringExtra("time");
		departureTimeView.setText("发车时间:" + departureTime);
		stationView.setText("站点信息:" + starter.getStringExtra("city"));
		trainNumber = starter.getStringExtra("name");
		trainNumberView.setText("发车班次:" + trainNumber);
		ticketCountView.setText("票数:" + starter.getIntExtra("count", 1) + "张");
		if(buySafe == 0)
			insuranceView.setVisibility(View.GONE);
		else
			insuranceView.setVisibility(View.VISIBLE);
		totalPriceView.setText("总价(￥):" + totalPrice + "元");
		insuranceView.setText("总保险费:" + insuranceFee + "元");
		serviceFeeView.setText("手续费:" + serviceFee + "元");
		// The time left arrives as text and is turned into seconds, then into milliseconds for the
		// timer; for example 300 seconds gives a 300000 ms countdown.
		long distance = TimeUtil.toSeconds(serverTimeText);
		countDownTimer = new OrderCountDownTimer(this, distance * 1000);
		countDownTimer.start();
		PayButtonClickListener listener = new PayButtonClickListener(this);
		payButton.setOnClickListener(listener);
		bakButton.setOnClickListener(listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the timer here keeps it from ticking into an activity that is already gone.
		payHelper.release();
		countDownTimer.cancel();
		totalPrice = 0;
		// Dismissing, not just hiding, releases the dialog's window; setting it to null makes
		// hideProgress a no-op from then on.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the flag is set, this resume is skipped; otherwise the UPOMP pay result is read
		if (resultPending) {
			// Skipped resumes only reset the flag, so the resume after this one reads the pay
			// result.
			resultPending = false;
		} else {
			String payResult = UPOMP.getPayResult();
			// With no result, the flag stays false and the next resume tries to read it again.
			if (payResult != null) {
				System.out.println(payResult);
				PayResult payResultBean = new PayResult();
				try {
					XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
					parserFactory.setNamespaceAware(true);
					XmlPullParser xmlPullParser = parserFactory.newPullParser();
					xmlPullParser.setInput(new StringReader(payResult));
					int eventType = xmlPullParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							String tagName = xmlPullParser.getName();
							if ("merchantId".equals(tagName)) {
								// Only a text node directly after the start tag is kept; an empty
								// element gives END_TAG and leaves the field unset.
								if (xmlPullParser.next() == XmlPullParser.TEXT) {
									String result = xmlPullParser.getText();
									System.out.println(result);
									payResultBean.merchantId = result;
								}
							} else if ("respCode".equals(tagName)) {
								if (xmlPullParser.next() == XmlPullParser.TEXT) {
									String result = xmlPullParser.getText();
									System.out.println(result);
									payResultBean.respCode = result;
								}
							} else if ("respDesc".equals(tagName)) {
								if (xmlPullParser.next() == XmlPullParser.TEXT) {
									String result = xmlPullParser.getText();
									System.out.println(result);
									payResultBean.respDesc = result;
								}
							}
						}
						eventType = xmlPullParser.next();
					}
				} catch (XmlPullParserException e) {
					// A parse error ends the loop, and the bean keeps only the fields read before
					// the error.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Setting the flag again makes the next resume skip reading, so one result is not
				// handled twice.
				resultPending = true;
				// "0000" is the only response code treated as success; any other code shows
				// respDesc in a dialog.
				if (payResultBean.respCode.equals("0000")) {
					countDownTimer.cancel();
					showProgress("提交中，请稍侯...");
					if (buySafe == 0) {
						// The signed text follows the request values: order id, zffs=1, station
						// code, bxflag=2, then the key; for order "A1" at station "S" the text
						// starts "A11S2".
						String verify_code = SignUtil.sign(orderId + "1" + stationCode + "2" + "YOUR_SIGN_KEY");
						String url = HttpRequestTask.SERVLET + "?event=orderPay&ddh=" + orderId + "&zffs=1&yhkh=&sczdm=" + stationCode + "&bxflag=2&bxdhs=&verify_code=" + verify_code;
						System.out.println(url);
						new HttpRequestTask(url, payHandler, context).start();
					} else {
						String verify_code = SignUtil.sign(orderId + "YOUR_SIGN_KEY");
						// With insurance bought, the order is first saved through insureSave, and
						// insureHandler gets the reply.
						String url = HttpRequestTask.SERVLET + "?event=insureSave&ddh=" + orderId + "&verify_code=" + verify_code;
						System.out.println(url);
						new HttpRequestTask(url, insureHandler, context).start();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("提示：");
					builder.setMessage("失败原因：" + payResultBean.respDesc);
					// FailDialogClickListener is given this activity so the dialog's button can
					// act on it.
					builder.setPositiveButton("确定", new FailDialogClickListener(this));
					AlertDialog failAlertDialog = builder.create();
					failAlertDialog.show();
				}
			}
		}
	}
}
