/*
 * A small stand-in for HorizontalListView of devsmart, written from the app's calls: a horizontal
 * scroll row holding a view from the adapter for each item, rebuilt when the adapter's data changes.
 */
package com.devsmart.android.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HorizontalListView extends HorizontalScrollView {

	private final LinearLayout row;
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The app may notify from a worker thread, so the rows are rebuilt on the UI thread.
			post(new Runnable() {
				public void run() {
					fill();
				}
			});
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		// Unlike the devsmart class, this never unregisters the observer from a previous adapter.
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// No recycled view is passed here, unlike the library.
			row.addView(adapter.getView(i, null, row));
		}
	}
}
