package com.torvidex.utils;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.torvidex.R;

/**
 * Pop-ups shared by the screens.
 */
public class PopUtils {

	/**
	 * Asks for one line of text, prefilled with value. The button reads buttonText ("ADD" or
	 * "UPDATE"); tapping it closes the pop-up and calls listener with the button, whose tag holds
	 * the entered text, trimmed (empty when cleared). Cancel closes it without calling listener.
	 */
	public static void showAlertEdit(FragmentActivity activity, String value, String buttonText,
			final View.OnClickListener listener) {
		if (activity == null) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.AlertDialogCustom);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert_edit);

		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		final EditText edtValue = (EditText) dialog.findViewById(R.id.edtValue);
		edtValue.setText(value);
		edtValue.setSelection(edtValue.getText().length());

		TextView btnOK = (TextView) dialog.findViewById(R.id.btnOK);
		btnOK.setText(buttonText);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				v.setTag(edtValue.getText().toString().trim());
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});

		dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
