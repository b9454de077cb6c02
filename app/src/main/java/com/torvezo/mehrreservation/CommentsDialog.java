/*
 * Shows a place's rating bars and a paged list of user comments, with buttons to add a comment,
 * send a picture, and like or dislike comments. The comment list, total count, page number, mode
 * and submit id are public static fields, not intent extras, so they must be set before this
 * activity starts; only the four ranks come from the intent. The inner adapter reads that shared
 * list and TotalComments, and when the last row is drawn it posts a request for the next page of
 * 20. The same Mode value picks the rank labels and is sent with every comment, picture and page
 * request.
 */
package com.torvezo.mehrreservation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;

import tools.hadi.DateHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.MessageBox.MessageBoxButtons;
import tools.hadi.MessageBox.MessageBoxIcon;
import tools.hadi.PersianReshape;
import tools.hadi.SharedPrefrencesHelper;
import tools.hadi.TextJustifyUtils;
import tools.hadi.ValueKeeper;
import tools.hadi.swipegallery.SwipeGalleryImageAdapter;
import tools.hadi.swipegallery.SwipeGalleryViewActivity;

public class CommentsDialog extends Activity{
	Context context;
	/**
	 * Filled from intent extras in onCreate; a missing extra leaves 0, which shows as an empty
	 * bar.
	 */
	int clean_rank = 0, personel_rank = 0, restaurant_rank = 0, total_rank = 0;
	public static boolean CanComment = false;
	public static ArrayList<CommentItem> arComments = new ArrayList<CommentsDialog.CommentItem>();
	public static CommentAdapter CMadapter;
	/**
	 * Mode is 1, 2 or 3 and picks the rank labels. PageNo counts pages of 20 already requested,
	 * and TotalComments is the server's full count that the adapter pages against.
	 */
	public static int TotalComments = 0, PageNo = 1, Mode =1;
	public static String Submit_ID;
	protected void onCreate(Bundle savedInstanceState) {
		context = this;
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.push_up, R.anim.push_down);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comments_dialog);
		// An empty in-memory email is reloaded from the "email" preference, because the adapter
		// builds per-user like keys from it.
		if(ValueKeeper.UserEmail.equals("")){
			ValueKeeper.UserEmail =SharedPrefrencesHelper.getStringPref(getApplicationContext(), "email");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			clean_rank = bundle.getInt("clean_rank");
			personel_rank = bundle.getInt("personel_rank");
			restaurant_rank = bundle.getInt("restaurant_rank");
			total_rank = bundle.getInt("total_rank");
		}

		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
		lblTitle.setText(PersianReshape.reshape(context, R.string.passenger_comments));
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context));
		
		
		TextView lblR100 = (TextView)findViewById(R.id.lblR100), lblR101 = (TextView)findViewById(R.id.lblR101), lblR102 = (TextView)findViewById(R.id.lblR102), lblR103 = (TextView)findViewById(R.id.lblR103),
				lblR104 = (TextView)findViewById(R.id.lblR104), lblR105 = (TextView)findViewById(R.id.lblR105), lblR106 = (TextView)findViewById(R.id.lblR106), lblR107 = (TextView)findViewById(R.id.lblR107); 
	
		lblR100.setTypeface(ValueKeeper.getTypeFace(context));
		lblR101.setTypeface(ValueKeeper.getTypeFace(context));
		lblR102.setTypeface(ValueKeeper.getTypeFace(context));
		lblR103.setTypeface(ValueKeeper.getTypeFace(context));
		lblR104.setTypeface(ValueKeeper.getTypeFace(context));
		lblR105.setTypeface(ValueKeeper.getTypeFace(context));
		lblR106.setTypeface(ValueKeeper.getTypeFace(context));
		lblR107.setTypeface(ValueKeeper.getTypeFace(context));
		
		ListView lstComments = (ListView)findViewById(R.id.lstComments);
		
		// The adapter is attached only when comments are already loaded; with an empty list the
		// ListView gets no adapter here.
		if(arComments.size()!= 0){
			CMadapter = new CommentAdapter(this, arComments);
			lstComments.setAdapter(CMadapter);
		}
		
		
		Button btnNewComment = (Button)findViewById(R.id.btnNewComment);
		btnNewComment.setText(PersianReshape.reshape(context, R.string.new_comment));
		btnNewComment.setTypeface(ValueKeeper.getTypeFace(context));
		btnNewComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Guests get a Yes/No warning, and only the Yes runnable opens the login or
				// register screen; signed-in users go straight to the comment form.
				if(ValueKeeper.GuestMode){
					MessageBox.Show(context, R.string.warning, R.string.you_must_login_before_save_comment, MessageBoxButtons.YesNo, new Runnable() {
						
						@Override
						public void run() {
							Intent intent = new Intent(context, LoginOrRegisterSelectorDialog.class);
							startActivity(intent);
							
						}
					}, null, null, MessageBoxIcon.Warning);
				}else{
					Intent intent = new Intent(context, NewCommentDialog.class);
					// Here the mode is sent as a String under "mode", while the picture intent
					// below sends it as an int under "Mode".
					intent.putExtra("mode", ""+Mode);
					intent.putExtra("submit_id", Submit_ID);
					startActivity(intent);
				}
			}
		});		

		ProgressBar prgTotalRank = (ProgressBar)findViewById(R.id.prgTotalRank), prgCleanRank = (ProgressBar)findViewById(R.id.prgCleanRank), prgPersonelRank = (ProgressBar)findViewById(R.id.prgPersonelRank),
				prgRestaurantRank = (ProgressBar)findViewById(R.id.prgRestaurantRank);
		
		
		
		
		// The total rank is a percent; the other ranks are out of 10.
		prgTotalRank.setMax(100);
		prgCleanRank.setMax(10);
		prgPersonelRank.setMax(10);
		prgRestaurantRank.setMax(10);

		
		
		// The bars show the raw values, e.g. clean_rank 7 fills 7 of 10 and total_rank 85 fills 85
		// of 100; values beyond the max are clamped by ProgressBar.
		prgTotalRank.setProgress(total_rank);
		prgCleanRank.setProgress(clean_rank);
		prgPersonelRank.setProgress(personel_rank);
		prgRestaurantRank.setProgress(restaurant_rank);
		
		TextView lblTotalState =  (TextView)findViewById(R.id.lblTotalState),lblCleanState =  (TextView)findViewById(R.id.lblCleanState),lblCleanRank =  (TextView)findViewById(R.id.lblCleanRank),
				lblTotalRank =  (TextView)findViewById(R.id.lblTotalRank),lblPersonelsState =  (TextView)findViewById(R.id.lblPersonelsState),lblPersonelsRank =  (TextView)findViewById(R.id.lblPersonelsRank),
				lblRestaurantState =  (TextView)findViewById(R.id.lblRestaurantState),lblRestaurantRank =  (TextView)findViewById(R.id.lblRestaurantRank);		
		
		// Builds text such as "85 <from> 100", with the localized word "from" between the value
		// and the scale.
		lblTotalRank.setText(total_rank +  " " + PersianReshape.reshape(context,  R.string.from) + " 100");
		lblCleanRank.setText(clean_rank +  " " + PersianReshape.reshape(context,  R.string.from) + " 10");
		lblPersonelsRank.setText(personel_rank +  " " + PersianReshape.reshape(context,  R.string.from) +  " 10");
		lblRestaurantRank.setText(restaurant_rank + " " + PersianReshape.reshape(context,  R.string.from) +  " 10");
		
		lblTotalRank.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblTotalState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblCleanState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPersonelsState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblRestaurantState.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		
		lblCleanRank.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblPersonelsRank.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		lblRestaurantRank.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
		
		
		
		// Each mode relabels the same three sub-bars, so one layout serves three kinds of place;
		// any other Mode keeps the layout's own label text.
		if(Mode  == 1){
			lblTotalState.setText(PersianReshape.reshape(context,  R.string.total_state));
			lblCleanState.setText(PersianReshape.reshape(context,  R.string.clean_state));
			lblPersonelsState.setText(PersianReshape.reshape(context,  R.string.personel_state));
			lblRestaurantState.setText(PersianReshape.reshape(context,  R.string.restarant_state));
		}else
			if(Mode  == 3){
				lblTotalState.setText(PersianReshape.reshape(context,  R.string.total_state));
				lblCleanState.setText(PersianReshape.reshape(context,  R.string.attractivity_state));
				lblPersonelsState.setText(PersianReshape.reshape(context,  R.string.info_state));
				lblRestaurantState.setText(PersianReshape.reshape(context,  R.string.talk_state));
			}else
				if(Mode  == 2){
					lblTotalState.setText(PersianReshape.reshape(context,  R.string.total_state));
					lblCleanState.setText(PersianReshape.reshape(context,  R.string.city_clean_state));
					lblPersonelsState.setText(PersianReshape.reshape(context,  R.string.city_services));
					lblRestaurantState.setText(PersianReshape.reshape(context,  R.string.city_peoples));
				}
		
		TextView lblTakePic = (TextView)findViewById(R.id.lblTakePic);
		lblTakePic.setTypeface(ValueKeeper.getTypeFace(context));
		lblTakePic.setText(PersianReshape.reshape(context, R.string.take_pic));
		RelativeLayout rltTakePic = (RelativeLayout)findViewById(R.id.rltTakePic);
		
		rltTakePic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TakePictureDialog.class);
				intent.putExtra("Mode", Mode);
				intent.putExtra("Submit_ID", Submit_ID);
				intent.putExtra("isSendPic", true);
				startActivity(intent);
				
			}
		});
	}

	/**
	 * The check runs on every resume, so returning from the new-comment screen disables the button
	 * once that screen has stored its flag.
	 */
	protected void onResume() {
		Button 	btnNewComment =  (Button)findViewById(R.id.btnNewComment);
		// The key joins the submit id, "_CM_" and NewCommentDialog.mode, e.g. "42_CM_1" when that
		// mode reads as 1.
		boolean isCommented = SharedPrefrencesHelper.getBooleanPref(context.getApplicationContext(), Submit_ID + "_CM_" + NewCommentDialog.mode);
		if(isCommented){
			btnNewComment.setEnabled(false);
		}
		
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics counts the time this screen is visible.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * One server comment. Like and DisLike hold counts as text, defaulting to "0", and an empty
	 * PicURL means the comment has no picture.
	 */
	public static class CommentItem{
		public String submit_id;
		public String id;
		public String name;
		public String city;
		public String mode;
		public String comment;
		public String resturantquality;
		public String created;
		public String Like = "0", DisLike = "0";
		public String PicURL = "";
	}
	/**
	 * Caches a row's views in its tag so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder
	{
		TextView lblCommentName, lblCommentText, lblCommentDate;
		Button btnLike, btnDisLike;
		ImageButton btnPic;
	}
	/**
	 * Keeps the list it is given by reference, not a copy; onCreate passes the shared static
	 * arComments.
	 */
	public class  CommentAdapter extends BaseAdapter{
		Activity context;
		ArrayList<CommentItem> arItems;
		public CommentAdapter(Activity act, ArrayList<CommentItem> arComm){
			arItems = arComm;
			context = act;
		}
		@Override
		public int getCount() {
			
			return arItems.size();
		}

		@Override
		public Object getItem(int pos) {
			return arItems.get(pos);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertview, ViewGroup arg2) {
			// Request the next page when the last loaded row is shown and more comments remain
			if(pos == arItems.size() -1 && pos < TotalComments && pos != 0){
				// Pages hold 20 items, so with TotalComments 45 it fetches page 2 (45 > 20) and
				// then page 3 (45 > 40), and stops at page 3 because 45 > 60 is false.
				if(TotalComments > PageNo * 20){
					PageNo++;
					// Sends mode, submit id, limit 20 and the new page number; "getComment" is the
					// tag handed to HTTPHelper with the request.
					HTTPHelper.CallHTTPPostMethod(context,"getComment", "http://www.tourguide.example/webxml/getComment.xml", new String[]{"mode", "id", "limit", "page"}, new String[]{"" + Mode, "" + Submit_ID, "20",PageNo + ""}, true, true);
				}
			}
			final ViewHolder holder;
			// A null convertview means a fresh row must be inflated and its holder built;
			// otherwise the holder comes back from the tag.
			if (convertview == null)
			{
				holder = new ViewHolder();
				convertview = context.getLayoutInflater().inflate(R.layout.comment_list_item,null);



				holder.lblCommentName = (TextView) convertview.findViewById(R.id.lblCommentName);
				holder.lblCommentText = (TextView) convertview.findViewById(R.id.lblCommentText);
				holder.btnLike = (Button) convertview.findViewById(R.id.btnLike);
				holder.btnDisLike = (Button) convertview.findViewById(R.id.btnDisLike);
				holder.btnPic = (ImageButton) convertview.findViewById(R.id.btnPic);
				
				
				TextJustifyUtils.Simplejustify(holder.lblCommentText, TextView.TEXT_ALIGNMENT_TEXT_START );

				
				holder.lblCommentDate = (TextView) convertview.findViewById(R.id.lblCommentDate);
				convertview.setTag(holder);
			}
			else
				holder = (ViewHolder) convertview.getTag();
			// Shows the name, the localized word "from" and the city, each reshaped for Persian
			// display.
			holder.lblCommentName.setText(PersianReshape.reshape(arItems.get(pos).name) + " " + PersianReshape.reshape(context, R.string.from) + " " + PersianReshape.reshape(arItems.get(pos).city)); 
			holder.lblCommentText.setText(PersianReshape.reshape(arItems.get(pos).comment));
			holder.btnLike.setText(arItems.get(pos).Like + "     " + "+");
			holder.btnDisLike.setText("-     " + arItems.get(pos).DisLike);
			// The key is "LK_" + user email + "_" + comment id. When it is set, both vote buttons
			// are disabled, and both branches set the state because recycled rows keep the
			// previous row's state.
			boolean islike = SharedPrefrencesHelper.getBooleanPref(context, "LK_" + ValueKeeper.UserEmail + "_" + arItems.get(pos).id);
			if(islike){
				holder.btnLike.setEnabled(false);
				holder.btnDisLike.setEnabled(false);
			}else{
				holder.btnLike.setEnabled(true);
				holder.btnDisLike.setEnabled(true);
			}
			// The picture button appears only for a non-empty PicURL; the GONE branch hides it
			// again on recycled rows.
			if(!arItems.get(pos).PicURL.equals("")){
				holder.btnPic.setVisibility(View.VISIBLE);
				holder.btnPic.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, SwipeGalleryViewActivity.class);
						
						// The gallery reads a static list, so it is cleared and given this one
						// picture with the comment as caption before launch.
						SwipeGalleryViewActivity.lstimgItems.clear();
						
						SwipeGalleryViewActivity.lstimgItems.add(new SwipeGalleryImageAdapter.swipe_gallery_image_item(arItems.get(pos).PicURL, arItems.get(pos).comment)); 
						startActivity(intent);
						
					}
				});				
			}else{
				holder.btnPic.setVisibility(View.GONE);
			}
			
			
			// created holds seconds since the epoch, e.g. "1400000000" becomes 1400000000000 ms;
			// Long.parseLong accepts only an optional sign and digits.
			long datemilis = Long.parseLong(arItems.get(pos).created) * 1000;
			Calendar cl = Calendar.getInstance();
		    cl.setTimeInMillis(datemilis);
			// Calendar months start at 0, so 1 is added before DateHelper converts the date for
			// getIranianDate.
			DateHelper dh = new DateHelper(cl.get(Calendar.YEAR), cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DAY_OF_MONTH));
			holder.lblCommentDate.setText( dh.getIranianDate());
			
			holder.lblCommentName.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			holder.lblCommentText.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			holder.lblCommentDate.setTypeface(ValueKeeper.getTypeFaceKoodak(context));
			
			
			// Shows the new count at once, e.g. "5" becomes "6     +"; if Like can't be parsed, lk
			// stays 0. The post sends mode "1" with the comment id, and both buttons are then
			// disabled so a user votes once per row display.
			holder.btnLike.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int lk = 0;
					try {
						lk = Integer.parseInt(arItems.get(pos).Like) + 1;
					} catch (NumberFormatException e) {
					}
						 
					holder.btnLike.setText(lk + "     " + "+");
					HTTPHelper.CallHTTPPostMethod(context,"likeComment_" + arItems.get(pos).id, "http://www.tourguide.example/webxml/likeComment.xml", new String[]{"mode", "id"}, new String[]{"1", arItems.get(pos).id}, true, true);
					holder.btnLike.setEnabled(false);
					holder.btnDisLike.setEnabled(false);
				}
			});
			
			// Mirrors the like handler but reads DisLike, shows "-     n" and posts mode "2" under
			// the same "likeComment_" tag.
			holder.btnDisLike.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int lk = 0;
					try {
						lk = Integer.parseInt(arItems.get(pos).DisLike) + 1;
					} catch (NumberFormatException e) {
					}
						 
					holder.btnDisLike.setText("-     " + lk);
					HTTPHelper.CallHTTPPostMethod(context,"likeComment_" + arItems.get(pos).id, "http://www.tourguide.example/webxml/likeComment.xml", new String[]{"mode", "id"}, new String[]{"2", arItems.get(pos).id}, true, true);
					holder.btnLike.setEnabled(false);
					holder.btnDisLike.setEnabled(false);
				}
			});			
			

			// Returns the reused or newly inflated row, now bound to the item at pos.
			return convertview;
			
		}
		
	}
}
