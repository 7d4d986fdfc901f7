package com.hb.coffee.customviews.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter made of sections of rows. Each section may show a header row above its rows;
 * the list positions run through every section in order, header first. Subclasses give the
 * number of sections, the rows of each section and their views; a section has no header unless
 * hasSectionHeaderView says so.
 */
public abstract class SectionAdapter extends BaseAdapter {

	private static final int TYPE_ROW = 0;
	private static final int TYPE_HEADER = 1;

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract Object getRowItem(int section, int row);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public boolean hasSectionHeaderView(int section) {
		return false;
	}

	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		return null;
	}

	public Object getSectionHeaderItem(int section) {
		return null;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += sectionSize(section);
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] place = locate(position);
		if (place[1] < 0) {
			return getSectionHeaderItem(place[0]);
		}
		return getRowItem(place[0], place[1]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] place = locate(position);
		if (place[1] < 0) {
			return getSectionHeaderView(place[0], convertView, parent);
		}
		return getRowView(place[0], place[1], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	private int sectionSize(int section) {
		return numberOfRows(section) + (hasSectionHeaderView(section) ? 1 : 0);
	}

	/**
	 * {section, row} of a list position; row is -1 for a section header. For example, with two
	 * sections of 2 and 3 rows and a header on the second, position 3 is {1, 0}.
	 */
	private int[] locate(int position) {
		int start = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			int size = sectionSize(section);
			if (position < start + size) {
				int row = position - start;
				if (hasSectionHeaderView(section)) {
					row--;
				}
				return new int[] { section, row };
			}
			start += size;
		}
		throw new IndexOutOfBoundsException("position " + position + " of " + start);
	}
}
