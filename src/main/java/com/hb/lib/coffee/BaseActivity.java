package com.hb.lib.coffee;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's plain activities. showAlert shows the library's alert layout; its buttons
 * call back onAlertOK and onAlertCancel, which subclasses override.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * A null title keeps the layout's title (the app name). With okOnly the cancel button is
	 * hidden. The dialog is not cancellable, so one of its buttons closes it.
	 */
	public void showAlert(String title, String message, boolean okOnly) {
		if (isFinishing()) {
			return;
		}
		final Dialog alertDialog = new Dialog(this, R.style.AlertDialogCustom);
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		wmlp.copyFrom(window.getAttributes());
		wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wmlp);

		if (title != null) {
			((TextView) alertDialog.findViewById(R.id.txtTitle)).setText(title);
		}
		((TextView) alertDialog.findViewById(R.id.txtMessage)).setText(message);

		TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				onAlertOK();
			}
		});

		TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				onAlertCancel();
			}
		});
		if (okOnly) {
			btnCancel.setVisibility(View.GONE);
		}

		alertDialog.show();
	}

	/** Called after the alert's OK button closed it. */
	public void onAlertOK() {
	}

	/** Called after the alert's cancel button closed it. */
	public void onAlertCancel() {
	}
}
