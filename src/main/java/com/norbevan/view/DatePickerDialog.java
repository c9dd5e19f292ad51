/*
 * A titleless DialogFragment holding a DatePicker that starts at mSelectedDate and reports the
 * chosen date through OnDatePickerClickListener. Cancel dismisses the dialog and then notifies the
 * listener; accept only notifies. With no listener set, accept does nothing.
 */
package com.norbevan.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.norbevan.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 选择日期的对话框，确定时返回年、月（从0开始）、日
 */
public class DatePickerDialog extends DialogFragment {

	private Date mSelectedDate = new Date();
	private OnDatePickerClickListener mListener;
	private DatePicker mDatePicker;

	public interface OnDatePickerClickListener {
		void onCancelClick();

		void onAcceptClick(int year, int month, int day);
	}

	/**
	 * Set this before the view is created: onCreateView reads it once, so a later call does not
	 * move a picker already shown.
	 */
	public void setSelectedDate(Date date) {
		mSelectedDate = date;
	}

	public void setOnDatePickerClickListener(OnDatePickerClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle has to run before the dialog is created, hence its place in onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_date_picker_dialog, container, false);
		mDatePicker = (DatePicker) view.findViewById(R.id.date_picker);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(mSelectedDate);
		// Calendar counts months from 0, as DatePicker does, so the month passes through
		// unchanged.
		mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));

		view.findViewById(R.id.btn_date_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (mListener != null) {
					mListener.onCancelClick();
				}
			}
		});
		view.findViewById(R.id.btn_date_accept).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing focus makes the picker take in a value still being typed before it is
				// read.
				mDatePicker.clearFocus();
				// 调用方在onAcceptClick里关闭对话框
				if (mListener != null) {
					mListener.onAcceptClick(mDatePicker.getYear(), mDatePicker.getMonth(),
							mDatePicker.getDayOfMonth());
				}
			}
		});
		return view;
	}
}
