/*
 * Shows the products of one category from the local database, grouped into ProductDuo rows for
 * ProductAdapter, with a search box over the same sorted list. onCreateView runs setup in a fixed
 * order: application object and main-thread Handler, then arguments, views, listeners and values,
 * so later steps can rely on coffee, handler, categoryId and the views being set. updateUI
 * reloads, sorts and groups the products, then posts either the rows or the no-data text to the
 * main thread. getDataFromServer calls the server on a worker thread and re-runs updateUI through
 * the Handler when the server returns products. onResume checks the area status in the background,
 * and picking a search hit opens ProductDetailFragment on top of this one.
 */
package com.torvidex;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvidex.adapters.ProductAdapter;
import com.torvidex.utils.StaticUtils;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductDuo;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class ProductListingFragment extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "ProductListingFragment";

	private Coffee coffee;

	private String areaId;
	private String categoryId;
	private String area;
	private String category;

	private ListView listView;
	private View loadingLayout;
	private AutoCompleteTextView edtSearch;
	private TextView txtNodata;
	/**
	 * Created on the main thread, so every Runnable posted to it, including ones posted from
	 * worker threads, touches views on the main thread.
	 */
	private Handler handler;
	private ProductAdapter adapter;
	/**
	 * Rows given to ProductAdapter; arrangeProducts rebuilds this list from products on each
	 * updateUI.
	 */
	private List<ProductDuo> productDuos;
	/**
	 * Sorted local products for categoryId; the same list feeds both the rows and the search
	 * suggestions.
	 */
	private List<Product> products;
	private Set<Integer> isBranded = new HashSet<Integer>();
	/**
	 * Server result; only its size is read, to decide whether updateUI should run again.
	 */
	private List<Product> newProducts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_product_listing, container, false);

		// If setup throws, the exception is printed and the inflated view is still returned, wired
		// only up to the step that failed.
		try {

			initComponents(rootView);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * This function is used to initialize components
	 * 
	 * @param rootView
	 *            : rootView
	 */
	private void initComponents(View rootView) {

		initialSetUp();
		getBundleData();
		setReferences(rootView);
		setClickEvents(rootView);
		// Runs last because it needs txtNodata from setReferences, categoryId from getBundleData
		// and coffee and handler from initialSetUp.
		setValues(rootView);
	}

	/**
	 * This function used to intialize variables
	 */
	private void initialSetUp() {

		coffee = (Coffee) getActivity().getApplication();
		handler = new Handler();

	}

	private void getBundleData() {

		// Without arguments all four fields stay null, so no title is set and fetchProducts is
		// called with a null categoryId.
		Bundle extras = getArguments();
		if (extras != null) {
			areaId = extras.getString("areaId");
			categoryId = extras.getString("categoryId");
			area = extras.getString("area");
			category = extras.getString("categoryName");
		}
	}

	/**
	 * This function used to set references
	 * 
	 * @param rootView
	 *            : rootView
	 */
	private void setReferences(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.listView1);
		listView.setSmoothScrollbarEnabled(true);
		listView.setFastScrollEnabled(true);
		loadingLayout = (View) rootView.findViewById(R.id.loadingLayout);
		edtSearch = (AutoCompleteTextView) rootView
				.findViewById(R.id.edtSearch);
		txtNodata = (TextView) rootView.findViewById(R.id.txtNoData);

	}

	/**
	 * This function used to set Click Events
	 * 
	 * @param rootView
	 *            : root view
	 */
	private void setClickEvents(View rootView) {
		rootView.findViewById(R.id.imgSearch).setOnClickListener(this);

		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
	}

	/**
	 * This function is used to set values to view elements
	 * 
	 * @param rootView
	 *            : root view
	 */
	private void setValues(View rootView) {

		// The title is shown in upper case, and only when a "categoryName" argument was given.
		if (category != null) {
			((TextView) rootView.findViewById(R.id.txtCategoryName))
					.setText(category.toUpperCase());
		}

		txtNodata.setText(getResources().getString(
				R.string.ingen_record_fundet));
		updateUI();
		// Local data is shown first. The server fetch runs afterwards and, on success, posts
		// updateUI again to the main thread.
		getDataFromServer();
		
		refreshCart();
	}

	private void updateUI() {
		// Reads again from the local database on every call, so each updateUI works from a fresh
		// list.
		products = coffee.getMySQLiteHelper(getActivity()).fetchProducts(
				categoryId);

		// Orders by numeric seqNo, so "3" comes before "10" (3 - 10 = -7) where a text sort would
		// put "10" first. A pair with a null seqNo compares equal, and a non-numeric seqNo throws
		// NumberFormatException.
		Collections.sort(products, new Comparator<Product>() {
			@Override
			public int compare(final Product object1, final Product object2) {
				if (object1.getSeqNo() != null && object2.getSeqNo() != null)
					return Integer.parseInt(object1.getSeqNo())
							- Integer.parseInt(object2.getSeqNo());
				else
					return 0;
			}
		});
		// Must follow the sort, because duos are filled in list order.
		arrangeProducts();
		// handler was created on the main thread in initialSetUp, and the view updates are posted
		// to it.
		handler.postDelayed(new Runnable() {
			public void run() {
				// On an empty list the adapter is not touched, so rows set by an earlier call stay
				// under the no-data label.
				if (products != null && products.size() != 0) {
					txtNodata.setVisibility(View.GONE);
					setNewAdapter();
				} else {
					txtNodata.setVisibility(View.VISIBLE);
				}
			}
		}, 0);

	}

	private void setNewAdapter() {

		// The first call creates the adapter and attaches it; later calls pass new data to the
		// same adapter, so the ListView keeps one adapter.
		if (adapter == null) {
			adapter = new ProductAdapter(ProductListingFragment.this,
					productDuos, isBranded.size(), areaId, categoryId, category);
			listView.setAdapter(adapter);
		} else {
			adapter.setAdapterData(productDuos, isBranded.size(), areaId,
					categoryId, category);
		}

		// Rebuilt after every adapter update so the suggestions match the latest products list.
		setSearchAdapter();
	}

	/**
	 * This function is used to get Products from server
	 */
	private void getDataFromServer() {

		// Without a network the local data shown by updateUI is all the user sees.
		if (CommonUtil.isNetworkConnected(getActivity())) {
			new Thread(new Runnable() {
				public void run() {
					newProducts = TorviDexServer.getProducts(coffee,
							categoryId, areaId, "", getActivity());

					// Only the size of the result is checked; updateUI reads the products from the
					// local database again rather than using this list.
					if (newProducts != null && newProducts.size() > 0)
						handler.post(new Runnable() {
							public void run() {
								updateUI();
							}
						});
				}
			}).start();
		}
	}

	/**
	 * This function is used to set search adapter
	 */
	private void setSearchAdapter() {

		try {
			// ArrayAdapter takes each row's text from Product.toString(), and its filter matches
			// against that same text.
			ArrayAdapter<Product> adapter = new ArrayAdapter<Product>(
					getActivity(), R.layout.row_autoxomplete_search, products);

			edtSearch.setAdapter(adapter);
			// AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions appear
			// after the first typed character.
			edtSearch.setThreshold(0);
			edtSearch
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(final AdapterView<?> parent,
								View arg1, final int position, long arg3) {

							CommonUtil.hideKeyboard(edtSearch, getActivity());

							// Navigation is posted so it runs after the current click handling has
							// finished, once the keyboard has been asked to hide.
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {
									navigateToProductDetailFragment(parent,
											position);
								}
							}, 0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This function is used to navigate to product detail screen
	 */
	private void navigateToProductDetailFragment(AdapterView<?> parent,
			int position) {

		// The parent's adapter is the filtered suggestion list, so position indexes the visible
		// suggestions, not the full products list.
		Product product = (Product) parent.getAdapter().getItem(position);

		ProductDetailFragment fragmentIntent = new ProductDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putString("areaId", areaId);
		bundle.putString("categoryId", categoryId);
		bundle.putString("productId", product.getId());
		bundle.putString("categoryName", category);
		fragmentIntent.setArguments(bundle);

		// add rather than replace keeps this fragment under the detail screen; the last two
		// animations play when the back stack is popped.
		getActivity()
				.getSupportFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.enter_from_right,
						R.anim.exit_to_left, R.anim.enter_from_left,
						R.anim.exit_to_right)
				.addToBackStack(ProductListingFragment.class.getSimpleName())
				.add(R.id.container, fragmentIntent).commit();
	}

	/**
	 * Splits products into ProductDuo rows. A branded product ("Yes", any case) gets its own duo,
	 * marked branded and complete. Any other product joins the first incomplete duo that holds no
	 * branded product, or a new one. Only new duos are appended, so existing ones are filled in
	 * place. Example: A, branded X, B gives D1[A], then D2[X]; B then joins D1 if ProductDuo still
	 * reports D1 incomplete, so rows are D1[A, B], D2[X].
	 */
	private void arrangeProducts() {

		ListIterator<Product> listIterator;

		listIterator = products.listIterator();

		productDuos = new ArrayList<ProductDuo>();

		ProductDuo newProductDuo = null;
		while (listIterator.hasNext()) {
			boolean isNewOne = false;
			// With no rows yet there is nothing to search, so a new duo is started.
			if (productDuos.size() > 0) {
				newProductDuo = getInCompleteProductDuo();
				if (newProductDuo == null) {
					newProductDuo = new ProductDuo();
					isNewOne = true;
				}
				if (newProductDuo.isComplete()) {
					newProductDuo = new ProductDuo();
					isNewOne = true;
				}
				// A duo holding a branded product never takes another product.
				if (newProductDuo.isContainsBranded()) {
					newProductDuo = new ProductDuo();
					isNewOne = true;
				}
			} else {
				newProductDuo = new ProductDuo();
				isNewOne = true;

			}
			Product product = listIterator.next();
			// Each product is stamped with the category name from the arguments before it is
			// placed.
			product.setCategoryName(category);
			if (product.getIsBranded().equalsIgnoreCase("Yes")) {
				// a branded product always gets a complete duo of its own
				newProductDuo = new ProductDuo();
				newProductDuo.getProducts().add(product);
				newProductDuo.setContainsBranded(true);
				newProductDuo.setComplete(true);
				isNewOne = true;
			} else {
				newProductDuo.getProducts().add(product);
			}
			// An existing duo reused from productDuos is already in the list, so only new duos are
			// appended.
			if (isNewOne)
				productDuos.add(newProductDuo);

		}

	}

	/**
	 * Returns the first incomplete duo in list order, or null when every duo is complete or the
	 * list is empty.
	 */
	private ProductDuo getInCompleteProductDuo() {
		for (int i = 0; i < productDuos.size(); i++) {
			if (!productDuos.get(i).isComplete())
				return productDuos.get(i);
		}

		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity) getActivity()).getSlidingMenu().showMenu();
			break;
		case R.id.imgSearch:
			// Toggles the search box: closing clears the text and brings the cart back through
			// refreshCart; opening hides the cart and shows the keyboard.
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
	
	private void refreshCart() {
		// The cart is shown with its count (three orders gives "3") only when there are orders;
		// with none, its visibility is left unchanged.
		if (coffee.getCurrentAreaOrderList() != null
				&& coffee.getCurrentAreaOrderList().size() > 0) {
			((HomeActivity) getActivity()).showCart();
			((HomeActivity) getActivity()).setCartTotal(""
					+ coffee.getCurrentAreaOrderList()
							.size());
		}
	}

	@Override
	public void update() {
		// Shows the local data at once, then asks the server for products, the same order as
		// setValues uses.
		updateUI();
		getDataFromServer();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause, which clears the selected fragment to an empty string.
		coffee.setSelectedFragment(TAG);
		checkForAreaStatus();

	}

	private void checkForAreaStatus() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The fragment may already be detached when the thread starts.
				if (getActivity() == null)
					return;

				if (CommonUtil.isNetworkConnected(getActivity())) {
					final String statusAfterResume = TorviDexServer
							.getProductsResumeStatus(coffee, categoryId,
									areaId, "", getActivity());
					// Checked again because the network call may outlast the fragment's
					// attachment.
					if (getActivity() != null)
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Any status other than "Active" (any case) opens the area dialog,
								// unless the application reports one is already open.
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
		}).start();
	}

	@Override
	public void onStart() {
		super.onStart();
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
	public void onPause() {
		super.onPause();
		coffee.setSelectedFragment("");
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// A blank animation with zero duration makes fragment transitions instant while the flag
		// is set.
		if (FragmentUtils.sDisableFragmentAnimations) {
			Animation a = new Animation() {
			};
			a.setDuration(0);
			return a;
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}

}
