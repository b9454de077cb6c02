/*
 * Lists announcements from the local tblAnnouncements table with a swing-in animation and a title
 * search box in the action bar. onCreate loads every row into lstAnn, keeps a full copy in
 * lstAnn_Copy and wires up AnnAdapter. The adapter always draws from lstAnn, and its Filter
 * rebuilds lstAnn from lstAnn_Copy on each search. Tapping a row reads that announcement's text
 * from the database and opens AnnouncementDetailActivity, or, when the text is empty, posts a
 * getBoardView request through HTTPHelper instead.
 */
package com.torvezo.mehrreservation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.haarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ListActivity;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.TextView;

import tools.hadi.HTTPHelper;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class AnnouncementListView  extends ListActivity {
	
	/**
	 * Held as this activity, so the inner adapter and click listeners can reach it for helpers and
	 * Intents.
	 */
	Activity context; 
	/**
	 * One announcement row; its ID also serves as the tag of the row view in getView.
	 */
	public  static class AnnItem
	{
		public String ID;
		public String Title; 
		public String Text;
		public String Date;
	}
	 
	/**
	 * The list the adapter shows; each filter result replaces it, so it may hold only some of the
	 * rows.
	 */
	ArrayList<AnnItem> lstAnn; 
	/**
	 * The full, unfiltered set; every filter pass reads from here, so a search never drops rows
	 * for good.
	 */
	ArrayList<AnnItem> lstAnn_Copy;
	AnnAdapter adapter;
	@SuppressLint("InflateParams")
	@Override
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
	    
	    
	    lstAnn = new ArrayList<AnnItem>();
	    lstAnn_Copy = new ArrayList<AnnItem>();
	    
	    
	   
	    // An empty selection reads all rows; Title is trimmed, so a leading space can't stop a
	    // prefix match.
	    Cursor crAnnounces = ValueKeeper.GetDBHelper().ReadfromDB("tblAnnouncements", "");
	    for(int i = 0 ; i < crAnnounces.getCount() ; i++)
	    {
	    	crAnnounces.moveToPosition(i); 
	    	AnnItem item = new AnnItem(); 
	    	item.ID = crAnnounces.getString(crAnnounces.getColumnIndex("ID"));
	    	item.Title = crAnnounces.getString(crAnnounces.getColumnIndex("Title")).trim();
	    	item.Text = crAnnounces.getString(crAnnounces.getColumnIndex("Text"));
	        lstAnn.add(item);
	    }
	    // Closed here because every value needed has already been copied into AnnItem objects.
	    crAnnounces.close();

	    if(lstAnn!=null)
   	    {
   	     	   	     
   	     	  
   	     adapter = new AnnAdapter();
 		 // Wraps the adapter so that rows swing in from the right; setListView gives it the list
 		 // to animate.
 		 SwingRightInAnimationAdapter ad = new SwingRightInAnimationAdapter(adapter);
 		 ad.setListView(getListView());
 		 getListView().setAdapter(ad);
   	
   	     
   		 // Filled before any filtering is requested, since the filter reads only lstAnn_Copy.
   		 lstAnn_Copy.addAll(lstAnn);
    	 
   		 // filter once and then clear it so the list gets refreshed
   	     adapter.getFilter().filter("a");
    	 try {
   			Thread.sleep(50);
    	 } catch (InterruptedException e) {
   		
    	 }
   	     // An empty constraint matches every title, because any string starts with the empty
   	     // string, so this restores the full list.
   	     adapter.getFilter().filter(""); 
   	     
   	    }
		// This styling is applied whether or not any rows were found.
		getListView().setDividerHeight(25);
		getListView().setPadding(10, 20, 10, 0);
		getListView().setScrollingCacheEnabled(false);
		getListView().setSmoothScrollbarEnabled(true);
		getListView().setBackgroundResource(R.drawable.bg);
	    
		
			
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
	
	

	@SuppressLint("InflateParams") 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		    
		
	    // The search box layout, used below as a collapsible action view for the search item.
	    View  row =   getLayoutInflater().inflate(R.layout.search_actionbar_item);
 	    EditText txt = (EditText) row.findViewById(R.id.txtSearchText);
		txt.addTextChangedListener(new TextWatcher(){
		
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		// Filters on every keystroke; the Filter runs the prefix match off the UI thread and
		// publishes the result on it.
		adapter.getFilter().filter(s);
		}

		public void afterTextChanged(Editable s) {
		
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
		}
	
		});
		
		txt.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
		txt.setHint(PersianReshape.reshape(context,R.string.enterSearchText));
		// Plays the drop-in animation on the search field when the menu is built.
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_dropin);
      	txt.setAnimation(anim);
      	anim.start();
 	    
 	    
		
		TextView lblPageTitle = new TextView(this);
        lblPageTitle.setText(PersianReshape.reshape(context,R.string.announcements)); 
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);
        menu.add(PersianReshape.reshape(context,R.string.announcements)).setActionView(lblPageTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);  

       
		   
		    
		// COLLAPSE_ACTION_VIEW shows only the search icon until it is tapped, then expands the
		// text box.
		menu.add(PersianReshape.reshape(context,R.string.search)).setIcon(R.drawable.ic_search_inverse).setActionView(row).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		
		
		return true;
	}

	
	
	
	
	/**
	 * Adapter over lstAnn whose Filter replaces that list with the matches found in lstAnn_Copy.
	 */
	public class AnnAdapter extends BaseAdapter implements Filterable
	{
		@Override
		public int getCount() {
			 
			// Counts the current filtered list, not the full copy.
			return lstAnn.size();
		}

		@Override
		public Object getItem(int arg0) {
			 
			return lstAnn.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			 
			// Always 0; rows are told apart by their ID tag instead.
			return 0;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int pos, View convertview, ViewGroup arg2) {
			// A recycled row is reused only if its tag equals this item's ID; otherwise a new row
			// is inflated, so a reused row already has the right title and click listener.
			if (convertview == null || !convertview.getTag().toString().equals(lstAnn.get(pos).ID) )
			{
		 
			View   row =   getLayoutInflater().inflate(R.layout.ann_list_item);
		 
		 
			TextView lblOfferTitle = (TextView) row.findViewById(R.id.lblOfferTitle);
		 
			// Titles over 100 characters are cut: a 150-character title shows its first 100
			// characters followed by "...", and shorter titles show in full.
			if(lstAnn.get(pos).Title.length()>100)
			{
			lblOfferTitle.setText(PersianReshape.reshape(lstAnn.get(pos).Title.substring(0, 100) + "..."));
			}
		 
			else
			{
			lblOfferTitle.setText(PersianReshape.reshape(lstAnn.get(pos).Title));
			}
		 
		lblOfferTitle.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
		 
		// The row keeps its item, since a recycled row may show at another position.
		final AnnItem item = lstAnn.get(pos);
		row.setOnClickListener(new OnClickListener(){
		 
		@Override
		public void onClick(View v) {
		 
			String txt = "";
			// The text is read again from the database on every tap, not taken from item.Text.
			Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblAnnouncements", "ID = " + item.ID);
			if(cr!=null)
			{
				if(cr.getCount()>0)
				{
					txt = cr.getString(cr.getColumnIndex("Text"));
				}
			}
			
			// When no text was found, including when no row matched, the detail screen isn't
			// opened; a getBoardView post with this item's ID as the id parameter goes through
			// HTTPHelper instead.
			if(txt.equals(""))
			{
				HTTPHelper.CallHTTPPostMethod(AnnouncementListView.this.context, "getBoardView", "http://www.travelguide.example/webxml/getBoardView.xml", new String[]{"id"}, new String[]{item.ID}, true, true);
			}
			else
			{
				// Passes ID, Title and the text just read; the detail screen reshapes Title and
				// Text itself.
				Intent cintent = new Intent(AnnouncementListView.this.context, AnnouncementDetailActivity.class); 
				cintent.putExtra("ID", item.ID);
				cintent.putExtra("Title", item.Title);
				cintent.putExtra("Text", txt);
			
				startActivity(cintent);
			}


		}
		 
		});
		 
		convertview = row;
		// This tag is what the reuse check at the top of getView compares against.
		convertview.setTag(lstAnn.get(pos).ID);
		}
		return convertview;
		 
		}
		 
		// One Filter serves every request and runs them in order, so the last request's result is
		// the one shown.
		Filter filter;

		public Filter getFilter() {
		 
		if (filter == null)
		filter = new Filter() {
		@SuppressWarnings("unchecked") 
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
		 
		// Runs on the UI thread: lstAnn now points at the new list of matches, and the view is
		// redrawn from it.
		lstAnn = (ArrayList<AnnItem>) results.values; 
		notifyDataSetChanged();
		}
		 
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
		 
			FilterResults results = new FilterResults();
			ArrayList<AnnItem> FilteredArrayNames = new ArrayList<AnnItem>();
		 
			// Lowercased on both sides, so case is ignored. Only prefixes count: typing "bus"
			// matches a title "Bus station" but not "City bus".
			CharSequence sequence =  constraint.toString().toLowerCase();
		 
			for (int i = 0; i < lstAnn_Copy.size(); i++) {
			String title_txt = lstAnn_Copy.get(i).Title;
			if (title_txt.toLowerCase().startsWith(sequence.toString()))  {
			FilteredArrayNames.add(lstAnn_Copy.get(i));
			}
			}
		 
			// count is set along with values, though publishResults reads only values.
			results.count = FilteredArrayNames.size();
			results.values = FilteredArrayNames;
			return results;
				}};
		 
				return filter;
		 
				}
	}
	
	
}
