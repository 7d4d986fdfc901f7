/*
 * Shows products as list rows with an image, option names and a price that includes option prices
 * and VAT, and lets the user put a product into the current area's cart. getView works out the
 * price and whether the add button is active from payment flags, stock, expiry and deliverability.
 * A click reaches addToBasket, which deep-copies the product. With a network connection the copy
 * goes to freezeStock, which calls TorviDexServer on a worker thread; back on the UI thread it
 * either adds the copy to the cart and opens OrderFragment, or runs an issue helper that patches
 * the cart lists held in coffee. Without a connection the copy is added offline and the product's
 * stock is lowered locally.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.torvidex.FavoriteFragment;
import com.torvidex.HomeActivity;
import com.torvidex.OrderFragment;
import com.torvidex.R;
import com.hb.coffee.customviews.RoundedImageView;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.Coffee;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * This adapter class for list view.
 */
public class FavoriteAdapter extends BaseAdapter {

    /**
     * Fetched again from the activity's system service each time getView has to inflate a new row.
     */
    LayoutInflater inflater;
    /**
     * Backing list read by getCount, getItem and getItemId. The list is held by reference, so the
     * caller's changes show after notifyDataSetChanged.
     */
    List<Product> products;
    /**
     * The hosting fragment, not an Android Context. The adapter reaches the activity, resources,
     * strings and getDataFromServer through it, and most work stops when getActivity() returns
     * null.
     */
    FavoriteFragment context;
    /**
     * Image loader bound to the activity at construction; getView uses it to load each row's
     * product image with the shared options.
     */
    AQuery aQuery;
    /**
     * When false, every row hides the add button, so the click listener and addToBasket are never
     * reached from this list.
     */
    boolean showAddToBasket;
    /**
     * Shared state holder. User payment settings, the current area's cart lists, the user id, the
     * success flag read after the server call and the SQLite helper all come from it.
     */
    Coffee coffee;
    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        RoundedImageView imgProduct;
        TextView txtProductName;
        TextView txtOptions;
        TextView txtTotalPrice;
        ImageView imgAdd;
        ImageView imgProductBG;
    }
    /**
     * Image settings shared by every row and set once in the constructor.
     */
    ImageOptions options;
    /**
     * getActivity() must be non-null here because AQuery is built from it. Images are cached on
     * disk but not in memory, shown at ratio 1 and requested with a target width of 200.
     */
    public FavoriteAdapter(FavoriteFragment context, List<Product> orderList,boolean showAddToBasket,Coffee coffee) {
        this.context = context;
        this.products = orderList;
        aQuery = new AQuery(context
                .getActivity());
        this.showAddToBasket = showAddToBasket;
         options = new ImageOptions();
        options.fileCache = true;
        options.memCache = false;
        options.ratio = 1;
        options.anchor = 1.0f;
        options.targetWidth = 200;
        this.coffee = coffee;
    }

    /**
     * Swaps in a new list and redraws. getView reads products through getItem, so the next layout
     * pass uses the new list.
     */
    public void setData(List<Product> orderList) {
        this.products = orderList;
        notifyDataSetChanged();

    }

    /**
     * Binds one row. New rows are inflated from row_favorite and get a ViewHolder; recycled rows
     * reuse the holder in their tag. Binding happens only while the fragment is attached. The
     * method also writes back to the product: the selected option prices and the formatted total
     * price are stored on it, and doPriceIssue later reads that stored total from the cart copy.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (context.getActivity() != null) {
            if (convertView == null) {
                inflater = (LayoutInflater) context.getActivity().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the root layout attributes of row_favorite are
                // not applied from a parent at inflation time.
                convertView = inflater.inflate(R.layout.row_favorite, null);

                holder = new ViewHolder();
                holder.txtProductName = (TextView) convertView
                        .findViewById(R.id.txtProductName);
                holder.txtOptions = (TextView) convertView
                        .findViewById(R.id.txtOptions);
                holder.txtTotalPrice = (TextView) convertView
                        .findViewById(R.id.txtTotalPrice);
                holder.imgAdd = (ImageView) convertView.findViewById(R.id.imgAdd);

                holder.imgProduct = (RoundedImageView)convertView.findViewById(R.id.imgProduct);
                holder.imgProductBG = (ImageView)convertView.findViewById(R.id.imgProductBG);

                // Storing the holder as the tag lets the else branch recover it from a recycled
                // row.
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // getItem indexes products directly; ListView asks only for positions below
            // getCount().
            Product product = (Product) getItem(position);
            if (product != null) {
                holder.txtProductName.setText(product.getName());
                // Selected options are a comma-separated id string. Each id is looked up in the
                // product's option list to build the display string of names.
                String selectedOptions = product.getSelectedOptions();

                String selectedOptionsNames = "";
                if (!TextUtils.isEmpty(selectedOptions))
                {
                    // Example: selection "3,9" with options 3 and 9 present gives the two names
                    // joined by a comma. An id with no matching option adds nothing.
                    String selectedOptionsIds[] = selectedOptions.split(",");
                    if (selectedOptionsIds != null &&
                            selectedOptionsIds.length > 0)
                    {

                        for (int i=0; i<selectedOptionsIds.length; i++)
                        {
                            String selectedOption = selectedOptionsIds[i];
                            // The option list is read again on every access. A null or empty list
                            // leaves the names string empty, so the row shows an empty text
                            // instead of "-".
                            if (product.getProductOptions() != null &&
                                    !product.getProductOptions().isEmpty())
                            {
                                for (int j=0; j<product.getProductOptions().size(); j++)
                                {
                                    ProductOption productOption =
                                            product.getProductOptions().get(j);
                                    // Ids compare case-insensitively, and the inner loop stops at
                                    // the first match, so each selected id contributes at most one
                                    // name.
                                    if (selectedOption.equalsIgnoreCase(productOption.getId()))
                                    {
                                        if (productOption != null)
                                            selectedOptionsNames += productOption.getNameWithCommaChange() + ",";
                                        break;
                                    }
                                }
                            }
                        }

                        // Each name was appended with a trailing comma, and the last one is cut
                        // off here. If no id matched, the string is empty and nothing is cut.
                        if (selectedOptionsNames.trim().endsWith(","))
                            selectedOptionsNames =
                                    selectedOptionsNames.substring(
                                            0, selectedOptionsNames.length() - 1);
                    }
                }
                // "-" marks a product with no selection at all. The test is on the raw id string,
                // not on the names found.
                if (TextUtils.isEmpty(selectedOptions))
                    holder.txtOptions.setText("-");
                else
                    holder.txtOptions.setText(selectedOptionsNames);

                // The base price must parse as a float; otherwise Float.parseFloat throws and the
                // row does not bind.
                float updateTotalPrice = Float.parseFloat(product.getPrice());
                // Recomputed on every bind, so the stored option prices follow the product's
                // current option list. It uses the comma format that the issue helpers later split
                // by position.
                product.setSelectedOptionsPrices(getSelectedOptionsPrices(product));
                // getSelectedOptionsPrices returns "" rather than null when nothing matches, so
                // this compare only skips the no-option case.
                if (!product.getSelectedOptionsPrices().equalsIgnoreCase(""))
                {
                    String selectedOptionsPrices =
                            product.getSelectedOptionsPrices();
                    if (!TextUtils.isEmpty(selectedOptionsPrices))
                    {
                        String selectedOptionsPricesArray[] =
                                selectedOptionsPrices.split(",");
                        if (selectedOptionsPricesArray != null &&
                                selectedOptionsPricesArray.length > 0)
                        {
                            // Each option price is added to the base as a float, and each entry
                            // must parse. Example: price "40" with option prices "5,12" gives 57.
                            for (int i=0; i<selectedOptionsPricesArray.length; i++)
                                updateTotalPrice += Float.parseFloat(selectedOptionsPricesArray[i]);
                        }
                    }
                }
                if (!TextUtils.isEmpty(product.getVatPercentage()))
                {
                    double tempRate = Double.parseDouble(product.getVatPercentage());
                    double moneyRate = (double)updateTotalPrice;
                    // VAT is added as a percentage of the running total, including option prices.
                    // Example: 57 with VAT "25" becomes 57 + 57*25/100 = 71.25.
                    moneyRate = moneyRate + (((double)moneyRate*tempRate)/100);
                    updateTotalPrice = (float)moneyRate;
                }
                // Locale.US keeps a point as the decimal separator. The ".00" strip below and
                // later Double.parseDouble calls on the stored total depend on that.
                holder.txtTotalPrice.setText(String.format(Locale.US,"%.2f",updateTotalPrice) + " "+
                        context.getResources().getString(R.string.currency_symbol));
                // Drops a zero fraction. "71.25" plus the symbol stays as it is, and "40.00" plus
                // the symbol becomes "40" plus the symbol.
                holder.txtTotalPrice.setText(holder.txtTotalPrice.getText().toString().replace(".00", ""));
                // The product's total price is the displayed text with the space and currency
                // symbol removed, for example "71.25" or "40". doPriceIssue later parses this
                // stored value.
                product.setTotalPrice(holder.txtTotalPrice.getText().toString().replace(" "+
                        context.getResources().getString(R.string.currency_symbol), ""));
                Drawable shape = context.getResources().getDrawable(R.drawable.rounded_image_box);

                // The rounded image takes the background view's layout params, so both views
                // follow the same size rules.
                holder.imgProduct.setLayoutParams(holder.imgProductBG
                        .getLayoutParams());

                // Loads the product's image URL into the row's image view with the shared options.
                aQuery.id(holder.imgProduct)

                        .image(product.getImageURL(), options);

                // The add button logic runs only when the list was built with showAddToBasket;
                // otherwise the button is removed from the layout.
                if (showAddToBasket) {

                    boolean showAddButton = true;
                    // Payment flags are compared with "No" after string concatenation. A null
                    // becomes "null" and counts as allowed, so only a value equal to "No" in any
                    // letter case disallows.
                    boolean isDepartmentPaymentAllowedForUser = !(coffee
                            .getUserDepartmentPaymentMethodAllowed() +"")
                            .equalsIgnoreCase("No");
                    boolean isCreditCardPaymentAllowedForUser = !(coffee
                            .getUserCreditCardPaymentMethodAllowed() +"")
                            .equalsIgnoreCase("No");

                    // The product's own flags follow the same rule.
                    boolean isDepartmentPaymentAllowedForProduct = !(product
                            .getDepartmentPaymentAllowed() +"")
                            .equalsIgnoreCase("No");
                    boolean isCreditCardPaymentAllowedForProduct = !(product
                            .getCreditCardPaymentAllowed() +"")
                            .equalsIgnoreCase("No");

                    // Made visible before the enable checks. The disabled states below dim the
                    // button rather than hide it.
                    holder.imgAdd.setVisibility(View.VISIBLE);
                    // An empty stock counts as 0; any other value must be a whole number or
                    // Long.parseLong throws.
                    long stock = TextUtils.isEmpty(product.getStock()) ? 0 : Long.parseLong(product.getStock());

                    // The product travels with the button, so the one shared click listener knows
                    // which row was tapped.
                    holder.imgAdd.setTag(product);
                    // The button is off when the product allows neither payment method, or the
                    // user allows neither. Otherwise it stays on if at least one method has the
                    // same allowed state for product and user. Example: a department-only product
                    // and a card-only user make both comparisons false, so the button is off. A
                    // product allowing both and a department-only user match on department, so it
                    // is on.
                    if ((!isDepartmentPaymentAllowedForProduct &&
                            !isCreditCardPaymentAllowedForProduct)
                            || ((!isDepartmentPaymentAllowedForUser &&
                            !isCreditCardPaymentAllowedForUser)))
                        showAddButton = false;
                    else if (!((isDepartmentPaymentAllowedForProduct == isDepartmentPaymentAllowedForUser) ||
                            (isCreditCardPaymentAllowedForProduct == isCreditCardPaymentAllowedForUser)))
                        showAddButton = false;

                    if (showAddButton)
                    {
                        // Even with matching payment methods, a product that is expired, has stock
                        // of 0 or less, or is not deliverable is dimmed to 0.4 alpha and loses its
                        // listener. Clearing the listener matters because a recycled row may still
                        // hold one from an earlier bind.
                        if (product.isExpired() || stock  <= 0
                                || !product.isDeliverable())
                        {
                            holder.imgAdd.setAlpha(.4f);
                            holder.imgAdd.setOnClickListener(null);

                        }
                        else
                        {
                            holder.imgAdd.setAlpha(1f);
                            holder.imgAdd.setOnClickListener(addToCartClickListener);

                        }
                    }
                    else//payment methods of product and user don't match, so the button is disabled
                    {
                        holder.imgAdd.setAlpha(.4f);
                        holder.imgAdd.setOnClickListener(null);

                    }


                } else {
                    // When the basket is not offered, the button is GONE and takes no space in the
                    // row.
                    holder.imgAdd.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    /**
     * products must be non-null, since size() is called on it directly.
     */
    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    /**
     * The id is the index of the first element equal to the item. With no duplicate entries it
     * equals position; equal products share the lowest index.
     */
    @Override
    public long getItemId(int position) {
        return products.indexOf(getItem(position));
    }

    /**
     * Builds the comma list of prices for the selected option ids, in selection order, using the
     * first option whose id matches case-insensitively. Unmatched ids are skipped, so positions
     * can shift relative to the id string. Returns "" for a null product, an empty selection or no
     * matches. Example: selection "3,9" with option 3 priced "5" and option 9 priced "12" gives
     * "5,12".
     */
    private String getSelectedOptionsPrices(Product product)
    {
        String optionsPrices = "";
        if (product != null && !TextUtils.isEmpty(product.getSelectedOptions()))
        {
            String options = product.getSelectedOptions();
            List<String> strings = Arrays.asList(options.split(","));
            if (strings != null && strings.size() > 0)
            {
                for (int i = 0; i<strings.size(); i++)//selected options list
                {
                    String id = strings.get(i);
                    if (product.getProductOptions() != null && product.getProductOptions().size() > 0)
                    {
                        for (int j=0; j<product.getProductOptions().size(); j++)
                        {
                            ProductOption productOption = product.getProductOptions().get(j);
                            if (id.equalsIgnoreCase(productOption.getId()))
                            {
                                // The first price is appended without a comma and later ones with
                                // a leading comma, so no trailing comma has to be removed.
                                if (optionsPrices.trim().equalsIgnoreCase(""))
                                    optionsPrices += product.getProductOptions().get(j).getPrice();
                                else
                                    optionsPrices += "," + product.getProductOptions().get(j).getPrice();

                                break;
                            }
                        }
                    }
                }
            }
        }

        return optionsPrices;
    }

    /**
     * Same walk as getSelectedOptionsPrices, but it collects getName() values instead of
     * getNameWithCommaChange(). addToBasket stores the result on the product as its selected
     * option names.
     */
    private String getSelectedOptionsNames(Product product)
    {
        String optionsNames = "";
        if (product != null && !TextUtils.isEmpty(product.getSelectedOptions()))
        {
            List<String> strings = Arrays.asList(product.getSelectedOptions().split(","));
            if (strings != null && strings.size() > 0)
            {
                for (int i=0; i<strings.size(); i++)
                {
                    String id = strings.get(i);
                    if (product.getProductOptions() != null && product.getProductOptions().size() > 0)
                    {
                        for (int j=0; j<product.getProductOptions().size(); j++)
                        {
                            ProductOption productOption = product.getProductOptions().get(j);
                            if (id.equalsIgnoreCase(productOption.getId()))
                            {
                                if (optionsNames.trim().equalsIgnoreCase(""))
                                    optionsNames += product.getProductOptions().get(j).getName();
                                else
                                    optionsNames += "," + product.getProductOptions().get(j).getName();
                                break;
                            }
                        }
                    }
                }
            }
        }

        return optionsNames;
    }

    /**
     * Returns the selected ids that exist in the product's option list, spelled as the option
     * stores its id rather than as in the selection string. Duplicates collapse in the HashSet. An
     * empty set comes back for a null product or an empty selection.
     */
    private Set<String> getSelectedOptionsSet(Product product)
    {
        Set<String> selectedOptionsIds = new HashSet<String>();
        if (product != null && !TextUtils.isEmpty(product.getSelectedOptions()))
        {
            String options = product.getSelectedOptions();
            List<String> strings = Arrays.asList(options.split(","));
            if (strings != null && strings.size() > 0)
            {
                for (int i = 0; i<strings.size(); i++)//selected options list
                {
                    String id = strings.get(i);
                    if (product.getProductOptions() != null && product.getProductOptions().size() > 0)
                    {
                        for (int j=0; j<product.getProductOptions().size(); j++)
                        {
                            ProductOption productOption = product.getProductOptions().get(j);
                            if (id.equalsIgnoreCase(productOption.getId()))
                            {
                                // The option's own id is stored, so a selection "A" matched
                                // against option "a" yields "a".
                                selectedOptionsIds.add(productOption.getId());
                                break;
                            }

                        }
                    }
                }
            }
        }

        return selectedOptionsIds;
    }

    /**
     * Cart entry point for a tapped row. Nothing happens unless the product is not expired, has
     * stock above zero and is deliverable, the same checks that enabled the button in getView. The
     * selected option set, names and prices are written onto the shown product first, so the copy
     * made next carries them.
     */
    private  void addToBasket(Product product){
        // Empty stock counts as 0 and blocks the add. A non-integer value makes Long.parseLong
        // throw.
        long stock = 0;
        if (!TextUtils.isEmpty(product.getStock()))
            stock = Long.parseLong(product.getStock());

        if (!product.isExpired() && stock > 0
                && product.isDeliverable())
        {
            product.setSelectedOptionsSet(getSelectedOptionsSet(product));
            product.setSelectedOptionNames(getSelectedOptionsNames(product));
            product.setSelectedOptionsPrices(getSelectedOptionsPrices(product));

            // deep copy of the product through serialization
            Product newProduct = null;
            // Serializing and reading back gives a copy that shares no serialized objects with the
            // row's product, so later edits to the cart entry do not touch the list row. Product
            // and every object it holds must be Serializable. If anything throws, the trace is
            // printed and newProduct stays null.
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(bos);
                oos.writeObject(product);
                oos.flush();
                oos.close();
                bos.close();
                byte[] byteData = bos.toByteArray();

                ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
                // readObject returns a newly built object graph; the cast holds because a Product
                // was written.
                newProduct = (Product) new ObjectInputStream(bais).readObject();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // While the fragment is detached, the copy is made but is neither sent nor added.
            if (context.getActivity() != null)
            {
                // With a connection the server must reserve stock first; without one the copy goes
                // straight into the offline cart.
                if (CommonUtil.isNetworkConnected(context.getActivity()))
                {
                    freezeStock(newProduct);
                }
                else
                {
                    // Selects the cart area from the copy's area id before adding, so the copy
                    // lands in that area's order list.
                    coffee.setCurrentAreaNumber(coffee
                            .getCurrentAreaNumberById(newProduct.getAreaId()));
                    // Marked as an offline cart entry; the server path marks its copy online
                    // instead.
                    newProduct.setOnlineCart(false);
                    coffee.getCurrentAreaOrderList()
                            .add(newProduct);
                    // Stock is lowered by one on the shown product, not on the copy, and then
                    // saved; for example "3" becomes "2". The emptiness test reads the copy's
                    // stock, which equals the product's at copy time.
                    if (!TextUtils.isEmpty(newProduct.getStock()))
                    {
                        product.setStock(""
                                + (Long.parseLong(product
                                .getStock()) - 1));
                    }

                    coffee.getMySQLiteHelper(context.getActivity())
                            .updateProduct(product);
                    // Redraws so the row picks up the new stock; at 0, getView dims the button.
                    notifyDataSetChanged();

                    // With items in the cart, HomeActivity's badge count is set, the menu is shown
                    // and the session started. The activity must be a HomeActivity or the cast
                    // throws.
                    if (coffee.getCurrentAreaOrderList().size() > 0)
                    {
                        ((HomeActivity)context.getActivity()).setMenuCount(
                                coffee.getCurrentAreaOrderList().size(),
                                coffee.getCurrentAreaNumber());
                        ((HomeActivity)context.getActivity()).showMenu();
                        ((HomeActivity)context.getActivity()).startTheSession();
                    }
                    else
                    {
                        ((HomeActivity)context.getActivity()).hideMenuCount(
                                coffee.getCurrentAreaNumber());
                    }
                }
            }
        }
    }

    /**
     * One listener instance serves all rows; the product comes from the tag set in getView.
     */
    View.OnClickListener addToCartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Product product = (Product) v.getTag();
            addToBasket(product);
        }
    };

    /**
     * Asks the server to reserve stock for the copy. The loading overlay is shown on the UI
     * thread, the network call runs on a new thread, and the result is handled back on the UI
     * thread. The catch covers only the setup on the calling thread, not exceptions raised inside
     * the worker thread.
     */
    private void freezeStock(final Product newProduct)
    {
        try
        {
            if (context.getActivity() != null)
            {

                // loadingLayout must exist in the activity's layout; the UI-thread callback hides
                // it again first.
                context.getActivity().findViewById(R.id.loadingLayout)
                        .setVisibility(View.VISIBLE);

                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Blocking server call made off the UI thread, passing the user id, the
                        // shared state, the copy and 1.
                        final List<Product> products = TorviDexServer
                                .freezeStock(coffee.getUserId_2(), coffee,
                                        newProduct, 1);
                        // The fragment may detach while the request runs; then the result is
                        // dropped.
                        if (context.getActivity() != null) {

                            context.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    context.getActivity().findViewById(R.id.loadingLayout)
                                            .setVisibility(View.GONE);

                                    // Success is read from the shared coffee flag, not from the
                                    // returned list. A null or empty list with success does
                                    // nothing beyond hiding the overlay.
                                    if (coffee.isSuccess())
                                    {
                                        if (products != null)
                                        {
                                            if (products.size() > 0)
                                            {
                                                // Only the first returned product is used. Its stock
                                                // replaces the stock of the database product fetched
                                                // by the same id. Parsing with Long.parseLong and
                                                // converting back turns "007" into "7" and throws on
                                                // a non-integer.
                                                Product serverProduct = products.get(0);
                                                Product localProduct = coffee.getMySQLiteHelper((HomeActivity)context.getActivity())
                                                        .fetchProduct(serverProduct.getId());
                                                localProduct.setStock(
                                                        "" + Long.parseLong(serverProduct.getStock()));
                                                coffee.getMySQLiteHelper((HomeActivity)context.getActivity())
                                                        .updateProduct(localProduct);
                                                // Issues are checked in a fixed order, and only the
                                                // first matching value is handled per response.
                                                // getIssue() is dereferenced, so the server product
                                                // must carry a non-null issue string. Each issue
                                                // branch sets this flag.
                                                boolean isRefreshNeeded = false;


                                                // payment method issue
                                                if (serverProduct.getIssue().equalsIgnoreCase("payment_method") ||
                                                        serverProduct.getIssue().equalsIgnoreCase("user_product_payment_pref"))
                                                {
                                                    // The payment issue is handled with the database
                                                    // product, not the copy; the dialog names the server
                                                    // product.
                                                    doPaymentMethodIssue(localProduct);
                                                    isRefreshNeeded = true;
                                                    CommonUtil.showDialog(context
                                                            .getActivity().getString(R.string.we_are_sorry), serverProduct
                                                            .getName() +" "+context.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }
                                                // check expiry date issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("expiry_date"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // Expiry: equal cart entries are removed and their
                                                    // reserved stock is released.
                                                    doExpiryDateIssue(localProduct);
                                                    CommonUtil.showDialog(context
                                                            .getResources().getString(R.string.we_are_sorry), context
                                                            .getString(R.string.the_deadline_for_ordering_this_product_has_expired),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                // check delivery time issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("delivery_time"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // Delivery time: cart entries get the server's
                                                    // delivery fields and become undeliverable.
                                                    doDeliveryTimeIssue(serverProduct, newProduct);
                                                    CommonUtil.showDialog(context.getActivity()
                                                            .getString(R.string.we_are_sorry), context
                                                            .getString(R.string.ordering_deadline_for_this_product_is_expired),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                // check stock issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("stock"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // Stock: cart entries of this product take the
                                                    // server's stock value.
                                                    doStockIssue(serverProduct, newProduct);
                                                    CommonUtil.showDialog(context
                                                            .getResources().getString(R.string.we_are_sorry), context
                                                            .getString(R.string.the_product_is_out_of_stock),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                // check price issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("price"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // Price: cart totals shift by the difference between
                                                    // the old and new VAT-inclusive price.
                                                    doPriceIssue(serverProduct, newProduct);
                                                    CommonUtil.showDialog(context.getActivity()
                                                            .getString(R.string.we_are_sorry), serverProduct.getName()
                                                            +" "+context.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                // check product name issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("product_name"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // Name: cart entries of this product are renamed.
                                                    doProductNameIssue(serverProduct, newProduct);
                                                    CommonUtil.showDialog(context.getActivity()
                                                            .getString(R.string.we_are_sorry), serverProduct.getName()
                                                            +" "+context.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                // check product option values issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("product_option_values"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // Option values: changed option prices and names go
                                                    // into the database and into every cart entry's
                                                    // option lists.
                                                    doProductOptionValuesIssues(serverProduct, newProduct);
                                                    CommonUtil.showDialog(context.getActivity()
                                                            .getString(R.string.we_are_sorry), serverProduct.getName()
                                                            +" "+context.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                // check options not available issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("option_not_available"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // Unavailable options: the options are disabled in
                                                    // the database and stripped from cart entries.
                                                    doOptionNotAvailableIssue(serverProduct, newProduct);
                                                    CommonUtil.showDialog(context.getActivity()
                                                            .getString(R.string.we_are_sorry), serverProduct.getName()
                                                            +" "+context.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                // check vat changes issue
                                                else if (serverProduct.getIssue().equalsIgnoreCase("vat_changed"))
                                                {
                                                    isRefreshNeeded = true;
                                                    // VAT: new VAT values are copied onto the copy and
                                                    // onto matching cart entries.
                                                    doVatChangesIssue(serverProduct, newProduct);
                                                    CommonUtil.showDialog(context.getActivity()
                                                            .getString(R.string.we_are_sorry), serverProduct.getName()
                                                            +" "+context.getString(R.string.has_been_changed_by_administrator_click_ok_to_update),
                                                            context.getString(R.string.ok), null, context.getActivity());
                                                }

                                                else if (serverProduct.getIssue().equalsIgnoreCase("employee_lunch_ticket_already_ordered"))
                                                {
                                                    // This branch only shows a dialog with the copy's
                                                    // name; the cart is not changed here.
                                                    isRefreshNeeded = true;
                                                    CommonUtil.showDialog(context.getActivity()
                                                            .getString(R.string.we_are_sorry), String
                                                            .format(context.getActivity()
                                                            .getString(R.string.oops_has_already_ordered_for_today),
                                                            newProduct.getName()), context
                                                            .getActivity().getString(R.string.ok), null,
                                                            context.getActivity());
                                                }

                                                else
                                                {
                                                    // Any other issue value, including an empty one,
                                                    // means the reservation went through, and the copy
                                                    // joins the current area's cart as an online entry.
                                                    coffee.setCurrentAreaNumber(coffee
                                                            .getCurrentAreaNumberById(newProduct.getAreaId()));
                                                    newProduct.setOnlineCart(true);
                                                    if (coffee.getCurrentAreaOrderList() != null)
                                                    {
                                                        coffee.getCurrentAreaOrderList().add(newProduct);
                                                    }
                                                    ((HomeActivity)context.getActivity()).startTheSession();
                                                    // OrderFragment is added over the container, and the
                                                    // transaction goes on the back stack under
                                                    // FavoriteFragment's simple name, so Back returns to
                                                    // this list.
                                                    context.getActivity().getSupportFragmentManager()
                                                            .beginTransaction()
                                                            .setCustomAnimations(R.anim.enter_from_right_1,
                                                                    R.anim.exit_to_left_2, R.anim.enter_from_left_1,
                                                                    R.anim.exit_to_right_2)
                                                            .addToBackStack(
                                                                    FavoriteFragment.class
                                                                            .getSimpleName())
                                                            .add(R.id.container, new OrderFragment()).commit();
                                                }

                                                // Reloads the fragment's data and stores the
                                                // server's version of the product in the database,
                                                // so the list shows the changed values.
                                                if (isRefreshNeeded)
                                                {
                                                    context.getDataFromServer();
                                                    coffee.getMySQLiteHelper(context.getActivity())
                                                            .updateProductFromFavorite(serverProduct);
                                                }

                                                // update shopping cart menu count
                                                if (coffee.getCurrentAreaOrderList().size() > 0)
                                                {
                                                    ((HomeActivity)context.getActivity()).setMenuCount(
                                                            coffee.getCurrentAreaOrderList().size(),
                                                            coffee.getCurrentAreaNumber());
                                                }
                                                else
                                                {
                                                    ((HomeActivity)context.getActivity()).hideMenuCount(
                                                            coffee.getCurrentAreaNumber());
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                t.start();

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }



    }

    /**
     * Removes the product from both cart lists when the unique list holds it, then returns its
     * reserved stock to the server on a new thread. Matching uses equals, and removeAll with a
     * singleton drops every equal entry, not just one. The amount released is the order count
     * minus the offline cart count, read when the thread runs.
     */
    private void doPaymentMethodIssue(final Product newProduct)
    {
        if (coffee.getCurrentAreaUniqOrderList() != null &&
                coffee.getCurrentAreaUniqOrderList().contains(newProduct))
        {
            coffee.getCurrentAreaUniqOrderList().removeAll(
                    Collections.singleton(newProduct));
            coffee.getCurrentAreaOrderList().removeAll(
                    Collections.singleton(newProduct));
            // The release runs off the UI thread, and its result is not used.
            Thread t = new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    TorviDexServer.releaseStock(coffee, newProduct,
                            newProduct.getOrderCount()
                                    - newProduct.getOfflineCartCount());
                }
            });
            t.start();
        }
    }

    /**
     * Same removal and stock release as doPaymentMethodIssue, applied when the server reports an
     * expired product.
     */
    private void doExpiryDateIssue(final Product newProduct)
    {
        if (coffee.getCurrentAreaUniqOrderList() != null &&
                coffee.getCurrentAreaUniqOrderList().contains(newProduct))
        {
            coffee.getCurrentAreaUniqOrderList().removeAll(
                    Collections.singleton(newProduct));
            coffee.getCurrentAreaOrderList().removeAll(
                    Collections.singleton(newProduct));
            Thread t = new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    TorviDexServer.releaseStock(coffee, newProduct,
                            newProduct.getOrderCount()
                                    - newProduct.getOfflineCartCount());
                }
            });
            t.start();
        }
    }

    /**
     * Copies each non-null delivery field from the server onto the copy and onto the unique list
     * entry equal to it, then does the same for every order list entry with the same id. All of
     * them are then marked not deliverable. Nothing changes when the unique list does not contain
     * the copy.
     */
    private void doDeliveryTimeIssue(Product serverProduct, Product newProduct)
    {
        if (coffee.getCurrentAreaUniqOrderList() != null &&
                coffee.getCurrentAreaUniqOrderList().contains(newProduct))
        {
            // indexOf uses equals and gives the first equal entry. contains was checked above, so
            // the index is not -1.
            int index = coffee.getCurrentAreaUniqOrderList()
                    .indexOf(newProduct);
            //delivery date string
            if (serverProduct.getDeliveryDateString() != null)
            {
                newProduct.setDeliveryDateString(serverProduct
                        .getDeliveryDateString());
                coffee.getCurrentAreaUniqOrderList().get(index)
                        .setDeliveryDateString(serverProduct
                                .getDeliveryDateString());
            }
            //delivery date
            if (serverProduct.getDeliveryDate() != null)
            {
                newProduct.setDeliveryDate(serverProduct
                        .getDeliveryDate());
                coffee.getCurrentAreaUniqOrderList().get(index)
                        .setDeliveryDate(serverProduct
                                .getDeliveryDate());
            }
            // delivery time
            if (serverProduct.getDeliveryTime() != null)
            {
                newProduct.setDeliveryTime(serverProduct
                        .getDeliveryTime());
                coffee.getCurrentAreaUniqOrderList().get(index)
                        .setDeliveryTime(serverProduct
                                .getDeliveryTime());
            }

            // The copy and the unique list entry are marked not deliverable even when the server
            // sent no delivery fields.
            newProduct.setDeliverable(false);
            coffee.getCurrentAreaUniqOrderList().get(index)
                    .setDeliverable(false);
            //updating saved orders too

            for (int i = 0; i < coffee.getCurrentAreaOrderList()
                    .size(); i++)
            {
                // Order list entries are matched by id string, case-insensitively, rather than by
                // equals, so every entry of the product is updated.
                if (coffee.getCurrentAreaOrderList().get(i).getId()
                        .toString()
                        .equalsIgnoreCase(newProduct.getId().toString()))
                {
                    if (serverProduct.getDeliveryDateString() != null)
                    {
                        coffee.getCurrentAreaOrderList().get(i)
                                .setDeliveryDateString(
                                        serverProduct
                                                .getDeliveryDateString());
                    }

                    if (serverProduct.getDeliveryDate() != null)
                    {
                        coffee.getCurrentAreaOrderList().get(i)
                                .setDeliveryDate(
                                        serverProduct.getDeliveryDate());
                    }
                    if (serverProduct.getDeliveryTime() != null)
                    {
                        coffee.getCurrentAreaOrderList().get(i)
                                .setDeliveryTime(
                                        serverProduct.getDeliveryTime());
                    }
                    coffee.getCurrentAreaOrderList().get(i)
                            .setDeliverable(false);
                }
            }
        }
    }

    /**
     * An empty server stock leaves everything unchanged. Otherwise the copy and every order list
     * entry with the same id take the server's stock string unchanged.
     */
    private void doStockIssue(Product serverProduct, Product newProduct)
    {
        if (!TextUtils.isEmpty(serverProduct.getStock()))
        {
            newProduct.setStock(serverProduct.getStock());


            if (coffee.getCurrentAreaOrderList() != null)
            {
                for (int i = 0; i < coffee
                        .getCurrentAreaOrderList().size(); i++)
                {
                    if (coffee.getCurrentAreaOrderList().get(i)
                            .getId().toString()
                            .equalsIgnoreCase(newProduct.getId().toString()))
                    {
                        coffee.getCurrentAreaOrderList().get(i)
                                .setStock(serverProduct.getStock());
                    }
                }
            }
        }

    }

    /**
     * Adjusts totals by swapping the old VAT-inclusive unit price for the new one: new total = old
     * total - old price with VAT + new price with VAT, using the copy's VAT rate for both.
     * Example: total "71.25", price "40" changed to "48", VAT "25" gives 71.25 - 50 + 60 = 81.25,
     * stored as "81.25". Empty prices or totals count as 0.
     */
    private void doPriceIssue(Product serverProduct, Product newProduct)
    {
        String oldPrice = newProduct.getPrice();
        String newPrice = serverProduct.getPrice();
        String totalPrice = newProduct.getTotalPrice();
        Double oldTotal = 0.0;
        Double newTotal = 0.0;

        // An empty old price leaves oldTotal at 0, so the whole new VAT-inclusive price is added
        // to the total.
        if (!TextUtils.isEmpty(oldPrice))
        {
            oldTotal = Double.parseDouble(oldPrice);
            if (!TextUtils.isEmpty(newProduct.getVatPercentage()))
            {
                double tempRate = Double.parseDouble(newProduct.getVatPercentage());
                double moneyRate = (double)oldTotal;
                oldTotal = oldTotal + (((double)moneyRate*tempRate)/100);
            }
        }

        if (!TextUtils.isEmpty(newPrice))
        {
            newTotal = Double.parseDouble(newPrice);
            if (!TextUtils.isEmpty(newProduct.getVatPercentage()))
            {
                double tempRate = Double.parseDouble(newProduct.getVatPercentage());
                double moneyRate = (double)newTotal;
                newTotal = newTotal + (((double)moneyRate*tempRate)/100);
            }
        }

        Double doubleTotal = 0.0;
        if (!TextUtils.isEmpty(totalPrice))
        {
            // The stored total must parse as a double; getView stores it with a point separator,
            // for example "71.25" or "40".
            doubleTotal = Double.parseDouble(totalPrice);
        }
        // Locale.US keeps a point as the decimal separator, so the total parses again later.
        totalPrice = String.format(Locale.US,"%.2f",(doubleTotal - oldTotal + newTotal));
        newProduct.setPrice(newPrice);
        newProduct.setTotalPrice(totalPrice);
        // Each order list entry with the server product's id is adjusted the same way with its own
        // price, total and VAT rate, so entries with different options keep their own totals.
        if (coffee.getCurrentAreaOrderList() != null)
        {
            for (int i = 0; i < coffee
                    .getCurrentAreaOrderList().size(); i++)
            {
                if (coffee.getCurrentAreaOrderList().get(i)
                        .getId().toString()
                        .equalsIgnoreCase(serverProduct.getId().toString()))
                {
                    Product orderProduct = coffee.getCurrentAreaOrderList().get(i);
                    String oldOrderPrice = orderProduct.getPrice();
                    String newOrderPrice = serverProduct.getPrice();
                    String totalOrderPrice = orderProduct.getTotalPrice();
                    Double oldORderTotal = 0.0;
                    Double newOrderTotal = 0.0;

                    if (!TextUtils.isEmpty(oldOrderPrice))
                    {
                        oldORderTotal = Double.parseDouble(oldOrderPrice);
                        if (!TextUtils.isEmpty(orderProduct.getVatPercentage()))
                        {
                            double tempRate = Double.parseDouble(orderProduct.getVatPercentage());
                            double moneyRate = (double)oldORderTotal;
                            oldORderTotal = oldORderTotal + (((double)moneyRate*tempRate)/100);
                        }
                    }

                    if (!TextUtils.isEmpty(newOrderPrice))
                    {
                        newOrderTotal = Double.parseDouble(newOrderPrice);
                        if (!TextUtils.isEmpty(orderProduct.getVatPercentage()))
                        {
                            double tempRate = Double.parseDouble(orderProduct.getVatPercentage());
                            double moneyRate = (double)newOrderTotal;
                            newOrderTotal = newOrderTotal + (((double)moneyRate*tempRate)/100);
                        }
                    }

                    Double doubleOrderTotal = 0.0;
                    if (!TextUtils.isEmpty(totalOrderPrice))
                    {
                        doubleOrderTotal = Double.parseDouble(totalOrderPrice);
                    }
                    // Example: entry total "49.00", price "40" changed to "45", no VAT gives 49 -
                    // 40 + 45 = 54.00.
                    totalOrderPrice = String.format(Locale.US,"%.2f",(doubleOrderTotal - oldORderTotal + newOrderTotal));
                    coffee.getCurrentAreaOrderList().get(i)
                            .setPrice(serverProduct.getPrice());
                    coffee.getCurrentAreaOrderList().get(i)
                            .setTotalPrice(totalOrderPrice);
                }
            }
        }
    }

    /**
     * Same total adjustment as doPriceIssue, but the old and new amounts are the user prices of
     * the copy and the server product, and matching order entries get the server's user price.
     */
    private void doUserPriceIssue(Product serverProduct, Product newProduct)
    {
        String oldPrice = newProduct.getUserPrice();
        String newPrice = serverProduct.getUserPrice();
        String totalPrice = newProduct.getTotalPrice();
        Double oldTotal = 0.0;
        Double newTotal = 0.0;

        if (!TextUtils.isEmpty(oldPrice))
        {
            oldTotal = Double.parseDouble(oldPrice);
            if (!TextUtils.isEmpty(newProduct.getVatPercentage()))
            {
                double tempRate = Double.parseDouble(newProduct.getVatPercentage());
                double moneyRate = (double)oldTotal;
                oldTotal = oldTotal + (((double)moneyRate*tempRate)/100);
            }
        }

        if (!TextUtils.isEmpty(newPrice))
        {
            newTotal = Double.parseDouble(newPrice);
            if (!TextUtils.isEmpty(newProduct.getVatPercentage()))
            {
                double tempRate = Double.parseDouble(newProduct.getVatPercentage());
                double moneyRate = (double)newTotal;
                newTotal = newTotal + (((double)moneyRate*tempRate)/100);
            }
        }

        Double doubleTotal = 0.0;
        if (!TextUtils.isEmpty(totalPrice))
        {
            doubleTotal = Double.parseDouble(totalPrice);
        }
        totalPrice = String.format(Locale.US,"%.2f",(doubleTotal - oldTotal + newTotal));
        newProduct.setPrice(newPrice);
        newProduct.setTotalPrice(totalPrice);
        if (coffee.getCurrentAreaOrderList() != null)
        {
            for (int i = 0; i < coffee
                    .getCurrentAreaOrderList().size(); i++)
            {
                if (coffee.getCurrentAreaOrderList().get(i)
                        .getId().toString()
                        .equalsIgnoreCase(serverProduct.getId().toString()))
                {
                    Product orderProduct = coffee.getCurrentAreaOrderList().get(i);
                    String oldOrderPrice = orderProduct.getUserPrice();
                    String newOrderPrice = serverProduct.getUserPrice();
                    String totalOrderPrice = orderProduct.getTotalPrice();
                    Double oldORderTotal = 0.0;
                    Double newOrderTotal = 0.0;

                    if (!TextUtils.isEmpty(oldOrderPrice))
                    {
                        oldORderTotal = Double.parseDouble(oldOrderPrice);
                        if (!TextUtils.isEmpty(orderProduct.getVatPercentage()))
                        {
                            double tempRate = Double.parseDouble(orderProduct.getVatPercentage());
                            double moneyRate = (double)oldORderTotal;
                            oldORderTotal = oldORderTotal + (((double)moneyRate*tempRate)/100);
                        }
                    }

                    if (!TextUtils.isEmpty(newOrderPrice))
                    {
                        newOrderTotal = Double.parseDouble(newOrderPrice);
                        if (!TextUtils.isEmpty(orderProduct.getVatPercentage()))
                        {
                            double tempRate = Double.parseDouble(orderProduct.getVatPercentage());
                            double moneyRate = (double)newOrderTotal;
                            newOrderTotal = newOrderTotal + (((double)moneyRate*tempRate)/100);
                        }
                    }

                    Double doubleOrderTotal = 0.0;
                    if (!TextUtils.isEmpty(totalOrderPrice))
                    {
                        doubleOrderTotal = Double.parseDouble(totalOrderPrice);
                    }
                    totalOrderPrice = String.format(Locale.US,"%.2f",(doubleOrderTotal - oldORderTotal + newOrderTotal));
                    coffee.getCurrentAreaOrderList().get(i)
                            .setUserPrice(serverProduct.getUserPrice());
                    coffee.getCurrentAreaOrderList().get(i)
                            .setTotalPrice(totalOrderPrice);
                }
            }
        }
    }

    /**
     * Renames the copy first. Order list entries are renamed only when the list holds an entry
     * equal to the copy, and then every entry with the same id changes.
     */
    private void doProductNameIssue(Product serverProduct, Product newProduct)
    {
        newProduct.setName(serverProduct.getName());
        if (coffee.getCurrentAreaOrderList() != null &&
                coffee.getCurrentAreaOrderList().contains(newProduct))
        {
            for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++)
            {
                if (coffee.getCurrentAreaOrderList().get(i).getId().toString()
                        .equalsIgnoreCase(newProduct.getId().toString()))
                {
                    coffee.getCurrentAreaOrderList().get(i)
                            .setName(serverProduct.getName());
                }
            }
        }
    }

    /**
     * The server product carries parallel comma lists of option ids, prices and names, where
     * position i of each belongs together. Each complete triple is saved in the database as
     * Active, and every order list entry is then rewritten: its price and name at positions with
     * that id are replaced, its option prices are summed, and its total becomes the option sum
     * plus its price, plus VAT. The entry with the copy's id passes the new values on to the copy.
     */
    private void doProductOptionValuesIssues(Product serverProduct, Product newProduct)
    {

        String selectedOptionsIds = serverProduct.getSelectedOptions();
        String selectedOptionsPrices = serverProduct.getSelectedOptionsPrices();
        String selectedOptionsNames = serverProduct.getSelectedOptionNames();
        String ids[] = null;
        String prices[] = null;
        String names[] = null;

        if (!TextUtils.isEmpty(selectedOptionsIds))
        {
            ids = selectedOptionsIds.split(",");

            // Prices and names may be missing; the check below skips ids without a partner at the
            // same position.
            if (!TextUtils.isEmpty(selectedOptionsPrices))
                prices = selectedOptionsPrices.split(",");

            if (!TextUtils.isEmpty(selectedOptionsNames))
                names = selectedOptionsNames.split(",");


            if (ids != null && ids.length > 0)
            {
                for (int i=0; i<ids.length; i++)
                {
                    String optionId = ids[i];
                    String optionPrice = null;
                    if (prices != null && i < prices.length)
                        optionPrice = prices[i];
                    String optionName = null;
                    if (names != null && i < names.length)
                        optionName = names[i];

                    // An id with no price or no name at its position is not applied at all, so a
                    // short price list leaves the later ids unchanged.
                    if (optionId == null || optionPrice == null ||
                            optionName == null)
                        continue;

                    //updating saved option too for updated price and name
                    coffee.getMySQLiteHelper(context.getActivity())
                            .updateOptionData(optionId, optionPrice, optionName, "Active");
                    // Every entry with a non-empty selection gets its lists rebuilt and its total
                    // recomputed, whether or not it selected this option.
                    if (coffee.getCurrentAreaOrderList() != null &&
                            coffee.getCurrentAreaOrderList().size() > 0)
                    {
                        for (int j=0; j<coffee.getCurrentAreaOrderList().size(); j++)
                        {
                            Product orderProduct = coffee.getCurrentAreaOrderList().get(j);
                            // The cast needs getSelectedOptionsSet to return a HashSet; any other
                            // Set type throws ClassCastException.
                            HashSet<String> orderSelectedOptions = (HashSet<String>) orderProduct.getSelectedOptionsSet();
                            List<ProductOption> orderProductOptions = orderProduct.getProductOptions();

                            String newProductOptionValues = orderProduct.getSelectedOptions();
                            String newProductOptionPrices = orderProduct.getSelectedOptionsPrices();
                            String newProductOptionNames = orderProduct.getSelectedOptionNames();
                            if (!TextUtils.isEmpty(newProductOptionValues))
                            {
                                // The entry's ids, prices and names are read as parallel arrays by
                                // position, the layout that getSelectedOptionsPrices produces.
                                String newProductOptionIds[] = newProductOptionValues.split(",");
                                String newProductOptionsPrices[] = null;
                                if (newProductOptionPrices != null)
                                    newProductOptionsPrices = newProductOptionPrices.split(",");
                                String newProductOptionsNames[] = null;
                                if (selectedOptionsNames != null)
                                    newProductOptionsNames = newProductOptionNames.split(",");

                                if (newProductOptionIds != null && newProductOptionIds.length > 0)
                                {
                                    // Rebuilt with trailing commas that are cut after the loop.
                                    // Example: ids "3,9" and prices "2,4", with the server setting
                                    // option 3 to "5", give prices "5,4" and a sum of 9.
                                    String newOptionIds = "";
                                    String newOptionPrices = "";
                                    String newOptionNames = "";
                                    double finalTotal = 0;
                                    for (int k=0; k<newProductOptionIds.length; k++)
                                    {
                                        newOptionIds += newProductOptionIds[k] + ",";
                                        // Matching is case-insensitive. The array element is
                                        // overwritten, so both the rebuilt string and the sum use
                                        // the new value.
                                        if (newProductOptionIds[k].equalsIgnoreCase(optionId))
                                        {
                                            if (newProductOptionsPrices != null && newProductOptionsPrices.length > k)
                                            {
                                                newProductOptionsPrices[k] = optionPrice;
                                            }
                                            if (newProductOptionsNames != null && newProductOptionsNames.length > k)
                                            {
                                                newProductOptionsNames[k] = optionName;
                                            }

                                        }
                                        // An empty price string adds nothing to the sum but keeps
                                        // its position in the list.
                                        if (newProductOptionsPrices != null && k < newProductOptionsPrices.length)
                                        {
                                            if (!TextUtils.isEmpty(newProductOptionsPrices[k]))
                                                finalTotal += Double.parseDouble(newProductOptionsPrices[k]);
                                            newOptionPrices += newProductOptionsPrices[k] + ",";
                                        }

                                        if (newProductOptionsNames != null && k < newProductOptionsNames.length)
                                        {
                                            newOptionNames += newProductOptionsNames[k] + ",";
                                        }
                                    }
                                    // Strips the single trailing comma from each rebuilt list; an
                                    // empty list stays empty.
                                    if (newOptionIds != null && newOptionIds.trim().endsWith(","))
                                        newOptionIds = newOptionIds.substring(0, newOptionIds.length() -1);

                                    if (newOptionPrices != null && newOptionPrices.trim().endsWith(","))
                                        newOptionPrices = newOptionPrices.substring(0, newOptionPrices.length() -1);

                                    if (newOptionNames != null && newOptionNames.trim().endsWith(","))
                                        newOptionNames = newOptionNames.substring(0, newOptionNames.length() - 1);


                                    // Written back before the total is computed, so the entry's
                                    // lists and total agree.
                                    orderProduct.setSelectedOptions(newOptionIds);
                                    orderProduct.setSelectedOptionsPrices(newOptionPrices);
                                    orderProduct.setSelectedOptionNames(newOptionNames);

                                    // The new total is the sum of the option prices plus
                                    // the order entry's own price, then its own VAT.
                                    // Example: option prices "5,12" after the change, price 40,
                                    // VAT 25 gives (5 + 12 + 40) * 1.25 = 71.25, stored as
                                    // "71.25".
                                    finalTotal += Double.parseDouble(
                                            orderProduct.getPrice());

                                    if (!TextUtils.isEmpty(orderProduct
                                            .getVatPercentage()))
                                    {
                                        double tempRate = Double.parseDouble(
                                                orderProduct.getVatPercentage());
                                        double moneyRate = (double)finalTotal;
                                        finalTotal = finalTotal +
                                                (((double)moneyRate*tempRate)/100);
                                    }


                                    // Stored with two decimals and a point, for example "71.25";
                                    // unlike getView, ".00" is kept.
                                    String totalPrice = String.format(Locale.US,"%.2f",finalTotal);
                                    orderProduct.setTotalPrice(totalPrice);

                                    // The copy is matched by id, not by equals, and receives the
                                    // same lists and total.
                                    if (orderProduct.getId().toString()
                                            .equalsIgnoreCase(newProduct.getId().toString()))
                                    {
                                        newProduct.setTotalPrice(totalPrice);
                                        newProduct.setSelectedOptions(newOptionIds);
                                        newProduct.setSelectedOptionsPrices(newOptionPrices);
                                        newProduct.setSelectedOptionNames(newOptionNames);
                                    }
                                }
                            }



                            // The entry's ProductOption objects are edited in place, so later
                            // lookups of an option by id on this entry return the new name and
                            // price.
                            if (orderProductOptions != null &&
                                    orderProductOptions.size() > 0)
                            {
                                for (int k=0; k<orderProductOptions.size(); k++)
                                {
                                    ProductOption productOption = orderProductOptions.get(k);
                                    if (productOption != null && productOption.getId() != null)
                                    {
                                        if (productOption.getId().equalsIgnoreCase(optionId))
                                        {
                                            productOption.setName(optionName);
                                            productOption.setPrice(optionPrice);
                                        }
                                    }
                                }

                                orderProduct.setProductOptions(orderProductOptions);

                                if (orderProduct.getId().toString()
                                        .equalsIgnoreCase(newProduct.getId().toString()))
                                {
                                    newProduct.setProductOptions(orderProductOptions);
                                }
                            }




                            if (orderSelectedOptions != null && !orderSelectedOptions.contains(optionId))
                            {
                                orderSelectedOptions.remove(optionId);
                                orderProduct.setSelectedOptionsSet(orderSelectedOptions);

                                if (orderProduct.getId().toString()
                                        .equalsIgnoreCase(newProduct.getId().toString()))
                                {
                                    newProduct.setSelectedOptionsSet(orderSelectedOptions);
                                }
                            }


                        }
                    }
                }
            }
        }

    }

    /**
     * Takes the comma list of option ids that the server reports as unavailable. For each id, the
     * option is set to Disable in the database under the copy's product id. Every order list entry
     * then drops that id along with its price and name at the same position, gets its total
     * recomputed from the remaining option prices plus its price and VAT, loses the id from its
     * selected set, and loses the matching ProductOption.
     */
    private void doOptionNotAvailableIssue(Product serverProduct, Product newProduct)
    {
        String selectedOptionsIds = serverProduct.getOptionNotAvailableIds();
        if (!TextUtils.isEmpty(selectedOptionsIds))
        {
            String ids[] = selectedOptionsIds.split(",");
            if (ids != null && ids.length > 0)
            {
                for (int i=0; i<ids.length; i++)
                {
                    // Example: entry ids "3,9", prices "2,4", price 40, no VAT; with 9
                    // unavailable, the entry becomes ids "3", prices "2" and total "42.00".
                    String invalidId = ids[i];
                    //updating saved option too
                    coffee.getMySQLiteHelper(context.getActivity())
                            .updateProductOptionStatus(newProduct.getId(), invalidId,
                                    "Disable");
                    if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().size() > 0)
                    {
                        for (int j=0; j<coffee.getCurrentAreaOrderList().size(); j++)
                        {
                            Product orderProduct = coffee.getCurrentAreaOrderList().get(j);
                            String newProductOptionValues = orderProduct.getSelectedOptions();
                            String newProductOptionPrices = orderProduct.getSelectedOptionsPrices();
                            String newProductOptionNames = orderProduct.getSelectedOptionNames();
                            if (!TextUtils.isEmpty(newProductOptionValues))
                            {
                                String newProductOptionIds[] = newProductOptionValues.split(",");
                                String newProductOptionsPrices[] = null;
                                if (newProductOptionPrices != null)
                                    newProductOptionsPrices = newProductOptionPrices.split(",");
                                String newProductOptionsNames[] = null;
                                if (newProductOptionNames != null)
                                    newProductOptionsNames = newProductOptionNames.split(",");

                                HashSet<String> orderSelectedOptions = (HashSet<String>) orderProduct.getSelectedOptionsSet();
                                if (newProductOptionIds != null && newProductOptionIds.length > 0)
                                {
                                    String newOptionIds = "";
                                    String newOptionPrices = "";
                                    String newOptionNames = "";
                                    double finalTotal = 0;
                                    for (int k=0; k<newProductOptionIds.length; k++)
                                    {
                                        // Kept ids carry their price and name along; the removed
                                        // id's positions drop out of all three lists.
                                        if (!newProductOptionIds[k].equalsIgnoreCase(invalidId))
                                        {
                                            newOptionIds += newProductOptionIds[k] + ",";
                                            if (newProductOptionsPrices != null && k < newProductOptionsPrices.length)
                                            {
                                                if (!TextUtils.isEmpty(newProductOptionsPrices[k]))
                                                    finalTotal += Double.parseDouble(newProductOptionsPrices[k]);
                                                newOptionPrices += newProductOptionsPrices[k] + ",";
                                            }

                                            if (newProductOptionsNames != null && k < newProductOptionsNames.length)
                                            {
                                                newOptionNames += newProductOptionsNames[k] + ",";
                                            }
                                        }
                                        else if (orderSelectedOptions != null && orderSelectedOptions.contains(invalidId))
                                        {
                                            orderSelectedOptions.remove(invalidId);
                                        }
                                    }

                                    // As in doProductOptionValuesIssues, the base price here
                                    // comes from the cart entry itself. It must parse as a double.
                                    finalTotal += Double.parseDouble(
                                            orderProduct.getPrice());

                                    if (!TextUtils.isEmpty(orderProduct
                                            .getVatPercentage()))
                                    {
                                        double tempRate = Double.parseDouble(
                                                orderProduct.getVatPercentage());
                                        double moneyRate = (double)finalTotal;
                                        finalTotal = finalTotal +
                                                (((double)moneyRate*tempRate)/100);
                                    }

                                    // The total is formatted before the trailing commas are
                                    // trimmed; the trim does not affect it.
                                    String totalPrice = String.format(Locale.US,"%.2f",finalTotal);
                                    orderProduct.setTotalPrice(totalPrice);

                                    if (newOptionIds != null && newOptionIds.trim().endsWith(","))
                                        newOptionIds = newOptionIds.substring(0, newOptionIds.length() -1);

                                    if (newOptionPrices != null && newOptionPrices.trim().endsWith(","))
                                        newOptionPrices = newOptionPrices.substring(0, newOptionPrices.length() -1);

                                    if (newOptionNames != null && newOptionNames.trim().endsWith(","))
                                        newOptionNames = newOptionNames.substring(0, newOptionNames.length() -1);
                                    orderProduct.setSelectedOptions(newOptionIds);
                                    orderProduct.setSelectedOptionsPrices(newOptionPrices);
                                    orderProduct.setSelectedOptionNames(newOptionNames);
                                    if (orderSelectedOptions != null)
                                        orderProduct.setSelectedOptionsSet(orderSelectedOptions);

                                    if (orderProduct.getId().toString()
                                            .equalsIgnoreCase(newProduct.getId().toString()))
                                    {
                                        newProduct.setTotalPrice(totalPrice);
                                        newProduct.setSelectedOptions(newOptionIds);
                                        newProduct.setSelectedOptionsPrices(newOptionPrices);
                                        newProduct.setSelectedOptionNames(newOptionNames);
                                        if (orderSelectedOptions != null)
                                            newProduct.setSelectedOptionsSet(orderSelectedOptions);
                                    }
                                }
                            }


                            // ProductOption objects with the unavailable id are removed from the
                            // entry's option list.
                            List<ProductOption> orderProductOptions = orderProduct.getProductOptions();
                            if (orderProductOptions != null &&
                                    orderProductOptions.size() > 0)
                            {
                                for (int k=0; k<orderProductOptions.size(); k++)
                                {
                                    ProductOption productOption = orderProductOptions.get(k);
                                    if (productOption != null && productOption.getId() != null)
                                    {
                                        if (productOption.getId().equalsIgnoreCase(invalidId))
                                        {
                                            orderProductOptions.remove(productOption);
                                        }
                                    }
                                }

                                orderProduct.setProductOptions(orderProductOptions);

                                // Here the copy is matched with equals rather than by id as in the
                                // lines above.
                                if (orderProduct.equals(newProduct))
                                    newProduct.setProductOptions(orderProductOptions);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the server's VAT percentage and amount onto the copy, onto the equal entry in the
     * unique list, and onto every order list entry with the same id. Only the VAT fields change;
     * stored totals are left as they are. The unique list is touched only if it contains an equal
     * entry, and the order list only if both lists do.
     */
    private void doVatChangesIssue(Product serverProduct,
                                              Product newProduct)
    {
        newProduct.setVatPercentage(serverProduct.getVatPercentage());
        newProduct.setVatAmount(serverProduct.getVatAmount());

        if (coffee.getCurrentAreaUniqOrderList() != null &&
                coffee.getCurrentAreaUniqOrderList().contains(newProduct))
        {
            int index = coffee.getCurrentAreaUniqOrderList()
                    .indexOf(newProduct);
            coffee.getCurrentAreaUniqOrderList().get(index)
                    .setVatPercentage(serverProduct.getVatPercentage());
            coffee.getCurrentAreaUniqOrderList().get(index)
                    .setVatAmount(serverProduct.getVatAmount());
            if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().contains(newProduct))
            {
                for (int i=0; i<coffee.getCurrentAreaOrderList().size(); i++)
                {
                    if (coffee.getCurrentAreaOrderList().get(i).getId().equalsIgnoreCase(newProduct.getId()))
                    {
                        coffee.getCurrentAreaOrderList().get(i).setVatPercentage(serverProduct.getVatPercentage());
                        coffee.getCurrentAreaOrderList().get(i).setVatAmount(serverProduct.getVatAmount());
                    }

                }
            }


        }
    }

    /**
     * Same removal and stock release as doPaymentMethodIssue, with an added null check on the
     * product before the lists are searched.
     */
    private void doEmployeeLunchAlreayOrderedForTodayIssue(final Product newProduct)
    {
        if (newProduct != null && coffee.getCurrentAreaUniqOrderList() != null &&
                coffee.getCurrentAreaUniqOrderList().contains(newProduct))
        {
            coffee.getCurrentAreaUniqOrderList().removeAll(
                    Collections.singleton(newProduct));
            coffee.getCurrentAreaOrderList().removeAll(
                    Collections.singleton(newProduct));
            Thread t = new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    TorviDexServer.releaseStock(coffee, newProduct,
                            newProduct.getOrderCount()
                                    - newProduct.getOfflineCartCount());
                }
            });
            t.start();
        }
    }
}
