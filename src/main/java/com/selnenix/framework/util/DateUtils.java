package com.selnenix.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 현재 일시를 주어진 형식(SimpleDateFormat)의 문자열로 돌려준다.
 */
public class DateUtils {

	/**
	 * @param format 예) yyyyMMdd, yyyy-MM-dd HH:mm:ss
	 */
	public static String getDate(String format)
	{
		// Shifting by 0 days gives the current time.
		return getDate(format, 'd', 0);
	}

	/**
	 * 현재 일시를 type 단위로 size 만큼 옮긴 값.
	 *
	 * @param format 날짜 형식
	 * @param type y(년) M(월) d(일) H(시) m(분) s(초)
	 * @param size 옮길 양 (음수면 과거)
	 */
	public static String getDate(String format, char type, int size)
	{
		int field;

		switch (type) {
		case 'y': field = Calendar.YEAR; break;
		case 'M': field = Calendar.MONTH; break;
		case 'd': field = Calendar.DATE; break;
		case 'H': field = Calendar.HOUR_OF_DAY; break;
		case 'm': field = Calendar.MINUTE; break;
		case 's': field = Calendar.SECOND; break;
		default:
			throw new IllegalArgumentException("Unknown date type '" + type + "' (y, M, d, H, m, s)");
		}

		Calendar cal = Calendar.getInstance();
		// Larger fields roll over. Adding one month to the 31st of a month gives the last day of a
		// shorter following month.
		cal.add(field, size);

		// The default time zone and locale apply, and a new formatter is made on each call.
		return new SimpleDateFormat(format).format(cal.getTime());
	}
}
