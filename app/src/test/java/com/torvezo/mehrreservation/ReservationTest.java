/*
 * Robolectric tests for the reservation flow, built on shared steps: rooms() loads hotels and
 * walks from home to the first hotel's rooms, prices() waits until the first room row shows a
 * given number of nightly prices, reserveFirstRoom() opens the completion form, and lookUp() fills
 * the look-up fields that the payment and directions screens share. The tests check the form's
 * validation and the extras it receives, the looked-up reservation's rows, condition texts,
 * picture download and re-reserve, payment by bank page and by USSD call, and the discount text.
 * Some steps set static state of the app's helpers, namely HTTPHelper.current_page_index and
 * ValueKeeper's server address.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.holoeverywhere.widget.Spinner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tools.hadi.DateHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.ValueKeeper;

/** Rooms and prices, completing a reservation, looking it up, paying, discount reasons. */
@RunWith(RobolectricTestRunner.class)
public class ReservationTest {

	@Test
	public void hotelRoomsShowAPricePerNightForTheChosenDate() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		rooms(phone);
		// The prices for the single night shown when the screen opens.
		List<String> preset = prices(phone, 1);

		((Spinner) phone.view(R.id.cboNights)).setSelection(2);
		// Nights position 2 asks for three nights, so prices() waits for three price labels in the
		// first row.
		phone.click(R.id.btnSearch);
		assertEquals(preset.get(0), prices(phone, 3).get(0)); // the first answer priced the date shown

		((Spinner) phone.view(R.id.cboMonth)).setSelection(0);
		((Spinner) phone.view(R.id.cboDay)).setSelection(0);
		phone.click(R.id.btnSearch);
		// Month and day position 0 make a date the screen refuses with an invalid-date toast.
		assertEquals(Phone.text(R.string.invalid_date), phone.toast());
	}

	@Test
	public void completingAReservationChecksTheFormThenSavesIt() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		rooms(phone);
		prices(phone, 1);
		reserveFirstRoom(phone);
		// An empty form is refused first; after that the national code is checked before the
		// mobile, so each refusal is fixed in turn.
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.please_enter_req_data), phone.toast());
		phone.type(R.id.txtFirstName, "سارا");
		phone.type(R.id.txtLastName, "کریمی");
		phone.type(R.id.txtxNationalCode, "0012345678");
		phone.type(R.id.txtxMobile, "09121234567");
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.wrong_national_code), phone.toast());
		phone.type(R.id.txtxNationalCode, "0012345679");
		phone.type(R.id.txtxMobile, "0912123456");
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.wrong_mobile), phone.toast());
		phone.type(R.id.txtxMobile, "09121234567");
		phone.click(R.id.btnOk);

		Activity form = phone.top();
		String saved = phone.press(Phone.text(R.string.reserve_no) + " : ", AlertDialog.BUTTON_POSITIVE);
		// The dialog text must end with a reserve number of at least four digits starting with 1.
		assertTrue(saved, saved.matches(".* : 1\\d\\d\\d+"));
		phone.dialog(Phone.text(R.string.after_reserve_note));
		// The note dialog follows, and the form stays open until its positive button is pressed.
		assertFalse(form.isFinishing());
		phone.press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
	}

	@Test
	public void lookingUpAReservationShowsItsDetailConditionsPictureAndReReserve() throws Exception {
		Phone phone = new Phone();
		phone.home("demo@example.com");
		phone.click(R.id.btnPayment);
		phone.next();
		// The payment screen fills in the signed-in email.
		assertEquals("demo@example.com", phone.viewText(R.id.txtEmail));
		// An unknown number, and a known number with another email, both get the invalid-data
		// dialog; the look-up screen stays on top and is kept for a later check.
		lookUp(phone, "999", "demo@example.com");
		phone.press(Phone.text(R.string.invalid_data), AlertDialog.BUTTON_POSITIVE);
		lookUp(phone, "1001", "sara@example.com");
		phone.press(Phone.text(R.string.invalid_data), AlertDialog.BUTTON_POSITIVE);
		Activity lookup = phone.top();

		lookUp(phone, "1001", "demo@example.com");
		phone.next();
		Map<String, TextView> rows = rows(phone);
		assertEquals("1001", text(rows, R.string.reserve_no));
		assertEquals("پرداخت شده و قطعی", text(rows, R.string.reserve_status));
		// The status text colour is compared as an exact ARGB value.
		assertEquals(0xFF009900, rows.get(Phone.text(R.string.reserve_status)).getCurrentTextColor());
		assertEquals("عباسی", text(rows, R.string.hotel_name));
		assertEquals("اتاق دو تخته سنتی", text(rows, R.string.room_name));
		assertEquals("1393/03/04", text(rows, R.string.purchase_date));
		assertEquals("1393/03/11", text(rows, R.string.stay_start_date));
		assertEquals("2 " + Phone.text(R.string.night), text(rows, R.string.stay_long));

		int[] buttons = { R.id.btnReserveConditions, R.id.btnBackPayCondition, R.id.btnPaymentHelp, R.id.btnAfterPayCond };
		String[] keys = { "ReserveCondition", "BackPayCondition", "PaymentHelp", "AfterPayCondition" };
		Activity detail = phone.top();
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(detail.findViewById(buttons[i]).performClick());
			Activity viewer = phone.next();
			assertTrue(viewer instanceof TextViewerActivity);
			assertEquals(((Button) detail.findViewById(buttons[i])).getText().toString(), phone.viewText(R.id.lblTitleA));
			// Both sides go through Phone.words before the comparison, and each viewer is titled
			// with its button's own text.
			assertEquals(Phone.words(Phone.textValue(keys[i])), Phone.words(phone.viewText(R.id.lblText)));
			phone.back();
		}

		Button picture = (Button) phone.view(R.id.btnPayReserve);
		assertEquals(View.VISIBLE, picture.getVisibility());
		assertEquals(Phone.text(R.string.get_reserve_image), picture.getText().toString());
		// The server address is saved and restored around an unreachable one, so the first
		// download fails with an error toast.
		String server = ValueKeeper.ServerURL;
		ValueKeeper.SetServerURL("http://127.0.0.1:1"); // the network is gone for a moment
		phone.click(R.id.btnPayReserve);
		assertEquals(Phone.text(R.string.error_download_rep_file), phone.toast());
		ValueKeeper.SetServerURL(server);
		phone.click(R.id.btnPayReserve);
		phone.dialog(Phone.text(R.string.file_downloaded_to_sd) + " Reserve_1001.jpg");
		File jpg = new File(Environment.getExternalStorageDirectory(), "Reserve_1001.jpg");
		assertTrue(jpg.length() > 0);
		phone.press(AlertDialog.BUTTON_POSITIVE);
		Intent view = phone.started();
		assertNull(view.getComponent());
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals(jpg.getPath(), view.getData().getPath());
		phone.back();

		// Going back from the detail must land on the same look-up activity kept earlier.
		assertTrue(phone.top() == lookup);
		lookUp(phone, "1002", "demo@example.com");
		phone.next();
		// Reservation 1002 has expired: the pay button is invisible, and the last child of the
		// data rows is the re-reserve button.
		assertEquals("منقضی شده", text(rows(phone), R.string.reserve_status));
		assertEquals(View.INVISIBLE, phone.view(R.id.btnPayReserve).getVisibility());
		ViewGroup data = (ViewGroup) phone.view(R.id.lnrData);
		Button again = (Button) data.getChildAt(data.getChildCount() - 1);
		assertEquals(Phone.text(R.string.re_reserve), again.getText().toString());
		again.performClick();
		phone.press(Phone.text(R.string.rereserve), AlertDialog.BUTTON_POSITIVE);
		phone.back(); // the app's requests run one after another: the next look-up follows ReReserve
		lookUp(phone, "1002", "demo@example.com");
		phone.next();
		// After re-reserving, the same number is awaiting payment and can be paid again.
		assertEquals("در انتظار پرداخت", text(rows(phone), R.string.reserve_status));
		assertEquals(View.VISIBLE, phone.view(R.id.btnPayReserve).getVisibility());
		phone.click(R.id.btnPayReserve); // no extra bed was reserved, though the room offers one
		assertEquals("2320000", phone.next().getIntent().getStringExtra("Price"));
	}

	@Test
	public void payingByBankOpensThePaymentPageAndByUssdCallsTheCode() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		// The reservation is saved by posting saveReserve directly through HTTPHelper instead of
		// through the form, so the test fixes the room, prices and dates it sends.
		HTTPHelper.CallHTTPPostMethod(phone.top(), "saveReserve", "https://www.reservation.example/webxml/saveReserve.xml",
				new String[] { "roomID", "HotelID", "roomPrice", "roomcount", "exPrice", "startDate", "night", "meliCode",
						"firstName", "lastName", "mobile", "email", "birth_date", "insurance" },
				new String[] { "1", "1", "2880000", "1", "600000", "1900000000", "1", "0012345679", "سارا", "کریمی",
						"09121234567", "sara@example.com", "600000000", "2" }, true, true);
		String saved = phone.press(Phone.text(R.string.reserve_no) + " : ", AlertDialog.BUTTON_POSITIVE);
		// The number is the text after the last space, for example a dialog ending " : 1003" gives
		// "1003".
		String id = saved.substring(saved.lastIndexOf(' ') + 1);
		phone.dialog(Phone.text(R.string.after_reserve_note));
		phone.click(R.id.btnPayment);
		phone.next();
		lookUp(phone, id, "sara@example.com");
		phone.next();
		phone.click(R.id.btnPayReserve);
		assertTrue(phone.next() instanceof PaymentWayDialog);

		// Bank payment shows a note, then starts a view intent for a payment address that carries
		// the reserve number and the email.
		phone.click(R.id.btnByBank);
		phone.press(Phone.text(R.string.payment_note), AlertDialog.BUTTON_POSITIVE);
		Intent bank = phone.started();
		assertNull(bank.getComponent());
		assertEquals(Intent.ACTION_VIEW, bank.getAction());
		assertTrue(bank.getDataString(),
				bank.getDataString().startsWith("http://www.travelbooking.example/Payment/index/0/" + id + "/sara@example.com/"));

		// USSD payment shows its notes, then its own dialog, whose button starts a call intent
		// carrying the dial code as the URI's scheme-specific part.
		phone.click(R.id.btnByUSSD);
		phone.press(Phone.text(R.string.please_read_payment_notes), AlertDialog.BUTTON_POSITIVE);
		assertTrue(phone.next() instanceof USSDPaymentDialog);
		phone.click(R.id.btnGoPayByUSSD);
		Intent call = phone.started();
		assertNull(call.getComponent());
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("*733*4*184689*3480000#", call.getData().getSchemeSpecificPart());
	}

	@Test
	public void discountReasonsShowTheBundledText() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		phone.menu(5);
		assertTrue(phone.next() instanceof DiscountReasonActivity);
		assertEquals(Phone.text(R.string.discount_reason), phone.viewText(R.id.lblTitleA));
		// The expected text is read from tblReasons in the app's database.
		assertEquals(Phone.words(ValueKeeper.GetDBHelper().ReadfromDB("tblReasons", "").getString(0)),
				Phone.words(phone.viewText(R.id.lblText)));
	}

	@Test
	public void theFormGetsTheSumOfTheChosenNightsAndTheJalaliDateAsLocalMidnight() throws Exception {
		Phone phone = new Phone();
		phone.home("sara@example.com");
		// The rooms screen is opened directly with a hotel id, skipping the hotel lists.
		phone.open(new Intent(phone.top(), Reserve_Activity.class).putExtra("HotelID", "1"));
		prices(phone, 1);
		// Year position 1 is taken as next Iranian year; month position 6 and day position 14 mean
		// the 7th month and the 15th day, and nights position 2 means three nights.
		int year = new DateHelper().getIranianYear() + 1;
		((Spinner) phone.view(R.id.cboYear)).setSelection(1);
		((Spinner) phone.view(R.id.cboMonth)).setSelection(6);
		((Spinner) phone.view(R.id.cboDay)).setSelection(14);
		((Spinner) phone.view(R.id.cboNights)).setSelection(2);
		phone.click(R.id.btnSearch);
		List<String> nights = prices(phone, 3);

		// the form gets the new prices of the chosen nights summed, and the day's local midnight in seconds
		Intent form = reserveFirstRoom(phone).getIntent();
		// TotalPrice is the sum of the three shown prices once number() strips their separators.
		assertEquals(number(nights.get(0)) + number(nights.get(1)) + number(nights.get(2)), form.getIntExtra("TotalPrice", 0));
		assertEquals("3", form.getStringExtra("Nights"));
		android.icu.util.Calendar jalali = android.icu.util.Calendar
				.getInstance(new android.icu.util.ULocale("fa_IR@calendar=persian"));
		jalali.clear();
		// ICU's Persian calendar counts months from 0, so set(year, 6, 15) is local midnight of
		// the 15th of the 7th month, compared in seconds.
		jalali.set(year, 6, 15);
		assertEquals(jalali.getTimeInMillis() / 1000 + "", form.getStringExtra("StartDate"));
		assertEquals(year + "/07/15", DateHelper.ConvertMilisToPersianDate(Long.parseLong(form.getStringExtra("StartDate")) * 1000));
		// SaleDate is local midnight of the current day, in seconds.
		assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + "", form.getStringExtra("SaleDate"));
		assertEquals(number(nights.get(2)), number(form.getStringExtra("RoomPrice"))); // the first room's, not the last row's

		phone.back();
		((Spinner) phone.view(R.id.cboNights)).setSelection(1);
		form = reserveFirstRoom(phone).getIntent();
		assertEquals(number(nights.get(0)) + number(nights.get(1)), form.getIntExtra("TotalPrice", 0));
	}

	@Test
	public void theFormRefusesBadNationalCodesAndMobilesAndAsksAGuestToLogIn() throws Exception {
		Phone phone = new Phone();
		// An empty email on home leaves a guest, so a valid form ends with the log-in prompt.
		phone.home("");
		phone.open(new Intent(phone.top(), Reserve_Activity.class).putExtra("HotelID", "1"));
		prices(phone, 1);
		reserveFirstRoom(phone);
		phone.type(R.id.txtFirstName, "سارا");
		phone.type(R.id.txtLastName, "کریمی");
		phone.type(R.id.txtEmail, "sara@example.com");
		// the national code is checked first; a mobile needs 11 characters starting with 0
		String[][] refused = { { "0012345678", "09121234567" }, { "0012345678", "1" }, { "0012345679", "9121234567" },
				{ "0012345679", "091212345678" }, { "0012345679", "19121234567" } };
		// Messages pair with the refused rows by index: the two bad national codes, then a
		// 10-digit mobile, a 12-digit one and one starting with 1.
		int[] messages = { R.string.wrong_national_code, R.string.wrong_national_code, R.string.wrong_mobile,
				R.string.wrong_mobile, R.string.wrong_mobile };
		for (int i = 0; i < refused.length; i++) {
			phone.type(R.id.txtxNationalCode, refused[i][0]);
			phone.type(R.id.txtxMobile, refused[i][1]);
			phone.click(R.id.btnOk);
			assertEquals(Phone.text(messages[i]), phone.toast());
		}
		phone.type(R.id.txtxMobile, "09121234567");
		phone.click(R.id.btnOk);
		phone.press(Phone.text(R.string.you_must_login_before_save_reserve), AlertDialog.BUTTON_POSITIVE);
		assertTrue(phone.next() instanceof LoginOrRegisterSelectorDialog);
	}

	/** Fills the hotels the way UpdateDialog does, then goes home, hotels, the first hotel, its rooms. */
	void rooms(Phone phone) {
		// The static page index is set to 1 before the post, matching the page parameter, which
		// asks for up to 100 hotels.
		HTTPHelper.current_page_index = 1;
		HTTPHelper.CallHTTPPostMethod(phone.top(), "getHotel_M", "http://www.tour-data.example/webxml/getHotel.xml",
				new String[] { "limit", "page", "allField" }, new String[] { "100", "1", "1" }, true, true);
		phone.press(Phone.text(R.string.update_completed), AlertDialog.BUTTON_POSITIVE);
		phone.click(R.id.btnHotels);
		phone.next();
		final ListView hotels = (ListView) phone.view(R.id.lstHotels);
		// The hotel list fills later, so the first row is clicked only once one exists.
		phone.waitFor("hotels", () -> hotels.getChildCount() > 0);
		hotels.getChildAt(0).performClick();
		phone.next();
		phone.click(R.id.btnShowRoomsList);
		assertTrue(phone.next() instanceof Reserve_Activity);
	}

	/** The new prices of the first room once it shows this many nights. */
	List<String> prices(Phone phone, final int nights) {
		final ListView list = (ListView) phone.view(R.id.lstRooms);
		final List<String> shown = new ArrayList<String>();
		// The check rebuilds shown each time it runs, so the returned list holds the labels from
		// the run that passed, which needs exactly nights price rows in the first room row.
		phone.waitFor(nights + " nights", () -> {
			shown.clear();
			if (list.getChildCount() == 0)
				return false;
			ViewGroup lnr = (ViewGroup) list.getChildAt(0).findViewById(R.id.lnrPrices);
			for (int j = 0; j < lnr.getChildCount(); j++)
				shown.add(((TextView) lnr.getChildAt(j).findViewById(R.id.lblRoomNewPrice)).getText().toString());
			return shown.size() == nights;
		});
		return shown;
	}

	Activity reserveFirstRoom(Phone phone) {
		ListView list = (ListView) phone.view(R.id.lstRooms);
		// The first row's reserve button must handle the click and open ReserveCompleteDialog,
		// which is returned so callers can read its intent.
		assertTrue(list.getChildAt(0).findViewById(R.id.btnRoomReserve).performClick());
		Activity form = phone.next();
		assertTrue(form instanceof ReserveCompleteDialog);
		return form;
	}

	/**
	 * Fills the number and email fields of whichever look-up screen is on top and presses OK; the
	 * caller handles whatever follows.
	 */
	static void lookUp(Phone phone, String no, String email) {
		phone.type(R.id.txtReserveNo, no);
		phone.type(R.id.txtEmail, email);
		phone.click(R.id.btnOk);
	}

	/** The detail rows by their titles. */
	Map<String, TextView> rows(Phone phone) {
		// Rows without a title label, such as the re-reserve button, are skipped; keys are the
		// titles as shown, so text() looks them up through the string resource.
		Map<String, TextView> rows = new HashMap<String, TextView>();
		ViewGroup data = (ViewGroup) phone.view(R.id.lnrData);
		for (int i = 0; i < data.getChildCount(); i++) {
			View row = data.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.lblDataTitle);
			if (title != null)
				rows.put(title.getText().toString(), (TextView) row.findViewById(R.id.lblState));
		}
		return rows;
	}

	static String text(Map<String, TextView> rows, int title) {
		return rows.get(Phone.text(title)).getText().toString();
	}

	static int number(String price) {
		// Strips the thousands separators before parsing, for example "1,160,000" becomes 1160000.
		return Integer.parseInt(price.replace(",", ""));
	}
}
