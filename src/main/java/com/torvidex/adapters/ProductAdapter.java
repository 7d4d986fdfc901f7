/*
 * Turns a list of ProductDuo rows into list rows: a branded duo fills one full-width cell, and any
 * other duo shows one or two products side by side. getItemViewType picks the layout, and getView
 * inflates or reuses the row, caches its views in a ViewHolder, loads images with Glide and calls
 * setInfoStatus for each cell. setInfoStatus shows either a VAT-inclusive price or an info icon,
 * and tapping the icon opens a dialog built by infoClickListener. Tapping a cell calls
 * startProductDetail, which passes the area and category fields set by the constructor or
 * setAdapterData to a detail fragment.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvidex.ProductDetailFragment;
import com.torvidex.ProductListingFragment;
import com.torvidex.R;
import com.torvidex.utils.Constants;
import com.torvidex.utils.GlideApp;
import com.hb.coffee.model.Product;
import com.hb.coffee.model.ProductDuo;
import com.hb.coffee.utils.CommonUtil;

import java.util.List;
import java.util.Locale;

public class ProductAdapter extends BaseAdapter {

    /**
     * getItemViewType must return values from 0 to getViewTypeCount() - 1, so TYPE_MAX_COUNT is
     * the highest type plus one, here 2.
     */
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_BRANDED = 1;
    private final static int TYPE_MAX_COUNT = TYPE_BRANDED + 1;

    /**
     * The owning fragment; its activity supplies the inflater, string resources and fragment
     * manager, so dialogs and navigation need it to still be attached.
     */
    ProductListingFragment context;
    List<ProductDuo> productDuos;
    LayoutInflater mInflater;
    ImageOptions options;
    AQuery listAq;
    String areaId;
    String categoryId;
    String categoryName;

    int brandedCount;

    /**
     * Every field is assigned only when the fragment already has an activity; otherwise they all
     * keep their defaults, including mInflater and productDuos.
     */
    public ProductAdapter(ProductListingFragment context, List<ProductDuo> productDuos, int brandedCount,
                          String areaId, String categoryId, String categoryName) {
        if (context.getActivity() != null) {
            this.context = context;
            this.productDuos = productDuos;
            this.brandedCount = brandedCount;
            this.areaId = areaId;
            this.categoryId = categoryId;
            this.categoryName = categoryName;

            if (context.getActivity() != null) {
                mInflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            options = new ImageOptions();
            // These are static AQuery settings, so the request and cache limits apply to the whole
            // process, not just this adapter.
            AjaxCallback.setNetworkLimit(25);
            BitmapAjaxCallback.setIconCacheLimit(100);
            BitmapAjaxCallback.setCacheLimit(100);
            listAq = new AQuery(context.getActivity());
            options.fileCache = true;
            options.memCache = true;
            options.ratio = 0.5f;
            options.anchor = 0.0f;
            // The target width is a quarter of the screen width, for example 1080 / 4 = 270 px.
            options.targetWidth = Constants.SCREEN_WIDTH / 4;
        }
    }

    /**
     * Stores the caller's list reference and the navigation fields, then notifyDataSetChanged
     * makes the list re-query getCount and getView.
     */
    public void setAdapterData(List<ProductDuo> productDuos, int brandedCount, String areaId,
                               String categoryId, String categoryName) {
        this.productDuos = productDuos;
        this.brandedCount = brandedCount;
        this.areaId = areaId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        ViewHolder holder = null;
        // Because getViewTypeCount returns 2 and getItemViewType separates the two layouts, a
        // recycled convertView always has the same type as this position, so its tag's ViewHolder
        // matches the layout.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (type) {
                case TYPE_NORMAL:
                    // Inflating without a parent drops the root layout params from the XML, which
                    // is why the image sizes below are set in code.
                    convertView = mInflater.inflate(R.layout.row_product_listing, null);
                    holder.txtProductName = (TextView) convertView.findViewById(R.id.txtName);
                    holder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
                    holder.txtProductName2 = (TextView) convertView.findViewById(R.id.txtName2);
                    holder.imgProduct2 = (ImageView) convertView.findViewById(R.id.imgProduct2);
                    holder.rel2 = (RelativeLayout) convertView.findViewById(R.id.rel2);
                    holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
                    holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
                    holder.imgInfo = (ImageView) convertView.findViewById(R.id.imgInfo);
                    holder.txtPrice2 = (TextView) convertView.findViewById(R.id.txtPrice2);
                    holder.imgInfo2 = (ImageView) convertView.findViewById(R.id.imgInfo2);
                    holder.txtLable = (TextView) convertView.findViewById(R.id.txtLable);
                    // Each normal cell image is a square half the screen wide, for example 540 x
                    // 540 on a 1080 px screen.
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(Constants.SCREEN_WIDTH / 2, Constants.SCREEN_WIDTH / 2);
                    holder.imgProduct.setLayoutParams(layoutParams1);
                    holder.imgProduct2.setLayoutParams(new RelativeLayout.LayoutParams(Constants.SCREEN_WIDTH / 2, Constants.SCREEN_WIDTH / 2));
                    break;
                case TYPE_BRANDED:
                    convertView = mInflater.inflate(R.layout.row_product_listing_branded, null);
                    holder.txtProductName = (TextView) convertView.findViewById(R.id.txtName);
                    holder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
                    holder.txtProductName2 = (TextView) convertView.findViewById(R.id.txtName2);
                    holder.imgProduct2 = (ImageView) convertView.findViewById(R.id.imgProduct2);
                    holder.rel2 = (RelativeLayout) convertView.findViewById(R.id.rel2);
                    holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
                    holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
                    holder.imgInfo = (ImageView) convertView.findViewById(R.id.imgInfo);
                    holder.txtPrice2 = (TextView) convertView.findViewById(R.id.txtPrice2);
                    holder.imgInfo2 = (ImageView) convertView.findViewById(R.id.imgInfo2);
                    holder.txtLable = (TextView) convertView.findViewById(R.id.txtLable);
                    // A branded image spans the full width at half its height, for example 1080 x
                    // 540; rel1 gets the same size through LinearLayout params.
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(Constants.SCREEN_WIDTH, Constants.SCREEN_WIDTH / 2);
                    holder.imgProduct.setLayoutParams(layoutParams2);
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(Constants.SCREEN_WIDTH, Constants.SCREEN_WIDTH / 2);
                    holder.rel1.setLayoutParams(layoutParams3);
                    break;
            }
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ProductDuo productDuo = (ProductDuo) getItem(position);
        // A branded duo shows only its first product: the second cell is removed from the layout
        // and the label text is shown.
        if (productDuo.isContainsBranded()) {
            holder.rel2.setVisibility(View.GONE);
            Product product = productDuo.getProducts().get(0);
            holder.txtProductName.setText(product.getName());
            GlideApp.with(holder.imgProduct.getContext())
                    .load(product.getImageURL())
                    .placeholder(R.drawable.no_img_grid)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.imgProduct);
            holder.txtLable.setVisibility(View.VISIBLE);
            holder.txtLable.setText(product.getProductLable());
            long stock = !TextUtils.isEmpty(product.getStock()) ? Long.parseLong(product.getStock()) : 0;
            setInfoStatus(holder.imgInfo, holder.txtPrice, product);
            // The tag ties the product to the cell, so the listener always opens the product
            // currently bound there.
            holder.rel1.setTag(product);
            holder.rel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Product product = (Product) v.getTag();
                    startProductDetail(product);
                }
            });
        } else {
            // rel2 is made visible first because a recycled row may still have it INVISIBLE from
            // an earlier one-product duo.
            holder.rel2.setVisibility(View.VISIBLE);
            Product product1 = productDuo.getProducts().get(0);
            holder.txtProductName.setText(product1.getName());
            holder.txtLable.setVisibility(View.GONE);
            listAq.recycle(convertView);
            options.ratio = 1f;
            GlideApp.with(holder.imgProduct.getContext())
                    .load(product1.getImageURL())
                    .placeholder(R.drawable.no_img_grid)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .into(holder.imgProduct);
            long stock = !TextUtils.isEmpty(product1.getStock()) ? Long.parseLong(product1.getStock()) : 0;
            setInfoStatus(holder.imgInfo, holder.txtPrice, product1);
            holder.rel1.setTag(product1);
            holder.rel1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Product product = (Product) v.getTag();
                    startProductDetail(product);
                }
            });
            // A complete duo holds a second product at index 1; otherwise rel2 is INVISIBLE, which
            // keeps its space so the single cell stays at half width.
            if (productDuo.isComplete()) {
                Product product2 = productDuo.getProducts().get(1);
                holder.txtProductName2.setText(product2.getName());
                listAq.recycle(convertView);
                GlideApp.with(holder.imgProduct2.getContext())
                        .load(product2.getImageURL())
                        .placeholder(R.drawable.no_img_grid)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(holder.imgProduct2);
                stock = !TextUtils.isEmpty(product2.getStock()) ? Long.parseLong(product2.getStock()) : 0;
                setInfoStatus(holder.imgInfo2, holder.txtPrice2, product2);
                holder.rel2.setTag(product2);
                holder.rel2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Product product = (Product) v.getTag();
                        startProductDetail(product);
                    }
                });
            } else {
                holder.rel2.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    // Shows a dialog explaining why the tapped product cannot be ordered or when it must be picked up
    View.OnClickListener infoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Product product = (Product) v.getTag();
            if (product != null) {
                String msg;
                String title = context.getActivity().getResources().getString(R.string.we_are_sorry);
                // An empty or null stock counts as 0, and a non-numeric stock string makes
                // Long.parseLong throw NumberFormatException.
                long stock = !TextUtils.isEmpty(product.getStock()) ? Long.parseLong(product.getStock()) : 0;
                boolean isExpired = product.isExpired();
                boolean isDeliverable = product.isDeliverable();
                String expireDateOnly = product.getExpireDateOnly();
                String expireTimeOnly = product.getExpireTimeOnly();
                String expireDateString = product.getExpireDateString();
                String deliverDate = product.getDeliveryDate();
                String deliverTime = product.getDeliveryTime();
                String deliverDateString = product.getDeliveryDateString();
                if (expireDateOnly != null) {
                    expireDateOnly.trim();
                }
                if (expireTimeOnly != null) {
                    expireTimeOnly.trim();
                }
                if (expireDateString != null) {
                    expireDateString = expireDateString.trim();
                }
                if (deliverDate != null) {
                    deliverDate = deliverDate.trim();
                }
                if (deliverTime != null) {
                    deliverTime.trim();
                }
                if (deliverDateString != null) {
                    deliverDateString = deliverDateString.trim();
                } else {
                    deliverDateString = "";
                }
                // The title defaults to the apology string and switches to the app name only in
                // the informational branches below.
                String custom = "";
                String appName = context.getActivity().getResources().getString(R.string.app_name);

                // Branches are tested in order: out of stock, then the deadline notice, expired,
                // has-deadline, not deliverable, and pickup notice last. For example, stock "5",
                // not expired, deliverable, a non-empty expiry string and an empty delivery string
                // skip the second branch and reach the "must be ordered before" message.
                if (stock <= 0) {
                    msg = context.getActivity().getResources().getString(R.string.the_product_is_out_of_stock);
                } else if (!isExpired && isDeliverable && (!TextUtils.isEmpty(deliverDateString)) && (!TextUtils.isEmpty(expireDateString))) {
                    if (!TextUtils.isEmpty(expireDateString)) {
                        custom = context.getActivity().getResources().getString(R.string.ordering_deadline_for_the_product) + " \n" + expireDateString;
                    } else if (!TextUtils.isEmpty(deliverDateString)) {
                        custom = context.getActivity().getResources().getString(R.string.the_product_must_be_picked_up) + " " + deliverDateString;
                    }
                    msg = custom;
                    title = appName;
                } else if (isExpired) {
                    msg = context.getActivity().getResources().getString(R.string.ordering_deadline_for_this_product_is_expired);
                } else if (!isExpired && !TextUtils.isEmpty(expireDateString)) {
                    msg = context.getActivity().getResources().getString(R.string.this_product_must_be_ordered_before) + " \n" + expireDateString;
                    title = appName;
                } else if (!isDeliverable) {
                    msg = context.getActivity().getResources().getString(R.string.pickup_time_for_this_product_is_exceeded);
                } else {
                    // Both inner cases append deliverDateString; if deliverDate and
                    // deliverDateString are both empty, custom stays "" and the dialog shows an
                    // empty message.
                    if (!TextUtils.isEmpty(deliverDate)) {
                        custom = context.getActivity().getResources().getString(R.string.the_product_must_be_picked_up) + " " + deliverDateString;
                    } else if (!TextUtils.isEmpty(deliverDateString)) {
                        // A delivery string containing both "00-00-00" and "|" keeps only the text
                        // before the first "|", so "X|00-00-00" becomes "X".
                        if (deliverDateString.contains("00-00-00") && deliverDateString.contains("|")) {
                            deliverDateString = deliverDateString.substring(0, deliverDateString.indexOf("|"));
                            custom = context.getActivity().getResources().getString(R.string.the_product_must_be_picked_up) + " " + deliverDateString;
                        } else {
                            custom = context.getActivity().getResources().getString(R.string.the_product_must_be_picked_up) + " " + deliverDateString;
                        }
                    }
                    msg = custom;
                    title = appName;
                }

                // Shows the dialog with whichever title and message the branches above chose.
                CommonUtil.showInfoDialog(title, msg, context.getActivity());
            }
        }
    };

    /**
     * Each cell shows either the info icon or the price, never both: the icon appears when stock
     * is 0 or less, the product is expired or it is not deliverable.
     */
    private void setInfoStatus(ImageView imageView, TextView priceTextView, Product product) {

        long stock = !TextUtils.isEmpty(product.getStock()) ? Long.parseLong(product.getStock()) : 0;

        boolean isExpired = product.isExpired();
        boolean isDeliverable = product.isDeliverable();
        String expireDateOnly = product.getExpireDateOnly();
        String expireTimeOnly = product.getExpireTimeOnly();
        String expireDateString = product.getExpireDateString();
        String deliverDate = product.getDeliveryDate();
        String deliverTime = product.getDeliveryTime();
        String deliverDateString = product.getDeliveryDateString();

        if (expireDateOnly != null) {
            expireDateOnly.trim();
        }
        if (expireTimeOnly != null) {
            expireTimeOnly.trim();
        }
        if (expireDateString != null) {
            expireDateString.trim();
        }
        if (deliverDate != null) {
            deliverDate.trim();
        }
        if (deliverTime != null) {
            deliverTime.trim();
        }
        if (deliverDateString != null) {
            deliverDateString.trim();
        }
        // The tag is set in both branches so infoClickListener can find the product whenever the
        // icon is visible.
        imageView.setTag(product);
        if (stock <= 0 || isExpired == true || isDeliverable == false) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(infoClickListener);
            priceTextView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            // Clearing the listener keeps a recycled icon from still opening a dialog for an item
            // that is now priced.
            imageView.setOnClickListener(null);
            priceTextView.setVisibility(View.VISIBLE);
            // Locale.US forces a dot as the decimal separator, so the suffix checks below work in
            // every device locale; for example, 12.0 formats as "12.00" and becomes "12", while
            // 12.5 stays "12.50".
            String price = String.format(Locale.US, "%.02f", getVatPrice(product));
            if (price.endsWith(".00")) {
                price = price.replace(".00", "");
            }
            if (price.endsWith(".0")) {
                price = price.replace(".0", "");
            }
            // The currency symbol comes from the fragment's resources and follows the number after
            // a space.
            price = price + " " + context.getResources().getString(R.string.currency_symbol);
            priceTextView.setText(price);
        }
    }

    /**
     * Returns price * (1 + VAT / 100), for example price "80" with VAT "25" gives 80 + 20 = 100.
     * An empty price yields 0, an empty VAT leaves the net price, and non-numeric text throws
     * NumberFormatException.
     */
    private float getVatPrice(Product product) {
        float price = 0;

        if (!TextUtils.isEmpty(product.getPrice())) {
            price = Float.parseFloat(product.getPrice());
            if (!TextUtils.isEmpty(product.getVatPercentage())) {
                float vat = Float.parseFloat(product.getVatPercentage());
                vat = (price * vat) / (float) 100;
                price = price + vat;
            }
        }
        return price;
    }


    /**
     * Works the same way as getVatPrice but on the user price, for example "40" with VAT "25"
     * gives 50.
     */
    private float getVatUserPrice(Product product) {
        float userPrice = 0;
        if (!TextUtils.isEmpty(product.getUserPrice())) {
            userPrice = Float.parseFloat(product.getUserPrice());
            if (!TextUtils.isEmpty(product.getVatPercentage())) {
                float vat = Float.parseFloat(product.getVatPercentage());
                vat = (userPrice * vat) / (float) 100;
                userPrice = userPrice + vat;
            }
        }
        return userPrice;
    }

    @Override
    public int getItemViewType(int position) {
        // The same isContainsBranded flag drives the branch in getView, so the layout and its
        // binding always agree.
        return productDuos.get(position).isContainsBranded() ? TYPE_BRANDED : TYPE_NORMAL;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        // Counts rows, not products; for example, five products paired into duos give three rows.
        return productDuos.size();
    }

    @Override
    public Object getItem(int position) {
        return productDuos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first element equal to this item, so the id equals the position
        // unless an earlier duo compares equal to it.
        return productDuos.indexOf(getItem(position));
    }

    /**
     * Both layouts fill the same fields, so the binding code in getView works the same for either
     * row type.
     */
    private class ViewHolder {
        TextView txtProductName;
        ImageView imgProduct;
        TextView txtProductName2;
        ImageView imgProduct2;
        RelativeLayout rel2;
        RelativeLayout rel1;
        TextView txtPrice;
        ImageView imgInfo;
        TextView txtPrice2;
        ImageView imgInfo2;
        TextView txtLable;
    }

    /**
     * Passes the area, category and product ids to a new detail fragment and adds it over the
     * listing in R.id.container instead of replacing it. The back-stack entry means Back pops the
     * detail and plays the last two animations, leaving the listing underneath. The commit is
     * scheduled, not run at once, and it needs the fragment to still have its activity.
     */
    private void startProductDetail(Product product) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();

        bundle.putString("areaId", areaId);
        bundle.putString("categoryId", categoryId);
        bundle.putString("productId", product.getId());
        bundle.putString("categoryName", categoryName);

        fragment.setArguments(bundle);
        context.getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).addToBackStack(ProductListingFragment.class.getSimpleName()).add(R.id.container, fragment).commit();
    }
}
