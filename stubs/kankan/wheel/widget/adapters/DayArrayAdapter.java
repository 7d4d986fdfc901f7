/*
 * Stand-in for the day adapter used with android-wheel (kankan.wheel.widget.adapters.DayArrayAdapter),
 * which no registry serves: consecutive days, item 0 being the day of the given calendar. daysAhead
 * is how many days after that one the wheel offers; 0 or less offers DEFAULT_DAYS days.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Calendar;

public class DayArrayAdapter extends AbstractWheelTextAdapter {

    private static final int DEFAULT_DAYS = 30;
    private static final String DAY_FORMAT = "EEE d MMM";

    private final Calendar firstDay;
    private final int daysCount;

    public DayArrayAdapter(Context context, Calendar calendar, int daysAhead) {
        super(context);
        firstDay = (Calendar) calendar.clone();
        daysCount = daysAhead > 0 ? daysAhead + 1 : DEFAULT_DAYS;
    }

    @Override
    public int getItemsCount() {
        return daysCount;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= daysCount) {
            return null;
        }
        Calendar day = (Calendar) firstDay.clone();
        day.add(Calendar.DAY_OF_YEAR, index);
        return DateFormat.format(DAY_FORMAT, day);
    }
}
