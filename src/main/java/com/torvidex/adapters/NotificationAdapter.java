/*
 * Turns a list of push notifications into list rows, one per notification, each with a nested
 * product list. getView reuses a recycled row's ViewHolder, so it resets every field it fills,
 * including the product container. The message text and each product's icon depend on whether the
 * notification type equals "Ready", ignoring case. getCount and getItem treat a null or empty list
 * as having no items.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.torvidex.R;
import com.hb.coffee.model.PushNotification;
import com.hb.coffee.model.PushNotificationProduct;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    Context context;
    /**
     * The caller's list is stored as passed in, so later changes to it show up the next time the
     * widget asks for count or rows.
     */
    List<PushNotification> pushNotifications;
    LayoutInflater mInflater;
    AQuery aQuery;
    ImageOptions options;


    public NotificationAdapter(Context context, List<PushNotification> pushNotifications) {
        super();


        this.context = context;
        this.pushNotifications = pushNotifications;


        // Fetched once here and used both for the row layout and for every product line inflated
        // in getView.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the widget has no row to recycle: the layout is inflated and
        // its child views are looked up once and cached in the tag. A recycled row takes its
        // cached holder instead.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_notification, null);

            holder = new ViewHolder();
            holder.txtArea = (TextView) convertView.findViewById(R.id.txtArea);
            holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
            holder.txTimeAgo = (TextView) convertView.findViewById(R.id.textTimeAgo);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtDesc);

            holder.lnrProducts = (LinearLayout) convertView.findViewById(R.id.lnrProducts);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getItem returns null only for a null or empty list, and then getCount reports zero, so
        // the null check below guards against that case.
        PushNotification _notificationInfo = (PushNotification) getItem(position);

        if (_notificationInfo != null) {

            try {


                // The area comes from the first product only, and it is cleared when there are no
                // products, so a recycled row never keeps an earlier notification's area.
                List<PushNotificationProduct> pushNotificationProducts = _notificationInfo.getProducts();

                if (pushNotificationProducts != null && pushNotificationProducts.size() > 0) {
                    holder.txtArea.
                            setText(pushNotificationProducts.get(0).getArea());
                } else {
                    holder.txtArea.setText("");
                }
                holder.txtOrderNo.setText(context.getString(R.string.order_no) + " " + _notificationInfo.getOrderCode());
                String timeAgo = _notificationInfo.getTimeAgo();
                holder.txTimeAgo.setText(timeAgo);

                String msgText = "";

                String clickAndCollectMessage = _notificationInfo.getMessage();


                // Any type other than "Ready" (for example "ready" matches, "Pending" does not)
                // shows the pending text. If getType returns null, the exception goes to the catch
                // below and the row keeps what was set before it.
                if (!_notificationInfo.getType().equalsIgnoreCase("Ready")) {
                    msgText = context.getString(R.string.your_order_is_now_pending);
                } else {
                    msgText = context.getString(R.string.your_order_is_ready_for_pickup);
                }

                holder.txtMessage.setText(msgText);



                // Recycled rows still hold the product lines of the notification they last showed.
                // Without this call, lines would pile up from one bind to the next.
                holder.lnrProducts.removeAllViews();


                holder.lnrProducts.setVisibility(View.VISIBLE);


                if (pushNotificationProducts != null && pushNotificationProducts.size() > 0) {


                    for (int i = 0; i < pushNotificationProducts.size(); i++) {
                        View view = mInflater.inflate(R.layout.row_notification_product, null);

                        TextView tvItem = (TextView) view.findViewById(R.id.txtItem);


                        // For quantity 2 and name "Latte" the line reads "2 X Latte".
                        tvItem.setText(pushNotificationProducts.get(i).getQuantity() + " X " + pushNotificationProducts.get(i).getName());
                        // The per-line icon follows the same "Ready" test as the message: online
                        // for ready orders, offline for all others.
                        if (_notificationInfo.getType().equalsIgnoreCase("Ready")) {
                            ((ImageView) view.findViewById(R.id.imgRound)).setImageResource(R.drawable.online);
                        } else {
                            ((ImageView) view.findViewById(R.id.imgRound)).setImageResource(R.drawable.offline);
                        }


                        holder.lnrProducts.addView(view);


                    }
                }


            } catch (Exception exception) {
                // Errors are only printed. The row is returned partly filled rather than failing
                // the list.
                exception.printStackTrace();
            }
        }


        return convertView;
    }


    @Override
    public int getCount() {

        if (pushNotifications != null && pushNotifications.size() > 0) {
            return pushNotifications.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {

        if (pushNotifications != null && pushNotifications.size() > 0) {
            return pushNotifications.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not follow an item when the list is reordered.
        return position;
    }

    private class ViewHolder {

        TextView txtArea;
        TextView txtOrderNo;
        TextView txTimeAgo;
        TextView txtMessage;

        LinearLayout lnrProducts;


    }
}
