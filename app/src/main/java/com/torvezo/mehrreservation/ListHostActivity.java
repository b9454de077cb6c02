/*
 * Base activity for the three list screens, where each subclass gives only a fragment and a title
 * resource. onCreate builds a custom action bar that shows the reshaped app name and places the
 * subclass fragment in content_frame. It then attaches a right-side sliding menu filled with
 * SlideMenuListFragment. onCreateOptionsMenu later adds the page title as a text action view and a
 * button that toggles that same sliding menu, so the menu field must already be set by onCreate.
 * onStart and onStop report the activity to EasyTracker.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.Fragment;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

/**
 * Hosts a list fragment in content_frame with the right sliding menu, as HotelsDiff_Activity
 * does: HotelsListView, CitiesListView and AttractionsListView.
 */
public abstract class ListHostActivity extends Activity {

	/**
	 * Assigned before super.onCreate so the typeface and reshape helpers have a Context from the
	 * first line on.
	 */
	Context context;

	/**
	 * Created in onCreate and read by the options-menu button, which toggles it; inside
	 * onCreateOptionsMenu the parameter of the same name hides it.
	 */
	SlidingMenu menu;

	/**
	 * Called on every onCreate, including after recreation, and its result replaces whatever is in
	 * content_frame.
	 */
	abstract Fragment listFragment();

	/**
	 * A string resource id that onCreateOptionsMenu reshapes twice, once for the visible label and
	 * once for the menu item title.
	 */
	abstract int pageTitle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		context = this;
		super.onCreate(savedInstanceState);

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
		setContentView(R.layout.content_frame);

		// replace, not add, so a fragment restored after recreation is swapped out instead of a
		// second one being stacked over it.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, listFragment())
				.commit();

		// configure the SlidingMenu
		menu = new SlidingMenu(this);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setMode(SlidingMenu.RIGHT);
		// Comes after setMode(RIGHT) and overrides the shadow set earlier, so the right-side
		// shadow is the one drawn.
		menu.setShadowDrawable(R.drawable.shadowright);
		// SLIDING_CONTENT moves only the content view and leaves the action bar in place.
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_frame);
		// The menu_frame container comes from the layout that setMenu inflates, so this
		// transaction has to follow that call.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new SlideMenuListFragment()).commit();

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
	public boolean onCreateOptionsMenu(Menu menu) {

		ImageButton btn = new ImageButton(this);
		btn.setImageResource(R.drawable.ic_act_menu2);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Qualified with ListHostActivity.this because the menu parameter hides the field;
				// true animates the slide.
				ListHostActivity.this.menu.toggle(true);
			}
		});

		TextView lblPageTitle = new TextView(this);
		lblPageTitle.setText(PersianReshape.reshape(context,
				pageTitle()));
		lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPageTitle.setTextColor(Color.WHITE);
		lblPageTitle.setPadding(5, 0, 5, 0);

		// Added with IF_ROOM, so the bar may drop the title when space is short, while the ALWAYS
		// menu button below stays.
		menu.add(PersianReshape.reshape(context, pageTitle()))
				.setActionView(lblPageTitle)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(PersianReshape.reshape(context, R.string.menu))
				.setIcon(R.drawable.ic_act_menu2).setActionView(btn)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Returning true makes the built menu display.
		return true;
	}
}
