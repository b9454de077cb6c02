/*
 * Supplies the shared list host with the hotels list fragment and the hotels page title.
 */
package com.torvezo.mehrreservation;

import org.holoeverywhere.app.Fragment;

public class HotelsListView extends ListHostActivity {

	@Override
	Fragment listFragment() {
		return new HotelsListView_Fragment();
	}

	@Override
	int pageTitle() {
		return R.string.hotels_list;
	}
}
