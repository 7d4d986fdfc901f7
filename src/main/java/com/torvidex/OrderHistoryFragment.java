/*
 * Shows the user's past orders for one location and month, either for a single chosen area or
 * grouped into sections by area. onCreateView builds the views and the filter panel from the
 * shared Coffee application state, then shows whatever is already in the local SQLite store. A
 * zero-delay post then calls getOrderHistoryForMonth on a worker thread when online and re-reads
 * the database afterwards. Every reload goes through setDataFromDatabse and filterOrderHistory,
 * which always push the result to the ListView on the UI thread. The selected* fields are shared
 * between the filter rows' listeners, the filter and the header text.
 */
package com.torvidex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvidex.adapters.OrderHistoryAdapter;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles the menu and filter buttons as a click listener and opens the detail screen for a tapped
 * list row.
 */
public class OrderHistoryFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private View rootView;

	private LayoutInflater inflater;

	private OrderHistoryAdapter adapter;

	private Coffee coffee;

	private LinearLayout lnrLocation;

	private LinearLayout lnrMonth;

	private LinearLayout lnrArea;

	/**
	 * Indexed the same way as Calendar.MONTH and Date.getMonth, so index 0 is January; the month
	 * rows use this index as their tag.
	 */
	private String[] months = { "January", "February", "March", "April", "May",
			"June", "July", "August", "September", "October", "November",
			"December" };

	private String selectedLocationId;

	/**
	 * "-" means no single area is selected, which makes filterOrderHistory group the orders by
	 * area instead of filtering on one.
	 */
	private String selectedAreaId;

	private String selectedAreaName;

	private String selectedLocationName;

	private String selectedMonthName;

	/**
	 * Zero-based, so March is 2 here; the server call adds 1 and sends 3.
	 */
	private int selectedMonthNo;

	private ImageView imgFilter;

	private TextView txtFilter;

	private List<OrderHistory> orderHistories;

	private ListView listView;

	private ScrollView scrollFilter;

	private TextView txtNoData;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle b) {
		// Exceptions are only printed, so a failed inflate returns a null view.
		try {
			this.inflater = inflater;
			rootView = inflater.inflate(R.layout.fragment_order_history,
					container, false);
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rootView;
	}

	private void initComponents() {

		initialSetUp();

		setReferences();

		setClickEvents();

		setValues();

	}

	/**
	 * The casts assume the host activity is a HomeActivity and the application object is a Coffee.
	 */
	private void initialSetUp() {
		((HomeActivity) getActivity()).hideCart();
		coffee = (Coffee) getActivity().getApplication();
	}

	private void setReferences() {
		imgFilter = (ImageView) rootView.findViewById(R.id.imgFilter);
		scrollFilter = (ScrollView) rootView.findViewById(R.id.scrollFilter);
		lnrLocation = (LinearLayout) rootView.findViewById(R.id.lnrLocation);
		lnrMonth = (LinearLayout) rootView.findViewById(R.id.lnrMonth);
		lnrArea = (LinearLayout) rootView.findViewById(R.id.lnrArea);
		txtFilter = (TextView) rootView.findViewById(R.id.txtFilter);
		listView = (ListView) rootView.findViewById(R.id.listView1);
		txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
	}

	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
		listView.setOnItemClickListener(this);
		imgFilter.setOnClickListener(this);
	}

	private void setValues() {
		setPreviousStoredData();
		// A zero delay still defers initializeFragment to a later pass of the main looper, after
		// onCreateView has returned and the stored data is already on screen.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				initializeFragment();
			}

		}, 0);

	}
	
	/**
	 * The order matters: the selections must be set before the filter reads them and before the
	 * filter rows decide which radio button starts checked.
	 */
	private void setPreviousStoredData() {
		initializeValues();
		setDataFromDatabse();
		setFilterLayout();
	}
	
	private List<OrderHistory> newOrderHistories;
	/**
	 * Whichever branch runs, the list is rebuilt from the local database rather than from the
	 * returned list.
	 */
	private void initializeFragment() {

		if (CommonUtil.isNetworkConnected(getActivity())) {
			((HomeActivity)getActivity()).showLoadingDialog();
			new Thread(new Runnable() {
				
				public void run() {
					newOrderHistories = TorviDexServer.getOrderHistoryForMonth(coffee, getActivity(), selectedMonthNo +1);

					// The fragment may have been detached while the request ran, so UI work is
					// skipped when there is no activity.
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							public void run() {
								setDataFromDatabse();
							}
						});
					}
				}
			}).start();
		} else {
			// Offline, the reload runs on a worker thread and filterOrderHistory posts its UI
			// changes back to the main thread.
			new Thread(new Runnable() {
				
				public void run() {
					setDataFromDatabse();
				}
			}).start();
		}
	}

	private void setDataFromDatabse() {
		orderHistories = coffee.getMySQLiteHelper(getActivity())
				.fetchOrderHistory();

		// Sorts newest first by comparing the second order's date to the first, so an order on the
		// 5th comes before one on the 3rd.
		Collections.sort(orderHistories, new Comparator<OrderHistory>() {
			@Override
			public int compare(OrderHistory history1, OrderHistory history2) {

				return history2.getOrderDateObject().compareTo(
						history1.getOrderDateObject());
			}

		});

		filterOrderHistory();
	}

	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The area starts at "-", so the first view shows all areas grouped, for the app's current
	 * location and this month.
	 */
	private void initializeValues() {
		selectedLocationId = coffee.getLocationId();
		selectedLocationName = coffee.getLocation();
		selectedAreaId = "-";
		selectedAreaName = "-";
		// Calendar.MONTH is zero-based, so in November this is 10 and months[10] gives "November".
		selectedMonthNo = Calendar.getInstance().get(Calendar.MONTH);
		selectedMonthName = months[selectedMonthNo];
		updateFilterText();

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgFilter:
			onImageFilterClicked();
			break;
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		default:
			break;
		}

	}

	private void onImageFilterClicked() {
		// Closing the panel confirms the filter and reloads. Opening it hides the list and the
		// empty label so that only the filter choices show.
		if (scrollFilter.getVisibility() == View.VISIBLE) {
			scrollFilter.setVisibility(View.GONE);
			imgFilter.setImageResource(R.drawable.arrow_down);
			initializeFragment();
		} else {
			listView.setVisibility(View.GONE);
			scrollFilter.setVisibility(View.VISIBLE);
			imgFilter.setImageResource(R.drawable.btn_confirm);
			txtNoData.setVisibility(View.GONE);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {

		OrderDetailFragment frgOrderDetails = new OrderDetailFragment();

		Bundle b = new Bundle();
		// Reads the field that filterOrderHistory sets on the UI thread together with the adapter,
		// so the position matches the visible rows.
		b.putSerializable("OrderHistory", filteredOrders.get(position));
		frgOrderDetails.setArguments(b);

		// The detail fragment is added over the container and pushed on the back stack, so Back
		// returns to this list.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.enter_from_right_1,
						R.anim.exit_to_left_1, R.anim.enter_from_left_1,
						R.anim.exit_to_right_1)
				.addToBackStack(OrderHistoryFragment.class.getSimpleName())
				.add(R.id.container, frgOrderDetails).commit();

	}

	private void filterOrderHistoryInNewThread() {
		new Thread(new Runnable() {
			public void run() {
				filterOrderHistory();

			}
		}).start();
	}
	
	// Maps the list index where each area's section starts to that area's index
	Map<Integer, Integer> positionMap;
	/**
	 * These lists hold the orders whose area id matches the first six entries of
	 * coffee.getAreas(), by position.
	 */
	List<OrderHistory> area1Orders;
	List<OrderHistory> area2Orders;
	List<OrderHistory> area3Orders;
	List<OrderHistory> area4Orders;
	List<OrderHistory> area5Orders;
	List<OrderHistory> area6Orders;
	private List<OrderHistory> filteredOrders;

	private void filterOrderHistory() {
		// This local list shadows the field. The field is only replaced on the UI thread once the
		// list is complete.
		final List<OrderHistory> filteredOrders = new ArrayList<OrderHistory>();
		// With one area chosen, an order must match the location, the area and the zero-based
		// month.
		if (!selectedAreaId.equalsIgnoreCase("-")) {
			for (int i = 0; i < orderHistories.size(); i++) {
				OrderHistory oh = orderHistories.get(i);
				if (oh.getLocationId().equalsIgnoreCase(selectedLocationId)
						&& oh.getAreaId().equalsIgnoreCase(selectedAreaId)
						&& getDateFromString(oh.getOrderDate()).getMonth() == selectedMonthNo) {
					filteredOrders.add(oh);
				}
			}
		}
		else
		{
			// The buckets and positionMap are recreated each time, so sections from an earlier
			// filter never carry over.
			area1Orders = new ArrayList<OrderHistory>();
			area2Orders = new ArrayList<OrderHistory>();
			area3Orders = new ArrayList<OrderHistory>();
			area4Orders = new ArrayList<OrderHistory>();
			area5Orders = new ArrayList<OrderHistory>();
			area6Orders = new ArrayList<OrderHistory>();
			positionMap = new HashMap<Integer, Integer>();
			for (int i = 0; i < orderHistories.size(); i++) {
				OrderHistory oh = orderHistories.get(i);
				if (oh.getLocationId().equalsIgnoreCase(selectedLocationId)
						&& getDateFromString(oh.getOrderDate()).getMonth() == selectedMonthNo) {
					// Areas are tried in order and continue stops at the first match. An order
					// whose area is not among the first six is left out of the list.
					if (coffee.getAreas().size() > 0
							&& oh.getAreaId().equalsIgnoreCase(
									((Area) coffee.getAreas().get(0)).getId())) {
						area1Orders.add(oh);
						continue;
					}

					if (coffee.getAreas().size() > 1
							&& oh.getAreaId().equalsIgnoreCase(
									((Area) coffee.getAreas().get(1)).getId())) {
						area2Orders.add(oh);
						continue;
					}
					if (coffee.getAreas().size() > 2
							&& oh.getAreaId().equalsIgnoreCase(
									((Area) coffee.getAreas().get(2)).getId())) {
						area3Orders.add(oh);
						continue;
					}
					if (coffee.getAreas().size() > 3
							&& oh.getAreaId().equalsIgnoreCase(
									((Area) coffee.getAreas().get(3)).getId())) {
						area4Orders.add(oh);
						continue;
					}
					if (coffee.getAreas().size() > 4
							&& oh.getAreaId().equalsIgnoreCase(
									((Area) coffee.getAreas().get(4)).getId())) {
						area5Orders.add(oh);
						continue;
					}
					// Only the sixth check also guards against a null area id before comparing.
					if (coffee.getAreas().size() > 5
							&& ((Area) coffee.getAreas().get(5)).getId() != null
							&& oh.getAreaId().equalsIgnoreCase(
									((Area) coffee.getAreas().get(5)).getId())) {
						area6Orders.add(oh);
						continue;
					}
				}
			}
			
			// Each key is the index where a section starts. With 2, 0, 3, 0, 0, 0 orders per area,
			// the puts are 0→0, 2→1, 2→2, 5→3, 5→4 and 5→5, giving {0:0, 2:2, 5:5}. Empty sections
			// share a start index, and the later area overwrites them.
			positionMap.put(filteredOrders.size(), 0);
			filteredOrders.addAll(area1Orders);
			positionMap.put(filteredOrders.size(), 1);
			filteredOrders.addAll(area2Orders);
			positionMap.put(filteredOrders.size(), 2);
			filteredOrders.addAll(area3Orders);
			positionMap.put(filteredOrders.size(), 3);
			filteredOrders.addAll(area4Orders);
			positionMap.put(filteredOrders.size(), 4);
			filteredOrders.addAll(area5Orders);
			positionMap.put(filteredOrders.size(), 5);
			filteredOrders.addAll(area6Orders);
		}

		// Filtering may run on a worker thread, so view changes are posted to the UI thread, and
		// only while the fragment is attached.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				public void run() {
					((HomeActivity) getActivity()).hideLoadingDialog();
					OrderHistoryFragment.this.filteredOrders = filteredOrders;
					if (filteredOrders != null && filteredOrders.size() > 0) {

						txtNoData.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						// Grouped mode gives the adapter the section map and true; single-area
						// mode passes false and no map.
						if(selectedAreaId.equalsIgnoreCase("-"))
						{
							adapter = new OrderHistoryAdapter(getActivity(),
									coffee, filteredOrders, positionMap, true);
						}
						else
						{
							adapter = new OrderHistoryAdapter(getActivity(),
									coffee, filteredOrders, false);
						}
						
						listView.setAdapter(adapter);
					} else {
						txtNoData.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Expects a '|' in the text and parses the trimmed part after the first one as
	 * day-month-two-digit-year. Only ParseException is caught, and in that case it returns null.
	 */
	private Date getDateFromString(String date) {
		Date d = null;
		try {
			String[] dateArr = date.split("\\|");
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yy");
			d = sdf.parse(dateArr[1].trim());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Passing true keeps the "-" area chosen in initializeValues instead of preselecting the first
	 * area.
	 */
	private void setFilterLayout() {
		setLocations();
		setAreas(coffee.getLocationId(), true);
		setMonths();
	}

	private void setLocations() {
		// A row is added only for a location whose name matches the app's current location name
		// and that has at least one area.
		if (coffee.getLocations() != null && coffee.getLocations().size() > 0) {
			for (int i = 0; i < coffee.getLocations().size(); i++) {

				View v = inflater.inflate(R.layout.row_filter, null);
				final Location location = (Location) coffee.getLocations().get(i);
				if (location != null && location.getLocation() != null
						&& location.getLocation().equalsIgnoreCase(coffee.getLocation() != null ? coffee.getLocation() : "")) {
					((TextView) v.findViewById(R.id.txtName)).setText(location
							.getLocation());
					RadioButton radioButton = ((RadioButton) v
							.findViewById(R.id.checkMark));
					radioButton.setTag(location);

					if (location.getId().equalsIgnoreCase(selectedLocationId)) {
						radioButton.setChecked(true);
					}

					radioButton
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									// Unchecking only fires with isChecked false and is ignored
									// here, so the sync loop below does not recurse.
									if (isChecked) {
										Location location = (Location) buttonView
												.getTag();
										selectedLocationId = location.getId();

										selectedLocationName = location
												.getLocation();

										// Switching location resets the area to that location's
										// first area, or to "-" when it has none.
										setAreas(selectedLocationId, false);

										// Each row carries its own RadioButton with no shared
										// group, so this loop keeps exactly one location checked.
										for (int i = 0; i < lnrLocation
												.getChildCount(); i++) {
											RadioButton rdo = ((RadioButton) lnrLocation
													.getChildAt(i)
													.findViewById(
															R.id.checkMark));

											if (((Location) rdo.getTag()).getId().equalsIgnoreCase(location.getId())) {
												rdo.setChecked(true);
											} else {
												rdo.setChecked(false);
											}
										}

										lnrLocation.invalidate();
										updateFilterText();
									}

								}
							});
					// A tap anywhere on the row checks its radio button, which runs the listener
					// above.
					v.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							RadioButton radioButton = (RadioButton) v
									.findViewById(R.id.checkMark);
							if (!radioButton.isChecked())
								radioButton.setChecked(true);

						}
					});
					if (location.getAreas()!= null && location.getAreas().size() > 0)
						lnrLocation.addView(v);
				}
			}
		}

	}

	/**
	 * Finds the location by id and rebuilds the area rows from scratch. If no location matches,
	 * the area panel is left empty.
	 */
	private void setAreas(String locationId, boolean isInitialSetup) {
		List<Area> areas = null;
		if (coffee.getLocations() != null && coffee.getLocations().size() > 0) {
			for (int i = 0; i < coffee.getLocations().size(); i++) {
				if (((Location) coffee.getLocations().get(i)).getId().equalsIgnoreCase(locationId)) {
					areas = ((Location) coffee.getLocations().get(i)).getAreas();
					if (!isInitialSetup) {
						if (areas.size() > 0) {
							selectedAreaId = areas.get(0).getId();
							selectedAreaName = areas.get(0).getName();
						} else {
							selectedAreaId = "-";
							selectedAreaName = "-";
						}
					}
				}
			}
		}

		lnrArea.removeAllViews();

		if (areas != null && areas.size() > 0) {
			for (int i = 0; i < areas.size(); i++) {

				View v = inflater.inflate(R.layout.row_filter, null);
				final Area area = areas.get(i);

				((TextView) v.findViewById(R.id.txtName)).setText(area
						.getName());
				RadioButton radioButton = ((RadioButton) v
						.findViewById(R.id.checkMark));
				radioButton.setTag(area);
				// After the initial setup the area is "-", so no area row starts checked.
				if (area.getId().equalsIgnoreCase(selectedAreaId)) {
					radioButton.setChecked(true);
				}

				radioButton
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (isChecked) {
									Area area = (Area) buttonView.getTag();
									selectedAreaId = area.getId();
									selectedAreaName = area.getName();

									// This does the same single-selection sync as the location
									// rows, but for areas.
									for (int i = 0; i < lnrArea
											.getChildCount(); i++) {

										RadioButton rdo = ((RadioButton) lnrArea
												.getChildAt(i).findViewById(
														R.id.checkMark));

										if (((Area) rdo.getTag()).getId().equalsIgnoreCase(area.getId())) {
											rdo.setChecked(true);
										} else {
											rdo.setChecked(false);
										}
									}
									lnrArea.invalidate();
									updateFilterText();
								}

							}
						});

				v.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						RadioButton radioButton = (RadioButton) v
								.findViewById(R.id.checkMark);
						if (!radioButton.isChecked())
							radioButton.setChecked(true);

					}
				});

				lnrArea.addView(v);
			}
		}

	}

	/**
	 * One row per month; the tag is the month index that becomes selectedMonthNo.
	 */
	private void setMonths() {

		for (int i = 0; i < months.length; i++) {

			View v = inflater.inflate(R.layout.row_filter, null);

			((TextView) v.findViewById(R.id.txtName)).setText(months[i]);

			RadioButton radioButton = ((RadioButton) v
					.findViewById(R.id.checkMark));
			radioButton.setTag(i);
			if (i == selectedMonthNo) {
				radioButton.setChecked(true);
			}
			radioButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								selectedMonthNo = (Integer) buttonView.getTag();
								selectedMonthName = months[selectedMonthNo];
								for (int i = 0; i < lnrMonth.getChildCount(); i++) {
									RadioButton rdo = ((RadioButton) lnrMonth
											.getChildAt(i).findViewById(
													R.id.checkMark));
									// Rows were added in months order, so a child's index equals
									// its month number.
									if (selectedMonthNo == i) {
										rdo.setChecked(true);
									} else {
										rdo.setChecked(false);
									}
								}
								lnrMonth.invalidate();
								updateFilterText();
							}

						}
					});
			v.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					RadioButton radioButton = (RadioButton) v
							.findViewById(R.id.checkMark);
					if (!radioButton.isChecked())
						radioButton.setChecked(true);

				}
			});
			lnrMonth.addView(v);
		}

	}

	/**
	 * Produces, for example, "Location / - / March" when no single area is chosen.
	 */
	private void updateFilterText() {
		txtFilter.setText(selectedLocationName + " / " + selectedAreaName
				+ " / " + selectedMonthName);
	}

	/**
	 * Re-reads and refilters on whichever thread calls it; filterOrderHistory posts the view
	 * changes to the UI thread.
	 */
	@Override
	public void update() {
		setDataFromDatabse();
	}
}
