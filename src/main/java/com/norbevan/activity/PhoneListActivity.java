/*
 * Lists the device's phone contacts as "name  number" rows sorted by display name, and returns the
 * tapped contact's number to the caller as an activity result. initData fills the numbers list and
 * the adapter's rows in the same loop, so a list position maps to the same index in numbers.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norbevan.R;
import com.norbevan.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录: the number picked goes back to InputNumberActivity with result code 101 as
 * "phone_number".
 */
public class PhoneListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Holds the normalised numbers, one per displayed row, in cursor order; onItemClick reads this
	 * list by position.
	 */
	private final List<String> numbers = new ArrayList<String>();

	@Override
	public void initView() {
		listView = (ListView) findView(R.id.lv_phone_list);
	}

	@Override
	public void initEvent() {
		findView(R.id.iv_back).setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		List<String> rows = new ArrayList<String>();
		Cursor c = getContentResolver().query(Phone.CONTENT_URI,
				new String[] {Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
		// A null cursor leaves both lists empty, so the screen shows no rows.
		if (c != null) {
			while (c.moveToNext()) {
				// Spaces and dashes are removed, so "138 0013-8000" becomes "13800138000". Other
				// characters, such as '+' or parentheses, stay.
				String number = c.getString(1).replace(" ", "").replace("-", "");
				numbers.add(number);
				rows.add(c.getString(0) + "  " + number);
			}
			c.close();
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The number handed back is the stripped form stored in numbers, not the displayed row
		// text.
		setResult(101, new Intent().putExtra("phone_number", numbers.get(position)));
		finish();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_phone_list;
	}
}
