/*
 * Supplies the same single-text row for both the closed spinner and its drop-down list, built from
 * a fixed string array. getView and getDropDownView both hand off to getCustomView, which inflates
 * a new row on every call instead of reusing convertView. Item ids are the array positions.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvidex.R;

public class MeetingSelectionSpinnerAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String[] spinnerList;

	public MeetingSelectionSpinnerAdapter(Context context, String[] objects) {
		this.spinnerList = objects;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public int getCount() {
		return spinnerList.length;
	}

	@Override
	public String getItem(int position) {
		return spinnerList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent and attachToRoot false applies the layout's parameters without
		// adding the view to the parent; the layout's root must be a TextView for the cast below.
		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.item_single_text, parent, false);
		TextView mTextView = (TextView) view;
		mTextView.setText(spinnerList[position].toString());
		return view;

	}

}
