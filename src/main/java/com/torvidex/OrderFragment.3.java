package com.torvidex;
import android.text.TextUtils;
import android.view.View;
import com.torvidex.adapters.OrderAdapter;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductOption;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseFragment;
import com.hb.lib.coffee.Coffee;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Handles the cart for the current area: it applies server-reported product changes to the cart
 * and the local database, and computes order totals.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener,OrderAdapter.onRowClicked{

    private Coffee coffee;


    /**
     * Starts true. The first handled issue clears it, so later products in the same run update
     * silently and the user sees a single dialog.
     */
    boolean validatedProducts = true;

    /**
     * Applies the issue reported for a product to its cart copy and warns the user once.
     *
     * @param product        product as returned by the validation, with its issue
     * @param updatedProduct cart product to be updated
     */
    private void validateProductsBeforePayment(Product product, Product updatedProduct) {
        // The local database gets the server's version of the product on every call, even when the
        // issue matches no branch below.
        coffee.getMySQLiteHelper(getActivity()).updateProduct(product);

        // getIssue() must not be null, because it is dereferenced before any other test. Only the
        // first matching branch runs, so a product carrying several problems is handled for the
        // earliest one in this order. The isExpired and isDeliverable flags trigger their branches
        // even when the issue string names something else.
        if (product.getIssue().equalsIgnoreCase("payment_method") || product.getIssue().equalsIgnoreCase("user_product_payment_pref")) {
            doPaymentMethodIssue(updatedProduct);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.isExpired() || product.getIssue().equalsIgnoreCase("expiry_date")) {
            doExpiryDateIssue(updatedProduct);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (!product.isDeliverable() || product.getIssue().equalsIgnoreCase("delivery_time")) {
            if (product.getDeliveryDateString() != null) {
                updatedProduct.setDeliveryDateString(product.getDeliveryDateString());
            }

            if (product.getDeliveryDate() != null) {
                updatedProduct.setDeliveryDate(product.getDeliveryDate());
            }

            if (product.getDeliveryTime() != null) {
                updatedProduct.setDeliveryTime(product.getDeliveryTime());
            }

            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;

        } else if (product.getIssue().equalsIgnoreCase("stock")) {

            updatedProduct.setStock(product.getStock());
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("price")) {
            updatedProduct.setPrice(product.getPrice());
            // The total comes from the server's product, meaning its price, selected option prices
            // and VAT, not from the cart copy.
            updatedProduct.setTotalPrice(getProductTotalPrice(product) + "");
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("product_name")) {
            updatedProduct.setName(product.getName());
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("product_option_values")) {
            doProductOptionValuesIssues(product);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("option_not_available")) {
            doOptionNotAvailableIssue(product);
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("vat_changed")) {
            updatedProduct.setVatPercentage(product.getVatPercentage());
            updatedProduct.setTotalPrice(getProductTotalPrice(product) + "");
            if (validatedProducts) {
                CommonUtil.showDialog(getString(R.string.we_are_sorry), product.getName() + " " + getString(R.string.has_been_changed_by_administrator_click_ok_to_update), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        } else if (product.getIssue().equalsIgnoreCase("employee_lunch_ticket_already_ordered")) {
            doEmployeeLunchAlreayOrderedForTodayIssue(updatedProduct);
            if (validatedProducts) {
                // This message puts the cart product's name into the string's format placeholder
                // rather than prefixing it.
                CommonUtil.showDialog(getActivity().getResources().getString(R.string.we_are_sorry), String.format(getString(R.string.oops_has_already_ordered_for_today), updatedProduct.getName()), getString(R.string.ok), null, getActivity());
            }
            validatedProducts = false;
        }
    }

    /**
     * Drops every copy of the product from both cart lists, then gives back its reserved stock.
     * The amount released excludes units held in the offline cart, so 5 ordered with 2 offline
     * releases 3. Presence is checked only on the unique list.
     */
    private void doPaymentMethodIssue(final Product newProduct) {
        if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
            // removeAll with a singleton removes every element equal to the product, where
            // remove(Object) would drop only the first.
            coffee.getCurrentAreaUniqOrderList().removeAll(Collections.singleton(newProduct));
            coffee.getCurrentAreaOrderList().removeAll(Collections.singleton(newProduct));
            // The stock release runs on a separate thread so the server call stays off the calling
            // thread. It starts after the product has already left both lists.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TorviDexServer.releaseStock(coffee, newProduct, newProduct.getOrderCount() - newProduct.getOfflineCartCount());
                }
            }).start();
        }
    }

    private void doExpiryDateIssue(final Product newProduct) {
        if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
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
     * Applies new option prices and names sent by the server. The ids, prices and names come as
     * parallel comma-separated lists. Each complete triple is stored as "Active" in the database
     * and then copied into every cart product that has that option selected, and that product's
     * total is recomputed.
     */
    private void doProductOptionValuesIssues(Product newProduct) {
        String newProductOptions = newProduct.getSelectedOptions();
        String newProductOptionPriceString = newProduct.getSelectedOptionsPrices();
        String newProductOptionNameString = newProduct.getSelectedOptionNames();
        String[] newProductOptionsArr = null;
        String[] newProductOptionPriceStringArr = null;
        String[] newProductOptionNameStringArr = null;

        if (!TextUtils.isEmpty(newProductOptions)) {
            newProductOptionsArr = newProductOptions.split(",");
        }

        if (!TextUtils.isEmpty(newProductOptionPriceString)) {
            newProductOptionPriceStringArr = newProductOptionPriceString.split(",");
        }

        if (!TextUtils.isEmpty(newProductOptionNameString)) {
            newProductOptionNameStringArr = newProductOptionNameString.split(",");
        }

        if (newProductOptionsArr != null && newProductOptionsArr.length > 0) {

            for (int ii = 0; ii < newProductOptionsArr.length; ii++) {
                String currentUpdatedProductOptionsId = newProductOptionsArr[ii];
                String currentUpdatedProductOptionPrice = null;
                // The three lists are matched by position. A shorter price or name list leaves the
                // later option ids without data, and the check below then skips them.
                if (newProductOptionPriceStringArr != null && ii < newProductOptionPriceStringArr.length) {
                    currentUpdatedProductOptionPrice = newProductOptionPriceStringArr[ii];

                }
                String currentUpdatedProductOptionName = null;
                if (newProductOptionNameStringArr != null && ii < newProductOptionNameStringArr.length) {
                    currentUpdatedProductOptionName = newProductOptionNameStringArr[ii];

                }


                if (currentUpdatedProductOptionsId != null && currentUpdatedProductOptionPrice != null && currentUpdatedProductOptionName != null) {
                    coffee.getMySQLiteHelper(getActivity()).updateOptionData(currentUpdatedProductOptionsId, currentUpdatedProductOptionPrice,
                            currentUpdatedProductOptionName, "Active");

                    if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().size() > 0) {

                        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
                            Product product = (Product) coffee.getCurrentAreaOrderList().get(i);
                            // getSelectedOptionsSet() must return a HashSet, or this cast throws
                            // ClassCastException.
                            HashSet<String> selectedOptionsSet = (HashSet<String>) product.getSelectedOptionsSet();
                            List<ProductOption> productOptions = product.getProductOptions();

                            String productOptions1 = product.getSelectedOptions();
                            String productOptionPriceString = product.getSelectedOptionsPrices();
                            String productOptionNameString = product.getSelectedOptionNames();
                            String[] productOptionsArr = null;
                            String[] productOptionPriceStringArr = null;
                            String[] productOptionNameStringArr = null;

                            if (!TextUtils.isEmpty(productOptions1)) {
                                productOptionsArr = productOptions1.split(",");
                            }

                            // These two are split whenever they are non-null, even if empty.
                            // "".split(",") yields one empty element, which is why the price sum
                            // below skips empty entries.
                            if (productOptionPriceString != null) {
                                productOptionPriceStringArr = productOptionPriceString.split(",");
                            }

                            if (productOptionNameString != null) {
                                productOptionNameStringArr = productOptionNameString.split(",");
                            }

                            if (productOptionsArr != null && productOptionsArr.length > 0) {
                                String optionIds = "";
                                String optionPrices = "";
                                String optionNames = "";
                                Double totalPriceOfOptions = 0.0;

                                // Option ids are rebuilt unchanged. Only the price and name at the
                                // position of a case-insensitive id match are replaced.
                                for (int j = 0; j < productOptionsArr.length; j++) {
                                    optionIds = optionIds + productOptionsArr[j] + ",";

                                    if (productOptionsArr[j].equalsIgnoreCase(currentUpdatedProductOptionsId)) {
                                        if (productOptionPriceStringArr != null && productOptionPriceStringArr.length > j) {
                                            productOptionPriceStringArr[j] = currentUpdatedProductOptionPrice;
                                        }

                                        if (productOptionNameStringArr != null && productOptionNameStringArr.length > j) {
                                            productOptionNameStringArr[j] = currentUpdatedProductOptionName;
                                        }

                                    }

                                    if (productOptionPriceStringArr != null && j < productOptionPriceStringArr.length
                                            && !TextUtils.isEmpty(productOptionPriceStringArr[j])) {
                                        Double currentProductOptionsSum = Double.parseDouble(productOptionPriceStringArr[j]);
                                        totalPriceOfOptions = totalPriceOfOptions + currentProductOptionsSum;
                                    }

                                    if (productOptionPriceStringArr != null && j < productOptionPriceStringArr.length) {
                                        optionPrices = optionPrices + productOptionPriceStringArr[j] + ",";
                                    }
                                    if (productOptionNameStringArr != null && j < productOptionNameStringArr.length) {
                                        optionNames = optionNames + productOptionNameStringArr[j] + ",";
                                    }
                                }

                                // Each entry is appended with a trailing comma, so dropping the
                                // last character removes it. For example "3,7," becomes "3,7".
                                if (optionIds != null && optionIds.trim().endsWith(",")) {
                                    optionIds = optionIds.substring(0, optionIds.length() - 1);
                                }

                                if (optionPrices != null && optionPrices.trim().endsWith(",")) {
                                    optionPrices = optionPrices.substring(0, optionPrices.length() - 1);
                                }
                                if (optionNames != null && optionNames.trim().endsWith(",")) {
                                    optionNames = optionNames.substring(0, optionNames.length() - 1);
                                }
                                product.setSelectedOptions(optionIds);
                                product.setSelectedOptionsPrices(optionPrices);
                                product.setSelectedOptionNames(optionNames);
                                // Line total is (base + options) * (1 + vat / 100), formatted to
                                // two decimals. For example, base 30 with options 5 and 5 at VAT
                                // 25 gives 40 * 1.25 = 50.00. Locale.US keeps "." as the separator
                                // for the later parsing.
                                Double totalPrice = totalPriceOfOptions + Double.parseDouble(product.getPrice());

                                if (!TextUtils.isEmpty(product.getVatPercentage())) {
                                    Double vat = Double.parseDouble(product.getVatPercentage());
                                    totalPrice = totalPrice + (totalPrice * vat / 100) ;
                                }

                                String stringValue = String.format(Locale.US, "%.2f", totalPrice);
                                product.setTotalPrice(stringValue);
                                if (product.getId().toString().equalsIgnoreCase(product.getId().toString())) {
                                    product.setTotalPrice(stringValue);
                                    product.setSelectedOptions(optionIds);
                                    product.setSelectedOptionsPrices(optionPrices);
                                    product.setSelectedOptionNames(optionNames);
                                }
                            }


                            if (productOptions != null && productOptions.size() > 0) {
                                for (int k = 0; k < productOptions.size(); k++) {
                                    ProductOption productOption = productOptions.get(k);
                                    // The option objects themselves are updated too, so option
                                    // lists built from them show the new name and price.
                                    if (productOption != null && productOption.getId() != null && productOption.getId().equalsIgnoreCase(currentUpdatedProductOptionsId)) {
                                        productOption.setName(currentUpdatedProductOptionName);
                                        productOption.setPrice(currentUpdatedProductOptionPrice);
                                    }
                                }
                                product.setProductOptions(productOptions);

                                if (product.getId().toString().equalsIgnoreCase(product.getId().toString())) {
                                    product.setProductOptions(productOptions);
                                }

                            }

                            if (selectedOptionsSet != null) {
                                if (!selectedOptionsSet.contains(currentUpdatedProductOptionsId)) {
                                    selectedOptionsSet.remove(currentUpdatedProductOptionsId);
                                    product.setSelectedOptionsSet(selectedOptionsSet);
                                    if (product.getId().toString().equalsIgnoreCase(product.getId().toString())) {
                                        product.setSelectedOptionsSet(selectedOptionsSet);
                                    }
                                }

                            }

                        }

                    }
                }

            }
        }
    }

    /**
     * Disables each listed option for this product in the database. It then strips that option
     * from the selection of every product in the cart, drops its price from their totals and
     * removes it from their option lists.
     */
    private void doOptionNotAvailableIssue(final Product newProduct) {
        String optionNotAvailableIds = newProduct.getOptionNotAvailableIds();
        if (!TextUtils.isEmpty(optionNotAvailableIds)) {
            String[] optionNotAvailableIdsArr = optionNotAvailableIds.split(",");
            if (optionNotAvailableIdsArr != null && optionNotAvailableIdsArr.length > 0) {

                for (int i = 0; i < optionNotAvailableIdsArr.length; i++) {
                    String optionId = optionNotAvailableIdsArr[i];
                    coffee.getMySQLiteHelper(getActivity()).updateProductOptionStatus(newProduct.getId(), optionId, "Disable");
                    if (coffee.getCurrentAreaOrderList() != null && coffee.getCurrentAreaOrderList().size() > 0) {

                        for (int j = 0; j < coffee.getCurrentAreaOrderList().size(); j++) {
                            Product product = (Product) coffee.getCurrentAreaOrderList().get(j);
                            String productOptions = product.getSelectedOptions();
                            String productOptionPriceString = product.getSelectedOptionsPrices();
                            String productOptionNameString = product.getSelectedOptionNames();
                            String[] productOptionsArr = null;
                            String[] productOptionPriceStringArr = null;
                            String[] productOptionNameStringArr = null;

                            if (!TextUtils.isEmpty(productOptions)) {
                                productOptionsArr = productOptions.split(",");
                            }

                            if (productOptionPriceString != null) {
                                productOptionPriceStringArr = productOptionPriceString.split(",");
                            }

                            if (productOptionNameString != null) {
                                productOptionNameStringArr = productOptionNameString.split(",");
                            }

                            HashSet<String> selectedOptionsSet = (HashSet<String>) product.getSelectedOptionsSet();

                            if (productOptionsArr != null && productOptionsArr.length > 0) {
                                String optionIds = "";
                                String optionPrices = "";
                                String optionNames = "";
                                Double totalPriceOfOptions = 0.0;

                                for (int k = 0; k < productOptionsArr.length; k++) {

                                    // Kept options carry their price and name along. A removed
                                    // option is also taken out of the selected-option set.
                                    if (!productOptionsArr[k].equalsIgnoreCase(optionId)) {
                                        String currentOptionId = productOptionsArr[k];
                                        optionIds = optionIds + productOptionsArr[k] + ",";

                                        if (productOptionPriceStringArr != null && k < productOptionPriceStringArr.length) {
                                            String currentOptionPrice = productOptionPriceStringArr[k];
                                            if (!TextUtils.isEmpty(currentOptionPrice)) {
                                                Double currentProductOptionsSum = Double.parseDouble(currentOptionPrice);
                                                totalPriceOfOptions = totalPriceOfOptions + currentProductOptionsSum;
                                            }
                                            optionPrices = optionPrices + productOptionPriceStringArr[k] + ",";
                                        }

                                        if (productOptionNameStringArr != null && k < productOptionNameStringArr.length) {
                                            String currentOptionName = productOptionNameStringArr[k];
                                            optionNames = optionNames + productOptionNameStringArr[k] + ",";
                                        }


                                    } else {
                                        if (selectedOptionsSet != null) {
                                            if (selectedOptionsSet.contains(optionId)) {
                                                selectedOptionsSet.remove(optionId);
                                            }
                                        }


                                    }
                                }

                                // The total is recomputed from the kept option prices only, so the
                                // removed option no longer counts.
                                Double totalPrice = totalPriceOfOptions + Double.parseDouble(product.getPrice());

                                if (!TextUtils.isEmpty(product.getVatPercentage())) {
                                    Double vat = Double.parseDouble(product.getVatPercentage());
                                    totalPrice = totalPrice + (totalPrice * vat / 100);
                                }

                                String stringValue = String.format(Locale.US, "%.2f", totalPrice);
                                product.setTotalPrice(stringValue);


                                if (optionIds != null && optionIds.trim().endsWith(",")) {
                                    optionIds = optionIds.substring(0, optionIds.length() - 1);
                                }

                                if (optionPrices != null && optionPrices.trim().endsWith(",")) {
                                    optionPrices = optionPrices.substring(0, optionPrices.length() - 1);
                                }
                                if (optionNames != null && optionNames.trim().endsWith(",")) {
                                    optionNames = optionNames.substring(0, optionNames.length() - 1);
                                }
                                product.setSelectedOptions(optionIds);
                                product.setSelectedOptionsPrices(optionPrices);
                                product.setSelectedOptionNames(optionNames);
                                if (selectedOptionsSet != null) {
                                    product.setSelectedOptionsSet(selectedOptionsSet);
                                }

                            }


                            List<ProductOption> productOptions1 = product.getProductOptions();
                            if (productOptions1 != null && productOptions1.size() > 0) {
                                for (int k = 0; k < productOptions1.size(); k++) {
                                    ProductOption productOption = productOptions1.get(k);
                                    if (productOption != null && productOption.getId() != null && productOption.getId().equalsIgnoreCase(optionId)) {
                                        productOptions1.remove(productOption);
                                    }
                                }
                                product.setProductOptions(productOptions1);
                            }


                        }

                    }

                }
            }
        }
    }

    /**
     * Same removal and stock release as for payment-method issues, applied when the lunch ticket
     * was already ordered today.
     */
    private void doEmployeeLunchAlreayOrderedForTodayIssue(final Product newProduct) {
        if (coffee.getCurrentAreaUniqOrderList() != null && coffee.getCurrentAreaUniqOrderList().contains(newProduct)) {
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
     * Sums (price + option prices) * (1 + vat / 100) over the cart in float.
     * getSelectedOptionsPrices() must be non-null, and "" means no options. When it is not empty,
     * every entry must parse as a number.
     */
    private float getOrderTotalPrice() {
        float totalPrice = 0f;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product order = (Product) coffee.getCurrentAreaOrderList().get(i);
            float price = Float.parseFloat(order.getPrice());
            if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String prices[] = order.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }

            float vatPrice = 0f;
            if (!TextUtils.isEmpty(order.getVatPercentage())) {
                vatPrice = Float.parseFloat(order.getVatPercentage());
                price = price + (vatPrice * price / 100f);
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Same sum as getOrderTotalPrice with no VAT applied, under the same preconditions on option
     * prices.
     */
    private float getOrderTotalPriceWithoutVat() {
        float totalPrice = 0f;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product order = (Product) coffee.getCurrentAreaOrderList().get(i);
            float price = Float.parseFloat(order.getPrice());
            if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String prices[] = order.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    private float getOrderTotalVATPrice() {
        float totalPrice = 0f;
        for (int i = 0; i < coffee.getCurrentAreaOrderList().size(); i++) {
            Product order = (Product) coffee.getCurrentAreaOrderList().get(i);
            float price = Float.parseFloat(order.getPrice());
            if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                String prices[] = order.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }

            float vatPrice = 0f;
            if (!TextUtils.isEmpty(order.getVatPercentage())) {
                vatPrice = Float.parseFloat(order.getVatPercentage());
                // For products with a VAT percentage, only the VAT part of the line is kept. For
                // example 40 at 25 gives 10.
                price = (price * vatPrice / 100f);
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Returns 0 when the product has no price. An empty option price list adds nothing. For
     * example, price 20 with options 2.5 and 2.5 at VAT 25 gives 31.25.
     */
    private float getProductTotalPrice(Product product) {
        float totalPrice = 0f;
        if (!TextUtils.isEmpty(product.getPrice())) {
            float price = Float.parseFloat(product.getPrice());
            if (!TextUtils.isEmpty(product.getSelectedOptionsPrices())) {
                String prices[] = product.getSelectedOptionsPrices().split(",");
                for (int j = 0; j < prices.length; j++) {
                    price += Float.parseFloat(prices[j]);
                }
            }

            float vatPrice = 0f;
            if (!TextUtils.isEmpty(product.getVatPercentage())) {
                vatPrice = Float.parseFloat(product.getVatPercentage());
                price = price + (vatPrice * price / 100f);
            }
            totalPrice += price;
        }
        return totalPrice;
    }

    /**
     * Gives the amount in minor units. "%.02f" with Locale.US always yields exactly two decimals
     * and a "." separator, so removing the point multiplies by 100. For example 123.45 becomes
     * "12345", and 0 becomes "000".
     */
    private String getTotalForEPay() {
        String totalForEPay = String.format(Locale.US, "%.02f", getOrderTotalPrice());
        totalForEPay = totalForEPay.replace(".", "");
        return totalForEPay;
    }

    /**
     * Net total for offline products, formatted with two decimals and ".". Each line is multiplied
     * by its offline cart count. For example, price 20 plus option 5 with count 3 gives 75.00.
     */
    private String getTotalForOfflineUniqProductsWithoutVat(List<Product> products) {
        float totalPrice = 0f;
        if (products != null && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                Product order = products.get(i);
                float price = Float.parseFloat(order.getPrice());
                if (!order.getSelectedOptionsPrices().equalsIgnoreCase("")) {
                    String prices[] = order.getSelectedOptionsPrices().split(",");
                    for (int j = 0; j < prices.length; j++) {
                        price += Float.parseFloat(prices[j]);
                    }

                }
                // A count of zero or below leaves the line at a single unit.
                if (order.getOfflineCartCount() > 0) {
                    price = price * order.getOfflineCartCount();
                }

                totalPrice += price;
            }
        }
        return String.format(Locale.US, "%.02f", totalPrice);
    }

}
