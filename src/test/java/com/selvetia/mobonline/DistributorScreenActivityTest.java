/*
 * Robolectric tests of DistributorScreenActivity, driven through TestApp helpers. Each test logs a
 * user in by mobile and PIN, builds the dashboard and waits until the update check has stored
 * "yesno" as "no". It then clicks views and checks shown text, dialogs, started intents,
 * preferences and recorded topic calls. As the topic assertions show, 9800000001, 9800000002 and
 * 9800000003 act as admin, master distributor and distributor. The distributor's downline holds
 * dealer1, dealer2 and fos1, with user1 under dealer1. Screen data loads in the background, so
 * checks poll with TestApp.waitFor.
 */
package com.selvetia.mobonline;

import static com.selvetia.mobonline.TestApp.awaitDialog;
import static com.selvetia.mobonline.TestApp.clickGrid;
import static com.selvetia.mobonline.TestApp.dialog;
import static com.selvetia.mobonline.TestApp.next;
import static com.selvetia.mobonline.TestApp.prefs;
import static com.selvetia.mobonline.TestApp.text;
import static com.selvetia.mobonline.TestApp.topicCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetia.mobonline.iciciloadmoney.GetQrcodeActivity;
import com.selvetia.mobonline.iciciloadmoney.ICICIActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DistributorScreenActivityTest {

    /**
     * The Play Store link that the share button must put in the sent intent's EXTRA_TEXT.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.selvetia.mobonline";

    /** Opens the screen as the user and waits for its update check, which may show a dialog. */
    private static Activity open(String mobile, String pin) {
        Activity a = TestApp.open(DistributorScreenActivity.class, mobile, pin);
        // The update dialog may still be open after this wait, so tests find other dialogs by
        // their title text through awaitDialog.
        TestApp.waitFor(() -> "no".equals(prefs().getString("yesno", "")));
        return a;
    }

    /** The rows of the downline list as shown, lines joined with '|'. */
    private static List<String> rows(Dialog d) {
        ListView list = d.findViewById(R.id.ListView01);
        List<String> rows = new ArrayList<>();
        // getChildCount counts only the rows the ListView has laid out, which covers the three-row
        // lists used here.
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row reading "dealer1 (Ravi Patel)", "9800000004" and "5000" on three lines becomes
            // "dealer1 (Ravi Patel)|9800000004|5000".
            rows.add(text(list.getChildAt(i).findViewById(R.id.spinnerTarget1)).replace('\n', '|'));
        }
        return rows;
    }

    private static void search(Dialog d, String text, List<String> expected) {
        ((EditText) d.findViewById(R.id.EditText01)).setText(text);
        d.findViewById(R.id.rechbtnhghtariff).performClick();
        // Waiting on exact equality checks both which rows remain and their order.
        TestApp.waitFor(() -> rows(d).equals(expected));
    }

    @Test
    public void headerShowsTypeNameBalanceAndNews() {
        Activity a = open("9800000003", "3333");
        TextView news = a.findViewById(R.id.textnews);
        TestApp.waitFor(() -> text(a.findViewById(R.id.balancetext)).length() > 0 && news.getText().length() > 0);
        assertEquals("Distributor", text(a.findViewById(R.id.usertypetext)));
        assertEquals("dist", text(a.findViewById(R.id.usernametext)));
        // The balance is expected as the rupee sign, a space and the plain amount, with no
        // decimals added.
        assertEquals("₹ 20000", text(a.findViewById(R.id.balancetext)));
        assertTrue(news.getText().toString().startsWith("Welcome to Pay Hub. FASTag and UPI load money"));
        // A marquee only scrolls while its TextView is selected, so both the ellipsize mode and
        // the selected state are checked.
        assertEquals(TextUtils.TruncateAt.MARQUEE, news.getEllipsize());
        assertTrue(news.isSelected());
    }

    @Test
    public void outstandingIsSummedAndRefreshFetchesBothAgain() {
        Activity a = open("9800000003", "3333");
        TextView balance = a.findViewById(R.id.balancetext);
        TextView outstanding = a.findViewById(R.id.outstandingtext);
        TestApp.waitFor(() -> balance.getText().length() > 0 && outstanding.getText().length() > 0);
        // The summed outstanding is expected with one decimal place and a (Cr) suffix for this
        // negative total.
        assertEquals("₹ -1800.0 (Cr)", outstanding.getText().toString());
        // Clearing both views first makes the waits below prove that the refresh wrote new values,
        // so they cannot pass on the old text.
        balance.setText("");
        outstanding.setText("");
        a.findViewById(R.id.btnbalrefresh).performClick();
        TestApp.waitFor(() -> balance.getText().length() > 0 && outstanding.getText().length() > 0);
        assertEquals("₹ 20000", balance.getText().toString());
        assertEquals("₹ -1800.0 (Cr)", outstanding.getText().toString());
    }

    @Test
    public void outstandingIsHiddenForAdminAndWithoutEntries() {
        Activity admin = open("9800000001", "1111");
        assertEquals(View.GONE, admin.findViewById(R.id.outstandingtext).getVisibility());
        Activity master = open("9800000002", "2222");
        View outstanding = master.findViewById(R.id.outstandingtext);
        // The admin's view is hidden at once. The master distributor's view is hidden only after
        // its fetch finds no entries, so this check waits.
        TestApp.waitFor(() -> outstanding.getVisibility() == View.GONE);
    }

    @Test
    public void shareOffersTheStoreLinkThroughAChooser() {
        Activity a = open("9800000003", "3333");
        a.findViewById(R.id.btnbalshare).performClick();
        // Share must start a chooser that wraps an ACTION_SEND intent, not the send intent itself.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void balanceEnquiryShowsTheServersMessage() {
        Activity a = open("9800000003", "3333");
        clickGrid(a, "Balance Enquiry");
        Dialog info = awaitDialog(R.id.textViewtitle1, "Info");
        assertEquals("Your balance is Rs. 20000", text(info.findViewById(R.id.textViewmsg1)));
    }

    /**
     * The distributor's three children in display order; the searches below expect subsets in this
     * same order.
     */
    private static final List<String> CHILDREN = List.of("dealer1 (Ravi Patel)|9800000004|5000",
            "dealer2 (Sunita Rao)|9800000005|3000", "fos1 (Farhan Khan)|9800000007|1200");

    private static Dialog downline(Activity a) {
        a.findViewById(R.id.paytransferfree).performClick();
        // The dialog title is the logged-in user's mobile and user name, joined by " - ".
        Dialog d = awaitDialog(R.id.texttitle110, "9800000003 - dist");
        TestApp.waitFor(() -> rows(d).size() == 3);
        return d;
    }

    private static View childButton(Dialog d, int row) {
        return ((ListView) d.findViewById(R.id.ListView01)).getChildAt(row).findViewById(R.id.btnchild);
    }

    @Test
    public void downlineListsAndSearchesTheChildren() {
        Dialog d = downline(open("9800000003", "3333"));
        assertEquals(CHILDREN, rows(d));
        // Search ignores case and matches user names, full names and mobile digits. "dealer" keeps
        // both dealers, "ravi" and "KHAN" match full names, "00005" occurs only in 9800000005, and
        // an empty query restores the full list.
        search(d, "dealer", CHILDREN.subList(0, 2));
        search(d, "ravi", List.of(CHILDREN.get(0)));
        search(d, "KHAN", List.of(CHILDREN.get(2)));
        search(d, "00005", List.of(CHILDREN.get(1)));
        search(d, "", CHILDREN);
    }

    @Test
    public void childButtonOpensTheChildsChildrenDownToDealerLevel() {
        Activity a = open("9800000003", "3333");
        // Row 0 is dealer1, whose only child is user1. user1's row hides its child button, so the
        // drill-down stops there.
        childButton(downline(a), 0).performClick();
        Dialog child = awaitDialog(R.id.texttitle110, "9800000004 - dealer1");
        TestApp.waitFor(() -> rows(child).size() == 1);
        assertEquals(List.of("user1 (Kiran Joshi)|9800000006|800"), rows(child));
        assertEquals(View.GONE, childButton(child, 0).getVisibility());
        // A fresh downline dialog is opened before clicking dealer2's button. dealer2 has no
        // children, so an Info dialog appears instead of a list.
        childButton(downline(a), 1).performClick();
        Dialog none = awaitDialog(R.id.textViewtitle1, "Info");
        assertEquals("Child not available.", text(none.findViewById(R.id.textViewmsg1)));
    }

    @Test
    public void topicsAreSubscribedOncePerInstallByUserType() {
        open("9800000003", "3333");
        // A distributor subscribes to Admin and to its own type's topic, and unsubscribes from the
        // other three types.
        List<String> expected = List.of("subscribeToTopic: Admin", "subscribeToTopic: Distributor",
                "unsubscribeFromTopic: MasterDistributor", "unsubscribeFromTopic: Dealer",
                "unsubscribeFromTopic: User");
        assertEquals(expected, topicCalls());
        // A second dashboard in the same install must make no further calls, so the recorded list
        // stays unchanged.
        Robolectric.buildActivity(DistributorScreenActivity.class).setup();
        assertEquals(expected, topicCalls());
    }

    @Test
    public void masterDistributorAndAdminTopics() {
        open("9800000002", "2222");
        assertEquals(List.of("subscribeToTopic: Admin", "subscribeToTopic: MasterDistributor",
                "unsubscribeFromTopic: Distributor", "unsubscribeFromTopic: Dealer",
                "unsubscribeFromTopic: User"), topicCalls());
        ShadowLog.clear();
        // Resetting "subscribepref" to "no" after clearing the log lets the admin login below
        // subscribe again, with only its own calls recorded.
        prefs().edit().putString("subscribepref", "no").commit();
        open("9800000001", "1111");
        // For the admin, both subscribe calls name Admin, and all four other types are
        // unsubscribed.
        assertEquals(List.of("subscribeToTopic: Admin", "subscribeToTopic: Admin",
                "unsubscribeFromTopic: MasterDistributor", "unsubscribeFromTopic: Distributor",
                "unsubscribeFromTopic: Dealer", "unsubscribeFromTopic: User"), topicCalls());
    }

    @Test
    public void newerStoreVersionOffersTheUpdate() {
        open("9800000003", "3333");
        Dialog update = awaitDialog(R.id.textViewtitle1, "Update New Version");
        // The message names the running app's version as 1.0, so the store version the server
        // reports here is newer.
        assertTrue(text(update.findViewById(R.id.textViewmsg1)).contains("older version (1.0)"));
        assertEquals("no", prefs().getString("yesno", ""));
    }

    @Test
    public void sameStoreVersionShowsNoUpdate() {
        TestApp.login("9800000003", "3333");
        // A store version equal to the app's 1.0 must not produce the update dialog.
        TestApp.server().setStoreVersion("1.0");
        Robolectric.buildActivity(DistributorScreenActivity.class).setup();
        TestApp.waitFor(() -> "no".equals(prefs().getString("yesno", "")));
        assertNull(dialog(R.id.textViewtitle1, "Update New Version"));
    }

    /** Each grid item and footer link, on a fresh dashboard, opens the screen the code names and finishes. */
    @Test
    public void gridItemsAndFooterLinksOpenTheirScreens() {
        open("9800000003", "3333");
        // Keys are either grid item titles (String) or clickable view ids (Integer); the loop
        // tells them apart with instanceof.
        Map<Object, Class<?>> targets = Map.ofEntries(Map.entry("Payment Transfer", PaytransferActivity.class),
                Map.entry("Payment Revert", PayrevertActivity.class), Map.entry("UPI LoadWallet", ICICIActivity.class),
                Map.entry("Get QRCode", GetQrcodeActivity.class), Map.entry("Outstanding", OutstandingActivity.class),
                Map.entry("Special Offer", BannerActivity.class), Map.entry("Money Transfer", MoneyTransferActivity.class),
                Map.entry("Credit List", CreditTransActivity.class), Map.entry("Debit List", DebitTransActivity.class),
                Map.entry("DTH Booking", DTHBookingActivity.class), Map.entry("Complaint List", ComplainListFragment.class),
                Map.entry("Complaint", ComplaintActivity.class), Map.entry("Create Downline", CreateDownlineActivity.class),
                Map.entry("Change PIN", ChangepinActivity.class),
                Map.entry("ChildPayment Req.List", PaymentreqlistActivity.class),
                Map.entry("Bank Details", BankInfoActivity.class), Map.entry("My Profile", MyProfile.class),
                Map.entry(R.id.textdashboardreport, DashboardSummary.class),
                Map.entry(R.id.textreportfree, LastTransActivity.class), Map.entry(R.id.searchmobilefree, RechEnqActivity.class),
                Map.entry(R.id.textdashboard, ReportsActivity.class), Map.entry(R.id.textbalcode, OffersActivity.class),
                Map.entry(R.id.textaboutu, AboutusActivity.class), Map.entry(R.id.textlogout, FCMmessageActivity.class));
        targets.forEach((item, screen) -> {
            // Each entry builds a fresh dashboard because the previous one finished after its
            // click. The login from open above still applies, and the unspecified Map order does
            // not matter.
            Activity a = Robolectric.buildActivity(DistributorScreenActivity.class).setup().get();
            if (item instanceof String) {
                clickGrid(a, (String) item);
            } else {
                a.findViewById((Integer) item).performClick();
            }
            next(a, screen);
            assertTrue(a.isFinishing());
        });
        // For the admin, the same Outstanding item opens OutstandingDownlineActivity instead.
        Activity admin = open("9800000001", "1111");
        clickGrid(admin, "Outstanding");
        next(admin, OutstandingDownlineActivity.class);
    }

    @Test
    public void logoutClearsRememberMeAndOpensLogin() {
        Activity a = open("9800000003", "3333");
        // rememberme is forced to true, and the read below defaults to true, so the assertion
        // passes only if logout explicitly writes false.
        prefs().edit().putBoolean("rememberme", true).commit();
        clickGrid(a, "Logout");
        assertFalse(prefs().getBoolean("rememberme", true));
        next(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backMovesTheTaskToTheBack() {
        Activity a = open("9800000003", "3333");
        a.onBackPressed();
        // Back must move the task to the back and also finish the dashboard.
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertTrue(a.isFinishing());
    }
}
