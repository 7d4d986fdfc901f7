/*
 * Stand-in for android-wheel's text adapter base (kankan.wheel.widget.adapters), which no registry
 * serves: makes the row view of an item for a WheelView, from the item layout and its text view set
 * with setItemResource and setItemTextResource, or else a plain centred TextView.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    private static final int DEFAULT_TEXT_SIZE_SP = 18;
    private static final int DEFAULT_PADDING_DP = 6;

    protected final Context context;
    private int itemResource;
    private int itemTextResource;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    /** The text of the item at index, or null when there is no such item. */
    public abstract CharSequence getItemText(int index);

    /** The layout inflated for each row. */
    public void setItemResource(int itemResourceId) {
        itemResource = itemResourceId;
    }

    /** The id of the TextView, inside the row layout, that shows the item's text. */
    public void setItemTextResource(int itemTextResourceId) {
        itemTextResource = itemTextResourceId;
    }

    public View getItem(int index, ViewGroup parent) {
        View row;
        TextView text;
        if (itemResource != 0) {
            row = LayoutInflater.from(context).inflate(itemResource, parent, false);
            text = (TextView) (itemTextResource != 0 ? row.findViewById(itemTextResource) : row);
        } else {
            int padding = (int) (DEFAULT_PADDING_DP * context.getResources().getDisplayMetrics().density);
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setTextSize(DEFAULT_TEXT_SIZE_SP);
            text.setPadding(0, padding, 0, padding);
            text.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            row = text;
        }
        text.setText(getItemText(index));
        return row;
    }
}
