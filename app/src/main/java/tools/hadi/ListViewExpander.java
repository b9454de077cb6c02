/*
 * Sets a ListView's height to the sum of all its item heights plus the dividers between them, so
 * the whole list shows at once.
 */
package tools.hadi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewExpander {

	public static void getListViewSize(ListView myListView) {
		ListAdapter myListAdapter = myListView.getAdapter();
		if (myListAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < myListAdapter.getCount(); i++) {
			// Each row is built fresh with no recycled view and measured without constraints.
			View listItem = myListAdapter.getView(i, null, myListView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = myListView.getLayoutParams();
		// Example: three rows of 50 px with 1 px dividers give 150 + 2 = 152.
		params.height = totalHeight
				+ (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
		myListView.setLayoutParams(params);
	}
}
