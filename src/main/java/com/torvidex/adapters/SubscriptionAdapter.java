/*
 * Fills a one-section header list with subscription rows, shows a status heading wherever a row's
 * status differs from the row before it, and wires each row's buttons. The action button's label
 * and click behaviour come from the row's getUserSubscribedStatus1() value. "Ikke tilmeldt" leads
 * through a network check and a confirmation dialog to the payment screen. "Tilmeldt" leads
 * through a start-date check and a confirmation dialog to a termination request on a background
 * thread, and "Opsagt" only shows a one-button notice. Each click stores the tapped row in
 * clickedSubscription before the follow-up method reads it.
 */
package com.torvidex.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvidex.PaymentMethodFragment;
import com.torvidex.R;
import com.torvidex.SubscriptionDetailFragment;
import com.torvidex.SubscriptionFragment;
import com.hb.coffee.customviews.headerlistview.SectionAdapter;
import com.hb.coffee.model.Location;
import com.hb.coffee.model.Subscription;
import com.hb.coffee.model.WSResult;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.Coffee;

import java.util.Date;
import java.util.List;

public class SubscriptionAdapter extends SectionAdapter {

    /**
     * Row order decides the headings: a heading appears only where the status changes, so rows
     * with the same status must be next to each other to share one heading.
     */
    private List<Subscription> subscriptions;
    private List<Location> locations;
    /**
     * The owning fragment, not an Android Context; it supplies the activity, resources, strings,
     * the loading layout and the loadData() reload.
     */
    private SubscriptionFragment context;
    private Coffee coffee;
    private LayoutInflater mInflater;
    /**
     * Set by every action-button click just before onTilmeldClick or onOpsigClick runs, since both
     * take no arguments and read the subscription from here; it is null until the first click.
     */
    private Subscription clickedSubscription;

    /**
     * The inflater is fetched only if the fragment is attached to an activity at construction
     * time, and getRowView inflates new rows through it.
     */
    public SubscriptionAdapter(SubscriptionFragment v, List<Subscription> subscriptions, Coffee cp) {
        context = v;
        this.subscriptions = subscriptions;
        coffee = cp;
        if (context.getActivity() != null)
            mInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int numberOfRows(int sectionIndex) {
        // Every row sits in section 0, since numberOfSections returns 1.
        return subscriptions.size();
    }

    @Override
    public Object getRowItem(int sectionIndex, int rowIndex) {
        // Rows are read straight from the list in getRowView, so no item object is handed out
        // here.
        return null;
    }

    @Override
    public View getRowView(int sectionIndex, int rowIndex, View convertView, ViewGroup parent) {

        // Recycles the row view and caches its child views in a ViewHolder stored as the view's
        // tag, so findViewById runs only when a row is first inflated.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_subscription, null);
            holder = new ViewHolder();

            holder.txtName = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
            holder.txtStartDate = (TextView) convertView.findViewById(R.id.txtStartDate);
            holder.txtEndDate = (TextView) convertView.findViewById(R.id.txtEndDate);
            holder.txtOrderNo = (TextView) convertView.findViewById(R.id.txtOrderNo);
            holder.txtMoreInfo = (TextView) convertView.findViewById(R.id.txtMoreInfo);
            holder.txtSubscribe = (TextView) convertView.findViewById(R.id.txtSubscribe);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtStatusTitle);
            holder.relTitle = (RelativeLayout) convertView.findViewById(R.id.relTitle);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only rowIndex is used; the list is indexed directly because there is a single section.
        final Subscription subscription = subscriptions.get(rowIndex);

        // The heading shows on row 0 and on any row whose status differs, ignoring case, from the
        // previous row; with statuses A, A, B, rows 0 and 2 show a heading and row 1 hides it. The
        // explicit GONE matters because a recycled view may still show a heading from an earlier
        // row.
        if (rowIndex == 0) {
            holder.relTitle.setVisibility(View.VISIBLE);
            holder.txtTitle.setText(subscription.getUserSubscribedStatus());
        } else {
            if (!subscription.getUserSubscribedStatus().equalsIgnoreCase(subscriptions.get(rowIndex - 1).getUserSubscribedStatus())) {
                holder.relTitle.setVisibility(View.VISIBLE);
                holder.txtTitle.setText(subscription.getUserSubscribedStatus());
            } else {
                holder.relTitle.setVisibility(View.GONE);
            }
        }

        holder.txtName.setText(subscription.getName());
        // Builds text such as "99 <currency symbol> pr/md" for a price of 99.
        holder.txtPrice.setText(subscription.getPrice() + " " + context.getResources().getString(R.string.currency_symbol) + " pr/md");
        holder.txtStatus.setText(subscription.getUserSubscribedStatus1());
        holder.txtStartDate.setText(subscription.getStartDate());
        holder.txtEndDate.setText(subscription.getEndDate());

        // The order line is hidden when there is no order code, so a recycled row does not keep
        // the previous row's number.
        if (subscription.getOrderCode() != null) {
            holder.txtOrderNo.setVisibility(View.VISIBLE);
            holder.txtOrderNo.setText("Order.nr." + subscription.getOrderCode());
        } else {
            holder.txtOrderNo.setVisibility(View.GONE);
        }

        // The click handlers below read the subscription back from the view's tag instead of the
        // captured variable.
        holder.txtSubscribe.setTag(subscription);

        holder.txtMoreInfo.setTag(subscription);
        // Opens the detail screen by adding it on top of the container with a back-stack entry, so
        // Back returns to this list.
        holder.txtMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionDetailFragment fragment = new SubscriptionDetailFragment();
                Bundle args = new Bundle();
                Subscription subscription = (Subscription) v.getTag();
                args.putSerializable("subscription", subscription);
                fragment.setArguments(args);
                context.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right).addToBackStack(SubscriptionDetailFragment.class.getSimpleName()).add(R.id.container, fragment).commit();
            }
        });

        //setup subscribe button
        if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
            // For status "Ikke tilmeldt" the button offers registration on a green background, and
            // a click goes to onTilmeldClick.
            holder.txtSubscribe.setText(context.getResources().getString(R.string.register));
            holder.txtSubscribe.setBackgroundResource(R.drawable.green_rounded_rect_small);

            holder.txtSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Subscription subs = (Subscription) v.getTag();
                    // Must be stored before the call, because onTilmeldClick reads the
                    // subscription only from this field.
                    clickedSubscription = subs;

                    onTilmeldClick();

                }
            });

        } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
            // For status "Tilmeldt" the button offers termination on a grey background, and a
            // click goes to onOpsigClick.
            holder.txtSubscribe.setText(context.getResources().getString(R.string.terminate));
            holder.txtSubscribe.setBackgroundResource(R.drawable.grey_rounded_rect_small);

            holder.txtSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Subscription subs = (Subscription) v.getTag();
                    clickedSubscription = subs;
                    onOpsigClick();

                }
            });

        } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Opsagt")) {
            //setup subscribe button
            holder.txtSubscribe.setText(context.getResources().getString(R.string.terminated));
            // For status "Opsagt" the click only shows a notice with the end date; the cancel
            // button is hidden, and OK just dismisses because showAteaDialog's OK handler acts
            // only on the other two statuses.
            holder.txtSubscribe.setBackgroundResource(R.drawable.green_rounded_rect_small);

            holder.txtSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Subscription subs = (Subscription) v.getTag();
                    clickedSubscription = subs;
                    //show alert that user has already terminated subscription
                    showAteaDialog(context.getString(R.string.easy),
                            context.getResources().getString(R.string.you_have_already_unsubscribed) + " " + subs.getName() + " " + context.getString(R.string.ending) + " " + subs.getEndDate(),
                            context.getString(R.string.okay_we_just_had_to_make_sure),
                            "", true, subs);
                }
            });
        }
        // Padding of 15dp horizontally and 7dp vertically is converted to pixels and applied after
        // the background is set, since setting a background drawable can change a view's padding.
        holder.txtSubscribe.setPadding(CommonUtil.dpToPx(context.getActivity(), 15), CommonUtil.dpToPx(context.getActivity(), 7), CommonUtil.dpToPx(context.getActivity(), 15), CommonUtil.dpToPx(context.getActivity(), 7));
        return convertView;
    }

    /**
     * Shows the fragment's loading layout, calls the server on a new thread, then goes back to the
     * UI thread to hide the loading layout. On success it reloads the fragment's data and shows
     * the server's message; otherwise it shows a generic problem dialog.
     */
    private void terminateSubscription(final String subscriptionId) {
        context.loadingLayout.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WSResult result = TorviDexServer.terminateSubscription(coffee, subscriptionId);
                // If the fragment has been detached by the time the call returns, the result is
                // dropped and no UI is touched.
                if (context != null && context.getActivity() != null) {
                    context.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            context.loadingLayout.setVisibility(View.GONE);
                            if (result.isSuccess()) {
                                context.loadData();
                                CommonUtil.showAteaDialog(result.getMessage(), -1, context.getActivity(), true);
                            } else {
                                context.loadingLayout.setVisibility(View.GONE);
                                CommonUtil.showAteaDialog(context.getString(R.string.a_problem_has_occured), -1, context.getActivity(), true);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Online, it refuses termination while the stored subscription's start date is still after the
     * current time, and otherwise asks for confirmation with a cancel option. The OK handler in
     * showAteaDialog then calls terminateSubscription. Offline, it shows the no-internet alert
     * only when the fragment is attached.
     */
    public void onOpsigClick() {
        if (CommonUtil.isNetworkConnected(context.getActivity())) {
            //a subscription that has not started yet cannot be terminated
            Subscription subs = clickedSubscription;
            // The start-date string is parsed by the util helper and compared with the current
            // moment; a start later today still counts as not started.
            Date startDate = CommonUtil.getDateFromString(subs.getStartDate());
            Date today = new Date();
            if (startDate.after(today)) {
                CommonUtil.showDialog2(context.getString(R.string.your_subscription_has_not_started_yet_therefore_can_not_be_terminated), null, context.getActivity());
            } else {
                showAteaDialog(context.getString(R.string.you_should_just_confirm),
                        context.getString(R.string.you_are_about_to_unsubscribe) + " " + subs.getName() + " " + context.getString(R.string.ending) + " " + subs.getEndDate() + " " + context.getString(R.string.per_month),
                        context.getString(R.string.yes_i_am_well_aware),
                        context.getString(R.string.no_it_was_a_mistake),
                        false, subs);
            }
        } else {
            if (context.getActivity() != null)
                CommonUtil.showNoInternetAlert(context.getActivity());
        }
    }

    /**
     * Online, it shows a confirmation with name and monthly price, and the OK handler in
     * showAteaDialog opens the payment screen. Offline, it passes this method and this adapter to
     * the no-internet dialog helper.
     */
    public void onTilmeldClick() {

        if (CommonUtil.isNetworkConnected(context.getActivity())) {
            Subscription subs = clickedSubscription;

            showAteaDialog(context.getString(R.string.you_should_just_confirm),
                    context.getString(R.string.you_are_signing_up) + " " + subs.getName() + " " + context.getString(R.string.which_costs) + " " + subs.getPrice() + " " + context.getString(R.string.per_month),
                    context.getString(R.string.yes_i_am_well_aware),
                    context.getString(R.string.no_it_was_a_mistake),
                    false, subs);

        } else {
            try {
                // getMethod finds only public methods, so this lookup needs onTilmeldClick to stay
                // public and take no parameters; otherwise NoSuchMethodException is thrown and
                // only printed.
                CommonUtil.showNoInternetDialog(getClass().getMethod("onTilmeldClick"), this, context.getActivity(),
                        context.getString(R.string.a_problem_has_occured),
                        context.getString(R.string.no_internet_connection_detected));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a non-cancelable, title-less dialog that fills the screen width. When OK is pressed,
     * the subscription's status at that moment decides the action: "Ikke tilmeldt" replaces the
     * container with the payment screen and adds a back-stack entry, "Tilmeldt" starts
     * termination, and any other status only dismisses. A null title keeps the layout's own title
     * text.
     */
    private void showAteaDialog(String title, String message, String okButtonText, String cancelButtonText, boolean hideCancel, final Subscription subscription) {
        final Dialog alertDialog = new Dialog(context.getActivity(),
                R.style.AlertDialogCustom);
        alertDialog.setCancelable(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.layout_alert_subscription);
        TextView txtTitle = (TextView) alertDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = (TextView) alertDialog.findViewById(R.id.txtMessage);

        alertDialog.getWindow().getAttributes().windowAnimations = R.style.AlertDialogCustom;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();

        Window window = alertDialog.getWindow();
        // The window's current attributes are copied first so that only width and height change
        // when they are set back.
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        if (title != null) {
            txtTitle.setText(title);
        }
        txtMessage.setText(message);

        TextView btnOk = ((TextView) alertDialog.findViewById(R.id.btnOK));
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Ikke tilmeldt")) {
                    //goto payment screen
                    PaymentMethodFragment fragment = new PaymentMethodFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("subscription", subscription);
                    fragment.setArguments(args);
                    context.getActivity().getSupportFragmentManager().
                            beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right).addToBackStack(PaymentMethodFragment.class.getSimpleName()).replace(R.id.container, fragment).commit();
                } else if (subscription.getUserSubscribedStatus1().equalsIgnoreCase("Tilmeldt")) {
                    //terminate subscription
                    terminateSubscription(subscription.getId());
                }
            }
        });

        TextView btnCancel = ((TextView) alertDialog.findViewById(R.id.btnCancel));
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        btnOk.setText(okButtonText);
        btnCancel.setText(cancelButtonText);

        // Used for one-button notices such as the "Opsagt" message.
        if (hideCancel)
            btnCancel.setVisibility(View.GONE);

        // now that the dialog is set up, it's time to show it
        alertDialog.show();
    }

    //View holder class
    private class ViewHolder {
        /**
         * Child views of one row, cached in the row view's tag.
         */
        TextView txtName, txtPrice, txtStatus, txtStartDate, txtEndDate, txtOrderNo, txtMoreInfo, txtSubscribe, txtTitle;
        RelativeLayout relTitle;
    }


    @Override
    public int numberOfSections() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

}
