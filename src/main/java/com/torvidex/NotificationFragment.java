/*
 * Builds the notification screen. onCreateView wires the views and the adapter. loadNotifications
 * then fetches on a worker thread and hands the result to showNotifications on the UI thread. The
 * notifications list is shared with NotificationAdapter, so it is refilled in place and followed
 * by notifyDataSetChanged. The broadcast receiver is registered only between onResume and onPause,
 * so pushes reload the list only while the screen is in front. getActivity() is checked before the
 * background work starts and getView() before the results are shown, because the fragment may
 * detach in between.
 */
package com.torvidex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torvidex.adapters.NotificationAdapter;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The menu's notification screen. Online it lists the user's notifications from the server
 * (notification_list), marks the unread ones read (readPushNotificationCount) and clears the
 * menu's badge; offline it lists the ones stored by earlier loads. A pushed notification
 * ("received_notification" from HomeActivity) reloads the list while the screen is shown.
 */
public class NotificationFragment extends BaseFragment implements View.OnClickListener {

	private ListView listView;
	private TextView txtNoData;
	private View loadingLayout;
	private Coffee coffee;
	/**
	 * The adapter keeps this same list object, so it must be cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<PushNotification> notifications = new ArrayList<PushNotification>();
	private NotificationAdapter adapter;

	private final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadNotifications();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notification, container, false);
		// A failure during setup is printed and the inflated view is returned anyway.
		try {
			initComponent(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * The order matters: coffee must be set and the views found before setValues attaches the
	 * adapter and starts the first load.
	 */
	private void initComponent(View view) {
		initialSetUp();
		setReferences(view);
		setClickEvents(view);
		setValues();
	}

	private void initialSetUp() {
		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
	}

	private void setReferences(View view) {
		listView = (ListView) view.findViewById(R.id.listView1);
		txtNoData = (TextView) view.findViewById(R.id.txtNoData);
		loadingLayout = view.findViewById(R.id.loadingLayout);
	}

	private void setClickEvents(View view) {
		view.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	private void setValues() {
		txtNoData.setVisibility(View.GONE);
		adapter = new NotificationAdapter(getActivity(), notifications);
		listView.setAdapter(adapter);
		loadNotifications();
	}

	/**
	 * Loads the list on a worker thread and shows it on the UI thread.
	 */
	private void loadNotifications() {
		// The activity is captured once so the worker thread keeps using it even if the fragment
		// detaches mid-load.
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<PushNotification> list;
				if (CommonUtil.isNetworkConnected(activity)) {
					// This call and the per-id calls in markAsRead both run on the worker thread.
					list = TorviDexServer.getNotifications(coffee, activity);
					markAsRead(list);
				} else {
					list = storedNotifications(activity);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showNotifications(list);
					}
				});
			}
		}).start();
	}

	/**
	 * Marks the unread notifications of list read on the server; the badge is cleared once
	 * nothing is left unread.
	 */
	private void markAsRead(List<PushNotification> list) {
		List<String> unreadIds = new ArrayList<String>();
		for (PushNotification notification : list) {
			// Any read value other than "Yes" (case-insensitive), null included, counts as unread;
			// entries without an id are skipped because there is nothing to send for them.
			if (!"Yes".equalsIgnoreCase(notification.getRead()) && notification.getId() != null) {
				unreadIds.add(notification.getId());
			}
		}
		// readPushNotificationCount takes one notification id (read_count=<id>)
		boolean allRead = true;
		for (String id : unreadIds) {
			// The call comes before && allRead, so every id is still sent after one fails; with
			// ids A and B where A fails, B is still marked, but allRead ends false and the badge
			// stays. With no unread ids, allRead stays true and the badge is cleared.
			allRead = TorviDexServer.readNotifications(coffee, id) && allRead;
		}
		if (allRead) {
			for (PushNotification notification : list) {
				notification.setRead("Yes");
			}
			clearBadge();
		}
	}

	private void clearBadge() {
		final FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// The count is reset in three places: the application state, the "unread_count" preference
		// and HomeActivity's badge, which is posted to the UI thread because this runs on the
		// worker thread.
		coffee.setUnreadNotificationCount("0");
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("unread_count", "0").commit();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((HomeActivity) activity).updateNotificationBadge("0");
			}
		});
	}

	/**
	 * The notifications stored by earlier loads, each id once (the latest stored copy).
	 */
	private List<PushNotification> storedNotifications(FragmentActivity activity) {
		// The LinkedHashMap keeps each id at its first-seen position while a later row with the
		// same id replaces the value; rows A1, B, A2 give [A2, B].
		Map<String, PushNotification> byId = new LinkedHashMap<String, PushNotification>();
		for (PushNotification notification : coffee.getMySQLiteHelper(activity)
				.fetchAllNotifications()) {
			byId.put(notification.getId(), notification);
		}
		return new ArrayList<PushNotification>(byId.values());
	}

	private void showNotifications(List<PushNotification> list) {
		// A result that arrives after the view is destroyed is dropped.
		if (getView() == null) {
			return;
		}
		loadingLayout.setVisibility(View.GONE);
		notifications.clear();
		if (list != null) {
			notifications.addAll(list);
		}
		adapter.notifyDataSetChanged();
		// An empty or null result hides the list and shows txtNoData instead.
		if (notifications.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			txtNoData.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			txtNoData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// HomeActivity compares this name to know the notification screen is already shown.
		coffee.setSelectedFragment("Notification");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(notificationReceiver,
				new IntentFilter("received_notification"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// This mirrors the registration in onResume, so pushes no longer reload the list while the
		// screen is paused.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(notificationReceiver);
		coffee.setSelectedFragment("");
	}

	@Override
	public void update() {
		loadNotifications();
	}
}
