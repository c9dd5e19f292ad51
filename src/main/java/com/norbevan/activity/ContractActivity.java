/*
 * Shows the activity_contract layout and keeps a reference to its ContractActivity_tv text view,
 * setting no text or listeners itself.
 */
package com.norbevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.norbevan.R;

public class ContractActivity extends Activity {
	TextView contractActivity_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		contractActivity_tv = (TextView) findViewById(R.id.ContractActivity_tv);
	}
}
