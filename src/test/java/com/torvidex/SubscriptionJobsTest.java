/*
 * Tests the subscription area under Robolectric: setUp logs in and opens Abonnementer, and each
 * test reads rows of the subscription list, taps their buttons and confirms dialogs. Each then
 * checks the screen and the status that TorviDexServer.getSubscriptions reports. Rows are reached
 * through row, which scrolls the ListView, and text buttons through find and click, two static
 * helpers that PaymentJobsTest also uses. The unreachable-backend cases swap the static
 * WSUtils.BASE_URL for a single confirm click and restore it afterwards.
 */
package com.torvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.hb.coffee.model.Subscription;
import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.serverutils.WSUtils;
import com.hb.lib.coffee.Coffee;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Subscriptions ("Abonnementer") browsed, bought and terminated against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobsTest {

    private AppRunner app;

    /**
     * Each test starts on a fresh SubscriptionFragment, opened by tapping the view showing
     * Abonnementer in the activity window.
     */
    @Before
    public void openSubscriptions() {
        app = new AppRunner();
        standins.Backend.start();
        app.loginAs("anna", "secret1");
        click(find(app.current.getWindow().getDecorView(), "Abonnementer"));
        app.settle(2000);
        assertTrue(app.fragment() instanceof SubscriptionFragment);
    }

    /**
     * Expects Kaffeabonnement to show Tilmeldt and Opsig, and Frugtordning to show Ikke tilmeldt
     * and Tilmeld under the Ikke aktive header, then opens the detail page of Frugtordning.
     */
    @Test
    public void browseSectionsAndDetail() {
        View coffee = row("Kaffeabonnement");
        assertEquals("Tilmeldt", text(coffee, R.id.txtStatus));
        assertEquals("Opsig", text(coffee, R.id.txtSubscribe));
        View fruit = row("Frugtordning");
        assertEquals("Ikke aktive", text(fruit, R.id.txtStatusTitle));
        assertEquals("Ikke tilmeldt", text(fruit, R.id.txtStatus));
        assertEquals("Tilmeld", text(fruit, R.id.txtSubscribe));
        assertTrue(app.texts().contains("99 kr pr/md"));
        // Scrolling back to Kaffeabonnement brings its Aktive header into view before the text
        // check.
        row("Kaffeabonnement");
        assertTrue(app.texts().contains("Aktive"));

        // txtMoreInfo opens SubscriptionDetailFragment, whose WebView gets the description as HTML
        // data.
        row("Frugtordning").findViewById(R.id.txtMoreInfo).performClick();
        app.settle(1000);
        assertTrue(app.fragment() instanceof SubscriptionDetailFragment);
        View detail = app.fragment().getView();
        assertEquals("Frugtordning", text(detail, R.id.txtTitle));
        WebView web = detail.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Et stykke frugt hver dag"));
    }

    /**
     * Payroll payment completes at once: the confirmation dialog, then a receipt naming the
     * product and the payment method, and the server status turns to Tilmeldt.
     */
    @Test
    public void buyWithPayrollShowsReceipt() {
        subscribeTo("Frugtordning");
        click(find(app.fragment().getView(), "Løntræk"));
        app.settle(2000);
        assertTrue(app.texts().contains("You are now subscribed to Frugtordning"));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(1500);
        assertTrue(app.fragment() instanceof AbonnementerOrderReceiptFragment);
        assertTrue(app.texts().contains("1 x Frugtordning"));
        assertTrue(app.texts().contains("Løntræk"));
        assertEquals("Tilmeldt", serverStatus("Frugtordning"));
    }

    @Test
    public void leaveTheReceiptRightAway() {
        subscribeTo("Frugtordning");
        click(find(app.fragment().getView(), "Løntræk"));
        app.settle(2000);
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        // Only 100 ms pass before the menu is used, so leaving the receipt this soon must still
        // return to a list showing the new status.
        app.settle(100);
        assertTrue(app.fragment() instanceof AbonnementerOrderReceiptFragment);
        app.fragment().getView().findViewById(R.id.imgMenu).performClick();
        app.openArea("Abonnementer");
        assertTrue(app.fragment() instanceof SubscriptionFragment);
        assertEquals("Tilmeldt", text(row("Frugtordning"), R.id.txtStatus));
    }

    /**
     * The confirm call cannot reach the backend, so the test expects the method screen with its
     * loader hidden and the payment problem message.
     */
    @Test
    public void paymentMethodsUnreachable() {
        confirmWhileTheBackendIsUnreachable("Frugtordning");
        assertTrue(app.fragment() instanceof PaymentMethodFragment);
        assertEquals(View.GONE, app.fragment().getView().findViewById(R.id.loadingLayout).getVisibility());
        assertTrue(app.texts().contains(app.current.getString(R.string.there_is_prob_in_payment_try_again)));
    }

    /**
     * Choosing ePay shows the payment window in webView1; since nothing pays, no subscribed
     * message appears and the server status stays Ikke tilmeldt.
     */
    @Test
    public void buyWithCardIsNotPaid() {
        subscribeTo("Frugtordning");
        click(find(app.fragment().getView(), "ePay"));
        app.settle(2000);
        WebView window = app.fragment().getView().findViewById(R.id.webView1);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertTrue(shadowOf(window).getLastLoadDataWithBaseURL().data.contains("Payment window"));
        assertTrue(app.fragment() instanceof PaymentMethodFragment);
        assertFalse(app.texts().stream().anyMatch(t -> t.startsWith("You are now subscribed")));
        assertEquals("Ikke tilmeldt", serverStatus("Frugtordning"));
    }

    /**
     * The terminate dialog quotes the row's end date; after OK both the row and the server show
     * Opsagt.
     */
    @Test
    public void terminateAStartedSubscription() {
        row("Kaffeabonnement").findViewById(R.id.txtSubscribe).performClick();
        app.settle(300);
        assertTrue(app.texts().contains("Du er ved at opsige Kaffeabonnement med udløb "
                + text(row("Kaffeabonnement"), R.id.txtEndDate) + " pr. måned"));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(2000);
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("The subscription is terminated and ends")));
        assertEquals("Opsagt", text(row("Kaffeabonnement"), R.id.txtStatus));
        assertEquals("Opsagt", serverStatus("Kaffeabonnement"));
    }

    /**
     * Tapping the button of Morgenmadsordning shows the not-started refusal, and its server status
     * stays Tilmeldt.
     */
    @Test
    public void terminateRefusedBeforeStart() {
        row("Morgenmadsordning").findViewById(R.id.txtSubscribe).performClick();
        app.settle(300);
        assertTrue(app.texts().contains(app.current.getString(
                R.string.your_subscription_has_not_started_yet_therefore_can_not_be_terminated)));
        assertEquals("Tilmeldt", serverStatus("Morgenmadsordning"));
    }

    /** Taps the subscribe button of the row, confirms, and lands on the payment methods. */
    private void subscribeTo(String name) {
        row(name).findViewById(R.id.txtSubscribe).performClick();
        app.settle(300);
        // The dialog text must start with the subscribe prompt for this name before it is
        // confirmed.
        assertTrue(app.texts().stream().anyMatch(t -> t.startsWith("Du er ved at tilmelde dig " + name)));
        AppRunner.dialog().findViewById(R.id.btnOK).performClick();
        app.settle(2000);
        assertTrue(app.fragment() instanceof PaymentMethodFragment);
    }

    /** Scrolls the subscription list until the row of this subscription shows, and returns it. */
    private View row(String name) {
        // A ListView only has child views for rows on screen, so each position is selected in turn
        // to scroll it into view and the visible children are searched after each scroll. A name
        // not found by the last position fails with all texts on screen.
        ListView list = app.fragment().getView().findViewById(R.id.listView1);
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            app.settle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), R.id.txtTitle))) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + name + " in " + app.texts());
    }

    private String serverStatus(String name) {
        // Returns getUserSubscribedStatus1 of the server's subscription with exactly this name, or
        // null when there is none.
        for (Subscription s : TorviDexServer.getSubscriptions((Coffee) app.current.getApplication(), app.current)) {
            if (s.getName().equals(name)) {
                return s.getUserSubscribedStatus1();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a TextView, buttons included, whose text equals the given text
     * exactly. A view that is not VISIBLE is skipped along with all its children, the first match
     * in child order wins, and null means none.
     */
    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view or the nearest parent that listens for clicks, as a tap does. */
    static void click(View v) {
        // A null view fails here with an assertion rather than with an exception in the loop
        // below.
        assertNotNull(v);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Confirming the termination while the backend is unreachable must hide the loader and leave a
     * dialog showing.
     */
    @Test
    public void terminateWhileTheBackendIsUnreachable() {
        confirmWhileTheBackendIsUnreachable("Kaffeabonnement");
        assertEquals(View.GONE, app.fragment().getView().findViewById(R.id.loadingLayout).getVisibility());
        assertNotNull(AppRunner.dialog());
    }

    /** Taps the subscription's button and confirms its dialog while the backend can't be reached. */
    private void confirmWhileTheBackendIsUnreachable(String subscription) {
        // Keeps the working URL; the first tap still uses it, so the confirmation dialog opens as
        // usual.
        String backend = WSUtils.BASE_URL;
        row(subscription).findViewById(R.id.txtSubscribe).performClick();
        app.settle(300);
        // Only the confirm click runs against this local address, which the test expects nothing
        // to answer.
        WSUtils.BASE_URL = "http://127.0.0.1:1/";
        try {
            AppRunner.dialog().findViewById(R.id.btnOK).performClick();
            app.settle(2000);
        } finally {
            WSUtils.BASE_URL = backend;
        }
    }
}
