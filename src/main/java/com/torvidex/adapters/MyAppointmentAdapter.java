/*
 * Shows appointments as rows with a name, a start, a duration in minutes and a marker for the
 * selected one. Rows are reused through a ViewHolder tag and bound again from the list on every
 * call. The selection comes from each Appointments object's isSelected flag, so changing the
 * selection means updating those flags and notifying the adapter.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torvidex.R;
import com.torvidex.customviews.CustomTextView;
import com.hb.coffee.model.Appointments;

import java.util.List;

public class MyAppointmentAdapter extends BaseAdapter {

	private List<Appointments> myAppointments;
	private Context context;
	private LayoutInflater mInflater;

	public MyAppointmentAdapter(Context context, List<Appointments> myAppointments) {
		this.context = context;
		this.myAppointments = myAppointments;
		// A null context leaves mInflater null, so getView can inflate rows only when a context
		// was given.
		if(null != this.context) {
			this.mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}
	
	@Override
	public int getCount() {
		return myAppointments.size();
	}

	@Override
	public Object getItem(int position) {
		return myAppointments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = mInflater.inflate(R.layout.row_my_appointment, null);
			holder.tvAppointmentName = (CustomTextView) view.findViewById(R.id.txtAppointmentName);
			holder.tvAppointmentDateTime = (CustomTextView) view.findViewById(R.id.txtAppointmentDateTime);
			holder.tvAppointmentTimePeriod = (CustomTextView) view.findViewById(R.id.txtAppointmentTimePeriod);
			holder.viewSelected = view.findViewById(R.id.view_selected);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if(null != myAppointments) {
			Appointments myAppointment = (Appointments)getItem(arg0);
			holder.tvAppointmentName.setText(myAppointment.name);
			holder.tvAppointmentDateTime.setText(myAppointment.start);
			// For example, a meatingDuration of 30 is shown as "30 min".
			holder.tvAppointmentTimePeriod.setText(myAppointment.meatingDuration + " min");
			holder.tvAppointmentDateTime.setSelected(true);
			// Both branches set visibility, so a recycled row never keeps the marker of an earlier
			// appointment.
			if(myAppointment.isSelected) {
				holder.viewSelected.setVisibility(View.VISIBLE);
			}else {
				holder.viewSelected.setVisibility(View.GONE);
			}
		}
		
		return view;
	}
	

    class ViewHolder {
        CustomTextView tvAppointmentName, tvAppointmentDateTime, tvAppointmentTimePeriod;
        View viewSelected;
    }

}
