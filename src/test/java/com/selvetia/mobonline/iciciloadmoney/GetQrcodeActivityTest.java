/*
 * Tests the screen that shows a user's payment QR code, its buttons and the dialogs it opens,
 * against the seed users of the server replacement. open logs in, unless given null, and waits
 * until the status request has answered. dialogButton finds a button in the latest dialog by its
 * label. qrText decodes the shown bitmap with zxing, so images are checked by the link they carry
 * rather than by their pixels. Tests that reopen the screen after it finished pass null to keep
 * the current login.
 */
package com.selvetia.mobonline.iciciloadmoney;

import static com.selvetia.mobonline.TestApp.next;
import static com.selvetia.mobonline.TestApp.text;
import static com.selvetia.mobonline.TestApp.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvetia.mobonline.DistributorScreenActivity;
import com.selvetia.mobonline.FOSScreenActivity;
import com.selvetia.mobonline.HomeScreenActivity;
import com.selvetia.mobonline.R;
import com.selvetia.mobonline.TestApp;

import java.io.File;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GetQrcodeActivityTest {

    /**
     * The UPI link that user 9800000004's QR code carries; tests compare it with the decoded
     * image, the print screen's extra and the data of the UPI app Intent.
     */
    static final String RAVI_QR = "upi://pay?pa=payhub.9800000004@icici&pn=Ravi%20Mobile%20Store&cu=INR";

    /** Opens the screen (after logging in, unless mobile is null) and waits for the QR code status. */
    static GetQrcodeActivity open(String mobile, String pin) {
        // A null mobile reuses the session of the last login.
        if (mobile != null) TestApp.login(mobile, pin);
        GetQrcodeActivity a = Robolectric.buildActivity(GetQrcodeActivity.class).setup().get();
        // Two end states are accepted because a user without a QR code never gets an image, and
        // waiting for the image alone would time out.
        TestApp.waitFor(() -> a.findViewById(R.id.layabout).getVisibility() == View.GONE
                || ((ImageView) a.findViewById(R.id.ivqr)).getDrawable() != null);
        return a;
    }

    /** The view of this text (a button) in the latest dialog. */
    static View dialogButton(String text) {
        // The whole decor view is searched, so the button is found by its label whatever its id.
        return withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The text of the QR code an ImageView shows, read back with zxing. */
    static String qrText(ImageView iv) throws Exception {
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        // getPixels fills one int per pixel, row by row, the layout RGBLuminanceSource reads; a
        // 240x240 bitmap gives 57600 entries.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white for QRCodeReader; decode throws
        // when it finds no code, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void userWithoutQrCodeIsOfferedGenerateNowOrCancel() {
        GetQrcodeActivity a = open("9800000005", "5555");
        assertEquals(View.GONE, a.findViewById(R.id.layabout).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ic_edit).getVisibility());
        // The dialog's texts, one per line, must begin with its title followed by its message.
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .startsWith("Generate QR Code\nYou do not have any QR Code."));
        dialogButton("Cancel").performClick();
        assertTrue(a.isFinishing());
        // Cancel finishes the screen and opens the dashboard for this user's type,
        // HomeScreenActivity here.
        next(a, HomeScreenActivity.class);

        GetQrcodeActivity again = open(null, null);
        dialogButton("Generate Now").performClick();
        Intent active = next(again, ActiveQrCodeActivity.class);
        // "Generate Now" sends flag "0", while the edit icon sends "1" (as the next test checks),
        // and the display name starts as the seed user's name.
        assertEquals("0", active.getStringExtra("flag"));
        assertEquals("dealer2", active.getStringExtra("displayname"));
    }

    @Test
    public void userWithQrCodeSeesItsNameAndImage() throws Exception {
        GetQrcodeActivity a = open("9800000004", "4444");
        assertEquals("Ravi Mobile Store", text(a.findViewById(R.id.txtqrcodename)));
        ImageView ivqr = a.findViewById(R.id.ivqr);
        assertEquals(RAVI_QR, qrText(ivqr));
        assertEquals(240, ivqr.getDrawable().getIntrinsicWidth()); // 3/4 of the 320x470 screen's width
    }

    @Test
    public void qrButtonsSaveShareAndOpenTheirScreens() {
        GetQrcodeActivity a = open("9800000004", "4444");
        // Download and share write to different places: the app's folder under Android/data, and a
        // SelveTia folder.
        String sd = Environment.getExternalStorageDirectory().toString();
        a.findViewById(R.id.btn_downloadqr).performClick();
        assertEquals("Qr Code Saved...", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(sd + "/Android/data/com.selvetia.mobonline/Files/chocorechargeqr.jpg").length() > 0);

        a.findViewById(R.id.btn_shareqr).performClick();
        assertTrue(new File(sd + "/SelveTia/QRCodeFolder/masterqrcode.jpg").length() > 0);
        // The started activity is a chooser; the send Intent itself sits in its EXTRA_INTENT and
        // carries the saved JPEG as a FileProvider content URI.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // After the external_files root, the URI repeats the file's path under external storage as
        // checked just above.
        assertEquals("content://com.selvetia.mobonline.provider/external_files/SelveTia/QRCodeFolder/masterqrcode.jpg",
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).toString());

        a.findViewById(R.id.btn_pdfqr).performClick();
        Intent print = next(a, ShowPrintQR.class);
        assertEquals(RAVI_QR, print.getStringExtra("val"));
        assertEquals("Ravi Mobile Store", print.getStringExtra("displayname"));

        a.findViewById(R.id.ic_edit).performClick();
        Intent edit = next(a, ActiveQrCodeActivity.class);
        assertEquals("1", edit.getStringExtra("flag"));
        assertEquals("Ravi Mobile Store", edit.getStringExtra("displayname"));

        a.findViewById(R.id.btn_openbhimupi).performClick();
        // The UPI app is started for a result, which the load-wallet test feeds back through
        // receiveResult.
        ShadowActivity.IntentForResult upi = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, upi.intent.getAction());
        assertEquals(RAVI_QR, upi.intent.getDataString());
    }

    @Test
    public void withTheNetworkDownQrButtonsOpenNothing() throws Exception {
        TestApp.login("9800000004", "4444");
        // Binding port 0 takes a free port, and closing it leaves nothing listening there, so
        // requests sent through the JVM's HTTP proxy setting cannot connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        GetQrcodeActivity a = Robolectric.buildActivity(GetQrcodeActivity.class).setup().get();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closing marks the failed status request as done, so the buttons are
        // pressed with no QR data loaded.
        TestApp.waitFor(() -> !progress.isShowing());
        a.findViewById(R.id.btn_pdfqr).performClick();
        a.findViewById(R.id.ic_edit).performClick();
        // Neither print nor edit starts a screen without loaded data; the next TestApp.server()
        // call points the JVM back at the server replacement.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void printQrScreenShowsTheQrOverTheName() throws Exception {
        GetQrcodeActivity a = open("9800000004", "4444");
        a.findViewById(R.id.btn_pdfqr).performClick();
        Activity print = Robolectric.buildActivity(ShowPrintQR.class, next(a, ShowPrintQR.class)).setup().get();
        assertEquals(RAVI_QR, qrText(print.findViewById(R.id.ivprintqr)));
        // The print screen sizes its QR like the main screen: 3/4 of the 320-pixel width is 240.
        assertEquals(240, ((ImageView) print.findViewById(R.id.ivprintqr)).getDrawable().getIntrinsicWidth());
        assertEquals("Ravi Mobile Store", text(print.findViewById(R.id.txtprintname)));
    }

    @Test
    public void requestHistoryListsTheUsersPaymentRequests() {
        GetQrcodeActivity a = open("9800000004", "4444");
        a.findViewById(R.id.btn_requesthist).performClick();
        // The history list lives in a dialog and gains rows only after the request answers, hence
        // the wait on its child count.
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rv_Debit);
        TestApp.waitFor(() -> rv.getChildCount() > 0);
        // The seed data holds three requests for this user; only the first row's texts are
        // compared.
        assertEquals(3, rv.getAdapter().getItemCount());
        String first = TestApp.texts(rv.getChildAt(0));
        assertTrue(first, first.startsWith("1\n"));
        // startsWith and contains together skip the text between the serial 1 and the amount 2000,
        // which the ICICI history test shows to be a formatted date.
        assertTrue(first, first.contains("\n2000\nHDFC BANK - 50100012345678\nIMPS\nState Bank of India\n"
                + "30012345678\nUTR240601001\nIMPS\nStock top-up\n0\n0\n"));
    }

    @Test
    public void userWithoutRequestsIsToldDataNotFound() {
        GetQrcodeActivity a = open("9800000005", "5555");
        a.findViewById(R.id.btn_requesthist).performClick();
        // A user with no requests gets only a toast, so the toast appearing is the pass condition.
        TestApp.waitFor(() -> "Data Not Found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backFromUpiAppShowsLoadWalletAndPrintFillsTheReceipt() {
        GetQrcodeActivity a = open("9800000004", "4444");
        a.findViewById(R.id.btn_openbhimupi).performClick();
        // receiveResult delivers the result as the answer to the Intent the activity started; the
        // transaction id and status come both inside "response" and as separate extras.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T77&Status=SUCCESS")
                        .putExtra("txnId", "T77").putExtra("Status", "SUCCESS"));
        String shown = TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The date is matched by pattern, as it is the current time in yyyy-MM-dd HH:mm:ss form.
        assertTrue(shown, shown.matches("Load Wallet\n\nTransaction Id : T77\n\nDate : \\d{4}-\\d\\d-\\d\\d "
                + "\\d\\d:\\d\\d:\\d\\d\nStatus : SUCCESS\nPrint\nOK\n"));

        dialogButton("Print").performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        String html = shadowOf((WebView) receipt.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        // The mobile number fills two rows in a row of the receipt table.
        assertTrue(html, html.contains("<td>9800000004</td></tr>\n<tr><td class=\"k\">Mobile No.</td><td>9800000004</td>"));
        assertTrue(html, html.contains("<td>SUCCESS</td>") && html.contains("<td>T77</td>") && html.contains("<td>-</td>"));
        // The receipt folder already exists once the receipt is shown, before Share is pressed.
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/SelveTia/UPIReceiptFolder").isDirectory());
        // Robolectric's WebView draws nothing (capturePicture() is null): the share goes no further than this
        receipt.findViewById(R.id.BTN_ShareChart).performClick();
        // Share still closes the dialog although no picture was captured.
        assertFalse(receipt.isShowing());
    }

    @Test
    public void backButtonAndBackArrowOpenTheDashboard() {
        GetQrcodeActivity a = open("9800000004", "4444");
        a.findViewById(R.id.backarrow).performClick();
        assertTrue(a.isFinishing());
        // next asserts the dashboard class and takes that Intent off the queue.
        next(a, HomeScreenActivity.class);

        GetQrcodeActivity again = open(null, null);
        // A full press is sent, down then up, as a real back key would send it.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        next(again, HomeScreenActivity.class);
    }

    @Test
    public void backOpensTheDashboardOfEachUserType() {
        // Seed users 9800000007 and 9800000003 go back to the FOS and distributor dashboards; each
        // open logs in afresh, so the second login replaces the first.
        GetQrcodeActivity fos = open("9800000007", "7777");
        fos.findViewById(R.id.backarrow).performClick();
        next(fos, FOSScreenActivity.class);
        GetQrcodeActivity dist = open("9800000003", "3333");
        dist.findViewById(R.id.backarrow).performClick();
        next(dist, DistributorScreenActivity.class);
    }
}
