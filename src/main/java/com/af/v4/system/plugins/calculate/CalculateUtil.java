package com.af.v4.system.plugins.calculate;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc 浮点数计算
 **/

public final class CalculateUtil {

    private final static Logger log = LoggerFactory.getLogger(CalculateUtil.class);

    /**
     * 加法
     *
     * @param addOne     加数
     * @param addAnother 加数
     * @return 和
     */
    public static BigDecimal add(Object addOne, Object addAnother) {
        // The Object overloads default to 4 decimal places with RoundingMode.DOWN, which truncates
        // toward zero. For example, 1.23456 gives 1.2345 and -1.23456 gives -1.2345.
        return add(addOne, addAnother, NumberUtil.SCALE_NUM);
    }

    /**
     * 加法
     *
     * @param addOne     加数
     * @param addAnother 加数
     * @return 和
     */
    public static BigDecimal add(Object addOne, Object addAnother, Integer scaleNum) {
        // parseBigDecimal returns null for text it cannot parse, so such an operand ends in a
        // NullPointerException in the BigDecimal overload. A null scaleNum fails when it is
        // unboxed to int.
        return CalculateUtil.add(NumberUtil.parseBigDecimal(addOne), NumberUtil.parseBigDecimal(addAnother), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 加法
     *
     * @param addOne     加数
     * @param addAnother 加数
     * @return 和
     */
    public static BigDecimal add(BigDecimal addOne, BigDecimal addAnother) {
        return CalculateUtil.add(addOne, addAnother, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 加法
     *
     * @param addOne     加数
     * @param addAnother 加数
     * @param scaleNum   尾数位数, 如果值为4, 则表示小数点后4位
     * @param mode       舍入模式
     * @return 和
     */
    public static BigDecimal add(BigDecimal addOne, BigDecimal addAnother, int scaleNum, RoundingMode mode) {
        // The sum stays exact until setScale, so rounding happens only once: 1.00009 + 0.00001
        // gives 1.0001. commonParse rejects a negative scaleNum.
        return NumberUtil.commonParse(addOne.add(addAnother), scaleNum, mode);
    }

    /**
     * 减法
     *
     * @param minuend    被减数
     * @param subtrahend 减数
     * @return 差
     */
    public static BigDecimal sub(Object minuend, Object subtrahend) {
        return sub(minuend, subtrahend, NumberUtil.SCALE_NUM);
    }

    /**
     * 减法
     *
     * @param minuend    被减数
     * @param subtrahend 减数
     * @return 差
     */
    public static BigDecimal sub(Object minuend, Object subtrahend, Integer scaleNum) {
        return CalculateUtil.sub(NumberUtil.parseBigDecimal(minuend), NumberUtil.parseBigDecimal(subtrahend), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 减法
     *
     * @param minuend    被减数
     * @param subtrahend 减数
     * @return 差
     */
    public static BigDecimal sub(BigDecimal minuend, BigDecimal subtrahend) {
        return CalculateUtil.sub(minuend, subtrahend, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 减法
     *
     * @param minuend    被减数
     * @param subtrahend 减数
     * @param scaleNum   尾数位数, 如果值为4, 则表示小数点后4位
     * @param mode       舍入模式
     * @return 差
     */
    public static BigDecimal sub(BigDecimal minuend, BigDecimal subtrahend, int scaleNum, RoundingMode mode) {
        // DOWN moves negative differences toward zero: 1 - 2.23456 is -1.23456, which becomes
        // -1.2345.
        return NumberUtil.commonParse(minuend.subtract(subtrahend), scaleNum, mode);
    }

    /**
     * 乘法
     *
     * @param multiplierOne     乘数1
     * @param multiplierAnother 乘数2
     * @return 乘积
     */
    public static BigDecimal mul(Object multiplierOne, Object multiplierAnother) {
        return mul(multiplierOne, multiplierAnother, NumberUtil.SCALE_NUM);
    }

    /**
     * 乘法
     *
     * @param multiplierOne     乘数1
     * @param multiplierAnother 乘数2
     * @return 乘积
     */
    public static BigDecimal mul(Object multiplierOne, Object multiplierAnother, Integer scaleNum) {
        return CalculateUtil.mul(NumberUtil.parseBigDecimal(multiplierOne), NumberUtil.parseBigDecimal(multiplierAnother), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 乘法
     *
     * @param multiplierOne     乘数1
     * @param multiplierAnother 乘数2
     * @return 乘积
     */
    public static BigDecimal mul(BigDecimal multiplierOne, BigDecimal multiplierAnother) {
        return CalculateUtil.mul(multiplierOne, multiplierAnother, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 乘法
     *
     * @param multiplierOne     乘数1
     * @param multiplierAnother 乘数2
     * @param scaleNum          尾数位数, 如果值为4, 则表示小数点后4位
     * @param mode              舍入模式
     * @return 乘积
     */
    public static BigDecimal mul(BigDecimal multiplierOne, BigDecimal multiplierAnother, int scaleNum, RoundingMode mode) {
        // The exact product carries the sum of both scales, for example 1.25 × 0.333 = 0.41625,
        // which is then cut to 0.4162.
        return NumberUtil.commonParse(multiplierOne.multiply(multiplierAnother), scaleNum, mode);
    }

    /**
     * 除法
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 商
     */
    public static BigDecimal div(Object dividend, Object divisor) {
        return div(dividend, divisor, NumberUtil.SCALE_NUM);
    }

    /**
     * 除法
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 商
     */
    public static BigDecimal div(Object dividend, Object divisor, Integer scaleNum) {
        return CalculateUtil.div(NumberUtil.parseBigDecimal(dividend), NumberUtil.parseBigDecimal(divisor), scaleNum, RoundingMode.DOWN);
    }

    /**
     * 除法
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 商
     */
    public static BigDecimal div(BigDecimal dividend, BigDecimal divisor) {
        return CalculateUtil.div(dividend, divisor, NumberUtil.SCALE_NUM, RoundingMode.DOWN);
    }

    /**
     * 除法
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @param scaleNum 尾数位数, 如果值为4, 则表示小数点后4位
     * @param mode     舍入模式
     * @return 商
     */
    public static BigDecimal div(BigDecimal dividend, BigDecimal divisor, int scaleNum, RoundingMode mode) {
        // The quotient is rounded inside divide itself, not through commonParse, so a
        // non-terminating quotient never raises ArithmeticException: 2 / 3 gives 0.6666. A zero
        // divisor throws ArithmeticException. A negative scaleNum is not checked on this path.
        return dividend.divide(divisor, scaleNum, mode);
    }

}
