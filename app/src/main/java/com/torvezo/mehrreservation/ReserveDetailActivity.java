/*
 * Shows the reservation detail screen with a custom action bar title, a content frame filled by
 * ReserveDetail_Fragment, and a right-side sliding menu filled by SlideMenuListFragment. onCreate
 * builds the SlidingMenu stored in the field, and onCreateOptionsMenu adds an action bar button
 * that toggles it, plus a page title label. Analytics tracking follows onStart and onStop.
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
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class ReserveDetailActivity extends Activity{

	Context context;
	/**
	 * Created in onCreate; the options-menu button toggles it open and closed.
	 */
	SlidingMenu menu;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		context=this;
		super.onCreate(savedInstanceState);

        // Hiding the home icon and default title leaves only the inflated custom view as the
        // title.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
        final LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflator.inflate(R.layout.custom_actionbar_title, null);
        ((TextView) v.findViewById(R.id.lblTitle)).setText(PersianReshape.reshape(getString(R.string.app_name)));
        ((TextView) v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper.getTypeFace(context));
        
        getSupportActionBar().setCustomView(v);
        // The layout holding R.id.content_frame must be set before the transaction that targets
        // it.
        setContentView(R.layout.content_frame);
        getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.content_frame, new ReserveDetail_Fragment())
		.commit();
        
        
        menu = new SlidingMenu(this);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        // The menu slides in from the right. The second setShadowDrawable call replaces the first,
        // so shadowright is the drawable in use.
        menu.setMode(SlidingMenu.RIGHT);
        menu.setShadowDrawable(R.drawable.shadowright);
		// With SLIDING_CONTENT only the content area slides, and the action bar stays in place.
		menu.attachToActivity(this,	SlidingMenu.SLIDING_CONTENT);
		// menu_frame must be the menu layout before SlideMenuListFragment is placed into it.
		menu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.menu_frame, new SlideMenuListFragment())
		.commit();
		
		
		if(ValueKeeper.UserEmail.equals(""))
		{
			
		}
	}
	
	@Override
	public void onStart() 
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		ImageButton btn=new ImageButton(this);
        btn.setImageResource(R.drawable.ic_act_menu2);
        btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{
				// The parameter named menu shadows the field, so the outer instance is named to
				// reach the SlidingMenu.
				ReserveDetailActivity.this.menu.toggle(true);
			}
        });
        
        TextView lblPageTitle=new TextView(this);
        lblPageTitle.setText(PersianReshape.reshape(context, R.string.reserve_detail));
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);
        
		// The title label shows only if there is room, while the menu button is always shown so
		// the toggle stays reachable.
		menu.add(PersianReshape.reshape(context,R.string.reserve_detail)).setActionView(lblPageTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(PersianReshape.reshape(context,R.string.menu)).setIcon(R.drawable.ic_act_menu2).setActionView(btn).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    // Returning true makes the menu display.
	    return true;
	}
}
