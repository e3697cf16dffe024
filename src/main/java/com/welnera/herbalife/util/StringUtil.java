/*
 * Static string helpers: phone-number checks and normalisation, display-name choice, whitespace
 * removal, emptiness checks for strings, lists and maps, first-letter keys and id generation. Most
 * methods stand alone. formatNumber depends on getCountryCode and isValidate, getFormatDisplayName
 * depends on formatPhone2Short, and getAlpha depends on isValidate. getCountryCode reads the SIM
 * through the application object from STApp, so that object must already exist.
 */
package com.welnera.herbalife.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welnera.herbalife.STApp;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Trims both ends, then drops every \n, including ones inside the text; tabs and \r in the
     * middle stay. A null argument throws.
     */
    public static String deleteSpace(String value) {
        return value.trim().replaceAll("\n", "");
    }

    /**
     * Maps 0 to 1 and returns any other value unchanged, negatives included.
     */
    public static final int timeToRingCount(int ringTime) {
        if (ringTime == 0) {
            ringTime++;
        }
        return ringTime;
    }

    public static String turnAudioTime(int audioTime) {
        // Converts milliseconds to whole seconds, truncated toward zero, so 2500 gives the text 2"
        // with a trailing double-quote mark.
        int duration = (int) (audioTime / 1000.0f);
        return duration + "\"";
    }


    /**
     * 匹配中国移动号码
     */
    public static boolean isCMCCNumber(String num) {
        if (num == null) {
            return false;
        }
        // Allows an optional 86, 086, 0086 or +86 prefix, then one of the listed heads and exactly
        // eight more digits, anchored at both ends; +8613512345678 matches.
        return num.matches("^((86)|(086)|(0086)|(\\+86)){0,1}((13[4-9])|(15[0-2|7-9])|(18[7-8])|182|147)\\d{8}$");
    }

    public static boolean isPhoneNumber(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11 && phoneNumber.substring(0, 1).equals("1");
    }


    public static boolean isUserName(String userName) {
        String reg = "^[0-9a-zA-Z\u4e00-\u9fa5_]{1,20}$";
        if (!TextUtils.isEmpty(userName)) {
            return userName.matches(reg);
        }
        return false;
    }

    /**
     * 去掉空格/换行
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s already covers tab, CR and LF, and empty matches from the * change nothing, so
            // all whitespace is removed. Null input gives the empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 格式化手机号
     */
    public static String formatNumber(String phoneNumber) {
        // The country code is fetched before the argument is checked, so the telephony lookup runs
        // even for empty input.
        String ccode = getCountryCode();
        String number = "";
        if (isValidate((number = phoneNumber))) {
            // Dashes go first, then the leading characters decide. 0086-138... becomes +86138...,
            // 0138... becomes +138..., and 138... with code 86 becomes +86138.... Text already
            // starting with the code digits, such as 86138..., only gains +, and a leading + is
            // kept as is.
            number = number.replace("-", "");
            if (number.startsWith("00"))
                number = "+" + number.substring(2);
            else if (number.startsWith("0"))
                number = "+" + number.substring(1);
            else if (!number.startsWith("+")) {
                if (number.startsWith(ccode)) {
                    number = "+" + number;
                } else {
                    number = "+" + ccode + number;
                }
            }
        } else {
            number = "";
        }

        return number;
    }

    public static String getCountryCode() {
        // COUNTRY_CODE is a local that starts as null, so the branch is always taken and the SIM
        // is queried on each call; nothing is cached.
        String COUNTRY_CODE = null;
        if (COUNTRY_CODE == null || COUNTRY_CODE.length() < 1) {
            TelephonyManager telephonyManager = (TelephonyManager) STApp
                    .getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String cc = telephonyManager.getSimCountryIso() + "";
            if (cc.startsWith("+")) {
                COUNTRY_CODE = cc.substring(1);
            } else if (cc.equalsIgnoreCase("fr")) {
                COUNTRY_CODE = "33";
            } else if (cc.equalsIgnoreCase("cn")) {
                COUNTRY_CODE = "86";
            } else if (cc.equalsIgnoreCase("es")) {
                COUNTRY_CODE = "34";
            } else if (cc.equalsIgnoreCase("fi")) {
                COUNTRY_CODE = "358";
            } else if (cc.equalsIgnoreCase("us")) {
                COUNTRY_CODE = "1";
            } else {
                COUNTRY_CODE = "86";
            }
        }
        return COUNTRY_CODE;
    }

    public static <T> boolean isListValidate(List<T> list) {
        return list != null && list.size() > 0;
    }

    public static <K, V> boolean isMapValidate(Map<K, V> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isValidate(String str) {
        // Only null and length 0 fail. A string of spaces passes, which is why getAlpha also
        // checks the trimmed value.
        return str != null && str.length() > 0;
    }

    /**
     * 获取首字母
     */
    @SuppressLint("DefaultLocale")
    public static String getAlpha(String str) {
        // Returns the first non-blank character upper-cased when it is an ASCII letter, otherwise
        // "#", also for a whitespace-only argument.
        String alpha = "#";
        if (isValidate(str) && isValidate(str.trim())) {
            char firstChar = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(firstChar + "").matches()) {
                alpha = (firstChar + "").toUpperCase();
            }
        }
        return alpha;
    }

    /**
     * 判断2个字符串是否一致
     * compares two String sequences, returnning true if they represent
     * equivalent sequences of characters.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        // do/while(false) acts as a block that each break leaves with result as set. Starting at
        // true covers a == b, both null included.
        boolean result = true;
        do {
            if (a == b) {
                break;
            }
            if (a == null || b == null) {
                result = false;
                break;
            }
            int lengtha = a.length();
            if (lengtha != b.length()) {
                result = false;
                break;
            }
            // Two Strings use String.equals. Any other CharSequence pair, such as a StringBuilder
            // against a String, is compared character by character.
            if ((a instanceof String) && (b instanceof String)) {
                result = a.equals(b);
                break;
            } else {
                for (int i = 0; i < lengtha; i++)
                    if (a.charAt(i) != b.charAt(i)) {
                        result = false;
                        break;
                    }
            }
        } while (false);
        return result;
    }

    public static String uuid() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replaceAll("-", "");
    }

    /**
     * 按长度截取以某个分割符的字符串
     */
    public static String subStringBySplit(String src, String mark, int max) {
        // split treats mark as a regular expression, so "." or "|" need escaping.
        String[] strs = src.split(mark);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        do {
            sb.append(strs[i]);
            i++;
            // The stop test runs before the separator is added, and the separator counts toward
            // max. "a,bb,ccc" with "," and max 3 gives "a、bb": the piece that crosses max is kept
            // whole. An empty src gives "".
            if (sb.length() >= max || i >= strs.length)
                break;
            sb.append("、");
        } while (true);
        return sb.toString();
    }

    /**
     * 获取显示名
     */
    public static String getDisplayName(String localName, String nickName, String phone) {
        String name = phone;
        if (TextUtils.isEmpty(localName)) {
            if (!TextUtils.isEmpty(nickName)) {
                name = nickName;
            }
        } else {
            name = localName;
        }
        return name;
    }

    /**
     * 获取显示名
     */
    public static String getFormatDisplayName(String localName, String nickName, String phone) {
        String name = "";
        if (TextUtils.isEmpty(localName)) {
            if (TextUtils.isEmpty(nickName)) {
                // Unlike getDisplayName, the phone fallback is shortened, and phone must be
                // non-null here because formatPhone2Short hands it to Pattern.matcher.
                name = formatPhone2Short(phone);
            } else {
                name = nickName;
            }
        } else {
            name = localName;
        }
        return name;
    }

    /***
     * 按Id获取字符串的方法
     */
    public static String getString(Context context, int strId) {
        return context.getString(strId);
    }


    public static String formatPhone2Short(String phoneNum) {
        Pattern patterns = Pattern.compile("\\+\\d\\d");
        Matcher matcher = patterns.matcher(phoneNum);
        StringBuffer strBuffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(strBuffer, "");
        }
        String num = matcher.appendTail(strBuffer).toString();

        // First every + plus two digits is stripped. At 7 or more remaining characters the middle
        // is elided, so +8613812345678 gives 138..678; shorter text is returned as is.
        if (num.length() >= 7) {
            StringBuffer result = new StringBuffer(20);
            result.append(num.substring(0, 3))
                    .append("..")
                    .append(num.substring(num.length() - 3, num.length()));
            num = result.toString();
        }

        return num;
    }


    public static String getPhone(String phoneNum) {
        Pattern patterns = Pattern.compile("\\+\\d\\d");
        Matcher matcher = patterns.matcher(phoneNum);
        StringBuffer strBuffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(strBuffer, "");
        }
        return matcher.appendTail(strBuffer).toString();

    }


    private static String FETION_SMS_NUMBER_PREFIXS = "12520";
    private static String MOBILE_NUMBER_PREFIXS_86 = "+86";
    /**
     * 需要从号码中去掉的前缀
     */
    private static String[] MOBILE_NUMBER_PREFIXS = {MOBILE_NUMBER_PREFIXS_86, FETION_SMS_NUMBER_PREFIXS, "12593", "17951"};

    /**
     * 获取原始号码
     */
    public static String clearMobileNumberPrefix(String mobileNumber) {
        if (!TextUtils.isEmpty(mobileNumber)) {
            StringBuffer numberStr = new StringBuffer(mobileNumber);
            // 号码过滤
            int i = 0;
            int len = 0;
            for (; i < MOBILE_NUMBER_PREFIXS.length; i++) {
                // Prefixes are tried in array order and the loop stops at the first hit, so only
                // one prefix is removed: +8612520... loses only +86.
                if (mobileNumber.startsWith(MOBILE_NUMBER_PREFIXS[i])) {
                    numberStr.delete(0, MOBILE_NUMBER_PREFIXS[i].length());
                    break;
                }
            }
            // A number that was only a prefix, such as 12520, leaves an empty buffer and returns
            // null, the same as empty input.
            if (numberStr.length() > 0) {
                len = numberStr.length() - 1;
                for (i = 0; i < len; i++) {
                    if (!Character.isDigit(numberStr.charAt(i))) {
                        numberStr.deleteCharAt(i);
                        // The bound is recomputed after each deletion so it follows the shrinking
                        // buffer, and i steps back to read the character that moved into place.
                        len = numberStr.length() - 1;
                        i--;
                    }
                }
            } else {
                return null;
            }

            return numberStr.toString();
        }
        return null;
    }

}
