/*
 * Renders order history rows. Each row's body is picked by which field of the OrderHistory is set,
 * checked in this order: ordered products, subscription, order automater, car charging. Rows are
 * recycled through a ViewHolder, so every branch sets the visibility of relMain, relSubscription
 * and lnrProducts itself, after the product container has been cleared. An optional map from list
 * position to area index makes some rows start a section, with a header showing that area's name
 * from the Coffee object.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.R;
import com.hb.coffee.model.Area;
import com.hb.coffee.model.OrderCarCharging;
import com.hb.coffee.model.OrderHistory;
import com.hb.coffee.model.OrderedProduct;
import com.hb.lib.coffee.Coffee;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OrderHistoryAdapter extends BaseAdapter {
    /**
     * Keys are list positions that get a header; values are indexes into coffee.getAreas(). It
     * stays null when the first constructor is used, and then no row shows a header.
     */
    Map<Integer, Integer> positionMap;
    private Context mContext;
    private Coffee coffee;
    private List<OrderHistory> orderHistories;
    private LayoutInflater mInflater;

    /**
     * Leaves positionMap null, so this adapter never shows area headers.
     */
    public OrderHistoryAdapter(Context mContext, Coffee coffee, List<OrderHistory> orderHistories, boolean isSelectible) {
        this.mContext = mContext;
        this.coffee = coffee;
        this.orderHistories = orderHistories;

        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public OrderHistoryAdapter(Context mContext, Coffee coffee, List<OrderHistory> orderHistories, Map<Integer, Integer> positionMap, boolean isSelectible) {
        this.mContext = mContext;
        this.coffee = coffee;
        this.orderHistories = orderHistories;


        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.positionMap = positionMap;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_order_history, null);

            holder = new ViewHolder();
            holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
            holder.txtDateTime = (TextView) convertView.findViewById(R.id.txtDateTime);
            holder.txtHeader = (TextView) convertView.findViewById(R.id.txtHeader);
            holder.txtDeliveryTime = (TextView) convertView.findViewById(R.id.txtDeliveryTime);
            holder.txtStartDate = (TextView) convertView.findViewById(R.id.txtStartDate);
            holder.txtEndDate = (TextView) convertView.findViewById(R.id.txtEndDate);

            holder.relHeader = (RelativeLayout) convertView.findViewById(R.id.relHeader);
            holder.relMain = (RelativeLayout) convertView.findViewById(R.id.relMain);
            holder.relSubscription = (RelativeLayout) convertView.findViewById(R.id.relSubscription);

            holder.lnrProducts = (LinearLayout) convertView.findViewById(R.id.lnrProducts);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderHistory _orderHistory = (OrderHistory) getItem(position);

        // The header is hidden explicitly on other rows, because a recycled view may come from a
        // row that showed one.
        if (positionMap != null && positionMap.containsKey(position)) {
            holder.relHeader.setVisibility(View.VISIBLE);
            holder.txtHeader.setText(((Area) coffee.getAreas().get(positionMap.get(position))).getName());
        } else {
            holder.relHeader.setVisibility(View.GONE);
        }


        holder.txtOrderNo.setText(mContext.getString(R.string.order_no) + " " + _orderHistory.getOrderCode());

        holder.txtDateTime.setText(_orderHistory.getOrderDate());


        List<OrderedProduct> orderedProducts = _orderHistory.getOrderedProducts();

        // Cleared before any branch runs, so a recycled row never keeps product lines from an
        // earlier order.
        holder.lnrProducts.removeAllViews();

        // A non-null product list takes priority even when it is empty. In that case the row shows
        // the main section with a blank pickup time and no product lines.
        if (orderedProducts != null) {

            holder.relSubscription.setVisibility(View.GONE);
            holder.relMain.setVisibility(View.VISIBLE);


            holder.txtDeliveryTime.setText("");
            if (_orderHistory.getOrderedProducts() != null && _orderHistory.getOrderedProducts().size() > 0) {
                // The pickup time shown for the whole order is taken from the first product only.
                holder.txtDeliveryTime.setText(mContext.getString(R.string.pickup_) + " " + _orderHistory.getOrderedProducts().get(0).getDeliveryTime2());


                holder.lnrProducts.setVisibility(View.VISIBLE);

                for (int i = 0; i < orderedProducts.size(); i++) {
                    View view = mInflater.inflate(R.layout.row_order_history_product, null);

                    TextView tvItem = (TextView) view.findViewById(R.id.txtItem);


                    tvItem.setText(orderedProducts.get(i).getQuantity() + " X " + orderedProducts.get(i).getName());

                    String itemPrice = null;
                    try {
                        // Line price = total × quantity, plus the VAT amount once if present.
                        // Example: quantity "2", total "12.5", VAT "5" gives 25 + 5 = 30,
                        // formatted as "30.00", then trimmed to "30". Locale.US guarantees a dot
                        // separator, so the ".00" check matches.
                        int itemQuantity = Integer.valueOf(_orderHistory.getOrderedProducts().get(i).getQuantity());
                        float itemCoffeePrice = Float.valueOf(_orderHistory.getOrderedProducts().get(i).getTotal());
                        double totalPrice = itemCoffeePrice * itemQuantity;


                        //if vat exists, then add vat
                        String itemVAT = _orderHistory.getOrderedProducts().get(i).getVatAmount();
                        if (!TextUtils.isEmpty(itemVAT))
                            totalPrice += Double.parseDouble(itemVAT);

                        itemPrice = String.format(Locale.US, "%.02f", totalPrice) + " " + mContext.getResources().getString(R.string.currency_symbol);

                        if (!TextUtils.isEmpty(itemPrice) && itemPrice.contains(".00"))
                            itemPrice = itemPrice.replace(".00", "");

                    } catch (NumberFormatException numberFormatException) {
                        // If any number fails to parse, itemPrice stays null and the price view is
                        // given that null.
                        numberFormatException.getMessage();
                    }

                    ((TextView) view.findViewById(R.id.txtPrice)).setText(itemPrice);
                    ((TextView) view.findViewById(R.id.txtLine)).setVisibility(View.GONE);
                    holder.lnrProducts.addView(view);


                }
            }
        } else {

            // In the subscription layout, relMain is made INVISIBLE rather than GONE, so it keeps
            // its space in the layout while the subscription dates are shown.
            if (_orderHistory.getOrderSubscription() != null) {
                holder.lnrProducts.setVisibility(View.VISIBLE);

                holder.relSubscription.setVisibility(View.VISIBLE);
                holder.relMain.setVisibility(View.INVISIBLE);


                holder.txtStartDate.setText("Starter: " + _orderHistory.getOrderSubscription().getStartDate());
                holder.txtEndDate.setText("Udløber: " + _orderHistory.getOrderSubscription().getEndDate());

                View view = mInflater.inflate(R.layout.row_order_history_product, null);

                TextView tvItem = (TextView) view.findViewById(R.id.txtItem);


                tvItem.setText("1 X " + _orderHistory.getOrderSubscription().getSubscription());

                // Whole amounts lose their trailing ".00": "49.00" becomes "49", while "49.50" is
                // shown unchanged. The same rule is repeated in the two branches below.
                if (_orderHistory.getTotalAmount().endsWith(".00")) {
                    String productCost = _orderHistory.getTotalAmount().substring(0, _orderHistory.getTotalAmount().length() - 3);

                    ((TextView) view.findViewById(R.id.txtPrice)).setText(productCost + " " + mContext.getResources().getString(R.string.currency_symbol));
                } else
                    ((TextView) view.findViewById(R.id.txtPrice)).setText(_orderHistory.getTotalAmount() + " " + mContext.getResources().getString(R.string.currency_symbol));
                ((TextView) view.findViewById(R.id.txtLine)).setVisibility(View.GONE);
                holder.lnrProducts.addView(view);
            } else if (_orderHistory.getOrderAutomater() != null) {
                // The order automater's title is placed in the field the product branch uses for
                // the pickup time.
                holder.relSubscription.setVisibility(View.GONE);
                holder.relMain.setVisibility(View.VISIBLE);

                String areaName = _orderHistory.getOrderAutomater().getTitle();


                holder.txtDeliveryTime.setText(areaName);

                holder.lnrProducts.setVisibility(View.VISIBLE);

                View view = mInflater.inflate(R.layout.row_order_history_product, null);

                TextView tvItem = (TextView) view.findViewById(R.id.txtItem);


                tvItem.setText("1 X Overføresle a");

                if (_orderHistory.getTotalAmount().endsWith(".00")) {
                    String productCost = _orderHistory.getTotalAmount().substring(0, _orderHistory.getTotalAmount().length() - 3);

                    ((TextView) view.findViewById(R.id.txtPrice)).setText(productCost + " " + mContext.getResources().getString(R.string.currency_symbol));
                } else
                    ((TextView) view.findViewById(R.id.txtPrice)).setText(_orderHistory.getTotalAmount() + " " + mContext.getResources().getString(R.string.currency_symbol));
                ((TextView) view.findViewById(R.id.txtLine)).setVisibility(View.GONE);
                holder.lnrProducts.addView(view);

            } else if (_orderHistory.getOrderCarCharging() != null) {


                // A charging order shows its end time behind the pickup label and a single line
                // named after the charger.
                OrderCarCharging orderCarCharging = _orderHistory.getOrderCarCharging();


                holder.relSubscription.setVisibility(View.GONE);
                holder.relMain.setVisibility(View.VISIBLE);

                holder.txtDeliveryTime.setText(mContext.getString(R.string.pickup_) + " " + orderCarCharging.getChargingEndTime());

                holder.lnrProducts.setVisibility(View.VISIBLE);

                View view = mInflater.inflate(R.layout.row_order_history_product, null);

                TextView tvItem = (TextView) view.findViewById(R.id.txtItem);


                tvItem.setText("1 X " + orderCarCharging.getChargerName());

                if (_orderHistory.getTotalAmount().endsWith(".00")) {
                    String productCost = _orderHistory.getTotalAmount().substring(0, _orderHistory.getTotalAmount().length() - 3);

                    ((TextView) view.findViewById(R.id.txtPrice)).setText(productCost + " " + mContext.getResources().getString(R.string.currency_symbol));
                } else
                    ((TextView) view.findViewById(R.id.txtPrice)).setText(_orderHistory.getTotalAmount() + " " + mContext.getResources().getString(R.string.currency_symbol));
                ((TextView) view.findViewById(R.id.txtLine)).setVisibility(View.GONE);
                holder.lnrProducts.addView(view);
            }
        }


        return convertView;
    }

    /**
     * Parses the string and formats it with two decimals using a dot: "7.5" becomes "7.50".
     * Returns "" when parsing fails, including for a null input.
     */
    private String getPriceInDecimalString(String price) {

        String priceInDecimal = "";
        try {
            Float priceInFloat = Float.parseFloat(price);
            priceInDecimal = String.format(Locale.US, "%.02f", priceInFloat);
        } catch (Exception exception) {

            exception.printStackTrace();
        }
        return priceInDecimal;
    }

    @Override
    public int getCount() {
        // orderHistories must be non-null. Unlike NotificationAdapter, there is no null check here
        // or in getItem.
        return orderHistories.size();
    }

    @Override
    public Object getItem(int position) {
        return orderHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Holds the views looked up once per inflated row; the tag ties them to the row for reuse.
     */
    private class ViewHolder {

        TextView txtOrderNo;
        TextView txtDateTime;
        TextView txtHeader;
        TextView txtDeliveryTime;

        TextView txtStartDate;
        TextView txtEndDate;

        RelativeLayout relHeader;
        RelativeLayout relSubscription;
        LinearLayout lnrProducts;
        RelativeLayout relMain;


    }
}
