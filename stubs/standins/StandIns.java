package standins;

/**
 * Stand-in launcher: starts every stand-in server of this folder on 127.0.0.1 once and points the
 * app's host settings (Java system properties) at them.
 */
public class StandIns {

    private static boolean started;

    public static synchronized void start() {
        if (started) {
            return;
        }
        // the app appends EWS/Exchange.asmx to the EWS URL it is handed
        System.setProperty("standins.ews.url", EwsStandIn.start().replace("EWS/Exchange.asmx", ""));
        System.setProperty("standins.vending.url", VendingStandIn.start());
        System.setProperty("torvidex.epay.url", EpayStandIn.start());
        System.setProperty("torvidex.charger.url", ChargerStandIn.start());
        System.setProperty("torvidex.base.url", Backend.start());
        System.setProperty("torvidex.meeting.url", Backend.meetingUrl());
        System.setProperty("torvidex.docs.url", Backend.docsUrl());
        started = true;
    }
}
