/*
 * Drives a top-up screen that asks a server for a payment link for an entered amount, lets the
 * user pay through that link, then checks the result and shows or saves a receipt. A tap on the
 * request button validates the amount, fills send_url and runs Load_QRCode; its response stores
 * b2c_transid and opens the option sheet, whose external-app choice returns through
 * onActivityResult, which fills loadurl and runs Load_Balance, ending in getTransactionDialog. The
 * history button instead runs GetPaymentRequestList, which fills a RecyclerView in a full-screen
 * dialog through PaymentRequestListAdapter. Credentials read in onCreate into AppUtils statics
 * feed every request URL, and the three background tasks share one progressDialog field, each
 * creating it before its request and dismissing it afterwards.
 */
package com.selvetia.mobonline.iciciloadmoney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvetia.mobonline.AppUtils;
import com.selvetia.mobonline.CustomHttpClient;
import com.selvetia.mobonline.DistributorScreenActivity;
import com.selvetia.mobonline.FOSScreenActivity;
import com.selvetia.mobonline.HomeScreenActivity;
import com.selvetia.mobonline.ModelClassPayreqlist;
import com.selvetia.mobonline.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the platform Activity directly and acts as its own click listener, though only
 * btn_request is routed to onClick; the history button and back arrow get their own listeners in
 * initComponent.
 */
public class ICICIActivity extends Activity implements View.OnClickListener {

    private ImageView backarrow;
    /**
     * Static, so the field refers to the view of the most recently created instance; it is read
     * for the amount and cleared after a successful link request.
     */
    public static EditText input_amount;
    Button btn_request;
    private Button btn_requesthist;
    /**
     * Filled by onClick just before Load_QRCode runs; Load_QRCode reads the field on its
     * background thread, so it must be set before execute.
     */
    String send_url;
    /**
     * Shared by all three background tasks: each onPreExecute replaces it, and each onPostExecute
     * dismisses whatever it refers to at that moment.
     */
    Dialog progressDialog;
    /**
     * Holds the trimmed text of the last submitted amount; it stays set after the input box is
     * cleared and is passed on as the "amount" extra to ShowIciciQrActivity.
     */
    private String amount = "0";
    private String TAG = "GenerateQrCodeActivity";
    /**
     * Transaction id returned by Load_QRCode; it is passed to ShowIciciQrActivity and substituted
     * into loadurl when the external payment reports success, so both uses depend on a prior
     * successful link request.
     */
    private String b2c_transid = "";

    private RecyclerView recyclerView;
    /**
     * Reused for every history request: GetPaymentRequestList clears it before parsing, and each
     * adapter it creates holds this same list object.
     */
    private List<ModelClassPayreqlist> paymentRequesttListArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent, since findViewById searches the current
        // content view.
        setContentView(R.layout.activity_icici);
        initComponent();
        // Credentials are copied into AppUtils statics here, before any button can be tapped,
        // because every request URL in this class is built from these two values; missing keys
        // give empty strings.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences.getString("pin", "");
    }

    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        btn_request = findViewById(R.id.btn_request);
        btn_requesthist = findViewById(R.id.btn_requesthist);
        input_amount = findViewById(R.id.et_amount);

        btn_request.setOnClickListener(this);
        // Opens the history in a full-screen dialog and starts the request at once; rows are
        // filled into recyclerView only when the task finishes, so the dialog first shows an empty
        // list.
        btn_requesthist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ICICIActivity.this);
                dialog.getWindow();
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fragment_creditlist);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                } catch (Exception e) {
                }
                dialog.setCancelable(true);

                // recyclerView is overwritten with each new dialog's list view, so a finishing
                // task fills the list of the dialog opened most recently.
                recyclerView = dialog.findViewById(R.id.rv_Debit);

                // The mobile number and PIN replace the two placeholders; maskPin hides the PIN
                // when this URL is logged in the background task.
                String url = "https://recharge-api.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>".replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                GetPaymentRequestList getRequestList = new GetPaymentRequestList();
                // executeOnExecutor on the thread pool lets this run in parallel with other tasks;
                // plain execute is used on older platform levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    getRequestList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                } else {
                    getRequestList.execute(url);
                }

                dialog.show();
            }
        });

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                backMethod();
            }
        });
    }

    /**
     * Back uses the same role-based routing as the arrow instead of only finishing this screen.
     */
    @Override
    public void onBackPressed() {
        backMethod();
    }


    /**
     * Chooses the screen to return to from the stored "ut_type": "dealer" or "user" in any case
     * goes to HomeScreenActivity, "fos" to FOSScreenActivity, and anything else, including a
     * missing value, to DistributorScreenActivity. This activity is finished in every branch, so
     * the new screen replaces it instead of stacking on it.
     */
    private void backMethod() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String ut_type = sp.getString("ut_type", "");
        if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            startActivity(new Intent(ICICIActivity.this, HomeScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            startActivity(new Intent(ICICIActivity.this, FOSScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            finish();
            startActivity(new Intent(ICICIActivity.this, DistributorScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }

    }

    // Hides the PIN in request URLs before they are logged
    private String maskPin(String url) {
        String pin = AppUtils.RECHARGE_REQUEST_PIN;
        // Returns the URL unchanged when it is null or no PIN is stored; otherwise every
        // occurrence of the PIN text is replaced, so with PIN 1234 a URL ending "PinNo=1234" logs
        // as "PinNo=****", and any other part of the URL containing the same digits is masked as
        // well.
        if (url == null || pin == null || pin.isEmpty()) {
            return url;
        }
        return url.replace(pin, "****");
    }

    /**
     * Only btn_request is handled; the checks run in order: network availability, a non-empty
     * amount, then a minimum of 10.
     */
    @Override
    public void onClick(View view) {
        if (view == btn_request) {
            if (!AppUtils.isNetworkAvailable(this)) {
                Toast.makeText(ICICIActivity.this, "Internet Connection Not Available", Toast.LENGTH_SHORT).show();
            } else {
                // Trimmed before the check, so input made only of spaces counts as empty.
                amount = input_amount.getText().toString().trim();
                if (amount.length() == 0) {
                    Toast.makeText(ICICIActivity.this, "Enter valid Amount. Amount should be greater or equal to Rs.10", Toast.LENGTH_SHORT).show();
                } else {
                    // Text that does not parse as a number leaves enterAmount at 0, so it fails
                    // the minimum below and shows the same message as empty input; "10" and
                    // "10.00" pass while "9.99" does not.
                    double enterAmount = 0;
                    try {
                        enterAmount = Double.parseDouble(amount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (enterAmount >= 10) {
                        // The amount is inserted as the trimmed text the user typed, so "10.00" is
                        // sent as "10.00" rather than as the parsed double.
                        send_url = AppUtils.Generate_ICICI_QrCode.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).replace("<amnt>", amount);
                        // The task takes no parameters and reads send_url, which is why it is
                        // assigned on the line above first.
                        new Load_QRCode().execute();
                    } else {
                        Toast.makeText(ICICIActivity.this, "Enter valid Amount. Amount should be greater or equal to Rs.10", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Set in onActivityResult before Load_Balance starts, and reused unchanged when the pending
     * dialog's retry button runs Load_Balance again.
     */
    String loadurl;

    /**
     * Offers two ways to use the payment link val: opening ShowIciciQrActivity with the link, or
     * handing the link to any app that can view it. Only the second path comes back here, through
     * onActivityResult with request code 1.
     */
    public void openOptionDialog(final String val) {

        Log.e(TAG, "onClick: val: " + URLEncoder.encode(val));
        Log.e(TAG, "onClick: val: " + val);

        // A fresh sheet view is inflated on each call, so its listeners always capture the val of
        // this call.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = View.inflate(this, R.layout.bottom_sheet_dialog, null);
        View txtpayWithApp = sheetView.findViewById(R.id.tv);
        View txtpayByScan = sheetView.findViewById(R.id.tv2);

        txtpayWithApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This path uses plain startActivity and finishes this activity, so no result for
                // it returns to onActivityResult.
                bottomSheetDialog.dismiss();

                finish();
                // The extras carry the transaction id from Load_QRCode, the link itself and the
                // amount field, which still holds the entered amount even though the input box was
                // cleared.
                Intent registerIntent = new Intent(ICICIActivity.this, ShowIciciQrActivity.class);
                registerIntent.putExtra("b2c_transid", b2c_transid);
                registerIntent.putExtra("val", val);
                registerIntent.putExtra("amount", amount);
                startActivity(registerIntent);
            }
        });
        txtpayByScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Log.d(TAG, "onClick: uri: " + val);
                    // The link is parsed as a Uri inside an ACTION_VIEW chooser so any installed
                    // app handling that kind of link can take it; a failure to start it is caught
                    // and shown as a toast.
                    Uri uri = Uri.parse(val);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    Intent chooser = Intent.createChooser(intent, "Load with...");
                    // Request code 1 is the only code onActivityResult acts on.
                    startActivityForResult(chooser, 1);
                } catch (Exception e) {
                    Log.e(TAG, "Exception:  " + e);
                    Toast.makeText(ICICIActivity.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                }

                // The sheet is dismissed whether or not an app was launched.
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.setContentView(sheetView);
        bottomSheetDialog.show();
    }

    /**
     * Handles the return from the external payment app. A null result intent is ignored; otherwise
     * the "response" extra is searched for "success" without regard to case, so a value such as
     * "Status=SUCCESS" starts the status check, while a missing or non-matching extra shows a
     * toast and a failure dialog whose OK button runs backMethod.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);
        if (requestCode == 1) {
            if (data != null) {

                String txnResponse = data.getStringExtra("response");
                Log.e(TAG, "onActivityResult: data: " + txnResponse);
                if (txnResponse != null && txnResponse.toLowerCase().contains("SUCCESS".toLowerCase())) {
                    // b2c_transid is the id stored by the last Load_QRCode response; loadurl must
                    // be set before the task starts because Load_Balance reads the field.
                    loadurl = AppUtils.ICICI_Verify_Status.replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN).replace("<transId>", b2c_transid);
                    new Load_Balance().execute();
                } else {

                    Toast.makeText(ICICIActivity.this, "Payment Failed", Toast.LENGTH_SHORT).show();

                    new AwesomeSuccessDialog(this)
                            .setTitle("Load Payment?")
                            .setMessage("Payment Failed")
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonText("OK")
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                    try {
                                        backMethod();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButtonText("Cancel")
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setNegativeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            })
                            .show();

                }
            }
        }
    }

    /**
     * Shows the outcome of a status check. The status text picks the icon and second-button label:
     * containing "success" gives PRINT, containing "pending" gives RETRY, anything else gives OK.
     * CLOSE dismisses and runs backMethod.
     */
    private void getTransactionDialog(final String status, String msg, String txns, UPIResponseBean
            bean) {
        final Dialog lDialog = new Dialog(this);

        lDialog.getWindow();
        lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lDialog.setContentView(R.layout.customdialogicici);
        lDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        final ImageView imgstatus = (ImageView) lDialog.findViewById(R.id.imgStatus);
        TextView title_txt = (TextView) lDialog.findViewById(R.id.textViewtitle1);
        title_txt.setText("TRANSACTION " + status);

        TextView msg_txt = (TextView) lDialog.findViewById(R.id.textViewmsg1);
        msg_txt.setText(msg);
        // Lets a long message scroll inside the dialog.
        msg_txt.setMovementMethod(new ScrollingMovementMethod());

        // Not cancellable, so back and outside taps do not close it; only its two buttons do.
        lDialog.setCancelable(false);
        Button BTN_OK = (Button) lDialog.findViewById(R.id.BTN_OK1);
        Button BTN_CANCEL = (Button) lDialog.findViewById(R.id.BTN_CANCEL1);

        if (status.toLowerCase().contains("success")) {
            imgstatus.setImageResource(R.drawable.iconsuccess);
            BTN_CANCEL.setText("PRINT");
        } else if (status.toLowerCase().contains("pending")) {
            imgstatus.setImageResource(R.drawable.iconpending);
            BTN_CANCEL.setText("RETRY");
        } else {
            imgstatus.setImageResource(R.drawable.iconfail);
            BTN_CANCEL.setText("OK");
        }

        BTN_OK.setText("CLOSE");
        BTN_OK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lDialog.dismiss();

                backMethod();
            }
        });

        BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                lDialog.dismiss();

                // The pending case repeats the status check with the same loadurl; every other
                // status, including the one labelled OK, goes to the receipt branch below.
                if (status.toLowerCase().contains("pending")) {
                    try {
                        new Load_Balance().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // hh is the 12-hour field, so the time runs from 01 to 12 with no AM/PM
                        // marker; names take the form of the transaction id, then "_upi_", then
                        // ddMMyyyy_hhmmss and ".pdf".
                        String timeStamp = new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
                        String filename = txns + "_upi_" + timeStamp + ".pdf";
                        String path = Environment.getExternalStorageDirectory().toString();

                        // The app folder and its receipt subfolder are created on shared external
                        // storage in that order, since mkdir does not create missing parents;
                        // mkdir returning false for an existing folder is ignored.
                        File file = new File(path + "/SelveTia");
                        file.mkdir();
                        String pdf_folder = Environment.getExternalStorageDirectory().toString() + "/SelveTia";
                        File file_pdf = new File(pdf_folder + "/UPIReceiptFolder");
                        file_pdf.mkdir();

                        try {
                            // Only the path is decided here; the file is written later by
                            // createPdf if the user taps share in the preview.
                            generatePDFhtml(pdf_folder + "/UPIReceiptFolder/" + filename, bean);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        lDialog.show();
    }

    /**
     * Builds a receipt preview from the asset indexupi.html and the bean's values and shows it in
     * a full-screen dialog. The share button snapshots the rendered page and passes it to
     * createPdf with filepath; cancel just closes the preview. An exception anywhere before show
     * leaves the preview unshown.
     */
    private void generatePDFhtml(final String filepath, UPIResponseBean bean) {
        String strUn = "", stat = "", bal = "", bankrrn = "", date = "", amnt = "", icicirefno = "";
        String payerDetail = "";
        WebView webView;
        Button BTN_CHART_SHARE, BTN_CANCEL;
        SharedPreferences sp;
        try {
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            // "un_name" fills the username token; it is empty when not stored.
            strUn = sp.getString("un_name", "");

            final Dialog resultdialog = new Dialog(ICICIActivity.this);
            resultdialog.getWindow();
            resultdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            resultdialog.setContentView(R.layout.resultchart);
            resultdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            resultdialog.setCancelable(true);

            webView = (WebView) resultdialog.findViewById(R.id.webViewresult);
            // JavaScript is enabled for the template; overview mode and zoom let the whole receipt
            // fit the screen and be enlarged.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);

            BTN_CHART_SHARE = (Button) resultdialog.findViewById(R.id.BTN_ShareChart);
            BTN_CANCEL = (Button) resultdialog.findViewById(R.id.BTN_ChartCancel);

            // LoadData returns an empty string if the asset cannot be read, in which case the
            // replacements below change nothing and the preview is blank.
            String htmlData = LoadData("indexupi.html");

            String txnid = "";
            try {
                // A txnid holding the literal text "null", or a getter that throws, gives an empty
                // transaction id on the receipt.
                txnid = bean.getTxnid();
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception e) {
                txnid = "";
            }

            try {
                // Joined as "name - address"; on an exception payerDetail stays empty. With a bean
                // filled by Load_Balance both parts already carry their "Payer Name : " and "Payer
                // VA : " labels.
                String payerName = bean.getPayername(), payerVa = bean.getPayerva();
                payerDetail = payerName + " - " + payerVa;
            } catch (Exception e) {
            }
            stat = bean.getStatus();
            bankrrn = bean.getBankrrn();
            date = bean.getDate();
            icicirefno = bean.getIcicirefno();
            amnt = bean.getAmount();
            bal = bean.getBalance();

            // Each replace runs over the whole text produced so far and replaces every occurrence
            // of its token, so words such as "date", "amnt" and "mobile" in the template are
            // filled wherever they occur, and a token appearing inside an earlier inserted value
            // is replaced too. Values are HTML-encoded first, and a null value shows as the text
            // "null" because of the "" + concatenation.
            String receiptHtml = htmlData.replace("cust", TextUtils.htmlEncode("" + payerDetail)).replace("newbal", TextUtils.htmlEncode("" + bal)).replace("icicirefid", TextUtils.htmlEncode("" + icicirefno)).replace("sucfail", TextUtils.htmlEncode("" + stat)).replace("date", TextUtils.htmlEncode("" + date)).replace("bankrrn", TextUtils.htmlEncode("" + bankrrn)).replace("amnt", TextUtils.htmlEncode("" + amnt)).replace("txnid", TextUtils.htmlEncode("" + txnid)).replace("username", TextUtils.htmlEncode("" + strUn)).replace("mobile", TextUtils.htmlEncode("" + AppUtils.RECHARGE_REQUEST_MOBILENO));
            // The content is given as UTF-8 HTML with "./" as its base URL.
            webView.loadDataWithBaseURL("./", receiptHtml, "text/html", "UTF-8", null);

            BTN_CHART_SHARE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultdialog.dismiss();
                    try {
                        int w, h;
                        // capturePicture records the whole page, not just the visible part, so w
                        // by h is the full rendered receipt; a zero-sized picture makes
                        // createBitmap throw, which the catch below prints.
                        Picture picture = webView.capturePicture();
                        w = picture.getWidth();
                        h = picture.getHeight();
                        System.out.println("w=" + w + ", h=" + h);
                        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        picture.draw(c);
                        // The same width and height become the PDF page size, so one page holds
                        // the whole receipt.
                        createPdf(b, filepath, resultdialog, h, w);
                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }
                }
            });

            BTN_CANCEL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resultdialog.dismiss();
                }
            });

            resultdialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the named asset with a single read into a buffer sized by available(), then decodes it
     * with the platform default charset; any exception yields the empty string.
     */
    private String LoadData(String inFile) {
        String tContents = "";
        try {
            InputStream stream = getResources().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tContents;
    }

    /**
     * Writes one page of size w by h to filePath, painted white and then covered by the bitmap. On
     * a write failure it shows the error, closes the document and returns before sharing; on
     * success it closes the preview dialog and, if the file exists, offers it through a share
     * chooser.
     */
    private void createPdf(Bitmap bitmap, String filePath, Dialog resultdialog, int h, int w) {
        try {
            PdfDocument document = new PdfDocument();
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(w, h, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scaling to w by h matches the page; the bitmap from generatePDFhtml already has that
            // size.
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
            canvas.drawBitmap(bitmap, 0, 0, null);
            document.finishPage(page);
            File file = new File(filePath);
            try {
                FileOutputStream out = new FileOutputStream(file);
                document.writeTo(out);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
                // The document must be closed on this path too, because the method returns early
                // and skips the close below.
                document.close();
                return;
            }
            document.close();
            Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            resultdialog.dismiss();

            if (file.exists()) {
                // The file is shared as a FileProvider content URI under the given authority,
                // which must match a provider declared in the app manifest.
                Uri pdfUri = FileProvider.getUriForFile(ICICIActivity.this, "com.selvetia.mobonline.provider", file);
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentShareFile.putExtra(Intent.EXTRA_STREAM, pdfUri);
                intentShareFile.setType("application/pdf");
                startActivity(Intent.createChooser(intentShareFile, "Share with..."));
            } else {
                Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /* Payment Request LIst*/

    private class GetPaymentRequestList extends AsyncTask<String, Void, String> {

        /**
         * Fetches the payment request history for the URL passed to execute and fills
         * recyclerView. The progress dialog is created here on the UI thread and dismissed in
         * onPostExecute on both the failure and the success path.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only the masked URL is logged; the request uses the full one. Any exception from
                // the GET is logged and turned into a null result.
                Log.d("paymentreq", maskPin(params[0]));
                return CustomHttpClient.executeHttpGet(params[0]);
            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            Log.e(TAG, "response : " + res);
            // Null means the request failed; the history dialog stays empty behind the toast.
            if (res == null) {
                progressDialog.dismiss();
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Clearing first means reopening the history shows only the latest response
                    // instead of appending to the earlier one.
                    paymentRequesttListArrayList.clear();
                    progressDialog.dismiss();
                    // A missing "Status", "Message" or "Data" key throws JSONException, leaving
                    // the list empty; "Status" and "Message" are only logged.
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("Status");
                    String message = jsonObject.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");

                    // A JSONException on a later element stops the loop but keeps the rows already
                    // added; fields use optString, so a missing field becomes an empty string
                    // rather than an error.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ModelClassPayreqlist modelClassPayreqlist = new ModelClassPayreqlist();
                        String parentBankDetails = jsonObject1.optString("parentBankDetails");
                        String childBankName = jsonObject1.optString("ChildBankName");
                        String childAccountNo = jsonObject1.optString("ChildAccountNo");
                        String TransferId = jsonObject1.optString("TransferId");
                        String PaymentType = jsonObject1.optString("PaymentType");
                        String Amount = jsonObject1.optString("Amount");
                        String Remark = jsonObject1.optString("Remark");
                        String CreatedDate = jsonObject1.optString("CreatedDate");
                        String PaymetStatus = jsonObject1.optString("PaymetStatus");

                        // Collection
                        try {
                            modelClassPayreqlist.setApproveAmount(jsonObject1.optString("ApproveAmount").trim());
                        } catch (Exception e) {
                            modelClassPayreqlist.setApproveAmount("0");
                        }
                        try {
                            modelClassPayreqlist.setOutstanding(jsonObject1.optString("Outstanding").trim());
                        } catch (Exception e) {
                            modelClassPayreqlist.setOutstanding("0");
                        }
                        try {
                            modelClassPayreqlist.setCreatedBy(jsonObject1.optString("CreatedBY").trim());
                        } catch (Exception e) {
                            modelClassPayreqlist.setCreatedBy("");
                        }

                        // Ids are 1-based positions in response order, so the first row shows "1".
                        modelClassPayreqlist.setId(String.valueOf(i + 1));
                        modelClassPayreqlist.setParentBankDetails(parentBankDetails);
                        modelClassPayreqlist.setChildBankName(childBankName);
                        modelClassPayreqlist.setChildAccountNo(childAccountNo);
                        modelClassPayreqlist.setRemark(Remark);
                        modelClassPayreqlist.setTransferId(TransferId);
                        modelClassPayreqlist.setPaymentType(PaymentType);
                        modelClassPayreqlist.setAmount(Amount);
                        modelClassPayreqlist.setCreateDate(CreatedDate);
                        modelClassPayreqlist.setPaymentStatus(PaymetStatus);

                        paymentRequesttListArrayList.add(modelClassPayreqlist);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // When no row was parsed, including when the response could not be parsed at all,
                // only a toast is shown.
                if (paymentRequesttListArrayList.size() <= 0) {
                    Toast.makeText(ICICIActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter holds the same list object, so a later clear by another run
                    // changes the rows it sees.
                    PaymentRequestListAdapter requestListAdapter = new PaymentRequestListAdapter(paymentRequesttListArrayList, ICICIActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(requestListAdapter);
                    // Scrolls to the end so the last row of the response is visible.
                    recyclerView.scrollToPosition(paymentRequesttListArrayList.size());
                }
            }
        }
    }

    /**
     * Binds each request record to a row of R.layout.request_row, reading the list it was given by
     * reference and formatting dates and status icons while binding.
     */
    public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.CreditHolder> {

        List<ModelClassPayreqlist> requestList;
        String TAG = "CreditListAdapter";
        Context context;

        public PaymentRequestListAdapter(List<ModelClassPayreqlist> requestList, Context context) {
            this.requestList = requestList;
            this.context = context;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the row's XML layout parameters are not resolved
            // against the RecyclerView.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.request_row, null);
            return new CreditHolder(v);
        }

        @Override
        public void onBindViewHolder(CreditHolder holder, int i) {
            // Every getter result is dereferenced through toString, so each field must be
            // non-null; records from GetPaymentRequestList get empty strings from optString rather
            // than null.
            ModelClassPayreqlist request = requestList.get(i);
            String id = request.getId().toString();
            // txnBy and paymentType both come from getPaymentType, so tv_txn shows the type as
            // received and tv_payment_type shows it in upper case.
            String txnBy = request.getPaymentType().toString();
            String childAccountNo = request.getChildAccountNo().toString();
            String childBankName = request.getChildBankName().toString();
            String parentBank = request.getParentBankDetails().toString();
            String paymentType = request.getPaymentType().toString();
            String remark = request.getRemark().toString();

            // CreatedDate comes as "/Date(<millis>...)"
            String date1 = request.getCreateDate().toString().substring(6, 19);
            // Parses the 13 characters taken after "/Date(" as epoch milliseconds, so
            // "/Date(1600000000000)/" gives 1600000000000; a value shorter than 19 characters or
            // non-digits in that span throw here or on the line above.
            long epochval = Long.parseLong(date1);
            // Formatted in the device time zone with a 24-hour clock.
            String createdDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(epochval)).toString();
            String amount = request.getAmount().toString();
            String transferId = request.getTransferId().toString();
            String paymentStatus = request.getPaymentStatus().toString();

            holder.tv_username.setText(parentBank.toUpperCase());
            holder.tv_payment_type.setText(paymentType.toUpperCase());

            holder.tv_rechargeId.setText(transferId);
            holder.tv_txn.setText(txnBy);
            holder.tv_remark.setText(remark);
            holder.tv_amount.setText(amount);
            holder.tv_i.setText(id);
            holder.tv_date.setText(createdDate);
            holder.tv_childbankacc.setText(childAccountNo);
            holder.tv_childbankname.setText(childBankName);
            holder.tv_appamt1.setText("" + request.getApproveAmount().toString());
            holder.tv_outst1.setText("" + request.getOutstanding().toString());

            // Status codes pick the row icon: "1" gives rejected, "3" colltfr, "4" collected, "5"
            // collpartfr, and any other value, including an empty one, requested.
            if (paymentStatus.equalsIgnoreCase("1")) {
                holder.imageView.setBackgroundResource(R.drawable.rejected);
            } else {
                if (paymentStatus.equalsIgnoreCase("3")) {
                    holder.imageView.setBackgroundResource(R.drawable.colltfr);
                } else if (paymentStatus.equalsIgnoreCase("4")) {
                    holder.imageView.setBackgroundResource(R.drawable.collected);
                } else if (paymentStatus.equalsIgnoreCase("5")) {
                    holder.imageView.setBackgroundResource(R.drawable.collpartfr);
                } else {
                    holder.imageView.setBackgroundResource(R.drawable.requested);
                }
            }


        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return (requestList != null ? requestList.size() : 0);
        }


        /**
         * Holds each row's views, looked up once per inflated row so binding only sets text and
         * the icon.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            private TextView tv_username, tv_payment_type, tv_childbankname, tv_childbankacc, tv_rechargeId, tv_txn, tv_remark, tv_amount, tv_i, tv_date, tv_appamt1, tv_outst1;
            private ImageView imageView;

            public CreditHolder(View itemView) {
                super(itemView);

                tv_username = itemView.findViewById(R.id.tv_username1);
                tv_payment_type = itemView.findViewById(R.id.tv_payment_type1);
                tv_childbankname = itemView.findViewById(R.id.tv_childbanknm1);
                tv_childbankacc = itemView.findViewById(R.id.tv_childbankacc1);
                tv_rechargeId = itemView.findViewById(R.id.tv_rechargeId1);
                tv_txn = itemView.findViewById(R.id.tv_txn1);
                tv_remark = itemView.findViewById(R.id.tv_remark1);
                tv_amount = itemView.findViewById(R.id.tv_amount);
                tv_i = itemView.findViewById(R.id.tv_i);
                tv_date = itemView.findViewById(R.id.tv_date1);
                tv_appamt1 = itemView.findViewById(R.id.tv_appamt1);
                tv_outst1 = itemView.findViewById(R.id.tv_outst1);
                imageView = (ImageView) itemView.findViewById(R.id.iv_status);

            }
        }
    }


    /**
     * Requests a payment link from send_url and, when the server reports success, stores the
     * returned transaction id and opens the option sheet.
     */
    private class Load_QRCode extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Reads the whole body line by line, appending "\n" after each line; an IOException,
            // including an HTTP error status thrown by getInputStream, or an empty body both give
            // null. The finally block disconnects and closes the reader on every path.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(send_url);
                Log.e("search list : ", maskPin(send_url));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();

            } catch (IOException ex) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException ignored) {
                    }
                }
            }
        }


        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);

            // Dismissed before the result is checked, so both branches leave the screen usable.
            progressDialog.dismiss();

            if (res == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG, "res   " + res);

                String StatusUrl = "", msg = "", status = "";
                try {
                    // Trimmed before parsing because the body ends with the newline added while
                    // reading.
                    JSONObject jsonObject = new JSONObject(res.trim());
                    status = jsonObject.getString("Status");
                    msg = jsonObject.getString("Message");
                    // "True" is compared without regard to case, and only then are the link and
                    // transaction id read from the nested "iCICIJsonGenQRResponseData" object.
                    if (status.equalsIgnoreCase("True")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                        b2c_transid = jsonObject1.getString("SystemTransactionId");
                        StatusUrl = jsonObject1.getString("Url");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    msg = "" + ex.getMessage();
                }
                if (status.equalsIgnoreCase("True")) {

                    // The input is cleared, but the amount field keeps the value for the option
                    // sheet's extra.
                    input_amount.setText("");
                    openOptionDialog(StatusUrl);
                } else {
                    // Any other status shows the server message, or the parse error text, in an
                    // info dialog whose buttons only close it.
                    new AwesomeSuccessDialog(ICICIActivity.this)
                            .setTitle("Info")
                            .setMessage(msg)
                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                            .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                            .setCancelable(true)
                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setPositiveButtonText("OK")
                            .setPositiveButtonClick(new Closure() {
                                @Override
                                public void exec() {

                                }
                            })
                            .setNegativeButtonText("Cancel")
                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                            .setNegativeButtonClick(new Closure() {
                                @Override
                                public void exec() {
                                }
                            })
                            .show();
                }

            }
        }
    }


    /**
     * Checks the payment status at loadurl and fills bean for the receipt; each run is a new task
     * with a new bean, so a retry starts from empty values.
     */
    private class Load_Balance extends AsyncTask<Void, Void, String> {

        /**
         * Filled only when the outer status is true; otherwise getTransactionDialog receives it
         * with its initial values.
         */
        UPIResponseBean bean = new UPIResponseBean();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = AppUtils.showDialogProgressBarNew(ICICIActivity.this);
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Same read loop as Load_QRCode, but against loadurl: null on IOException or an empty
            // body, and the connection and reader are released in finally.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(loadurl);
                Log.e("loadurl loadurl : ", maskPin(loadurl));
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                StringBuilder buffer = new StringBuilder();
                if (inputStream == null) {
                    return null;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                while ((line = reader.readLine()) != null) {
                    buffer.append(line).append("\n");
                }
                if (buffer.length() == 0) {
                    return null;
                }
                return buffer.toString();

            } catch (IOException ex) {
                return null;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException ignored) {
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            progressDialog.dismiss();
            if (res == null) {
                Toast.makeText(ICICIActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();

            } else {
                Log.e(TAG, "res   " + res);

                // txnstatus starts as "PENDING", so a false "Status", a parse error, or a missing
                // nested object all lead to the pending dialog, whose RETRY button runs this check
                // again; txns starts as "0".
                String msg = "", status = "", txns = "0", txns1 = "", amount = "", bal = "", arn = "", date = "", username = "", txnstatus = "PENDING";
                try {
                    JSONObject jsonObject = new JSONObject(res.trim());

                    status = jsonObject.getString("Status");
                    msg = jsonObject.getString("Message");

                    if (status.equalsIgnoreCase("True")) {

                        JSONObject jsonObject1 = jsonObject.getJSONObject("iCICIJsonGenQRResponseData");
                        // The nested "Status" is the transaction status shown in the dialog; the
                        // outer one decides whether these fields are read at all.
                        txnstatus = jsonObject1.getString("Status");
                        txns = jsonObject1.getString("Id");
                        txns1 = jsonObject1.getString("QrTxID");
                        amount = jsonObject1.getString("Amount");
                        bal = jsonObject1.getString("NewBalance");
                        arn = jsonObject1.getString("BankRefNo");
                        date = jsonObject1.getString("CreatedDate");
                        String response = jsonObject1.getString("Response");

                        String payerVa = "";
                        try {
                            // The raw "Response" text becomes JSON by dropping every brace,
                            // turning each "||" into a comma and wrapping the rest in braces, so
                            // {"PayerName":"A"||"PayerVA":"x"} becomes
                            // {"PayerName":"A","PayerVA":"x"}. If parsing or either key fails,
                            // both payer lines stay empty.
                            String response1 = "{" + response.replace("}", "").replace("||", ",").replace("{", "") + "}";

                            System.out.println("Response33==" + response1);

                            JSONObject jsonObject11 = new JSONObject(response1);

                            String PayerName = jsonObject11.getString("PayerName");
                            String PayerVA = jsonObject11.getString("PayerVA");
                            username = "Payer Name : " + PayerName;
                            payerVa = "Payer VA : " + PayerVA;
                        } catch (Exception e) {
                            payerVa = "";
                            e.printStackTrace();
                        }

                        String formattedDate = "";
                        try {
                            // The millisecond count sits between the last "(" and the last ")", so
                            // "/Date(1600000000000)/" gives 1600000000000; a missing bracket or
                            // non-numeric text leaves the date blank instead of failing the whole
                            // result.
                            long timeInMillis = Long.parseLong(date.substring(date.lastIndexOf("(") + 1, date.lastIndexOf(")")));
                            Date createdDate = new Date(timeInMillis);
                            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
                            formattedDate = "Date : " + format.format(createdDate).toString();
                        } catch (Exception ex) {
                            formattedDate = "";
                            ex.printStackTrace();
                        }
                        // date now holds the labelled text, so the bean and the message both get
                        // "Date : ..." or an empty string.
                        date = formattedDate;

                        // These values fill the receipt placeholders in generatePDFhtml when the
                        // dialog's print path is taken.
                        bean.setAmount(amount);
                        bean.setBalance(bal);
                        bean.setBankrrn(arn);
                        bean.setDate(date);
                        bean.setIcicirefno(txns1);
                        bean.setPayername(username);
                        bean.setStatus(txnstatus);
                        bean.setTxnid(txns);
                        bean.setPayerva(payerVa);

                        // Appends each labelled field to the server message; the payer lines were
                        // labelled during parsing above.
                        msg = msg + "\n" + formattedDate + "\nICICI Ref.No : " + txns1 + "\nTransaction Id : " + txns + "\nBank RRN : " + arn + "\n\nPaid Amount : " + amount + "\nNew Balance : " + bal + "\n\n" + username + "\n" + payerVa;
                    }

                } catch (JSONException ex) {
                    msg = "" + ex.getMessage();
                    ex.printStackTrace();
                }
                // Reached for every non-null response whatever the parse outcome, so each finished
                // check ends in a status dialog.
                getTransactionDialog(txnstatus, msg, txns, bean);
            }
        }
    }

}
