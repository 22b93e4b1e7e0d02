/*
 * Checks DateUtils.getDate, which formats today moved by a signed amount of a unit chosen by a
 * pattern letter, d for days and M for months.
 */
package com.selnenix.framework.util;

import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class DateUtilsTest {

	/**
	 * Same pattern as the one passed to getDate, so the strings compare directly.
	 */
	private static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyyMMdd");

	@Test
	public void movesByDaysAndMonths() {
		LocalDate today = LocalDate.now();
		String days = DateUtils.getDate("yyyyMMdd", 'd', -40);
		String months = DateUtils.getDate("yyyyMMdd", 'M', 3);
		// a midnight passing during the test may move the answers by one day
		assertTrue(days, days.equals(today.minusDays(40).format(F)) || days.equals(today.minusDays(39).format(F)));
		assertTrue(months, months.equals(today.plusMonths(3).format(F)) || months.equals(LocalDate.now().plusMonths(3).format(F)));
	}
}
