package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 23 to 26: offers, announcements, FAQ, contact us, support phones and about us; and the search rule. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	final Application app = RuntimeEnvironment.getApplication();

	/** Types into the list's search box in the action bar, opening it first. */
	static void search(Phone phone, Activity list, String text) {
		View box = list.findViewById(R.id.txtSearchText);
		if (box == null || !box.isShown()) {
			View item = HomeTest.actionItem(list, -1);
			item.performClick();
			box = list.findViewById(R.id.txtSearchText);
		}
		((EditText) box).setText(text);
		phone.idle(50);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(android.R.id.list);
	}

	/** Waits until the list shows this many rows and returns their texts. */
	static ArrayList<String> rows(Phone phone, Activity a, final int count) {
		final ListView list = list(a);
		phone.waitFor(count + " rows", new BooleanSupplier() {
			public boolean getAsBoolean() {
				return list.getAdapter().getCount() == count && list.getChildCount() == count;
			}
		});
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			out.add(firstText(list.getChildAt(i)));
		return out;
	}

	static String firstText(View v) {
		for (View c : HomeTest.views(v, new ArrayList<View>()))
			if (c instanceof TextView)
				return ((TextView) c).getText().toString();
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString().replaceAll("\\s+", " ");
	}

	/** Waits for a shown message with this text. */
	static void message(Phone phone, final String text) {
		phone.waitFor("the message " + text, new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (Dialog d : ShadowDialog.getShownDialogs())
					if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
							&& text.equals(HomeTest.message((AlertDialog) d)))
						return true;
				return false;
			}
		});
	}

	/** Contact us, long press on its update line, then one of the refresh buttons. */
	static void refresh(Phone phone, Activity main, int button) {
		HomeTest.menuRow(phone, main, 8);
		Activity contact = phone.next();
		contact.findViewById(R.id.txtUpdate).performLongClick();
		assertTrue(phone.next() instanceof UpdateDialog);
		phone.click(button);
		message(phone, Phone.text(R.string.update_completed));
	}

	@Test
	public void offersAreListedSearchedAndOpenTheirHotelAndPage() throws Exception {
		Phone phone = new Phone();
		Activity main = HomeTest.home(phone);
		refresh(phone, main, R.id.btnUpdateHotes);
		HomeTest.menuRow(phone, main, 0);
		Activity offers = phone.next();
		assertTrue(offers instanceof OffersListView);
		assertEquals("[تخفیف ده درصدی هتل آزادی, اقامت در کاروانسرای عباسی, نوروز در شیراز]", rows(phone, offers, 3).toString());
		search(phone, offers, "نوروز");
		assertEquals("[نوروز در شیراز]", rows(phone, offers, 1).toString());
		search(phone, offers, "");
		rows(phone, offers, 3);

		list(offers).getChildAt(0).performClick();
		Activity offer = phone.next();
		assertTrue(offer instanceof OfferDetailActivity);
		assertEquals("تخفیف ده درصدی هتل آزادی", text(offer, R.id.lblQuestion));
		assertEquals("در فصل پاییز اتاق‌های هتل آزادی را با ده درصد تخفیف رزرو کنید.", text(offer, R.id.lblAnswer));

		phone.click(R.id.btnGotoOfferPage);
		Intent hotel = shadowOf(app).getNextStartedActivity();
		assertEquals(HotelDetailActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("1", hotel.getStringExtra("ID"));
		phone.click(R.id.btnGotoOfferURL);
		Intent page = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.reservations.example/hotels/view/1", page.getDataString());
	}

	@Test
	public void announcementsAreListedSearchedAndTheirTextIsFetchedOnceThenReadFromStore() throws Exception {
		Phone phone = new Phone();
		Activity main = HomeTest.home(phone);
		HomeTest.menuRow(phone, main, 1);
		Activity board = phone.next();
		assertTrue(board instanceof AnnouncementListView);
		assertEquals("آغاز به کار برنامه", rows(phone, board, 4).get(0));
		search(phone, board, "تخفیف");
		assertEquals("[تخفیف‌های پاییزی]", rows(phone, board, 1).toString());
		search(phone, board, "");
		rows(phone, board, 4);

		list(board).getChildAt(0).performClick();
		assertEquals(null, shadowOf(app).peekNextStartedActivity()); // not stored yet: asks getBoardView
		Activity detail = phone.next();
		assertTrue(detail instanceof AnnouncementDetailActivity);
		assertEquals("آغاز به کار برنامه", text(detail, R.id.lblQuestion));
		String body = "برنامه رزرو هتل راه اندازی شد. از همراهی شما سپاسگزاریم.";
		assertEquals(body, text(detail, R.id.lblAnswer));

		list(board).getChildAt(0).performClick();
		Intent again = shadowOf(app).getNextStartedActivity(); // opened at once from the stored text
		assertNotNull(again);
		assertEquals(body, again.getStringExtra("Text"));
	}

	@Test
	public void faqShowsTheBundledQuestionsOrTheRefreshedOnesAndOpensAnAnswer() throws Exception {
		Phone phone = new Phone();
		Activity main = HomeTest.home(phone);
		HomeTest.menuRow(phone, main, 4);
		Activity faq = phone.next();
		assertTrue(faq instanceof FAQListView);
		assertEquals("وضعیت رزرو را کجا ببینم؟", rows(phone, faq, 4).get(2));
		search(phone, faq, "وضعیت");
		rows(phone, faq, 1);
		list(faq).getChildAt(0).performClick();
		Activity answer = phone.next();
		assertTrue(answer instanceof FAQDetailActivity);
		assertEquals("وضعیت رزرو را کجا ببینم؟", text(answer, R.id.lblQuestion));
		assertEquals("در منو، شماره رزرو و ایمیل خود را وارد کنید.", text(answer, R.id.lblAnswer));

		refresh(phone, main, R.id.btnUpdateFaqs);
		HomeTest.menuRow(phone, main, 4);
		Activity refreshed = phone.next();
		assertEquals("شماره رزرو را فراموش کرده‌ام.", rows(phone, refreshed, 4).get(3));
	}

	@Test
	public void contactUsSupportPhonesAndAboutUsShowTheBundledRowsAndTheVersion() throws Exception {
		Phone phone = new Phone();
		Activity main = HomeTest.home(phone);
		HomeTest.menuRow(phone, main, 8);
		Activity contact = phone.next();
		ViewGroup rows = (ViewGroup) contact.findViewById(R.id.lnrTels);
		assertEquals(4, rows.getChildCount());
		assertEquals("تلفن", ((TextView) rows.getChildAt(0).findViewById(R.id.lblTelTitle)).getText().toString());
		assertEquals("021-00000000", ((TextView) rows.getChildAt(0).findViewById(R.id.lblTelNo)).getText().toString());

		HomeTest.menuRow(phone, main, 6);
		Activity support = phone.next();
		rows = (ViewGroup) support.findViewById(R.id.lnrTels);
		assertEquals(3, rows.getChildCount());
		assertEquals("پشتیبانی پرداخت", ((TextView) rows.getChildAt(1).findViewById(R.id.lblTelTitle)).getText().toString());
		assertEquals("021-00000002", ((TextView) rows.getChildAt(1).findViewById(R.id.lblTelNo)).getText().toString());

		HomeTest.menuRow(phone, main, 7);
		Activity about = phone.next();
		assertTrue(text(about, R.id.lblText).startsWith("مهر رزرو برنامه رزرو هتل است."));
		assertEquals(Phone.text(R.string.version) + " : 1.0", text(about, R.id.lblAppVersion));
	}

	@Test
	public void searchKeepsTheTitlesThatStartWithTheTypedTextFromTheWholeList() throws Exception {
		Phone phone = new Phone();
		Activity main = HomeTest.home(phone);
		HomeTest.menuRow(phone, main, 4);
		Activity faq = phone.next();
		rows(phone, faq, 4);
		String[] typed = { "چ", "چگونه ه", "چگونه هت", "چ", "رزرو", "آیا", "" };
		int[] shown = { 2, 2, 1, 2, 0, 1, 4 };
		for (int i = 0; i < typed.length; i++) {
			search(phone, faq, typed[i]);
			rows(phone, faq, shown[i]);
		}
	}
}
