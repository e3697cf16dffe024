package com.welnera.herbalife.util;

import android.content.Context;
import android.text.TextUtils;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.log.LogManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class DateUtil {
	private static final String TAG = "DataUtil";

	/**
	 * Every formatter below reuses these shared pattern objects. Only yymmddhhmmss gets an
	 * explicit zone, so all the others read and print in the device's default zone.
	 */
	public static SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat hms = new SimpleDateFormat("HH:mm:ss");
	/**
	 * Twelve-hour clock with the locale's AM/PM marker appended, e.g. 13:05 prints as 01:05
	 * followed by the PM marker.
	 */
	public static SimpleDateFormat hm12 = new SimpleDateFormat("hh:mma");
	public static SimpleDateFormat md = new SimpleDateFormat("MM-dd HH:mm");
	public static SimpleDateFormat ym = new SimpleDateFormat("yyyy-MM");
	public static SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat mdh = new SimpleDateFormat("MM-dd HH"); // 08-21
																			// 18
	public static SimpleDateFormat mmdd = new SimpleDateFormat("MM-dd");
	public static SimpleDateFormat yymmddhhmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * The 'Z' is quoted, so it is matched as a literal letter; the formatter's zone is UTC, which
	 * the 'Z' stands for. Every method that parses with this pattern inherits that.
	 */
	public static SimpleDateFormat yymmddhhmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	static {
		// Parsed instants are read as UTC, but the display formats print them in local time, so
		// the date can shift: "2016-02-25T23:30:00.000Z" on a device at UTC+8 becomes "02/26" in
		// formatMMDDline.
		yymmddhhmmss.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Builds a call-log label from a millis string: today gives HH:mm, yesterday gives the
	 * yesterday string plus HH:mm, two days ago gives the weekday plus HH:mm, and anything else
	 * gives MM-dd HH:mm. Both calendars are truncated to local midnight, so compareTo compares
	 * whole days. With now at Feb 25 10:00 and a target at Feb 23 20:15, tar becomes Feb 23, then
	 * Feb 24, then Feb 25, which matches, so the weekday label plus "20:15" is returned. Empty
	 * input returns "". A future target never matches and falls to MM-dd HH:mm.
	 */
	public static String formatCallTime(String millisString, Context con) {
		String time = "";
		if (!TextUtils.isEmpty(millisString)) {
			long millis = Long.valueOf(millisString);
			Calendar tar = DateUtil.getYMDCalendar(millis);
			Calendar nowCal = DateUtil.getYMDCalendar(System.currentTimeMillis());
			int compare = nowCal.compareTo(tar);
			if (compare == 0) {// 今天
				time = formatDate(millis, hm);
			} else {// 今天之前
				// After one added day, equality with today means the target was yesterday. After a
				// second added day, it means two days ago, which is shown with its
				// weekday name.
				tar.add(Calendar.DAY_OF_YEAR, 1);// 在目标时间上加一天
				compare = nowCal.compareTo(tar);
				if (compare == 0) {
					time = con.getString(R.string.yesterday) + formatDate(millis, hm);
				} else {
					tar.add(Calendar.DAY_OF_YEAR, 1);
					compare = nowCal.compareTo(tar);
					if (compare == 0) {
						time = getWeekString(millis, con) + formatDate(millis, hm);
					} else {
						time = formatDate(millis, md);
					}
				}
			}

		}
		return time;
	}

	/**
	 * 24小时制度转变12小时制度
	 * 
	 * @param dateHHMM
	 * @return
	 */
	public static String to12(String dateHHMM) {
		// "13:05" gives "1:05pm", "12:30" gives "12:30pm", "00:30" gives "12:30am" and "09:15" gives
		// "9:15am"; the leading zero is lost by parseInt.
		String[] date = dateHHMM.split(":");
		// Input without a ':' fails at date[1] with an index exception. A non-numeric hour fails
		// in parseInt.
		int hh = Integer.parseInt(date[0]);
		String ret = "";
		if (hh >= 12) {
			ret = (hh > 12 ? hh - 12 : hh) + ":" + date[1] + "pm";
		} else {
			ret = (hh == 0 ? 12 : hh) + ":" + date[1] + "am";
		}
		return ret;
	}

	/**
	 * Drops the time of day by printing the date as yyyy-MM-dd and parsing it back, which yields
	 * local midnight of that day. If the parse fails, the calendar keeps the current moment
	 * instead.
	 */
	public static Calendar getYMDCalendar(long millis) {
		Date cardate = new Date(millis);
		String ymdStr = ymd.format(cardate);
		Date tar = new Date();
		try {
			tar = ymd.parse(ymdStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(tar);
		return cal;
	}

	public static String formatDate(long lDate, SimpleDateFormat dateFormat) {
		Date date = new Date(lDate);
		return dateFormat.format(date);
	}

	public static String getWeekString(long dateline, Context con) {
		Date date = new Date(dateline);
		// Date.getDay counts 0 for Sunday through 6 for Saturday in the local zone, which matches
		// the case labels. The result is the week resource followed by the day resource.
		int i = date.getDay();
		String xigqi = "";
		switch (i) {
		case 0:
			xigqi = con.getString(R.string.sunday);
			break;
		case 1:
			xigqi = con.getString(R.string.monday);
			break;
		case 2:
			xigqi = con.getString(R.string.tuesday);
			break;
		case 3:
			xigqi = con.getString(R.string.wednesday);
			break;
		case 4:
			xigqi = con.getString(R.string.thursday);
			break;
		case 5:
			xigqi = con.getString(R.string.friday);
			break;
		case 6:
			xigqi = con.getString(R.string.saturday);
			break;
		}

		return con.getString(R.string.week) + xigqi;
	}

	/**
	 * 按照requestType解析数据。requestType 为0，返回原始数据；
	 * requestType 为1，返回日期；requestType为2，返回时间。
	 *
	 * @param time
	 * @param con
	 * @return
	 */
	// TODO 这个方法太乱，建议拆解成多个小方法
	public static String formatSessionTime(String time, Context con, int requestType) {

		// All three candidate strings are built in one pass, and requestType then selects which
		// one is returned. A null or empty time, or any exception such as a non-numeric string,
		// leaves all three as "".
		String res = "";
		String resDate = "";
		String resTime = "";

		try {
			if (!TextUtils.isEmpty(time)) {
				long temp = Long.valueOf(time);
				// 由毫秒数生成当前时间
				DateTime tartime = new DateTime(temp);
				// 生成系统当前时间的日期
				DateTime comtime = getCurrentDateTime();
				// The target counts as "today" when it is at or after today's local midnight, so
				// future timestamps also get the HH:mm form.
				if (!tartime.isBefore(comtime)) {
					res = tartime.toString("HH:mm");
					resDate = "今天";
					resTime = res;
				} else {
					// The year check runs against yesterday's year. On 2016-01-01, a time from
					// 2015-06-10 is compared with 2015-12-31 and gets the short month-day pattern.
					// Only times from 2014 or earlier get the full year pattern.
					comtime = comtime.plusDays(-1);
					if (tartime.getYear() != comtime.getYear()) {
						res = tartime.toString(con.getString(R.string.yyyy_m_d));
						resDate = res;
						resTime = tartime.toString(con.getString(R.string.hh_mm));
					} else {
						res = tartime.toString(con.getString(R.string.m_d));
						resDate = res;
						resTime = tartime.toString(con.getString(R.string.hh_mm));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 打印log
		switch (requestType) {
		case REQUEST_SESSIONTIME_TYPE_ALL:
			LogManager.getLogger().d(TAG, "prase data with type = " + requestType + ", result = " + res);
			break;
		case REQUEST_SESSIONTIME_TYPE_DATE:
			res = resDate;
			LogManager.getLogger().d(TAG, "prase data with type = " + requestType + ", result = " + res);
			break;
		case REQUEST_SESSIONTIME_TYPE_TIME:
			res = resTime;
			LogManager.getLogger().d(TAG, "prase data with type = " + requestType + ", result = " + res);
			break;
		// An unknown requestType returns res unchanged, which is the same text as
		// REQUEST_SESSIONTIME_TYPE_ALL.
		default:
			LogManager.getLogger().d(TAG, "prase data with type = " + requestType + ", out of control");
			break;
		}

		return res;
	}

	/**
	 * Selects the returned form in formatSessionTime: 0 for the combined result, 1 for the date
	 * part and 2 for the time part.
	 */
	public static final int REQUEST_SESSIONTIME_TYPE_ALL = 0;
	public static final int REQUEST_SESSIONTIME_TYPE_DATE = 1;
	public static final int REQUEST_SESSIONTIME_TYPE_TIME = 2;

	/**
	 * 获取当前时间
	 *
	 * @return
	 */
	public static DateTime getCurrentDateTime() {
		// Rebuilds the current moment at 00:00:00 of the same day in the default zone. This is the
		// "today" boundary for the session label and the reference date for the age calculations.
		DateTime now = new DateTime();
		return new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0, 0);
	}

	/**
	 * 将秒数转换为时间格式。 例如：48" 转换为48'' ； 65" 转换为 1'5'' ； 6587" 转换为 149'47''
	 * 
	 * @param time
	 * @return
	 */
	public static String secToTimeFormat2(int time) {
		// Minutes print with a single quote and seconds with two. Hours are placed directly before
		// the minutes with no separator, so 6587 splits into 1 hour, 49 minutes and 47 seconds and
		// prints "149'47''". Zero minutes are omitted, so 3605 gives "15''". Inputs of 360000
		// seconds or more (over 99 hours) return "99:59:59".
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "0''";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				if (0 == minute) {
					timeStr = secondFormat(second);
				} else {
					timeStr = minuteFormat(minute) + secondFormat(second);
				}
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = hour + minuteFormat(minute) + secondFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Under an hour the output is two-field mm:ss, and from 3600 on it is three-field hh:mm:ss.
	 * For example, 65 gives "01:05" and 3725 gives "01:02:05". Zero or negative input gives
	 * "00:00", and more than 99 hours is capped at "99:59:59".
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads only 0 through 9 to two digits. Negative values and values of 10 or more are printed as
	 * they are.
	 */
	public static String unitFormat(int i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	public static String minuteFormat(int minute) {
		return minute > 0 ? minute + "'" : "";
	}

	public static String secondFormat(int second) {
		return second + "''";
	}

	/**
	 * lastcrctime is epoch millis, and the configured expiry is multiplied by 1000, so it is read
	 * as seconds. With an expiry of "3600", a last time of 1000000 and now at 2000000, the
	 * difference of 1000000 is under 3600000, so the result is false. If either string is empty,
	 * the result is true. A lastcrctime in the future gives a negative difference and counts as
	 * not expired.
	 */
	public static boolean isCrcExpires(String lastcrctime) {
		boolean isExpire = true;
		if (TextUtils.isEmpty(lastcrctime) || TextUtils.isEmpty(STConfig.AVATAR_EXPIRES_TIME)) {
			return isExpire;
		}
		long lasttime = Long.valueOf(lastcrctime);
		long curtime = System.currentTimeMillis();
		if ((curtime - lasttime) < Long.valueOf(STConfig.AVATAR_EXPIRES_TIME) * 1000) {
			isExpire = false;
		}
		return isExpire;
	}

	/**
	 * Returns the moment three calendar days before now, at the same time of day, as a millis
	 * string.
	 */
	public static String getThreeDaysAgoTimeStamp() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -3);
		return Long.toString(c.getTimeInMillis());
	}

	/**
	 * 从形如 1980-02-22 的日期中取出年月日，然后算出年龄
	 * 
	 * @param strBirth
	 * @return
	 * @throws Exception
	 */
	public static int getAgeIntFromBirthDate(String strBirth) throws Exception {
		// parse
		int birthyear = Integer.parseInt(strBirth.substring(0, 4));// 1980-02-22
																	// 这种格式
		int birthmonth = Integer.parseInt(strBirth.substring(5, 7));// 1980-02-22
																	// 这种格式
		int birthdate = Integer.parseInt(strBirth.substring(8, 10));// 1980-02-22
																	// 这种格式

		// 系统时间
		DateTime dt = getCurrentDateTime();
		int nowYear = dt.getYear();
		int nowMonth = dt.getMonthOfYear();
		int nowDate = dt.getDayOfMonth();
		// A birthday on or before today's month and day counts the current year. Born 1980-02-22
		// gives 36 on 2016-02-25 and 35 on 2016-02-20. A future birth year gives 0. A birth date
		// later in the current year falls into the month branch and gives -1.
		if (birthyear > nowYear)
			return 0;// 未出生的小孩
		else if (birthmonth < nowMonth)
			return nowYear - birthyear;
		else if (birthmonth > nowMonth)
			return nowYear - birthyear - 1;
		else {
			// 应该是同月份
			if (birthdate <= nowDate)
				return nowYear - birthyear;
			else
				return nowYear - birthyear - 1;
		}
	}

	/**
	 * 用户生日要按照加减计算年龄不能简单求差值，要按照生日，如果现在之前就加现在年龄，如果过了生日，就等于年龄加一、
	 * 
	 * @param strBirth
	 * @return
	 * @throws Exception
	 */
	public static String getAgeFromBirthDate(String strBirth) throws Exception {
		Date birthday = new Date();
		// For text it cannot read, ymd.parse throws ParseException, and this reaches the caller
		// before any substring is taken. The age itself comes from the fixed positions 0-4, 5-7
		// and 8-10.
		birthday = ymd.parse(strBirth);

		// parse
		int birthyear = Integer.parseInt(strBirth.substring(0, 4));// 1980-02-22
																	// 这种格式
		int birthmonth = Integer.parseInt(strBirth.substring(5, 7));// 1980-02-22
																	// 这种格式
		int birthdate = Integer.parseInt(strBirth.substring(8, 10));// 1980-02-22
																	// 这种格式

		int ageretval = 0;
		// 系统时间
		DateTime dt = getCurrentDateTime();
		int nowYear = dt.getYear();
		int nowMonth = dt.getMonthOfYear();
		int nowDate = dt.getDayOfMonth();
		// Applies the same month-then-day comparison as getAgeIntFromBirthDate and returns the
		// number as a string.
		if (birthyear > nowYear)
			ageretval = 0;// 未出生的小孩
		else if (birthmonth < nowMonth)
			ageretval = nowYear - birthyear;
		else if (birthmonth > nowMonth)
			ageretval = nowYear - birthyear - 1;
		else {
			// 应该是同月份
			if (birthdate <= nowDate)
				ageretval = nowYear - birthyear;
			else
				ageretval = nowYear - birthyear - 1;
		}
		return "" + ageretval;
	}

	/**
	 * Normalises a date through the default lenient parser, so "2016-2-5" becomes "2016-02-05" and
	 * "2016-02-30" rolls to "2016-03-01". Empty input gives "", and unparseable text gives null.
	 */
	public static String formatYYMMDD(String date) {
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
			LogManager.getLogger().d(TAG, "formatYYMMDD with an empty date!!!");
		} else {
			try {
				desDate = ymd.format(ymd.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}
	/**
	 * Same normalisation as formatYYMMDD, but with dots as separators, e.g. "2016.02.05".
	 */
	public static String formatYYMMDDPoint(String date) {
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
		} else {
			try {
				desDate = ymd.format(ymd.parse(date));
				String[] str = desDate.split("-");
				desDate=str[0]+"."+str[1]+"."+str[2];
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}

	/**
	 * Parsing MM-dd with no year fills in a default year, which the output drops because only
	 * month and day are printed again.
	 */
	public static String formatMMDD(String date) {
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
			LogManager.getLogger().d(TAG, "formatYYMMDD with an empty date!!!");
		} else {
			try {
				desDate = mmdd.format(mmdd.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}
	public static String formatMMDDdian(String date) { // MM-dd
		// to MM.dd
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
		} else {
			try {
				desDate = mmdd.format(mmdd.parse(date));
				String[] str = desDate.split("-");
				desDate=str[0]+"."+str[1];
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}

	/**
	 * Turns a UTC timestamp into the local month and day with a slash, e.g. "02/25".
	 */
	public static String formatMMDDline(String date) { // yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
		// to MM/dd
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
			LogManager.getLogger().d(TAG, "formatYYMMDD with an empty date!!!");
		} else {
			try {
				desDate = mmdd.format(yymmddhhmmss.parse(date));
				String[] str = desDate.split("-");
				desDate=str[0]+"/"+str[1];
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}

	/**
	 * Turns a UTC timestamp into the local year and month with a slash, e.g. "2016/02".
	 */
	public static String formatYYMMline(String date) { // yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
		// to yyyy/MM
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
			LogManager.getLogger().d(TAG, "formatYYMMDD with an empty date!!!");
		} else {
			try {
				desDate = ym.format(yymmddhhmmss.parse(date));
				String[] str = desDate.split("-");
				desDate=str[0]+"/"+str[1];
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}
	public static String formatYYMMDD(Date date) {// Date
													// to yyyy-MM-dd
		String desDate = null;
		// A null Date gives "". A format error is caught and leaves null.
		if (null == date) {
			desDate = "";
			LogManager.getLogger().d(TAG, "formatYYMMDD with an empty date!!!");
		} else {
			try {
				desDate = ymd.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}

	public static String formatHHMM(String date) {
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
			LogManager.getLogger().d(TAG, "formatHHMM with an empty date!!!");
		} else {
			try {
				// Prints the local hour and minute of a UTC timestamp. Unparseable text gives
				// null.
				desDate = hm.format(yymmddhhmmss.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}
	public static String formatYYYYMMDDHHMM(String date) {
		String desDate = null;
		if (TextUtils.isEmpty(date)) {
			desDate = "";
			LogManager.getLogger().d(TAG, "formatHHMM with an empty date!!!");
		} else {
			try {
				// Prints the local date, hour and minute of a UTC timestamp, dropping seconds and
				// milliseconds.
				desDate = yymmddhhmm.format(yymmddhhmmss.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return desDate;
	}
	public static String getTime(String date) {
		long time=0;
		if (TextUtils.isEmpty(date)) {
			LogManager.getLogger().d(TAG, "formatHHMM with an empty date!!!");
		} else {
			try {
				// Returns the epoch millis of a UTC timestamp as a string. Empty or unparseable
				// input returns "0".
				time = yymmddhhmmss.parse(date).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return  String.valueOf(time);
	}
	/**
	 * 获取 number 天前的时间
	 *
	 * @param date 2016-02-25
	 * @return 2016-02-24
	 */
	public static String getQD_ONE(String date, int number){
		// The parse uses fixed positions: 0-4 for the year, 5-7 for the month and everything from
		// 8 for the day, so the input must be exactly yyyy-MM-dd.
		int year = Integer.parseInt(date.substring(0, 4));// 20160225
		int month = Integer.parseInt(date.substring(5, 7));// 20160225
		int day = Integer.parseInt(date.substring(8));// 20160225
		// Calendar.getInstance keeps the current clock time. Only the date fields are replaced, so
		// the day arithmetic below starts from that time of day.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH, month-1);
		c.set(Calendar.DAY_OF_MONTH, day);

		long timestamp = c.getTimeInMillis();

		// Subtracts number whole 24-hour days. For example, 2016-03-01 with number 1 gives
		// 2016-02-29, and number 0 returns the same date.
		long nextTimestamp = timestamp - number * 1 * 1000L * 60 * 60 * 24;
		c.setTimeInMillis(nextTimestamp);

		StringBuilder strForwardDate = new StringBuilder();
		// Calendar.MONTH is zero-based, so 1 is added before padding. Month and day below 10 get a
		// leading zero.
		strForwardDate.append(c.get(Calendar.YEAR)).append("-")
				.append(c.get(Calendar.MONTH) + 1 < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : +(c.get(Calendar.MONTH) + 1))
				.append("-").append(c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH));

		return strForwardDate.toString();
	}

	/**
	 * 获取 number 个 7 天前的时间，输出的日期再加一天
	 *
	 * @param date 2016-02-25
	 * @return 2016-02-19
	 */
	public static String getQZ(String date, int number){
		// Steps back number*7-1 days. 2016-02-25 with number 1 goes back 6 days to 2016-02-19.
		// With number 0 the span is -1, so the result is the following day.
		int year = Integer.parseInt(date.substring(0, 4));// 20160225
		int month = Integer.parseInt(date.substring(5, 7));// 20160225
		int day = Integer.parseInt(date.substring(8));// 20160225
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH, month-1);
		c.set(Calendar.DAY_OF_MONTH, day);

		long timestamp = c.getTimeInMillis();

		// The added day is taken off the span, so the calendar rolls it into the next month.
		long nextTimestamp = timestamp - (number * 7 - 1) * 1000L * 60 * 60 * 24;
		c.setTimeInMillis(nextTimestamp);

		StringBuilder strForwardDate = new StringBuilder();
		strForwardDate.append(c.get(Calendar.YEAR)).append("-")
				.append(c.get(Calendar.MONTH) + 1 < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : +(c.get(Calendar.MONTH) + 1))
				.append("-").append(c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH));

		return strForwardDate.toString();
	}

	/**
	 * 获取 number 个 7 天后的时间，输出的日期再减一天
	 *
	 * @param date 2016-02-25
	 * @return 2016-03-02
	 */
	public static String getHZ(String date, int number){
		// Steps forward number*7-1 days. 2016-02-25 with number 1 goes forward 6 days, through Feb
		// 29, to 2016-03-02.
		int year = Integer.parseInt(date.substring(0, 4));// 20160225
		int month = Integer.parseInt(date.substring(5, 7));// 20160225
		int day = Integer.parseInt(date.substring(8));// 20160225
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH, month-1);
		c.set(Calendar.DAY_OF_MONTH, day);

		long timestamp = c.getTimeInMillis();

		// The day taken off is part of the span, so the calendar rolls it into the previous month.
		long nextTimestamp = timestamp + (number * 7 - 1) * 1000L * 60 * 60 * 24;
		c.setTimeInMillis(nextTimestamp);

		StringBuilder strForwardDate = new StringBuilder();
		strForwardDate.append(c.get(Calendar.YEAR)).append("-")
				.append(c.get(Calendar.MONTH) + 1 < 10 ? "0" + (c.get(Calendar.MONTH) + 1) : +(c.get(Calendar.MONTH) + 1))
				.append("-").append(c.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + c.get(Calendar.DAY_OF_MONTH) : c.get(Calendar.DAY_OF_MONTH));

		return strForwardDate.toString();
	}

	/**
	 * 获取 number 个 28 天前的时间
	 *
	 * @param date 2016-02-25
	 * @return 2016-01-28
	 */
	public static String getQY(String date, int number){
		int year = Integer.parseInt(date.substring(0, 4));// 20160225
		int month = Integer.parseInt(date.substring(5, 7));// 20160225
		int day = Integer.parseInt(date.substring(8));// 20160225
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH, month-1);
		c.set(Calendar.DAY_OF_MONTH, day);

		long timestamp = c.getTimeInMillis();

		// Steps back number spans of exactly 28 days, not calendar months. 2016-02-25 with number
		// 1 gives 2016-01-28.
		long nextTimestamp = timestamp - number * 28 * 1000L * 60 * 60 * 24;
		c.setTimeInMillis(nextTimestamp);

		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		StringBuilder strForwardDate = new StringBuilder();
		strForwardDate.append(mYear).append("-")
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : +(mMonth + 1))
				.append("-").append(mDay < 10 ? "0" + mDay : mDay);

		return strForwardDate.toString();
	}

	/**
	 * 获取 number 个 365 天前的时间
	 *
	 * @param date 2016-02-25
	 * @return 2015-02-25
	 */
	public static String getQN(String date, int number){
		int year = Integer.parseInt(date.substring(0, 4));// 20160225
		int month = Integer.parseInt(date.substring(5, 7));// 20160225
		int day = Integer.parseInt(date.substring(8));// 20160225
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR,year);
		c.set(Calendar.MONTH, month-1);
		c.set(Calendar.DAY_OF_MONTH, day);

		long timestamp = c.getTimeInMillis();

		// Steps back number spans of exactly 365 days, so 2015-06-10 gives 2014-06-10. If a Feb 29
		// lies in between, the result is one day later than the same calendar date: 2016-03-01
		// gives 2015-03-02.
		long nextTimestamp = timestamp - number * 365 * 1000L * 60 * 60 * 24;
		c.setTimeInMillis(nextTimestamp);

		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);

		StringBuilder strForwardDate = new StringBuilder();
		strForwardDate.append(mYear).append("-")
				.append(mMonth + 1 < 10 ? "0" + (mMonth + 1) : +(mMonth + 1))
				.append("-").append(mDay < 10 ? "0" + mDay : mDay);

		return strForwardDate.toString();
	}


}
