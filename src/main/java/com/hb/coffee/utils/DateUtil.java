package com.hb.coffee.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * "yyyy-MM-dd HH:mm:ss" -> "kl. HH:mm | dd/MM/yy", e.g. "2024-01-02 09:00:00" gives
	 * "kl. 09:00 | 02/01/24". An empty value gives "" and a value in another format is returned
	 * as it is.
	 */
	public static String getKlFormattedDateTime(String dateTime) {
		if (TextUtils.isEmpty(dateTime)) {
			return "";
		}
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime.trim());
			return "kl. " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
					+ " | " + new SimpleDateFormat("dd/MM/yy", Locale.getDefault()).format(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateTime;
		}
	}
}
