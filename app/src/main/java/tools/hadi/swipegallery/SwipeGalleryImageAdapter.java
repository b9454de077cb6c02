/*
 * Feeds a ViewPager with one page per gallery item; each page shows the item's title in the app
 * typeface and its picture, loaded asynchronously by the Universal Image Loader singleton. The
 * constructor configures that shared loader and the display options, so an adapter must exist
 * before any page is made. The pager then calls instantiateItem and destroyItem as pages come and
 * go, and the inflated view itself is the key for each page.
 */
package tools.hadi.swipegallery;

import java.io.File;
import java.util.ArrayList;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torvezo.mehrreservation.R;

import org.holoeverywhere.LayoutInflater;

import tools.hadi.ValueKeeper;

public class SwipeGalleryImageAdapter extends PagerAdapter {

	Context context;
	/**
	 * Held by reference, not copied: every page reads the list at its position, so the list must
	 * not shrink while the pager shows it.
	 */
	ArrayList<swipe_gallery_image_item> lstItems;
	DisplayImageOptions options;

	public static class swipe_gallery_image_item {
		public String URL = "";
		public String Title = "";

		public swipe_gallery_image_item() {
		}

		public swipe_gallery_image_item(String URL, String Title) {
			this.URL = URL;
			this.Title = Title;
		}
	}

	public SwipeGalleryImageAdapter(Context context,
			ArrayList<swipe_gallery_image_item> lstItems) {
		this.context = context;
		this.lstItems = lstItems;
		// Each new adapter calls init on the process-wide ImageLoader with this setup. Decoded
		// images are capped at 480 by 800, and the memory cache holds 2 MB (2 * 1024 * 1024 =
		// 2,097,152 bytes). The disk cache under CatchedImages is capped at 50 MB or 100 files,
		// with hashed file names.
		File cacheDir = new File(ValueKeeper.DataBasePath + "/CatchedImages/");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75,
						null).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheSize(50 * 1024 * 1024).discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();
		ImageLoader.getInstance().init(config);
		// Pictures that are loading or failed show placeholder drawables, and an empty URL shows
		// the no-image drawable.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.no_image)
				.showImageOnFail(R.drawable.no_image).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		return lstItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = LayoutInflater.inflate(context,
				R.layout.swipe_gallery_image_item, container, false);
		ImageView imgvImage = (ImageView) v.findViewById(R.id.imgvGalleryImage);
		TextView lblTitle = (TextView) v.findViewById(R.id.lblGalleryTitle);
		lblTitle.setText(lstItems.get(position).Title);
		lblTitle.setTypeface(ValueKeeper.getTypeFace(context));
		ImageLoader.getInstance().displayImage(lstItems.get(position).URL,
				imgvImage, options);
		// The adapter must add the page to the container itself; the returned view is the key that
		// isViewFromObject and destroyItem receive later.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
