/*
 * Checks NumberUtil parsing and rounding. isNumeric accepts exponent notation, and parseBigDecimal
 * returns null for text that is not a number. getBigDecimal and commonParse cut to four decimals
 * by default, and commonParse refuses a negative scale. ceil rounds toward positive infinity, and
 * round rounds half up.
 */
package com.af.v4.system.plugins.calculate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

class NumberUtilTest {

    @Test
    void numericCheckAndConversion() {
        assertTrue(NumberUtil.isNumeric("1.5e3"));
        assertFalse(NumberUtil.isNumeric("12a"));
        assertEquals(new BigDecimal("1.23456"), NumberUtil.parseBigDecimal("1.23456"));
        assertNull(NumberUtil.parseBigDecimal("abc"));
        assertEquals(new BigDecimal("1.2345"), NumberUtil.getBigDecimal(1.23456));
        // 1.23459 becomes 1.2345, so the default is a cut and not a round.
        assertEquals(new BigDecimal("1.2345"), NumberUtil.commonParse((Object) "1.23459"));
    }

    @Test
    void negativeScaleIsRefused() {
        assertThrows(IllegalArgumentException.class, () -> NumberUtil.commonParse(BigDecimal.ONE, -1, RoundingMode.DOWN));
    }

    @Test
    void ceilAndRound() {
        assertEquals(new BigDecimal("1.0001"), NumberUtil.ceil(new BigDecimal("1.00001")));
        // Ceiling moves toward positive infinity, so -1.00001 becomes -1.0000, not -1.0001.
        assertEquals(new BigDecimal("-1.0000"), NumberUtil.ceil(new BigDecimal("-1.00001")));
        // 1.23455 has 5 in the fifth place and rounds half up to 1.2346; with scale 1, 1.249 gives
        // 1.2.
        assertEquals(new BigDecimal("1.2346"), NumberUtil.round(new BigDecimal("1.23455")));
        assertEquals(new BigDecimal("1.2"), NumberUtil.round(new BigDecimal("1.249"), 1));
    }
}
