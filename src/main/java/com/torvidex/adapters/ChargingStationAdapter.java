/*
 * Binds charging station posts to list rows that show a shortened title, an address, a distance
 * and up to four socket indicators. The constructor takes its inflater from the fragment's
 * activity, so the fragment needs an attached activity when the adapter is built. getView inflates
 * a row or reuses one through a ViewHolder tag, fills the text fields, and maps each socket's
 * number and status onto one of four fixed image slots. An exception thrown while binding is
 * printed, and the view is returned as far as it was bound.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvidex.R;
import com.torvidex.carcharging.ChargingStationFragment;
import com.hb.coffee.model.CarChargingPostSocket;
import com.hb.coffee.model.CarChargingPosts;
import com.hb.lib.coffee.Coffee;

import java.util.List;

public class ChargingStationAdapter extends BaseAdapter {

    private Coffee coffee;

    private List<CarChargingPosts> carChargingPostsList;

    private ChargingStationFragment chargingFragment;

    private LayoutInflater mInflater;

    public ChargingStationAdapter(ChargingStationFragment chargingFragment,
            Coffee coffee, List<CarChargingPosts> carChargingPostsList) {
        this.coffee = coffee;
        this.carChargingPostsList = carChargingPostsList;
        this.chargingFragment = chargingFragment;

        // mInflater is set only when the fragment already has an activity at this point, and
        // getView inflates new rows only through this inflater.
        if (this.chargingFragment.getActivity() != null) {
            this.mInflater = (LayoutInflater) chargingFragment.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return this.carChargingPostsList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.carChargingPostsList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Gives the first index that holds an equal post; this matches the position when no
        // earlier post is equal.
        return this.carChargingPostsList.indexOf(getItem(arg0));
    }

    @Override
    public View getView(int arg0, View view, ViewGroup parent) {
        try {
            ViewHolder holder;

            if (view == null) {
                view = this.mInflater.inflate(R.layout.row_charging_stations,
                        null);
                holder = new ViewHolder();
                holder.txtStationName = (TextView) view
                        .findViewById(R.id.txtStationName);
                holder.txtAddress = (TextView) view
                        .findViewById(R.id.txtAddress);
                holder.txtDistance = (TextView) view
                        .findViewById(R.id.txtDistance);
                holder.imgRound1 = (ImageView) view.findViewById(R.id.imageR1);
                holder.imgRound2 = (ImageView) view.findViewById(R.id.imageR2);
                holder.imgRound3 = (ImageView) view.findViewById(R.id.imageR3);
                holder.imgRound4 = (ImageView) view.findViewById(R.id.imageR4);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            CarChargingPosts item = (CarChargingPosts) getItem(arg0);
            String title = item.getPostTitle();
            // Every occurrence of the fixed prefix is removed, so "EVergreen ladestander - X"
            // becomes "X"; titles without the prefix are shown unchanged.
            if (!TextUtils.isEmpty(title)
                    && title.contains("EVergreen ladestander - ")) {
                title = title.replace("EVergreen ladestander - ", "");
            }
            holder.txtStationName.setText(title);
            // The address is shown as street, house and city, joined by a comma and a space.
            holder.txtAddress.setText(item.getPostStreet() + ", "
                    + item.getPostHouse() + ", " + item.getPostCity());
            holder.txtDistance.setText(item.getPostDistance());

            // All four indicators are hidden first, so a recycled row does not keep the sockets of
            // a previous station; only the sockets processed below are made visible again.
            holder.imgRound1.setVisibility(View.GONE);
            holder.imgRound2.setVisibility(View.GONE);
            holder.imgRound3.setVisibility(View.GONE);
            holder.imgRound4.setVisibility(View.GONE);

            List<CarChargingPostSocket> carChargingList = item.getSocketList();
            if (carChargingList != null && carChargingList.size() > 0) {
                // Socket number 1 to 4 selects the indicator with the same index, and any other
                // number shows nothing; when two sockets share a number, the later one decides the
                // image.
                for (int i = 0; i < carChargingList.size(); i++) {
                    CarChargingPostSocket mChargingPostSocket = carChargingList
                            .get(i);
                    if (mChargingPostSocket != null) {
                        // A socket number that is not an integer is skipped; the remaining
                        // sockets of the row are still bound.
                        int socketNo;
                        try {
                            socketNo = Integer
                                    .parseInt(mChargingPostSocket.getSocketNumber());
                        } catch (NumberFormatException nfe) {
                            continue;
                        }
                        String socketStatus = mChargingPostSocket
                                .getSocketStatus();
                        // Status "3", compared ignoring case, gets the online drawable; any other
                        // status, including null, gets offline. For example, sockets ("1","3") and
                        // ("2","0") show indicator 1 online and indicator 2 offline, and leave 3
                        // and 4 hidden.
                        if ("3".equalsIgnoreCase(socketStatus)) {
                            if (socketNo == 1) {
                                holder.imgRound1.setVisibility(View.VISIBLE);
                                holder.imgRound1
                                        .setBackgroundResource(R.drawable.online);
                            } else if (socketNo == 2) {
                                holder.imgRound2.setVisibility(View.VISIBLE);
                                holder.imgRound2
                                        .setBackgroundResource(R.drawable.online);
                            } else if (socketNo == 3) {
                                holder.imgRound3.setVisibility(View.VISIBLE);
                                holder.imgRound3
                                        .setBackgroundResource(R.drawable.online);
                            } else if (socketNo == 4) {
                                holder.imgRound4.setVisibility(View.VISIBLE);
                                holder.imgRound4
                                        .setBackgroundResource(R.drawable.online);
                            }
                        } else {
                            if (socketNo == 1) {
                                holder.imgRound1.setVisibility(View.VISIBLE);
                                holder.imgRound1
                                        .setBackgroundResource(R.drawable.offline);
                            } else if (socketNo == 2) {
                                holder.imgRound2.setVisibility(View.VISIBLE);
                                holder.imgRound2
                                        .setBackgroundResource(R.drawable.offline);
                            } else if (socketNo == 3) {
                                holder.imgRound3.setVisibility(View.VISIBLE);
                                holder.imgRound3
                                        .setBackgroundResource(R.drawable.offline);
                            } else if (socketNo == 4) {
                                holder.imgRound4.setVisibility(View.VISIBLE);
                                holder.imgRound4
                                        .setBackgroundResource(R.drawable.offline);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // The catch covers inflation and binding alike; a row whose binding failed is still
            // returned with whatever fields were set before the failure.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Holds the views found once at inflation and stored in the row's tag, so recycled rows skip
     * the lookups.
     */
    private class ViewHolder {
        TextView txtStationName;

        TextView txtAddress;

        TextView txtDistance;

        ImageView imgRound1;

        ImageView imgRound2;

        ImageView imgRound3;

        ImageView imgRound4;
    }

}
