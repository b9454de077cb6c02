/*
 * A small stand-in for SwingRightInAnimationAdapter of ListViewAnimations' old package (com.haarman), written from the
 * app's calls: it hands on to the served com.nhaarman class of the same name.
 */
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class SwingRightInAnimationAdapter extends
		com.nhaarman.listviewanimations.swinginadapters.prepared.SwingRightInAnimationAdapter {

	public SwingRightInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	public void setListView(ListView listView) {
		setAbsListView(listView);
	}
}
