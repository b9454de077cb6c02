/*
 * Supplies the shared list host with the attractions list fragment and the attractions page title.
 */
package com.torvezo.mehrreservation;

import org.holoeverywhere.app.Fragment;

public class AttractionsListView extends ListHostActivity {

	@Override
	Fragment listFragment() {
		return new AttractionsListView_Fragment();
	}

	@Override
	int pageTitle() {
		return R.string.attractions_list;
	}
}
