/*
 * Robolectric tests for a place's comments screen: they open a place from a home list, check the
 * rank bars, paging and like or dislike votes, then write comments with ratings and pictures. The
 * camera and gallery are played by hand: the test reads the picture screen's outgoing request,
 * then either writes a generated JPEG where it asks or sends back the photo's Uri. receiveResult
 * then delivers the answer to the screen. The Media provider, registered before each test under
 * the media store authority, answers the scan that the camera path asks for. Many checks read
 * static fields that CommentsDialog and TakePictureDialog fill.
 */
package com.torvezo.mehrreservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.Spinner;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tools.hadi.ValueKeeper;

/** Comments and ratings, writing a comment, sending a picture comment. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/** The phone's media store. */
	@Before
	public void mediaStore() {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	@Test
	public void hotelCommentsShowRanksPageToTheTotalAndTakeLikes() throws Exception {
		Phone phone = new Phone();
		phone.home("demo@example.com");
		phone.refresh(Phone.ALL_PLACES);
		comments(phone, R.id.btnHotels, R.id.lstHotels, R.id.lblHotelTitle, "آزادی");
		// Total rank is shown out of 100 and the cleanliness rank as a bare value: 79 and 8 for
		// this hotel.
		ProgressBar total = (ProgressBar) phone.view(R.id.prgTotalRank);
		assertEquals(100, total.getMax());
		assertEquals(79, total.getProgress());
		assertEquals(8, ((ProgressBar) phone.view(R.id.prgCleanRank)).getProgress());

		ListView list = (ListView) phone.view(R.id.lstComments);
		// Comments come in pages of 20. A total between 21 and 40 means exactly one more page, so
		// once it loads the list holds all comments and PageNo is 2.
		assertEquals(20, list.getCount());
		int all = CommentsDialog.TotalComments;
		assertTrue(all > 20 && all <= 40);
		// Bringing row 19, the last of the first page, into view starts loading the next page,
		// which arrives asynchronously.
		scrollTo(phone, list, 19);
		phone.waitFor("the next page", () -> list.getCount() > 20);
		scrollTo(phone, list, list.getCount() - 1);
		assertEquals(all, list.getCount());
		assertEquals(2, CommentsDialog.PageNo);

		// The ids and counts are read before voting so the reopened list can be matched against
		// them.
		String liked = CommentsDialog.arComments.get(0).id, disliked = CommentsDialog.arComments.get(1).id;
		int likes = Integer.parseInt(CommentsDialog.arComments.get(0).Like);
		int dislikes = Integer.parseInt(CommentsDialog.arComments.get(1).DisLike);
		vote(phone, list, 0, R.id.btnLike);
		vote(phone, list, 1, R.id.btnDisLike);

		phone.back();
		phone.click(R.id.btnComments);
		ListView again = (ListView) phone.next().findViewById(R.id.lstComments);
		assertEquals(liked, CommentsDialog.arComments.get(0).id);
		assertEquals(disliked, CommentsDialog.arComments.get(1).id);
		assertEquals(likes + 1, Integer.parseInt(CommentsDialog.arComments.get(0).Like));
		assertEquals(dislikes + 1, Integer.parseInt(CommentsDialog.arComments.get(1).DisLike));
		// After reopening, rows 0 and 1 keep both vote buttons disabled because they were voted
		// on, while row 2, never voted on, still has them enabled.
		for (int pos = 0; pos < 3; pos++) {
			View row = scrollTo(phone, again, pos);
			assertEquals(pos == 2, row.findViewById(R.id.btnLike).isEnabled());
			assertEquals(pos == 2, row.findViewById(R.id.btnDisLike).isEnabled());
		}
	}

	@Test
	public void writeCommentAsksGuestsToLogInChecksInputAndPostsRatingsWithPicture() throws Exception {
		Phone guest = new Phone();
		guest.home("");
		guest.refresh(Phone.ALL_PLACES);
		comments(guest, R.id.btnCities, R.id.lstCities, R.id.lblCityTitle, "تهران");
		guest.click(R.id.btnNewComment);
		// A guest who taps new comment gets a login prompt whose OK leads to the selector.
		guest.press(Phone.text(R.string.you_must_login_before_save_comment), AlertDialog.BUTTON_POSITIVE);
		assertTrue(guest.next() instanceof LoginOrRegisterSelectorDialog);

		Phone phone = new Phone();
		phone.home("demo@example.com");
		phone.refresh(Phone.ALL_PLACES);
		comments(phone, R.id.btnCities, R.id.lstCities, R.id.lblCityTitle, "تهران");
		assertEquals(Phone.text(R.string.city_clean_state), phone.viewText(R.id.lblCleanState));
		phone.click(R.id.btnNewComment);
		assertTrue(phone.next() instanceof NewCommentDialog);
		String refused = Phone.text(R.string.please_enter_req_data);
		// The form is refused with the same toast both when empty and when only the text fields
		// are filled and the rating spinners are untouched.
		phone.click(R.id.btnOk);
		assertEquals(refused, phone.toast());
		phone.type(R.id.txtFirstName, "Nima");
		phone.type(R.id.txtCity, "Yazd");
		phone.type(R.id.txtComment, "Clean streets");
		phone.click(R.id.btnOk);
		assertEquals(refused, phone.toast());
		// Spinner positions 10, 7, 9 and 1 come back on the comments screen as total 90 and clean,
		// personnel and restaurant 7, 9 and 1.
		int[] spinners = { R.id.cboTotalState, R.id.cboCleanState, R.id.cboPersonelState, R.id.cboRestaurantState };
		int[] positions = { 10, 7, 9, 1 };
		for (int i = 0; i < spinners.length; i++)
			((Spinner) phone.view(spinners[i])).setSelection(positions[i]);
		((Spinner) phone.view(R.id.cboMonth)).setSelection(2);

		phone.click(R.id.btnTakePic);
		Activity picture = phone.next();
		assertTrue(picture instanceof TakePictureDialog);
		camera(phone, picture, photo(900, 700));
		phone.click(R.id.btnSend);
		assertTrue(picture.isFinishing());
		phone.back();
		assertEquals(Phone.text(R.string.image_attached), phone.viewText(R.id.lblPicAttached));
		// Moving the saved picture aside makes the send fail with the invalid-image toast while
		// the form stays open; moving it back lets the same send succeed.
		File attached = new File(ValueKeeper.ImagePath2), aside = new File(attached.getPath() + ".aside");
		assertTrue(attached.renameTo(aside)); // the picture is gone from the phone's storage
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.invalid_image_file), phone.toast());
		assertTrue(aside.renameTo(attached));
		phone.click(R.id.btnOk);
		assertEquals(Phone.text(R.string.save_comment_ok), phone.toast());
		assertTrue(phone.top().isFinishing());
		phone.back();

		phone.back();
		phone.click(R.id.btnComments);
		phone.next();
		CommentsDialog.CommentItem mine = CommentsDialog.arComments.get(0);
		assertEquals("Nima", mine.name);
		assertEquals("Yazd", mine.city);
		assertFalse(mine.PicURL.equals(""));
		assertEquals(90, ((ProgressBar) phone.view(R.id.prgTotalRank)).getProgress());
		assertEquals(7, ((ProgressBar) phone.view(R.id.prgCleanRank)).getProgress());
		assertEquals(9, ((ProgressBar) phone.view(R.id.prgPersonelRank)).getProgress());
		assertEquals(1, ((ProgressBar) phone.view(R.id.prgRestaurantRank)).getProgress());
		// Once this user's comment is saved, new comment is disabled on the reopened screen.
		assertFalse(phone.view(R.id.btnNewComment).isEnabled());
	}

	@Test
	public void pictureCommentFromTheGalleryIsCheckedSentAndTheDialogCloses() throws Exception {
		Phone phone = new Phone();
		phone.home("demo@example.com");
		phone.refresh(Phone.ALL_PLACES);
		comments(phone, R.id.btnAttractions, R.id.lstAttractions, R.id.lblCityTitle, "برج میلاد");
		phone.click(R.id.rltTakePic);
		Activity picture = phone.next();
		assertTrue(picture instanceof TakePictureDialog);
		File located = photo(900, 700);
		ExifInterface exif = new ExifInterface(located.getPath());
		// EXIF stores each coordinate as degree, minute and second rationals. 35/1,42/1,0/1 is 35
		// + 42/60 = 35.7, and 51/1,24/1,0/1 is 51 + 24/60 = 51.4; these are the values a gallery
		// pick must yield in TakePictureDialog.
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "35/1,42/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "51/1,24/1,0/1");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		gallery(phone, picture, located);
		assertEquals("35.7", TakePictureDialog.Latt); // where the chosen picture was taken
		assertEquals("51.4", TakePictureDialog.Longt);
		assertNotNull(((android.widget.ImageView) phone.view(R.id.imgvPic)).getDrawable());
		phone.click(R.id.btnSend);
		// A picture alone is refused; the comment text is also required.
		assertEquals(Phone.text(R.string.please_enter_req_data), phone.toast());
		phone.type(R.id.txtComment, "Tower at night");
		phone.click(R.id.btnSend);
		assertEquals(Phone.text(R.string.save_comment_ok), phone.toast());
		assertTrue(picture.isFinishing());

		phone.back();
		phone.back();
		phone.click(R.id.btnComments);
		phone.next();
		CommentsDialog.CommentItem mine = CommentsDialog.arComments.get(0);
		assertEquals("Tower at night", mine.comment);
		// A comment sent from the picture screen is listed with mode "3" and a picture URL.
		assertEquals("3", mine.mode);
		assertFalse(mine.PicURL.equals(""));
	}

	@Test
	public void picturesOutside50To300KBAreRefusedAndTheSlidersResize() throws Exception {
		Phone phone = new Phone();
		phone.home("demo@example.com");
		phone.refresh(Phone.ALL_PLACES);
		comments(phone, R.id.btnHotels, R.id.lstHotels, R.id.lblHotelTitle, "آزادی");
		phone.click(R.id.rltTakePic);
		Activity picture = phone.next();
		SeekBar size = (SeekBar) phone.view(R.id.skImageSize), quality = (SeekBar) phone.view(R.id.skImageQuality);
		// Size and quality at 100 with no picture taken give the size error, the same toast as a
		// picture out of range.
		size.setProgress(100);
		quality.setProgress(100);
		String sizeError = Phone.text(R.string.pic_size_error);
		phone.click(R.id.btnSend);
		assertEquals(sizeError, phone.toast());

		// A 160 by 120 noise photo stays under 50 KB and a 1400 by 1000 one goes over 300 KB, so
		// both ends of the range are refused.
		camera(phone, picture, photo(160, 120));
		assertTrue(kb(phone) < 50);
		phone.click(R.id.btnSend);
		assertEquals(sizeError, phone.toast());

		File big = photo(1400, 1000);
		camera(phone, picture, big);
		int full = kb(phone);
		assertTrue(full + " KB", full > 300);
		phone.click(R.id.btnSend);
		assertEquals(sizeError, phone.toast());

		// Resetting toasts first makes the retake message the newest one; moving the size slider
		// deletes the picture at ImagePath2.
		ShadowToast.reset();
		size.setProgress(50);
		assertEquals(Phone.text(R.string.pleas_retake_pic), phone.toast());
		assertFalse(new File(ValueKeeper.ImagePath2).exists());
		camera(phone, picture, big);
		int half = kb(phone);
		quality.setProgress(95);
		camera(phone, picture, big);
		int lower = kb(phone);
		// Each step must lower the size: half size comes in under 300 KB, and quality 95 still
		// stays at or above 50 KB, so this last picture is in range.
		assertTrue(full + " > " + half + " > " + lower, full > half && half > lower && lower >= 50 && half <= 300);
		phone.click(R.id.btnSend);
		assertEquals(Phone.text(R.string.please_enter_req_data), phone.toast());
		phone.type(R.id.txtComment, "Lobby");
		quality.setProgress(90); // the picture taken is deleted: send asks for a new one
		phone.click(R.id.btnSend);
		assertEquals(sizeError, phone.toast());
	}

	/** The phone's media store: it answers the scan a camera request asks for with the file's own Uri. */
	public static class Media extends Phone.Provider {
		/**
		 * The bundle carries a file Uri for the same path under EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
	}

	/** Opens a place from its list on home, then its comments. */
	static Activity comments(Phone phone, int listButton, int list, int label, String title) {
		// Each click opens a new screen, and next() moves the test to it before the following
		// click; the returned screen must be the comments dialog.
		phone.click(listButton);
		phone.next();
		phone.tapRow(list, label, title);
		phone.next();
		phone.click(R.id.btnComments);
		Activity comments = phone.next();
		assertTrue(comments instanceof CommentsDialog);
		return comments;
	}

	/**
	 * Selecting a row and idling lets the list lay out. Children exist only for visible rows, so
	 * the index is counted from the first visible one: row 19 with row 15 first on screen is child
	 * 4.
	 */
	static View scrollTo(Phone phone, ListView list, int pos) {
		list.setSelection(pos);
		phone.idle(100);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	static void vote(Phone phone, ListView list, int pos, int button) {
		View row = scrollTo(phone, list, pos);
		// Toasts are reset so toast() returns the one this vote raises; a single vote disables
		// both buttons of its row.
		ShadowToast.reset();
		assertTrue(row.findViewById(button).performClick());
		assertEquals(Phone.text(R.string.save_comment_ok), phone.toast());
		assertFalse(row.findViewById(R.id.btnLike).isEnabled());
		assertFalse(row.findViewById(R.id.btnDisLike).isEnabled());
	}

	/** The picture size the dialog shows, in KB. */
	static int kb(Phone phone) {
		// Drops every non-digit, so a label such as "123 KB" reads as 123.
		return Integer.parseInt(phone.viewText(R.id.lblPicSize).replaceAll("[^0-9]", ""));
	}

	/** A photo of noise, as a camera or gallery file. */
	static File photo(int w, int h) throws Exception {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Seeding with the width gives the same pixels for the same size. Random opaque pixels
		// compress poorly, so the JPEG's size grows with its dimensions.
		Random r = new Random(w);
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++)
			px[i] = 0xFF000000 | r.nextInt(0xFFFFFF);
		bm.setPixels(px, 0, w, 0, 0, w, h);
		File f = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	/** Plays the phone's camera: writes the photo where the screen asked and answers OK. */
	static void camera(Phone phone, Activity screen, File photo) throws Exception {
		phone.click(R.id.btnChooseFromCamera);
		Intent asked = external(phone, screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The screen reads the picture from the EXTRA_OUTPUT path it chose, so the result carries
		// no data intent.
		java.nio.file.Files.copy(photo.toPath(), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
		phone.idle(50);
	}

	/** Plays the phone's gallery: answers the pick with the photo's Uri. */
	static void gallery(Phone phone, Activity screen, File photo) {
		phone.click(R.id.btnChooseFromGallery);
		Intent asked = external(phone, screen);
		assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
		// The gallery answer carries the photo's file Uri as its data.
		shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		phone.idle(50);
	}

	static Intent external(Phone phone, Activity screen) {
		// Returns the request the Phone helper saw, and also takes it off the screen's own record
		// of requests made for a result.
		Intent asked = phone.started();
		shadowOf(screen).getNextStartedActivityForResult();
		return asked;
	}
}
