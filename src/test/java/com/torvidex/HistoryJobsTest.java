package com.torvidex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Order history by month and area, order detail and its e-mail share. The backend stand-in's seed
 * holds two orders of anna: C1001 (Café, this month, 2 Caffe Latte with an extra shot and 1 Kanelsnegl,
 * company payment) and K1002 (Kantinen, the month before, 1 Dagens ret).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobsTest {

    private static final String[] MONTHS = new DateFormatSymbols(Locale.ENGLISH).getMonths();

    /** The month of the seed's second order: the month before, or February in January (the seed stays in this year). */
    static int previousSeedMonth() {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        return month == 0 ? 1 : month - 1;
    }

    /** Places an order of anna at the backend stand-in, as the app's checkout sends it (done on another device). */
    static void placeOrderAtStandIn(String areaId, String productId, String options) throws Exception {
        String pickup = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US).format(new Date());
        String json = "[{\"user_id\":\"1\",\"location_id\":\"1\",\"area_id\":\"" + areaId + "\",\"payment_type\":\"Company Payment\","
                + "\"products\":[{\"product_id\":\"" + productId + "\",\"quantity\":\"1\",\"vSelectedOptions_ids\":\"" + options
                + "\",\"pickupDateTime\":\"" + pickup + "\"}]}]";
        new URL(System.getProperty("torvidex.base.url") + "placeOrder?status=captured&input_json="
                + URLEncoder.encode(URLEncoder.encode(json, "UTF-8"), "UTF-8")).openStream().close();
    }

    private static AppRunner openHistory() {
        AppRunner app = new AppRunner();
        standins.Backend.start();
        app.loginAs("anna", "secret1");
        app.current.findViewById(R.id.lnrOrder).performClick();
        app.settle(1500);
        return app;
    }

    /** Opens the filter panel, picks the month (and the area, if given) and confirms. */
    private static void filter(AppRunner app, int month, String area) {
        app.current.findViewById(R.id.imgFilter).performClick();
        app.settle(200);
        row(app, R.id.lnrMonth, MONTHS[month]).performClick();
        if (area != null) {
            row(app, R.id.lnrArea, area).performClick();
        }
        app.current.findViewById(R.id.imgFilter).performClick();
        app.settle(1500);
    }

    private static View row(AppRunner app, int panel, String name) {
        ViewGroup rows = app.current.findViewById(panel);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.txtName)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no filter row " + name);
    }

    @Test
    public void historyOfTwoMonthsOpensDetailThatSendsAScreenshot() throws Exception {
        AppRunner app = new AppRunner();
        standins.Backend.start();
        placeOrderAtStandIn("3", "300", "9");
        app.loginAs("anna", "secret1");
        app.current.findViewById(R.id.lnrOrder).performClick();
        app.settle(1500);

        // this month, grouped by area: the seed's café order and the meeting order just placed
        List<String> texts = app.texts();
        int month = Calendar.getInstance().get(Calendar.MONTH);
        assertTrue(texts.toString(), texts.contains("Copenhagen Towers / - / " + MONTHS[month]));
        assertTrue(texts.toString(), texts.contains("Café") && texts.contains("Mødeforplejning"));
        assertTrue(texts.toString(), texts.contains("Ordre nr. C1001") && texts.contains("1 X Kaffe og te (kande)"));
        assertTrue(texts.toString(), texts.contains("2 X Caffe Latte") && texts.contains("92.50 kr"));

        ListView list = app.current.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        app.settle(1000);
        assertTrue(app.fragment() instanceof OrderDetailFragment);
        texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Kvittering", "2 X Caffe Latte", "74 kr", "- Ekstra shot",
                "1 X Kanelsnegl", "22 kr", "08:40", "Company Payment", "120 kr")));

        app.fragment().getView().findViewById(R.id.btnSend).performClick();
        Intent chooser = shadowOf(app.current).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"anna@company.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(Uri.parse("content://com.torvidex.provider/images/screenshot/screen.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        File shot = new File(app.current.getExternalFilesDir("images"), "screenshot/screen.jpg");
        assertTrue(shot.length() > 0);

        // back to the list, the month before holds the seed's canteen order
        app.current.onBackPressed();
        app.settle(500);
        filter(app, previousSeedMonth(), null);
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Ordre nr. K1002") && texts.contains("1 X Dagens ret"));
        assertFalse(texts.toString(), texts.contains("Ordre nr. C1001"));
    }

    @Test
    public void leavingAnOrderDetailThroughTheMenuAtOnce() {
        AppRunner app = openHistory();
        ListView list = app.current.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // the detail is shown, and the user opens another area before its 100 ms layout delay has passed
        ((FragmentActivity) app.current).getSupportFragmentManager().executePendingTransactions();
        assertTrue(app.fragment() instanceof OrderDetailFragment);
        app.openArea("Café");
        assertTrue(app.fragment() instanceof CategoryFragment);
    }

    @Test
    public void filtersByAreaAndShowsTheEmptyTextForAMonthWithoutOrders() {
        AppRunner app = openHistory();
        int month = Calendar.getInstance().get(Calendar.MONTH);

        // one area: a flat list of that area's orders, without area headers
        filter(app, month, "Café");
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Copenhagen Towers / Café / " + MONTHS[month]));
        assertTrue(texts.toString(), texts.contains("Ordre nr. C1001"));
        assertFalse(texts.toString(), texts.contains("Café"));

        // an area without orders in the month
        filter(app, month, "Kantinen");
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Ingen record fundet."));
        assertFalse(texts.toString(), texts.contains("Ordre nr. C1001"));

        // a month without orders
        int empty = (month + 6) % 12;
        filter(app, empty, "Café");
        texts = app.texts();
        assertTrue(texts.toString(), texts.contains("Copenhagen Towers / Café / " + MONTHS[empty]));
        assertTrue(texts.toString(), texts.contains("Ingen record fundet."));
        assertFalse(texts.toString(), texts.contains("Ordre nr. C1001"));
    }

    @Test
    public void aSubscriptionBoughtAgainKeepsBothOrdersInTheHistory() throws Exception {
        AppRunner app = new AppRunner();
        standins.Backend.start();
        // Frugtordning bought two months ago and ended, then bought again today (done on another device)
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yy", Locale.US);
        long days30 = 30L * 24 * 3600 * 1000, now = System.currentTimeMillis();
        String buy = System.getProperty("torvidex.base.url") + "buySubscription?user_id=1&iSubscriptionId=2&location_id=1"
                + "&payment_type=Company+Payment";
        new URL(buy + "&start_date=" + day.format(new Date(now - 2 * days30)) + "&end_date=" + day.format(new Date(now - days30)))
                .openStream().close();
        new URL(buy).openStream().close();

        app.loginAs("anna", "secret1");
        app.current.findViewById(R.id.lnrOrder).performClick();
        app.settle(1500);
        filter(app, Calendar.getInstance().get(Calendar.MONTH), "Abonnementer");
        assertEquals(app.texts().toString(), 2, java.util.Collections.frequency(app.texts(), "1 X Frugtordning"));
    }
}
