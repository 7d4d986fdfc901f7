/*
 * Shows the favorite products returned by the database helper's fetchFavorites or by
 * TorviDexServer.getFavorites in a list. Both loads run on a worker thread and post the result to
 * the UI thread, where setUpUI shows either the list or a no-data message. Before binding,
 * doProductChangesIfAny copies each favorite's latest price, name, VAT, limits, flags and option
 * data onto matching entries of the application's current-area order list. The Coffee application
 * object is shared state: it supplies areas, the order list and the database helper, and records
 * the front fragment between onResume and onPause. Tapping a row opens ProductDetailFragment on
 * top of the list.
 */
package com.torvidex;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvidex.adapters.FavoriteAdapter;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is itself the listener for the menu icon and for list rows, so setClickEvents
 * registers this instance directly on both views.
 */
public class FavoriteFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    /**
     * Created on the first non-empty result and afterwards only refilled through setData, so the
     * list keeps one adapter across reloads.
     */
    private FavoriteAdapter adapter;
    /**
     * Loading overlay that setUpUI hides on a non-empty result, or once
     * HomeActivity.isLoadingComplete is set.
     */
    private View loadingLayout;
    private TextView textNodata;
    /**
     * Last loaded favorites, replaced on the UI thread by whichever load finishes. onItemClick
     * reads it by row position, so it has to match what the adapter shows.
     */
    private List<Product> products;
    /**
     * Application object cast in initialSetUp; loads, lifecycle callbacks and the order-list sync
     * all read through it, so it must be set before any of them run.
     */
    private Coffee coffee;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // An exception while wiring views is printed and the inflated view is still returned, so
        // the screen may come up only partly set up instead of crashing.
        try {
            initComponent(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Order matters: setReferences must fill the view fields before setClickEvents registers on
     * listView and before setValues hides textNodata and starts the first database load.
     */
    private void initComponent(View view) {
        initialSetUp();
        setReferences(view);
        setClickEvents(view);
        setValues();
    }

    /**
     * The host must be a HomeActivity or the cast that hides the cart throws; the application is
     * then cached as Coffee for every later call.
     */
    private void initialSetUp() {
        ((HomeActivity) getActivity()).hideCart();
        coffee = (Coffee) getActivity().getApplication();
    }

    private void setReferences(View view) {
        textNodata = (TextView) view.findViewById(R.id.txtNoData);
        listView = (ListView) view.findViewById(R.id.listView1);
        loadingLayout = view.findViewById(R.id.loadingLayout);
    }

    private void setClickEvents(View view) {
        view.findViewById(R.id.imgMenu).setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * The no-data text starts hidden so it appears only after a load returns nothing; the loading
     * layout stays as inflated until setUpUI decides.
     */
    private void setValues() {
        textNodata.setVisibility(View.GONE);
        getDataFromDB();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenu:
                ((HomeActivity) getActivity()).getSlidingMenu().showMenu();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set only while the fragment is resumed; onPause clears it back to an empty string.
        coffee.setSelectedFragment("Favorite");
    }

    /**
     * Runs on the UI thread after a load. A non-empty list shows the list, hides the no-data text
     * and loading layout, syncs the order list and binds the adapter. A null or empty list hides
     * the list and shows the no-data text. Any exception, including one thrown during the sync, is
     * printed and leaves the views as they were at that point.
     */
    private void setUpUI() {
        try {
            if (products != null && products.size() > 0) {
                listView.setVisibility(View.VISIBLE);
                textNodata.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);

                // Runs before binding so the order list carries the freshly loaded values; it
                // changes order entries, not the favorites being shown.
                doProductChangesIfAny(products);

                if (adapter == null) {
                    adapter = new FavoriteAdapter(this,
                                                  products, true, coffee);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setData(products);
                }
            } else {
                listView.setVisibility(View.GONE);
                textNodata.setVisibility(View.VISIBLE);
            }
            // In the empty case this is the only place the loading layout is hidden, so it stays
            // visible until HomeActivity reports loading complete.
            if (HomeActivity.isLoadingComplete) {
                loadingLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries favorites for the application's areas on a worker thread. If the fragment is
     * detached or no areas are set, nothing is posted and the screen keeps its current state.
     */
    private void getDataFromDB() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (getActivity() != null && coffee.getAreas() != null) {
                    final List<Product> result = coffee.getMySQLiteHelper(getActivity())
                            .fetchFavorites(coffee.getAreas());

                    // Checked again because the fragment can detach while the query runs. products
                    // is assigned on the UI thread, so it only changes on the thread where setUpUI
                    // and onItemClick read it.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                products = result;
                                setUpUI();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Uses the server when a network is connected and the database otherwise. If the server call
     * throws, the exception is printed and nothing is posted, so the list keeps its previous
     * contents and the database is not tried.
     */
    public void getDataFromServer() {
        if (getActivity() != null && CommonUtil.isNetworkConnected(getActivity())) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        final List<Product> result = TorviDexServer.getFavorites(coffee, getActivity());
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    products = result;
                                    setUpUI();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            getDataFromDB();
        }
    }

    /**
     * If products is null or empty, the bundle stays empty and ProductDetailFragment is still
     * opened. The detail is added over R.id.container rather than replacing it, so this fragment
     * stays underneath. The back stack entry named after this class lets Back remove the detail
     * with the reverse animations.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        if (products != null && products.size() > 0) {
            args.putString("areaId", products.get(position).getAreaId());
            args.putString("categoryId", products.get(position).getCategoryId());
            args.putString("categoryName", products.get(position).getCategoryName());
            args.putString("productId", products.get(position).getId());
        }
        fragment.setArguments(args);
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                                     R.anim.enter_from_left, R.anim.exit_to_right)
                .addToBackStack(FavoriteFragment.class.getSimpleName()).add(R.id.container, fragment)
                .commit();
    }

    /**
     * Refresh hook from the base class; it goes through the server path, which falls back to the
     * database when offline.
     */
    @Override
    public void update() {
        getDataFromServer();
    }

    @Override
    public void onPause() {
        super.onPause();
        coffee.setSelectedFragment("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * For every order-list entry and every favorite with the same id (case ignored), copies price,
     * name, VAT, per-day limits and flags. Then, for each option of the favorite, it rewrites the
     * entry's comma-separated selected ids, prices and names, stores each selected option through
     * updateOptionData, recomputes the total price and updates matching option objects. Order
     * entries are cast to Product. A non-numeric price string throws NumberFormatException, which
     * ends the sync inside setUpUI's catch.
     */
    private void doProductChangesIfAny(List<Product> products) {
        if (coffee.getCurrentAreaOrderList() != null) {
            for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
                if (products != null && products.size() > 0) {
                    for (int j = 0; j < products.size(); j++) {
                        Product product = products.get(j);
                        if (product != null) {
                            Product existedProduct = (Product) coffee.getCurrentAreaOrderList().get(i);
                            if (existedProduct.getId().equalsIgnoreCase(product.getId())) {
                                existedProduct.setPrice(product.getPrice());
                                existedProduct.setName(product.getName());
                                existedProduct.setVatPercentage(product.getVatPercentage());
                                // Null or empty limits from the favorite are stored as "0" rather
                                // than copied as they are.
                                existedProduct
                                        .setFreezedProductsPerDay(TextUtils.isEmpty(product
                                                .getFreezedProductsPerDay()) ? "0" : product
                                                .getFreezedProductsPerDay());
                                existedProduct
                                        .setMaxProductsPerDay(TextUtils.isEmpty(product
                                                .getMaxProductsPerDay()) ? "0" : product
                                                .getMaxProductsPerDay());
                                existedProduct.setDeliverable(product.isDeliverable());
                                existedProduct.setExpired(product.isExpired());

                                // Options are reprocessed only when the favorite has any;
                                // otherwise the entry keeps its old selected-option strings and
                                // total price.
                                List<ProductOption> options = product.getProductOptions();
                                if (options != null && options.size() > 0) {
                                    for (int k = 0; k < options.size(); k++) {
                                        ProductOption option = options.get(k);
                                        // Reset for each option k, and the three selected strings
                                        // are reread from the entry, so each option pass starts
                                        // from what the previous pass wrote back.
                                        Double optionPrice = 0.0;
                                        String selectedOptions = existedProduct
                                                .getSelectedOptions();
                                        String selectedOptionsPrices = existedProduct
                                                .getSelectedOptionsPrices();
                                        String selectedOptionsNames = existedProduct
                                                .getSelectedOptionNames();
                                        // With no selected options, nothing is rebuilt here and
                                        // only the option-object update further down runs.
                                        if (!TextUtils.isEmpty(selectedOptions)) {
                                            String[] optionIDs = selectedOptions.split(",");
                                            String[] optionPricesArray = null;
                                            String[] optionNamesArray = null;
                                            if (selectedOptionsPrices != null) {
                                                optionPricesArray = selectedOptionsPrices
                                                        .split(",");
                                            }
                                            if (selectedOptionsNames != null) {
                                                optionNamesArray = selectedOptionsNames.split(",");
                                            }
                                            HashSet<String> selectedOptionsSet = (HashSet<String>) existedProduct
                                                    .getSelectedOptionsSet();
                                            if (optionIDs != null && optionIDs.length > 0) {
                                                // The three strings are rebuilt slot by slot from
                                                // parallel comma lists, where slot m of ids, prices
                                                // and names describes one selected option. Example:
                                                // ids "a,b", prices "1.0,2.0" and names "X,Y", with
                                                // favorite option b priced "2.5" and named "Z",
                                                // become "a,b", "1.0,2.5" and "X,Z".
                                                String newselectedOptions = "";
                                                String newselectedOptionsPrices = "";
                                                String newselectedOptionsNames = "";
                                                for (int m = 0; m < optionIDs.length; m++) {
                                                    String existedOptionId = "";
                                                    String existedOptionPrice = "";
                                                    String exitedOptionName = "";

                                                    if (optionIDs[m] != null) {
                                                        existedOptionId = optionIDs[m];
                                                        newselectedOptions = newselectedOptions
                                                                + optionIDs[m] + ",";
                                                        if (selectedOptionsSet != null
                                                                && !selectedOptionsSet
                                                                        .contains(optionIDs[m])) {
                                                            selectedOptionsSet.remove(optionIDs[m]);
                                                        }
                                                    }
                                                    // Slots past the end of the price list add no price
                                                    // and leave existedOptionPrice empty. A slot's price
                                                    // is replaced only when its id matches the current
                                                    // favorite option's id.
                                                    if (optionPricesArray != null
                                                            && m < optionPricesArray.length) {
                                                        if (option.getId().equalsIgnoreCase(
                                                                existedOptionId)) {
                                                            optionPricesArray[m] = option
                                                                    .getPrice();
                                                        }
                                                        // Every non-empty price in the list is summed, not
                                                        // just the replaced one; in the example above
                                                        // optionPrice becomes 1.0 + 2.5 = 3.5.
                                                        existedOptionPrice = optionPricesArray[m];
                                                        if (!TextUtils
                                                                .isEmpty(existedOptionPrice)) {
                                                            optionPrice += Double
                                                                    .parseDouble(existedOptionPrice);
                                                        }
                                                        newselectedOptionsPrices = newselectedOptionsPrices
                                                                + optionPricesArray[m] + ",";
                                                    }
                                                    if (optionNamesArray != null
                                                            && m < optionNamesArray.length) {
                                                        if (option.getId().equalsIgnoreCase(
                                                                existedOptionId)) {
                                                            optionNamesArray[m] = option.getName();
                                                        }
                                                        exitedOptionName = optionNamesArray[m];
                                                        newselectedOptionsNames = newselectedOptionsNames
                                                                + optionNamesArray[m] + ",";
                                                    }
                                                    if (existedOptionId != null
                                                            && existedOptionPrice != null
                                                            && exitedOptionName != null) {
                                                        // Runs for every selected slot on every option pass.
                                                        // It writes the id with its current price and name
                                                        // (empty strings when those lists are shorter) and
                                                        // the status "Active".
                                                        coffee.getMySQLiteHelper(getActivity())
                                                                .updateOptionData(existedOptionId,
                                                                                  existedOptionPrice,
                                                                                  exitedOptionName,
                                                                                  "Active");
                                                    }
                                                }

                                                // Each append left a trailing comma, so "a,b,"
                                                // becomes "a,b"; an empty result is left empty.
                                                if (newselectedOptions != null
                                                        && newselectedOptions.trim().endsWith(",")) {
                                                    newselectedOptions = newselectedOptions
                                                            .substring(0, newselectedOptions
                                                                    .length() - 1);
                                                }
                                                if (newselectedOptionsPrices != null
                                                        && newselectedOptionsPrices.trim()
                                                                .endsWith(",")) {
                                                    newselectedOptionsPrices = newselectedOptionsPrices
                                                            .substring(0, newselectedOptionsPrices
                                                                    .length() - 1);
                                                }
                                                if (newselectedOptionsNames != null
                                                        && newselectedOptionsNames.trim()
                                                                .endsWith(",")) {
                                                    newselectedOptionsNames = newselectedOptionsNames
                                                            .substring(0, newselectedOptionsNames
                                                                    .length() - 1);
                                                }
                                                existedProduct
                                                        .setSelectedOptions(newselectedOptions);
                                                existedProduct
                                                        .setSelectedOptionsPrices(newselectedOptionsPrices);
                                                existedProduct
                                                        .setSelectedOptionNames(newselectedOptionsNames);
                                                if (selectedOptionsSet != null) {
                                                    existedProduct
                                                            .setSelectedOptionsSet(selectedOptionsSet);
                                                }
                                                // Adds the entry's base price, just copied from the
                                                // favorite, and then VAT on the combined sum.
                                                // Example: options 3.5, base 4.0 and VAT 10 give 7.5
                                                // + 0.75 = 8.25, stored as "8.25". Locale.US keeps
                                                // the decimal point whatever the device locale.
                                                optionPrice += Double.parseDouble(existedProduct
                                                        .getPrice());
                                                if (!TextUtils
                                                        .isEmpty(product.getVatPercentage())) {
                                                    double vatPercentage = Double
                                                            .parseDouble(product
                                                                    .getVatPercentage());
                                                    double vat = optionPrice * vatPercentage / 100;
                                                    optionPrice += vat;
                                                }
                                                existedProduct.setTotalPrice(String.format(
                                                                                           Locale.US,
                                                                                           "%.2f",
                                                                                           optionPrice));
                                            }
                                        }

                                        // Separately from the selected strings, any option object
                                        // on the entry with the same id takes the favorite
                                        // option's name and price; null options and null ids are
                                        // skipped.
                                        List<ProductOption> existedOptions = existedProduct
                                                .getProductOptions();
                                        if (existedOptions != null && existedOptions.size() > 0) {
                                            for (int a = 0; a < existedOptions.size(); a++) {
                                                ProductOption existedOption = existedOptions.get(a);
                                                if (existedOption != null
                                                        && existedOption.getId() != null
                                                        && existedOption.getId().equalsIgnoreCase(
                                                                                                  option.getId())) {
                                                    existedOption.setName(option.getName());
                                                    existedOption.setPrice(option.getPrice());
                                                }
                                            }
                                            existedProduct.setProductOptions(existedOptions);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
