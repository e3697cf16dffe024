/*
 * Rounds decimal number strings half up with BigDecimal, so ties go away from zero: "-2.5" gives
 * -3.
 */
package com.welnera.library.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringMath {

    /** Rounds a number string half up to a whole number: "12.5" gives 13. */
    public static int fourRemoveFiveAdd(String s) {
        // Text that is not a number throws NumberFormatException, and a result beyond int range
        // keeps only its low 32 bits.
        return new BigDecimal(s).setScale(0, RoundingMode.HALF_UP).intValue();
    }

    /** Rounds a number string half up to one decimal: "12.45" gives "12.5", "12" gives "12.0". */
    public static String fourRemoveFiveAdd1(String s) {
        return new BigDecimal(s).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
