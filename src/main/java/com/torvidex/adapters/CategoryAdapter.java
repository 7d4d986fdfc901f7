/*
 * Shows categories as list rows, each with an image loaded through AQuery and a name. The
 * constructor builds one ImageOptions object with file and memory caching, and every image request
 * shares it. getView reuses rows through a ViewHolder kept in the row's tag, then passes image
 * loading to loadImage, which queues the request on the calling thread. setListData replaces the
 * backing list and asks the list to rebind.
 */
package com.torvidex.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.torvidex.R;
import com.torvidex.utils.Constants;
import com.hb.coffee.model.Category;
import com.hb.coffee.utils.CommonUtil;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    Context context;

    List<Category> categories;

    LayoutInflater mInflater;

    AQuery listAq;

    ImageOptions options;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listAq = new AQuery(context);
        options = new ImageOptions();
        // These options are built once and shared by every row; ratio 1.0 asks AQuery for a square
        // image.
        options.fileCache = true;
        options.memCache = true;
        options.ratio = 1.0f;
        options.anchor = 0.0f;
        // AQuery decodes the image down toward this width; for example, a screen width of 1080
        // gives a target of 270 pixels.
        options.targetWidth = Constants.SCREEN_WIDTH / 4;
    }

    public void setListData(List<Category> categories) {
        // Null or empty input is ignored, so the adapter keeps its previous list and cannot be
        // emptied through this method.
        if (categories != null && !categories.isEmpty()) {
            this.categories = categories;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int arg0) {
        return categories.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Returns the index of the first equal element, which matches the position unless an equal
        // category appears earlier in the list.
        return categories.indexOf(getItem(arg0));
    }

    @Override
    public View getView(int arg0, View view, ViewGroup parent) {
        ViewHolder holder;

        if (view == null) {
            view = this.mInflater.inflate(R.layout.row_category, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) view.findViewById(R.id.txtName);
            holder.imgCategory = (ImageView) view.findViewById(R.id.imgCategory);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Category item = categories.get(arg0);
        // An empty URL clears the image, so a recycled row does not keep the picture of the
        // category it showed before.
        if (!item.getImageURL().equalsIgnoreCase("")) {
            // recycle points the shared AQuery at this row's view before the request is queued.
            loadImage(listAq.recycle(view), holder, item);
        } else {
            holder.imgCategory.setImageDrawable(null);
        }
        holder.txtName.setText(item.getName());

        // The row is half the screen width minus 20dp tall, while the image is a full half width
        // tall; at 1080 pixels wide and 3 pixels per dp the row is 480 pixels and the image 540.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (Constants.SCREEN_WIDTH / 2)
                - CommonUtil.dpToPx(context, 20));
        view.setLayoutParams(params);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (Constants.SCREEN_WIDTH / 2));
        holder.imgCategory.setLayoutParams(params2);
        return view;
    }

    private void loadImage(final AQuery aQuery, final ViewHolder holder,
            final Category item) {
        // The Handler is bound to the thread running getView, and the zero delay makes the image
        // request run from that thread's message queue after getView has returned.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                aQuery.id(holder.imgCategory).image(item.getImageURL(), options);
            }
        }, 0);
    }

    private class ViewHolder {
        ImageView imgCategory;

        TextView txtName;
    }
}
