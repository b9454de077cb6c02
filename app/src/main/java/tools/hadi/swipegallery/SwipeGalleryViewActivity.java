/*
 * Full-screen pager over the gallery items that callers place in the static lstimgItems before
 * starting it; the intent's "position" extra, default 0, picks the first page shown.
 */
package tools.hadi.swipegallery;

import java.util.ArrayList;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.torvezo.mehrreservation.R;

import org.holoeverywhere.app.Activity;

public class SwipeGalleryViewActivity extends Activity {

	/**
	 * Shared by every instance and handed to the adapter by reference, so it holds whatever the
	 * last caller stored.
	 */
	public static ArrayList<SwipeGalleryImageAdapter.swipe_gallery_image_item> lstimgItems = new ArrayList<SwipeGalleryImageAdapter.swipe_gallery_image_item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getSupportActionBar().hide();
		setContentView(R.layout.swipe_gallery_activity);

		ViewPager pgrGallery = (ViewPager) findViewById(R.id.pgrGallery);
		pgrGallery.setAdapter(new SwipeGalleryImageAdapter(this, lstimgItems));
		pgrGallery.setCurrentItem(getIntent().getIntExtra("position", 0));
	}
}
