/*
 * Exercises the dashboard opened after login against the replacement server, using dealer
 * 9800000004, dealer 9800000005 and user 9800000006. Each test starts through home, then reads
 * header texts, clicks grid items or footer links, and checks the dialog shown or the activity
 * started next. Server replies arrive asynchronously, so results are polled with waitFor and
 * dialogs are found with awaitDialog rather than read right after a click. Preferences carry the
 * login state and the once-per-install topic flag from one activity instance to the next.
 */
package com.selvetia.mobonline;

import static com.selvetia.mobonline.TestApp.awaitDialog;
import static com.selvetia.mobonline.TestApp.clickGrid;
import static com.selvetia.mobonline.TestApp.next;
import static com.selvetia.mobonline.TestApp.prefs;
import static com.selvetia.mobonline.TestApp.text;
import static com.selvetia.mobonline.TestApp.topicCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetia.mobonline.iciciloadmoney.GetQrcodeActivity;
import com.selvetia.mobonline.iciciloadmoney.ICICIActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    /** The dashboard after login, once its balance and update check have come back. */
    private static HomeScreenActivity home(String mobile, String pin) {
        HomeScreenActivity a = TestApp.open(HomeScreenActivity.class, mobile, pin);
        // The condition holds only once both have finished, whichever answers first.
        TestApp.waitFor(() -> text(a.findViewById(R.id.balancetext)).length() > 0
                && "no".equals(prefs().getString("yesno", "")));
        return a;
    }

    @Test
    public void headerShowsTypeNameBalanceAndNewsMarquee() {
        HomeScreenActivity a = home("9800000004", "4444");
        // The news text is polled on its own because it may arrive after the balance.
        TestApp.waitFor(() -> text(a.findViewById(R.id.textnews)).length() > 0);
        assertEquals("Dealer", text(a.findViewById(R.id.usertypetext)));
        assertEquals("dealer1", text(a.findViewById(R.id.usernametext)));
        assertEquals("₹ 5000", text(a.findViewById(R.id.balancetext)));
        TextView news = a.findViewById(R.id.textnews);
        // A marquee TextView scrolls only while it is selected, so both the ellipsize mode and the
        // selection are checked.
        assertTrue(news.getText().toString().startsWith("Welcome to Pay Hub. FASTag and UPI load money"));
        assertEquals(TextUtils.TruncateAt.MARQUEE, news.getEllipsize());
        assertTrue(news.isSelected());
    }

    @Test
    public void dealerSeesOutstandingAndRefreshFetchesBothAgain() {
        HomeScreenActivity a = home("9800000004", "4444");
        TestApp.waitFor(() -> text(a.findViewById(R.id.outstandingtext)).length() > 0);
        // Dealer 9800000004 has an outstanding debit, shown with one decimal place and a (Dr)
        // suffix.
        assertEquals("₹ 1350.0 (Dr)", text(a.findViewById(R.id.outstandingtext)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.outstandingtext).getVisibility());
        ((TextView) a.findViewById(R.id.balancetext)).setText("");
        ((TextView) a.findViewById(R.id.outstandingtext)).setText("");
        // Both texts were blanked just above, so the wait below can pass only after the refresh
        // button has fetched the balance and the outstanding again.
        a.findViewById(R.id.btnbalrefresh).performClick();
        TestApp.waitFor(() -> text(a.findViewById(R.id.balancetext)).equals("₹ 5000")
                && text(a.findViewById(R.id.outstandingtext)).equals("₹ 1350.0 (Dr)"));
    }

    @Test
    public void outstandingHiddenForUserAndForDealerWithoutEntries() {
        HomeScreenActivity user = home("9800000006", "6666");
        assertEquals("₹ 800", text(user.findViewById(R.id.balancetext)));
        // For the User the row is already hidden when home returns; for dealer 9800000005 it is
        // hidden only after the reply, so it is polled.
        assertEquals(View.GONE, user.findViewById(R.id.outstandingtext).getVisibility());
        HomeScreenActivity dealer2 = home("9800000005", "5555");
        TestApp.waitFor(() -> dealer2.findViewById(R.id.outstandingtext).getVisibility() == View.GONE);
    }

    @Test
    public void rejectedPinHidesOutstandingAndBalanceEnquiryShowsTheRefusal() {
        TestApp.login("9800000004", "4444");
        // Overwriting the saved PIN after login makes the dashboard's own requests carry a PIN the
        // server refuses.
        prefs().edit().putString("pin", "9999").commit();
        HomeScreenActivity a = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        TestApp.waitFor(() -> a.findViewById(R.id.outstandingtext).getVisibility() == View.GONE
                && "no".equals(prefs().getString("yesno", "")));
        // Clearing the recorded dialogs makes the latest dialog after the click the enquiry's
        // progress dialog.
        ShadowDialog.reset();
        clickGrid(a, "Balance Enquiry");
        Dialog progress = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !progress.isShowing());
        // The refusal appears in an Info dialog with the server's message and both buttons.
        assertEquals("Info\nInvalid mobile number or PIN\nCancel\nOK\n",
                TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void shareOffersStoreLinkThroughChooser() {
        HomeScreenActivity a = home("9800000006", "6666");
        a.findViewById(R.id.btnbalshare).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selvetia.mobonline",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void balanceEnquiryShowsServersMessage() {
        HomeScreenActivity a = home("9800000004", "4444");
        clickGrid(a, "Balance Enquiry");
        Dialog info = awaitDialog(R.id.textViewtitle1, "Info");
        assertEquals("Your balance is Rs. 5000", text(info.findViewById(R.id.textViewmsg1)));
        // The enquiry leaves the dashboard open.
        assertFalse(a.isFinishing());
    }

    @Test
    public void downlineListsAndSearchesChildren() {
        HomeScreenActivity a = home("9800000004", "4444");
        a.findViewById(R.id.paytransferfree).performClick();
        // The title is the logged-in user's mobile number and name.
        Dialog d = awaitDialog(R.id.texttitle110, "9800000004 - dealer1");
        ListView list = d.findViewById(R.id.ListView01);
        TestApp.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("user1 (Kiran Joshi)\n9800000006\n800", text(row.findViewById(R.id.spinnerTarget1)));
        assertEquals(View.GONE, row.findViewById(R.id.btnchild).getVisibility());
        // Each term is searched right after "zzz", which matches nothing, so a one-row result
        // proves the search refreshed the list. The terms are an upper-cased username, a
        // lower-case first name, the surname, the last digits of the mobile and the empty string.
        for (String term : new String[] {"USER1", "kiran", "Joshi", "0006", ""}) {
            for (String search : new String[] {"zzz", term}) {
                ((EditText) d.findViewById(R.id.EditText01)).setText(search);
                d.findViewById(R.id.rechbtnhghtariff).performClick();
                // The expected row count is 0 for "zzz" and 1 for every real term.
                TestApp.waitFor(() -> list.getChildCount() == (search.equals("zzz") ? 0 : 1));
            }
        }
    }

    @Test
    public void userWithoutChildrenIsTold() {
        HomeScreenActivity a = home("9800000006", "6666");
        a.findViewById(R.id.paytransferfree).performClick();
        Dialog info = awaitDialog(R.id.textViewtitle1, "Info");
        // User 9800000006 has no downline, so an Info dialog opens instead of the list.
        assertEquals("Child not available.", text(info.findViewById(R.id.textViewmsg1)));
    }

    @Test
    public void topicsSubscribedOncePerInstallByUserType() {
        HomeScreenActivity a = home("9800000004", "4444");
        // Admin and the user's own type are subscribed, and the other three types are
        // unsubscribed.
        assertEquals(List.of("subscribeToTopic: Admin", "subscribeToTopic: Dealer",
                "unsubscribeFromTopic: MasterDistributor", "unsubscribeFromTopic: Distributor",
                "unsubscribeFromTopic: User"), topicCalls());
        // The "yes" flag marks subscription as done, so a second dashboard instance adds no calls
        // and the count stays at 5.
        assertEquals("yes", prefs().getString("subscribepref", ""));
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        assertEquals(5, topicCalls().size());

        // Clearing preferences drops the flag, so the User login subscribes again with User in
        // place of Dealer; its five calls come after the first five.
        prefs().edit().clear().commit();
        home("9800000006", "6666");
        assertEquals(List.of("subscribeToTopic: Admin", "subscribeToTopic: User",
                "unsubscribeFromTopic: MasterDistributor", "unsubscribeFromTopic: Distributor",
                "unsubscribeFromTopic: Dealer"), topicCalls().subList(5, 10));
    }

    @Test
    public void updateCheckOffersNewerStoreVersion() {
        HomeScreenActivity a = home("9800000006", "6666");
        // The server reports version 1.1 here while the message names 1.0 as installed, so the
        // update dialog appears.
        Dialog d = awaitDialog(R.id.textViewtitle1, "Update New Version");
        assertTrue(text(d.findViewById(R.id.textViewmsg1))
                .contains("older version (1.0) of Rapid Pay. So we reccommend you to upgrade the latest version (1.1)"));
        d.findViewById(R.id.BTN_OK1).performClick();
        // OK opens the store page through a market URI and dismisses the dialog.
        assertEquals("market://details?id=com.selvetia.mobonline",
                shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void sameStoreVersionShowsNoDialog() {
        TestApp.login("9800000006", "6666");
        // Set before the dashboard is built, so the check finds the same version 1.0 and offers
        // nothing.
        TestApp.server().setStoreVersion("1.0");
        Robolectric.buildActivity(HomeScreenActivity.class).setup();
        TestApp.waitFor(() -> "no".equals(prefs().getString("yesno", "")));
        // No dialog of any kind may have been shown.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void everyGridItemAndFooterLinkOpensItsScreen() {
        // Maps each grid title to the activity it must start; Balance Enquiry is left out because
        // it opens a dialog and stays on the dashboard.
        Map<String, Class<?>> screens = Map.ofEntries(
                Map.entry("Prepaid", RechargeActivity.class), Map.entry("DTH", DTHActivity.class),
                Map.entry("Postpaid", PostpaidActivity.class), Map.entry("Finance", RechargeExpressActivity.class),
                Map.entry("Electricity", UtilityActivity.class), Map.entry("GAS", UtilityGASActivity.class),
                Map.entry("Fastag", FastagActivity.class), Map.entry("Insurance", UtilityActivityInsurance.class),
                Map.entry("UPI LoadWallet", ICICIActivity.class), Map.entry("Get QRCode", GetQrcodeActivity.class),
                Map.entry("Outstanding", OutstandingActivity.class), Map.entry("Special Offer", BannerActivity.class),
                Map.entry("Payment Transfer", PaytransferActivity.class),
                Map.entry("Payment Revert", PayrevertActivity.class),
                Map.entry("DTH Booking", DTHBookingActivity.class),
                Map.entry("Money Transfer", MoneyTransferActivity.class),
                Map.entry("Credit List", CreditTransActivity.class), Map.entry("Debit List", DebitTransActivity.class),
                Map.entry("Complaint List", ComplainListFragment.class), Map.entry("Complaint", ComplaintActivity.class),
                Map.entry("Create Downline", CreateDownlineActivity.class),
                Map.entry("Change PIN", ChangepinActivity.class), Map.entry("My Profile", MyProfile.class),
                Map.entry("General Info", GeninfoActivity.class), Map.entry("Bank Details", BankInfoActivity.class),
                Map.entry("PIN Security", PinsecurityActivity.class), Map.entry("Logout", LoginActivity.class));
        // The third value is the expected grid size: 28 items for the dealer and 27 for the user.
        for (String[] login : new String[][] {{"9800000004", "4444", "28"}, {"9800000006", "6666", "27"}}) {
            HomeScreenActivity a = home(login[0], login[1]);
            GridView grid = a.findViewById(R.id.gridmenu);
            assertEquals(Integer.parseInt(login[2]), grid.getCount());
            for (int i = 0; i < grid.getCount(); i++) {
                String title = (String) grid.getAdapter().getItem(i);
                if (title.equals("Balance Enquiry")) continue;
                // Reset before every click, so the check after the loop reflects only the last
                // item clicked.
                prefs().edit().putBoolean("rememberme", true).commit();
                clickGrid(a, title);
                next(a, screens.get(title));
                assertTrue(title, a.isFinishing());
                // Clearing the finishing state lets the same dashboard instance be clicked again.
                shadowOf(a).resetIsFinishing();
            }
            // The flag was set true before each click, so it is false here only if the last item
            // clicked cleared it.
            assertFalse(prefs().getBoolean("rememberme", true));
        }
        HomeScreenActivity a = home("9800000004", "4444");
        // Map.of has no fixed order, which is fine here because each link is checked on its own.
        Map<Integer, Class<?>> footer = Map.of(R.id.textdashboardreport, DashboardSummary.class,
                R.id.textreportfree, LastTransActivity.class, R.id.searchmobilefree, RechEnqActivity.class,
                R.id.textdashboard, ReportsActivity.class, R.id.textbalcode, OffersActivity.class,
                R.id.textaboutu, AboutusActivity.class, R.id.textlogout, FCMmessageActivity.class);
        for (Map.Entry<Integer, Class<?>> link : footer.entrySet()) {
            a.findViewById(link.getKey()).performClick();
            next(a, link.getValue());
            assertTrue(a.isFinishing());
            shadowOf(a).resetIsFinishing();
        }
    }

    @Test
    public void backMovesTaskToBack() {
        HomeScreenActivity a = home("9800000006", "6666");
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Back both finishes the dashboard and moves the task to the background.
        assertTrue(shadowOf(a).isTaskMovedToBack());
    }
}
