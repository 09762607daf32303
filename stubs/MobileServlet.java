// Stand-in for the ticket platform's servlet; orders in memory. Run: java stubs/MobileServlet.java port
import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.*;
import java.security.MessageDigest;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

public class MobileServlet {
	static final Set<String> paid = new HashSet<>();
	static final Map<String, String> policies = new HashMap<>();
	static MessageDigest md5;

	public static void main(String[] args) throws Exception {
		md5 = MessageDigest.getInstance("MD5");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/mobileService_PlatYX/servlets/mobileServlet", exchange -> {
			Map<String, String> query = new HashMap<>();
			for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
				String[] field = pair.split("=", 2);
				query.put(field[0], URLDecoder.decode(field[field.length - 1], UTF_8));
			}
			byte[] body = answer(query).getBytes(UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	static synchronized String answer(Map<String, String> query) {
		String event = query.get("event"), ddh = query.get("ddh");
		String signed = "orderPay".equals(event) ? ddh + query.get("zffs") + query.get("sczdm") + query.get("bxflag") : ddh;
		if (!String.format("%032x", new BigInteger(1, md5.digest((signed + "YOUR_SIGN_KEY").getBytes(UTF_8)))).equals(query.get("verify_code")))
			return refuse("校验码错误");
		if ("insureSave".equals(event)) {
			policies.put(ddh, "BX" + ddh + policies.size());
			return "{\"code\":\"0\",\"bxdhs\":\"" + policies.get(ddh) + "\"}";
		}
		if (paid.contains(ddh))
			return refuse("订单已支付");
		if ("upompOrder".equals(event))
			return "{\"code\":\"0\",\"xml\":\"<upomp><merchantOrderId>" + ddh + "</merchantOrderId></upomp>\"}";
		if (!"orderPay".equals(event))
			return refuse("未知请求");
		if ("1".equals(query.get("bxflag")) && !query.getOrDefault("bxdhs", "").equals(policies.get(ddh)))
			return refuse("保险单号无效");
		paid.add(ddh);
		return "{\"code\":\"0\"}";
	}

	static String refuse(String msg) {
		return "{\"code\":\"1\",\"msg\":\"" + msg + "\"}";
	}
}
