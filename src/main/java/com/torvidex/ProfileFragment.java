/*
 * Shows the signed-in user's profile and, when the stored login flag marks a local login, lets the
 * user edit and save it. For a local login, a background thread fetches field definitions from the
 * server. resetFields sorts them into fixed slots, and createLayout builds one EditText per field.
 * Otherwise the static read-only form is filled from the application object. Saving starts from
 * the menu button or a back-press broadcast: onMenuClick validates the form and builds a
 * form-encoded query from the dynamic EditTexts, then saveProfile posts it off the UI thread and
 * copies the values back into the application object and preferences.
 */
package com.torvidex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.hb.coffee.db.LocalStorage;
import com.hb.coffee.model.Company;
import com.hb.coffee.model.Field;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.Profile;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileFragment extends BaseFragment implements View.OnClickListener
{
	private SharedPreferences sharedPreferences;
	/**
	 * Shared editor used by storeValues to commit the username and password.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * Overwritten in initialSetUp before onCreateView reads it; true selects the editable dynamic
	 * form, false the read-only static one.
	 */
	private boolean isLocalLogin = false;

	/**
	 * Static form inputs, filled by setValues and made read-only by setAllEditTextDisabled.
	 */
	private EditText edtName, edtUserName, edtEmail, edtJobTitle, edtFirma, edtMobile, edtDepartment, edtPassword,
			edtSalary, edtLocation;

	private View viewName, viewUsername, viewEmail, viewJobTitle, viewFirma, viewMobile, viewDepartment, viewPassword,
			viewSalary, loadingLayout;

	private Coffee coffee;
	private Profile profile;
	private List<Location> locations;
	private List<Company> companies;
	/**
	 * Seeded from the profile in initComponents and updated by the location dialog; the save path
	 * in onMenuClick reads the profile's id instead.
	 */
	private String selectedLocationId = null;

	private LinearLayout lnrFormStatic, lnrFormDynamic;

	/**
	 * Server field list; resetFields removes every entry while sorting, so it is empty once the
	 * form is built.
	 */
	private List<Field> fields;
	/**
	 * Non-null fields in display order; the EditTexts in lnrFormDynamic follow this order, and
	 * onMenuClick relies on that to pair each input with its field.
	 */
	List<Field> resetFieldList = null;
	/**
	 * Slots 0-9 are reserved for known field names, and fields with other names go from slot 10
	 * upward.
	 */
	Field[] resetFieldArray = null;
	/**
	 * Next free slot for fields with unrecognised names; reset to 10 on each sort.
	 */
	int extra = 10;

	/**
	 * Placeholders of mandatory fields; isFormValid matches them against each EditText's hint
	 * text.
	 */
	private List<String> mandetoryFieldList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_profile, container, false);
		initComponents(view);
		// A local login with a connection builds the editable form from server fields; without a
		// connection the static inputs are only disabled and no fields are loaded.
		if (isLocalLogin)
		{
			if(CommonUtil.isNetworkConnected(getActivity()))
			{
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs on the worker thread; the result goes into the shared field that
						// createLayout then reads on the UI thread.
						fields = TorviDexServer.getProfileFieldDetails(coffee);
						// If the fragment detached while the request ran, the result is dropped
						// and no layout is built.
						if(getActivity() != null)
						{
							getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// A null result leaves the dynamic form unbuilt.
									if (fields != null)
									{
										createLayout();
									}
								}
							});
						}
					}
				}).start();
			}
			else
			{
				setAllEditTextDisabled();
			}
		}
		else
		{
			// Non-local login: static form, read-only, salary hidden, values copied from the
			// application object.
			setAllEditTextDisabled();
			lnrFormStatic.setVisibility(View.VISIBLE);
			lnrFormDynamic.setVisibility(View.GONE);
			edtSalary.setVisibility(View.GONE);
			viewSalary.setVisibility(View.GONE);
			setValues();
		}

		return view;
	}

	private void initComponents(View view)
	{
		// initialSetUp must run first because it sets coffee and isLocalLogin, which the later
		// steps and onCreateView use.
		initialSetUp();
		setReferences(view);
		setClickEvents(view);

		// The profile's location id feeds selectedLocationId, getFullAddress, storeValues and the
		// save query.
		profile = LocalStorage.getInstance(getActivity()).getUserInfo();
		selectedLocationId = profile.getLocationId();
		locations = coffee.getMySQLiteHelper(getActivity()).fetchAllLocations();
		companies = coffee.getMySQLiteHelper(getActivity()).fetchAllFirms();
	}

	private void initialSetUp()
	{
		// These casts require the application to be a Coffee and the host to be a HomeActivity.
		coffee = (Coffee) getActivity().getApplication();
		((HomeActivity) getActivity()).hideCart();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		editor = sharedPreferences.edit();

		// The "isLoginLocal" preference decides between the editable and read-only modes.
		isLocalLogin = sharedPreferences.getBoolean("isLoginLocal", false);
	}

	private void setReferences(View view)
	{
		lnrFormStatic = (LinearLayout) view.findViewById(R.id.lnrFormStatic);
		lnrFormDynamic = (LinearLayout) view.findViewById(R.id.lnrFormDynamic);
		loadingLayout = view.findViewById(R.id.loadingLayout);

		edtUserName = (EditText) view.findViewById(R.id.edtUserName);
		edtName = (EditText) view.findViewById(R.id.edtName);
		edtPassword = (EditText) view.findViewById(R.id.edtPassword);
		edtFirma = (EditText) view.findViewById(R.id.edtFirma);
		edtSalary = (EditText) view.findViewById(R.id.edtSalary);
		edtDepartment = (EditText) view.findViewById(R.id.edtDepartment);
		edtJobTitle = (EditText) view.findViewById(R.id.edtJobTitle);
		edtEmail = (EditText) view.findViewById(R.id.edtEmail);
		edtMobile = (EditText) view.findViewById(R.id.edtMobileNumber);
		edtLocation = (EditText) view.findViewById(R.id.edtLocation);

		viewName = view.findViewById(R.id.viewName);
		viewEmail = view.findViewById(R.id.viewEmail);
		viewJobTitle = view.findViewById(R.id.viewJobTitle);
		viewFirma = view.findViewById(R.id.viewFirma);
		viewMobile = view.findViewById(R.id.viewMobileNumber);
		viewUsername = view.findViewById(R.id.viewUsername);
		viewDepartment = view.findViewById(R.id.viewDepartment);
		viewPassword = view.findViewById(R.id.viewPassword);
		viewSalary = view.findViewById(R.id.viewSalary);

		// Salary and job title are hidden in the static form whatever the login mode.
		edtSalary.setVisibility(View.GONE);
		viewSalary.setVisibility(View.GONE);
		edtJobTitle.setVisibility(View.GONE);
		viewJobTitle.setVisibility(View.GONE);

		initLayoutDefaults();
	}

	private void setClickEvents(View view)
	{
		view.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	private void initLayoutDefaults()
	{

	}

	@Override
	public void onResume()
	{
		super.onResume();
		coffee.setSelectedFragment("ProfileFragment");
		if(getActivity() != null)
		{
			// Registered here and unregistered in onStop; the broadcast routes a back press to
			// onMenuClick, so going back also validates and saves.
			getActivity().registerReceiver(onbackclicked, new IntentFilter("OnProfileFragmentBackpressed"));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(getActivity() != null)
		{
			getActivity().unregisterReceiver(onbackclicked);
		}
	}

	private Handler mhHandler = new Handler();
	/**
	 * Posts onMenuClick through mhHandler instead of calling it directly inside onReceive.
	 */
	private BroadcastReceiver onbackclicked = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			mhHandler.post(new Runnable()
			{
				public void run()
				{
					onMenuClick();
				}
			});
		}
	};

	@Override
	public void onDestroy()
	{
		// Clears the name set in onResume.
		coffee.setSelectedFragment("");
		super.onDestroy();
	}

	private void setValues()
	{
		// Each static input is set only when the application object holds a non-empty value;
		// otherwise it keeps its layout text.
		if (!TextUtils.isEmpty(coffee.getName()))
		{
			edtName.setText(coffee.getName());
		}
		if (!TextUtils.isEmpty(coffee.getUserName()))
		{
			edtUserName.setText(coffee.getUserName());
		}
		if (!TextUtils.isEmpty(coffee.getEmail()))
		{
			edtEmail.setText(coffee.getEmail());
		}
		if (!TextUtils.isEmpty(coffee.getJobtitle()))
		{
			edtJobTitle.setText(coffee.getJobtitle());
		}
		if (!TextUtils.isEmpty(coffee.getCompanyName()))
		{
			edtFirma.setText(coffee.getCompanyName());
		}
		if (!TextUtils.isEmpty(coffee.getPhoneNumber()))
		{
			edtMobile.setText(coffee.getPhoneNumber());
		}
		if (!TextUtils.isEmpty(coffee.getDepartment()))
		{
			edtDepartment.setText(coffee.getDepartment());
		}
		if (!TextUtils.isEmpty(coffee.getPassword()))
		{
			edtPassword.setText(coffee.getPassword());
		}
		if (!TextUtils.isEmpty(coffee.getSalaryNumber()))
		{

			edtSalary.setText(coffee.getSalaryNumber());
		}
		// getFullAddress returns "" when no location matches the profile, so the field is then
		// left unset.
		if (!TextUtils.isEmpty(getFullAddress()))
		{
			edtLocation.setText(getFullAddress());
		}

	}

	private void createLayout()
	{
		try
		{
			// Switches to the dynamic form; removeAllViews stops a rebuild from doubling the
			// inputs.
			lnrFormStatic.setVisibility(View.GONE);
			lnrFormDynamic.setVisibility(View.VISIBLE);
			lnrFormDynamic.removeAllViews();
			LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Consumes fields and fills resetFieldList and mandetoryFieldList.
			resetFields();
			if (resetFieldList != null)
			{
				for (int i = 0; i < resetFieldList.size(); i++)
				{
					Field field = resetFieldList.get(i);
					if (field != null)
					{
						EditText edittext = (EditText) inflator.inflate(R.layout.layout_edittext, null);
						// The tag holds the field name, which storeValues and isFormValid switch
						// on.
						edittext.setTag(field.getName());
						edittext.setSingleLine();
						edittext.setTextColor(Color.rgb(109, 111, 111));
						edittext.setHintTextColor(Color.rgb(194, 201, 205));

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(getActivity(), 50));
						edittext.setBackgroundColor(Color.WHITE);
						edittext.setLayoutParams(params);
						// May make the input read-only; username, initial, location and email are
						// disabled there.
						setKeyboardOptions(edittext, field.getName());
						setLeftDrawable(edittext, field.getName());

						edittext.setCompoundDrawablePadding(CommonUtil.dpToPx(getActivity(), 10));
						// The hint comes from the placeholder, so the mandatory check in
						// isFormValid matches on it.
						edittext.setText(field.getValue());
						edittext.setHint(field.getPlaceHolder());
						lnrFormDynamic.addView(edittext);

						// A divider follows every input.
						View view = new View(getActivity());
						view.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						view.setBackgroundResource(R.drawable.line);
						lnrFormDynamic.addView(view);
					}
				}
			}

			// Drops the trailing divider: three fields give six children, and index 5 is removed,
			// leaving five. Exceptions are printed and the form stays as far as it was built.
			lnrFormDynamic.removeViewAt(lnrFormDynamic.getChildCount() - 1);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void resetFields()
	{
		if (fields != null && !fields.isEmpty())
		{
			// Size n+10: at most n fields land from slot 10 upward, so the highest index used is
			// n+9.
			resetFieldArray = new Field[fields.size() + 10];
			extra = 10;
			// setData always removes element 0, so the loop ends after one pass per field.
			while (fields.size() > 0)
			{
				setData(fields.get(0).getName(), 0);
			}

			// Example: server order [vEmail, vCity, vUserName] fills slot 2, slot 10 and slot 1;
			// after nulls are removed below, the list is [vUserName, vEmail, vCity].
			resetFieldList = new ArrayList<Field>(Arrays.asList(resetFieldArray));
			// Collected while null slots remain; mandetoryFields skips them.
			mandetoryFields();
			if (resetFieldList != null && resetFieldList.size() > 0)
			{
				for (int i = 0; i < resetFieldList.size(); i++)
				{
					if (resetFieldList.get(i) == null)
					{
						resetFieldList.remove(i);
						// Steps back so the element shifted into index i is checked too.
						i--;
					}
				}
			}
		}
	}

	private void mandetoryFields()
	{
		mandetoryFieldList = new ArrayList<String>();
		if(resetFieldList != null)
		{
			if (resetFieldList.size() > 0)
			{
				for (int i = 0; i < resetFieldList.size(); i++)
				{
					if (resetFieldList.get(i) != null)
					{
						if (resetFieldList.get(i).isMandatory())
						{
							mandetoryFieldList.add(resetFieldList.get(i).getPlaceHolder());
						}
					}
				}
			}
		}

	}

	private void setData(String name, int val)
	{
		// Known names get localized placeholders so hints and the mandatory lookup use them; job
		// title and department are forced optional.
		Field field = fields.get(val);
		switch (name)
		{
			case "vUserName":
				resetFieldArray[1] = field;
				break;
			case "vInitial":
				resetFieldArray[0] = field;
				break;
			case "vLocation":
				if (coffee.getAppFrom().equalsIgnoreCase("Other"))
				{
					// Slot 9 is set to null in either branch, so the location field is never added
					// to the form.
					resetFieldArray[9] = null;
				}
				else
				{
					resetFieldArray[9] = null;
				}

				break;
			case "vCompany":
				field.setPlaceHolder(getString(R.string.company));
				resetFieldArray[4] = field;
				break;
			case "vEmail":
				field.setPlaceHolder(getString(R.string.email));
				resetFieldArray[2] = field;
				break;
			case "vJobTitle":
				field.setPlaceHolder(getString(R.string.job_title));
				field.setMandatory(false);
				if (coffee.getAppFrom().equalsIgnoreCase("Other"))
				{
					resetFieldArray[3] = field;
				}
				else
				{
					resetFieldArray[3] = field;
				}

				break;
			case "vMobile":
				field.setPlaceHolder(getString(R.string.mobile));
				resetFieldArray[5] = field;
				break;
			case "vDepartment":
				field.setMandatory(false);
				field.setPlaceHolder(getString(R.string.department));
				resetFieldArray[6] = field;
				break;
			case "vPassword":
				field.setPlaceHolder(getString(R.string.password));
				resetFieldArray[7] = field;
				break;
			case "vSalaryNumber":
				// The salary field is dropped the same way.
				resetFieldArray[8] = null;
				break;
			default:
				// Unrecognised names keep the server placeholder and arrival order.
				resetFieldArray[extra++] = field;
				break;
		}
		// This removal advances the loop in resetFields.
		fields.remove(val);
	}

	private void setLeftDrawable(EditText edittext, String name)
	{
		switch (name)
		{
			case "vUserName":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_user, 0, 0, 0);
				break;
			case "vLocation":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_location, 0, 0, 0);
				break;
			case "vInitial":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_user, 0, 0, 0);
				break;
			case "vCompany":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_company, 0, 0, 0);
				break;
			case "vEmail":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email, 0, 0, 0);
				break;
			case "vJobTitle":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_user, 0, 0, 0);
				break;
			case "vMobile":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile, 0, 0, 0);
				break;
			case "vDepartment":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_department, 0, 0, 0);
				break;
			case "vPassword":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_password, 0, 0, 0);
				break;
			case "vSalaryNumber":
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_number, 0, 0, 0);
				break;
			default:
				edittext.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_email_user, 0, 0, 0);
				break;
		}
	}

	private void setKeyboardOptions(EditText edittext, String name)
	{
		// Base input type; the cases below either widen it or make the input read-only, and other
		// names stay plain text.
		edittext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		switch (name)
		{
			case "vUserName":
				// No key listener and disabled makes the input read-only, but onMenuClick still
				// submits its value.
				edittext.setKeyListener(null);
				edittext.setEnabled(false);
				break;
			case "vInitial":
				edittext.setKeyListener(null);
				edittext.setEnabled(false);
				break;
			case "vLocation":
				edittext.setKeyListener(null);
				edittext.setEnabled(false);
				break;
			case "vEmail":
				edittext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
						| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				edittext.setKeyListener(null);
				edittext.setEnabled(false);
				break;
			case "vMobile":
				edittext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_PHONE);
				break;
			case "vPassword":
				edittext.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				break;
		}
	}

	private void setPlaceHolder(EditText edittext, String name)
	{
		switch (name)
		{
			case "vUserName":
				edittext.setHint(getString(R.string.username));
				break;
			case "vLocation":
				edittext.setHint(getString(R.string.location));
				break;
			case "vInitial":
				edittext.setHint(getString(R.string.name));
				break;
			case "vCompany":
				edittext.setHint(getString(R.string.company));
				break;
			case "vEmail":
				edittext.setHint(getString(R.string.email));
				break;
			case "vJobTitle":
				edittext.setHint(getString(R.string.job_title));
				break;
			case "vMobile":
				edittext.setHint(getString(R.string.mobile));
				break;
			case "vDepartment":
				edittext.setHint(getString(R.string.department));
				break;
			case "vPassword":
				edittext.setHint(getString(R.string.password));
				break;
			case "vSalaryNumber":
				edittext.setHint(getString(R.string.salary_number));
				break;
			default:
				// Falls back to the name minus its first character: "vCity" becomes "City".
				edittext.setHint(name.trim().substring(1, name.length()));
				break;
		}
	}

	private void showLocationsDialog(final View v)
	{
		// The chosen position indexes locations directly, so the array must list locations in the
		// same order.
		final String[] itemArray = CommonUtil.convertLocationToStringArray(locations);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Pick a location");
		builder.setItems(itemArray, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface arg0, int position)
			{
				((EditText) v).setText(locations.get(position).getFullAddress());
				selectedLocationId = locations.get(position).getId();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private String getFullAddress()
	{
		String address = "";
		try
		{
			// Takes the first location whose id matches the profile's (case-insensitive) and
			// returns its getLocation() text; "" if none match or the search throws.
			for (int i = 0; i < locations.size(); i++)
			{
				Location location = null;
				if (locations.get(i).getId().equalsIgnoreCase(profile.getLocationId()))
				{
					location = locations.get(i);
					address = location.getLocation();
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return address;
	}

	private void saveProfile(final String params)
	{
		try
		{
			// Offline, nothing is sent and no message is shown.
			if (CommonUtil.isNetworkConnected(getActivity()))
			{
				loadingLayout.setVisibility(View.VISIBLE);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// Runs on the worker thread; on failure the dialog shows
							// coffee.getMessage().
							final boolean success = TorviDexServer.saveProfile(params, coffee);
							getActivity().runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									loadingLayout.setVisibility(View.GONE);
									if (success)
									{
										// On success the form values are copied into the
										// application object before the activity refreshes.
										storeSaveProfileValues();
										((HomeActivity) getActivity()).refresh(false);
									}
									else
									{
										CommonUtil.showDialog(getString(R.string.app_name), coffee.getMessage(), "OK",
												null, getActivity());
									}
								}
							});
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void storeSaveProfileValues()
	{
		// Only EditText children are read; the dividers are skipped.
		int count = lnrFormDynamic.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View view = lnrFormDynamic.getChildAt(i);
			if (view instanceof EditText)
			{
				storeValues((EditText) view);
			}
		}
	}

	private void storeValues(EditText editText)
	{
		String name = editText.getTag().toString();
		switch (name)
		{
			case "vUserName":
				// Username and password are also committed to the default preferences in trimmed
				// form, while the application object gets the untrimmed text.
				editor.putString("userName", editText.getText().toString().trim());
				editor.commit();
				coffee.setUserName(editText.getText().toString());
				break;
			case "vInitial":
				coffee.setName(editText.getText().toString());
				break;
			case "vLocation":
				// Uses the profile's location id, not the input text; the loop has no break, so
				// the last matching location sets the name.
				coffee.setLocationId(profile.getLocationId());
				for (int i = 0; i < locations.size(); i++)
				{
					if (locations.get(i).getId().equalsIgnoreCase(coffee.getLocationId()))
					{
						coffee.setLocation(locations.get(i).getLocation());
					}
				}
				break;
			case "vCompany":
				coffee.setCompanyName(editText.getText().toString());
				break;
			case "vEmail":
				coffee.setEmail(editText.getText().toString());
				break;
			case "vJobTitle":
				coffee.setJobtitle(editText.getText().toString());
				break;
			case "vMobile":
				coffee.setPhoneNumber(editText.getText().toString());
				break;
			case "vDepartment":
				coffee.setDepartment(editText.getText().toString());
				break;
			case "vPassword":
				editor.putString("password", editText.getText().toString().trim());
				editor.commit();
				coffee.setPassword(editText.getText().toString());
				break;
			case "vSalaryNumber":
				coffee.setSalaryNumber(editText.getText().toString());
				break;
		}
	}

	private boolean isFormValid()
	{
		// Returns false at the first failing input, after showing a dialog for it. Checks run in
		// order: empty mandatory input, then email format, then password length, then phone
		// format. Empty optional inputs skip the format checks.
		boolean valid = false;
		int count = lnrFormDynamic.getChildCount();
		for (int i = 0; i < count; i++)
		{
			View childView = lnrFormDynamic.getChildAt(i);
			EditText view = null;
			if (childView instanceof EditText)
			{
				view = (EditText) childView;
				if (view.getText().toString().trim().equalsIgnoreCase("")
						&& mandetoryFieldList.contains(view.getHint().toString()))
				{
					CommonUtil.showDialog2(getString(R.string.enter) + " " + view.getHint(), view, getActivity());
					return false;
				}
				else if (!view.getText().toString().trim().equalsIgnoreCase(""))
				{
					if ("vEmail".equals(view.getTag()) && (!CommonUtil.isValidEmail(view.getText().toString().trim())))

					{
						CommonUtil.showDialog2(getString(R.string.please_enter_valid) + " " + view.getHint(), view,
								getActivity());
						return false;
					}
					else if ("vPassword".equals(view.getTag()) && view.getText().toString().length() < 6)
					{
						CommonUtil.showDialog2(getString(R.string.password_should_contain_minimum_6character), view,
								getActivity());
						return false;
					}
					else if ("vMobile".equals(view.getTag()) && (!CommonUtil.isValidPhone(view.getText().toString().trim())))

					{
						CommonUtil.showDialog2(getString(R.string.please_enter_valid) + " " + view.getHint(), view,
								getActivity());
						return false;
					}
				}
			}
		}
		valid = true;
		return valid;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.imgMenu:
				onMenuClick();
				break;
		}
	}

	private void onMenuClick()
	{
		if(getActivity() != null)
		{
		// edtEmail serves as the anchor for hiding the keyboard.
		CommonUtil.hideKeyboard(edtEmail, getActivity());
		}
		// A non-local login or no connection just opens the menu; an invalid form does neither and
		// stays open.
		if (isLocalLogin)
		{
			if (isFormValid())
			{
				try
				{
					if (CommonUtil.isNetworkConnected(getActivity()))
					{
						String params = "";
						int statCount = 0;
						int count = lnrFormDynamic.getChildCount();
						for (int i = 0; i < count; i++)
						{
							View view = lnrFormDynamic.getChildAt(i);
							if (view instanceof EditText)
							{
								// statCount walks resetFieldList in step with the EditTexts, since
								// createLayout added exactly one input per listed field.
								Field field = resetFieldList.get(statCount++);
								if (field.getName().equalsIgnoreCase("vInitial"))
								{
									// vInitial is sent as vName, and vLocation as iLocationId
									// carrying the profile's id.
									params = params + "vName" + "=";
								}
								else if (field.getName().equalsIgnoreCase("vLocation"))
								{
									params = params + "iLocationId" + "=";
								}
								else
								{
									params = params + field.getName() + "=";
								}

								if (field.getName().equalsIgnoreCase("vPassword"))
								{
									EditText edittext = (EditText) view;
									// The password is sent through getMD5 instead of being
									// URL-encoded.
									String token = CommonUtil.getMD5(edittext.getText().toString().trim());
									params = params + token;
								}
								else if (field.getName().equalsIgnoreCase("vLocation"))
								{
									params = params + profile.getLocationId();
								}
								else
								{
									EditText edittext = (EditText) view;
									// Other values are URL-encoded as UTF-8, so "a&b" becomes
									// "a%26b" and cannot split the query.
									String token = URLEncoder.encode(edittext.getText().toString().trim(), "UTF-8");
									params = params + token;
								}
								params = params + "&";
							}
						}
						// User id and encoded token follow the field pairs.
						params = params + "&iUserId=" + coffee.getUserId_2() + "&token="
								+ URLEncoder.encode(coffee.getToken(), "UTF-8");
						saveProfile(params);
					}
					else
					{
						((HomeActivity) getActivity()).showMenu();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			((HomeActivity) getActivity()).showMenu();
		}
	}

	@Override
	public void update()
	{

	}

	private void setAllEditTextDisabled()
	{
		// Removing key listeners and disabling each static input makes the static form read-only.
		edtName.setKeyListener(null);
		edtUserName.setKeyListener(null);
		edtEmail.setKeyListener(null);
		edtJobTitle.setKeyListener(null);
		edtFirma.setKeyListener(null);
		edtMobile.setKeyListener(null);
		edtDepartment.setKeyListener(null);
		edtPassword.setKeyListener(null);
		edtSalary.setKeyListener(null);
		edtLocation.setKeyListener(null);

		edtName.setEnabled(false);
		edtUserName.setEnabled(false);
		edtEmail.setEnabled(false);
		edtJobTitle.setEnabled(false);
		edtFirma.setEnabled(false);
		edtMobile.setEnabled(false);
		edtDepartment.setEnabled(false);
		edtPassword.setEnabled(false);
		edtSalary.setEnabled(false);
		edtLocation.setEnabled(false);
	}
}
