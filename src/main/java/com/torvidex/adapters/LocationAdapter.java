/*
 * Lists locations as rows with a name, an address, a distance, a radio button for the current
 * location, and the names of the location's areas. The current choice lives in the shared Coffee
 * object. Each bind checks the row whose id matches coffee.getLocationId(). Checking a different
 * row writes that location's id, name and address into Coffee, rebinds the rows so only the new
 * one stays checked, and asks the hosting HomeActivity to refresh. Rows are reused through a
 * ViewHolder tag, and an exception during binding is printed and the view returned.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvidex.HomeActivity;
import com.torvidex.LocationFragment;
import com.torvidex.R;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Location;
import com.hb.lib.coffee.Coffee;

import java.util.List;

public class LocationAdapter extends BaseAdapter {

    private Coffee coffee;

    private List<Location> locations;

    private LayoutInflater mInflater;

    private LocationFragment locationFrgament;

    public LocationAdapter(LocationFragment locationFragment, Coffee coffee,
            List<Location> locations) {
        this.coffee = coffee;
        this.locations = locations;
        this.locationFrgament = locationFragment;

        // With no activity attached at construction, mInflater stays null until getView takes it
        // from the parent.
        if (this.locationFrgament.getActivity() != null) {
            this.mInflater = (LayoutInflater) locationFragment.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    @Override
    public int getCount() {
        return this.locations.size();
    }

    @Override
    public Object getItem(int arg0) {
        return this.locations.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Gives the first index of an equal Location, which matches the position unless an equal
        // item appears earlier.
        return this.locations.indexOf(getItem(arg0));
    }

    @Override
    public View getView(int arg0, View view, ViewGroup parent) {

        try {
            ViewHolder holder;

            if (this.mInflater == null) {
                this.mInflater = LayoutInflater.from(parent.getContext());
            }
            if (view == null) {
                view = this.mInflater.inflate(R.layout.row_location, null);
                holder = new ViewHolder();
                holder.txtLocationName = (TextView) view
                        .findViewById(R.id.txtLocationName);
                holder.txtAddress = (TextView) view
                        .findViewById(R.id.txtAddress);
                holder.txtDistance = (TextView) view
                        .findViewById(R.id.txtDistance);
                holder.imgCheckmark = (RadioButton) view.findViewById(R.id.checkMark);
                holder.lnrAreas = (LinearLayout) view.findViewById(R.id.lnrAreas);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (locations != null && locations.size() > 0) {
                Location item = (Location) getItem(arg0);

                if (item != null) {

                    // The radio button's tag holds this row's Location, so the change listener
                    // reads the item the row shows now rather than one captured earlier.
                    holder.imgCheckmark.setTag(item);
                    holder.txtLocationName.setText(item.getLocation());
                    // A row click only ever checks the button and never unchecks it, and checking
                    // fires the change listener below; the clicked view is the row itself, whose
                    // tag is the ViewHolder.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            ViewHolder holder = ((ViewHolder) arg0.getTag());
                            if (!holder.imgCheckmark.isChecked()) {
                                holder.imgCheckmark.setChecked(true);
                            }
                        }
                    });
                    // The row shows street, postal code and city, while the address saved on
                    // selection below uses location name, street and city.
                    holder.txtAddress.setText(item.getStreetName() + ", "
                            + item.getPostalCode() + ", " + item.getCity());
                    String miles = item.getDistance();
                    holder.txtDistance.setText(miles);

                    // The checked state is worked out again on every bind from the stored id,
                    // compared ignoring case, so a recycled row never keeps another row's check.
                    if (coffee.getLocationId().equalsIgnoreCase(item.getId())) {
                        holder.imgCheckmark.setChecked(true);
                    } else {
                        holder.imgCheckmark.setChecked(false);
                    }

                    holder.imgCheckmark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0,
                                boolean checkValue) {
                            // Unchecking does nothing, and checking the location that is already
                            // stored does nothing either; only a new choice updates Coffee and
                            // starts a refresh.
                            if (checkValue) {
                                Location area = (Location) arg0.getTag();
                                if (!coffee.getLocationId().equalsIgnoreCase(
                                        area.getId())) {
                                    coffee.setLocationId(area.getId());
                                    coffee.setLocation(area.getLocation());
                                    // For example, name "Center", street "Main St 1" and city
                                    // "Town" give "Center, Main St 1, Town".
                                    coffee.setProfileFullAddress(area
                                            .getLocation()
                                            + ", "
                                            + area.getStreetName()
                                            + ", "
                                            + area.getCity());
                                    // Rebinding the rows unchecks the previously chosen one,
                                    // because its id no longer matches the stored id.
                                    notifyDataSetChanged();
                                    // The hosting activity must be a HomeActivity for the cast in
                                    // the next statement.
                                    locationFrgament.shouldRefresh = true;
                                    ((HomeActivity) locationFrgament
                                            .getActivity()).refresh(true);
                                }
                            }
                        }
                    });
                    
                    List<Area> areasList = item.getAreas();
                    // Old child views are removed first, so a recycled row does not pile up areas
                    // from locations it showed before.
                    holder.lnrAreas.removeAllViews();
                    // An empty list leaves the container empty; a null list ends binding through
                    // the catch below, after the fields above have been set.
                    if(areasList.size() > 0) {
                    	for(int i = 0; i < areasList.size(); i++) {
                        	View childView = mInflater.inflate(R.layout.row_location_area, null);
                        	// Names matching "Meeting Room" or the moderumsbooking string,
                        	// ignoring case, show the meetingrooms string, and "Automater" shows
                        	// the automater string; any other name, including an empty one, is
                        	// shown as given.
                        	if(!TextUtils.isEmpty(areasList.get(i).getName())
                        			&& (areasList.get(i).getName().equalsIgnoreCase("Meeting Room") 
                        					|| areasList.get(i).getName()
                        					.equalsIgnoreCase(locationFrgament.getResources().getString(R.string.moderumsbooking)))) {
                        		((TextView)childView.findViewById(R.id.txtAreaName)).setText(locationFrgament.getResources().getString(R.string.meetingrooms));
                        	}else if(!TextUtils.isEmpty(areasList.get(i).getName())
                        			&& (areasList.get(i).getName()
                        					.equalsIgnoreCase("Automater"))) {
                        		((TextView)childView.findViewById(R.id.txtAreaName)).setText(locationFrgament.getResources().getString(R.string.automater));
                        	}else {
                        		((TextView)childView.findViewById(R.id.txtAreaName)).setText(areasList.get(i).getName());
                        	}
                        	holder.lnrAreas.addView(childView);
                        }
                    }
                    
                }
            } 
        } catch (Exception e) {
            e.printStackTrace();

        }

        return view;
    }

    private class ViewHolder {
        RadioButton imgCheckmark;

        TextView txtLocationName;

        TextView txtAddress;

        TextView txtDistance;
        
        LinearLayout lnrAreas;
    }

}
