/*
 * Drives the app's start through Phone. On a fresh install the app asks for the reshape type, then
 * copies the bundled database and offers login or registration. A stored user goes straight home
 * with ValueKeeper filled in. Each reshape choice is saved as ReshapeIDx and reloaded on the next
 * start.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.ValueKeeper;

/** Start-up and the choice of how Persian text is drawn. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	Context app = RuntimeEnvironment.getApplication();

	@Test
	public void newInstallAsksReshapeThenCopiesDatabaseAndAsksLogin() throws Exception {
		Phone phone = new Phone();
		phone.start();
		assertTrue(phone.next() instanceof ReshapeSelectorDialog);
		phone.click(R.id.lblReshape);
		assertTrue(phone.next() instanceof LoginOrRegisterSelectorDialog);
		assertTrue(new File(ValueKeeper.DataBasePath, ValueKeeper.DataBaseName).length() > 0);
		assertEquals("1.0", Phone.textValue("DBVersion"));
	}

	@Test
	public void storedUserGoesStraightHome() throws Exception {
		new Phone().storedUserHome("sara@example.com");
		assertEquals("sara@example.com", ValueKeeper.UserEmail);
		assertEquals("Sara", ValueKeeper.Name);
	}

	@Test
	public void eachReshapeChoiceIsStoredAndReusedOnTheNextStart() throws Exception {
		int[] labels = { R.id.lblNoReshape, R.id.lblReshape, R.id.lblReshapeReverse };
		for (int type = 0; type < labels.length; type++) {
			// Setting -1 makes this pass a first start again, so the selector shows.
			SharedPrefrencesHelper.setIntPref(app, "ReshapeIDx", -1);
			Phone phone = new Phone();
			phone.start();
			assertTrue(phone.next().toString(), phone.top() instanceof ReshapeSelectorDialog);
			phone.click(labels[type]);
			// The label order gives the stored type: no reshape 0, reshape 1, reversed 2.
			assertEquals(type, SharedPrefrencesHelper.getIntPref(app, "ReshapeIDx", -1));

			// Cleared so that the check below proves the second start reloaded the choice from
			// preferences.
			PersianReshape.Reshape_Type_Index = -1;
			Phone again = new Phone();
			again.start();
			assertTrue(again.next() instanceof LoginOrRegisterSelectorDialog);
			assertEquals(type, PersianReshape.Reshape_Type_Index);
		}
	}
}
