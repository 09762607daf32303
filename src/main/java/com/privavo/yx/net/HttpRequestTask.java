/*
 * Fetches a URL on its own thread and posts the response body as a String to the given handler,
 * the form AnswerHandler expects. Any I/O failure is posted instead as a JSON error reply.
 */
package com.privavo.yx.net;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class HttpRequestTask extends Thread {
	/**
	 * The server base comes from the yx.server system property when it is set, otherwise from the
	 * built-in default.
	 */
	public static final String SERVLET = System.getProperty("yx.server", "http://203.0.113.10:8003")
			+ "/mobileService_PlatYX/servlets/mobileServlet";
	String url;
	Handler handler;

	public HttpRequestTask(String url, Handler handler, Context context) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		String text;
		try (InputStream in = new URL(url).openStream()) {
			text = new String(in.readAllBytes(), "UTF-8");
		} catch (IOException e) {
			// Uses the normal reply shape with code -1, so handlers show its msg through the usual
			// error path.
			text = "{\"code\":\"-1\",\"msg\":\"网络连接失败\"}";
		}
		handler.obtainMessage(0, text).sendToTarget();
	}
}
