package com.af.v4.system.plugins.calculate;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @desc 基础数据类型计算
 **/

public class NumberUtil {

    private final static Logger log = LoggerFactory.getLogger(NumberUtil.class);

    /**
     * 默认保留小数点后4位
     */
    final static int SCALE_NUM = 4;

    /**
     * 默认向下取整
     */
    private static final RoundingMode DOWN = RoundingMode.DOWN;

    /**
     * 检验字符串是否为数字
     *
     * @param str 待检验字符串
     */
    public static boolean isNumeric(String str) {
        try {
            // Anything the BigDecimal string constructor accepts counts as numeric, including a
            // sign or exponent form such as "1E3". Null throws inside the try and so yields false.
            new BigDecimal(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 获取 BigDecimal 对象
     *
     * @param bigDecimal 待转换对象
     * @return BigDecimal 对象
     */
    public static BigDecimal getBigDecimal(Object bigDecimal) {
        return getBigDecimal(bigDecimal, SCALE_NUM, DOWN);
    }

    /**
     * 获取 BigDecimal 对象
     *
     * @param bigDecimal 待转换对象
     * @param scaleNum   尾数位数
     * @return BigDecimal 对象
     */
    public static BigDecimal getBigDecimal(Object bigDecimal, int scaleNum, RoundingMode mode) {
        return commonParse(parseBigDecimal(bigDecimal), scaleNum, mode);
    }

    /**
     * 将其他类型数值转换为 BigDecimal 类型
     *
     * @param value 待转换数值
     * @return 转换后的数值
     */
    public static BigDecimal parseBigDecimal(Object value) {
        try {
            // Going through String.valueOf keeps a Double's printed digits, so 0.1 becomes 0.1
            // rather than its binary expansion. Null becomes "null", which fails to parse.
            return new BigDecimal(String.valueOf(value));
        } catch (Exception e) {
            log.error("数据转换异常, 请检查参数");
            // Failure is reported by returning null, not by throwing. Every arithmetic and
            // commonParse path then dereferences that result.
            return null;
        }
    }

    /**
     * 通用处理-设置尾数长度4、向下取整
     *
     * @param bigDecimal 待处理数值
     * @return 处理结果
     */
    public static BigDecimal commonParse(Object bigDecimal) {
        return commonParse(bigDecimal, SCALE_NUM, DOWN);
    }

    /**
     * 通用处理-设置尾数长度4、向下取整
     *
     * @param bigDecimal 待处理数值
     * @return 处理结果
     */
    public static BigDecimal commonParse(BigDecimal bigDecimal) {
        return commonParse(bigDecimal, SCALE_NUM, DOWN);
    }

    /**
     * 通用处理-设置尾数长度
     *
     * @param bigDecimal 待处理数值
     * @param scaleNum   尾数长度
     * @param mode       舍入模式
     * @return 处理结果
     */
    public static BigDecimal commonParse(Object bigDecimal, int scaleNum, RoundingMode mode) {
        return commonParse(parseBigDecimal(bigDecimal), scaleNum, mode);
    }

    /**
     * 通用处理-设置尾数长度
     *
     * @param bigDecimal 待处理数值
     * @param scaleNum   尾数长度
     * @param mode       舍入模式
     * @return 处理结果
     */
    public static BigDecimal commonParse(BigDecimal bigDecimal, int scaleNum, RoundingMode mode) {
        // A scale of zero is allowed and truncates to an integer under DOWN, so 2.9 gives 2.
        if (scaleNum < 0) {
            throw new IllegalArgumentException("有效位数不能小于 0 ");
        }

        // setScale also pads, so 1.5 at scale 4 becomes 1.5000.
        return bigDecimal.setScale(scaleNum, mode);
    }

    /**
     * @param bigDecimal 待处理数值
     * @desc 通用处理-向上取整
     **/
    public static BigDecimal ceil(BigDecimal bigDecimal) {
        return ceil(bigDecimal, SCALE_NUM);
    }

    public static BigDecimal ceil(BigDecimal bigDecimal, Integer scale) {
        // CEILING rounds toward positive infinity: 1.00001 gives 1.0001, and -1.00009 gives
        // -1.0000.
        return commonParse(bigDecimal, scale, RoundingMode.CEILING);
    }

    /**
     * @param bigDecimal 待处理数值
     * @desc 通用处理-四舍五入
     **/
    public static BigDecimal round(BigDecimal bigDecimal) {
        return round(bigDecimal, SCALE_NUM);
    }

    public static BigDecimal round(BigDecimal bigDecimal, Integer scale) {
        // HALF_UP rounds a trailing 5 away from zero: 1.23445 gives 1.2345, and -1.23445 gives
        // -1.2345.
        return commonParse(bigDecimal, scale, RoundingMode.HALF_UP);
    }

}
