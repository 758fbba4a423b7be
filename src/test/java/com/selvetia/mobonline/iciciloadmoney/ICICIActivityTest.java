/*
 * Tests the wallet top-up screen, which requests a UPI payment for an amount, hands the link to a
 * UPI app or shows it as a QR code, and reports the outcome in status dialogs. The helpers follow
 * the flow in order: request fills the amount and presses the button, requestWithUpiApp picks the
 * UPI app option from the bottom sheet, pay settles the link's transaction on the server
 * replacement as the payer's app would, and upiAppReturns delivers the UPI app's result.
 * dialogWith waits for a showing dialog that holds a text, so clicks and reads happen only after
 * the background requests have answered.
 */
package com.selvetia.mobonline.iciciloadmoney;

import static com.selvetia.mobonline.TestApp.next;
import static com.selvetia.mobonline.TestApp.text;
import static com.selvetia.mobonline.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvetia.mobonline.CustomHttpClient;
import com.selvetia.mobonline.DistributorScreenActivity;
import com.selvetia.mobonline.FOSScreenActivity;
import com.selvetia.mobonline.HomeScreenActivity;
import com.selvetia.mobonline.R;
import com.selvetia.mobonline.TestApp;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ICICIActivityTest {

    /** Waits for the latest dialog to be showing with a view of this text; returns that dialog. */
    private static Dialog dialogWith(String text) {
        // Null and showing are checked on every pass because the latest dialog may be missing, or
        // be an earlier one, while the request is still running.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(String text) {
        // The view found by its text is clicked, so options and buttons are addressed by their
        // labels.
        withText(dialogWith(text).getWindow().getDecorView(), text).performClick();
    }

    private static String dialogTexts(String text) {
        return TestApp.texts(dialogWith(text).getWindow().getDecorView());
    }

    private static void request(ICICIActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.et_amount)).setText(amount);
        activity.findViewById(R.id.btn_request).performClick();
    }

    /** Requests the amount and picks "Pay with UPI App" (tv2); returns the chooser Intent started. */
    private static Intent requestWithUpiApp(ICICIActivity activity, String amount) {
        request(activity, amount);
        // The options appear in a BottomSheetDialog only after the request answers; waiting on its
        // type avoids clicking in an older dialog.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        click("Pay with UPI App");
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String upiLink(Intent chooser) {
        // The chooser wraps the UPI Intent in EXTRA_INTENT, and that Intent's data is the payment
        // link.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    /** The payer's UPI app pays the transaction of the link on the server. */
    private static void pay(Intent chooser) throws Exception {
        // tr is the transaction reference inside the link, MOBQR5001 for the first request after a
        // reset.
        String tr = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getQueryParameter("tr");
        // A direct call to the payment endpoint of the server replacement, bypassing the activity;
        // it must answer OK for the payment to count.
        assertEquals("OK", CustomHttpClient.executeHttpGet("http://payapi.example/ReCharge/ICICIUPITransfer.asmx/PayUpi?tr="
                + tr + "&PayerName=Asha&PayerVA=asha@upi"));
    }

    private static void upiAppReturns(ICICIActivity activity, Intent chooser, String response) {
        // Only the "response" extra is set, a query-style string of the UPI result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", response));
    }

    private static int iconOf(Dialog dialog) {
        // getCreatedFromResId gives the resource the status icon was loaded from, so icons compare
        // as R.drawable ids.
        return shadowOf(((ImageView) dialog.findViewById(R.id.imgStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void missingOrUnderTenAmountShowsToastAndSendsNoRequest() {
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000004", "4444");
        // The empty amount and 9.5 are both below the Rs.10 minimum, and each must give the same
        // toast.
        for (String amount : new String[] {"", "9.5"}) {
            request(activity, amount);
            assertEquals("Enter valid Amount. Amount should be greater or equal to Rs.10", ShadowToast.getTextOfLatestToast());
        }
        // A condition that is already true still idles the main looper once, so any posted work
        // runs before the counts are checked.
        TestApp.waitFor(() -> true);
        assertEquals(2, ShadowToast.shownToastCount());
        // No dialog at all means no progress dialog was shown and no option sheet was offered.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void requestOffersTheUpiAppChooserAndTheQrScreen() {
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000004", "4444");
        Intent chooser = requestWithUpiApp(activity, "150");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // References count up from MOBQR5001 after a reset, and the amount is written with two
        // decimals, 150 becoming 150.00.
        assertEquals("upi://pay?pa=payhub@icici&pn=Pay%20Hub&tr=MOBQR5001&am=150.00&cu=INR", upiLink(chooser));

        // The second request gets the next reference, MOBQR5002, and this time takes the QR
        // option.
        request(activity, "200");
        assertTrue(dialogTexts("Pay by QR Code").contains("Pay with UPI App"));
        click("Pay by QR Code");
        Intent qr = next(activity, ShowIciciQrActivity.class);
        assertEquals("MOBQR5002", qr.getStringExtra("b2c_transid"));
        assertEquals("upi://pay?pa=payhub@icici&pn=Pay%20Hub&tr=MOBQR5002&am=200.00&cu=INR", qr.getStringExtra("val"));
        assertEquals("200", qr.getStringExtra("amount"));
        // Choosing the QR screen also finishes the request screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pendingOffersRetryWhichCreditsTheWalletOncePaid() throws Exception {
        ReplacementServer server = TestApp.server();
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000004", "4444");
        Intent chooser = requestWithUpiApp(activity, "150");
        // The UPI app reports success but the server has not been paid yet, so the pending dialog
        // appears.
        upiAppReturns(activity, chooser, "txnId=MOBQR5001&responseCode=00&Status=SUCCESS");
        assertTrue(dialogTexts("RETRY").startsWith("TRANSACTION PENDING\n"));
        assertEquals(R.drawable.iconpending, iconOf(dialogWith("RETRY")));

        // Paying on the server before RETRY makes the recheck find the transaction settled.
        pay(chooser);
        click("RETRY");
        String shown = dialogTexts("PRINT");
        assertTrue(shown, shown.startsWith("TRANSACTION SUCCESS\n"));
        // The new balance of 5150 is the paid 150 on top of a seed balance of 5000; the
        // transaction id 5001 and the RRN end with the reference's number.
        assertTrue(shown, shown.contains("ICICI Ref.No : MOBQR5001\nTransaction Id : 5001\nBank RRN : 412300005001\n\n"
                + "Paid Amount : 150\nNew Balance : 5150\n\nPayer Name : Asha\nPayer VA : asha@upi"));
        assertEquals(R.drawable.iconsuccess, iconOf(dialogWith("PRINT")));
        // balanceOf reads the server's own record, so the credit is proven there and not only in
        // the dialog.
        assertEquals("5150", server.balanceOf("9800000004"));
    }

    @Test
    public void otherResponseShowsPaymentFailedWhoseOkOpensTheDashboard() {
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000004", "4444");
        Intent chooser = requestWithUpiApp(activity, "150");
        // A FAILURE status with responseCode ZD gives the failed dialog, whose OK button leads to
        // the dashboard.
        upiAppReturns(activity, chooser, "txnId=MOBQR5001&responseCode=ZD&Status=FAILURE");
        assertEquals("Load Payment?\nPayment Failed\nCancel\nOK\n", dialogTexts("Payment Failed"));
        click("OK");
        next(activity, HomeScreenActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void printShowsTheFilledReceiptWhoseShareCapturesThePage() throws Exception {
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000004", "4444");
        Intent chooser = requestWithUpiApp(activity, "150");
        pay(chooser);
        // Because the server is paid before the app returns, a bare Status=SUCCESS leads straight
        // to the success dialog, with no RETRY.
        upiAppReturns(activity, chooser, "Status=SUCCESS");
        click("PRINT");
        Dialog receipt = dialogWith("Share");
        String html = shadowOf((WebView) receipt.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        // The receipt must hold the user, mobile, status, amount, balance, ids, the date label and
        // the payer line as table cells.
        for (String value : new String[] {"<td>dealer1</td>", "<td>9800000004</td>", "<td>SUCCESS</td>", "<td>150</td>",
                "<td>5150</td>", "<td>5001</td>", "<td>MOBQR5001</td>", "<td>412300005001</td>",
                "<td colspan=\"2\">Date : ", "<td colspan=\"2\">Payer Name : Asha - Payer VA : asha@upi</td>"}) {
            assertTrue(value, html.contains(value));
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "SelveTia/UPIReceiptFolder");
        assertTrue(folder.isDirectory());
        // Files in this folder map to the provider's external_files root; r.pdf need not exist for
        // the URI to be built.
        assertEquals("content://com.selvetia.mobonline.provider/external_files/SelveTia/UPIReceiptFolder/r.pdf",
                FileProvider.getUriForFile(activity, "com.selvetia.mobonline.provider", new File(folder, "r.pdf")).toString());

        // Robolectric's WebView draws nothing (capturePicture() gives null) and its PdfDocument has no
        // native document, so the PDF and its share Intent are followed in code only, not here.
        click("Share");
        assertFalse(receipt.isShowing());
    }

    @Test
    public void requestHistoryListsTheUsersPaymentRequests() {
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000004", "4444");
        activity.findViewById(R.id.btn_requesthist).performClick();
        // More than one child is awaited because the second row's icon is checked too.
        TestApp.waitFor(() -> ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rv_Debit)).getChildCount() > 1);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv_Debit);
        assertEquals(3, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // The seed timestamp is formatted in the default time zone with hh, a 12-hour clock, just
        // as the row must show it.
        String date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss").format(new Date(1717230600000L));
        assertTrue(TestApp.texts(row).startsWith("1\n" + date + "\n2000\nHDFC BANK - 50100012345678\nIMPS\n"
                + "State Bank of India\n30012345678\nUTR240601001\n"));
        // Status backgrounds tell the rows apart: the first request shows the requested drawable
        // and the second the collected one.
        assertEquals(R.drawable.requested, shadowOf(row.findViewById(R.id.iv_status).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.collected,
                shadowOf(list.getChildAt(1).findViewById(R.id.iv_status).getBackground()).getCreatedFromResId());
    }

    @Test
    public void noRequestsOrNoAnswerShowTheirToasts() throws Exception {
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000005", "5555");
        activity.findViewById(R.id.btn_requesthist).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Data Not Found", ShadowToast.getTextOfLatestToast());

        int closedPort;
        // try-with-resources closes the socket, leaving a free port where nothing listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // With the JVM's HTTP proxy port pointed there, the activity's requests cannot connect.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            activity.findViewById(R.id.btn_requesthist).performClick();
            // Counting toasts separates the network error from the earlier "Data Not Found".
            TestApp.waitFor(() -> ShadowToast.shownToastCount() == 2);
            assertEquals("Sorry!! Network Error Please Try Again.", ShadowToast.getTextOfLatestToast());
            // A payment request hits the same network error and also answers with a toast.
            request(activity, "150");
            TestApp.waitFor(() -> ShadowToast.shownToastCount() == 3);
            assertEquals("Sorry!! Network Error Please Try Again.", ShadowToast.getTextOfLatestToast());
        } finally {
            // server() resets the server and points the JVM back at it, undoing the proxy port
            // even when an assertion fails.
            TestApp.server();
        }
    }

    @Test
    public void backOpensTheDashboardOfTheUsersType() {
        ICICIActivity activity = TestApp.open(ICICIActivity.class, "9800000004", "4444");
        activity.findViewById(R.id.backarrow).performClick();
        next(activity, HomeScreenActivity.class);
        assertTrue(activity.isFinishing());

        activity = TestApp.open(ICICIActivity.class, "9800000007", "7777");
        // onBackPressed leads to the same dashboard as the back arrow, chosen by the user's type.
        activity.onBackPressed();
        next(activity, FOSScreenActivity.class);

        activity = TestApp.open(ICICIActivity.class, "9800000003", "3333");
        activity.onBackPressed();
        next(activity, DistributorScreenActivity.class);
    }

    @Test
    public void qrScreenShowsTheQrCodeOfTheLinkAndTheAmount() {
        Intent intent = new Intent().putExtra("b2c_transid", "MOBQR5001").putExtra("amount", "150")
                .putExtra("val", "upi://pay?pa=payhub@icici&pn=Pay%20Hub&tr=MOBQR5001&am=150.00&cu=INR");
        Activity qr = Robolectric.buildActivity(ShowIciciQrActivity.class, intent).setup().get();
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivprintqr)).getDrawable()).getBitmap();
        DisplayMetrics screen = qr.getResources().getDisplayMetrics();
        // The QR side is 3/4 of the shorter screen edge in integer arithmetic; 320 gives 240.
        int side = Math.min(screen.widthPixels, screen.heightPixels) * 3 / 4;
        assertEquals(side, bitmap.getWidth());
        assertEquals(side, bitmap.getHeight());
        // The label joins "Amount : Rs. " with the amount extra as given, with no decimals added.
        assertEquals("Amount : Rs. 150", text(qr.findViewById(R.id.txtprintname)));
    }
}
