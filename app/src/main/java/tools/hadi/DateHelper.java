/*
 * Keeps a single day count since the Unix epoch, and every change goes through setDays, which
 * recomputes the Iranian year, month and day. Gregorian values are read back from the count
 * through a UTC calendar on each call, so both calendars always agree with Days. Iranian dates are
 * counted forward or backward from the fixed anchor at day 79, using a 33-year leap cycle and
 * fixed month lengths.
 */
package tools.hadi;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Holds one day and gives it in the Iranian (Jalali) and the Gregorian calendar. Months are
 * counted from 1 in both.
 */
public class DateHelper {

	/**
	 * Milliseconds in one day; days are whole UTC days with no daylight-saving shift.
	 */
	private static final long DAY = 86400000L;
	// Days since 1970/01/01, which is 1348/10/11; day 79 (1970/03/21) is 1349/01/01.
	private long Days;
	/**
	 * Written only by setDays and always derived from Days.
	 */
	private int IranianYear, IranianMonth, IranianDay;

	/**
	 * Today, in the device's time zone.
	 */
	public DateHelper() {
		// LocalDays adds the zone offset first, so a moment just after local midnight counts as
		// the new day.
		this(LocalDays(System.currentTimeMillis()));
	}

	public DateHelper(int GregorianYear, int GregorianMonth, int GregorianDay) {
		Calendar cl = UTCCalendar();
		// Calendar months are 0-based, hence the -1; the cleared UTC calendar yields midnight, so
		// dividing by DAY is exact.
		cl.set(GregorianYear, GregorianMonth - 1, GregorianDay);
		setDays(cl.getTimeInMillis() / DAY);
	}

	private DateHelper(long days) {
		setDays(days);
	}

	public static String ConvertMilisToPersianDate(long Milis) {
		return new DateHelper(LocalDays(Milis)).getIranianDate();
	}

	public void nextDay() {
		setDays(Days + 1);
	}

	/**
	 * A day past the end of the month runs on into the next month.
	 */
	public void setIranianDate(int Year, int Month, int Day) {
		// Example: 1349/02/01 starts at 79 + 0 and gains 31 for month 1, giving 110.
		long days = 79 + Day - 1;
		for (int y = 1349; y < Year; y++)
			days += YearLength(y);
		// For earlier years each step subtracts the length of the year before y, so 1348/01/01 is
		// 79 - YearLength(1348).
		for (int y = 1349; y > Year; y--)
			days -= YearLength(y - 1);
		for (int m = 1; m < Month; m++)
			days += MonthLength(Year, m);
		setDays(days);
	}

	public int getIranianYear() {
		return IranianYear;
	}

	public int getIranianMonth() {
		return IranianMonth;
	}

	public int getIranianDay() {
		return IranianDay;
	}

	/**
	 * As yyyy/mm/dd.
	 */
	public String getIranianDate() {
		return IranianYear + "/" + (IranianMonth < 10 ? "0" : "") + IranianMonth + "/" + (IranianDay < 10 ? "0" : "") + IranianDay;
	}

	public int getGregorianYear() {
		return Gregorian().get(Calendar.YEAR);
	}

	public int getGregorianMonth() {
		return Gregorian().get(Calendar.MONTH) + 1;
	}

	public int getGregorianDay() {
		return Gregorian().get(Calendar.DAY_OF_MONTH);
	}

	private void setDays(long days) {
		Days = days;
		// Offset from 1349/01/01; a negative offset steps back one whole year at a time until it
		// lands inside a year.
		long d = days - 79;
		int y = 1349;
		while (d < 0)
			d += YearLength(--y);
		while (d >= YearLength(y))
			d -= YearLength(y++);
		int m = 1;
		// Months 1 to 6 have 31 days, 7 to 11 have 30 and 12 has 29 or 30, so the loop always
		// stops within month 12.
		while (d >= MonthLength(y, m))
			d -= MonthLength(y, m++);
		IranianYear = y;
		IranianMonth = m;
		// d is the 0-based day within the month, hence the +1.
		IranianDay = (int) d + 1;
	}

	private Calendar Gregorian() {
		Calendar cl = UTCCalendar();
		cl.setTimeInMillis(Days * DAY);
		return cl;
	}

	private static Calendar UTCCalendar() {
		Calendar cl = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cl.clear();
		return cl;
	}

	private static long LocalDays(long Milis) {
		// floor keeps days before 1970 right: -1 ms in UTC gives day -1, where integer division
		// would give 0.
		return (long) Math.floor((Milis + TimeZone.getDefault().getOffset(Milis)) / (double) DAY);
	}

	private static boolean isLeapYear(int y) {
		// True for 8 of every 33 years; for example, 1349 gives (33725 + 11) % 33 = 10, so it is
		// not a leap year.
		return (25 * y + 11) % 33 < 8;
	}

	private static int YearLength(int y) {
		return isLeapYear(y) ? 366 : 365;
	}

	private static int MonthLength(int y, int m) {
		if (m <= 6)
			return 31;
		if (m <= 11)
			return 30;
		return isLeapYear(y) ? 30 : 29;
	}
}
