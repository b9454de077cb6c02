/*
 * Shows the about-us screen: a custom action bar carrying the app name, a bold title, body text
 * read from the local database, and the app version. onCreate builds the whole screen, and
 * onCreateOptionsMenu only adds the page name to the top bar.
 */
package com.torvezo.mehrreservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.TextView;

import tools.hadi.PersianReshape;
import tools.hadi.TextJustifyUtils;
import tools.hadi.ValueKeeper;

public class AboutUsActivity extends Activity {

	/**
	 * Set to this activity at the start of onCreate and passed to every typeface and reshape
	 * helper below.
	 */
	Context context ;
	
    @Override
	@SuppressLint("InflateParams") 
    protected void onCreate(Bundle savedInstanceState) {
    	context = this;
        super.onCreate(savedInstanceState);
        
        // The home icon and the default title are hidden, so the inflated custom view is the only
        // thing shown in the bar's title area.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
    	getSupportActionBar().setDisplayShowCustomEnabled(true);
    	getSupportActionBar().setDisplayShowTitleEnabled(false);
    	LayoutInflater mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, which is why InflateParams is suppressed; setCustomView
		// attaches it afterwards.
		View    v = mInflater.inflate(R.layout.custom_actionbar_title, null);
		TextView   lblAplicationTitle = (TextView) v.findViewById(R.id.lblTitle); 
		lblAplicationTitle.setText(PersianReshape.reshape(getString(R.string.app_name)));
		lblAplicationTitle.setTypeface(ValueKeeper.getTypeFace(context));
		
    	getSupportActionBar().setCustomView(v);
        setContentView(R.layout.about_us_activity);
          
        TextView lblTitleA = (TextView) findViewById(R.id.lblTitleA);
        TextView lblText = (TextView) findViewById(R.id.lblText);
        
        String Title = PersianReshape.reshape(context,R.string.about_us);
        // Stays empty when tblTextValues has no row with ID 'AboutUs', and the body label then
        // shows nothing.
        String Text = "";
        
        Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues","ID = 'AboutUs'");
        if(cr.getCount()>0)
        {
        	Text = cr.getString(cr.getColumnIndex("Value"));
        }

        lblTitleA.setText(Title);
        lblText.setText(PersianReshape.reshape(Text));
        // Runs after setText, so it works on the reshaped text already in the label.
        TextJustifyUtils.Simplejustify(lblText);

        lblTitleA.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
        lblText.setTypeface(ValueKeeper.getTypeFaceKoodak(context));

        TextView lblAppVersion = (TextView) findViewById(R.id.lblAppVersion);
        // Reads as the reshaped version label, then " : ", then the value returned by
        // ValueKeeper.getAppVersion.
        lblAppVersion.setText(PersianReshape.reshape(context,R.string.version) + " : " + ValueKeeper.getAppVersion(context));
        lblAppVersion.setTypeface(ValueKeeper.getTypeFace(context));
    }


	// This method is used to create menu items which should be shown at top bar
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		

		
		// The bar's own title is hidden, so the page name is shown as a white label set as the
		// action view of a menu item.
		TextView lblPageTitle = new TextView(this);
        lblPageTitle.setText(PersianReshape.reshape(context,R.string.about_us)); 
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);
        menu.add(PersianReshape.reshape(context,R.string.about_us)).setActionView(lblPageTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);  


	
        
		// Returning true makes the menu, and with it the label, appear.
		return true;
	}

}
