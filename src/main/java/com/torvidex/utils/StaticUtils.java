package com.torvidex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.Coffee;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.torvidex.FavoriteFragment;
import com.torvidex.HomeActivity;
import com.torvidex.R;

/**
 * Helpers shared by HomeActivity and the ordering screens: the sliding panels and the dialog shown
 * when the open area is no longer active.
 */
public class StaticUtils {

	/**
	 * Slides the panel in from x = xValue to 0 in 400 ms and shows it at once; imgView, when
	 * given, fades in.
	 */
	public static void btnOpenListRowByClicked(final Activity activity, final RelativeLayout rLayout,
			final int xValue, final ImageView imgView) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(rLayout, "x", xValue, 0f);
		animator.setDuration(400L);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (imgView != null) {
					Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_in);
					imgView.startAnimation(anim);
				}
			}
		});
		animator.start();
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the panel out from 0 to x = xValue in 400 ms and hides it when the slide ends;
	 * imgView, when given, fades out.
	 */
	public static void btnCloseListRowByClicked(final Activity activity, final RelativeLayout rLayout,
			final int xValue, final ImageView imgView) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(rLayout, "x", 0f, xValue);
		animator.setDuration(400L);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (imgView != null) {
					Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
					imgView.startAnimation(anim);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				rLayout.setVisibility(View.GONE);
			}
		});
		animator.start();
		rLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Tells the user that the area being ordered from is no longer active. While it is open,
	 * coffee.isAreaInActiveDialogOpen() is true, so the screens do not stack a second one. OK
	 * leaves the area: the back stack is cleared, the favourites screen is shown and HomeActivity
	 * syncs again, which rebuilds the menu's areas.
	 */
	public static void showAreaUnAvailableDialog(final FragmentActivity activity) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final Coffee coffee = (Coffee) activity.getApplication();
		coffee.setAreaInActiveDialogOpen(true);

		final Dialog dialog = new Dialog(activity, R.style.AlertDialogCustom);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_alert);

		dialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		((TextView) dialog.findViewById(R.id.txtTitle)).setText(activity.getString(R.string.we_are_sorry));
		((TextView) dialog.findViewById(R.id.txtMessage)).setText("This area is not available at the moment.");

		TextView btnOK = (TextView) dialog.findViewById(R.id.btnOK);
		btnOK.setText(activity.getString(R.string.ok));
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				coffee.setAreaInActiveDialogOpen(false);
				if (activity instanceof HomeActivity && !activity.isFinishing()) {
					FragmentUtils.sDisableFragmentAnimations = true;
					activity.getSupportFragmentManager().popBackStackImmediate(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					FragmentUtils.sDisableFragmentAnimations = false;
					activity.getSupportFragmentManager().beginTransaction()
							.replace(R.id.container, new FavoriteFragment()).commit();
					((HomeActivity) activity).refresh(false);
				}
			}
		});
		dialog.findViewById(R.id.btnCancel).setVisibility(View.GONE);

		dialog.show();
	}
}
