/*
 * Lets the user take a photo with the camera or pick a JPG through a file chooser, then saves it
 * at ValueKeeper.ImagePath. It shrinks that file into ValueKeeper.ImagePath2 using the size and
 * quality percentages set on two seek bars, and shows a preview with the size in KB. Any image
 * result goes through onActivityResult, then ResizeAndSetPic, which sets ImageTaked and
 * image_size; SendImage checks both. When isSendPic is set, SendImage posts the image as Base64
 * together with the comment, mode, submit id and coordinates. Otherwise it passes the coordinates
 * to NewCommentDialog and finishes with RESULT_OK. Moving either seek bar discards a resized
 * picture, so a picture that can be sent always matches the current settings.
 */
package com.torvezo.mehrreservation;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Button;
import org.holoeverywhere.widget.EditText;
import org.holoeverywhere.widget.SeekBar;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

import tools.hadi.CameraHelper;
import tools.hadi.FileHelper;
import tools.hadi.HTTPHelper;
import tools.hadi.MessageBox;
import tools.hadi.PersianReshape;
import tools.hadi.ValueKeeper;

public class TakePictureDialog extends Activity {

	Context context;
	/**
	 * Static reference to the running instance, set in onCreate and used as the context for the
	 * HTTP post.
	 */
	public static Activity fa; 
	ImageView imgvPic;
	EditText txtComment;
	TextView lblPicSize;
	/**
	 * Sent as the "mode" field. If extras exist but lack the "Mode" key, getInt gives 0, not this
	 * default.
	 */
	int Mode = 1;
	String Submit_ID = "";
	boolean isSendPic = false;
	/**
	 * Static coordinates kept as strings. onActivityResult sets them, and SendImage sends them or
	 * copies them to NewCommentDialog.
	 */
	public static String Latt = "";
	public static String Longt = "";
	final int TAKE_PICTURE = 115;
	/**
	 * True only after a successful ResizeAndSetPic. Either seek bar listener clears it.
	 */
	boolean ImageTaked = false;
	/**
	 * Size in whole KB of the resized file, truncated by integer division. A value of 0 means
	 * there is no picture, and SendImage rejects it because it is below 50.
	 */
	int image_size = 0;
	
	private static final int FILE_SELECT_CODE = 2536;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fa = this;
		context = this;
		overridePendingTransition(R.anim.enter_dropin, R.anim.exit_dropout);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_picture_dialog);
		
		Bundle bundle = this.getIntent().getExtras();
		// If extras exist, missing keys come back as 0, null and false.
		if (bundle != null) {
			Mode = bundle.getInt("Mode");
			Submit_ID = bundle.getString("Submit_ID");
			isSendPic = bundle.getBoolean("isSendPic");
		}
		
		TextView lblTitle = (TextView)findViewById(R.id.lblTitle);
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context),Typeface.BOLD);
		String title_txt;
		if(isSendPic){
			// When sending, the title comes from the tblTextValues row with ID TakePicTitle if one
			// exists, else from the string resource.
			Cursor cr = ValueKeeper.GetDBHelper().ReadfromDB("tblTextValues", "ID = 'TakePicTitle'");
			if (cr.getCount()>0)
				title_txt = cr.getString(cr.getColumnIndex("Value"));
			else
				title_txt = PersianReshape.reshape(context, R.string.take_pic);
			cr.close();
		}else{
			title_txt = PersianReshape.reshape(context, R.string.select_attach_pic);
		}
		lblTitle.setText(PersianReshape.reshape(title_txt));
		
		Button btnChooseFromCamera = (Button)findViewById(R.id.btnChooseFromCamera);
		btnChooseFromCamera.setText(PersianReshape.reshape(context, R.string.choose_from_camera));
		Button btnChooseFromGallery = (Button)findViewById(R.id.btnChooseFromGallery);
		btnChooseFromGallery.setText(PersianReshape.reshape(context, R.string.choose_from_gallery));
		btnChooseFromCamera.setTypeface(ValueKeeper.getTypeFace(context));
		btnChooseFromGallery.setTypeface(ValueKeeper.getTypeFace(context));
		
		btnChooseFromCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TakeImage();
			}
		});
		
		btnChooseFromGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFileChooser();
			}
		});
		
		lblPicSize = (TextView)findViewById(R.id.lblPicSize);
		lblPicSize.setText(PersianReshape.reshape(context, R.string.no_pic));
		lblPicSize.setTypeface(ValueKeeper.getTypeFace(context));
		
		txtComment = (EditText)findViewById(R.id.txtComment);
		txtComment.setTypeface(ValueKeeper.getTypeFace(context));
		txtComment.setHint(PersianReshape.reshape(fa,R.string.extext_pic));
		RelativeLayout rltCommentText = (RelativeLayout)findViewById(R.id.rltCommentText);
		// Only the send path reads the comment, so the comment box is hidden otherwise.
		if (!isSendPic)
			rltCommentText.setVisibility(View.GONE);
		
		imgvPic = (ImageView)findViewById(R.id.imgvPic);
		
		Button btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setTypeface(ValueKeeper.getTypeFace(context));
		if (isSendPic)
			btnSend.setText(PersianReshape.reshape(context, R.string.send));
		else
			btnSend.setText(PersianReshape.reshape(context, R.string.ok));
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setTypeface(ValueKeeper.getTypeFace(context));
		btnCancel.setText(PersianReshape.reshape(context, R.string.cancel));
		
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendImage();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TakePictureDialog.this.finish();
			}
		});
		
		final TextView lblImageQualityPercent = (TextView)findViewById(R.id.lblImageQualityPercent);
		TextView lblImageQualityTitle = (TextView)findViewById(R.id.lblImageQualityTitle);
		final TextView lblImageSizePercent = (TextView)findViewById(R.id.lblImageSizePercent);
		TextView lblImageSizeTitle = (TextView)findViewById(R.id.lblImageSizeTitle);
		
		lblImageQualityPercent.setText(PersianReshape.reshape(ValueKeeper.ImageQualityPercent + " %"));
		lblImageSizePercent.setText(PersianReshape.reshape(ValueKeeper.ImageSizePercent + " %"));
		lblImageQualityTitle.setText(PersianReshape.reshape(context, R.string.image_quality));
		lblImageSizeTitle.setText(PersianReshape.reshape(context, R.string.image_size));
		
		lblImageQualityPercent.setTypeface(ValueKeeper.getTypeFace(context));
		lblImageSizePercent.setTypeface(ValueKeeper.getTypeFace(context));
		lblImageQualityTitle.setTypeface(ValueKeeper.getTypeFace(context));
		lblImageSizeTitle.setTypeface(ValueKeeper.getTypeFace(context));
		
		SeekBar skImageSize = (SeekBar)findViewById(R.id.skImageSize);
		SeekBar skImageQuality = (SeekBar)findViewById(R.id.skImageQuality);
		
		// The progress is set before the listeners are attached, so these calls do not trigger the
		// discard logic below. The percentages live in static ValueKeeper fields, so the last
		// chosen values are reused the next time this dialog opens in the same process.
		skImageQuality.setProgress(ValueKeeper.ImageQualityPercent);
		skImageSize.setProgress(ValueKeeper.ImageSizePercent);
		
		skImageSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				ValueKeeper.ImageSizePercent = progress;
				lblImageSizePercent.setText(PersianReshape.reshape(ValueKeeper.ImageSizePercent + " %"));
				// The saved picture was produced with the old size and quality, so it is deleted,
				// sending is refused until a new one is taken, and the user is asked to take it again.
				if (ImageTaked){
					File imgFile = new  File(ValueKeeper.ImagePath2);
					if (imgFile.exists()) imgFile.delete();
					ImageTaked = false;
					image_size = 0;
					System.gc();
					imgvPic.setImageDrawable(null);
					Toast.makeText(context, PersianReshape.reshape(context, R.string.pleas_retake_pic), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		skImageQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				ValueKeeper.ImageQualityPercent = progress;
				lblImageQualityPercent.setText(PersianReshape.reshape(ValueKeeper.ImageQualityPercent + " %"));
				// Same discard as for the size bar, because quality also affects the resized file.
				if (ImageTaked){
					File imgFile = new  File(ValueKeeper.ImagePath2);
					if (imgFile.exists()) imgFile.delete();
					ImageTaked = false;
					image_size = 0;
					System.gc();
					imgvPic.setImageDrawable(null);
					Toast.makeText(context, PersianReshape.reshape(context, R.string.pleas_retake_pic), Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
	}

	private void SendImage(){
		String CommentText = txtComment.getText().toString();
		// Accepts only 50 to 300 KB inclusive. For example, a 40 KB or a 320 KB result shows the
		// size error, and so does 0 when no picture was taken.
		if (image_size > 300 || image_size < 50)
			Toast.makeText(context, PersianReshape.reshape(context, R.string.pic_size_error), Toast.LENGTH_LONG).show();
		else if (isSendPic){
			// Only an exactly empty comment is refused; a comment of spaces passes.
			if (CommentText.equals("") && isSendPic)
				Toast.makeText(context, PersianReshape.reshape(context, R.string.please_enter_req_data), Toast.LENGTH_SHORT).show();
			else {
				File imageFile = new File(ValueKeeper.ImagePath2);
				byte[] b = null; 
				if (imageFile.exists() && ImageTaked){
					// The resized file is decoded and re-encoded as JPEG at quality 100, so the
					// bytes sent are a new encoding rather than the file's own bytes.
					Bitmap bm = BitmapFactory.decodeFile(ValueKeeper.ImagePath2);    
					ByteArrayOutputStream baos = new ByteArrayOutputStream();  
					bm.compress(Bitmap.CompressFormat.JPEG, 100, baos); //bm is the bitmap object   
					b = baos.toByteArray();
				}
				String ImageStr = Base64.encodeToString(b, Base64.DEFAULT);  
			    
				// The 15 field names match the 15 values by position. The rating and residence
				// fields go empty, and "name" is Name and Family joined by a space.
				HTTPHelper.CallHTTPPostMethod(fa, "addComment", 
		                "http://www.reservation.example/webxml/addComment.xml", 
		                new String [] { "name", "city" , "email","submit_id","comment","mode", "satisfactionpercent","roomstatuse", "services",
		                "resturantquality", "residenceyear","residencemonth","image","lat","long"}, 
		                new String [] { ValueKeeper.Name + " " + ValueKeeper.Family, ""  , ValueKeeper.UserEmail,Submit_ID,CommentText, Mode + "", "", "", "", "", "", "", ImageStr, Latt, Longt }, true, true);
				
			}
		}else {
    		// Only the coordinates are handed back, through NewCommentDialog's static fields. The
    		// resized picture stays at ValueKeeper.ImagePath2.
    		NewCommentDialog.Latt = Latt;
    		NewCommentDialog.Longt = Longt;
    		setResult(Activity.RESULT_OK);
    		finish();
    	}
	}
	private void TakeImage(){
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The old file is deleted first. EXTRA_OUTPUT makes the camera app write the full picture
		// to this path instead of returning a thumbnail.
		File file = new File(ValueKeeper.ImagePath);
        if (file.exists()) file.delete();
        
        Uri outputFileUri = Uri.fromFile(file);
          
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(cameraIntent, TAKE_PICTURE);
	}
	
	private void showFileChooser() {
	   // Asks any app that can open image content. If none is installed, a toast is shown instead.
	   Intent intent = new Intent(Intent.ACTION_GET_CONTENT); 
	   intent.setType("image/*");
	   intent.addCategory(Intent.CATEGORY_OPENABLE);

	   try {
	       startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
	   } catch (ActivityNotFoundException ex) {
	       Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
	   }
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	  switch (requestCode) {
		case TAKE_PICTURE:
			if(resultCode == Activity.RESULT_OK){  
				// Location is read from the photo's own data. If none is found, it falls back to
				// ValueKeeper's coordinates, unlike the gallery branch, which then keeps the
				// previous Latt and Longt.
				CameraHelper.Loc lc1 = CameraHelper.GetLocationDataFromImage(ValueKeeper.ImagePath);
				if (lc1 != null){
					Latt = lc1.Latt + "";
					Longt = lc1.Longt + "";
				}else{
					Latt = ValueKeeper.Latt;
					Longt = ValueKeeper.Longt;
				}
				
				ResizeAndSetPic();
	      }
		  break;
	    
	    case FILE_SELECT_CODE:
	    	if (resultCode == Activity.RESULT_OK) {
	    		Uri uri = data.getData();
	            String path;
		    	// Resolves the content URI to a file path, using a separate helper from KitKat on.
		    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		    		path = FileHelper.getPathFromUri(this, uri);
		    	else
		    		path = FileHelper.getPathFromUri_KitKat(this, uri);
		    	
		    	// Only names ending in ".jpg" in any letter case are accepted, so ".jpeg" or
		    	// ".png" are rejected. The Runnable passed to the message box reopens the chooser.
		    	if (!path.toLowerCase().endsWith(".jpg")){
		    		MessageBox.Show(context, R.string.error, R.string.invalid_image_file, new Runnable() {
						@Override  
						public void run() {
							showFileChooser();
						}
					}, MessageBox.MessageBoxIcon.Error);
		    		return;
		    	}
		    	CameraHelper.Loc lc1 = CameraHelper.GetLocationDataFromImage(path);
				if (lc1 != null){
					Latt = lc1.Latt + "";
					Longt = lc1.Longt + "";
				}
		    	// The chosen file is copied to ValueKeeper.ImagePath, so camera and gallery
		    	// pictures go through the same resize step. An earlier copy is deleted first.
		    	File SourceFile = new File(path);
		    	File Destfile = new File(ValueKeeper.ImagePath);
		    	if (Destfile.exists()) Destfile.delete();
		    	FileHelper.copy(SourceFile, Destfile);
		    	
		    	ResizeAndSetPic();
	    	}
	        break;
	        default:
		    	break;
	    }
	    // The base class is called after both branches, including after a rejected file, because
	    // that branch returns before reaching here.
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * CameraHelper.ResizePhoto reads ValueKeeper.ImagePath and writes ValueKeeper.ImagePath2 at
	 * the current size and quality percentages, then returns a stream of the result, which is
	 * decoded for the preview. image_size is taken from the written file: for example, 153,600
	 * bytes gives 150 KB, which falls in the accepted range. Any exception shows a toast and
	 * leaves ImageTaked and image_size as they were.
	 */
	private void ResizeAndSetPic(){
		try{
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inJustDecodeBounds = true;
			FileInputStream fis =  CameraHelper.ResizePhoto(ValueKeeper.ImagePath, ValueKeeper.ImagePath2, 
											ValueKeeper.ImageSizePercent, ValueKeeper.ImageQualityPercent, false, false, "");
			Bitmap bitmap = BitmapFactory.decodeStream(fis);
			
			fis.close(); 
			
			imgvPic.setImageBitmap(bitmap);
			ImageTaked = true;
			File file =  new File(ValueKeeper.ImagePath2);
			// Computed before the label text so that SendImage's range check uses the same KB
			// figure the user sees.
			image_size = (int) (file.length() / 1024);
			lblPicSize.setText(PersianReshape.reshape(getResources().getString(R.string.pic_size) + ": " + file.length() / 1024 + getResources().getString(R.string.KB)));
			
			imgvPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imgvPic.setAdjustViewBounds(true);
			
		}catch(NullPointerException ex){ 
			Toast.makeText(context, PersianReshape.reshape(getResources().getString(R.string.ErrorInSaveFile)), 500).show();
	    }catch(Exception e){
	    	Toast.makeText(context, PersianReshape.reshape(getResources().getString(R.string.ErrorInSaveFile)), 500).show();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}	
	
	/**
	 * Analytics tracking is paired with onStop so that each visible period is reported.
	 */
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
}
