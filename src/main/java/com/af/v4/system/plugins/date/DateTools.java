package com.af.v4.system.plugins.date;

import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * @desc 时间处理工具类
 **/

public class DateTools {

    /**
     * 获取当前时间
     *
     * @return Date类型
     */
    public static Date getNow() {
        // Returns Hutool's DateTime, a mutable subclass of Date.
        return DateUtil.date();
    }

    /**
     * 获取当前时间
     *
     * @return String类型(yyyy-MM-dd HH:mm:ss)
     */
    public static String getNow2() {
        return DateUtil.now();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前时间
     *
     * @param format 时间格式(yyyy-MM-dd HH:mm:ss)
     * @return String类型, 根据 format 格式化处理
     */
    public static String getNow(String format) {
        return DateUtil.date().toString(format);
    }

    /**
     * 获取当前年份
     */
    public static String getNowYear() {
        return String.valueOf(DateUtil.thisYear());
    }

    /**
     * 获取当前月份
     */
    public static String getNowMonth() {
        return String.valueOf(getNowMonthAsInt());
    }

    public static int getNowMonthAsInt() {
        // DateUtil.thisMonth counts January as 0, so adding 1 gives 1 to 12.
        return DateUtil.thisMonth() + 1;
    }

    /**
     * 获取当前日期
     */
    public static String getNowDay() {
        return String.valueOf(DateUtil.thisDayOfMonth());
    }

    public static String getNowDayOfWeek() {
        // thisDayOfWeek follows Calendar, with Sunday 1 through Saturday 7. Shifting down by one
        // and mapping Sunday's 0 to 7 gives Monday 1 through Sunday 7.
        int value = DateUtil.thisDayOfWeek() - 1;
        if (value == 0) {
            value = 7;
        }
        return String.valueOf(value);
    }

    /**
     * 获取月份
     */
    public static int getMonth(String date) {
        // month() is 0-based like Calendar, hence the +1.
        return DateUtil.parse(date).month() + 1;
    }

    /**
     * 获取日期
     */
    public static int getDate(String date) {
        return DateUtil.parse(date).dayOfMonth();
    }

    /**
     * 获取指定日期的 年月
     */
    public static String getYearMonth(String date) {
        // SIMPLE_MONTH_FORMAT prints year and month with no separator (yyyyMM).
        return DateUtil.parse(date).toString(DatePattern.SIMPLE_MONTH_FORMAT);
    }

    /**
     * @param datetime 日期时间
     * @desc 日期转换
     **/
    public static String format(String datetime, String format) {
        // DateUtil.parse detects the input pattern itself, and text it cannot recognise throws.
        return DateUtil.parse(datetime).toString(format);
    }

    public static String formatDateTime(String datetime) {
        return format(datetime, "yyyyMMddHHmmss");
    }

    /**
     * 格式时间
     */
    public static String formatDateTime(String dateStr, String format) {
        // Parses with the given pattern and prints in Hutool's default yyyy-MM-dd HH:mm:ss form.
        return DateUtil.parse(dateStr, format).toString();
    }

    /**
     * 指定日期转换
     */
    public static String formatDateTime(String dateStr, String format, String newFormat) {
        return DateUtil.parse(dateStr, format).toString(newFormat);
    }

    /**
     * 比较日期
     */
    public static boolean compareDate(String dateStr1, String dateStr2) {
        // True when the first date is later than or equal to the second.
        return DateUtil.compare(DateUtil.parse(dateStr1), DateUtil.parse(dateStr2)) >= 0;
    }

    /**
     * 比较日期
     */
    public static boolean compareFormatDate(String dateStr1, String dateStr2, String formatStr) {
        return DateUtil.compare(DateUtil.parse(dateStr1, formatStr), DateUtil.parse(dateStr2, formatStr)) >= 0;
    }

    /**
     * 获取起始时间
     *
     * @param date   一般为当前时间
     * @param type   day / month / year
     * @param format 时间格式(yyyy-MM-dd HH:mm:ss)
     * @return String类型
     */
    public static String getStartDate(String date, String type, String format) {
        // A blank date or type is rejected. Any type other than month or year (case-insensitive)
        // is treated as day.
        if (!StrUtil.isBlank(date) && !StrUtil.isBlank(type)) {
            DateTime dateTime = DateUtil.parse(date);
            if ("month".equalsIgnoreCase(type)) {
                return DateUtil.beginOfMonth(dateTime).toString(format);
            } else if ("year".equalsIgnoreCase(type)) {
                return DateUtil.beginOfYear(dateTime).toString(format);
            } else {
                return DateUtil.beginOfDay(dateTime).toString(format);
            }
        } else {
            throw new RuntimeException("获取开始时间: 您所传的参数有误，请检查参数是否正确！！");
        }
    }

    /**
     * 获取起始时间
     *
     * @param date 一般为当前时间
     * @param type day / month / year
     * @return String类型(例: 19700101000000)
     */
    public static String getStartDate(String date, String type) {
        return getStartDate(date, type, "yyyyMMddHHmmss");
    }

    /**
     * 获取最后时间
     *
     * @param date   一般为当前时间
     * @param type   day / month / year
     * @param format 时间格式(yyyy-MM-dd HH:mm:ss)
     * @return String类型
     */
    public static String getEndDate(String date, String type, String format) {
        if (!StrUtil.isBlank(date) && !StrUtil.isBlank(type)) {
            DateTime dateTime = DateUtil.parse(date);
            if ("month".equalsIgnoreCase(type)) {
                return DateUtil.endOfMonth(dateTime).toString(format);
            } else if ("year".equalsIgnoreCase(type)) {
                return DateUtil.endOfYear(dateTime).toString(format);
            } else {
                return DateUtil.endOfDay(dateTime).toString(format);
            }
        } else {
            throw new RuntimeException("获取最后时间: 您所传的参数有误，请检查参数是否正确！！");
        }
    }

    /**
     * 获取最后时间
     *
     * @param date 一般为当前时间
     * @param type day / month / year
     * @return String类型(例: 19700101235959)
     */
    public static String getEndDate(String date, String type) {
        return getEndDate(date, type, "yyyyMMddHHmmss");
    }

    /**
     * 获取阶梯表具体日期
     *
     * @param start    阶梯开始日期
     * @param cycle    阶梯周期
     * @param handDate 当前手动抄表时间
     */
    public static String getStairStartDate(String start, Object cycle, String handDate) throws Exception {
        // Only null or empty text is rejected here; whitespace-only text passes these checks.
        if ("".equals(start) || start == null) {
            throw new Exception("阶梯开始时间不能为空!!");
        } else if (cycle == null) {
            throw new Exception("阶梯周期不能为空!!");
        } else if ("".equals(handDate) || handDate == null) {
            throw new Exception("抄表时间不能为空!!");
        } else {
            // 原先阶梯开始时间
            Calendar now = Calendar.getInstance();
            // Text longer than five characters is read as yyyy-MM-dd and cut to its MM-dd part, so
            // it needs at least ten characters. Shorter text is taken to be MM-dd already.
            if (start.length() > 5) {
                start = start.substring(5, 10);
            }
            // 阶梯初始化月份
            String[] dataBegin = start.split("-");
            // dataBegin[0] is the starting month and dataBegin[1] the starting day.
            int tb = Integer.parseInt(dataBegin[0]);
            // 当前抄表月份时间
            int tn = getMonth(handDate);
            // The result year comes from the current clock, not from handDate. It steps back
            // exactly one year for any earlier handDate, however many years earlier it is.
            if (isLastYear(handDate)) {
                // 不是本年, 时间+-后所需要设定的年份
                now.set(Calendar.YEAR, now.get(Calendar.YEAR) - 1);
            } else {
                now.set(Calendar.YEAR, now.get(Calendar.YEAR));
            }
            // 设置月份为抄表月份
            now.set(Calendar.MONTH, tn - 1);
            // 设置日期为阶梯开始日
            now.set(Calendar.DATE, Integer.parseInt(dataBegin[1]));
            // 向后差值(防止从大减小, 所以算向前的加法)
            int diff = (tn + (12 - tb)) % Integer.parseInt(cycle.toString());
            // 获取开始日期, 如果当前月抄表, 但是时间在抄表之前, 则不用补算一个周期了
            boolean status = (getDate(handDate) - Integer.parseInt(dataBegin[1])) < 0;
            // diff is how many months handDate's month lies past the last cycle boundary. With
            // start month 3, day 15 and cycle 2, a month-7 handDate gives (7 + 9) % 2 = 0 and a
            // month-6 one gives 1. cycle must parse as an int, and 0 makes the remainder throw
            // ArithmeticException.
            if (status) {
                // The day only matters when the remainder is 0. A handDate before the start day
                // steps back a whole cycle (month 7, day 10 gives month 5, day 15), while one on
                // or after it stays in the same month (day 20 gives month 7, day 15). Any other
                // remainder steps back that many months.
                diff = diff == 0 ? (diff - Integer.parseInt(cycle.toString())) : -diff;
            } else {
                // 减去向前差值
                diff = -diff;
            }
            // 进行时间加减
            now.add(Calendar.MONTH, diff);
            // 返回正确的时间格式
            return DateUtil.format(now.getTime(), DatePattern.NORM_DATE_FORMAT);
        }

    }

    /**
     * 当前时间判断是否是本年, 返回true为上一年数据
     *
     * @param sTime 时间
     */
    private static boolean isLastYear(String sTime) {
        // Only the year numbers are compared, against the current clock.
        return DateUtil.parse(sTime).year() < DateUtil.date().year();
    }


    /**
     * 计算时间差
     *
     * @param type 时间单位(year:年, month:月, date:日, hour:时, minute:分, second:秒)
     * @param diff 差数
     * @return 计算差后的给定格式日期
     */
    public static String getDiffDate(String type, String diff, String format) {
        DateTime dateTime = DateUtil.date();
        return getDelayDate(dateTime, type, diff, format);
    }

    /**
     * 计算时间差
     *
     * @param type 计算类型(year:年, month:月, date:日, hour:时, minute:分, second:秒)
     * @param diff 时间描述
     * @return 计算差后的“yyyyMMddHHmmss”
     */
    public static String getDelayDate(String date, String type, String diff) {
        DateTime dateTime = DateUtil.parse(date);
        return getDelayDate(dateTime, type, diff, "yyyyMMddHHmmss");
    }

    /**
     * 计算时间差
     *
     * @param date1 时间1(yyyy-MM-dd HH:mm:ss)
     * @param date2 时间2(yyyy-MM-dd HH:mm:ss)
     * @return 相差的毫秒值
     */
    public static String getDateBetween(String date1, String date2) {
        return String.valueOf(DateUtil.betweenMs(DateUtil.parse(date1), DateUtil.parse(date2)));
    }

    /**
     * 计算两个日期相差的天数
     * <p>
     * true的意思是, 先将传入的两个日期取当天的开始时间再进行计算
     * </p>
     *
     * @param date1       时间1(yyyy-MM-dd HH:mm:ss)
     * @param date2       时间2(yyyy-MM-dd HH:mm:ss)
     * @param isThenBegin 是否取传入日期当天的开始时间
     * @return 相差的天数
     */
    public static String getDateDayBetween(String date1, String date2, Boolean isThenBegin) {
        // With isThenBegin true, both times are first cut to the start of their day, so 23:00 on
        // one day and 01:00 the next count as 1 day. With false they count as 0, being only 2
        // hours apart. A null Boolean fails when it is unboxed.
        return String.valueOf(DateUtil.betweenDay(DateUtil.parse(date1), DateUtil.parse(date2), isThenBegin));
    }

    /**
     * 计算时间差
     *
     * @param dateTime 时间对象
     * @param type     计算类型(year:年, month:月, date:日, hour:时, minute:分, second:秒)
     * @param diff     偏移差值
     * @param format   返回类型
     * @return 计算差后的给定格式日期
     */
    private static String getDelayDate(DateTime dateTime, String type, String diff, String format) {
        // type is matched case-insensitively, and DATE means days. diff must parse as an int, or a
        // NumberFormatException follows. A null type throws NullPointerException.
        switch (type.toUpperCase()) {
            case "YEAR":
                dateTime.offset(DateField.YEAR, Integer.parseInt(diff));
                break;
            case "MONTH":
                dateTime.offset(DateField.MONTH, Integer.parseInt(diff));
                break;
            case "DATE":
                dateTime.offset(DateField.DAY_OF_MONTH, Integer.parseInt(diff));
                break;
            case "HOUR":
                dateTime.offset(DateField.HOUR, Integer.parseInt(diff));
                break;
            case "MINUTE":
                dateTime.offset(DateField.MINUTE, Integer.parseInt(diff));
                break;
            case "SECOND":
                dateTime.offset(DateField.SECOND, Integer.parseInt(diff));
                break;
            default:
                throw new RuntimeException("不支持的日期类型！可选值(YEAR,MONTH,DATE,HOUR,MINUTE,SECOND)");
        }
        // offset has shifted dateTime in place, because Hutool's DateTime is mutable by default.
        // Both callers pass a freshly created object.
        return dateTime.toString(format);
    }
}
