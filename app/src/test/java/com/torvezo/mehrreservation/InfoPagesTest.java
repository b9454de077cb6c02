/*
 * Checks the information screens reached from home's slide menu, each opened with Phone.menu and
 * read through the rows it lays out. The static helpers are shared by all tests: search opens the
 * action-bar search box when needed and types into it, rows waits until the list holds and shows
 * exactly the expected count, and firstText takes each row's first label. The offers and FAQ tests
 * also run UpdateDialog refreshes through Phone.refresh and check the refreshed rows or the
 * screens and intents a detail page starts. The last test pins down the search rule with a
 * sequence of typed texts and expected counts.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

/** Offers, announcements, FAQ, contact us, support phones and about us; and the search rule. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

	/**
	 * Used for the shadow application, whose started-screen queue and activity checking the tests
	 * inspect.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** Types into the list's search box in the action bar, opening it first. */
	static void search(Phone phone, Activity list, String text) {
		View box = list.findViewById(R.id.txtSearchText);
		// The box stays hidden until the action bar's search item is tapped, taken here as the
		// menu's last item.
		if (box == null || !box.isShown()) {
			View item = Phone.actionItem(list, -1);
			item.performClick();
			box = list.findViewById(R.id.txtSearchText);
		}
		((EditText) box).setText(text);
		// The list filters on the text change; the short idle lets it redraw before rows waits.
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
				// Both counts must match: the adapter count shows the filter has applied, and the
				// child count shows the rows are laid out so getChildAt can return them.
				return list.getAdapter().getCount() == count && list.getChildCount() == count;
			}
		});
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < count; i++)
			out.add(firstText(list.getChildAt(i)));
		return out;
	}

	static String firstText(View v) {
		// Views are walked parent first and depth first, so the first TextView in layout order is
		// taken; a row with none gives null.
		for (View c : Phone.views(v, new ArrayList<View>()))
			if (c instanceof TextView)
				return ((TextView) c).getText().toString();
		return null;
	}

	@Test
	public void offersAreListedSearchedAndOpenTheirHotelAndPage() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		// Runs the hotels update through UpdateDialog before the offers list is opened.
		phone.refresh(R.id.btnUpdateHotes);
		phone.menu(0);
		Activity offers = phone.next();
		assertTrue(offers instanceof OffersListView);
		// The three offers come in this order; the search keeps one and clearing it restores all
		// three.
		assertEquals("[تخفیف ده درصدی هتل آزادی, اقامت در کاروانسرای عباسی, نوروز در شیراز]", rows(phone, offers, 3).toString());
		search(phone, offers, "نوروز");
		assertEquals("[نوروز در شیراز]", rows(phone, offers, 1).toString());
		search(phone, offers, "");
		rows(phone, offers, 3);

		list(offers).getChildAt(0).performClick();
		Activity offer = phone.next();
		assertTrue(offer instanceof OfferDetailActivity);
		assertEquals("تخفیف ده درصدی هتل آزادی", Phone.words(phone.viewText(R.id.lblQuestion)));
		assertEquals("در فصل پاییز اتاق‌های هتل آزادی را با ده درصد تخفیف رزرو کنید.", Phone.words(phone.viewText(R.id.lblAnswer)));

		// The hotel screen is taken with started rather than next, so only its intent is checked
		// and the screen is never opened.
		phone.click(R.id.btnGotoOfferPage);
		Intent hotel = phone.started();
		assertEquals(HotelDetailActivity.class.getName(), hotel.getComponent().getClassName());
		assertEquals("1", hotel.getStringExtra("ID"));
		phone.click(R.id.btnGotoOfferURL);
		Intent page = phone.started();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.reservations.example/hotels/view/1", page.getDataString());
		// With activity checking on, starting an intent no activity resolves throws, and the
		// second tap ends in the invalid-data message instead of a page.
		shadowOf(app).checkActivities(true); // a phone with no app that opens the page
		phone.click(R.id.btnGotoOfferURL);
		assertEquals(Phone.text(R.string.invalid_data), phone.dialogText());
	}

	@Test
	public void announcementsAreListedSearchedAndTheirTextIsFetchedOnceThenReadFromStore() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.menu(1);
		Activity board = phone.next();
		assertTrue(board instanceof AnnouncementListView);
		assertEquals("آغاز به کار برنامه", rows(phone, board, 4).get(0));
		search(phone, board, "تخفیف");
		assertEquals("[تخفیف‌های پاییزی]", rows(phone, board, 1).toString());
		search(phone, board, "");
		// The row is looked up by title in the full list, because its place there differs from row
		// 0 of the filtered list.
		int autumn = rows(phone, board, 4).indexOf("تخفیف‌های پاییزی");
		list(board).getChildAt(autumn).performClick(); // the row searched for, now in its own place
		assertEquals("تخفیف‌های پاییزی", Phone.words(((Activity) phone.next()).getIntent().getStringExtra("Title")));
		// Pops the detail screen so the announcements list is on top again.
		phone.back();

		// Peeking right after the tap sees no started screen; the detail comes only once its text
		// arrives, which next waits for.
		list(board).getChildAt(0).performClick();
		assertEquals(null, shadowOf(app).peekNextStartedActivity()); // not stored yet: asks getBoardView
		Activity detail = phone.next();
		assertTrue(detail instanceof AnnouncementDetailActivity);
		assertEquals("آغاز به کار برنامه", Phone.words(phone.viewText(R.id.lblQuestion)));
		String body = "برنامه رزرو هتل راه اندازی شد. از همراهی شما سپاسگزاریم.";
		assertEquals(body, Phone.words(phone.viewText(R.id.lblAnswer)));

		// The second tap on the same row starts the detail at once with the text in its "Text"
		// extra, so the queue is read without waiting.
		list(board).getChildAt(0).performClick();
		Intent again = shadowOf(app).getNextStartedActivity(); // opened at once from the stored text
		assertNotNull(again);
		assertEquals(body, again.getStringExtra("Text"));
	}

	@Test
	public void faqShowsTheBundledQuestionsOrTheRefreshedOnesAndOpensAnAnswer() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.menu(4);
		Activity faq = phone.next();
		assertTrue(faq instanceof FAQListView);
		// The bundled database gives four questions; row 2 is checked before any refresh.
		assertEquals("وضعیت رزرو را کجا ببینم؟", rows(phone, faq, 4).get(2));
		search(phone, faq, "وضعیت");
		rows(phone, faq, 1);
		list(faq).getChildAt(0).performClick();
		Activity answer = phone.next();
		assertTrue(answer instanceof FAQDetailActivity);
		assertEquals("وضعیت رزرو را کجا ببینم؟", Phone.words(phone.viewText(R.id.lblQuestion)));
		assertEquals("در منو، شماره رزرو و ایمیل خود را وارد کنید.", Phone.words(phone.viewText(R.id.lblAnswer)));

		// After the FAQ refresh, menu row 4 is opened anew so its list is built from the updated
		// data, and row 3 shows a refreshed question.
		phone.refresh(R.id.btnUpdateFaqs);
		phone.menu(4);
		Activity refreshed = phone.next();
		assertEquals("شماره رزرو را فراموش کرده‌ام.", rows(phone, refreshed, 4).get(3));
	}

	@Test
	public void contactUsSupportPhonesAndAboutUsShowTheBundledRowsAndTheVersion() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.menu(8);
		Activity contact = phone.next();
		// Each phone entry is a child of lnrTels with its own title and number labels; contact us
		// shows four and support three.
		ViewGroup rows = (ViewGroup) contact.findViewById(R.id.lnrTels);
		assertEquals(4, rows.getChildCount());
		assertEquals("تلفن", ((TextView) rows.getChildAt(0).findViewById(R.id.lblTelTitle)).getText().toString());
		assertEquals("021-00000000", ((TextView) rows.getChildAt(0).findViewById(R.id.lblTelNo)).getText().toString());

		// Works with contact us still open, because menu finds home anywhere in the stack and taps
		// its slide menu.
		phone.menu(6);
		Activity support = phone.next();
		rows = (ViewGroup) support.findViewById(R.id.lnrTels);
		assertEquals(3, rows.getChildCount());
		assertEquals("پشتیبانی پرداخت", ((TextView) rows.getChildAt(1).findViewById(R.id.lblTelTitle)).getText().toString());
		assertEquals("021-00000002", ((TextView) rows.getChildAt(1).findViewById(R.id.lblTelNo)).getText().toString());

		phone.menu(7);
		Activity about = phone.next();
		assertTrue(Phone.words(phone.viewText(R.id.lblText)).startsWith("مهر رزرو برنامه رزرو هتل است."));
		// The version label joins the version string resource, " : " and 1.0.
		assertEquals(Phone.text(R.string.version) + " : 1.0", Phone.words(phone.viewText(R.id.lblAppVersion)));
	}

	/**
	 * Each typed text is applied to the FAQ list of four and the shown count is checked, pairing
	 * typed[i] with shown[i].
	 */
	@Test
	public void searchKeepsTheTitlesThatStartWithTheTypedTextFromTheWholeList() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.menu(4);
		Activity faq = phone.next();
		rows(phone, faq, 4);
		// The fourth text repeats the first after narrower ones and again shows 2, so filtering
		// restarts from the whole list; the fifth occurs inside the row-2 question but at no
		// title's start, so 0 rows show; the empty text restores all 4.
		String[] typed = { "چ", "چگونه ه", "چگونه هت", "چ", "رزرو", "آیا", "" };
		int[] shown = { 2, 2, 1, 2, 0, 1, 4 };
		for (int i = 0; i < typed.length; i++) {
			search(phone, faq, typed[i]);
			rows(phone, faq, shown[i]);
		}
	}
}
