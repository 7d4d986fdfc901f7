/*
 * Flattens the pickup slots of several days into one list of slot strings, marking the first slot
 * of each day as a header position and mapping that position back to its day. The constructor
 * builds slots, headerPositions and positionMap and gives headerPositions to the order fragment.
 * getView then shows the day's date above header rows and a filled checkmark on the row whose flat
 * position equals selectedTimeSlot.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.OrderFragment;
import com.torvidex.R;
import com.hb.coffee.model.PickUpTime;
import com.hb.lib.coffee.Coffee;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSlotAdapter extends BaseAdapter {

    private List<PickUpTime> pickUpTimes;
    private LayoutInflater mInflater;
    /**
     * A flat index into slots, not a per-day index.
     */
    private int selectedTimeSlot;
    private List<String> slots;
    private List<Integer> headerPositions = new ArrayList<>();
    /**
     * Maps a header's flat position to the index of its day in pickUpTimes.
     */
    private Map<Integer, Integer> positionMap = new HashMap<>();
    private int pickUpTimeCount;
    private Coffee coffee;

    public Map<Integer, Integer> getPositionMap() {
        return positionMap;
    }

    public TimeSlotAdapter(OrderFragment orderFragment, Coffee pc, List<PickUpTime> pickUpTimes, int selectedTimeSlot) {
        pickUpTimeCount = 0;
        coffee = pc;
        this.pickUpTimes = pickUpTimes;
        if (orderFragment.getActivity() != null)
            mInflater = (LayoutInflater) orderFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.selectedTimeSlot = selectedTimeSlot;
        slots = new ArrayList<>();

        // flatten the slots of all days; each day's first slot position gets a date header
        for (int i = 0; i < pickUpTimes.size(); i++) {
            // With days of 3 and 2 slots, headerPositions becomes [0, 3], positionMap becomes
            // {0→0, 3→1} and slots holds 5 entries. A day with no slots adds the same position as
            // the next day, and the later put replaces it in positionMap.
            headerPositions.add(slots.size());
            positionMap.put(slots.size(), i);
            slots.addAll(pickUpTimes.get(i).getSlots());
        }

        orderFragment.setHeaderPositions(headerPositions);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_time_slot, null);
            holder = new ViewHolder();

            holder.txtTimeSlot = (TextView) convertView.findViewById(R.id.txtTimeSlot);
            holder.imgCheckmark = (ImageView) convertView.findViewById(R.id.checkMark);
            holder.relDate = (RelativeLayout) convertView.findViewById(R.id.relDate);
            holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A row is a header when its position begins a day, and the day's date comes through
        // positionMap; non-header rows hide the date bar explicitly because views are recycled.
        if (headerPositions.contains(position)) {
            holder.relDate.setVisibility(View.VISIBLE);
            holder.txtDate.setText(pickUpTimes.get(positionMap.get(position)).getPickUpDateString());
        }else{
            holder.relDate.setVisibility(View.GONE);
        }
        holder.txtTimeSlot.setText(slots.get(position));
        holder.imgCheckmark.setTag(position);
        // Exactly one row gets the filled checkmark; every other row resets to the blank icon.
        if (position == selectedTimeSlot) {
            holder.imgCheckmark.setImageResource(R.drawable.icon_checkmark);
        } else {
            holder.imgCheckmark.setImageResource(R.drawable.icon_checkmark_blank);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return slots.size();
    }

    @Override
    public Object getItem(int position) {
        return slots.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal string, so the same slot text on two days, for example
        // "10:00" at positions 1 and 4, gives id 1 for both.
        return slots.indexOf(getItem(position));
    }

    //View holder class
    private class ViewHolder {
        TextView txtTimeSlot, txtDate;
        ImageView imgCheckmark;
        RelativeLayout relDate;
    }
}
