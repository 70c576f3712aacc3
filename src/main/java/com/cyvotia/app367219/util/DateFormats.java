package com.cyvotia.app367219.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Various formats for dates used throughout the project.
 * 
 */
public final class DateFormats {

	/** HTTP style date format. */
	public static final DateFormat HTTP_DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
	
	/** Displays the full date and time. */
	public static final DateFormat DATE_TIME_FORMAT = new SimpleDateFormat("dd MMM yyyy h:mm a");

	/** Displays the time. */
	private static DateFormat TIME_FORMAT = new SimpleDateFormat("h:mm a");

	/** Displays the short date and time. */
	private static DateFormat SHORT_DATE_FORMAT = new SimpleDateFormat("MM/dd h:mm a");
	
}
