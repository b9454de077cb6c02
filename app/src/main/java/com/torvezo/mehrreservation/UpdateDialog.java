/*
 * Shows a screen of five buttons, each of which refreshes one kind of local data: provinces,
 * cities, hotels, attractions or FAQs. Each handler first deletes that data's rows, and for
 * cities, hotels and attractions also their cached image base URL, from both the database and the
 * in-memory map. It then resets the shared static paging state in HTTPHelper and posts a request
 * for the matching XML feed. Labels are reshaped for Persian display and given the shared
 * typeface. Analytics tracking is started and stopped with the activity's visible lifetime.
 */
package com.torvezo.mehrreservation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import com.google.analytics.tracking.android.EasyTracker;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.TextView;

import tools.hadi.HTTPHelper;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class UpdateDialog extends Activity
{
	/**
	 * The same instance as context, kept as an Activity because PersianReshape and
	 * CallHTTPPostMethod take it in that form.
	 */
	Activity fa;
	Context context;
	
   @Override
    protected void onCreate(Bundle savedInstanceState) {
   	
   	    fa = this;
	    context = this;
   	    overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout); //resources from the anim folder   
        super.onCreate(savedInstanceState);
 
        setContentView(R.layout.update_dialog);
        
        TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
        lblTitle.setText(PersianReshape.reshape(fa,R.string.update_data));
        lblTitle.setTypeface( ValueKeeper.getTypeFace(context), Typeface.BOLD);
        
        Button btnUpdateProvinces =(Button)findViewById(R.id.btnUpdateProvinces); 
        Button btnUpdateCities =(Button)findViewById(R.id.btnUpdateCities);
        Button btnUpdateHotes =(Button)findViewById(R.id.btnUpdateHotes);  
        Button btnUpdateAttractions=(Button)findViewById(R.id.btnUpdateAttractions);  
        Button btnUpdateFaqs=(Button)findViewById(R.id.btnUpdateFaqs);
        
        btnUpdateProvinces.setText(PersianReshape.reshape(fa,R.string.update_provinces));
        btnUpdateCities.setText(PersianReshape.reshape(fa,R.string.update_cities));
        btnUpdateHotes.setText(PersianReshape.reshape(fa,R.string.update_hotels));
        btnUpdateAttractions.setText(PersianReshape.reshape(fa,R.string.update_attractions));
        btnUpdateFaqs.setText(PersianReshape.reshape(fa,R.string.update_faqs));
        
        btnUpdateProvinces.setTypeface(ValueKeeper.getTypeFace(context));
        btnUpdateCities.setTypeface(ValueKeeper.getTypeFace(context));
        btnUpdateHotes.setTypeface(ValueKeeper.getTypeFace(context));
        btnUpdateAttractions.setTypeface(ValueKeeper.getTypeFace(context));
        btnUpdateFaqs.setTypeface(ValueKeeper.getTypeFace(context));
         
       
        // Both flags are cleared each time the screen opens, and the hotel and attraction handlers
        // clear their own flag again before each request, so a second tap in the same session also
        // starts from false.
        HTTPHelper.Attraction_Base_URL_Added = false;
        HTTPHelper.Hotel_Base_URL_Added = false;
        
       
        btnUpdateProvinces.setOnClickListener(new View.OnClickListener(){
 			@Override
			public void onClick(View v){
 				
 				// Provinces and FAQs are fetched in one request with a fixed limit of 300 and no
 				// page parameter, unlike the paged feeds below.
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblProvinces", "");
 				HTTPHelper.CallHTTPPostMethod(fa, "getProvince_M", "http://www.tour-data.example/webxml/getProvince.xml", new String[]{"limit"}, new String[]{"300"}, true, true);

 			}
        });
        
        btnUpdateCities.setOnClickListener(new View.OnClickListener(){
 			@Override
			public void onClick(View v){
 				
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblCities", "");
 				// The page index must be reset before the call, because its current value is read
 				// right here to build the "page" parameter, and the same static field is shared by
 				// every paged feed.
 				HTTPHelper.current_page_index = 1;
 				// The Cities base URL is dropped from the table and from the in-memory map
 				// together, so the two stay in step until the new response arrives.
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblImageBaseURLs", "Key = 'Cities'");
    			ValueKeeper.GethshImageBaseURLs().remove("Cities");
 			HTTPHelper.CallHTTPPostMethod(fa, "getCity_M", "http://www.tour-data.example/webxml/getCity.xml", new String[]{"limit", "page"}, new String[]{String.valueOf(HTTPHelper.Default_Page_Size), String.valueOf(HTTPHelper.current_page_index)}, true, true);
 			}
        });
        
        btnUpdateHotes.setOnClickListener(new View.OnClickListener(){
 			@Override
			public void onClick(View v){
 				
 				// Hotels need the most clearing: both hotel tables, the Hotels and Gallery base
 				// URLs in the database and in the map, and the Hotel_Base_URL_Added flag.
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblHotels", "");
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblHotelSpecs", "");
 				HTTPHelper.current_page_index = 1;
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblImageBaseURLs", "Key = 'Hotels'");
 				HTTPHelper.Hotel_Base_URL_Added = false;
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblImageBaseURLs", "Key = 'Gallery'");
 				ValueKeeper.GethshImageBaseURLs().remove("Gallery");
	    		ValueKeeper.GethshImageBaseURLs().remove("Hotels");
 				 // The extra allField=1 parameter is sent only with the hotel request.
 				 HTTPHelper.CallHTTPPostMethod(fa, "getHotel_M", "http://www.tour-data.example/webxml/getHotel.xml", new String[]{"limit", "page", "allField"}, new String[]{String.valueOf(HTTPHelper.Default_Page_Size), String.valueOf(HTTPHelper.current_page_index), "1"}, true, true);
 		  }
        });
        
        btnUpdateAttractions.setOnClickListener(new View.OnClickListener(){
 			@Override
			public void onClick(View v){
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblAttractions", "");
 				HTTPHelper.current_page_index = 1;
 				// The key here is the singular "Attraction", and the map removal below uses the
 				// same key.
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblImageBaseURLs", "Key = 'Attraction'");
 				HTTPHelper.Attraction_Base_URL_Added = false;
 				ValueKeeper.GethshImageBaseURLs().remove("Attraction");
 				HTTPHelper.CallHTTPPostMethod(fa, "getAttraction_M", "http://www.tour-data.example/webxml/getAttraction.xml", new String[]{"limit", "page"}, new String[]{String.valueOf(HTTPHelper.Default_Page_Size), String.valueOf(HTTPHelper.current_page_index)}, true, true);
 			}
        });
        
        btnUpdateFaqs.setOnClickListener(new View.OnClickListener(){
 			@Override
			public void onClick(View v){
 				
 				ValueKeeper.GetDBHelper().DeleteFromDB("tblFAQ", "");
 				// The page index is reset here even though the FAQ request sends only "limit".
 				HTTPHelper.current_page_index = 1;
 				HTTPHelper.CallHTTPPostMethod(fa, "getFaq_M", "http://www.tour-data.example/webxml/getFaq.xml", new String[]{"limit"}, new String[]{"300"}, true, true);
 			}
        });
    }
   
   @Override
   public void onStart() {
       super.onStart();
       // activityStart here pairs with activityStop in onStop, so each visible session of this
       // screen is reported once.
       EasyTracker.getInstance(this).activityStart(this);
   }

   @Override
   public void onStop() {
       super.onStop();
       EasyTracker.getInstance(this).activityStop(this);
   }
}
