/*
 * Lists FAQ entries from the tblFAQ table and lets the user narrow them by typing in an action-bar
 * search field. onCreate loads every row into lstFAQ and keeps a full copy in lstFAQ_Copy. The
 * inner FAQAdapter always renders lstFAQ, while its Filter builds a matching subset from
 * lstFAQ_Copy and swaps it into lstFAQ. The text watcher set up in onCreateOptionsMenu drives that
 * filter on each keystroke, and tapping a row opens FAQDetailActivity with that entry's ID,
 * question and answer as extras.
 */
package com.torvezo.mehrreservation;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class FAQListView  extends ListActivity
{
    // Variables
    Activity context;
    /**
     * Holds the rows currently shown; publishResults replaces this reference with the filter's
     * result, so after a search it is a subset, not the loaded list.
     */
    ArrayList<FAQItem > lstFAQ;
    /**
     * The full unfiltered set; every filter pass starts from this list, so clearing the search
     * text brings back all entries.
     */
    ArrayList<FAQItem > lstFAQ_Copy;
    FAQAdapter adapter;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        context = this;
        super.onCreate( savedInstanceState );
        
        // Get a reference to the ActionBar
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

        lstFAQ = new ArrayList<FAQItem>();
        lstFAQ_Copy = new ArrayList<FAQItem>();

        Cursor crFAQs = ValueKeeper.GetDBHelper().ReadfromDB("tblFAQ", "");
        // Each cursor row becomes one FAQItem in query order, with ID, Question and Answer read as
        // strings by column name.
        for (int i = 0 ; i < crFAQs.getCount() ; i++)
        {
            crFAQs.moveToPosition(i);

            FAQItem item = new FAQItem();

            item.ID = crFAQs.getString(crFAQs.getColumnIndex("ID"));
            item.Question = crFAQs.getString(crFAQs.getColumnIndex("Question"));
            item.Answer = crFAQs.getString(crFAQs.getColumnIndex("Answer"));

            lstFAQ.add(item);
        }
        crFAQs.close();

        if(lstFAQ != null)
        {
            adapter = new FAQAdapter();
            // The adapter is wrapped in an animation adapter that swings items in from the right;
            // the wrapper gets the list view before being attached to it.
            SwingRightInAnimationAdapter ad = new SwingRightInAnimationAdapter(  adapter);
            ad.setListView(getListView());
            getListView().setAdapter(ad);

            // Copy FAQs info to another list for using in searching...
            lstFAQ_Copy.addAll(lstFAQ);

            // A filter for "a" is requested, then after a 50 ms pause on this thread a filter for
            // ""; since every string starts with "", the last request matches every question and
            // the full list is shown again.
            adapter.getFilter().filter("a");

            try
            {
                Thread.sleep(50);
            }catch (InterruptedException ignored) {}
            adapter.getFilter().filter("");
        }

        getListView().setDividerHeight(25);
        getListView().setPadding(10, 20, 10, 0);
        getListView().setScrollingCacheEnabled(false);
        getListView().setSmoothScrollbarEnabled(true);
        getListView().setBackgroundResource(R.drawable.bg);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu )
    {
        // The search field comes from its own layout; every text change goes straight to the
        // adapter's filter, so typing "Wh" leaves only questions whose lower-cased text starts
        // with "wh".
        View v = context.getLayoutInflater().inflate(R.layout.search_actionbar_item);
        EditText txt = (EditText)v.findViewById(R.id.txtSearchText);
        txt.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                adapter.getFilter().filter(s);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        txt.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
        txt.setHint(PersianReshape.reshape(context,R.string.enterSearchText));

        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_dropin);
        txt.setAnimation(anim);
        anim.start();

        TextView lblPageTitle = new TextView(this);
        lblPageTitle.setText(PersianReshape.reshape(context,R.string.faq));
        lblPageTitle.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
        lblPageTitle.setTextColor(Color.WHITE);
        lblPageTitle.setPadding(5, 0, 5, 0);

        menu.add(PersianReshape.reshape(context,R.string.faq)).
                setActionView(lblPageTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        // SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW shows the search icon collapsed and expands it into
        // the search field when tapped.
        menu.add(PersianReshape.reshape(context,R.string.search))
                .setIcon(R.drawable.ic_search_inverse)
                .setActionView(v).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        return true;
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

    /**
     * Reads the outer lstFAQ on every call, so the count, items and rows follow whichever list the
     * filter last published.
     */
    public class FAQAdapter extends BaseAdapter implements Filterable
    {
        @Override
        public int getCount()
        {
            return lstFAQ.size();
        }

        @Override
        public Object getItem(int position)
        {
            return lstFAQ.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0; rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(final int pos, View convertview, ViewGroup parent)
        {
            final ViewHolder viewHolder;
            // A row is inflated and its holder stored in the tag only when there is no view to
            // recycle; recycled rows reuse the holder found in their tag.
            if (convertview == null)
            {
                viewHolder = new ViewHolder();
                convertview = getLayoutInflater().inflate(R.layout.faq_list_item);

                viewHolder.lblQuestion = (TextView) convertview.findViewById(R.id.lblHotelTitle);

                convertview.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertview.getTag();
            }

            viewHolder.lblQuestion.setTypeface(ValueKeeper.getTypeFace(context), Typeface.BOLD);
            // Questions longer than 100 characters are cut before reshaping: a 130-character
            // question shows its first 100 characters followed by "...".
            if (lstFAQ.get(pos).Question.length() > 100)
                viewHolder.lblQuestion.setText(PersianReshape.reshape(
                        lstFAQ.get(pos).Question.substring(0, 100) + "..."));
            else
                viewHolder.lblQuestion.setText(PersianReshape.reshape(lstFAQ.get(pos).Question));

            // A new listener is set on every bind and captures pos, so a tap reads the entry at
            // that position in lstFAQ, which is the filtered list while a search is active.
            convertview.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent cintent = new Intent(context,FAQDetailActivity .class);
                    cintent.putExtra("ID", lstFAQ.get(pos).ID);
                    cintent.putExtra("Question", lstFAQ.get(pos).Question);
                    cintent.putExtra("Answer", lstFAQ.get(pos).Answer);
                    startActivity(cintent);
                }
            });
            return convertview;
        }

        // One Filter serves every request and runs them in order, so the last request's result is
        // the one shown.
        Filter filter;

        @Override
        public Filter getFilter()
        {
            // Created on first use and reused for every later call.
            if (filter == null)
            filter = new Filter()
            {
                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The Filter runs performFiltering off the UI thread and publishResults on it,
                    // so swapping the list and notifying the adapter happen where the list view
                    // can redraw.
                    lstFAQ = (ArrayList<FAQItem >) results.values; // has the filtered values
                    notifyDataSetChanged();  // notifies the data with new filtered values
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                    ArrayList<FAQItem > FilteredArrayNames = new ArrayList<FAQItem >();

                    // Matching is a case-insensitive prefix test on the question only; answers are
                    // not searched. "WHAT" lowercases to "what", which matches "What is...", but
                    // not "So what...".
                    CharSequence sequence = constraint.toString().toLowerCase();// Prefix Match the word as user types in edit text box seamlessly..
                    for ( int i = 0; i < lstFAQ_Copy.size(); i++ )
                    {
                        String ques_txt = lstFAQ_Copy.get(i).Question;

                        if(ques_txt.toLowerCase().startsWith(sequence.toString()))
                        {
                            // Word Match
                            FilteredArrayNames.add(lstFAQ_Copy.get(i));
                        }
                    }
                    // The result list is a new ArrayList on each pass, so the published lstFAQ
                    // never aliases lstFAQ_Copy after filtering.
                    results.count = FilteredArrayNames.size();
                    results.values = FilteredArrayNames;
                    return results;
                }
            };
            return filter;
        }
    }
    private class ViewHolder
    {
        TextView lblQuestion, lblAnswer;
    }

    /**
     * Plain holder for one tblFAQ row; its public fields are filled directly in onCreate and read
     * by the adapter and the click handler.
     */
    public static class FAQItem
    {
        public String ID;
        public String Question;
        public String Answer;
    }
}
