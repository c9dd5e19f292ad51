/*
 * Tapping a city stores its index and its name from cityNames, then redraws the city list.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.AdapterView;

class CityItemClickListener implements AdapterView.OnItemClickListener {
	private final AddBankActivity activity;

	CityItemClickListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Static field, so the index is shared by every AddBankActivity rather than held per
		// screen.
		AddBankActivity.selectedCityIndex = position;
		activity.tagValue = (String) activity.cityNames.get(position);
		activity.cityAdapter.notifyDataSetChanged();
	}
}
