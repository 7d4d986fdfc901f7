/*
 * Shows meeting contacts as rows, each with a name and an email drawn in one caller-chosen colour
 * and in bold. The inflater comes from the fragment's activity when the adapter is built. If that
 * activity was null, it is taken from the parent list's context when the first row is inflated.
 * getView sets text, colour and typeface on every call, so recycled rows carry nothing over.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvidex.R;
import com.torvidex.meetingroom.MeetingFixFragment;
import com.hb.coffee.model.MeetingContact;
import com.hb.lib.coffee.Coffee;

import java.util.List;

public class PersonerAdapter extends BaseAdapter {


    private List<MeetingContact> contacts;
    private LayoutInflater mInflater;
    /**
     * A packed colour int, passed directly to setTextColor for both text views.
     */
    private int color;

    /**
     * The inflater is created here if the fragment is attached to an activity when the adapter is
     * built; otherwise it is taken from the list's context on first use.
     */
    public PersonerAdapter(MeetingFixFragment context, Coffee coffee, List<MeetingContact> contacts, int col) {
        this.contacts = contacts;
        color = col;
        if (context.getActivity() != null)
            mInflater = (LayoutInflater) context.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        try {
            if (convertView == null) {
                // Covers the case where the fragment had no activity at construction. The inflater
                // is created once and then kept.
                if (mInflater == null)
                    mInflater = LayoutInflater.from(parent.getContext());
                convertView = mInflater.inflate(R.layout.row_personer, null);
                holder = new ViewHolder();
                holder.txtContactName = (TextView) convertView.findViewById(R.id.txtContactName);
                holder.txtContactEmail = (TextView) convertView.findViewById(R.id.txtContactEmail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.txtContactName.setText(contacts.get(position).getName());
            holder.txtContactEmail.setText(contacts.get(position).getEmail());
            holder.txtContactName.setTextColor(color);
            holder.txtContactEmail.setTextColor(color);
            // A null typeface with BOLD selects the default font family in bold.
            holder.txtContactName.setTypeface(null, Typeface.BOLD);
            holder.txtContactEmail.setTypeface(null, Typeface.BOLD);

        } catch (Exception e) {
            // Errors are printed and the row is returned as it is, which may be null if inflation
            // failed.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, so of several equal contacts, each gets the first one's
        // index. For example, with [A, B, A2] where A2 equals A, position 2 gets id 0.
        return contacts.indexOf(getItem(position));
    }

    private class ViewHolder {
        TextView txtContactName;
        TextView txtContactEmail;
    }
}
