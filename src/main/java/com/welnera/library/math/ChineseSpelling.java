/*
 * Converts a string to pinyin one char at a time through a single shared pinyin4j output format,
 * joining the syllables with no separator.
 */
package com.welnera.library.math;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese characters in lower-case pinyin without tones ("ü" as "v"). A character with
 * several readings takes its first one; other characters are kept as they are.
 */
public class ChineseSpelling {
    /**
     * Created lazily by getInstance; the class-level lock makes concurrent first calls share one
     * object.
     */
    private static ChineseSpelling instance;

    /**
     * Configured only in the constructor and afterwards only read by getSpelling.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private ChineseSpelling() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized ChineseSpelling getInstance() {
        if (instance == null) {
            instance = new ChineseSpelling();
        }
        return instance;
    }

    public String getSpelling(String chs) {
        StringBuilder result = new StringBuilder();
        // Works on UTF-16 chars, so a null chs throws NullPointerException and a character outside
        // the BMP is copied as its two unchanged surrogates.
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            String[] spellings = null;
            try {
                // pinyin4j returns null for a char with no pinyin, such as a Latin letter or
                // digit, which is then appended as it is.
                spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // On this exception spellings stays null, so the character falls through to the
                // unchanged branch.
                e.printStackTrace();
            }
            if (spellings != null && spellings.length > 0) {
                result.append(spellings[0]);
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }
}
