/*
 * Shows an attraction's detail inside a layout with a right-side sliding menu, and lets the user
 * share the attraction's page through three share links. onCreate reads ID and ATitle from the
 * Intent, sets up the custom action bar, and places AttractionDetail_Fragment in the content frame
 * and SlideMenuListFragment in the menu frame. onCreateOptionsMenu adds the page name, three share
 * buttons and a menu button; each share button and its menu item pass a type number to callSocial.
 * onBackPressed closes an open sliding menu before leaving the screen.
 */
package com.torvezo.mehrreservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.google.analytics.tracking.android.EasyTracker;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class AttractionDetailActivity extends Activity   {
	
	Context context ;
	/**
	 * The sliding menu built in onCreate; the menu button and onBackPressed both use it, so it
	 * must exist before either runs.
	 */
	SlidingMenu menu;
	/**
	 * Defaults to empty, so the share links are still built when the Intent has no extras.
	 */
	String ID = "";
	String ATitle = ""; 
	
	@Override
	@SuppressLint("InflateParams") 
    protected void onCreate(Bundle savedInstanceState) {
    	context = this;
        super.onCreate(savedInstanceState);
        
        
        
    	Bundle bundle = getIntent().getExtras();
        if (bundle != null) { 
        	ID = bundle.getString("ID");
        	// Reshaped once here; callSocial puts this reshaped form into the second share link.
        	ATitle = PersianReshape.reshape(bundle.getString("ATitle"));
        }
        
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    	getSupportActionBar().setDisplayShowCustomEnabled(true);
    	getSupportActionBar().setDisplayShowTitleEnabled(false);
    	LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View    v = mInflater.inflate(R.layout.custom_actionbar_title, null);
		TextView   lblAplicationTitle = (TextView) v.findViewById(R.id.lblTitle); 
		lblAplicationTitle.setText(PersianReshape.reshape(getString(R.string.app_name)));
		lblAplicationTitle.setTypeface(ValueKeeper.getTypeFace(context));
		
    	getSupportActionBar().setCustomView(v);
    	
    	
    	 
    	// set the Above View
        setContentView(R.layout.content_frame);
        // The content fragment is placed after setContentView, which supplies the content_frame
        // container.
        getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, new AttractionDetail_Fragment())
        .commit();
     
        // customize the SlidingMenu
        menu = new SlidingMenu(this);
        // Full-screen touch mode lets a swipe anywhere on the content open the menu.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 0.35 sets how much the menu fades as it slides.
        menu.setFadeDegree(0.35f);
        menu.setMode(SlidingMenu.RIGHT);
        
        // Set again after setMode(RIGHT); as the later call, this right-side shadow replaces the
        // one set above.
        menu.setShadowDrawable(R.drawable.shadowright);
        
        // SLIDING_CONTENT makes only the content slide, leaving the action bar in place.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        
        // setMenu inflates menu_frame, which provides the container that the next transaction
        // fills.
        menu.setMenu(R.layout.menu_frame); 
        getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.menu_frame, new SlideMenuListFragment())
        .commit(); 
        
    	ValueKeeper.UserEmail.equals("");
		
    	
      
    }


	// This method is used to create menu items which should be shown at top bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 

		
		// The menu button; tapping it opens or closes the sliding menu with animation.
		ImageButton btn = new ImageButton(this);
		btn.setImageResource(R.drawable.ic_act_menu2);
		btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		btn.setOnClickListener(new OnClickListener() {
			
			@Override 
			public void onClick(View v) {
				
				AttractionDetailActivity.this.menu.toggle(true);	
			}
		});
	    
		
        TextView lblPageTitle = new TextView(this);
        lblPageTitle.setText(PersianReshape.reshape(context,R.string.attraction_detail));
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);
        menu.add(PersianReshape.reshape(context,R.string.attraction_detail)).setActionView(lblPageTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);   
		
        
        // social menus 
        
    
        
        ImageButton btnFaceBook = new ImageButton(this);
        btnFaceBook.setImageResource(R.drawable.btn_facebook_bg);
        btnFaceBook.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        
        // Each share button is fixed at 55 by 55 pixels.
        LayoutParams params = new LayoutParams(55,55);
        btnFaceBook.setLayoutParams(params);
        
        btnFaceBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callSocial(1);
			}
		});
        
        
        ImageButton btnTwiter = new ImageButton(this);
        btnTwiter.setImageResource(R.drawable.btn_twiter_bg);
        btnTwiter.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        
        LayoutParams params2 = new LayoutParams(55,55);
        btnTwiter.setLayoutParams(params2);
        // Right padding of 8 spaces this button from its neighbour; btnFaceBook gets no such
        // padding.
        btnTwiter.setPadding(0, 0, 8, 0);

        btnTwiter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callSocial(2);
			}
		});
        
        
        ImageButton btnGPlus = new ImageButton(this);
        btnGPlus.setImageResource(R.drawable.btn_gplus_bg);
        btnGPlus.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        
        LayoutParams params3 = new LayoutParams(55,55);
        btnGPlus.setLayoutParams(params3);
        btnGPlus.setPadding(0, 0, 8, 0);

        btnGPlus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				callSocial(3);
			}
		});




		// Each share item uses the same callSocial type as its button, through both the action
		// view and the item's own click listener.
		menu.add(PersianReshape.reshape(context,R.string.gplus))
		.setIcon(R.drawable.ic_gplus)
		.setActionView(btnGPlus)
		.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) { 
				callSocial(3);
				// Returning false leaves the click unconsumed.
				return false;
			}
		})
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);  

		
		menu.add(PersianReshape.reshape(context,R.string.twiter))
		.setIcon(R.drawable.ic_twiter)
		.setActionView(btnTwiter)
		.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) { 
				callSocial(2);
				return false;
			}
		})
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
		
		menu.add(PersianReshape.reshape(context,R.string.facebok))
		.setIcon(R.drawable.ic_facebook)
		.setActionView(btnFaceBook)
		.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) { 
				callSocial(1);
				return false;
			}
		})
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);  

		
		// ALWAYS keeps the menu button in the bar, while the share items show only if room allows.
		menu.add(PersianReshape.reshape(context,R.string.menu))
		.setIcon(R.drawable.ic_act_menu2)
		.setActionView(btn)
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		
		return true;
	}

	
    /**
     * Opens a share link for this attraction's page in whichever app handles ACTION_VIEW. Types 1,
     * 2 and 3 match the three share buttons, and any other type does nothing. Each link ends with
     * ID, so for ID 42 the page address ends in 42.
     */
    private void callSocial(int type) {
    	
    	switch(type)
    	{
	    	case 1:
	    	    Intent i = new Intent(Intent.ACTION_VIEW);
	    	    Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?" + "s=100&" + "p[url]=http://travelguide.example/Attractions/view/" + ID);
	    	    i.setData(uri);
	    	    startActivity(i);
	    	    break;
	    	case 2:
	    		Intent i2 = new Intent(Intent.ACTION_VIEW);
	    	    // This link also carries ATitle in front of the page address, joined to it by a
	    	    // period.
	    	    Uri uri2 = Uri.parse("http://twitter.com/home?status=" + ATitle + ".http://www.travelguide.example/Attractions/view/" + ID);
	    	    i2.setData(uri2);
	    	    startActivity(i2);
	    		break;
	    	case 3:
	    		Intent i3 = new Intent(Intent.ACTION_VIEW);
	    	    Uri uri3 = Uri.parse("https://plus.google.com/share?" + "url=http://www.travelguide.example/Attractions/view/" + ID);
	    	    i3.setData(uri3);
	    	    startActivity(i3);
	    		break;
    	}
    	  
		
		
	}

	@Override
	public void onBackPressed() {
	     
	     // Back first closes an open sliding menu; only when the menu is closed does the activity
	     // handle back as usual.
	     if (menu.isMenuShowing()) {
	         menu.toggle(true);
	     } else {
	         super.onBackPressed();
	     }
	 }
	
	
	@Override
	public void onStart() {
	    super.onStart();
	    
	    // Paired with activityStop in onStop, so analytics records when this screen is visible.
	    EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() {
	    super.onStop();
	   
	    EasyTracker.getInstance(this).activityStop(this); 
	}
	
}
