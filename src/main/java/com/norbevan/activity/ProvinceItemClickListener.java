/*
 * Handles a tap on a province in AddBankActivity's region picker. It records the province as
 * selected, clears the city choice, fills the city list with that province's cities and redraws
 * both lists.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;

class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	private final AddBankActivity activity;
	private final List provinces;
	private final HashMap cities;

	ProvinceItemClickListener(AddBankActivity activity, List provinces, HashMap cities) {
		this.activity = activity;
		this.provinces = provinces;
		this.cities = cities;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AddBankActivity.selectedProvinceIndex = position;
		// -1 matches no city row index, so no city counts as chosen until one is tapped.
		AddBankActivity.selectedCityIndex = -1;
		activity.tagName = (String) provinces.get(position);
		activity.cityNames.clear();
		// The province name is the key into cities. A name with no entry makes addAll throw
		// NullPointerException.
		activity.cityNames.addAll((List) cities.get(activity.tagName));
		activity.provinceAdapter.notifyDataSetChanged();
		activity.cityAdapter.notifyDataSetChanged();
	}
}
