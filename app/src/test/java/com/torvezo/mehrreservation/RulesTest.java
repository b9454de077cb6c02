/*
 * Checks three tools.hadi helpers against fixed inputs: PersianReshape joining Persian letters
 * into presentation forms and reversing them, DateHelper converting between Jalali and Gregorian
 * dates and stepping across month and year ends, and the ValueKeeper input checks. Only the
 * reshape test touches shared state, the static Reshape_Type_Index, and it sets that back to 0
 * when it ends.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.hadi.DateHelper;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

/** Persian text joining, Jalali dates, and the input checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void persianLettersJoinIntoPresentationForms() {
		// sin initial, lam-alef final ligature, mim isolated
		assertEquals("\uFEB3\uFEFC\uFEE1", PersianReshape.reshapeBase("سلام"));
		// Persian letters: peh initial, dal final (dal never joins on), kaf-e farsi isolated
		assertEquals("\uFB58\uFEAA \uFB8E", PersianReshape.reshapeBase("پد ک"));
		// The Persian run comes out in reverse letter order and moves in front of "A1", which
		// keeps its own order.
		assertEquals("\uFEE1\uFEFC\uFEB3 A1", PersianReshape.reshape_reverse("A1 سلام"));
		// Null input gives null rather than an exception, for both methods.
		assertNull(PersianReshape.reshapeBase(null));
		assertNull(PersianReshape.reshape_reverse(null));
		// Text without Persian letters passes through unchanged.
		assertEquals("Hotel 123", PersianReshape.reshape_reverse("Hotel 123"));
	}

	@Test
	public void reshapeFollowsTheChosenType() {
		int[] types = { 0, 1, 2 };
		// Type 0 leaves the text as it is, 1 joins it as reshapeBase does, and 2 joins it and then
		// reverses it.
		String[] shown = { "سلام", "\uFEB3\uFEFC\uFEE1", "\uFEE1\uFEFC\uFEB3" };
		for (int i = 0; i < types.length; i++) {
			PersianReshape.Reshape_Type_Index = types[i];
			assertEquals(shown[i], PersianReshape.reshape("سلام"));
		}
		// The index is static, so other tests would otherwise see the last type set here.
		PersianReshape.Reshape_Type_Index = 0;
	}

	@Test
	public void jalaliAndGregorianDatesConvertBothWays() {
		DateHelper nowruz = new DateHelper(2024, 3, 20);
		assertEquals("1403/01/01", nowruz.getIranianDate());

		DateHelper d = new DateHelper();
		d.setIranianDate(1403, 12, 30); // 1403 is a leap year: Esfand has 30 days
		assertEquals(2025, d.getGregorianYear());
		assertEquals(3, d.getGregorianMonth());
		assertEquals(20, d.getGregorianDay());
		d.nextDay();
		assertEquals("1404/01/01", d.getIranianDate());

		d.setIranianDate(1402, 12, 29); // 1402 is not: the year ends on the 29th
		d.nextDay();
		assertEquals("1403/01/01", d.getIranianDate());

		d.setIranianDate(1403, 6, 31); // the first six months have 31 days
		d.nextDay();
		assertEquals("1403/07/01", d.getIranianDate());
		// nextDay also advances the Gregorian fields, so both calendars stay on the same day.
		assertEquals(9, d.getGregorianMonth());
		assertEquals(22, d.getGregorianDay());
	}

	@Test
	public void registrationAndReservationInputChecks() {
		assertTrue(ValueKeeper.ValidateEmail("sara@example.com"));
		assertFalse(ValueKeeper.ValidateEmail("sara.example.com"));
		assertFalse(ValueKeeper.ValidateEmail(null));
		assertTrue(ValueKeeper.ValidatePhone("09121234567"));
		assertFalse(ValueKeeper.ValidatePhone("phone"));
		assertTrue(ValueKeeper.ValidateNationalCode("0012345679"));
		assertFalse(ValueKeeper.ValidateNationalCode("0012345678"));
		assertFalse(ValueKeeper.ValidateNationalCode("0000000000"));
		assertFalse(ValueKeeper.ValidateNationalCode("1234567"));
		assertFalse(ValueKeeper.ValidateNationalCode("12a4567890"));
	}
}
