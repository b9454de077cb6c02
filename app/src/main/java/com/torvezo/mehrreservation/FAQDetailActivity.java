/*
 * Shows one FAQ entry handed in by the caller. The question and answer arrive as the "Question"
 * and "Answer" intent extras, are reshaped for Persian script and placed in two labels, and the
 * answer is then justified. The action bar gets the same custom app-name title as the other
 * screens, plus a page-title item from onCreateOptionsMenu, and onStart and onStop report
 * visibility to analytics.
 */
package com.torvezo.mehrreservation;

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
import tools.hadi.TextJustifyUtils;
import tools.hadi.ValueKeeper;

public class FAQDetailActivity extends Activity
{
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// context is the activity itself, set before super.onCreate so the typeface lookups below
		// have it.
		context = this;
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        
     // Get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate the custom layout/view
        View v = inflater.inflate(R.layout.custom_actionbar_title, null);
        ((TextView)v.findViewById(R.id.lblTitle)).setText(PersianReshape.reshape(getString( R.string.app_name )));
        ((TextView)v.findViewById(R.id.lblTitle)).setTypeface(ValueKeeper.getTypeFace(context));
        // Set the layout to the ActionBar
        getSupportActionBar().setCustomView(v);
		
		setContentView(R.layout.faq_detail_activity);
		
		TextView lblQuestion = (TextView)findViewById(R.id.lblQuestion);
		TextView lblAnswer = (TextView)findViewById(R.id.lblAnswer);
		
		String Ques = "";
		String Ans = "";

		// With no extras the labels keep their layout text and only the typefaces below are
		// applied; the "ID" extra sent by the FAQ list is not read here.
		Bundle bundle = getIntent().getExtras();
		if (bundle !=null)
		{
			Ques = PersianReshape.reshape(bundle.getString("Question"));
			Ans = PersianReshape.reshape(bundle.getString("Answer"));

			lblQuestion.setText(Ques);
			lblAnswer.setText(Ans);
			
			// Justification runs after the answer is set because it lays out the text already in
			// the label.
			TextJustifyUtils.Simplejustify(lblAnswer);
		}
		// Typefaces are set outside the extras check, so both labels are styled even when no data
		// arrived.
		lblQuestion.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
		lblAnswer.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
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
	public boolean onCreateOptionsMenu(Menu menu )
	{
		TextView lblPageTitle = new TextView(this);
        lblPageTitle.setText(PersianReshape.reshape(context,R.string.faq_detail));
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);

        
        // The item shows the page-title label as its action view when the action bar has room.
        MenuItem titleItem = menu.add(PersianReshape.reshape(context,R.string.faq_detail));

    	titleItem.setActionView(lblPageTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    	
		return true;
	}
}
