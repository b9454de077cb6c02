/*
 * Robolectric tests that drive the sign-in flows through the Phone helper. The selector screen
 * leads to login, guest mode or the two register dialogs, and each test checks the screens
 * reached, the dialog and toast texts, and the preferences stored. Stored preferences outlast a
 * single Phone, so a second Phone started afterwards shows whether a login was remembered or
 * cleared. The exit test swaps in a security manager that turns System.exit into an exception, and
 * an After method removes it.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.DialogInterface;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

/** Log in, guest, register in two steps, log out and exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void loginRefusesWrongPasswordThenOpensHomeAndIsRemembered() throws Exception {
		Phone phone = new Phone();
		phone.startAtSelector();
		phone.click(R.id.btnLogin);
		assertTrue(phone.next() instanceof LoginDialog);
		phone.type(R.id.txtEmail, "demo@example.com");
		phone.type(R.id.txtPass1, "wrong");
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.invalid_data), phone.dialogText());
		// Dismissing the error keeps the login dialog open with the typed email, so only the
		// password is typed again.
		phone.press(DialogInterface.BUTTON_POSITIVE);

		phone.type(R.id.txtPass1, "123456");
		phone.click(R.id.btnOk);
		assertTrue(phone.next() instanceof Main);
		assertEquals("علی رضایی", phone.viewText(R.id.lblSubTitle));
		assertEquals("09120000000", SharedPrefrencesHelper.getStringPref(app, "mobile"));

		// A fresh start with no selector step lands on home, which shows that the login was
		// stored.
		Phone again = new Phone();
		again.start();
		assertTrue(again.next() instanceof Main);
		assertEquals("علی رضایی", again.viewText(R.id.lblSubTitle));
	}

	@Test
	public void guestOpensHomeAndStoresNothing() throws Exception {
		Phone phone = new Phone();
		phone.startAtSelector();
		phone.click(R.id.btnLogin);
		phone.next();
		phone.click(R.id.btnGuest);
		assertTrue(phone.next() instanceof Main);
		assertTrue(ValueKeeper.GuestMode);
		assertEquals("", SharedPrefrencesHelper.getStringPref(app, "email"));
	}

	@Test
	public void registerStepOneChecksInputAndSendsTheCode() throws Exception {
		Phone phone = new Phone();
		phone.startAtSelector();
		phone.click(R.id.btnOk);
		assertTrue(phone.next() instanceof RegisterDialog);
		phone.type(R.id.txtEmail, "sara.example.com");
		phone.type(R.id.txtPhoneNumber, "09121234567");
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.invalid_mail), phone.toast());
		phone.type(R.id.txtEmail, "sara@example.com");
		phone.type(R.id.txtPhoneNumber, "phone");
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.invalid_number), phone.toast());
		phone.type(R.id.txtPhoneNumber, "09121234567");
		phone.click(R.id.btnOk);
		assertTrue(phone.next() instanceof RegisterCompleteDialog);
	}

	@Test
	public void registerStepTwoChecksCodeResendsRegistersAndRefusesTheSameEmail() throws Exception {
		// The first pass registers the address. The second repeats the same steps with that
		// address and stops on the user-exists message; its return ends the test before the loop
		// condition is checked again.
		for (int attempt = 0; attempt < 2; attempt++) {
			Phone phone = new Phone();
			phone.startAtSelector();
			phone.click(R.id.btnOk);
			phone.next();
			phone.type(R.id.txtEmail, "reza@example.com");
			phone.type(R.id.txtPhoneNumber, "09351234567");
			phone.click(R.id.btnOk);
			phone.next();
			// The newest element of RegisterDialog.lstNums is the code from the request just sent.
			String code = RegisterDialog.lstNums.get(RegisterDialog.lstNums.size() - 1);
			phone.type(R.id.txtName, "رضا");
			phone.type(R.id.txtFamily, "کریمی");
			phone.type(R.id.txtPass1, "secret");
			phone.type(R.id.txtPass2, "secret");
			if (attempt == 1) {
				phone.type(R.id.txtActCode, code);
				phone.click(R.id.btnOk);
				assertEquals(Phone.text(R.string.user_exists), phone.dialogText());
				return;
			}
			// The passwords still match here, so the wrong code alone causes the wrong-code toast.
			phone.type(R.id.txtActCode, "1");
			phone.click(R.id.btnOk);
			assertEquals(Phone.text(R.string.wrong_act_code), phone.toast());

			phone.type(R.id.txtActCode, code);
			phone.type(R.id.txtPass2, "other");
			phone.click(R.id.btnOk);
			assertEquals(Phone.text(R.string.pass_and_repeat_not_same), phone.toast());

			// The resend button starts disabled; moving the main looper on by 121 seconds enables
			// it, and a click disables it again.
			assertFalse(phone.view(R.id.btnResendSMS).isEnabled());
			ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
			assertTrue(phone.view(R.id.btnResendSMS).isEnabled());
			phone.click(R.id.btnResendSMS);
			assertFalse(phone.view(R.id.btnResendSMS).isEnabled());

			phone.type(R.id.txtPass2, "secret");
			phone.click(R.id.btnOk);
			assertTrue(phone.next() instanceof Main);
			phone.declineDatabaseUpdate();
			assertEquals("reza@example.com", SharedPrefrencesHelper.getStringPref(app, "email"));
			assertEquals("رضا کریمی", phone.viewText(R.id.lblSubTitle));
			// Clearing the stored email keeps this login from carrying into the second pass.
			SharedPrefrencesHelper.setStringPref(app, "email", "");
		}
	}

	/** Traps the app's System.exit so that the test goes on. */
	static class Exit extends SecurityException {
	}

	@After
	public void allowExit() {
		// Removes the exit trap so later tests and the runner behave normally.
		System.setSecurityManager(null);
	}

	/**
	 * Picks the menu entry at pos and confirms its dialog, expecting the app to call System.exit.
	 * The installed manager allows every permission but throws Exit on exit. fail raises an
	 * AssertionError, which the RuntimeException catch does not take, so a missing exit still
	 * fails the test. The cause chain is walked because the Exit may arrive wrapped in another
	 * exception; anything without an Exit inside is rethrown.
	 */
	void menuItem(Phone phone, int pos) {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit();
			}
		});
		phone.menu(pos);
		try {
			phone.press(DialogInterface.BUTTON_POSITIVE);
			fail("the app did not end");
		} catch (RuntimeException e) {
			Throwable t = e;
			while (!(t instanceof Exit) && t.getCause() != null)
				t = t.getCause();
			if (!(t instanceof Exit))
				throw e;
		}
	}

	@Test
	public void logOutClearsTheUserAndExitEndsTheApp() throws Exception {
		Phone phone = new Phone();
		phone.home("demo@example.com");
		// Menu position 12 logs out and clears the stored email, so the next start shows the
		// selector; position 13 exits and keeps the email.
		menuItem(phone, 12);
		assertEquals(Phone.text(R.string.you_logged_out), phone.toast());
		assertEquals("", SharedPrefrencesHelper.getStringPref(app, "email"));
		Phone again = new Phone();
		again.start();
		assertTrue(again.next() instanceof LoginOrRegisterSelectorDialog);

		Phone third = new Phone();
		third.home("demo@example.com");
		menuItem(third, 13);
		assertEquals("demo@example.com", SharedPrefrencesHelper.getStringPref(app, "email"));
	}
}
