/*
 * Runs two slide-menu flows end to end through Phone: sending an idea and inviting contacts. Each
 * is checked first for its refusal toasts and then for what reached the server. Both tests start
 * from home with a stored user, open a menu row with Phone.menu and take the new screen with
 * Phone.next. The final record is read back by last from the static server that Phone keeps across
 * tests, and the invitation test answers the app's contact queries from the fixed People table.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.CheckBox;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** From the slide menu: send an idea, invite friends from the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class IdeaAndInvitationTest {

	/**
	 * The name field shows the stored name and family that Phone.storedUserHome writes, joined by
	 * a space; the checks come in order: an empty idea fails first, then an address with no at
	 * sign, and only then does the send go through.
	 */
	@Test
	public void ideaNeedsAllFieldsAndAGoodEmailThenIsSentWithThanks() throws Exception {
		Phone phone = new Phone();
		phone.home("demo@example.com");
		phone.menu(9);
		Activity idea = phone.next();
		assertTrue(idea instanceof Save_Idea_Dialog);
		assertEquals("Sara Karimi", phone.viewText(R.id.txtName));
		assertEquals("demo@example.com", phone.viewText(R.id.txtEmail));
		// Only name and email are filled at this point, so the idea text is the missing required
		// field.
		phone.click(R.id.btnSend);
		assertEquals(Phone.text(R.string.please_enter_req_data), phone.toast());
		phone.type(R.id.txtIdeatext, "Please add hotels in Yazd");
		// With the idea now filled, the email check is the one left to fail.
		phone.type(R.id.txtEmail, "demo.example.com");
		phone.click(R.id.btnSend);
		assertEquals(Phone.text(R.string.invalid_mail), phone.toast());
		phone.type(R.id.txtEmail, "demo@example.com");
		phone.click(R.id.btnSend);
		// The screen finishes only once the thank-you box's positive button is pressed, which is
		// why finishing is asserted after it.
		phone.press(Phone.text(R.string.save_comment_ok_thx), AlertDialog.BUTTON_POSITIVE);
		assertTrue(idea.isFinishing());
		Map<String, String> sent = last("Idea");
		assertEquals("Sara Karimi", sent.get("fullname"));
		assertEquals("demo@example.com", sent.get("email"));
		assertEquals("Please add hotels in Yazd", sent.get("body"));
	}

	@Test
	public void invitationListsContactsSearchesSelectsAllAndSendsTheChosen() throws Exception {
		// Registered before the phone starts, so every contacts query the invitation screen makes
		// is answered by People.
		Robolectric.setupContentProvider(People.class, ContactsContract.AUTHORITY);
		Phone phone = new Phone();
		phone.home("demo@example.com");
		phone.menu(10);
		Activity invite = phone.next();
		assertTrue(invite instanceof Invitation_Dialog);
		ListView list = (ListView) phone.view(R.id.lstContacts);
		// People has four entries but the list settles at three, so the entry with neither number
		// nor email is not listed; contacts load off the main thread, hence the wait.
		phone.waitFor("the contacts", () -> list.getCount() == 3);
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.no_one_selected), phone.toast());

		// Only one of the three names starts with these letters, matched without regard to case.
		phone.type(R.id.txtInvitationSearch, "sa");
		phone.waitFor("the search", () -> list.getCount() == 1);
		((CheckBox) phone.row(R.id.lstContacts, 0).findViewById(R.id.checkBox1)).performClick();
		// Clearing the search brings back the full list; the tick given in the filtered list now
		// sits on row 2, the same contact, while row 0 stays clear, so ticks follow contacts
		// rather than positions.
		phone.type(R.id.txtInvitationSearch, "");
		phone.waitFor("all contacts", () -> list.getCount() == 3);
		assertTrue(((CheckBox) phone.row(R.id.lstContacts, 2).findViewById(R.id.checkBox1)).isChecked()); // the tick kept
		assertFalse(((CheckBox) phone.row(R.id.lstContacts, 0).findViewById(R.id.checkBox1)).isChecked());
		// Select all must survive a search and its clearing: every laid-out row is ticked
		// afterwards.
		phone.click(R.id.btnSelectAll);
		phone.type(R.id.txtInvitationSearch, "re");
		phone.waitFor("a search after select all", () -> list.getCount() == 1);
		phone.type(R.id.txtInvitationSearch, "");
		phone.waitFor("all contacts", () -> list.getCount() == 3);
		// getChildAt only returns rows after layout, so the wait is on the child count as well as
		// the adapter count.
		phone.waitFor("the rows", () -> list.getChildCount() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox1)).isChecked());
		// An empty message is refused even with contacts chosen.
		phone.type(R.id.txtInvitationMsg, "");
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.please_enter_msg_txt), phone.toast());
		phone.type(R.id.txtInvitationMsg, "Come along");
		phone.click(R.id.btnOk);
		phone.press(Phone.text(R.string.invitattion_send), AlertDialog.BUTTON_POSITIVE);
		assertTrue(invite.isFinishing());
		Map<String, String> sent = last("Invitation");
		// Each field holds one slot per chosen contact in list order, separated by '?', with an
		// empty slot where that contact lacks the value: the first and third have numbers, the
		// first two have emails.
		assertEquals("ali@example.com?reza@example.com?", sent.get("email"));
		assertEquals("09121111111??09122222222", sent.get("mobile"));
		assertEquals("Ali Karimi?Reza Nouri?Sara Ahmadi", sent.get("name"));
		assertEquals("Come along", sent.get("text"));
	}

	/** What the server stored last of this kind. */
	@SuppressWarnings("unchecked")
	static Map<String, String> last(String kind) throws Exception {
		// The records sit in StubServer's private field "data", a map from kind to its list of
		// records, reached by reflection.
		Field data = StubServer.class.getDeclaredField("data");
		data.setAccessible(true);
		List<Map<String, String>> all = ((Map<String, List<Map<String, String>>>) data.get(Phone.server)).get(kind);
		// The server is shared by all tests, so taking the last entry skips records that earlier
		// tests left.
		return all.get(all.size() - 1);
	}

	/** The phone's contacts: three people with a number or an email, one with neither. */
	public static class People extends Phone.Provider {
		/**
		 * Each row is id, name, phone, email, with an empty string for a missing value; the cursor
		 * returns rows in array order, not id order.
		 */
		static final String[][] PEOPLE = { { "1", "Ali Karimi", "09121111111", "ali@example.com" },
				{ "4", "Nobody", "", "" }, { "3", "Reza Nouri", "", "reza@example.com" },
				{ "2", "Sara Ahmadi", "09122222222", "" } };

		/**
		 * Answers two kinds of query: the contacts list, with every entry, and per-contact data,
		 * where args[0] is the contact id and only a non-empty value is returned.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			boolean contacts = uri.getPath().equals("/contacts");
			MatrixCursor c = new MatrixCursor(contacts ? new String[] { "_id", "display_name" } : new String[] { "contact_id", "data1" });
			// A path ending in "phones" asks for numbers, column 2; any other data path, such as
			// the emails one, gets column 3.
			int col = uri.getPath().endsWith("phones") ? 2 : 3;
			for (String[] p : PEOPLE)
				if (contacts)
					c.addRow(new Object[] { p[0], p[1] });
				else if (p[0].equals(args[0]) && !p[col].isEmpty())
					c.addRow(new Object[] { p[0], p[col] });
			return c;
		}
	}
}
