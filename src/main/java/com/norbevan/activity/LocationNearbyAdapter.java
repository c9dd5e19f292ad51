package com.norbevan.activity;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.norbevan.adapter.RowAdapter;

/** LocationGetActivity: the address located, then the places nearby; the chosen row is marked. */
class LocationNearbyAdapter extends RowAdapter {
	private final LocationGetActivity activity;

	LocationNearbyAdapter(LocationGetActivity activity) {
		super(activity, activity.pois, 16);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The list stays empty until an address is located. After that it has one extra row. For
		// example, 10 places give 11 rows.
		return activity.address == null ? 0 : items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Positions after 0 are shifted by one, so position 3 is pois entry 2.
		return position == 0 ? activity.address : items.get(position - 1);
	}

	@Override
	protected String text(int position) {
		// Row 0 shows the located address with a tag. The other rows show the place name and
		// address on two lines.
		if (position == 0) {
			return "[当前位置] " + activity.address;
		}
		PoiInfo poi = (PoiInfo) items.get(position - 1);
		return poi.name + "\n" + poi.address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row view from RowAdapter must be a TextView for this cast.
		TextView tv = (TextView) super.getView(position, convertView, parent);
		// selectedIndex uses the same numbering as these rows, with 0 for the address, so the
		// chosen row is drawn in blue and the others in dark gray.
		tv.setTextColor(position == activity.selectedIndex ? Color.rgb(0x2B, 0xA6, 0xE1) : Color.DKGRAY);
		return tv;
	}
}
