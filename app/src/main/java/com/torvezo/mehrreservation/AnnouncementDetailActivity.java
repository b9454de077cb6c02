/*
 * Shows one announcement's title and text, which arrive as extras on the launching Intent, under
 * the same custom action bar as the other screens. It also reports start and stop to analytics.
 */
package com.torvezo.mehrreservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class AnnouncementDetailActivity extends Activity {

	/**
	 * Set to this activity before super.onCreate, so the helper calls that follow can use it.
	 */
	Context context ;
	
    @Override
	@SuppressLint("InflateParams") 
    protected void onCreate(Bundle savedInstanceState) {
    	context = this;
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    	getSupportActionBar().setDisplayShowCustomEnabled(true);
    	getSupportActionBar().setDisplayShowTitleEnabled(false);
    	LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View    v = mInflater.inflate(R.layout.custom_actionbar_title, null);
		TextView   lblAplicationTitle = (TextView) v.findViewById(R.id.lblTitle); 
		lblAplicationTitle.setText(PersianReshape.reshape(getString(R.string.app_name)));
		lblAplicationTitle.setTypeface(ValueKeeper.getTypeFace(context));
		
    	getSupportActionBar().setCustomView(v);
        setContentView(R.layout.ann_detail_activity);
          
        
       TextView lblQuestion = (TextView) findViewById(R.id.lblQuestion);
       TextView lblAnswer = (TextView) findViewById(R.id.lblAnswer);
        
        // AnnouncementListView fills this bundle with ID, Title and Text; this screen reads only
        // Title and Text.
        Bundle bundle = getIntent().getExtras();
        // With no extras, both labels keep what the layout gives them, but the typefaces below are
        // still applied.
        if (bundle != null) {
        	
        	// Both strings are reshaped here, since the list screen passes them unreshaped.
        	String Title = PersianReshape.reshape(bundle.getString("Title"));
        	String Text = PersianReshape.reshape(bundle.getString("Text"));
         
        	lblQuestion.setText(Title);
        	lblAnswer.setText(Text); 
        }
        
        lblQuestion.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
        lblAnswer.setTypeface(ValueKeeper.getTypeFaceKoodak(context)); 
        
        
       
    }


	// This method is used to create menu items which should be shown at top bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		
		
		TextView lblPageTitle = new TextView(this);
        // The page name is shown as a white label in the top bar because the bar's own title is
        // hidden.
        lblPageTitle.setText(PersianReshape.reshape(context,R.string.ann_detail));
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);
        // SHOW_AS_ACTION_ALWAYS keeps this item in the bar even when space is short; the label set
        // as action view is what gets drawn.
        menu.add(PersianReshape.reshape(context,R.string.ann_detail)).setIcon(R.drawable.share_ic).setActionView(lblPageTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);  


		return true;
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
