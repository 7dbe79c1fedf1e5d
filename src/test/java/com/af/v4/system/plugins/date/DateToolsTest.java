/*
 * Checks DateTools in two ways. The current-time getters are compared with LocalDate.now(). Fixed
 * dates test parsing, formatting, comparison, period start and end, tier-cycle start dates,
 * offsets and differences. Several methods return the compact yyyyMMddHHmmss form unless an output
 * pattern is given. Invalid input such as empty dates, blank units or unknown units ends in an
 * exception rather than a default value.
 */
package com.af.v4.system.plugins.date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class DateToolsTest {

    @Test
    void currentTime() {
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), DateTools.getNow("yyyy-MM-dd"));
        assertEquals(today.getMonthValue(), DateTools.getNowMonthAsInt());
        // The day of week comes back as a string of DayOfWeek.getValue(), where Monday is "1" and
        // Sunday is "7".
        assertEquals(String.valueOf(today.getDayOfWeek().getValue()), DateTools.getNowDayOfWeek());
    }

    @Test
    void parseFormatAndCompare() {
        assertEquals(3, DateTools.getMonth("2024-03-15"));
        assertEquals(15, DateTools.getDate("2024-03-15"));
        assertEquals("202403", DateTools.getYearMonth("2024-03-15"));
        assertEquals("2024/03/15", DateTools.format("2024-03-15 10:20:30", "yyyy/MM/dd"));
        assertEquals("20240315102030", DateTools.formatDateTime("2024-03-15 10:20:30"));
        // The input is parsed with the given pattern and written as yyyy-MM-dd HH:mm:ss; the time
        // is zero because the input has none.
        assertEquals("2024-03-15 00:00:00", DateTools.formatDateTime("15/03/2024", "dd/MM/yyyy"));
        assertEquals("2024-03", DateTools.formatDateTime("15/03/2024", "dd/MM/yyyy", "yyyy-MM"));
        // compareDate is true only when the first date is later than the second.
        assertTrue(DateTools.compareDate("2024-03-15", "2024-03-14"));
        assertFalse(DateTools.compareDate("2024-03-14", "2024-03-15"));
        assertTrue(DateTools.compareFormatDate("15/03/2024", "14/03/2024", "dd/MM/yyyy"));
        assertFalse(DateTools.compareFormatDate("14/03/2024", "15/03/2024", "dd/MM/yyyy"));
    }

    @Test
    void startAndEndOfDayMonthYear() {
        String date = "2024-02-15 10:20:30";
        assertEquals("20240215000000", DateTools.getStartDate(date, "day"));
        assertEquals("20240201000000", DateTools.getStartDate(date, "month"));
        assertEquals("2024-01-01", DateTools.getStartDate(date, "year", "yyyy-MM-dd"));
        assertEquals("20240215235959", DateTools.getEndDate(date, "day"));
        // 2024 is a leap year, so the end of February is the 29th at 23:59:59.
        assertEquals("20240229235959", DateTools.getEndDate(date, "month"));
        assertEquals("20241231235959", DateTools.getEndDate(date, "year"));
        // An empty date fails, and a blank unit fails too, rather than falling back to a default.
        assertThrows(RuntimeException.class, () -> DateTools.getStartDate("", "day"));
        assertThrows(RuntimeException.class, () -> DateTools.getEndDate(date, " "));
    }

    @Test
    void stairStartDate() throws Exception {
        LocalDate today = LocalDate.now();
        // A 12-month cycle starting on 01-01, read on today's date, starts on January 1 of this
        // year.
        assertEquals(today.getYear() + "-01-01", DateTools.getStairStartDate("01-01", 12, today.toString()));
        // 抄表日期不在本月: 按抄表日期的月份和日计算, 抄表日在阶梯开始日之前则退回上一个周期
        LocalDate hand = today.minusMonths(2);
        // The day of 20 is on or after the start day 15, so the cycle starts on the 15th of that
        // month.
        assertEquals(hand.withDayOfMonth(15).toString(), DateTools.getStairStartDate("01-15", 1, hand.withDayOfMonth(20).toString()));
        // The day of 10 falls before the 15th, so the start steps back one 1-month cycle to the
        // 15th of the month before.
        assertEquals(hand.minusMonths(1).withDayOfMonth(15).toString(), DateTools.getStairStartDate("01-15", 1, hand.withDayOfMonth(10).toString()));
        // An empty start day, a null cycle length and an empty date each throw.
        assertThrows(Exception.class, () -> DateTools.getStairStartDate("", 12, today.toString()));
        assertThrows(Exception.class, () -> DateTools.getStairStartDate("01-01", null, today.toString()));
        assertThrows(Exception.class, () -> DateTools.getStairStartDate("01-01", 12, ""));
    }

    @Test
    void offsetsAndDifferences() {
        // Adding one month to January 31 gives February 29 in 2024, and a date-only input starts
        // at midnight.
        assertEquals("20240229000000", DateTools.getDelayDate("2024-01-31", "month", "1"));
        // One second before 2024-01-01 00:00:00 crosses into the previous year.
        assertEquals("20231231235959", DateTools.getDelayDate("2024-01-01 00:00:00", "second", "-1"));
        assertThrows(RuntimeException.class, () -> DateTools.getDelayDate("2024-01-31", "week", "1"));
        // The difference comes back in milliseconds as a string: 1.5 seconds gives "1500".
        assertEquals("1500", DateTools.getDateBetween("2024-01-01 00:00:00.000", "2024-01-01 00:00:01.500"));
        // From 23:00 on the 1st to 01:00 on the 3rd is 26 hours. true gives 2, the gap between the
        // dates, and false gives 1, one full 24-hour span.
        assertEquals("2", DateTools.getDateDayBetween("2024-01-01 23:00:00", "2024-01-03 01:00:00", true));
        assertEquals("1", DateTools.getDateDayBetween("2024-01-01 23:00:00", "2024-01-03 01:00:00", false));
    }
}
