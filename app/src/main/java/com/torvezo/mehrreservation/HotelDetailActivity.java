/*
 * Shows one hotel's detail screen. onCreate reads the hotel ID and title from the launching
 * intent's extras, sets a custom action-bar title, places HotelDetail_Fragment in the content
 * frame and attaches a right-side SlidingMenu that holds SlideMenuListFragment.
 * onCreateOptionsMenu fills the action bar with a page title, three share buttons and a drawer
 * button. Each share button and its menu item pass a code to callSocial, which opens a share link
 * built from the stored HotelID and HotelTitle. onStart and onStop report the activity to
 * analytics.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class HotelDetailActivity extends Activity {

	/**
	 * Holds this activity. It is set first in onCreate so that inner listeners and the reshape
	 * calls can use it.
	 */
	Context context;
	/**
	 * Reshaped value of the "ID" extra, appended to every share link in callSocial. It stays null
	 * when the intent has no extras, and string concatenation then writes "null" into the link.
	 */
	private String HotelID;
	/**
	 * Hotel label text, then a space, then the reshaped "Title" extra. Only the Twitter case of
	 * callSocial reads it.
	 */
	private String HotelTitle;

	/**
	 * Right-side drawer created in onCreate. onBackPressed and the drawer button both toggle it.
	 */
	SlidingMenu menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		context = this;
		super.onCreate(savedInstanceState);

		// Extras are optional. Without them both fields stay null, and only the share links are
		// affected.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			HotelID = PersianReshape.reshape(extras.getString("ID"));
			HotelTitle = (PersianReshape.reshape(context, R.string.hotel))
					+ " "
					+ (PersianReshape.reshape(extras
							.getString("Title")));
		}

		// Hides the default home icon and title so that the inflated custom view is the only title
		// shown.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.custom_actionbar_title, null);
		((TextView) v.findViewById(R.id.lblTitle)).setText(PersianReshape
				.reshape(getString(R.string.app_name)));
		((TextView) v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper
				.getTypeFace(context));
		getSupportActionBar().setCustomView(v);
		// The content_frame layout must be set before the transaction below targets
		// R.id.content_frame.
		setContentView(R.layout.content_frame);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new HotelDetail_Fragment())
				.commit();

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setShadowDrawable(R.drawable.shadowright);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// setMenu supplies the menu_frame container, so the following transaction can only place
		// SlideMenuListFragment after this call.
		menu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SlideMenuListFragment()).commit();
		if (ValueKeeper.UserEmail.equals("")) {

		} else {

		}

	}

	@Override
	public void onStart() {

		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onBackPressed() {

		// Back first closes an open drawer. It leaves the screen only when the drawer is already
		// hidden.
		if (menu.isMenuShowing()) {

			menu.toggle(true);
		} else {
			super.onBackPressed();
		}

	}

	/**
	 * Adds the items in this order: page title, Google Plus, Twitter, Facebook, drawer button.
	 * Returning true makes the menu display.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		ImageButton btn = new ImageButton(this);
		btn.setImageResource(R.drawable.ic_act_menu2);
		btn.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The parameter named menu shadows the field, so the outer instance is named
				// explicitly to reach the SlidingMenu rather than the options Menu.
				HotelDetailActivity.this.menu.toggle(true);
			}
		});
		TextView lblPageTitle = new TextView(this);
		lblPageTitle.setText(PersianReshape.reshape(context,
				R.string.hotel_detail));
		lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPageTitle.setTextColor(Color.WHITE);
		lblPageTitle.setPadding(5, 0, 5, 0);
		menu.add(PersianReshape.reshape(context, R.string.hotel_detail))
				.setActionView(lblPageTitle)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		ImageButton btnFaceBook = new ImageButton(this);
		btnFaceBook.setImageResource(R.drawable.btn_facebook_bg);
		btnFaceBook.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		// Fixes each share button at 55 by 55 pixels, because LayoutParams take raw pixel values.
		btnFaceBook.setLayoutParams(new ViewGroup.LayoutParams(55, 55));
		btnFaceBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callSocial(1);
			}
		});

		ImageButton btnTwiter = new ImageButton(this);
		btnTwiter.setImageResource(R.drawable.btn_twiter_bg);
		btnTwiter.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		btnTwiter.setLayoutParams(new ViewGroup.LayoutParams(55, 55));
		btnTwiter.setPadding(0, 0, 8, 0);
		btnTwiter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callSocial(2);
			}
		});

		ImageButton btnGPlus = new ImageButton(this);
		btnGPlus.setImageResource(R.drawable.btn_gplus_bg);
		btnGPlus.setBackgroundColor(getResources().getColor(
				android.R.color.transparent));
		btnGPlus.setLayoutParams(new ViewGroup.LayoutParams(55, 55));
		btnGPlus.setPadding(0, 0, 8, 0);
		btnGPlus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				callSocial(3);
			}
		});

		// Each share item has both an action-view button and an item click listener, and both call
		// the same callSocial code. Returning false leaves the item click unconsumed.
		menu.add(PersianReshape.reshape(context, R.string.gplus))
				.setIcon(R.drawable.ic_gplus).setActionView(btnGPlus)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						callSocial(3);

						return false;
					}
				})
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(PersianReshape.reshape(context, R.string.twiter))
				.setIcon(R.drawable.ic_twiter).setActionView(btnTwiter)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						callSocial(2);

						return false;
					}
				})
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		menu.add(PersianReshape.reshape(context, R.string.facebok))
				.setIcon(R.drawable.ic_facebook).setActionView(btnFaceBook)
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						callSocial(1);

						return false;
					}
				})
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Only the drawer button uses SHOW_AS_ACTION_ALWAYS; the other items appear only when the
		// bar has room.
		menu.add(PersianReshape.reshape(context, R.string.menu))
				.setIcon(R.drawable.ic_act_menu2).setActionView(btn)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	/**
	 * Maps share codes to services: 1 is Facebook's sharer, 2 is a Twitter status, and 3 is a
	 * Google Plus share; any other value does nothing. Each link ends with HotelID and is opened
	 * with ACTION_VIEW, so the system chooses the app that handles it.
	 */
	private void callSocial(int typeid) {
		switch (typeid) {
		case 1:

			Intent intentfa = new Intent(Intent.ACTION_VIEW);
			Uri urifa = Uri
					.parse("http://www.facebook.com/sharer/sharer.php?s=100&p[url]=http://travel-portal.example/hotels/view/"
							+ HotelID);
			intentfa.setData(urifa);
			startActivity(intentfa);
			break;
		case 2:
			Intent intenttw = new Intent(Intent.ACTION_VIEW);
			Uri uritw = Uri
					.parse("http://twitter.com/home?status="
							+ Uri.encode(HotelTitle)
							+ "."
							+ "http://www.travel-portal.example/hotels/view/"
							+ HotelID);
			intenttw.setData(uritw);
			startActivity(intenttw);
			break;
		case 3:
			Intent intentg = new Intent(Intent.ACTION_VIEW);
			Uri urig = Uri
					.parse("https://plus.google.com/share?url=http://www.travel-portal.example/hotels/view/"
							+ HotelID);
			intentg.setData(urig);
			startActivity(intentg);
			break;
		}

	}
}
