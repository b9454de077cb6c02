/*
 * Supplies the shared list host with the cities list fragment and the cities page title.
 */
package com.torvezo.mehrreservation;

import org.holoeverywhere.app.Fragment;

public class CitiesListView extends ListHostActivity {

	@Override
	Fragment listFragment() {
		return new CitiesListView_Fragment();
	}

	@Override
	int pageTitle() {
		return R.string.cities_list;
	}
}
