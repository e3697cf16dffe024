/*
 * Checks ChineseSpelling one character at a time, joining the spellings into full pinyin and
 * taking the first letter of each for the initials.
 */
package com.welnera.library.math;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseSpellingTest {

    /** Spells a name character by character, as CustomerSearchActivity does: {full, initials}. */
    private static String[] spell(String name) {
        String all = "";
        String first = "";
        for (int i = 0; i < name.length(); i++) {
            String spelling = ChineseSpelling.getInstance().getSpelling(name.substring(i, i + 1));
            all += spelling;
            // Each character adds its own first letter, so Amy contributes A, m and y.
            first += spelling.substring(0, 1);
        }
        return new String[]{all, first};
    }

    @Test
    public void fullPinyinAndInitials() {
        assertEquals("zhangsan", spell("张三")[0]);
        assertEquals("zs", spell("张三")[1]);
        // 吕 is spelled with v for ü.
        assertEquals("lvxiaoming", spell("吕小明")[0]);
        assertEquals("xm", spell("小明")[1]);
        // Other characters are kept as they are.
        assertEquals("wangAmy2", spell("王Amy2")[0]);
        assertEquals("wAmy2", spell("王Amy2")[1]);
    }
}
