/*
 * Builds a titleless dialog from the dialog_custom layout. Builder collects a title, a message, an
 * optional content view and up to two buttons, and create fills a fresh layout and returns a new
 * dialog on each call. A null text hides its view, so the message and the content can both show,
 * or neither.
 */
package com.norbevan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norbevan.R;

/**
 * A dialog with a title, a message or a content view, and up to two buttons. A button click goes
 * to its listener alone: the listener dismisses the dialog when it wants to.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// This must come before any setContentView, which Dialog refuses afterwards; create sets
		// the content only after constructing the dialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			View layout = View.inflate(context, R.layout.dialog_custom, null);
			setText((TextView) layout.findViewById(R.id.dialog_title), title);
			setText((TextView) layout.findViewById(R.id.dialog_message), message);
			// A view can have only one parent, so a given content view can go into one created
			// dialog; a second create with the same view fails.
			if (contentView != null) {
				((FrameLayout) layout.findViewById(R.id.dialog_content)).addView(contentView);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			// MATCH_PARENT width lets the layout span the dialog window, and the height wraps the
			// content.
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return dialog;
		}

		private void setText(TextView tv, String text) {
			if (text == null) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setText(text);
			}
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Without text the button is hidden, and its listener is never attached.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// The listener gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as a
			// DialogInterface listener would; a button with text but no listener does nothing and
			// leaves the dialog open.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
