package com.gallalio.wheelview.adapter;

import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Holds the items of a WheelView; subclasses draw each item with getDrawable.
 */
public abstract class WheelArrayAdapter<T> {

	private final List<T> mItems;

	public WheelArrayAdapter(List<T> items) {
		mItems = items;
	}

	/**
	 * The drawable for the item at position, drawn in its slot of the wheel.
	 */
	public abstract Drawable getDrawable(int position);

	public T getItem(int position) {
		return mItems.get(position);
	}

	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}
}
