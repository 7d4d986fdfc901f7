/*
 * Shows the categories of one area in a grid: it first draws what the local SQLite helper holds,
 * then, if the network is up, asks the server on a background thread and redraws from the database
 * when the server returns any categories. onCreateView runs initComponent, whose steps must stay
 * in order because setValues needs the application object, the handler, the area arguments and the
 * found views. updateUI drops categories with a product count of "0", sorts the rest by sequence
 * number and posts the grid, the search suggestions and the cover image to the main thread.
 * Tapping a grid cell or a search suggestion pushes a ProductListingFragment for that category.
 * Each resume asks the server for the area's status and shows a dialog when it is not "Active".
 */
package com.torvidex;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.torvidex.adapters.CategoryAdapter;
import com.torvidex.utils.Constants;
import com.torvidex.utils.StaticUtils;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.Category;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class CategoryFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = CategoryFragment.class.getSimpleName();
	private AutoCompleteTextView edtSearch;
	private GridView gridView;
	private TextView txtTitle;
	private TextView txtNodata;
	private ImageView imgCover;
	private Coffee coffee;
	private CategoryAdapter adapter;
	/**
	 * Filled on the background thread; its size only decides whether to redraw, and the redraw
	 * reads the database instead of this list.
	 */
	private List<Category> newCategories;
	/**
	 * Filtered, sorted list that the grid adapter, the search adapter and onItemClick share, so
	 * grid positions index straight into it.
	 */
	private List<Category> categories;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	/**
	 * Also used as the key of this area's visit counter in the default SharedPreferences.
	 */
	private String areaId;
	private String area;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_category, container,
				false);
		// A failure here is printed and swallowed, so the returned view may be only partly wired.
		try {
			initComponent(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void initComponent(View view) {
		initialSetUp();
		getBundleData();
		setReferences(view);
		setClickEvents(view);
		setValues(view);
	}

	private void initialSetUp() {
		pref = getActivity().getSharedPreferences("MyPref", 0); // 0 -
																	// for
																	// private
																	// mode
		editor = pref.edit();
		// Bound to the thread running onCreateView, so the runnable posted in updateUI runs on the
		// main thread.
		handler = new Handler();
		coffee = ((Coffee) getActivity().getApplication());
	}

	private void getBundleData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			areaId = bundle.getString("areaId");
			area = bundle.getString("area");
		}
	}

	private void setReferences(View view) {
		gridView = (GridView) view.findViewById(R.id.gridView1);
		imgCover = (ImageView) view.findViewById(R.id.imgCover);
		edtSearch = (AutoCompleteTextView) view.findViewById(R.id.edtSearch);
		txtTitle = (TextView) view.findViewById(R.id.txtTitle);
		txtNodata = (TextView) view.findViewById(R.id.txtNoData);
	}

	private void setClickEvents(View view) {
		view.findViewById(R.id.imgMenu).setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		view.findViewById(R.id.imgSearch).setOnClickListener(this);
	}

	/**
	 * Visit counter per area, default 1: a first visit reads 1 and stores 2; any later visit reads
	 * 2 and shuffles without changing the count; a stored value of 3 or more is reset to 1.
	 */
	private void setValues(View view) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		int num = preferences.getInt(areaId, 1);
		if (num == 2) {
			shuffleCategoryImages();
		} else if (num >= 3) {
			SharedPreferences.Editor editor4 = preferences.edit();
			editor4.putInt(areaId, 1);
			editor4.commit();
		} else {
			SharedPreferences.Editor editor4 = preferences.edit();
			// Storing Integer
			editor4.putInt(areaId, num + 1);
			editor4.commit();
		}
		// ***END OF SHUFFLE CATEGORY IMAGES

		if (area != null) {
			txtTitle.setText(area.toUpperCase());
		}
		// Cached rows are drawn at once, before the slower server refresh below.
		refreshCart();
		// Get from db
		updateUI();

		getDataFromServer();
	}

	/**
	 * The database work runs on a new thread that nobody waits for, so the fetch in the updateUI
	 * that follows may see rows from before or after it.
	 */
	private void shuffleCategoryImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				coffee.getMySQLiteHelper(getActivity()).shuffleCategoryImages(
						areaId);
			}
		}).start();
	}

	private void getDataFromServer() {
		if (getActivity() != null
				&& CommonUtil.isNetworkConnected(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Checked again because the fragment may have been detached by the time this
					// thread runs.
					if (getActivity() != null) {
						newCategories = TorviDexServer.getCategories(
								areaId, coffee, getActivity());
						if (newCategories.size() > 0
								&& getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {
									updateUI();
								}
							});
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Runs on the main thread (from setValues, update, or runOnUiThread) and reads the database
	 * synchronously there.
	 */
	private void updateUI() {
		txtTitle.setVisibility(View.VISIBLE);
		categories = coffee.getMySQLiteHelper(getActivity()).fetchCategories(
				areaId);
		Iterator<Category> categoryIterator = categories.iterator();
		while (categoryIterator.hasNext()) {
			Category category = (Category) categoryIterator.next();
			// A null product count keeps the category; only a count equal to "0", ignoring case,
			// removes it.
			if (category.getProductCount() != null) {
				if (category.getProductCount().equalsIgnoreCase("0")) {
					categoryIterator.remove();
				}

			}
		}
		// An empty or missing seqNo counts as 0, so it sorts before positive numbers: seqNo "3"
		// against "" gives 3 - 0 = 3, putting the empty one first. A non-numeric seqNo makes
		// parseInt throw out of updateUI.
		Collections.sort(categories, new Comparator<Category>() {
			public int compare(Category p1, Category p2) {
				int pri1 = (!TextUtils.isEmpty(p1.getSeqNo())) ? Integer
						.parseInt(p1.getSeqNo()) : 0;
				int pri2 = (!TextUtils.isEmpty(p2.getSeqNo())) ? Integer
						.parseInt(p2.getSeqNo()) : 0;
				return pri1 - pri2;
			}
		});

		// A zero delay still defers the work until after the current call returns; the runnable
		// reads the categories field when it runs, so it shows the latest list fetched.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (categories.size() > 0) {
					txtNodata.setVisibility(View.INVISIBLE);
					AQuery aq = new AQuery(getActivity());
					ImageOptions options = new ImageOptions();
					options.fileCache = true;
					// Cached on disk but not in memory, and decoded to the screen width passed as
					// targetWidth below.
					options.memCache = false;
					options.ratio = 1;
					options.anchor = 1;
					options.targetWidth = Constants.SCREEN_WIDTH;
					try {
						// The cover URL comes from the area at coffee's current area number, not
						// from areaId.
						aq.id(imgCover).image(
								((Area) coffee.getAreas().get(coffee.getCurrentAreaNumber())).getImageURL(), false, true, options.targetWidth, 0,
								new BitmapAjaxCallback() {
									@Override
									public void callback(String url,
											ImageView iv, Bitmap bm,
											AjaxStatus status) {
										try {
											if (bm != null && bm.getWidth() > 0) {
												// setBackground exists only from API 16, so older
												// devices use the deprecated setBackgroundDrawable.
												if (Build.VERSION.SDK_INT < 16) {
													iv.setBackgroundDrawable(new BitmapDrawable(
															bm));
												} else {
													iv.setBackground(new BitmapDrawable(
															bm));
												}
											} else {
												// A missing bitmap or one of zero width falls back
												// to the placeholder cover.
												iv.setBackgroundResource(R.drawable.no_img_cover);
											}

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
						// The adapter is made once; later redraws hand the new list to the
						// existing adapter so the grid keeps it.
						if (adapter == null) {
							adapter = new CategoryAdapter(getActivity(),
									categories);
							gridView.setAdapter(adapter);
						} else {
							adapter.setListData(categories);
						}
						setSearchAdapter();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// An empty list hides the title and shows the no-record text instead of the
					// grid.
					txtNodata.setVisibility(View.VISIBLE);
					txtTitle.setVisibility(View.INVISIBLE);
					txtNodata.setText(getString(R.string.ingen_record_fundet));
				}
			}
		}, 0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		case R.id.imgSearch:
			// The search icon toggles the search box: hiding clears the text and restores the cart
			// badge; showing hides the cart and opens the keyboard.
			if (edtSearch.getVisibility() == View.VISIBLE) {
				edtSearch.setText("");
				edtSearch.setVisibility(View.INVISIBLE);
				refreshCart();
			} else {
				edtSearch.setVisibility(View.VISIBLE);
				((HomeActivity) getActivity()).hideCart();
				edtSearch.requestFocus();
				CommonUtil.showKeyboard(edtSearch, getActivity());
			}
			break;
		default:
			break;
		}

	}

	private void setSearchAdapter() {
		ArrayAdapter<Category> adapter = new ArrayAdapter<Category>(
				getActivity(), R.layout.row_autoxomplete_search, categories);
		edtSearch.setAdapter(adapter);
		// Values below 1 are treated as 1, so suggestions start after the first typed character.
		edtSearch.setThreshold(0);
		edtSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				CommonUtil.hideKeyboard(edtSearch, getActivity());
				// Read from the adapter, not from categories, because position counts only the
				// filtered suggestions.
				Category category = (Category) adapterView.getAdapter()
						.getItem(position);
				startProductListingFragment(category);

			}
		});
	}

	private void startProductListingFragment(Category category) {
		if (category != null) {
			ProductListingFragment productListingFragment = new ProductListingFragment();
			// Pass bundle data
			Bundle bundle = new Bundle();
			bundle.putString("areaId", areaId);
			bundle.putString("area", area);
			bundle.putString("categoryId", category.getId());
			bundle.putString("categoryName", category.getName());
			productListingFragment.setArguments(bundle);
			// Commit Transaction
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// The first pair animates pushing the listing; the second pair animates popping it on
			// back.
			ft.setCustomAnimations(R.anim.enter_from_right_1,
					R.anim.exit_to_left_1, R.anim.enter_from_left_1,
					R.anim.exit_to_right_1);
			ft.addToBackStack(FavoriteFragment.class.getSimpleName());
			// Added rather than replaced, so this grid stays underneath and reappears when the
			// back stack entry is popped.
			ft.add(R.id.container, productListingFragment).commit();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i,
			long l) {
		// Guards an empty list; i indexes categories as handed to the grid adapter.
		if (categories != null && categories.size() > 0) {
			startProductListingFragment(categories.get(i));
		}
	}

	/**
	 * Shows the cart badge with the order count only when the current area has orders; an empty or
	 * null list leaves the cart as it is.
	 */
	private void refreshCart() {
		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().size() > 0) {
			((HomeActivity) getActivity()).showCart();
			((HomeActivity) getActivity()).setCartTotal(""
					+ coffee.getCurrentAreaOrderList().size());
		}
	}

	private void checkForAreaStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null
						&& CommonUtil.isNetworkConnected(getActivity())) {
					final String statusAfterResume = TorviDexServer
							.getCategoriesResumeStatus(areaId, coffee,
									getActivity());
					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// A status other than "Active", ignoring case, opens the dialog
								// unless coffee reports one already open.
								if (!statusAfterResume
										.equalsIgnoreCase("Active")
										&& !coffee.isAreaInActiveDialogOpen()) {
									StaticUtils
											.showAreaUnAvailableDialog(getActivity());
								}
							}
						});

					}
				}
			}
		}).start();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment(area);
		checkForAreaStatus();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void update() {
		updateUI();
		getDataFromServer();
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// While the flag is set, a zero-length animation makes fragment transitions instant.
		if (FragmentUtils.sDisableFragmentAnimations) {
			Animation a = new Animation() {
			};
			a.setDuration(0);
			return a;
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

}
