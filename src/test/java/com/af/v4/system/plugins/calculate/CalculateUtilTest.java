/*
 * Checks CalculateUtil arithmetic on mixed String and number operands. Without a scale, results
 * are cut down to four decimals rather than rounded; with a scale, they are cut to that scale. The
 * BigDecimal overloads take an explicit RoundingMode instead. The tests also show that operands
 * keep full precision until the result is scaled, and that the deprecated CommonTools methods give
 * the same results.
 */
package com.af.v4.system.plugins.calculate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.jupiter.api.Test;

import com.af.v4.system.plugins.core.CommonTools;

class CalculateUtilTest {

    @Test
    void defaultScaleIsFourDecimalsCutDown() {
        // 1.23456 + 2 = 3.23456, which becomes 3.2345 rather than 3.2346; likewise 5 - 1.00009 =
        // 3.99991 becomes 3.9999.
        assertEquals(new BigDecimal("3.2345"), CalculateUtil.add("1.23456", 2));
        assertEquals(new BigDecimal("3.9999"), CalculateUtil.sub("5", "1.00009"));
        assertEquals(new BigDecimal("3.3333"), CalculateUtil.mul("1.11111", 3));
        // 10 / 3 = 3.3333…, and the division is cut at the fourth decimal.
        assertEquals(new BigDecimal("3.3333"), CalculateUtil.div(10, 3));
    }

    @Test
    void chosenScale() {
        // 1.009 + 1 = 2.009, cut to two places gives 2.00; BigDecimal.equals also compares scale,
        // so "2" would not match here.
        assertEquals(new BigDecimal("2.00"), CalculateUtil.add("1.009", 1, 2));
        assertEquals(new BigDecimal("0.9"), CalculateUtil.sub("1", "0.01", 1));
        assertEquals(new BigDecimal("0.0000012"), CalculateUtil.mul("0.0012", "0.001", 7));
        assertEquals(new BigDecimal("0.666"), CalculateUtil.div(2, 3, 3));
    }

    @Test
    void bigDecimalFormWithRoundingMode() {
        assertEquals(new BigDecimal("3.33"), CalculateUtil.div(new BigDecimal("10"), new BigDecimal("3"), 2, RoundingMode.HALF_UP));
        assertEquals(new BigDecimal("0.67"), CalculateUtil.div(new BigDecimal("2"), new BigDecimal("3"), 2, RoundingMode.HALF_UP));
        // 1.005 × 1 at scale 2 with HALF_UP gives 1.01, where DOWN would give 1.00.
        assertEquals(new BigDecimal("1.01"), CalculateUtil.mul(new BigDecimal("1.005"), BigDecimal.ONE, 2, RoundingMode.HALF_UP));
    }

    @Test
    void operandsAreNotCutBeforeTheChosenScale() {
        // Cutting each operand to four decimals first would turn 0.00001 into 0 and give 0.000000;
        // the result 0.000020 shows the sum is scaled only after adding.
        assertEquals(new BigDecimal("0.000020"), CalculateUtil.add("0.00001", "0.00001", 6));
        assertEquals(new BigDecimal("1.234567"), NumberUtil.commonParse((Object) "1.234567", 6, RoundingMode.DOWN));
        // 1 / 0.00001 = 100000; a divisor cut to four decimals would become zero.
        assertEquals(new BigDecimal("100000.0000"), CalculateUtil.div(1, "0.00001"));
    }

    @Test
    @SuppressWarnings("deprecation")
    void deprecatedCommonToolsDelegate() {
        assertEquals(new BigDecimal("3.2345"), CommonTools.add("1.23456", 2));
        assertEquals(new BigDecimal("0.9"), CommonTools.sub("1", "0.01", 1));
        assertEquals(new BigDecimal("3.3333"), CommonTools.mul("1.11111", 3));
        assertEquals(new BigDecimal("0.666"), CommonTools.div(2, 3, 3));
        assertTrue(CommonTools.isNumeric("-1.5"));
        assertFalse(CommonTools.isNumeric("1.5x"));
    }
}
