/*
 * Feeds a one-section header list with meeting rooms, each row showing a room name, a status text
 * and an availability marker. getRowView shows an inline header above a row whenever its
 * availability differs from the row before. It also uses the available-room count given to the
 * constructor to hide the divider under the last available room, so it expects rooms ordered by
 * availability. Rows are inflated with the fragment activity's inflater, which is obtained only if
 * the fragment is attached when the adapter is built.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.R;
import com.torvidex.meetingroom.MeetingRoomFragment;
import com.hb.coffee.customviews.headerlistview.SectionAdapter;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.Room;
import com.hb.lib.coffee.Coffee;

import java.util.List;

public class MeetingRoomAdapter extends SectionAdapter {

    private List<Room> rooms;

    private LayoutInflater mInflater;

    private Coffee coffee;

    private MeetingRoomFragment context;

    private int availableRoomListSize;

    private List<Location> locations;

    public MeetingRoomAdapter(MeetingRoomFragment context, Coffee coffee,
            List<Room> rooms, int availableRoomCount) {
        this.context = context;
        this.rooms = rooms;
        this.coffee = coffee;
        this.availableRoomListSize = availableRoomCount;

        if (this.context.getActivity() != null) {
            this.mInflater = (LayoutInflater) context.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int numberOfSections() {
        return 1;
    }

    @Override
    public int numberOfRows(int section) {
        return rooms.size();
    }

    /**
     * Returns null for every row; getRowView reads room data straight from rooms by row index
     * instead.
     */
    @Override
    public Object getRowItem(int section, int row) {
        return null;
    }

    @Override
    public long getItemId(int section) {
        return 0;
    }

    @Override
    public View getRowView(int section, int row, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.row_meeting_room, null);
            holder = new ViewHolder();
            holder.txtTitle = (TextView) view.findViewById(R.id.txtStatusTitle);
            holder.relTitle = (RelativeLayout) view.findViewById(R.id.relHeader);
            holder.txtRoomName = (TextView) view
                    .findViewById(R.id.txtRoomName);
            holder.txtStatus = (TextView) view
                    .findViewById(R.id.txtRoomAvailableTimeStatus);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Room item = rooms.get(row);

        // The first row gets a header when its availability is "available" or "unavailable",
        // ignoring case; any other or empty value hides it.
        if (row == 0) {
            holder.relTitle.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.getRoomAvaibility())) {
                if (item.getRoomAvaibility().equalsIgnoreCase("available")) {
                    holder.relTitle.setVisibility(View.VISIBLE);
                    holder.txtTitle.setText("Ledige");
                } else if (item.getRoomAvaibility().equalsIgnoreCase(
                        "unavailable")) {
                    holder.relTitle.setVisibility(View.VISIBLE);
                    holder.txtTitle.setText("Optaget");
                }
            }
        } else if (!TextUtils.isEmpty(item.getRoomAvaibility())) {
            if (item.getRoomAvaibility().equalsIgnoreCase(
                    rooms.get(row - 1).getRoomAvaibility())) {
                holder.relTitle.setVisibility(View.GONE);
            } else {
                if (item.getRoomAvaibility().equalsIgnoreCase("available")) {
                    holder.relTitle.setVisibility(View.VISIBLE);
                    holder.txtTitle.setText("Ledige");
                } else if (item.getRoomAvaibility().equalsIgnoreCase(
                        "unavailable")) {
                    holder.relTitle.setVisibility(View.VISIBLE);
                    holder.txtTitle.setText("Optaget");
                }
            }
        } else {
            // An empty availability on a later row hides the header.
            holder.relTitle.setVisibility(View.GONE);
        }

        // With an available count of 3, the divider under row 2 is hidden, ending the available
        // block; the last row's divider is hidden as well, and every other row shows it. A count
        // of 0 matches no row here.
        if (row == availableRoomListSize - 1) {
            view.findViewById(R.id.viewlastline).setVisibility(View.INVISIBLE);
        } else if (row == rooms.size() - 1) {
            if (view.findViewById(R.id.viewlastline).getVisibility() == View.VISIBLE) {
                view.findViewById(R.id.viewlastline).setVisibility(View.INVISIBLE);
            }
        } else {
            view.findViewById(R.id.viewlastline).setVisibility(View.VISIBLE);
        }

        holder.txtRoomName.setText(item.getName());
        holder.txtStatus.setText(item.getRoomStatus());
        // A status text that starts with the literal prefix above gets the offline marker and pink
        // text; any other status, including an empty one, gets the online marker and green text.
        if (!TextUtils.isEmpty(item.getRoomStatus())
                && item.getRoomStatus().startsWith("Unavavaible")) {
            view.findViewById(R.id.imgAvailableTag).setBackgroundResource(
                    R.drawable.offline);
            holder.txtStatus.setTextColor(context.getResources().getColor(
                    R.color.pink_207_0_114));
        } else {
            view.findViewById(R.id.imgAvailableTag).setBackgroundResource(
                    R.drawable.online);
            holder.txtStatus.setTextColor(context.getResources().getColor(
                    R.color.green_91_168_72));
        }

        return view;
    }

    private class ViewHolder {
        TextView txtTitle;
        
        RelativeLayout relTitle;

        TextView txtRoomName;

        TextView txtStatus;

        ImageView imgAvailableTag;
    }

}
