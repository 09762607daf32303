/*
 * Converts colon-separated time to seconds, for example "01:05" gives 0*60+1=1, then 1*60+5=65.
 */
package com.privavo.yx.util;

public class TimeUtil {
	public static long toSeconds(String time) {
		long seconds = 0;
		for (String part : time.split(":")) {
			seconds = seconds * 60 + Long.parseLong(part);
		}
		return seconds;
	}
}
