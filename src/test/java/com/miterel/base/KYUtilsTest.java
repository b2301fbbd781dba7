/*
 * Pins KYUtils date, duration, countdown, money and bit-flag conversions to exact strings and
 * numbers, so any format change fails here.
 */
package com.miterel.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 日期、时长、金额等格式：选择器、约会和拍卖界面靠它们互相转换 */
@RunWith(RobolectricTestRunner.class)
public class KYUtilsTest {

	@Test
	public void pickerDateAndTimeRoundTrip() {
		long time = KYUtils.parseToMillionSeconds("2024-05-01", "09:00");
		assertEquals("2024-05-01", KYUtils.parseToMyDate(time));
		assertEquals("2024-05-01 09:00", KYUtils.parseToMyTime(time, true));
		assertEquals("09:00", KYUtils.parseToMyTime(time, false));
		// A date alone gives that day's midnight: the combined time minus the 9 hours of 09:00.
		assertEquals(time - 9 * 3600 * 1000L, KYUtils.parseToMillionSeconds_onlyDate("2024-05-01"));
		// Slashes do not parse, and 0 is the failure value.
		assertEquals(0, KYUtils.parseToMillionSeconds("2024/05/01", "09:00"));
	}

	@Test
	public void eventTimeWithDuration() {
		long time = KYUtils.parseToMillionSeconds("2024-05-01", "09:00");
		long ninetyMinutes = 90 * 60 * 1000L;
		assertArrayEquals(new String[] { "2024-05-01", "09:00-10:30" },
				KYUtils.parseToDateAndTime(time, ninetyMinutes));
		assertEquals("2024-05-01 09:00-10:30", KYUtils.parseToTime(time, ninetyMinutes));
	}

	@Test
	public void remainingTimeSplitsIntoDayHourMinuteSecond() {
		// 25 h 2 min 3 s is one whole day with 1 h left over, and every part is two digits.
		long millis = ((24 + 1) * 3600 + 2 * 60 + 3) * 1000L;
		assertArrayEquals(new String[] { "01", "01", "02", "03" }, KYUtils.parseToMyTimes(millis));
	}

	@Test
	public void moneyAndRates() {
		assertEquals("1234.50", KYUtils.numberFormat.format(1234.5));
		assertEquals("0.00", KYUtils.numberFormat.format(0));
		// Zero for both inputs yields 50.
		assertEquals(50, KYUtils.caculatePositiveRate(0, 0));
		assertEquals(33, KYUtils.caculatePositiveRate(1, 2));
		// A delta of 0 demands an exact match, so the result must be rounded to two places, upward
		// in this case.
		assertEquals(0.67, KYUtils.getDecimal(0.666), 0);
		// Large counts are shown in units of 万 with one decimal, so 123456 becomes 12.3; counts up
		// to 9999 stay plain.
		assertEquals("12.3万", KYUtils.getShowNumber(123456));
		assertEquals("9999", KYUtils.getShowNumber(9999));
	}

	@Test
	public void taskFlagsAreBitsCountedFromOne() {
		int tag = 0b101;
		// 0b101 has bits 1 and 3 set, counting the lowest bit as 1, so position 2 is false.
		assertTrue(KYUtils.getStatus(tag, 1));
		assertFalse(KYUtils.getStatus(tag, 2));
		assertTrue(KYUtils.getStatus(tag, 3));
	}
}
