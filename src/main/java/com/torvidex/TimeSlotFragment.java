/*
 * Hosts a list of pick-up time slots and, when a row is chosen, replaces itself with an
 * OrderFragment that receives the row index under the key "selectedSlot". onCreateView only
 * inflates the layout and caches the Coffee application that onResume needs.
 */
package com.torvidex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torvidex.adapters.TimeSlotAdapter;
import com.hb.coffee.model.PickUpTime;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.util.List;

public class TimeSlotFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private List<PickUpTime> pickUpTimes;
	private TimeSlotAdapter adapter;
	private ListView listView;
	private Coffee coffee;
	private int selectedPosition = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_time_slot,  container, false);
		coffee = (Coffee) getActivity().getApplication();
		return rootView;
	}

	@Override
	public void update() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("");
	}

	/**
	 * Pops the top back-stack entry synchronously, then adds the OrderFragment to R.id.container
	 * in a new back-stack entry named after this class. Because popBackStackImmediate finishes
	 * before the new transaction begins, the pop cannot remove the entry added here.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		FragmentTransaction fragmentTransaction;
		OrderFragment fragment;
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		fragment = new OrderFragment();
		Bundle arguments = new Bundle();
		arguments.putInt("selectedSlot", position);
		fragment.setArguments(arguments); //add arguments here
		fragmentManager.popBackStackImmediate();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.addToBackStack(
				TimeSlotFragment.class.getSimpleName()).add(R.id.container,
						fragment);
		fragmentTransaction.commit();
	}
}
