/*
 * Shows the user's payment QR code, fetched from a server, and lets the user save, share, print or
 * open it, list past payment requests, and get a receipt for a payment returned by another app.
 * onCreate copies the stored mobile number and pin into AppUtils static fields, then starts
 * CheckQRStatus. That task's onPostExecute fills the shared fields val, displayname and bitmap,
 * which the button handlers read later. GetPaymentRequestList fills paymentRequesttListArrayList
 * and hands it to PaymentRequestListAdapter inside a dialog. A result from the app opened by the
 * open button comes back through onActivityResult, then openSuccessDialog2 and generatePDFhtml,
 * and ends in createPdf, which writes and shares a one-page PDF.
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
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.zxing.WriterException;
import com.selvetia.mobonline.AppUtils;
import com.selvetia.mobonline.CustomHttpClient;
import com.selvetia.mobonline.DistributorScreenActivity;
import com.selvetia.mobonline.FOSScreenActivity;
import com.selvetia.mobonline.HomeScreenActivity;
import com.selvetia.mobonline.ModelClassPayreqlist;
import com.selvetia.mobonline.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in instance fields that CheckQRStatus and GetPaymentRequestList write in
 * onPostExecute and that the click handlers set up in onCreate read.
 */
public class GetQrcodeActivity extends Activity {

    private String TAG = "ShowIciciQrActivity";
    private ImageView backarrow, ivqr, ic_edit;
    private LinearLayout layabout;
    /**
     * Holds the payment string encoded in the QR code. It stays empty until CheckQRStatus reads
     * it, so the PDF and edit handlers, which check its length, do nothing before a code is
     * loaded.
     */
    private String val = "";
    /**
     * Single progress dialog slot: each task's onPreExecute stores a new dialog here, and its
     * onPostExecute dismisses whatever the field holds at that moment.
     */
    private Dialog progressDialog;
    private Button btn_downloadqr, btn_shareqr, btn_pdfqr, btn_openbhimupi;
    QRGEncoder qrgEncoder;
    /**
     * QR image made by qrgEncoder. It is null until a code has been encoded, and both the download
     * and share handlers use it.
     */
    Bitmap bitmap;
    private TextView txtqrcodename, ic_edittxt;
    /**
     * Name shown under the code and passed on to the print and edit screens. It is set from the
     * same server reply as val.
     */
    private String displayname;
    private Button btn_requesthist;
    /**
     * Points at the list inside the most recently opened history dialog; GetPaymentRequestList
     * attaches its adapter here when its reply arrives.
     */
    private RecyclerView recyclerView;
    /**
     * Rows of the last payment request reply. The list is cleared at the start of each non-null
     * reply, and the adapter keeps a reference to this same list object.
     */
    private List<ModelClassPayreqlist> paymentRequesttListArrayList = new ArrayList<ModelClassPayreqlist>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getqrcode);

        backarrow=(ImageView)findViewById(R.id.backarrow);
        layabout=(LinearLayout)findViewById(R.id.layabout);
        ivqr=(ImageView)findViewById(R.id.ivqr);
        ic_edit=(ImageView)findViewById(R.id.ic_edit);

        ic_edittxt=(TextView)findViewById(R.id.ic_edittxt);
        txtqrcodename=(TextView)findViewById(R.id.txtqrcodename);

        btn_downloadqr=(Button) findViewById(R.id.btn_downloadqr);
        btn_shareqr=(Button) findViewById(R.id.btn_shareqr);
        btn_pdfqr=(Button) findViewById(R.id.btn_pdfqr);
        btn_openbhimupi=(Button) findViewById(R.id.btn_openbhimupi);
        btn_requesthist=(Button) findViewById(R.id.btn_requesthist);

        // The stored login values must be copied into AppUtils before CheckQRStatus starts,
        // because its doInBackground builds the request URL from them. Missing keys give empty
        // strings.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPref.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = sharedPref.getString("pin", "");

        // Started once per onCreate; nothing in this class fetches the code again, so the screen
        // shows what this one reply carried.
        new CheckQRStatus().execute();

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMethod();

            }
        });

        btn_openbhimupi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hands val to any app that can view it as a URI and sends request code 1, which
                // onActivityResult does not check. If no app matches, startActivityForResult
                // throws and the catch shows the toast instead.
                try {
                    Uri uri = Uri.parse(val);
                    Log.d(TAG, "onClick: uri: "+uri);
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    startActivityForResult(intent, 1);
                }catch (Exception ex){

                    Log.e(TAG, "Exception:  "+ex);
                    Toast.makeText(GetQrcodeActivity.this, "No Activity found perform this action", Toast.LENGTH_SHORT).show();
                }
            }
        });


        btn_requesthist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new full-screen dialog is built on every tap. recyclerView is pointed at this
                // dialog's list before the task starts, so the reply fills this dialog and not an
                // older one.
                final Dialog dialog = new Dialog(GetQrcodeActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.fragment_creditlist);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // Styling failures here are swallowed, so the dialog still opens with the default
                // look.
                try {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

                }
                catch (Exception ex){}
                dialog.setCancelable(true);
                recyclerView = (RecyclerView) dialog.findViewById(R.id.rv_Debit);
                // Mobile number and pin come from the AppUtils fields filled in onCreate; empty
                // values give empty query parameters.
                String strURL = "https://paymentservice.example/ReCharge/AndroidApi.asmx/PaymentRequestList?MobileNo=<mob>&PinNo=<pin>".replace("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replace("<pin>",AppUtils.RECHARGE_REQUEST_PIN);

                GetPaymentRequestList getRequestList = new GetPaymentRequestList();
                // From API 11 onward, plain execute runs tasks one at a time on a shared serial
                // queue. The thread pool lets this request run without waiting behind
                // CheckQRStatus.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    getRequestList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strURL);
                else
                    getRequestList.execute(strURL);

                // The dialog opens at once with an empty list; rows appear when the task's
                // onPostExecute sets the adapter.
                dialog.show();


            }
        });

        btn_downloadqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               // Saves whatever bitmap holds at tap time. Before a code is encoded it is null, so
               // compress throws inside storeImage and its catch shows the error toast.
               storeImage(bitmap);


            }
        });

        btn_pdfqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty val means no code has loaded yet, so the tap is ignored.
                if (val.length() > 0) {

                    Log.e(TAG ,"displayname  "+displayname);
                    // Passes the encoded string and the name to the print screen, not the bitmap
                    // itself.
                    startActivity(new Intent(GetQrcodeActivity.this, ShowPrintQR.class).
                            putExtra("val",val).
                            putExtra("displayname",displayname));
                }

            }
        });

        ic_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the edit screen with flag "1" and the current name; openSuccessDialog
                // opens the same screen with flag "0" when no code exists yet.
                if (val.length() > 0) {
                    startActivity(new Intent(GetQrcodeActivity.this, ActiveQrCodeActivity.class).
                            putExtra("flag","1").
                            putExtra("displayname",displayname));
                }


            }
        });


        btn_shareqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Encodes the image at JPEG quality 100 into memory first. A null bitmap
                    // throws here, and the outer catch only prints the trace.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    // Builds the folder chain one level at a time under the external storage root.
                    // mkdir results are ignored, and an existing folder is reused.
                    String extr = Environment.getExternalStorageDirectory().toString();
                    File f = new File(extr +"/SelveTia");
                    f.mkdir();
                    extr=Environment.getExternalStorageDirectory().toString()+"/SelveTia";
                    File folder = new File(extr +"/QRCodeFolder");
                    folder.mkdir();

                    String path =extr+"/QRCodeFolder";

                    //Create a new file
                   String filename = path+"/masterqrcode.jpg";
                    // Uses a fixed file name, so each share overwrites the image written by the
                    // previous one.
                    File file = new File(filename);

                    try {
                        // createNewFile returns false for an existing file, and FileOutputStream
                        // then truncates it. A failure here shows a toast and falls through to the
                        // exists check.
                        file.createNewFile();
                        //write the bytes in file
                        FileOutputStream fo = new FileOutputStream(file);
                        fo.write(bytes.toByteArray());
                        fo.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(GetQrcodeActivity.this, "Something wrong: " + e.toString(),
                                Toast.LENGTH_LONG).show();
                    }

                    // This check chooses between sharing and the "File not found" toast, so a
                    // write that failed before the file was created ends at the toast.
                    if (file.exists()) {
                        // The authority must match the FileProvider declared for the app, and the
                        // file must lie in one of its configured paths, or getUriForFile throws
                        // into the outer catch. The content URI lets the receiving app read the
                        // file without a raw path.
                        Uri uri = FileProvider.getUriForFile(GetQrcodeActivity.this, "com.selvetia.mobonline.provider", file);

                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.setType("image/*");
                        startActivity(Intent.createChooser(share, "Share with..."));
                    }
                    else {
                        Toast.makeText(GetQrcodeActivity.this, "File not found!!!",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


    }

    /**
     * Shown when the server reports that no code exists. "Generate Now" reads the "un_name"
     * preference, closes this screen and opens ActiveQrCodeActivity with flag "0"; "Cancel" goes
     * back through backMethod. Any exception while building or showing the dialog is printed and
     * swallowed.
     */
    private void openSuccessDialog(String msg) {
        System.out.println("msg====opensuccessssssss");
        try {
            new AwesomeSuccessDialog(GetQrcodeActivity.this)
                    .setTitle("Generate QR Code")
                    .setMessage(msg)
                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                    .setPositiveButtonText("Generate Now")
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            try {
                                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(GetQrcodeActivity.this);
                                String displayname = sharedPref.getString("un_name", "");
                                // finish only marks the activity to close, so the startActivity
                                // call below still runs from this instance.
                                finish();
                                startActivity(new Intent(GetQrcodeActivity.this, ActiveQrCodeActivity.class).
                                        putExtra("flag", "0").
                                        putExtra("displayname", displayname));
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonText("Cancel")
                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            try {

                                backMethod();
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    })
                    .show();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Writes bitmap to the fixed file from getOutputMediaFile, replacing any earlier save. PNG is
     * lossless, so the quality value 90 has no effect. If getOutputMediaFile returns null, the
     * method logs and returns without a toast.
     */
    private void storeImage(Bitmap bitmap) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.e(TAG,
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Log.e(TAG, "File : "+pictureFile.getAbsolutePath());
            Toast.makeText(GetQrcodeActivity.this, "Qr Code Saved...", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Log.e(TAG, "File not found: " + e.getMessage());
            Toast.makeText(GetQrcodeActivity.this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the fixed save target under the app's folder in external storage, creating the
     * folders if needed. It returns null when the folders cannot be created or when building the
     * path throws. The file itself is not created here.
     */
    private File getOutputMediaFile() {

        File mediaFile = null;
        try {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + "/Android/data/"
                    + getApplicationContext().getPackageName()
                    + "/Files");

            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    return null;
                }
            }

            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "chocorechargeqr.jpg");
            return mediaFile;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaFile;

    }

    /**
     * Leaves this screen for the home screen that matches the "ut_type" preference. "dealer" or
     * "user" go to HomeScreenActivity, "fos" goes to FOSScreenActivity, and anything else,
     * including a missing value, goes to DistributorScreenActivity. Matching ignores case, so
     * "FOS" also works. Each branch finishes this activity first and plays the same back-slide
     * animation.
     */
    private void backMethod() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(GetQrcodeActivity.this);
        String userType = sharedPref.getString("ut_type", "");
        if (userType.toLowerCase().equalsIgnoreCase("dealer") || userType.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            startActivity(new Intent(GetQrcodeActivity.this, HomeScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }
        else if (userType.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            startActivity(new Intent(GetQrcodeActivity.this, FOSScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }
        else
        {
            finish();
            startActivity(new Intent(GetQrcodeActivity.this, DistributorScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }

    }
    /**
     * Routes the system back key through backMethod, so it opens the role's home screen rather
     * than whatever activity was below this one.
     */
    @Override
    public void onBackPressed() {
        backMethod();

    }
    /**
     * Asks the server whether this user has a QR code and, if so, draws it. It reads the AppUtils
     * mobile number and pin set in onCreate, and writes val, displayname and bitmap for the button
     * handlers.
     */
    private class CheckQRStatus extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progressDialog=null;
            progressDialog = AppUtils.showDialogProgressBarNew(GetQrcodeActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            String res = "";
            try {
                // The "<mob>" and "<pass>" placeholders in the AppUtils URL template receive the
                // stored mobile number and pin.
                String checkqrcode_url = AppUtils.Check_QrCode_Url.
                        replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).
                        replace("<pass>", AppUtils.RECHARGE_REQUEST_PIN);
                // If the request throws, res stays as the empty string. That string then fails
                // JSON parsing in onPostExecute and shows the "Error" toast.
                res = CustomHttpClient.executeHttpGet(checkqrcode_url);
                // the logged URL keeps the pin placeholder
                Log.e(" checkqrcode_url : ", AppUtils.Check_QrCode_Url.
                        replace("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPostExecute(String res) {

            super.onPostExecute(res);
            // Dismissed before anything else, so the spinner closes even when parsing fails below.
            progressDialog.dismiss();

            try {
                Log.e(" res : ", res);

                String message = "", status = "";
                if (res != null) {

                    Log.e(TAG, "res   " + res);

                    JSONObject jobj = null;
                    // A parse failure leaves status empty, which matches neither branch below, so
                    // only the "Error" toast appears and the layout is left as it was.
                    try {
                        jobj = new JSONObject(res.trim());
                        status = jobj.getString("Status");
                        message = jobj.getString("Message");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(GetQrcodeActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }

                    // "False", in any case, hides the QR layout and the edit controls and then
                    // offers to generate a code.
                    if (status.equalsIgnoreCase("False")) {

                        // Each step is guarded on its own, so a failure while hiding views does
                        // not stop the dialog below from opening.
                        try {
                            layabout.setVisibility(View.GONE);
                            ic_edit.setVisibility(View.GONE);
                            ic_edittxt.setVisibility(View.GONE);

                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                        try {
                            openSuccessDialog("You do not have any QR Code. Please generate new QR Code.");

                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }

                    }
                    else if (status.equalsIgnoreCase("True")) {
                        // Reached on "True", in any case: the layout and the edit controls are
                        // shown before the code is read.
                        layabout.setVisibility(View.VISIBLE);
                        ic_edit.setVisibility(View.VISIBLE);
                        ic_edittxt.setVisibility(View.VISIBLE);


                        try {

                            // val is assigned before DisplayName is read. A reply that has a code
                            // but no name still draws the code, and the catch sets the name to an
                            // empty string.
                            JSONObject objjson = jobj.getJSONObject("iCICIMnoQrCodeListDTO");
                            val = objjson.getString("UPIQrCode");
                            displayname = objjson.getString("DisplayName");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            displayname="";
                        }

                        // An empty val here means the reply had no usable code, because val starts
                        // empty and is only set from the reply.
                        if (val.length() > 0) {

                            txtqrcodename.setText(displayname);
                            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            Display display = manager.getDefaultDisplay();
                            Point point = new Point();
                            display.getSize(point);
                            int width = point.x;
                            int height = point.y;
                            // The QR side is three quarters of the smaller screen dimension, so it
                            // fits in either orientation. On a 1080×1920 display this gives 1080 ×
                            // 3 / 4 = 810 pixels. The multiplication comes first because 3 / 4 on
                            // its own is 0 in integer math.
                            int smallerDimension = width < height ? width : height;
                            smallerDimension = smallerDimension * 3 / 4;
                            // Encodes val as plain text with no extra bundle, sized by
                            // smallerDimension.
                            qrgEncoder = new QRGEncoder(val, null, QRGContents.Type.TEXT, smallerDimension);
                            // A WriterException is only logged; the image view and bitmap keep
                            // whatever they held before.
                            try {
                                bitmap = qrgEncoder.encodeAsBitmap();
                                ivqr.setImageBitmap(bitmap);
                            } catch (WriterException e) {
                                Log.v(TAG, e.toString());
                            }
                        } else {
                            txtqrcodename.setText("");
                            Toast.makeText(GetQrcodeActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }


                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the payment request history from the URL passed to execute and turns each entry of
     * the reply's "Data" array into a ModelClassPayreqlist. It then binds those rows to
     * recyclerView in the dialog opened by the history button.
     */
    private class GetPaymentRequestList extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = null;
            progressDialog = AppUtils.showDialogProgressBarNew(GetQrcodeActivity.this);
        }

        @Override
        protected String doInBackground(String... arg) {
            String response = "";

            try {

                // log the URL without its query, which holds the pin
                Log.d("paymentreq", arg[0].split("\\?")[0]);

                response = CustomHttpClient.executeHttpGet(arg[0]);

            } catch (Exception e) {
                Log.e(TAG, "Credit List Error :  " + e);
                // onPostExecute treats a null result as a network error, which is different from
                // an empty list.
                response = null;
            }
            return response;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            Log.e(TAG, "response : " + response);

            // Null means the request threw: the spinner is closed and the list is left unchanged.
            if (response == null) {
                progressDialog.dismiss();
                Toast.makeText(GetQrcodeActivity.this, "Sorry!! Network Error Please Try Again.", Toast.LENGTH_SHORT).show();


            } else {

                try {
                    // Cleared before parsing, so a repeat tap does not add to the rows of the last
                    // reply.
                    paymentRequesttListArrayList.clear();
                    progressDialog.dismiss();
                    JSONObject objmain = new JSONObject(response);
                    // getString and getJSONArray throw if Status, Message or Data is missing. That
                    // skips every row and leads to the "Data Not Found" toast.
                    String status = objmain.getString("Status");
                    String message = objmain.getString("Message");
                    Log.e(TAG, "status : " + status);
                    Log.e(TAG, "message : " + message);

                    JSONArray jsonarray = objmain.getJSONArray("Data");
                    JSONObject jsonobj;
                    int i = 0;
                    while (i < jsonarray.length()) {


                        jsonobj = jsonarray.getJSONObject(i);
                        ModelClassPayreqlist obj = new ModelClassPayreqlist();
                        // optString yields an empty string for a missing key, so a missing field
                        // shows as blank text rather than stopping the loop.
                        String ParentBank = jsonobj.optString("parentBankDetails");
                        String ChildBankName = jsonobj.optString("ChildBankName");
                        String ChildAccountNo = jsonobj.optString("ChildAccountNo");
                        String TransferId = jsonobj.optString("TransferId");
                        String PaymentType = jsonobj.optString("PaymentType");
                        String Amount = jsonobj.optString("Amount");
                        String Remark = jsonobj.optString("Remark");
                        String CreatedDate = jsonobj.optString("CreatedDate");
                        String PaymetStatus = jsonobj.optString("PaymetStatus");

                        // These three fields are trimmed, and each one falls back to a fixed value
                        // if reading it throws.
                        try {
                            String ApproveAmount = jsonobj.optString("ApproveAmount").trim();
                            obj.setApproveAmount(ApproveAmount);
                        } catch (Exception ex) {
                            obj.setApproveAmount("0");
                        }

                        try {
                            String Outstanding = jsonobj.optString("Outstanding").trim();
                            obj.setOutstanding(Outstanding);
                        } catch (Exception ex) {
                            obj.setOutstanding("0");
                        }

                        try {
                            String CreatedBY = jsonobj.optString("CreatedBY").trim();
                            obj.setCreatedBy(CreatedBY);
                        } catch (Exception ex) {
                            obj.setCreatedBy("");
                        }


                        // i is raised before setId, so ids start at 1: the entry at index 0 gets
                        // "1", which the adapter shows as the row number.
                        i++;
                        obj.setId(String.valueOf(i));
                        obj.setParentBankDetails(ParentBank);
                        obj.setChildBankName(ChildBankName);
                        obj.setChildAccountNo(ChildAccountNo);
                        obj.setRemark(Remark);
                        obj.setTransferId(TransferId);
                        obj.setPaymentType(PaymentType);
                        obj.setAmount(Amount);
                        obj.setCreateDate(CreatedDate);
                        obj.setPaymentStatus(PaymetStatus);
                        paymentRequesttListArrayList.add(obj);

                    }
                } catch (JSONException e) {
                    // A bad entry ends the loop at that point; rows already added stay in the list
                    // and are still shown.
                    e.printStackTrace();
                }

                // The list is empty only when parsing failed before the first row or the array had
                // no entries.
                if (paymentRequesttListArrayList.size() <= 0) {
                    Toast.makeText(GetQrcodeActivity.this, "Data Not Found", Toast.LENGTH_SHORT).show();
                } else {
                    // A new adapter is built for each reply; it wraps the same list object that
                    // the next reply clears and refills.
                    PaymentRequestListAdapter recyclerViewAdapter = new PaymentRequestListAdapter(paymentRequesttListArrayList, GetQrcodeActivity.this);
                    recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
                    recyclerView.setAdapter(recyclerViewAdapter);
                    recyclerView.scrollToPosition(paymentRequesttListArrayList.size());

                }


            }

        }


    }





    /**
     * Binds each ModelClassPayreqlist to a row inflated from request_row. getItemCount treats a
     * null list as empty.
     */
    public class PaymentRequestListAdapter extends RecyclerView.Adapter<PaymentRequestListAdapter.CreditHolder> {

        String TAG = "CreditListAdapter";
        List<ModelClassPayreqlist> requestList;
        Context context;


        public PaymentRequestListAdapter(List<ModelClassPayreqlist> requestList, Context context) {
            this.requestList = requestList;
            this.context = context;
        }

        @Override
        public PaymentRequestListAdapter.CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.request_row, null);
            return new PaymentRequestListAdapter.CreditHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PaymentRequestListAdapter.CreditHolder holder, int position) {

            final ModelClassPayreqlist obj_list = requestList.get(position);

            String i = obj_list.getId().toString();
            String TXNBY = obj_list.getPaymentType().toString();
            String ChequeNo = obj_list.getChildAccountNo().toString();
            String BankName = obj_list.getChildBankName().toString();
            String ParentBank = obj_list.getParentBankDetails().toString();
            String PaymentType = obj_list.getPaymentType().toString();
            String Remark = obj_list.getRemark().toString();

            String CreatedDate = obj_list.getCreateDate().toString();
            // Skips the first six characters of the creation date text, takes the next thirteen
            // and parses them as milliseconds since the epoch. Text shorter than nineteen
            // characters, or with non-digits in that range, makes substring or parseLong throw,
            // and this method does not catch it.
            String datetimeString = CreatedDate.substring(6, 19);
            long timestamp = Long.parseLong(datetimeString);
            Date d = new Date(timestamp);
            // Formats with a 24-hour clock in the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            String CreatedDate1 = sdf.format(d).toString();

            String amount = obj_list.getAmount().toString();

            String TransferId = obj_list.getTransferId().toString();
            String PaymentStatus = obj_list.getPaymentStatus().toString();


            holder.tv_username.setText(ParentBank.toUpperCase());
            holder.tv_payment_type.setText(PaymentType.toUpperCase());
            holder.tv_rechargeId.setText(TransferId);

            holder.tv_txn.setText(TXNBY);
            holder.tv_remark.setText(Remark);
            holder.tv_amount.setText(amount);
            holder.tv_i.setText(i);
            holder.tv_date.setText(CreatedDate1);
            holder.tv_childbankacc.setText(ChequeNo);
            holder.tv_childbankname.setText(BankName);
            holder.tv_appamt1.setText("" + obj_list.getApproveAmount().toString());
            holder.tv_outst1.setText("" + obj_list.getOutstanding().toString());


            // Status "1", "3", "4" and "5" each pick their own drawable. Any other value,
            // including an empty one, shows the requested drawable.
            if (PaymentStatus.equalsIgnoreCase("1")) {
                holder.imageView.setBackgroundResource(R.drawable.rejected);

            } else if (PaymentStatus.equalsIgnoreCase("3")) {
                holder.imageView.setBackgroundResource(R.drawable.colltfr);
            } else if (PaymentStatus.equalsIgnoreCase("4")) {
                holder.imageView.setBackgroundResource(R.drawable.collected);
            } else if (PaymentStatus.equalsIgnoreCase("5")) {
                holder.imageView.setBackgroundResource(R.drawable.collpartfr);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.requested);
            }

        }

        @Override
        public int getItemCount() {


            return requestList != null ? requestList.size() : 0;
        }


        /**
         * Looks up the row's views once, so onBindViewHolder only sets text and images.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {

            private TextView tv_username, tv_amount, tv_remark, tv_date, tv_txn, tv_payment_type, tv_i, tv_rechargeId, tv_childbankacc, tv_childbankname,tv_appamt1,tv_outst1;
            private ImageView imageView;

            public CreditHolder(View itemView) {
                super(itemView);

                tv_username = (TextView) itemView.findViewById(R.id.tv_username1);
                tv_payment_type = (TextView) itemView.findViewById(R.id.tv_payment_type1);
                tv_childbankname = (TextView) itemView.findViewById(R.id.tv_childbanknm1);
                tv_childbankacc = (TextView) itemView.findViewById(R.id.tv_childbankacc1);

                tv_rechargeId = (TextView) itemView.findViewById(R.id.tv_rechargeId1);

                tv_txn = (TextView) itemView.findViewById(R.id.tv_txn1);
                tv_remark = (TextView) itemView.findViewById(R.id.tv_remark1);
                tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
                tv_i = (TextView) itemView.findViewById(R.id.tv_i);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date1);

                tv_appamt1 = (TextView) itemView.findViewById(R.id.tv_appamt1);
                tv_outst1 = (TextView) itemView.findViewById(R.id.tv_outst1);

                imageView = (ImageView) itemView.findViewById(R.id.iv_status);


            }
        }

    }


    /**
     * Runs for any returning activity and uses only a non-null data intent; requestCode and
     * resultCode are logged but not checked. The "txnId" and "Status" extras go into a
     * UPIResponseBean whose other fields are dashes or empty strings, and the summary is shown
     * through openSuccessDialog2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        Log.e(TAG, "onActivityResult: requestCode: "+requestCode);
        Log.e(TAG, "onActivityResult: resultCode: "+resultCode);

        if (data!=null) {
            Log.e(TAG, "onActivityResult: data: " + data.getStringExtra("response"));
            Toast.makeText(this, data.getStringExtra("response"), Toast.LENGTH_SHORT).show();

            UPIResponseBean upiResponseBean = new UPIResponseBean();
            String txnId = data.getStringExtra("txnId");
            String Status = data.getStringExtra("Status");
            upiResponseBean.setAmount("-");
            upiResponseBean.setBalance("-");
            upiResponseBean.setBankrrn("-");
            upiResponseBean.setIcicirefno("");
            upiResponseBean.setStatus(Status);
            upiResponseBean.setTxnid(txnId);
            upiResponseBean.setPayerva("");
            upiResponseBean.setDate(AppUtils.getCurrentDate());
            upiResponseBean.setPayername("");
            String msg = "\nTransaction Id : " + txnId + "\n\nDate : " + AppUtils.getCurrentDate() + "\nStatus : " + Status;
            openSuccessDialog2(msg, txnId,upiResponseBean);


        }



    }
    /**
     * Result dialog that cannot be cancelled. OK returns to the role's home screen through
     * backMethod, and "Print" builds a receipt path and opens the receipt preview through
     * generatePDFhtml.
     */
    private void openSuccessDialog2(String msg, final String txnId, final UPIResponseBean upibean) {
        new AwesomeSuccessDialog(GetQrcodeActivity.this)
                .setTitle("Load Wallet")
                .setMessage(msg)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {

                            backMethod();

                    }
                })
                .setNegativeButtonText("Print")
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        try {

                            String imagename = "";
                            String imagepath = "";
                            // hh is the 12-hour field and the pattern has no AM/PM marker. The
                            // name is txnId, then "_upi_", day-month-year, an underscore,
                            // hours-minutes-seconds and ".pdf". A null txnId becomes the text
                            // "null".
                            String timeStamp = new SimpleDateFormat( "ddMMyyyy_hhmmss" ).format( new Date() ).toString();
                            imagename = txnId+"" + "_upi_" + timeStamp + ".pdf";

                            // Same folder-chain steps as in the QR share: each level is made with
                            // mkdir, failures are ignored, and the path ends with a slash so the
                            // file name can be appended.
                            String extr = Environment.getExternalStorageDirectory().toString();
                            File f = new File(extr +"/SelveTia");
                            f.mkdir();
                            extr=Environment.getExternalStorageDirectory().toString()+"/SelveTia";
                            File folder = new File(extr +"/UPIReceiptFolder");
                            folder.mkdir();
                            imagepath =extr+"/UPIReceiptFolder/";

                            try {
                                generatePDFhtml(imagepath + imagename, upibean);
                            }
                            catch (Exception ex){
                                ex.printStackTrace();
                            }

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }).show();
    }


    /**
     * Shows the receipt HTML, filled from the bean, in a WebView dialog. The share button captures
     * the rendered page as a bitmap and passes it to createPdf, which writes filepath and opens
     * the share chooser. Cancel only closes the dialog.
     */
    private void generatePDFhtml(final String filepath,UPIResponseBean upiResponseBean) {
        Log.e(TAG, "generatePDFhtml   ");
        try {
            final Dialog dialog = new Dialog(GetQrcodeActivity.this);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


            dialog.setCancelable(true);
            final WebView webViewresult = (WebView) dialog.findViewById(R.id.webViewresult);
            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);
            final Button BTN_ShareChart = (Button) dialog.findViewById(R.id.BTN_ShareChart);
            Button BTN_ChartCancel = (Button) dialog.findViewById(R.id.BTN_ChartCancel);

            // The HTML asset is the template; an unreadable asset gives an empty string and a
            // blank preview.
            String finaldata = LoadData("indexrecipt.html");

            //**********************RECIPT DATA*************************************************

            String txnid = "";
            try {
                txnid = upiResponseBean.getTxnid();
                // A null txnId makes equalsIgnoreCase throw, so the catch maps null to an empty
                // string just as the literal "null" text is mapped above. The other fields use +
                // "", which shows a null as "null".
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception ex) {
                txnid = "";
            }
            String Status = upiResponseBean.getStatus() + "";
            String bankrrn = upiResponseBean.getBankrrn() + "";
            String CurrentDate = upiResponseBean.getDate() + "";
            String icicirefno = upiResponseBean.getIcicirefno() + "";
            String amount = upiResponseBean.getAmount() + "";
            String balance = upiResponseBean.getBalance() + "";
            String username = AppUtils.RECHARGE_REQUEST_MOBILENO + "";
            String mobile = AppUtils.RECHARGE_REQUEST_MOBILENO + "";
            // Placeholders are plain words, replaced everywhere they occur in the template and in
            // this order. Each later replace also scans the values inserted by earlier ones.
            finaldata = finaldata.replace("cust", "");

            finaldata = finaldata.replace("sucfail", Status);
            finaldata = finaldata.replace("date", CurrentDate);
            finaldata = finaldata.replace("bankrrn", bankrrn);

            finaldata = finaldata.replace("txnid", txnid);


            finaldata = finaldata.replace("username", username);
            finaldata = finaldata.replace("mobile", mobile);


            // Loads the filled template from a string as UTF-8 HTML rather than from a file.
            webViewresult.loadDataWithBaseURL("./", finaldata, "text/html", "UTF-8", null);


            //CAPTURE WEBVIEW       ***************************************************
            BTN_ShareChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before capture. capturePicture records the whole
                    // document shown in the WebView, not just the visible part.
                    dialog.dismiss();

                    try {

                        try {
                            Picture picture = webViewresult.capturePicture();
                            int w = picture.getWidth();
                            int h = picture.getHeight();
                            System.out.println("w=" + w + ", h=" + h);

                            // ARGB_8888 bitmap of exactly the picture size. A zero width or height
                            // makes createBitmap throw, which the catch below handles.
                            Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                            Canvas c = new Canvas(b);
                            picture.draw(c);

                            createPdf(b, filepath, dialog, h, w);

                        } catch (Exception ex) {
                            System.out.println("error in cpmpress bitmap");
                            ex.printStackTrace();
                        }


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                }
            });


            BTN_ChartCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }

            });

            dialog.show();
        } catch (Exception ex) {
            Log.e(TAG, "Exception main   " + ex);
            ex.printStackTrace();

        }
    }

    /**
     * Reads an asset into a string with one read sized by available(), decoding with the platform
     * default charset. Any failure returns the empty string.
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

    //****************************PDF**************************************************
    private void createPdf(Bitmap b, String filepath, Dialog dialog,int h, int w) {

        try {

            // Writes a one-page PDF whose page is w by h points, so one bitmap pixel maps to one
            // point; a 980×1500 capture, for example, gives a 980×1500 page.
            PdfDocument document = new PdfDocument();

            PageInfo pageInfo = new PageInfo.Builder(w, h, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint mPaint = new Paint();
            mPaint.setColor(Color.WHITE);
            // White fill first, so transparent pixels of the capture print as white.
            canvas.drawPaint(mPaint);


            // Scaling to the same w and h keeps the size, and the bitmap is drawn from the
            // top-left corner.
            b = Bitmap.createScaledBitmap(b, w, h, true);
            canvas.drawBitmap(b, 0, 0, null);
            document.finishPage(page);

            // Create file
            File filename = new File(filepath);
            try {
                FileOutputStream out = new FileOutputStream(filename);
                document.writeTo(out);
                out.close();
            } catch (Exception e) {
                // On a write failure the document is closed and the method returns before sharing
                // or dismissing the dialog.
                e.printStackTrace();
                Toast.makeText(GetQrcodeActivity.this, "Something wrong: " + e.toString(),
                        Toast.LENGTH_LONG).show();
                document.close();
                return;
            }

            // Closing releases the document's resources once it has been written to the file.
            document.close();
            Toast.makeText(GetQrcodeActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();

            // Shared through the same FileProvider authority as the QR image, with the type set to
            // PDF.
            if (filename.exists()) {
                Uri uri = FileProvider.getUriForFile(GetQrcodeActivity.this, "com.selvetia.mobonline.provider", filename);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("application/pdf");
                startActivity(Intent.createChooser(intent, "Share with..."));
            } else {
                Toast.makeText(GetQrcodeActivity.this, "File not found!!!",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(GetQrcodeActivity.this, "Something wrong: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        }


    }


}
