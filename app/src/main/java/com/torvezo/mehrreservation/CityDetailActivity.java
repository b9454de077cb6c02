/*
 * Shows one city's detail screen: CityDetail_Fragment goes in the content frame, a right-side
 * SlidingMenu holds SlideMenuListFragment, and a custom view titles the action bar. The ID and
 * ATitle extras feed callSocial, which opens share links for three social services from action bar
 * buttons or their menu items. The sliding menu opens from an action bar button, and Back closes
 * it before leaving the screen. onStart and onStop report the screen's visibility to EasyTracker.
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

public class CityDetailActivity extends Activity {
	/**
	 * Static so the action bar button's listener can reach it as CityDetailActivity.menu; each
	 * onCreate replaces it.
	 */
	public static SlidingMenu menu;
	Context context;
	/**
	 * Stays "0" when the activity starts without extras, and it ends every share URL.
	 */
	String CityID = "0";
	String ATitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			CityID = bundle.getString("ID");
			// The title is reshaped once here and reused as-is in the Twitter share text.
			ATitle = PersianReshape.reshape(bundle.getString("ATitle"));
		}
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.custom_actionbar_title, null);
		((TextView) v.findViewById(R.id.lblTitle))
				.setText(PersianReshape.reshape(
						getString(R.string.app_name)));
		((TextView) v.findViewById(R.id.lblTitle))
				.setTypeface(ValueKeeper.getTypeFace(context));
		getSupportActionBar().setCustomView(v);
		
		// The content frame has to be set before the fragment transaction targets it.
		setContentView(R.layout.content_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, new CityDetail_Fragment())
				.commit();

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// RIGHT puts the menu on the right edge, and the shadowright drawable set next replaces
		// the earlier shadow.
		menu.setMode(SlidingMenu.RIGHT);
		menu.setShadowDrawable(R.drawable.shadowright);
		// SLIDING_CONTENT slides only the content area. setMenu then supplies the menu_frame
		// container that the following transaction fills.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.menu_frame, new SlideMenuListFragment())
				.commit();
		ValueKeeper.UserEmail.equals("");

	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		ImageButton btn = new ImageButton(this);
		btn.setImageResource(R.drawable.ic_act_menu2);
		btn.setBackgroundColor(this.getResources().getColor(
				android.R.color.transparent));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityDetailActivity.menu.toggle(true);
			}
		});

		TextView lblPageTitle = new TextView(this);
		lblPageTitle.setText(PersianReshape
				.reshape(context, R.string.city_detail));
		lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPageTitle.setTextColor(Color.WHITE);
		lblPageTitle.setPadding(5, 0, 5, 0);
		// A white title text view serves as this item's action view, so the page title shows in
		// the bar when there is room.
		menu.add(
				PersianReshape.reshape(context, R.string.city_detail))
				.setActionView(lblPageTitle)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_IF_ROOM);
		ImageButton btnFaceBook = new ImageButton(this);
		btnFaceBook.setImageResource(R.drawable.btn_facebook_bg);
		btnFaceBook.setBackgroundColor(this.getResources().getColor(
				android.R.color.transparent));
		// ViewGroup.LayoutParams takes raw pixels, so each share button is 55 by 55 pixels
		// whatever the screen density.
		btnFaceBook.setLayoutParams(new ViewGroup.LayoutParams(55, 55));
		btnFaceBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callSocial(1);
			}
		});
		ImageButton btnTwiter = new ImageButton(this);
		btnTwiter.setImageResource(R.drawable.btn_twiter_bg);
		btnTwiter.setBackgroundColor(this.getResources().getColor(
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
		btnGPlus.setBackgroundColor(this.getResources().getColor(
				android.R.color.transparent));
		btnGPlus.setLayoutParams(new ViewGroup.LayoutParams(55, 55));
		btnGPlus.setPadding(0, 0, 8, 0);
		btnGPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callSocial(3);
			}
		});
		// Each share item gets a button as its action view and also an item click listener, and
		// both call callSocial with the same type. The listener returns false.
		menu
				.add(PersianReshape.reshape(context, R.string.gplus))
				.setIcon(R.drawable.ic_gplus).setActionView(btnGPlus)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(
									MenuItem arg0) {
								callSocial(3);
								return false;
							}
						}).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu
				.add(PersianReshape.reshape(context, R.string.twiter))
				.setIcon(R.drawable.ic_twiter).setActionView(btnTwiter)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(
									MenuItem arg0) {
								callSocial(2);
								return false;
							}
						}).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu
				.add(PersianReshape.reshape(context, R.string.facebok))
				.setIcon(R.drawable.ic_facebook).setActionView(btnFaceBook)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(
									MenuItem arg0) {
								callSocial(1);
								return false;
							}
						}).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// The menu toggle is the only item marked always shown; the share items appear only if
		// room allows.
		menu
				.add(PersianReshape.reshape(context, R.string.menu))
				.setIcon(R.drawable.ic_act_menu2)
				.setActionView(btn)
				.setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;

	}

	/**
	 * Type 1, 2 or 3 opens a share URL for Facebook, Twitter or Google+, built from CityID, and
	 * the Twitter link also starts with ATitle. Any other value matches no case and opens nothing.
	 */
	private void callSocial(int type) {
		Intent i;
		Uri uri;
		switch (type) {
		case 1:
			i = new Intent(Intent.ACTION_VIEW);
			uri = Uri
					.parse("http://www.facebook.com/sharer/sharer.php?s=100&p[url]=http://cityguide.example/city/view/"
							+ CityID);
			i.setData(uri);
			startActivity(i);
			break;
		case 2:
			i = new Intent(Intent.ACTION_VIEW);
			uri = Uri.parse("http://twitter.com/home?status=" + ATitle + "."
					+ "http://www.cityguide.example/city/view/" + CityID);
			i.setData(uri);
			startActivity(i);
			break;
		case 3:
			i = new Intent(Intent.ACTION_VIEW);
			uri = Uri
					.parse("https://plus.google.com/share?url=http://www.cityguide.example/city/view/"
							+ CityID);
			i.setData(uri);
			startActivity(i);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// An open sliding menu is closed with animation, and Back goes no further.
		if (menu.isMenuShowing()) {
			menu.toggle(true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// activityStart here is paired with activityStop in onStop, so the tracker records when
		// this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
