/*
 * Shows one product from the local SQLite cache, lets the user pick options and a quantity, and
 * puts the product into the current area's basket, checking it against the server first when the
 * device is online. The screen is built in a fixed order: load views, read the cached product,
 * draw it, then refresh it from the server in the background and redraw. An add goes through
 * freezeCurrentAreaSavedOfflineStock, which first re-sends units that were added offline and
 * checks them. It then calls addToBasket, which either calls freezeStock online or writes to the
 * local basket offline. The baskets and their one-entry-per-product summary live on the shared
 * Coffee application object, and the fields orderCount and selectedOrderCount carry the chosen
 * quantity between the wheel, the dialogs and the add flow.
 */
package com.torvidex;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.torvidex.utils.Constants;
import com.torvidex.utils.StaticUtils;
import com.hb.coffee.animation.AnimatorPath;
import com.hb.coffee.animation.PathEvaluator;
import com.hb.coffee.animation.PathPoint;
import com.hb.coffee.model.CategoryShiftType;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.coffee.utils.CustomBroadcastReceiver;
import com.hb.coffee.utils.FragmentUtils;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import com.gallalio.wheelview.CircleDrawable;
import com.gallalio.wheelview.TextDrawable;
import com.gallalio.wheelview.WheelView;
import com.gallalio.wheelview.adapter.WheelArrayAdapter;
import com.gallalio.wheelview.utils.MaterialColor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Handles its own view clicks, long clicks and the zoom animations of the quantity overlay. It
 * also serves as the target object of the ObjectAnimator, which drives the "buttonLoc" property
 * through setButtonLoc.
 */
public class ProductDetailFragment extends BaseFragment implements OnClickListener, OnLongClickListener, AnimationListener {
	public static final String TAG = "ProductDetailFragment";
	private View rootView;
	private TextView txtAnimationCount, txtNoData, txtProductTitle, txtDesc, txtPrice;
	private LinearLayout lnrOptions;
	private RelativeLayout relDropDown, rlDescription;
	private ImageView imgCover, imgOptionArrow, imgAddToBasketMain, imgAddToBasketTemp, imgInfo, imgfavorite;
	private FrameLayout animatedFrame;

	private Coffee coffee;
	private Product product;
	/**
	 * orderCount is the quantity for the next add and is never below 1. selectedOrderCount stays 0
	 * until the user taps a wheel slot, and onAnimationEnd adds only when it is positive. The
	 * device size defaults apply when no activity is attached. ITEM_COUNT is the number of wheel
	 * slots and is recomputed from stock.
	 */
	private int orderCount = 1, deviceWidth = 720, deviceHeight = 1280, selectedOrderCount = 0, ITEM_COUNT = 8;
	private Handler mhHandler;
	private ObjectAnimator anim;
	/**
	 * Set to true when the fly-to-cart animation starts and back to false in its end callback.
	 */
	boolean isAnimationOnGoing = false;
	private CustomBroadcastReceiver mBroadcastReceiver;
	private String productId, areaId, categoryId, categoryName;
	private Animation animZoomIn, animZoomOut;
	private List<String> selectedOptionIds;
	private View loadingLayout;
	private WheelView wheelView;
	/**
	 * Stays -1 until updateUI reads the stock. Wheel taps at positions at or past this value are
	 * ignored, and the adapter greys out those slots.
	 */
	private long availableStock = -1;
	/**
	 * Registered in initialSetUp and unregistered in onDestroyView, so the two calls must stay
	 * paired.
	 */
	private OnCartClickEnterOrderFragment onCartClickReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Any exception from inflating or from setup is only printed, and whatever rootView holds
		// at that point is returned.
		try {

			rootView = inflater.inflate(R.layout.fragment_product_detail,
					container, false);

			// Runs after the inflate because every setup step reads views from rootView.
			initComponents();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	/**
	 * The order matters. Coffee and the bundle ids must exist before setValues reads the product
	 * by id, and setReferences must fill the view fields before setClickEvents and setValues use
	 * them.
	 */
	private void initComponents() {
		initialSetUp();
		getBundleData();
		setReferences();
		setClickEvents();
		setValues();
	}

	private void initialSetUp() {
		// The application object must be a Coffee. Every basket list and shift time used later
		// lives on it.
		coffee = (Coffee) getActivity().getApplication();
		mhHandler = new Handler();
		getDeviceResolution();

		animZoomIn = AnimationUtils
				.loadAnimation(getActivity(), R.anim.zoomin);
		animZoomOut = AnimationUtils.loadAnimation(getActivity(),
				R.anim.zoomout);
		// Both zoom animations report to this fragment, and onAnimationEnd tells them apart by
		// identity.
		animZoomIn.setAnimationListener(this);
		animZoomOut.setAnimationListener(this);

		// Listens for the "OnOrderFragmentEnter" broadcast, which closes an open quantity overlay.
		if(getActivity() != null) {
			onCartClickReceiver = new OnCartClickEnterOrderFragment();
			getActivity().registerReceiver(onCartClickReceiver,
					new IntentFilter("OnOrderFragmentEnter"));
		}
	}

	/**
	 * Without arguments the ids stay null, and updateUI then finds no product, which can pop the
	 * fragment.
	 */
	private void getBundleData() {
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			areaId = mBundle.getString("areaId");
			categoryId = mBundle.getString("categoryId");
			categoryName = mBundle.getString("categoryName");
			productId = mBundle.getString("productId");
		}
	}

	/**
	 * Explains in a dialog why the product cannot be ordered now, or when it must be ordered or
	 * picked up. The first matching check wins, in this order: payment method, stock, timed
	 * category, deadline and delivery together, expiry, deadline alone, deliverability, and
	 * finally the pickup date.
	 */
	OnClickListener infoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The title stays "we are sorry" for refusals, and branches that only inform switch it
			// to the app name.
			String message = "";
			String title = getResources().getString(R.string.we_are_sorry);

			// Only a case-insensitive "No" disables a method. A null value becomes the string
			// "null" through concatenation and so counts as allowed.
			String userDepartmentPaymentMethodAllowed = coffee.getUserDepartmentPaymentMethodAllowed();
			boolean isDepartmentAllowed = true;

			if (("" + userDepartmentPaymentMethodAllowed)
					.equalsIgnoreCase("No")) {
				isDepartmentAllowed = false;
			}

			String userCreditCardPaymentMethodAllowed = coffee
					.getUserCreditCardPaymentMethodAllowed();
			boolean isCreditCardAllowed = true;

			if (("" + userCreditCardPaymentMethodAllowed)
					.equalsIgnoreCase("No")) {
				isCreditCardAllowed = false;
			}

			// The same "No" rule applies to the product's own flags.
			String productDepartmentPaymentMethodAllowed = ("" + product
					.getDepartmentPaymentAllowed());
			boolean isProductDepartmentPaymentAllowed = true;
			if (productDepartmentPaymentMethodAllowed
					.equalsIgnoreCase("No")) {
				isProductDepartmentPaymentAllowed = false;
			}
			String productCreditCardPaymentAllowed = ("" + product
					.getCreditCardPaymentAllowed());
			boolean isProductCreditCardPaymentAllowed = true;

			if (productCreditCardPaymentAllowed
					.equalsIgnoreCase("No")) {
				isProductCreditCardPaymentAllowed = false;
			}

			long stock;

			// An empty stock string counts as 0, which leads to the out-of-stock message.
			if (!TextUtils.isEmpty(product.getStock())) {
				stock = Long.parseLong(product.getStock());
			} else {
				stock = 0;
			}

			boolean isProductExpired = product.isExpired();
			boolean isProductDeliverable = product.isDeliverable();
			String expireDateOnly = product.getExpireDateOnly();
			String expireTimeOnly = product.getExpireTimeOnly();
			String expireDateString = product.getExpireDateString();
			String deliveryDateOnly = product.getDeliveryDate();
			String deliveryTimeOnly = product.getDeliveryTime();
			String deliveryDateString = product.getDeliveryDateString();
			int IS_CATEGORY_TIMED = 0;
			// A product is timed when any of its breakfast, lunch or take-away flags is "Yes".
			if (("" + product.getIsBreakfastCategoryType())
					.equalsIgnoreCase("Yes")
					|| ("" + product.getIsLunchCategoryType())
							.equalsIgnoreCase("Yes")
					|| ("" + product.getIsTakeAwayCategoryType())
							.equalsIgnoreCase("Yes")) {
				IS_CATEGORY_TIMED = 1; // set category time as 1 if category is
										// timed
			} else {
				IS_CATEGORY_TIMED = 0; // set category time as 0 if category is
										// normal category
			}

			// trimmed values
			if (expireDateOnly != null)
				expireDateOnly = expireDateOnly.trim();
			if (expireTimeOnly != null)
				expireTimeOnly = expireTimeOnly.trim();
			if (expireDateString != null)
				expireDateString = expireDateString.trim();
			else
				expireDateString = "";
			if (deliveryDateOnly != null)
				deliveryDateOnly = deliveryDateOnly.trim();
			else
				deliveryDateOnly = "";
			if (deliveryTimeOnly != null)
				deliveryTimeOnly = deliveryTimeOnly.trim();
			if (deliveryDateString != null)
				deliveryDateString = deliveryDateString.trim();
			else
				deliveryDateString = "";

			// Every message issus handle case by case here
			String title_string = getActivity().getResources().getString(
					R.string.app_name);

			// No method is left when the product allows none, the user allows none, or both flags
			// differ. Example: a product that allows card only, for a user who allows department
			// only, gives true != false and false != true, so the refusal message is shown.
			if ((!isProductCreditCardPaymentAllowed && !isProductDepartmentPaymentAllowed)
					|| (!isDepartmentAllowed && !isCreditCardAllowed)
					|| (isProductCreditCardPaymentAllowed != isCreditCardAllowed && isProductDepartmentPaymentAllowed != isDepartmentAllowed)) {
				message = getString(R.string.no_payment_method_available_to_cart_product);
			} else if (stock <= 0) {
				// Reached only when a payment method exists but the stock is 0 or below.
				message = getActivity().getResources().getString(
						R.string.the_product_is_out_of_stock);
			} else if (IS_CATEGORY_TIMED != 0) {
				// Builds the pickup window from the shift times that
				// manageCategoryShiftTypesForCanteen stored on Coffee.
				String breakfastType = "";
				String lunchType = "";
				String takeAwayType = "";
				String categoryClosingTime = "";
				String categoryOpeningTime = "";

				if (!TextUtils.isEmpty(product.getIsBreakfastCategoryType())) {
					breakfastType = product.getIsBreakfastCategoryType();
				}

				if (!TextUtils.isEmpty(product.getIsLunchCategoryType())) {
					lunchType = product.getIsLunchCategoryType();
				}

				if (!TextUtils.isEmpty(product.getIsTakeAwayCategoryType())) {
					takeAwayType = product.getIsTakeAwayCategoryType();
				}

				// The opening time comes from the first flagged shift, in the order breakfast,
				// lunch, take-away, and the closing time comes from the last flagged one. Example:
				// breakfast and take-away both "Yes" give the breakfast opening and the take-away
				// closing time.
				if (breakfastType.equalsIgnoreCase("Yes")) {

					categoryOpeningTime = coffee
							.getCategoryBreakfastOpeningTime();
					categoryClosingTime = coffee
							.getCategoryBreakfastClosingTime();
				}

				if (lunchType.equalsIgnoreCase("Yes")) {

					if (breakfastType.equalsIgnoreCase("Yes"))
						categoryOpeningTime = coffee
								.getCategoryBreakfastOpeningTime();
					else
						categoryOpeningTime = coffee
								.getCategoryLunchOpeningTime();

					categoryClosingTime = coffee.getCategoryLunchClosingTime();
				}

				if (takeAwayType.equalsIgnoreCase("Yes")) {

					if (breakfastType.equalsIgnoreCase("Yes"))
						categoryOpeningTime = coffee
								.getCategoryBreakfastOpeningTime();
					else if (lunchType.equalsIgnoreCase("Yes"))
						categoryOpeningTime = coffee
								.getCategoryLunchOpeningTime();
					else
						categoryOpeningTime = coffee
								.getCategoryTakeAwayOpeningTime();

					categoryClosingTime = coffee
							.getCategoryTakeAwayClosingTime();
				}

				// Stored times look like "07:30:00" and are shown as "07:30". If either parse
				// fails, both strings keep their stored form.
				SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
				SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");
				try {
					Date opentime, closetime;
					closetime = formatter2.parse(categoryClosingTime);
					opentime = formatter2.parse(categoryOpeningTime);
					categoryClosingTime = formatter1.format(closetime);
					categoryOpeningTime = formatter1.format(opentime);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The window is joined as "<text> kl. open - kl. close".
				message = getActivity().getResources().getString(
						R.string.the_product_must_be_picked_up)
						+ " kl. "
						+ categoryOpeningTime
						+ " - "
						+ "kl. "
						+ categoryClosingTime;
			} else if (!isProductExpired && isProductDeliverable
					&& !TextUtils.isEmpty(deliveryDateString)
					&& !TextUtils.isEmpty(expireDateString)) {
				// Both date strings are non-empty in this branch, so the ordering deadline is the
				// text shown.
				if (!TextUtils.isEmpty(expireDateString)) {
					message = getActivity().getResources().getString(
							R.string.ordering_deadline_for_the_product)
							+ " \n" + expireDateString;
				} else if (!TextUtils.isEmpty(deliveryDateString)) {
					message = getActivity().getResources().getString(
							R.string.the_product_must_be_picked_up)
							+ " "
							+ deliveryDateString;
				}
				title = title_string;
			} else if (isProductExpired) {
				// The expired message is reached only when the product is not deliverable or one
				// of the two date strings is empty.
				message = getActivity().getResources().getString(
						R.string.ordering_deadline_for_this_product_is_expired);
			} else if (!isProductExpired && !TextUtils.isEmpty(expireDateString)) {
				// The product is still orderable but has a deadline, so the deadline is shown with
				// the app name as title.
				message = getActivity().getResources().getString(
						R.string.this_product_must_be_ordered_before)
						+ " \n" + expireDateString;
				title = title_string;
			} else if (!isProductDeliverable) {
				// Not expired and without a deadline, but the pickup time has passed.
				message = getActivity().getResources().getString(R.string.pickup_time_for_this_product_is_exceeded);
			} else {
				// Default case: show the pickup date if one is known. When no date is set at all,
				// the message stays empty.
				if (!TextUtils.isEmpty(deliveryDateOnly)) {
					message = getActivity().getResources().getString(
							R.string.the_product_must_be_picked_up)
							+ " "
							+ deliveryDateString;
				} else if (!TextUtils.isEmpty(deliveryDateString)) {
					// A delivery string holding "00-00-00" and a "|" is cut at the bar. For
					// example "A|00-00-00" shows "A".
					if (deliveryDateString.contains("00-00-00")
							&& deliveryDateString.contains("|"))
						message = getActivity().getResources().getString(
								R.string.the_product_must_be_picked_up)
								+ " "
								+ deliveryDateString.substring(0,
										deliveryDateString.indexOf("|"));
					else
						message = getActivity().getResources().getString(
								R.string.the_product_must_be_picked_up)
								+ " "
								+ deliveryDateString;
				}
				title = title_string;
			}

			// Every branch ends in this single dialog call.
			CommonUtil.showInfoDialog(title, message, getActivity());
		}
	};

	// OLD CODE OF MESSAGE
	OnClickListener infoClickListenerOld = new OnClickListener() {

		// Older message logic that checks expiry before stock. It parses the stock without an
		// emptiness check, so an empty or non-numeric stock makes Long.parseLong throw.
		@Override
		public void onClick(View v) {
			String message = "";
			String title = getResources().getString(R.string.we_are_sorry);
			long stock = Long.parseLong(product.getStock());
			String expireDate = product.getExpireDateOnly();
			String deliverDate = product.getDeliveryDate();
			if (expireDate != null)
				expireDate = expireDate.trim();
			else
				expireDate = "";
			if (deliverDate != null)
				deliverDate = deliverDate.trim();
			else
				deliverDate = "";
			String title_string = getActivity().getResources().getString(
					R.string.app_name);

			// Expiry comes first here, unlike infoClickListener, where payment and stock come
			// first.
			if (product.isExpired()) {
				message = getActivity().getResources().getString(
						R.string.ordering_deadline_for_this_product_is_expired);
			} else if (stock <= 0) {
				message = getActivity().getResources().getString(
						R.string.the_product_is_out_of_stock);
			} else if (!product.isDeliverable()) {
				message = getActivity().getResources().getString(
						R.string.pickup_time_for_this_product_is_exceeded);
				title = title_string;
			} else if (deliverDate.equalsIgnoreCase("00-00-00")
					|| deliverDate.equalsIgnoreCase("")) {
				// "0000-00-00" and "" both mean that no deadline is set.
				if (!expireDate.equalsIgnoreCase("0000-00-00")
						&& !expireDate.equalsIgnoreCase("")
						&& !product.isExpired()) {
					message = getActivity().getResources().getString(
							R.string.ordering_deadline_for_the_product)
							+ " "
							+ product.getExpireDateString();
					title = title_string;
				}
			} else {
				// Appends both the pickup date and, when set, the deadline, each on its own line.
				message += "\n"
						+ getActivity().getResources().getString(
								R.string.the_product_must_be_picked_up) + " "
						+ product.getDeliveryDate() + "\n";
				if (!expireDate.equalsIgnoreCase("0000-00-00")
						&& !expireDate.equalsIgnoreCase("")) {
					message += "\n"
							+ getActivity().getResources().getString(
									R.string.ordering_deadline_for_the_product)
							+ " "
							+ product.getExpireDateString() + "\n";
				}
				title = title_string;
			}

			CommonUtil.showInfoDialog(title, message, getActivity());
		}
	};

	/**
	 * Must run before any method that touches these fields. Each lookup returns null if the layout
	 * lacks the id.
	 */
	private void setReferences() {
		txtAnimationCount = (TextView) rootView
				.findViewById(R.id.txtAnimatedCount);
		imgCover = (ImageView) rootView.findViewById(R.id.imgCover);
		lnrOptions = (LinearLayout) rootView.findViewById(R.id.lnrOptions);
		relDropDown = (RelativeLayout) rootView.findViewById(R.id.relDropDown);
		imgOptionArrow = (ImageView) rootView
				.findViewById(R.id.imgOptionArrow);
		imgAddToBasketMain = (ImageView) rootView
				.findViewById(R.id.imgAddToBasketMain);
		imgAddToBasketTemp = (ImageView) rootView
				.findViewById(R.id.imgAddToBasketTemp);
		imgInfo = (ImageView) rootView.findViewById(R.id.imgInfo);
		imgfavorite = (ImageView) rootView.findViewById(R.id.imgFavorite);

		animatedFrame = (FrameLayout) rootView
				.findViewById(R.id.animated_layout);
		rlDescription = (RelativeLayout) rootView
				.findViewById(R.id.relDetail);
		txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
		txtProductTitle = (TextView) rootView
				.findViewById(R.id.txtProductTitle);
		txtDesc = (TextView) rootView.findViewById(R.id.txtDesc);
		txtPrice = (TextView) rootView.findViewById(R.id.txtPrice);
		loadingLayout = rootView.findViewById(R.id.loadingLayout);
	}

	/**
	 * Only the main basket button takes a long click, which opens the quantity wheel. The info
	 * button is routed here at first, but setInfoStatus replaces its listener.
	 */
	private void setClickEvents() {
		rootView.findViewById(R.id.imgMenu).setOnClickListener(this);
		relDropDown.setOnClickListener(this);
		imgAddToBasketTemp.setOnClickListener(this);
		imgAddToBasketMain.setOnClickListener(this);
		imgAddToBasketMain.setOnLongClickListener(this);
		imgInfo.setOnClickListener(this);
		imgfavorite.setOnClickListener(this);
	}

	/**
	 * Draws from the cache first so the screen fills at once.
	 * freezeCurrentAreaSavedOfflineStock(false) then ends in getDataFromServer when the device is
	 * online.
	 */
	private void setValues() {
		txtNoData.setText(getResources().getString(R.string.ingen_record_fundet));
		// Shows or hides the cart badge for the fragment's area before the product is loaded.
		refreshCart();
		updateUI();
		freezeCurrentAreaSavedOfflineStock(false);
		// The wheel is built only when updateUI found a cached product.
		if (product != null) {
			setUpCircularMenu(rootView);
			// Moves the app's current area to the product's area, so later basket writes target
			// the right list.
			if (!TextUtils.isEmpty(product.getAreaId())) {
				coffee.setCurrentAreaNumber(coffee.getCurrentAreaNumberById(product.getAreaId()));
			}
		}
	}

	/**
	 * Reset to true for each successful offline-stock response. validateProducts sets it to false
	 * on the first issue it handles, so only one dialog is shown per batch.
	 */
	boolean validatedProducts = true;

	/**
	 * Collapses the current area's basket, which holds one entry per unit, into a list with one
	 * entry per distinct product. orderCount counts the units and offlineCartCount counts the
	 * offline ones. Matching uses Product.equals, and the summary holds the same objects as the
	 * basket, so counts set here are visible through both lists.
	 */
	public void checkCurrentAreaUniqOrderList() {
		List<Product> pList = new ArrayList<Product>();
		// The summary is replaced with an empty list first, so an empty basket leaves it empty and
		// not stale.
		coffee.setCurrentAreaUniqOrderList(new ArrayList<Product>());
		if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().size() > 0) {
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				// Resets every count to 1 before counting, so repeated calls do not pile up
				// counts.
				coffee.getCurrentAreaOrderList().get(i).setOrderCount(1);
			}
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				Product product = coffee.getCurrentAreaOrderList().get(i);
				product.setOpened(false);
				// Example: a basket of A offline, A offline and B online gives A with orderCount 2
				// and offlineCartCount 2, and B with orderCount 1 and its offline count untouched.
				if (pList.contains(product)) {
					int index = pList.indexOf(product);
					if (!product.isOnlineCart()) {
						// A negative offline count is raised to 0 before the increment.
						if (pList.get(index).getOfflineCartCount() < 0) {
							pList.get(index).setOfflineCartCount(0);
						}
						pList.get(index).setOfflineCartCount(pList.get(index).getOfflineCartCount() + 1);
						pList.get(index).setOnlineCart(false);
					}
					pList.get(index).setOrderCount(pList.get(index).getOrderCount() + 1);
				} else {
					if (!product.isOnlineCart()) {
						product.setOfflineCartCount(1);
						product.setOnlineCart(false);
					}
					// The first sighting sets the offline count to 1 only for an offline entry.
					pList.add(product);
				}
			}
			coffee.setCurrentAreaUniqOrderList(pList);
		}
	}

	/**
	 * Online, this re-sends every summary entry that has offline units to the server, so their
	 * stock is frozen, and checks the reply. Only then does it add the new item (addToBasket is
	 * true) or refresh the product. Offline, it adds straight away when asked and does nothing
	 * otherwise. When the server call fails or returns nothing, neither step runs.
	 */
	private void freezeCurrentAreaSavedOfflineStock(final boolean addToBasket) {
		// The summary must be rebuilt first, because the filter below reads its online flags and
		// offline counts.
		if (CommonUtil.isNetworkConnected(getActivity())) {
			checkCurrentAreaUniqOrderList(); // This method create list of
												// everything currently saved to
												// only single item list
			final List<Product> currentAreaOrderList = coffee
					.getCurrentAreaUniqOrderList();
			final List<Product> list = new ArrayList<Product>();
			if (currentAreaOrderList.size() > 0) {
				for (int i = 0; i < currentAreaOrderList.size(); i++) {
					Product product = currentAreaOrderList.get(i);
					// Keeps entries that are offline or that still hold offline units.
					if (!product.isOnlineCart() || product.getOfflineCartCount() > 0) {
						list.add(product);
					}
				}
			}

			if (list.size() > 0) {
				// The network call runs off the UI thread, and its result is handled through
				// runOnUiThread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The request also carries the pre-VAT total of the offline units, from
						// getTotalForOfflineUniqProductsWithoutVat.
						final List<Product> responseProducts = TorviDexServer.freezeOfflineStock(coffee, list, getTotalForOfflineUniqProductsWithoutVat(list));
						// The fragment may have been detached while the request ran.
						if (getActivity() == null) {
							return;
						}
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (coffee.isSuccess()) {
									// Reset before the loop, so a batch without issues keeps the
									// flag true.
									validatedProducts = true;
									if (responseProducts != null && responseProducts.size() > 0) {

										for (int j = 0; j < responseProducts.size(); j++) {
											final Product newProduct = responseProducts.get(j);
											List<Product> currentAreaOrderList = coffee.getCurrentAreaUniqOrderList();
											if (currentAreaOrderList != null && currentAreaOrderList.size() > 0) {
												for (int k = 0; k < currentAreaOrderList.size(); k++) {
													final Product oldProduct = currentAreaOrderList.get(k);
													// Each returned product is matched to its summary
													// entry by Product.equals, and validateProducts
													// applies any change it reports.
													if (newProduct.equals(oldProduct)) {
														validateProducts(newProduct, oldProduct);
													}
												}
											}
										}

										if (validatedProducts) {
											// After a clean check every basket entry is marked
											// online, with offline count 0 and orderCount 1.
											createOnlineCarts(coffee.getCurrentAreaOrderList());
											if (addToBasket) {
												addToBasket();
											} else {
												getDataFromServer();
											}
										} else {
											// When some issue changed the basket, the badge, cart
											// total and session are updated from what is left, and
											// the pending add is dropped.
											if (coffee.getCurrentAreaOrderList().size() > 0) {
												((HomeActivity) getActivity()).setMenuCount(coffee.getCurrentAreaOrderList().size(),coffee.getCurrentAreaNumber());
												((HomeActivity) getActivity()).setCartTotal(""+ coffee.getCurrentAreaOrderList().size());
												((HomeActivity) getActivity()).startTheSession();
											} else {
												((HomeActivity) getActivity()).clearTheSession();
											}
											getDataFromServer();
										}
									}
								}
							}
						});
					}
				}).start();
			} else if(addToBasket) {
				// No offline units to re-send, so the add goes ahead directly.
				addToBasket();
			} else {
				getDataFromServer();
			}
		} else if(addToBasket) {
			// Offline, only an add proceeds, and getDataFromServer would do nothing without a
			// network anyway.
			addToBasket();
		}
	}

	/**
	 * Saves the server's copy to SQLite, then applies the one change named by getIssue to the
	 * basket entries. Each known issue shows a dialog only while validatedProducts is still true,
	 * then sets it to false, so a batch with several issues shows one dialog. An issue string that
	 * matches no branch leaves the flag unchanged.
	 */
	private void validateProducts(Product newProduct, Product oldProduct) {
		// Storing changes to database
		coffee.getMySQLiteHelper(getActivity()).updateProduct(newProduct);
		// Issue names are compared without regard to case.
		if (newProduct.getIssue().equalsIgnoreCase("expiry_date")) {
			doExpiryDateIssue(oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("delivery_time")) {
			doDeliveryTimeIssue(newProduct, oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("stock")) {
			doStockIssue(newProduct, oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("price")) {
			doPriceIssue(newProduct, oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("product_name")) {
			doProductNameIssue(newProduct, oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("product_option_values")) {
			doProductOptionValuesIssues(newProduct, oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("option_not_available")) {
			doOptionNotAvailableIssue(newProduct, oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("vat_changed")) {
			doVatChangesIssue(newProduct, oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getString(R.string.we_are_sorry), newProduct.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("employee_lunch_ticket_already_ordered")) {
			// All three lunch-ticket issues take the product out of the basket and use the same
			// "already ordered today" text, filled with the product name.
			doEmployeeLunchAlreayOrderedForTodayIssue(oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getActivity().getResources().getString(R.string.we_are_sorry),
					String.format(getString(R.string.oops_has_already_ordered_for_today), oldProduct.getName()),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("company_guest_lunch_ticket_already_ordered")) {
			doEmployeeLunchAlreayOrderedForTodayIssue(oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getActivity().getResources().getString(R.string.we_are_sorry),
					String.format(getString(R.string.oops_has_already_ordered_for_today), oldProduct.getName()),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		} else if (newProduct.getIssue().equalsIgnoreCase("private_guest_lunch_ticket_already_ordered")) {
			doEmployeeLunchAlreayOrderedForTodayIssue(oldProduct);
			if (validatedProducts) {
				CommonUtil.showDialog(getActivity().getResources().getString(R.string.we_are_sorry),
					String.format(getString(R.string.oops_has_already_ordered_for_today), oldProduct.getName()),
					getString(R.string.ok), null, getActivity());
			}
			validatedProducts = false;
		}
	}

	/**
	 * Takes every entry equal to the given product out of both the summary and the basket, then
	 * releases its stock on the server in the background. The amount released is orderCount minus
	 * offlineCartCount, so orderCount 3 with 1 offline unit releases 2. Nothing happens when the
	 * summary does not contain the product.
	 */
	private void doExpiryDateIssue(final Product newProduct) {
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
			// removeAll with a singleton removes every equal entry, not just the first.
			coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct));
			coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct));

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The counts are read on the worker thread, after the product has already left
					// both lists.
					TorviDexServer.releaseStock(coffee, newProduct, newProduct.getOrderCount() - newProduct.getOfflineCartCount());
				}
			}).start();
		}
	}

	/**
	 * Same removal and release as doExpiryDateIssue, with an extra null check on the product.
	 */
	private void doEmployeeLunchAlreayOrderedForTodayIssue(final Product newProduct) {
		if (newProduct != null && coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
			coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct));
			coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct));

			new Thread(new Runnable() {
				@Override
				public void run() {
					TorviDexServer.releaseStock(coffee, newProduct, newProduct.getOrderCount() - newProduct.getOfflineCartCount());
				}
			}).start();
		}
	}

	/**
	 * Keeps the 720x1280 defaults when detached. deviceWidth later picks the padding of the count
	 * bubble.
	 */
	private void getDeviceResolution() {
		if(getActivity() != null) {
			DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
			deviceWidth = dm.widthPixels;
			deviceHeight = dm.heightPixels;
		}
	}

	/**
	 * Builds the quantity wheel with ITEM_COUNT slots, where slots past availableStock are greyed
	 * out. A tap on an enabled slot sets the quantity to slot + 1 and marks that slot. Called
	 * again on every long click, so the adapter always reflects the current stock.
	 */
	private void setUpCircularMenu(View rootView) {
		wheelView = (WheelView) rootView.findViewById(R.id.wheelview);

		// Must run before the list is built, because it sets ITEM_COUNT.
		setItemCountFromAvailableProductStock(product);

		// Only the number of entries matters to the drawing, since MaterialAdapter draws each slot
		// from its position and not from the entry's color.
		List<Map.Entry<String, Integer>> list = new ArrayList<>(ITEM_COUNT);
		for (int i = 0; i < ITEM_COUNT; i++) {
			list.add(MaterialColor.random(getActivity(), "\\D*_500$"));
		}

		// availableStock decides which slots draw in grey.
		wheelView.setAdapter(new MaterialAdapter(list, getActivity(), availableStock));

		wheelView
				.setOnWheelItemClickListener(new WheelView.OnWheelItemClickListener() {
					@Override
					public void onWheelItemClick(WheelView parent, int position, boolean isSelected) {
						// Example: with stock 3, a tap on position 2 sets the quantity to 3, and a
						// tap on position 5 is ignored.
						if (position < availableStock) {
							orderCount = position + 1;
							selectedOrderCount = orderCount;
							resetCircularMenuText(parent, position, true);
						} // else do nothing
					}
				});
	}

	/**
	 * Paints one wheel slot in the green color and either marks it as selected (copying its label
	 * into tempText) or clears the mark (position -1, empty text). Layer 0 of the slot drawable is
	 * the circle and layer 1 is the text.
	 */
	private void resetCircularMenuText(WheelView parent, int position, boolean isSelected) {
		// The adapter's getDrawable builds a new LayerDrawable on each call.
		LayerDrawable anim = (LayerDrawable) ((MaterialAdapter) parent
				.getAdapter()).getDrawable(position);
		TextDrawable background = (TextDrawable) anim.getDrawable(1);
		CircleDrawable textDrawable = (CircleDrawable) anim.getDrawable(0);

		background.txtColor = getResources().getColor(R.color.green_91_168_72);
		textDrawable.ringColor = getResources().getColor(R.color.green_91_168_72);

		// Callers pass orderCount - 1, which is never below 0 because orderCount starts at 1 and
		// is reset to 1.
		if (isSelected) {
			textDrawable.selectedPosition = position;
			background.tempText = background.getText();
		} else {
			textDrawable.selectedPosition = -1;
			background.tempText = "";
		}

		anim.invalidateDrawable(background);
	}

	/**
	 * Draws each wheel slot as a circle with its 1-based number. Slots past disableAfter are
	 * filled translucent grey and the rest white.
	 */
	static class MaterialAdapter extends
			WheelArrayAdapter<Map.Entry<String, Integer>> {

		private Context mContext;
		private long disableAfter;

		/**
		 * disableAfter is the stock value from the fragment. While it is still -1, every slot is
		 * grey.
		 */
		MaterialAdapter(List<Map.Entry<String, Integer>> items,
				Context contect, long disableAfter) {
			super(items);
			mContext = contect;
			this.disableAfter = disableAfter;
		}

		@Override
		public Drawable getDrawable(int position) {

			int color;
			// Example: disableAfter 3 gives white slots labelled 1 to 3 and grey slots from label
			// 4 on.
			if (position > (disableAfter - 1))
				color = mContext.getResources().getColor(
						R.color.transparent_40_grey);
			else
				color = Color.WHITE;

			Drawable[] d = new Drawable[2];
			// The circle keeps its position, so it can compare it with selectedPosition when
			// drawn.
			d[0] = new CircleDrawable(new OvalShape(), color, position);
			d[1] = new TextDrawable(String.valueOf(position + 1), Color.BLACK,
					mContext);

			LayerDrawable anim = new LayerDrawable(d);
			return anim;
		}
	}

	/**
	 * Routes the fragment's own clicks. The info button falls to default here, because
	 * setInfoStatus gives it infoClickListener instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenu:
			((HomeActivity)getActivity()).getSlidingMenu().showMenu();
			break;
		// Toggles the option list and flips the arrow to match.
		case R.id.relDropDown:
			if (lnrOptions.getVisibility() == View.VISIBLE) {
				lnrOptions.setVisibility(View.GONE);
				imgOptionArrow.setImageResource(R.drawable.arrow_down);
			} else {
				lnrOptions.setVisibility(View.VISIBLE);
				imgOptionArrow.setImageResource(R.drawable.arrow_up);
			}
			break;

		// Closes the quantity overlay. onAnimationEnd for the zoom-out then adds to the basket if
		// a slot was tapped.
		case R.id.imgAddToBasketTemp:
			animatedFrame.startAnimation(animZoomOut);
			animatedFrame.setVisibility(View.GONE);
			break;

		// A plain tap adds with the current orderCount, which is 1 unless the wheel changed it.
		case R.id.imgAddToBasketMain:
			freezeCurrentAreaSavedOfflineStock(true);
			break;

		// onFavoriteClick adds or removes the favourite online, or shows the no-internet dialog.
		case R.id.imgFavorite:
			onFavoriteClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Adds orderCount units of the product. If the product cannot be ordered, only the selection
	 * is reset. If stock covers the quantity, a copy with the checked options and the shown price
	 * is sent to the server online, or put in the local basket offline. If stock is short, the
	 * user may take all that is left. Example: stock 5 and quantity 7 shows the dialog, and its OK
	 * button retries with quantity 5.
	 */
	private void addToBasket() {
		if (product != null) {
			long stock = 0;
			if (!TextUtils.isEmpty(product.getStock())) {
				stock = Long.parseLong(product.getStock());
			}

			// Expired, out of stock or not deliverable: the wheel mark is cleared and the quantity
			// is reset to 1.
			if (product.isExpired() || stock <= 0 || !product.isDeliverable()) {
				resetCircularMenuText(wheelView, orderCount - 1, false);
				orderCount = 1;
				selectedOrderCount = 0;
			} else if (stock >= orderCount) {
				// The copy keeps the basket entry separate from the product shown on screen.
				Product orderProduct = makeObjectCopy();
				orderProduct.setSelectedOptions(getSelectedOptions());
				orderProduct.setSelectedOptionsSet(getSelectedOptionsSet());
				orderProduct.setSelectedOptionNames(getSelectedOptionsNames());
				orderProduct.setSelectedOptionsPrices(getSelectedOptionsPrices());
				// The price text reads like "125 <symbol>", so removing the space and the symbol
				// leaves "125".
				orderProduct.setTotalPrice(txtPrice.getText().toString().replace(" " + getResources().getString(R.string.currency_symbol), ""));
				orderProduct.setOrderCount(orderCount);

				// The fly-to-cart animation starts before the network call, so it plays while the
				// request runs.
				initializeAnimation();

				// Online, freezeStock reserves the units on the server and adds them only if the
				// server accepts.
				if (CommonUtil.isNetworkConnected(getActivity())) {
					freezeStock(orderProduct);
				} else { // OFFLINE: Place order item to offline basket
					// Offline adds switch the current area to the product's area first, so the
					// units go into the right list.
					if (!orderProduct.getAreaId().equalsIgnoreCase(
							coffee.getAreas()
									.get(coffee.getCurrentAreaNumber()).getId())) {
						coffee.setCurrentAreaNumber(coffee
								.getCurrentAreaNumberById(orderProduct
										.getAreaId()));
					}

					// Local stock is lowered by the quantity and saved, so the screen and wheel
					// show what is left.
					long available_stock;
					if (!TextUtils.isEmpty(product.getStock())) {
						available_stock = Long.parseLong(product.getStock());
						product.setStock("" + (available_stock - orderCount));
					}

					coffee.getMySQLiteHelper(getActivity()).updateProduct(
							product);
					if (orderProduct != null) {
						if (orderProduct.getOrderCount() > 0) {
							int count = orderProduct.getOrderCount();
							// The same object is added once per unit, each time flagged offline
							// with orderCount 1. Quantity 3 gives three references to one object,
							// which the summary later counts back to 3.
							for (int i = 0; i < count; i++) {
								orderProduct.setOnlineCart(false);
								orderProduct.setOrderCount(1);
								orderProduct.setOfflineCartCount(1);
								// put at bottom
								coffee.getCurrentAreaOrderList().add(orderProduct);
							}
						}
					}

					// Shows the badge count when the basket has entries and hides it otherwise.
					if (coffee.getCurrentAreaOrderList().size() > 0) {
						((HomeActivity) getActivity()).startTheSession();
						((HomeActivity) getActivity())
								.setMenuCount(coffee.getCurrentAreaOrderList()
										.size(), coffee.getCurrentAreaNumber());
					} else {
						((HomeActivity) getActivity()).hideMenuCount(coffee
								.getCurrentAreaNumber());
					}
					// Clears the wheel mark and quantity, then redraws the info and basket button
					// states from the lowered stock.
					resetCircularMenuText(wheelView, orderCount - 1, false);
					orderCount = 1;
					selectedOrderCount = 0;

					setInfoStatus();
					setAddToBasketStatus();

				}
			} else {
				// Stock is positive but below the quantity, so the user is offered the rest.
				if (getActivity() != null && stock > 0) {
					showFreezeAlertDialog(getString(R.string.there_is_only) + " " + product.getStock() + " " + product.getName() + " " + getString(R.string.available_want_to_add_them_to_your_shoping_cart), null, getActivity());
				}
			}
		}
	}

	/**
	 * Copies this.product through Java serialization, so changes to the copy never reach the
	 * product on screen. Any failure is printed and null is returned.
	 */
	private Product makeObjectCopy() {
		Product product = null;
		// The output stream is closed before toByteArray so that every byte has been written.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(this.product);
			oos.flush();
			oos.close();
			baos.close();
			byte[] byteData = baos.toByteArray();
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			product = (Product) new ObjectInputStream(bais).readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return product;
	}

	/**
	 * Public so that getClass().getMethod, which finds only public methods, can look it up.
	 * Offline, the Method and this fragment go to CommonUtil.showNoInternetDialog.
	 */
	public void onFavoriteClick() {
		if (CommonUtil.isNetworkConnected(getActivity())) {
			if (product != null) {
				addRemoveFavorites(!product.isFavorite());
			}
		} else {
			Method method;
			try {
				// The lookup by name breaks if the method is renamed or its signature changes.
				method = getClass().getMethod("onFavoriteClick");
				CommonUtil.showNoInternetDialog(method, this, getActivity(), getString(R.string.a_problem_has_occured), getString(R.string.no_internet_connection_detected));
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Marks every given basket entry as confirmed online, with no offline units and orderCount 1.
	 * Null or empty input does nothing.
	 */
	private void createOnlineCarts(List<Product> currentOnlyUniqOrderList) {
		if(currentOnlyUniqOrderList != null && currentOnlyUniqOrderList.size() > 0) {
			for (int i = 0; i < currentOnlyUniqOrderList.size(); i++) {
				currentOnlyUniqOrderList.get(i).setOnlineCart(true);
				currentOnlyUniqOrderList.get(i).setOfflineCartCount(0);
				currentOnlyUniqOrderList.get(i).setOrderCount(1);
			}
		}
	}

	/**
	 * Sends the quantity to the server in the background, then, on the UI thread, updates the
	 * basket from the first product of the reply. Payment and expiry issues remove the product and
	 * release its stock. Other issues patch the basket. With no issue, the product is added once
	 * per unit. A 500 ms delayed step then clears the count bubble and the wheel and refreshes the
	 * product.
	 */
	private void freezeStock(final Product newProduct) {
		// The loading overlay stays up until the UI-thread step hides it.
		loadingLayout.setVisibility(View.VISIBLE);
		// If online: Add product to basket
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (getActivity() != null) {
					// The price is the shown text with the currency symbol removed and trimmed.
					newProduct.setTotalPrice(txtPrice.getText().toString()
							.replace(getActivity().getString(R.string.currency_symbol), "").trim());
					// orderCount is read as the field holds it when the thread runs.
					final List<Product> products = TorviDexServer
							.freezeStock(coffee.getUserId_2(), coffee,
									newProduct, orderCount);

					if (getActivity() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingLayout.setVisibility(View.GONE);

								// A failed call only clears the bubble and the selection, and the
								// basket is left untouched.
								if (coffee.isSuccess()) {
									if (products != null && products.size() > 0) {
										// Only the first returned product is examined.
										Product responseProduct = products.get(0);

										// The cache write is skipped if the fragment was detached
										// meanwhile.
										if(getActivity() != null) {
											coffee.getMySQLiteHelper(
													getActivity())
													.updateProduct(responseProduct);
										}

										// Both payment issues take the product out of the basket,
										// because it can no longer be paid for.
										if (responseProduct.getIssue()
												.equalsIgnoreCase("payment_method")
												|| responseProduct
														.getIssue()
														.equalsIgnoreCase(
																"user_product_payment_pref")) {
											if (coffee
													.getCurrentAreaOrderList() != null
													&& coffee
															.getCurrentAreaOrderList()
															.contains(newProduct)) {
												// Counts the basket entries whose id matches without
												// regard to case, while removeAll below matches by
												// Product.equals.
												int count = 0;
												for (int i = 0; i < coffee
														.getCurrentAreaOrderList()
														.size(); i++) {
													if (coffee
															.getCurrentAreaOrderList()
															.get(i)
															.getId()
															.equalsIgnoreCase(
																	newProduct
																			.getId())) {
														count = count + 1;
													}
												}
												// Removes every equal entry before the release. The
												// release amount comes from the count just taken:
												// count 4 with 1 offline unit releases 3.
												coffee.getCurrentAreaOrderList()
														.removeAll(
																Collections
																		.singleton(newProduct));
												// The stored orderCount becomes the number of
												// removed entries, which the release thread reads.
												newProduct.setOrderCount(count);

												new Thread(new Runnable() {
													@Override
													public void run() {
														// The release runs on its own thread, and its result
														// is not read.
														TorviDexServer
																.releaseStock(
																		coffee,
																		newProduct,
																		newProduct
																				.getOrderCount()
																				- newProduct
																						.getOfflineCartCount());
													}
												}).start();
											} // else do nothing if product was
												// not found in basket when
												// trying to release stock

											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															responseProduct
																	.getName()
																	+ " "
																	+ getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct.getIssue().equalsIgnoreCase("expiry_date")) {
											// An expired deadline removes and releases in the same
											// way as the payment branch, with a deadline message.
											if (coffee
													.getCurrentAreaOrderList() != null
													&& coffee
															.getCurrentAreaOrderList()
															.contains(newProduct)) {
												int count = 0;
												for (int i = 0; i < coffee
														.getCurrentAreaOrderList()
														.size(); i++) {
													if (coffee
															.getCurrentAreaOrderList()
															.get(i)
															.getId()
															.equalsIgnoreCase(
																	newProduct
																			.getId())) {
														count = count + 1;
													}
												}
												coffee.getCurrentAreaOrderList()
														.removeAll(
																Collections
																		.singleton(newProduct));
												newProduct.setOrderCount(count);

												new Thread(new Runnable() {
													@Override
													public void run() {
														TorviDexServer
																.releaseStock(
																		coffee,
																		newProduct,
																		newProduct
																				.getOrderCount()
																				- newProduct
																						.getOfflineCartCount());
													}
												}).start();
											} // else do nothing if product was
												// not found in basket when
												// trying to release stock

											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															getString(R.string.the_deadline_for_ordering_this_product_has_expired),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase(
														"delivery_time")) {
											// Updates the delivery fields in the basket and marks
											// the entries as not deliverable.
											doDeliveryTimeIssue(responseProduct,
													newProduct);
											CommonUtil
													.showDialog(
															getActivity()
																	.getResources()
																	.getString(
																			R.string.we_are_sorry),
															getString(R.string.ordering_deadline_for_this_product_is_expired),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct.getIssue()
												.equalsIgnoreCase("stock")) {
											doStockIssue(responseProduct,
													newProduct);
											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															getString(R.string.the_product_is_out_of_stock),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct.getIssue()
												.equalsIgnoreCase("price")) {
											doPriceIssue(responseProduct, newProduct);
											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															responseProduct
																	.getName()
																	+ " "
																	+ getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase("product_name")) {
											doProductNameIssue(responseProduct,
													newProduct);
											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															responseProduct
																	.getName()
																	+ " "
																	+ getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase(
														"product_option_values")) {
											doProductOptionValuesIssues(
													responseProduct, newProduct);
											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															responseProduct
																	.getName()
																	+ " "
																	+ getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase(
														"option_not_available")) {
											doOptionNotAvailableIssue(
													responseProduct, newProduct);
											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															responseProduct
																	.getName()
																	+ " "
																	+ getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase(
														"vat_changed")) {
											doVatChangesIssue(responseProduct,
													newProduct);
											CommonUtil
													.showDialog(
															getString(R.string.we_are_sorry),
															responseProduct
																	.getName()
																	+ " "
																	+ getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase(
														"employee_lunch_ticket_already_ordered")) {
											// The three lunch-ticket branches only show a message,
											// and unlike validateProducts they leave the basket as
											// it is.
											CommonUtil
													.showDialog(getActivity()
															.getResources()
															.getString(
																	R.string.we_are_sorry),
															String.format(
																	getString(R.string.oops_has_already_ordered_for_today),
																	newProduct.getName()),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase(
														"company_guest_lunch_ticket_already_ordered")) {
											CommonUtil
													.showDialog(getActivity()
															.getResources()
															.getString(
																	R.string.we_are_sorry),
															String.format(
																	getString(R.string.oops_has_already_ordered_for_today),
																	newProduct.getName()),
															getString(R.string.ok),
															null,
															getActivity());
										} else if (responseProduct
												.getIssue()
												.equalsIgnoreCase(
														"private_guest_lunch_ticket_already_ordered")) {
											CommonUtil
													.showDialog(getActivity()
															.getResources()
															.getString(
																	R.string.we_are_sorry),
															String.format(
																	getString(R.string.oops_has_already_ordered_for_today),
																	newProduct.getName()),
															getString(R.string.ok),
															null,
															getActivity());
										} else { // Adding to cart is success
											// No issue was reported: switch to the product's area
											// if needed, then add the units.
											if (!newProduct
													.getAreaId()
													.equalsIgnoreCase(
															coffee.getAreas()
																	.get(coffee.getCurrentAreaNumber())
																	.getId())) {
												coffee.setCurrentAreaNumber(coffee
														.getCurrentAreaNumberById(newProduct
																.getAreaId()));
											}

											if (newProduct != null) {
												if (newProduct.getOrderCount() > 0) {
													// The same object is added orderCount times, each
													// flagged as online.
													for (int i = 0; i < newProduct.getOrderCount(); i++) {
														newProduct.setOnlineCart(true);
														if (coffee
																.getCurrentAreaOrderList() != null) {
															coffee.getCurrentAreaOrderList() // put
																			// at
																			// bottom
																	.add(newProduct);
														}
													}
												}
											}

											((HomeActivity) getActivity())
													.startTheSession();
										}

										// Runs for every reply with a product, whatever the issue,
										// so the badge matches the basket after removals too.
										if (coffee.getCurrentAreaOrderList().size() > 0) {
											((HomeActivity) getActivity())
													.setMenuCount(
															coffee.getCurrentAreaOrderList()
																	.size(),
															coffee.getCurrentAreaNumber());
										} else {
											((HomeActivity) getActivity())
													.hideMenuCount(coffee
															.getCurrentAreaNumber());
										}

										// The Handler is created on the UI thread, so the delayed
										// step runs there. It refreshes the product from the
										// server after the reset.
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												txtAnimationCount
														.setVisibility(View.GONE);
												refreshCart();
												resetCircularMenuText(wheelView,
														orderCount - 1, false);
												orderCount = 1;
												selectedOrderCount = 0;
												getDataFromServer();
											}
										}, 500);
									}
								} else { // Adding to cart is NOT success
									// The loading overlay is already hidden at the top of this
									// runnable.
									txtAnimationCount.setVisibility(View.GONE);
									resetCircularMenuText(wheelView,
											orderCount - 1, false);
									orderCount = 1;
									selectedOrderCount = 0;
								}
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * Merges the freshly fetched product into the basket. Entries with the same id take its price,
	 * name, VAT, flags and shifts. Then, for each option of the fetched product, every basket
	 * entry that selected an option with that id takes its new price and name. The entry's total
	 * is recomputed as (base + option prices) plus VAT. Example: base 40, options "5,10", VAT 25
	 * give 55 and then "68.75".
	 */
	private void doProductChangesIfAny() {
		if (coffee.getCurrentAreaOrderList() != null) {
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				if (product != null) {
					final Product oldProduct = coffee.getCurrentAreaOrderList().get(i);
					// Ids are compared without regard to case. A null category flag is stored as
					// "No".
					if (oldProduct.getId().equalsIgnoreCase(product.getId())) {
						// Update product
						oldProduct.setPrice(product.getPrice());
						oldProduct.setName(product.getName());
						oldProduct.setVatPercentage(product.getVatPercentage());
						oldProduct.setDeliverable(product.isDeliverable());
						oldProduct.setExpired(product.isExpired());
						oldProduct.setIsBreakfastCategoryType(product
								.getIsBreakfastCategoryType() != null ? product
								.getIsBreakfastCategoryType() : "No");
						oldProduct.setIsLunchCategoryType(product
								.getIsLunchCategoryType() != null ? product
								.getIsLunchCategoryType() : "No");
						oldProduct.setIsTakeAwayCategoryType(product
								.getIsTakeAwayCategoryType() != null ? product
								.getIsTakeAwayCategoryType() : "No");
						if (product.getProductCategoryShifts() != null) {
							oldProduct.setProductCategoryShifts(product.getProductCategoryShifts());
						}
					}
					// This part runs for every basket entry, not only those with a matching id,
					// and matches on option ids alone.
					List<ProductOption> listNewProductOption = product.getProductOptions();
					if (listNewProductOption != null && listNewProductOption.size() > 0) {
						for (int j = 0; j < listNewProductOption.size(); j++) {
							ProductOption newlyProductOption = listNewProductOption.get(j);
							
							String oldOptionIds = oldProduct.getSelectedOptions();
							String oldOptionPrices = oldProduct.getSelectedOptionsPrices();
							String oldOptionNames = oldProduct.getSelectedOptionNames();
							// The three selected-option strings are parallel comma lists aligned
							// by index.
							if (!TextUtils.isEmpty(oldOptionIds)) {
								String[] optionIds = oldOptionIds.split(",");
								String[] optionPrices = null;
								String[] optionNames = null;

								if (oldOptionPrices != null) {
									optionPrices = oldOptionPrices.split(",");
								}
								if (oldOptionNames != null) {
									optionNames = oldOptionNames.split(",");
								}

								// The cast assumes the set is a HashSet.
								HashSet<String> selectedOptionsSet = (HashSet<String>) oldProduct.getSelectedOptionsSet();

								Double price = 0.00;
								if (optionIds != null && optionIds.length > 0) {
									String finalOptionPrices = "";
									String finalOptionNames = "";
									String finalOptionIds = "";
									for (int k = 0; k < optionIds.length; k++) {
										String optionId = "";
										String optionName = "";
										String optionPrice = "";
										
										if (optionIds[k] != null) {
											optionId = optionIds[k];
											finalOptionIds += optionIds[k] + ",";

											if (selectedOptionsSet != null && !selectedOptionsSet.contains(optionIds[k])) {
												selectedOptionsSet.remove(optionIds[k]);
											}

										}
										// Rows past the end of the price list add nothing to the
										// sum.
										if (optionPrices != null && k < optionPrices.length) {
											if (newlyProductOption.getId().equalsIgnoreCase(optionId)) {
												optionPrices[k] = newlyProductOption.getPrice();
											}

											optionPrice = optionPrices[k];
											if(!TextUtils.isEmpty(optionPrice)) {
												price += Double.parseDouble(optionPrice);
											}
											finalOptionPrices += optionPrices[k]+ ",";
										}
										if (optionNames != null&& k < optionNames.length) {
											if (newlyProductOption.getId()
													.equalsIgnoreCase(optionId)) {
												optionNames[k] = newlyProductOption.getName();
											}
											optionName = optionNames[k];
											finalOptionNames += optionNames[k]+ ",";
										}
										// The three strings start empty and are never null, so
										// updateOptionData runs for every id, with an empty price
										// or name when a parallel list is shorter.
										if (optionId != null && optionPrice != null && optionName != null) {
											coffee.getMySQLiteHelper(getActivity()).updateOptionData(optionId, optionPrice, optionName, "Active");
										}
									}

									// Drops the one trailing comma, turning "3,7," into "3,7".
									if (finalOptionIds != null) {
										if (finalOptionIds.trim().endsWith(",")) {
											finalOptionIds = finalOptionIds.substring(0,finalOptionIds.length() - 1);
										}
									}
									if (finalOptionPrices != null) {
										if (finalOptionPrices.trim().endsWith(",")) {
											finalOptionPrices = finalOptionPrices.substring(0,finalOptionPrices.length() - 1);
										}
									}
									if (finalOptionNames != null) {
										if (finalOptionNames.trim().endsWith(",")) {
											finalOptionNames = finalOptionNames.substring(0,finalOptionNames.length() - 1);
										}
									}
									oldProduct.setSelectedOptions(finalOptionIds);
									oldProduct.setSelectedOptionsPrices(finalOptionPrices);
									oldProduct.setSelectedOptionNames(finalOptionNames);

									if (selectedOptionsSet != null) {
										oldProduct
												.setSelectedOptionsSet(selectedOptionsSet);
									}

									// The entry's base price has already been refreshed above when
									// its id matched.
									Double grandPrice = Double
											.parseDouble(oldProduct.getPrice()) + price;

									// Calculate VAT on Price and update

									String productTempVat = oldProduct
											.getVatPercentage();
									// VAT is added last as a percentage of base plus options.
									if (!TextUtils.isEmpty(productTempVat)) {
										double vat = Double
												.parseDouble(productTempVat);
										grandPrice += vat * grandPrice / 100;
									}

									String newprice = String.format(Locale.US,
											"%.2f", grandPrice);
									oldProduct.setTotalPrice(newprice);
								}
							}
							// Also refreshes the name and price inside the entry's own option
							// list.
							List<ProductOption> listOldProductOption = oldProduct.getProductOptions();
							if (listOldProductOption != null && listOldProductOption.size() > 0) {
								for (int k = 0; k < listOldProductOption.size(); k++) {
									ProductOption oldProductOption = listOldProductOption.get(k);
									
									if (oldProductOption != null && oldProductOption.getId() != null) {
										if (oldProductOption.getId().equalsIgnoreCase(newlyProductOption.getId())) {
											oldProductOption.setName(newlyProductOption.getName());
											oldProductOption.setPrice(newlyProductOption.getPrice());
										}
									}
								}
								oldProduct.setProductOptions(listOldProductOption);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the server's non-null delivery date, time and label onto the product, its summary
	 * entry and every basket entry with the same id, and marks them all not deliverable. Nothing
	 * happens when the product is not in the summary.
	 */
	private void doDeliveryTimeIssue(final Product newProduct, final Product oldProduct) {
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(oldProduct)) {
			int position = coffee.getCurrentAreaUniqOrderList().indexOf(oldProduct);
			// Null fields from the server leave the old value in place.
			if (newProduct.getDeliveryDateString() != null) {
				oldProduct.setDeliveryDateString(newProduct
						.getDeliveryDateString());
				coffee.getCurrentAreaUniqOrderList().get(position)
						.setDeliveryDateString(newProduct.getDeliveryDateString());
			}
			if (newProduct.getDeliveryDate() != null) {
				oldProduct.setDeliveryDate(newProduct.getDeliveryDate());
				coffee.getCurrentAreaUniqOrderList().get(position)
						.setDeliveryDate(newProduct.getDeliveryDate());
			}
			if (newProduct.getDeliveryTime() != null) {
				oldProduct.setDeliveryTime(newProduct.getDeliveryTime());
				coffee.getCurrentAreaUniqOrderList().get(position)
						.setDeliveryTime(newProduct.getDeliveryTime());
			}
			// Not deliverable even when no delivery field changed.
			oldProduct.setDeliverable(false);
			coffee.getCurrentAreaUniqOrderList().get(position).setDeliverable(false);
			// The basket is matched by id without regard to case, while the summary uses
			// Product.equals.
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				if (coffee.getCurrentAreaOrderList().get(i).getId()
						.toString()
						.equalsIgnoreCase(oldProduct.getId().toString())) {
					if (newProduct.getDeliveryDateString() != null) {
						coffee.getCurrentAreaOrderList().get(i)
								.setDeliveryDateString(newProduct.getDeliveryDateString());
					}
					if (newProduct.getDeliveryDate() != null) {
						coffee.getCurrentAreaOrderList().get(i)
								.setDeliveryDate(newProduct.getDeliveryDate());
					}
					if (newProduct.getDeliveryTime() != null) {
						coffee.getCurrentAreaOrderList().get(i)
								.setDeliveryTime(newProduct.getDeliveryTime());
					}
					coffee.getCurrentAreaOrderList().get(i).setDeliverable(false);
				}
			}
		}
	}

	/**
	 * Copies a non-empty stock from the server to the product and to every basket entry with its
	 * id. An empty value leaves the stock as it is.
	 */
	private void doStockIssue(Product newProduct, Product oldProduct) {
		if (!TextUtils.isEmpty(newProduct.getStock())) {
			oldProduct.setStock(newProduct.getStock());
			if (coffee.getCurrentAreaOrderList() != null) {
				for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
					if (coffee.getCurrentAreaOrderList().get(i).getId()
							.toString()
							.equalsIgnoreCase(oldProduct.getId().toString())) {
						coffee.getCurrentAreaOrderList().get(i)
								.setStock(newProduct.getStock());
					}
				}
			}
		}
	}

	/**
	 * Replaces the old VAT-inclusive base price inside the total with the new one, keeping the
	 * option part. Example: base 40, option 10, VAT 25, total 62.50. A new base of 48 gives 62.50
	 * - 50 + 60 = 72.50, which equals (48 + 10) × 1.25.
	 */
	private void doPriceIssue(Product newProduct, Product oldProduct) {
		String priceTemp = oldProduct.getPrice();
		String newPriceTemp = newProduct.getPrice();
		String totalPriceTemp = oldProduct.getTotalPrice();
		Double oldPrice = 0.00;
		Double newPrice = 0.00;
		Double totalPrice = 0.00;
		// An empty price counts as 0, so nothing is subtracted for it.
		if (!TextUtils.isEmpty(priceTemp)) {
			oldPrice = Double.parseDouble(priceTemp);

			// Calculate VAT on oldPrice
			String productTempVat = oldProduct.getVatPercentage();
			if (!TextUtils.isEmpty(productTempVat)) {
				double vat = Double.parseDouble(productTempVat);
				oldPrice += vat * oldPrice / 100;
			}
		}
		if (!TextUtils.isEmpty(newPriceTemp)) {
			newPrice = Double.parseDouble(newPriceTemp);

			// Calculate VAT on newPrice
			String productTempVat = oldProduct.getVatPercentage();
			if (!TextUtils.isEmpty(productTempVat)) {
				double vat = Double.parseDouble(productTempVat);
				newPrice += vat * newPrice / 100;
			}
		}
		if (!TextUtils.isEmpty(totalPriceTemp)) {
			totalPrice = Double.parseDouble(totalPriceTemp);
		}
		// The two steps subtract the old base and add the new one.
		totalPrice = totalPrice - oldPrice;
		totalPrice += newPrice;

		String finalPrice = String.format(Locale.US, "%.2f", totalPrice);
		oldProduct.setPrice(newProduct.getPrice());
		oldProduct.setTotalPrice(finalPrice);

		// Repeats the update for each basket entry with the same id, using that entry's own price,
		// VAT and total.
		if (coffee.getCurrentAreaOrderList() != null) {
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				if (coffee.getCurrentAreaOrderList().get(i).getId()
						.toString()
						.equalsIgnoreCase(newProduct.getId().toString())) {

					// An entry that is the same object as oldProduct already holds the new price,
					// so the difference is 0 and its total is left as just set.
					Product product = coffee.getCurrentAreaOrderList().get(i);
					priceTemp = product.getPrice();
					newPriceTemp = newProduct.getPrice();
					totalPriceTemp = product.getTotalPrice();
					oldPrice = 0.00;
					newPrice = 0.00;
					totalPrice = 0.00;
					if (!TextUtils.isEmpty(priceTemp)) {
						oldPrice = Double.parseDouble(priceTemp);

						// Calculate VAT on oldPrice
						String productTempVat = product.getVatPercentage();
						if (!TextUtils.isEmpty(productTempVat)) {
							double vat = Double.parseDouble(productTempVat);
							oldPrice += vat * oldPrice / 100;
						}
					}
					if (!TextUtils.isEmpty(newPriceTemp)) {
						newPrice = Double.parseDouble(newPriceTemp);

						// Calculate VAT on newPrice
						String productTempVat = product.getVatPercentage();
						if (!TextUtils.isEmpty(productTempVat)) {
							double vat = Double.parseDouble(productTempVat);
							newPrice += vat * newPrice / 100;
						}
					}
					if (!TextUtils.isEmpty(totalPriceTemp)) {
						totalPrice = Double.parseDouble(totalPriceTemp);
					}
					totalPrice = totalPrice - oldPrice;
					totalPrice += newPrice;

					finalPrice = String.format(Locale.US, "%.2f", totalPrice);
					coffee.getCurrentAreaOrderList().get(i)
							.setPrice(newProduct.getPrice());
					coffee.getCurrentAreaOrderList().get(i)
							.setTotalPrice(finalPrice);
				}
			}
		}
	}

	/**
	 * Same VAT-inclusive swap as doPriceIssue, applied to the user price fields.
	 */
	@SuppressWarnings("unused")
	private void doUserPriceIssue(Product newProduct, Product oldProduct) {
		String priceTemp = oldProduct.getUserPrice();
		String newPriceTemp = newProduct.getUserPrice();
		String totalPriceTemp = oldProduct.getTotalPrice();
		Double oldPrice = 0.00;
		Double newPrice = 0.00;
		Double totalPrice = 0.00;
		if (!TextUtils.isEmpty(priceTemp)) {
			oldPrice = Double.parseDouble(priceTemp);

			// Calculate VAT on oldPrice
			String productTempVat = oldProduct.getVatPercentage();
			if (!TextUtils.isEmpty(productTempVat)) {
				double vat = Double.parseDouble(productTempVat);
				oldPrice += vat * oldPrice / 100;
			}
		}
		if (!TextUtils.isEmpty(newPriceTemp)) {
			newPrice = Double.parseDouble(newPriceTemp);

			// Calculate VAT on newPrice
			String productTempVat = oldProduct.getVatPercentage();
			if (!TextUtils.isEmpty(productTempVat)) {
				double vat = Double.parseDouble(productTempVat);
				newPrice += vat * newPrice / 100;
			}
		}
		if (!TextUtils.isEmpty(totalPriceTemp)) {
			totalPrice = Double.parseDouble(totalPriceTemp);
		}
		totalPrice = totalPrice - oldPrice;
		totalPrice += newPrice;

		String finalPrice = String.format(Locale.US, "%.2f", totalPrice);
		// On oldProduct the new user price is written through setPrice, while basket entries
		// receive it through setUserPrice.
		oldProduct.setPrice(newProduct.getUserPrice());
		oldProduct.setTotalPrice(finalPrice);

		if (coffee.getCurrentAreaOrderList() != null) {
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				if (coffee.getCurrentAreaOrderList().get(i).getId()
						.toString()
						.equalsIgnoreCase(newProduct.getId().toString())) {

					Product product = coffee.getCurrentAreaOrderList().get(i);
					priceTemp = product.getUserPrice();
					newPriceTemp = newProduct.getUserPrice();
					totalPriceTemp = product.getTotalPrice();
					oldPrice = 0.00;
					newPrice = 0.00;
					totalPrice = 0.00;
					if (!TextUtils.isEmpty(priceTemp)) {
						oldPrice = Double.parseDouble(priceTemp);

						// Calculate VAT on oldPrice
						String productTempVat = product.getVatPercentage();
						if (!TextUtils.isEmpty(productTempVat)) {
							double vat = Double.parseDouble(productTempVat);
							oldPrice += vat * oldPrice / 100;
						}
					}
					if (!TextUtils.isEmpty(newPriceTemp)) {
						newPrice = Double.parseDouble(newPriceTemp);

						// Calculate VAT on newPrice
						String productTempVat = product.getVatPercentage();
						if (!TextUtils.isEmpty(productTempVat)) {
							double vat = Double.parseDouble(productTempVat);
							newPrice += vat * newPrice / 100;
						}
					}
					if (!TextUtils.isEmpty(totalPriceTemp)) {
						totalPrice = Double.parseDouble(totalPriceTemp);
					}
					totalPrice = totalPrice - oldPrice;
					totalPrice += newPrice;

					finalPrice = String.format(Locale.US, "%.2f", totalPrice);
					coffee.getCurrentAreaOrderList().get(i)
							.setUserPrice(newProduct.getUserPrice());
					coffee.getCurrentAreaOrderList().get(i)
							.setTotalPrice(finalPrice);
				}
			}
		}
	}

	private void doProductNameIssue(Product newProduct, Product oldProduct) {
		oldProduct.setName(newProduct.getName());
		if (coffee.getCurrentAreaOrderList() != null 
				&& coffee.getCurrentAreaOrderList().contains(oldProduct)) {
			for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
				if (coffee.getCurrentAreaOrderList().get(i).getId().toString().equalsIgnoreCase(oldProduct.getId())) {
					coffee.getCurrentAreaOrderList().get(i).setName(newProduct.getName());
				}
			}
		}
	}

	/**
	 * Writes new option prices and names from the server to SQLite and to every cart entry that
	 * selected those options. Each such total is then recomputed from the entry's own base
	 * price and VAT. The server's id, price and name lists are matched by index.
	 */
	private void doProductOptionValuesIssues(final Product newProduct, final Product oldProduct) {
		
		// The three server strings are parallel comma lists aligned by index.
		String optionIds = newProduct.getSelectedOptions();
		String optionPrices = newProduct.getSelectedOptionsPrices();
		String optionNames = newProduct.getSelectedOptionNames();

		if (!TextUtils.isEmpty(optionIds)) {
			String[] arrayOptionIds = optionIds.split(",");
			String[] arrayOptionPrices = null;
			String[] arrayOptionNames = null;

			if (!TextUtils.isEmpty(optionPrices)) {
				arrayOptionPrices = optionPrices.split(",");
			}
			if (!TextUtils.isEmpty(optionNames)) {
				arrayOptionNames = optionNames.split(",");
			}

			if (arrayOptionIds != null && arrayOptionIds.length > 0) {
				// Each server option is handled on its own: it is saved to SQLite, then applied to
				// every basket entry.
				for (int i = 0; i < arrayOptionIds.length; i++) {
					String optionId = arrayOptionIds[i];
					String optionPrice = null;
					String optionName = null;
					if (i < arrayOptionPrices.length) {
						optionPrice = arrayOptionPrices[i];
					}
					if (i < arrayOptionNames.length) {
						optionName = arrayOptionNames[i];
					}
					if (optionId != null && optionPrice != null
							&& optionName != null) {
						// Written as "Active" with the server's price and name.
						coffee.getMySQLiteHelper(getActivity()).updateOptionData(optionId, optionPrice, optionName, "Active");

						if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().size() > 0) {

							// Every basket entry is rebuilt, whether or not it selected this
							// option, and its total is recomputed from its own base price and VAT.
							for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
								Product oldOrderProduct = coffee.getCurrentAreaOrderList().get(j);
								HashSet<String> selectedOptionsSet = (HashSet<String>) oldOrderProduct.getSelectedOptionsSet();
								List<ProductOption> oldOptions = oldOrderProduct.getProductOptions();
								String tempOptionIds = oldOrderProduct.getSelectedOptions();
								String tempOptionPrices = oldOrderProduct.getSelectedOptionsPrices();
								String tempOptionNames = oldOrderProduct.getSelectedOptionNames();
								if (!TextUtils.isEmpty(tempOptionIds)) {
									String[] tempArrayOptionIds = tempOptionIds.split(",");
									String[] tempArrayOptionPrices = null;
									String[] tempArrayOptionNames = null;

									if (tempOptionPrices != null) {
										tempArrayOptionPrices = tempOptionPrices.split(",");
									}
									if (optionNames != null) {
										tempArrayOptionNames = tempOptionNames.split(",");
									}

									if (tempArrayOptionIds != null && tempArrayOptionIds.length > 0) {
										Double tempPrice = 0.00;
										String modifiedOptionIds = "";
										String modifiedOptionPrices = "";
										String modifiedOptionNames = "";
										for (int k = 0; k < tempArrayOptionIds.length; k++) {
											modifiedOptionIds += tempArrayOptionIds[k] + ",";
											// Option ids are compared without regard to case, and
											// only the matching index gets the new price and name.
											if (tempArrayOptionIds[k].equalsIgnoreCase(optionId)) {
												if (tempArrayOptionPrices != null && tempArrayOptionPrices.length > k) {
													tempArrayOptionPrices[k] = optionPrice;
												}
												if (tempArrayOptionNames != null && tempArrayOptionNames.length > k) {
													tempArrayOptionNames[k] = optionName;
												}
											}
											if(tempArrayOptionPrices != null && k < tempArrayOptionPrices.length && !TextUtils.isEmpty(tempArrayOptionPrices[k])) {
												tempPrice += Double.parseDouble(tempArrayOptionPrices[k]);
											}
											
											if (tempArrayOptionPrices != null && k < tempArrayOptionPrices.length) {
												modifiedOptionPrices += tempArrayOptionPrices[k]+ ",";
											}
											
											if (tempArrayOptionNames != null && k < tempArrayOptionNames.length) {
												modifiedOptionNames += tempArrayOptionNames[k]+ ",";
											}
										}
										if (modifiedOptionIds != null) {
											if (modifiedOptionIds.trim().endsWith(",")) {
												modifiedOptionIds = modifiedOptionIds.substring(0,modifiedOptionIds.length() - 1);
											}
										}
										if (modifiedOptionPrices != null) {
											if (modifiedOptionPrices.trim().endsWith(",")) {
												modifiedOptionPrices = modifiedOptionPrices.substring(0,modifiedOptionPrices.length() - 1);
											}
										}
										if (modifiedOptionNames != null) {
											if (modifiedOptionNames.trim().endsWith(",")) {
												modifiedOptionNames = modifiedOptionNames.substring(0,modifiedOptionNames.length() - 1);
											}
										}

										oldOrderProduct.setSelectedOptions(modifiedOptionIds);
										oldOrderProduct.setSelectedOptionsPrices(modifiedOptionPrices);
										oldOrderProduct.setSelectedOptionNames(modifiedOptionNames);

										// Example: base 40 and option prices "5,12" with VAT 25
										// give 57 × 1.25 = 71.25, stored as "71.25".
										Double grandPrice = tempPrice + Double.parseDouble(oldOrderProduct.getPrice());

										// Calculate VAT on Price and update
										String productTempVat = oldOrderProduct
												.getVatPercentage();
										if (!TextUtils.isEmpty(productTempVat)) {
											double vat = Double
													.parseDouble(productTempVat);
											grandPrice += vat * grandPrice / 100;
										}

										String newprice = String.format(
												Locale.US, "%.2f", grandPrice);
										oldOrderProduct.setTotalPrice(newprice);

										// oldProduct is a separate object, so it is updated by
										// hand when its id matches.
										if (oldOrderProduct.getId().toString().equalsIgnoreCase(oldProduct.getId().toString())) {
											oldProduct.setTotalPrice(newprice);
											oldProduct.setSelectedOptions(modifiedOptionIds);
											oldProduct.setSelectedOptionsPrices(modifiedOptionPrices);
											oldProduct.setSelectedOptionNames(modifiedOptionNames);
										}
									}
								}

								// The entry's own option list takes the new name and price as
								// well.
								if (oldOptions != null && oldOptions.size() > 0) {
									for (int m = 0; m < oldOptions.size(); m++) {
										ProductOption productTempOption = oldOptions.get(m);
										if (productTempOption != null && productTempOption.getId() != null) {
											if (productTempOption.getId().equalsIgnoreCase(optionId)) {
												productTempOption.setName(optionName);
												productTempOption.setPrice(optionPrice);
											}
										}
									}
									oldOrderProduct.setProductOptions(oldOptions);

									if (oldOrderProduct.getId().toString().equalsIgnoreCase(oldProduct.getId().toString())) {
										oldProduct.setProductOptions(oldOptions);
									} // else do nothing
								}

								if (selectedOptionsSet != null) {
									if (!selectedOptionsSet.contains(optionId)) {
										selectedOptionsSet.remove(optionId);
										oldOrderProduct
												.setSelectedOptionsSet(selectedOptionsSet);
										if (oldOrderProduct.getId()
												.toString()
												.equalsIgnoreCase(
														oldProduct.getId()
																.toString())) {
											oldProduct
													.setSelectedOptionsSet(selectedOptionsSet);
										}
									} // else do nothing
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Turns off each option the server lists as not available. It is marked "Disable" in SQLite
	 * under this fragment's productId. It is cut out of every basket entry's selected ids, prices,
	 * names and set, and dropped from the entry's option list. Totals are recomputed without it.
	 * Example: ids "1,2,3", prices "5,0,10", base 40, VAT 25 and option 2 unavailable give "1,3",
	 * "5,10" and 68.75.
	 */
	private void doOptionNotAvailableIssue(final Product newProduct, final Product oldProduct) {
		final String optionsNotAvailableIds = newProduct.getOptionNotAvailableIds();
		if (!TextUtils.isEmpty(optionsNotAvailableIds)) {
			String[] arrayOptionsNotAvailableIds = optionsNotAvailableIds.split(",");
			if (arrayOptionsNotAvailableIds != null && arrayOptionsNotAvailableIds.length > 0) {
				for (int i = 0; i < arrayOptionsNotAvailableIds.length; i++) {
					String optionId = arrayOptionsNotAvailableIds[i];
					// The SQLite status uses the fragment's productId, not the server product's
					// id.
					coffee.getMySQLiteHelper(getActivity()).updateProductOptionStatus(productId, optionId, "Disable");
					if (coffee.getCurrentAreaOrderList() != null
							&& coffee.getCurrentAreaOrderList().size() > 0) {
						for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
							Product oldOrderProduct = coffee.getCurrentAreaOrderList().get(j);
							String tempOptionIds = oldOrderProduct.getSelectedOptions();
							String tempOptionPrices = oldOrderProduct.getSelectedOptionsPrices();
							String tempOptionNames = oldOrderProduct.getSelectedOptionNames();
							if (!TextUtils.isEmpty(tempOptionIds)) {
								String[] arrayTempOptionIds = tempOptionIds.split(",");
								String[] arrayTempOptionPrices = null;
								String[] arrayTempOptionNames = null;

								if (tempOptionPrices != null) {
									arrayTempOptionPrices = tempOptionPrices.split(",");
								}
								if (tempOptionNames != null) {
									arrayTempOptionNames = tempOptionNames.split(",");
								}

								HashSet<String> selectedOptionsSet = (HashSet<String>) oldOrderProduct.getSelectedOptionsSet();

								if (arrayTempOptionIds != null && arrayTempOptionIds.length > 0) {
									Double tempPrice = 0.00;
									String modifiedOptionIds = "";
									String modifiedOptionPrices = "";
									String modifiedOptionNames = "";
									for (int k = 0; k < arrayTempOptionIds.length; k++) {
										// Ids other than the removed one are copied through with
										// their price and name at the same index.
										if (!arrayTempOptionIds[k].equalsIgnoreCase(optionId)) {
											modifiedOptionIds += arrayTempOptionIds[k] + ",";
											if (arrayTempOptionPrices != null && k < arrayTempOptionPrices.length) {
												if(!TextUtils.isEmpty(arrayTempOptionPrices[k])) {
													tempPrice += Double.parseDouble(arrayTempOptionPrices[k]);
												}
												modifiedOptionPrices += arrayTempOptionPrices[k]+ ",";
											}
											if (arrayTempOptionNames != null && k < arrayTempOptionNames.length) {
												modifiedOptionNames += arrayTempOptionNames[k]+ ",";
											}
										} else if (selectedOptionsSet != null && selectedOptionsSet.contains(optionId)) {
											// The removed id also leaves the selected set.
											selectedOptionsSet.remove(optionId);
										}
									}
									// The total is recomputed before the trailing commas are
									// trimmed, because it uses only the summed prices.
									Double grandPrice = tempPrice + Double.parseDouble(oldOrderProduct.getPrice());

									// Calculate VAT on Price and update
									String productTempVat = oldOrderProduct.getVatPercentage();
									if (!TextUtils.isEmpty(productTempVat)) {
										double vat = Double.parseDouble(productTempVat);
										grandPrice += vat * grandPrice / 100;
									}

									String newprice = String.format(Locale.US, "%.2f", grandPrice);
									oldOrderProduct.setTotalPrice(newprice);

									if (modifiedOptionIds != null) {
										if (modifiedOptionIds.trim().endsWith(",")) {
											modifiedOptionIds = modifiedOptionIds.substring(0, modifiedOptionIds.length() - 1);
										}
									}
									if (modifiedOptionPrices != null) {
										if (modifiedOptionPrices.trim().endsWith(",")) {
											modifiedOptionPrices = modifiedOptionPrices.substring(0,modifiedOptionPrices.length() - 1);
										}
									}
									if (modifiedOptionNames != null) {
										if (modifiedOptionNames.trim().endsWith(",")) {
											modifiedOptionNames = modifiedOptionNames.substring(0,modifiedOptionNames.length() - 1);
										}
									}
									oldOrderProduct.setSelectedOptions(modifiedOptionIds);
									oldOrderProduct.setSelectedOptionsPrices(modifiedOptionPrices);
									oldOrderProduct.setSelectedOptionNames(modifiedOptionNames);
									if (selectedOptionsSet != null) {
										oldOrderProduct.setSelectedOptionsSet(selectedOptionsSet);
									}
									if (oldOrderProduct.getId().toString().equalsIgnoreCase(oldProduct.getId().toString())) {
										oldProduct.setTotalPrice(newprice);
										oldProduct.setSelectedOptions(modifiedOptionIds);
										oldProduct.setSelectedOptionsPrices(modifiedOptionPrices);
										oldProduct.setSelectedOptionNames(modifiedOptionNames);
										if (selectedOptionsSet != null) {
											oldProduct.setSelectedOptionsSet(selectedOptionsSet);
										}
									}// else do nothing if above condition not true
								}
							}

							// Drops the unavailable option from the entry's own list of choices.
							List<ProductOption> tempOptions = oldOrderProduct.getProductOptions();
							if (tempOptions != null && tempOptions.size() > 0) {
								for (int m = 0; m < tempOptions.size(); m++) {
									ProductOption productTempOption = tempOptions.get(m);
									if (productTempOption != null
											&& productTempOption.getId() != null) {
										if (productTempOption.getId()
												.equalsIgnoreCase(optionId)) {
											tempOptions.remove(productTempOption);
										}
									} // else do nothing if condition not true
								}

								oldOrderProduct.setProductOptions(tempOptions);
								if (oldOrderProduct.equals(oldProduct)) {
									oldProduct.setProductOptions(tempOptions);
								} // else do nothing
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the server's VAT percentage and amount to the product, its summary entry and every
	 * basket entry with the same id. Nothing beyond the product itself changes when it is not in
	 * the summary.
	 */
	private void doVatChangesIssue(Product newProduct, Product oldProduct) {
		oldProduct.setVatPercentage(newProduct.getVatPercentage());
		oldProduct.setVatAmount(newProduct.getVatAmount());
		// The basket step also needs the product to be contained by Product.equals.
		if (coffee.getCurrentAreaUniqOrderList() != null
				&& coffee.getCurrentAreaUniqOrderList().contains(oldProduct)) {
			int index = coffee.getCurrentAreaUniqOrderList().indexOf(oldProduct);
			coffee.getCurrentAreaUniqOrderList().get(index)
					.setVatPercentage(newProduct.getVatPercentage());
			coffee.getCurrentAreaUniqOrderList().get(index).setVatAmount(newProduct.getVatAmount());
			if (coffee.getCurrentAreaOrderList() != null
					&& coffee.getCurrentAreaOrderList().contains(oldProduct)) {
				for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
					if (coffee.getCurrentAreaOrderList().get(i).getId().equalsIgnoreCase(oldProduct.getId())) {
						coffee.getCurrentAreaOrderList().get(i).setVatPercentage(newProduct.getVatPercentage());
						coffee.getCurrentAreaOrderList().get(i).setVatAmount(newProduct.getVatAmount());
					}
				}
			}
		}
	}

	// ////////Favorites////////
	private void addRemoveFavorites(final boolean isFavorite) {
		// Sends the add or remove request in the background, together with the options currently
		// checked. On success, the UI-thread step shows a message, flips the local flag, saves it
		// to SQLite with the same options, and redraws the star. On failure it shows the message
		// Coffee holds.
		loadingLayout.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isFavorite is the wanted new state, which onFavoriteClick passes as the inverse
				// of the current one.
				final boolean success = TorviDexServer.addRemoveFavorites(productId, getSelectedOptions(), isFavorite, coffee);
				if(getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						if (success) {
							if(isFavorite) {
								CommonUtil.showDialog(getString(R.string.yeah_succeeded), product.getName() + " " + getString(R.string.is_now_added_to_your_favorites), getString(R.string.okay_super_nice), null, getActivity());
							} else {
								CommonUtil.showDialog(getString(R.string.yeah_succeeded), product.getName() + " " + getString(R.string.is_now_removed_to_your_favorites), getString(R.string.okay_super_nice), null, getActivity());
							}
							// The flag is flipped only after the server agrees, so a failed call
							// leaves the star unchanged.
							product.setFavorite(!product.isFavorite());
							coffee.getMySQLiteHelper(getActivity()).setProductFavorite(product.getAreaId(), product.getId(), product.isFavorite(), getSelectedOptions());
							updateFavoriteStatus();
						} else {
							CommonUtil.showDialog(getActivity().getString(R.string.app_name), coffee.getMessage(), getString(R.string.ok), null, getActivity());
						}
					}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns the checked option ids joined by commas, or "" when none are checked. Each row's
	 * check box carries its option as tag. A row that throws is skipped.
	 */
	private String getSelectedOptions() {
		String selectedIds = "";
		for (int i = 0; i < lnrOptions.getChildCount(); i++) {
			try {
				CheckBox chkOption = (CheckBox) lnrOptions.getChildAt(i)
						.findViewById(R.id.checkMark);
				if (chkOption.isChecked()) {
					if (selectedIds.trim().equalsIgnoreCase("")) {
						selectedIds += ((ProductOption) chkOption.getTag())
								.getId();
					} else {
						selectedIds += "," + ((ProductOption) chkOption.getTag())
								.getId();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return selectedIds;
	}

	/**
	 * Same scan as getSelectedOptions, collecting names. The rows are walked in the same order, so
	 * the id, name and price lists line up by index, and the cart code relies on that when it
	 * splits them.
	 */
	private String getSelectedOptionsNames() {
		String selectedNames = "";
		for (int i = 0; i < lnrOptions.getChildCount(); i++) {
			try {
				CheckBox chkOption = (CheckBox) lnrOptions.getChildAt(i)
						.findViewById(R.id.checkMark);
				if (chkOption.isChecked()) {
					if (selectedNames.trim().equalsIgnoreCase("")) {
						selectedNames += ((ProductOption) chkOption.getTag())
								.getName();
					} else {
						selectedNames += ","
								+ ((ProductOption) chkOption.getTag()).getName();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return selectedNames;
	}
	
	/**
	 * Collects the raw option prices, without VAT, in the same row order as the ids.
	 */
	private String getSelectedOptionsPrices() {
		String selectedPrices = "";
		for (int i = 0; i < lnrOptions.getChildCount(); i++) {
			try {
				CheckBox chkOption = (CheckBox) lnrOptions.getChildAt(i)
						.findViewById(R.id.checkMark);
				if (chkOption.isChecked()) {
					if (selectedPrices.trim().equalsIgnoreCase("")) {
						selectedPrices += ((ProductOption) chkOption.getTag())
								.getPrice();
					} else {
						selectedPrices += ","
								+ ((ProductOption) chkOption.getTag()).getPrice();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return selectedPrices;
	}

	/**
	 * Collects the checked ids as a set. A duplicate id appears once.
	 */
	private Set<String> getSelectedOptionsSet() {
		Set<String> selectedIds = new HashSet<String>();
		for (int i = 0; i < lnrOptions.getChildCount(); i++) {
			try {
				CheckBox chkOption = (CheckBox) lnrOptions.getChildAt(i)
						.findViewById(R.id.checkMark);
				if (chkOption.isChecked()) {
					selectedIds.add(((ProductOption) chkOption.getTag()).getId());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return selectedIds;
	}

	// For Setting Price
	private void setNewPrice() {
		// Shows the base price plus the checked option prices, with VAT added, to two decimals
		// without a ".00" ending. Example: base 40, option 10, VAT 25 give 62.5, shown as "62.50".
		// Base 50 without VAT shows "50".
		float totalPrice = Float.parseFloat(product.getPrice());

		for (int i = 0; i < lnrOptions.getChildCount(); i++) {
			try {
				CheckBox chkOption = (CheckBox) lnrOptions.getChildAt(i).findViewById(R.id.checkMark);
				// Rows whose price fails to parse are printed and skipped.
				if (chkOption.isChecked()) {
					totalPrice += Float.parseFloat(((ProductOption) chkOption.getTag()).getPrice());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Calculate VAT on totalPrice
		String productTempVat = product.getVatPercentage();
		// An empty VAT string leaves the price without VAT.
		if (!TextUtils.isEmpty(productTempVat)) {
			float vat = Float.parseFloat(productTempVat);
			totalPrice += vat * totalPrice / 100;
		}

		// Locale.US keeps a dot as the decimal sign, which the ".00" check and the later parsing
		// expect.
		String displayPrice = String.format(Locale.US, "%.2f", totalPrice);
		// String.replace removes every occurrence, which is the trailing one for a two-decimal
		// number.
		if (displayPrice.endsWith(".00")) {
			displayPrice = displayPrice.replace(".00", "");
		}
		if (displayPrice.endsWith(".0")) {
			displayPrice = displayPrice.replace(".0", "");
		}

		txtPrice.setText(displayPrice + " "	+ getResources().getString(R.string.currency_symbol));
	}

	/**
	 * Shows a yellow star for a favourite and a grey one otherwise.
	 */
	private void updateFavoriteStatus() {
		if (product.isFavorite()) {
			imgfavorite.setImageResource(R.drawable.favorite_yellow);
		} else {
			imgfavorite.setImageResource(R.drawable.btn_favotites_gry);
		}
	}

	/**
	 * Turns the basket buttons off, with a faded image and no listeners, when no payment method
	 * fits or the product is expired, out of stock or not deliverable. Otherwise it restores them
	 * with this fragment as listener. It uses the same payment rule as infoClickListener.
	 */
	private void setAddToBasketStatus() {
		String userDepartmentPaymentMethodAllowed = coffee.getUserDepartmentPaymentMethodAllowed();
		boolean isDepartmentAllowed = true;
		if (("" + userDepartmentPaymentMethodAllowed).equalsIgnoreCase("No")) {
			isDepartmentAllowed = false;
		}
		String userCreditCardPaymentMethodAllowed = coffee.getUserCreditCardPaymentMethodAllowed();
		boolean isCreditCardAllowed = true;
		if (("" + userCreditCardPaymentMethodAllowed).equalsIgnoreCase("No")) {
			isCreditCardAllowed = false;
		}
		String productDepartmentPaymentMethodAllowed = ("" + product.getDepartmentPaymentAllowed());
		boolean isProductDepartmentPaymentAllowed = true;
		if (productDepartmentPaymentMethodAllowed.equalsIgnoreCase("No")) {
			isProductDepartmentPaymentAllowed = false;
		}
		String productCreditCardPaymentAllowed = ("" + product.getCreditCardPaymentAllowed());
		boolean isProductCreditCardPaymentAllowed = true;
		if (productCreditCardPaymentAllowed.equalsIgnoreCase("No")) {
			isProductCreditCardPaymentAllowed = false;
		}
		// Parsed without an emptiness check, unlike the other stock reads.
		final long stock = Long.parseLong(product.getStock());
		// Removing the listeners also blocks the long click, so the wheel cannot open for a
		// product that cannot be ordered.
		if ((!isProductCreditCardPaymentAllowed && !isProductDepartmentPaymentAllowed)
				|| (!isDepartmentAllowed && !isCreditCardAllowed)
				|| (isProductCreditCardPaymentAllowed != isCreditCardAllowed 
				&& isProductDepartmentPaymentAllowed != isDepartmentAllowed)) { // disable
			imgAddToBasketMain.setImageResource(R.drawable.add_to_basket_disable);
			imgAddToBasketMain.setAlpha(0.7f);
			imgAddToBasketTemp.setOnClickListener(null);
			imgAddToBasketMain.setOnClickListener(null);
			imgAddToBasketMain.setOnLongClickListener(null);
		} else {
			if (product.isExpired() || stock <= 0 || !product.isDeliverable()) {
				imgAddToBasketMain.setImageResource(R.drawable.add_to_basket_disable);
				imgAddToBasketMain.setAlpha(0.7f);
				imgAddToBasketTemp.setOnClickListener(null);
				imgAddToBasketMain.setOnClickListener(null);
				imgAddToBasketMain.setOnLongClickListener(null);
			} else {
				imgAddToBasketMain.setImageResource(R.drawable.add_to_basket);
				imgAddToBasketMain.setAlpha(1.0f);
				imgAddToBasketTemp.setOnClickListener(this);
				imgAddToBasketMain.setOnClickListener(this);
				imgAddToBasketMain.setOnLongClickListener(this);
			}
		}
	}

	/**
	 * Decides whether the info button shows, using the same inputs as infoClickListener. Only a
	 * normal, in-stock, deliverable product with no dates and no timed category hides it.
	 */
	private void setInfoStatus() {

		String userDepartmentPaymentMethodAllowed = coffee
				.getUserDepartmentPaymentMethodAllowed();
		boolean isDepartmentAllowed = true;
		if (("" + userDepartmentPaymentMethodAllowed)
				.equalsIgnoreCase("No")) {
			isDepartmentAllowed = false;
		}
		String userCreditCardPaymentMethodAllowed = coffee
				.getUserCreditCardPaymentMethodAllowed();
		boolean isCreditCardAllowed = true;
		if (("" + userCreditCardPaymentMethodAllowed)
				.equalsIgnoreCase("No")) {
			isCreditCardAllowed = false;
		}
		String productDepartmentPaymentMethodAllowed = ("" + product
				.getDepartmentPaymentAllowed());
		boolean isProductDepartmentPaymentAllowed = true;
		if (productDepartmentPaymentMethodAllowed
				.equalsIgnoreCase("No")) {
			isProductDepartmentPaymentAllowed = false;
		}
		String productCreditCardPaymentAllowed = ("" + product
				.getCreditCardPaymentAllowed());
		boolean isProductCreditCardPaymentAllowed = true;
		if (productCreditCardPaymentAllowed
				.equalsIgnoreCase("No")) {
			isProductCreditCardPaymentAllowed = false;
		}

		// An empty stock counts as 0, which keeps the info button visible.
		long stock = 0;
		if (!TextUtils.isEmpty(product.getStock())) {
			stock = Long.parseLong(product.getStock());
		}
		boolean isProductExpired = product.isExpired();
		boolean isProductDeliverable = product.isDeliverable();
		String expireDateOnly = product.getExpireDateOnly();
		String expireTimeOnly = product.getExpireTimeOnly();
		String expireDateString = product.getExpireDateString();
		String deliveryDateOnly = product.getDeliveryDate();
		String deliveryTimeOnly = product.getDeliveryTime();
		String deliveryDateString = product.getDeliveryDateString();
		
		int IS_CATEGORY_TIMED = 0;
		if (("" + product.getIsBreakfastCategoryType()).equalsIgnoreCase("Yes")
				|| ("" + product.getIsLunchCategoryType())
						.equalsIgnoreCase("Yes")
				|| ("" + product.getIsTakeAwayCategoryType())
						.equalsIgnoreCase("Yes")) {
			IS_CATEGORY_TIMED = 1; // set category time as 1 if category is
									// timed
		} else {
			IS_CATEGORY_TIMED = 0; // set category time as 0 if category is
									// normal category
		}
		// trimmed values
		if (expireDateOnly != null)
			expireDateOnly = expireDateOnly.trim();
		if (expireTimeOnly != null)
			expireTimeOnly = expireTimeOnly.trim();
		if (expireDateString != null)
			expireDateString = expireDateString.trim();
		else
			expireDateString = "";
		if (deliveryDateOnly != null)
			deliveryDateOnly = deliveryDateOnly.trim();
		else
			deliveryDateOnly = "";
		if (deliveryTimeOnly != null)
			deliveryTimeOnly = deliveryTimeOnly.trim();
		if (deliveryDateString != null)
			deliveryDateString = deliveryDateString.trim();
		else
			deliveryDateString = "";

		// show the info button unless the product can be ordered without restrictions
		if ((!isProductCreditCardPaymentAllowed && !isProductDepartmentPaymentAllowed)
				|| (!isDepartmentAllowed && !isCreditCardAllowed)
				|| (isProductCreditCardPaymentAllowed != isCreditCardAllowed && isProductDepartmentPaymentAllowed != isDepartmentAllowed)) {
			imgInfo.setVisibility(View.VISIBLE);
			imgInfo.setOnClickListener(infoClickListener);
		} else if (!isProductExpired && stock > 0 && isProductDeliverable
				&& deliveryDateString.equalsIgnoreCase("")
				&& expireDateString.equalsIgnoreCase("")
				&& IS_CATEGORY_TIMED == 0) {
			// normal category product
			imgInfo.setVisibility(View.GONE);
			// The only branch that sets the price visibility.
			txtPrice.setVisibility(View.VISIBLE);
		} else {
			imgInfo.setVisibility(View.VISIBLE);
			imgInfo.setOnClickListener(infoClickListener);
		}
	}

	/**
	 * Picks the basket that matches the fragment's area by index 0 to 4 and shows the cart with
	 * its size, or hides it. Any other index leaves the list null, so the cart is hidden.
	 */
	private void refreshCart() {
		List<Product> currentAreaCart = null;
		// The area comes from the bundle's areaId, not from the current area.
		switch (coffee.getCurrentAreaNumberById(areaId)) {
		case 0:
			currentAreaCart = coffee.getCartArea1();
			break;
		case 1:
			currentAreaCart = coffee.getCartArea2();
			break;
		case 2:
			currentAreaCart = coffee.getCartArea3();
			break;
		case 3:
			currentAreaCart = coffee.getCartArea4();
			break;
		case 4:
			currentAreaCart = coffee.getCartArea5();
			break;
		default:
			break;
		}
		// The activity must be a HomeActivity for the cart calls.
		if(getActivity() != null) {
			if (currentAreaCart != null && currentAreaCart.size() > 0 ) {
				((HomeActivity) getActivity()).showCart();
				((HomeActivity) getActivity()).setCartTotal(currentAreaCart.size() + "");
			} else {
				((HomeActivity) getActivity()).hideCart();
			}
		}
	}

	/**
	 * Records this fragment as the selected one, which updateUI checks before popping, then checks
	 * on the server whether the area is still open.
	 */
	public void onResume() {
		super.onResume();
		coffee.setSelectedFragment("ProductDetailFragment");
		checkForAreaStatus();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Clears the wheel mark when the fragment stops, but keeps orderCount.
	 */
	public void onStop() {
		super.onStop();
		resetCircularMenuText(wheelView, orderCount - 1, false);
	}
	
	/**
	 * Pairs with the registration in initialSetUp. Another onCreateView would register a fresh
	 * receiver.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		if(getActivity() != null && onCartClickReceiver != null) {
			getActivity().unregisterReceiver(onCartClickReceiver);
		}
	}

	/**
	 * Clears the selected name so that a late updateUI does not pop the back stack.
	 */
	public void onDestroy() {
		super.onDestroy();
		coffee.setSelectedFragment("");
	}

	/**
	 * Online only: asks the server for the area's status in the background. On the UI thread it
	 * saves the current product to SQLite and shows the area-unavailable dialog unless the status
	 * is "Active" or such a dialog is already open.
	 */
	private void checkForAreaStatus() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(getActivity() != null) {
					if (CommonUtil.isNetworkConnected(getActivity())) {
						// The empty string argument is passed through unchanged.
						final String statusAfterResume = TorviDexServer.getProductsResumeStatus(coffee, categoryId, areaId, "", getActivity());

						if(getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The product is saved only when it has an id.
									if (product != null
											&& product.getId() != null) {
										coffee.getMySQLiteHelper(getActivity()).updateProduct(product);
									}

									// The check on Coffee keeps repeated resumes from stacking
									// dialogs.
									if (!statusAfterResume.equalsIgnoreCase("Active")
											&& !coffee.isAreaInActiveDialogOpen()) {
										StaticUtils
												.showAreaUnAvailableDialog(getActivity());
									}
								}
							});
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Moves the count bubble from the basket button toward the top of the screen along a curve
	 * over one second, by animating the "buttonLoc" property. The ObjectAnimator finds
	 * setButtonLoc by that name through reflection, so the setter must keep its name and stay
	 * public.
	 */
	private void initializeAnimation() {
		AnimatorPath path = new AnimatorPath();

		int[] location = new int[2];
		imgAddToBasketMain.getLocationOnScreen(location);

		// The start is the button's on-screen position, and setButtonLoc applies each point as a
		// translation of the bubble.
		path.moveTo(location[0], location[1]);
		// Example: a button at (600, 1800) gives points (600, 1800), (300, 900) and an end at
		// (600, 25).
		path.curveTo(location[0], location[1], location[0] / 2,
				location[1] / 2, location[0], 25);

		// PathEvaluator interpolates between the path points that AnimatorPath collected.
		anim = ObjectAnimator.ofObject(this, "buttonLoc",
				new PathEvaluator(), path.getPoints().toArray());
		anim.setDuration(1000);

		drawTextCountPerfect();

		txtAnimationCount.setText(orderCount + "");
		txtAnimationCount.setVisibility(View.VISIBLE);
		anim.start();
		isAnimationOnGoing = true;

		// The listener is added after start(), and isAnimationOnGoing is set to true directly
		// above.
		anim.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator arg0) {
				isAnimationOnGoing = true;
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Only offline adds clear the bubble and show the cart here. Online adds leave
				// this to freezeStock's delayed step. The cart is refreshed only when no request
				// is pending.
				if (getActivity() != null && !CommonUtil.isNetworkConnected(getActivity())) {
					txtAnimationCount.setVisibility(View.GONE);
					((HomeActivity) getActivity()).showCart();
					if(loadingLayout.getVisibility() != View.VISIBLE) {
						refreshCart();
					}
				}
				isAnimationOnGoing = false;
			}

			@Override
			public void onAnimationCancel(Animator arg0) {}
		});
	}

	/**
	 * Sets the bubble's padding by screen width (below 1070 px or not) and by one or two digits.
	 * Counts of 100 and above keep the padding they already have.
	 */
	private void drawTextCountPerfect() {
		if (deviceWidth < 1070) {
			if (orderCount < 10) {
				txtAnimationCount.setPadding(10, 0, 10, 0);
			} else if (orderCount > 9 && orderCount < 100) {
				txtAnimationCount.setPadding(5, 3, 5, 3);
			}
		} else {
			if (orderCount < 10) {
				txtAnimationCount.setPadding(15, 0, 15, 0);
			} else if (orderCount > 9 && orderCount < 100) {
				txtAnimationCount.setPadding(6, 3, 6, 3);
			}
		}
	}

	/**
	 * Setter for the "buttonLoc" property animated by the ObjectAnimator;
	 * moves the animated count text to the given path point.
	 * 
	 * @param buttonLoc
	 */
	public void setButtonLoc(PathPoint buttonLoc) {
		// The path's coordinates become translations, offsets from the bubble's laid-out position.
		txtAnimationCount.setTranslationX(buttonLoc.mX);
		txtAnimationCount.setTranslationY(buttonLoc.mY);
	}

	/**
	 * The BaseFragment hook only reloads the product from the server.
	 */
	@Override
	public void update() {
		getDataFromServer();
	}

	/**
	 * Closes an open quantity overlay when the broadcast arrives. selectedOrderCount is set to 0
	 * before the zoom-out starts, so onAnimationEnd does not add to the basket.
	 */
	class OnCartClickEnterOrderFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Posted through the Handler made in initialSetUp, so the view work runs on that
			// Handler's thread.
			mhHandler.post(new Runnable() {
				@Override
				public void run() {
					// A closed overlay is left as it is.
					if (animatedFrame.getVisibility() == View.VISIBLE) {
						resetCircularMenuText(wheelView, orderCount - 1, false);
						orderCount = 1;
						selectedOrderCount = 0;
						animatedFrame.startAnimation(animZoomOut);
						animatedFrame.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	///////// Handling for product data initially and after every cart add-remove

	private void getDataFromServer() {
		// Online only: fetches the product, stamps it with the fragment's area and category name,
		// and saves it to SQLite. On the UI thread it applies the shift times and the basket
		// changes, then redraws. Offline the thread does nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (CommonUtil.isNetworkConnected(getActivity())) { // ONLINE: get data from server
					final Product fetchedProduct = TorviDexServer.getProduct(coffee, categoryId, areaId, productId, "", getActivity());
					// A detached fragment drops the result before the cache write.
					if (getActivity() == null) {
						return;
					}
					if (fetchedProduct != null) {
						if (areaId != null) {
							// The server copy is given the bundle's area and category name before
							// caching.
							fetchedProduct.setAreaId(areaId);
						}
						if (categoryName != null) {
							fetchedProduct.setCategoryName(categoryName);
						}
						coffee.getMySQLiteHelper(getActivity()).updateProduct(fetchedProduct);
					}
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// product may become null here, and updateUI then reads it from SQLite
							// again.
							product = fetchedProduct;
							if (product != null) {
								manageCategoryShiftTypesForCanteen();
								doProductChangesIfAny();
							}
							updateUI();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Stores the open and close times of each breakfast, lunch and take-away shift on Coffee,
	 * where infoClickListener reads them. Other shift types are ignored, and a later entry of the
	 * same type overwrites an earlier one.
	 */
	private void manageCategoryShiftTypesForCanteen() {
		if (product.getProductCategoryShifts() != null
				&& product.getProductCategoryShifts().size() > 0) {

			List<CategoryShiftType> list = product.getProductCategoryShifts();
			for (int i = 0; i < list.size(); i++) {
				CategoryShiftType categoryShiftType = list.get(i);

				// Shift types are compared without regard to case.
				if (categoryShiftType.getShiftType().equalsIgnoreCase(
						"Breakfast")) {
					coffee.setCategoryBreakfastOpeningTime(categoryShiftType
							.getShiftOpen());
					coffee.setCategoryBreakfastClosingTime(categoryShiftType
							.getShiftClose());
				} else if (categoryShiftType.getShiftType().equalsIgnoreCase(
						"Lunch")) {
					coffee.setCategoryLunchOpeningTime(categoryShiftType
							.getShiftOpen());
					coffee.setCategoryLunchClosingTime(categoryShiftType
							.getShiftClose());
				} else if (categoryShiftType.getShiftType().equalsIgnoreCase(
						"TakeAway")) {
					coffee.setCategoryTakeAwayOpeningTime(categoryShiftType
							.getShiftOpen());
					coffee.setCategoryTakeAwayClosingTime(categoryShiftType
							.getShiftClose());
				}
			}
		}
	}

	/**
	 * Sets the wheel size from stock, kept between 8 and 50 slots. Stock 3 gives 8 slots with
	 * slots 4 to 8 greyed, stock 20 gives 20, and stock 120 gives 50. An empty stock or a null
	 * product leaves the previous count.
	 */
	private void setItemCountFromAvailableProductStock(Product product) {
		if (product != null) {
			if (!TextUtils.isEmpty(product.getStock())) {
				long stock = Long.parseLong(product.getStock());

				// Zero or negative stock also gives 8 slots.
				if (stock <= 8) {
					ITEM_COUNT = 8;
				} else if (stock > 8 && stock <= 50) {
					ITEM_COUNT = (int) stock;
				} else if (stock > 50) {
					ITEM_COUNT = 50;
				}
			}
		}
	}

	/**
	 * Reads the product from SQLite and fills the screen. The view work is posted through
	 * runOnUiThread. When no product with an
	 * id is cached, the fragment leaves the back stack, but only while it is the selected
	 * fragment.
	 */
	private void updateUI() {
		// get data from sql lite
		product = coffee.getMySQLiteHelper(getActivity()).fetchProduct(productId);

		if(product != null && product.getId() != null){
			// Empty stock counts as 0. The stock also decides which wheel slots are enabled.
			availableStock = TextUtils.isEmpty(product.getStock()) ? 0 : Long.parseLong(product.getStock());
			// Starts empty, then holds the option ids saved on the cached product so their boxes
			// can be pre-checked.
			selectedOptionIds = new ArrayList<String>();

			// The bundle's values replace what the cache holds, so a null bundle id overwrites a
			// stored one.
			product.setAreaId(areaId);
			product.setCategoryId(categoryId);
			product.setId(productId);
			product.setCategoryName(categoryName);

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (product != null) {
								txtNoData.setVisibility(View.GONE);
								// The wheel is built once here, and later long clicks rebuild it.
								if (wheelView == null) {
									setUpCircularMenu(rootView);
								}
								// AQuery loads the cover at screen width with file caching
								// enabled.
								if (!product.getImageURL().equalsIgnoreCase("")) {
									AQuery aQuery = new AQuery(getActivity());
									ImageOptions options = new ImageOptions();
									options.fileCache = true;
									options.memCache = false;
									options.ratio = 1.0f;
									options.anchor = 0.0f;
									aQuery.id(imgCover).image(product.getImageURL(), false, true, Constants.SCREEN_WIDTH, 0, null, 0, 1.0f);
								}

								txtProductTitle.setText(product.getName());
								if(!TextUtils.isEmpty(product.getDescription().trim())) {
									rlDescription.setVisibility(View.VISIBLE);
									txtDesc.setText(product.getDescription().trim());
								} else {
									rlDescription.setVisibility(View.GONE);
								}

								// A single id without a comma goes into the list by itself.
								if (!TextUtils.isEmpty(product.getSelectedOptions())) {
									if (product.getSelectedOptions().contains(",")) {
										String[] array = product.getSelectedOptions().split(",");
										selectedOptionIds = Arrays.asList(array);
									} else {
										selectedOptionIds.add(product.getSelectedOptions().trim());
									}
								}

								if (getActivity() != null) {
									LayoutInflater inflater = getActivity().getLayoutInflater();
									lnrOptions.removeAllViews();
									// Old option rows are cleared first, so a redraw does not
									// duplicate them.
									if (product.getProductOptions().size() == 0) {
										relDropDown.setVisibility(View.GONE);
									} else {
										relDropDown.setVisibility(View.VISIBLE);
										for (int i = 0; i < product.getProductOptions().size(); i++) {
											ProductOption productOption = product.getProductOptions().get(i);
											// Inactive options get no row. The check after the
											// loop hides the header when no row was added.
											if(productOption.isActive()) {
												View view = inflater.inflate(R.layout.row_product_option, null);
								
												TextView txtTitle = (TextView) view.findViewById(R.id.txtTitleOption);
												txtTitle.setText(productOption.getNameWithCommaChange());
								
												// Each row shows the option price with the product's
												// VAT, in the same number format as setNewPrice.
												// Example: "8" with VAT 25 gives 10.00, shown as
												// "10".
												String vat = product.getVatPercentage();
												String tempPrice = productOption.getPrice();
												double price = 0f;
												if (!TextUtils.isEmpty(tempPrice)) {
													price = Double.parseDouble(tempPrice);
												}
								
												if (!TextUtils.isEmpty(vat)) {
													price += (price * Double.parseDouble(product.getVatPercentage())) / 100;
													tempPrice = String.format(Locale.US,"%.2f", price);
													if (tempPrice.endsWith(".00")) {
														tempPrice = tempPrice.replace(".00","");
													}
													if (tempPrice.endsWith(".0")) {
														tempPrice = tempPrice.replace(".0","");
													}
												}
								
												TextView txtPrice = (TextView) view.findViewById(R.id.txtPriceOption);
												txtPrice.setText(tempPrice
																		+ " "+ getResources().getString(R.string.currency_symbol));
								
												CheckBox chkOption = (CheckBox) view
														.findViewById(R.id.checkMark);
												chkOption.setTag(productOption);
												// The listener is set before the box is pre-checked,
												// so a pre-check also reprices.
												chkOption
														.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
															@Override
															public void onCheckedChanged(
																	CompoundButton buttonView,
																	boolean isChecked) {
																setNewPrice();
															}
														});
												
												// Ids match by exact equality here, not ignoring
												// case.
												if(selectedOptionIds.contains(productOption.getId())){
													chkOption.setChecked(true);
												}
												
												// Through the row's tag, a tap anywhere on the row
												// toggles its box.
												view.setTag(chkOption);
								
												lnrOptions.addView(view);
								
												// Each toggle fires the box listener, which calls
												// setNewPrice.
												view.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														CheckBox chkTemp = (CheckBox) v
																.getTag();
														if (chkTemp.isChecked()) {
															chkTemp.setChecked(false);
														} else {
															chkTemp.setChecked(true);
														}
													}
												});
											}
										}
										
										// Needed because every option may have been skipped as
										// inactive.
										if(lnrOptions != null && lnrOptions.getChildCount()>0){
											relDropDown.setVisibility(View.VISIBLE);
										}else{
											relDropDown.setVisibility(View.GONE);
										}
									}
								}

								// Runs after the boxes are set, so the shown price includes the
								// pre-checked options.
								setNewPrice();

								setInfoStatus();

								updateFavoriteStatus();

								setAddToBasketStatus();

							} else {
								// Product not found
								txtNoData.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Pops only while this fragment is the selected one, so a screen that is
						// not in front is not popped.
						if(coffee.getSelectedFragment().equalsIgnoreCase(ProductDetailFragment.TAG)) {
							getActivity().getSupportFragmentManager().popBackStackImmediate();
						}
					}
				});
			}
		}
	}

	/**
	 * When fragment animations are turned off, a zero-length empty animation replaces the
	 * transition.
	 */
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// no animation when fragment animations are disabled
		if (FragmentUtils.sDisableFragmentAnimations) {
			Animation a = new Animation() {
			};
			a.setDuration(0);
			return a;
		}

		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	/**
	 * A long click on the basket button opens the quantity wheel in a zoom-in overlay. It always
	 * returns true, so the long click is consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.imgAddToBasketMain:

			// For Employee Lunch Ticket, no need to choose count
			if(product == null || !("Employee Lunch  Ticket".replaceAll(" ", "")).equalsIgnoreCase(product.getName().toString().trim().replaceAll(" ", ""))){
				// The wheel is reset to position 0 and rebuilt, so it shows the current stock.
				animatedFrame.setVisibility(View.VISIBLE);
				wheelView.setPosition(0);
				wheelView.invalidate();
				// The rebuild runs even when product is null, because the check above lets that
				// case through.
				setUpCircularMenu(rootView);
				
				animatedFrame.startAnimation(animZoomIn);
			}

			break;
		}
		return true;
	}

	/**
	 * Only the zoom-out after a tapped slot triggers an add. The zoom-in's end, and a close
	 * without a choice, do nothing.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == animZoomOut
				&& selectedOrderCount > 0) {
			freezeCurrentAreaSavedOfflineStock(true);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
	
	/**
	 * Shows a dialog that cannot be cancelled. OK sets the quantity to the whole remaining stock
	 * and retries the add. "Try again" clears the selection.
	 */
	public void showFreezeAlertDialog(String message, final View v, final Context context) {
		final Dialog alertDialog = new Dialog(context,
				R.style.AlertDialogCustom);
		// The user must pick one of the two buttons.
		alertDialog.setCancelable(false);
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setContentView(R.layout.layout_alert);

		final TextView txtTitle = (TextView) alertDialog
				.findViewById(R.id.txtTitle);
		final TextView txtMessage = (TextView) alertDialog
				.findViewById(R.id.txtMessage);

		alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = alertDialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		txtMessage.setText(message);

		final TextView btnOK = (TextView) alertDialog.findViewById(R.id.btnOK);
		btnOK.setText(getString(R.string.ok));
		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				// The stock is parsed as an int here, and the quantity becomes the whole stock.
				orderCount = Integer.parseInt(product.getStock());
				selectedOrderCount = orderCount;
				freezeCurrentAreaSavedOfflineStock(true);
			}
		});

		final TextView btnCancel = (TextView) alertDialog.findViewById(R.id.btnCancel);
		// The cancel button's label is set here directly, not from a string resource.
		btnCancel.setText("Try again");
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel mark is cleared only when a slot above 1 was chosen.
				if (orderCount > 1) {
					resetCircularMenuText(wheelView, orderCount - 1, false);
				}
				orderCount = 1;
				selectedOrderCount = 0;
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}
	
	
	/**
	 * Adds the pre-VAT price of the offline units: for each entry, (base + selected option prices)
	 * times offlineCartCount when that count is positive, else once. Example: A with base 40,
	 * option "5" and 2 offline units gives 90, and B with base 20 and count 0 gives 20, so the
	 * result is "110.00".
	 */
	private String getTotalForOfflineUniqProductsWithoutVat(
			List<Product> currentAreaOrderUniqList) {
		float totalPrice = 0;

		if (currentAreaOrderUniqList != null
				&& currentAreaOrderUniqList.size() > 0) {
			for (int i = 0; i < currentAreaOrderUniqList.size(); i++) {
				Product product = currentAreaOrderUniqList.get(i);
				float price = Float.parseFloat(product.getPrice());
				// An empty option price string adds nothing.
				if (!product.getSelectedOptionsPrices()
						.equalsIgnoreCase("")) {
					String[] optionPrices = product.getSelectedOptionsPrices().split(",");
					for (int j = 0; j < optionPrices.length; j++) {
						price += Float.parseFloat(optionPrices[j]);
					}
				}
				// A count of 0 or below counts the entry's price once.
				if (product.getOfflineCartCount() > 0) {
					price *= product.getOfflineCartCount();
				}
				totalPrice += price;
			}
		}

		// Locale.US gives two decimals with a dot, whatever the device locale.
		String displayPrice = String.format(Locale.US, "%.02f", totalPrice);
		return displayPrice;
	}

}
