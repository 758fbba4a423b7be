/*
 * Collects a vehicle number, a 10-digit contact mobile, a customer name, an amount, a bank and an
 * optional PIN, checks them, and builds a space-separated "BP" request line. The line is shown
 * with the PIN masked in a confirm dialog. On confirm it is sent by HTTP GET, either through
 * DofastRechargetrf when the "fastrech" preference is set, or through a worker thread and Handler
 * behind a progress dialog. Both paths then call showBalance, whose DownloadBal task parses a JSON
 * reply into textuserbalance. onCreate copies the stored login into static AppUtils fields, and
 * showBalance and the send paths read those fields, so onCreate must run first.
 */
package com.selvetia.mobonline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class FastagActivity extends Activity{

	/**
	 * Holds the last balance parsed by DownloadBal; the proceed handler parses this text as an int
	 * to compare it with the amount.
	 */
	private TextView textuserbalance;
	private CheckBox chkbxfastrechff;
	private EditText rechedtmobile,rechedtmobilealt,rechedtname,rechedtamount,et_defaultpin;
	private Button rechbtnphbookalt,rechbtnproceed,rechbtnproceedcancel;
	private ImageView imageViewback;
	private Spinner rechspinoperator,rechspinbank;
	private TableRow tableRowPINrech;

	/**
	 * The spinner position indexes these name arrays directly, so each name array must keep the
	 * same length and order as its image array.
	 */
	private final String[] mobileProviderArray={"Fastag"};
	/**
	 * Index 0 is a placeholder, which the proceed handler rejects through its bank<=0 check.
	 */
	private final String[] postpaidProviderArray={"Select Bank...","HDFC_BANK",
			"AXIS_BANK","BANK_OF_BARODA","ICICI_BANK","INDUSIND_BANK","EQUITAS_BANK","FEDRAL_BANK",
			"AIRTEL_PAYMENT_BANK","CITY_UNION_BANK","KOTAK_MAHINDRA_BANK","IDFC_BANK","IHMCL_INDUSIND",
			"KVB_BANK","PUNJAB_NATIONAL_BANK","SOUTH_INDIAN_BANK","STATE_BANK_OF_INDIA"};
	private final Integer[] mobileProviderArrayImages={
			R.drawable.fastag,

	};
	/**
	 * Has 17 drawables, one per entry of postpaidProviderArray; entry 12 reuses the drawable of
	 * entry 5.
	 */
	private final Integer[] postpaidProviderArrayImages={
			R.drawable.selectopt,R.drawable.fthdfc,R.drawable.ftaxis,
			R.drawable.ftbob,
			R.drawable.fticici,R.drawable.ftindusind,
			R.drawable.ftequitas,
			R.drawable.ftfedral,
			R.drawable.ftairtel,
			R.drawable.ftcityunion,
			R.drawable.ftkotak,
			R.drawable.ftidfc,
			R.drawable.ftindusind,
			R.drawable.ftkvb,
			R.drawable.ftpunjab,
			R.drawable.ftsouthib,
			R.drawable.ftsbi,

	};

	/**
	 * Binds the views, loads preferences, wires the listeners and finally starts a balance fetch.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fastag_screen);
		textuserbalance=(TextView)findViewById(R.id.textuserbalance);
		chkbxfastrechff=(CheckBox)findViewById(R.id.chkbxfastrechff);

		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechedtmobilealt=(EditText)findViewById(R.id.rechedtmobilealt);
		rechbtnphbookalt=(Button)findViewById(R.id.rechbtnphbookalt);
		rechedtname=(EditText)findViewById(R.id.rechedtname);
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);

		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);//service provider
		rechspinbank=(Spinner)findViewById(R.id.rechspinbank);//bank


		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);

		imageViewback=(ImageView)findViewById(R.id.imageViewback);

		tableRowPINrech=(TableRow)findViewById(R.id.tableRowPINrech);
		et_defaultpin=(EditText)findViewById(R.id.et_defaultpin);
		// Gives the PIN field a numeric keyboard and masks the typed digits.
		et_defaultpin.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());

		//default preference
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		// Missing keys give empty strings; these static values are later put into the balance URL
		// and into every request message.
		AppUtils.RECHARGE_REQUEST_MOBILENO=pref.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=pref.getString("pin", "");
		boolean fastrech=pref.getBoolean("fastrech", false);
		// Defaults to true, so the PIN row shows unless the preference was turned off; the proceed
		// handler reads the same key with the same default.
		boolean withpin_yesno=pref.getBoolean("pin_yesno", true);
		if(withpin_yesno)
			tableRowPINrech.setVisibility(View.VISIBLE);
		else
			tableRowPINrech.setVisibility(View.GONE);

		chkbxfastrechff.setChecked(fastrech);

		CustomAdapter adapter = new 
				CustomAdapter(FastagActivity.this, R.layout.spinner, mobileProviderArray,mobileProviderArrayImages);
		rechspinoperator.setAdapter(adapter);

		CustomAdapter adapter2 = new 
				CustomAdapter(FastagActivity.this, R.layout.spinner, postpaidProviderArray,postpaidProviderArrayImages);
		rechspinbank.setAdapter(adapter2);

		// Caps the amount at 8 characters, so an all-digit amount is at most 99999999 and fits in
		// an int for the later Integer.parseInt.
		rechedtamount.setFilters(new InputFilter[] {   
				new InputFilter.LengthFilter(8)    
		}); 

		rechbtnphbookalt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Restricting the picker to phone entries lets onActivityResult query the returned
				// URI for Phone.NUMBER; request code 5 is the case matched there.
				Intent intent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
				intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(intent, 5);
			}
		});

		chkbxfastrechff.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				boolean checked=chkbxfastrechff.isChecked();
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
				SharedPreferences.Editor edt=pref.edit();
				// commit writes synchronously; createConfirmDialog reads "fastrech" from
				// preferences, not from the checkbox.
				edt.putBoolean("fastrech", checked);
				edt.commit();
			}
		});

		rechbtnproceed.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				String smobile=rechedtmobile.getText().toString().trim();
				String smobilealt=rechedtmobilealt.getText().toString().trim();
				String sname=rechedtname.getText().toString().trim();
				String samount=rechedtamount.getText().toString().trim();
				int provider=rechspinoperator.getSelectedItemPosition();
				int bank=rechspinbank.getSelectedItemPosition();
				// The checks run in order and the first failure shows a toast and returns; the
				// vehicle number only has to be non-empty, while the mobile must be exactly 10
				// characters after trimming.
				if(smobile.length()<=0){
					Toast.makeText(FastagActivity.this, "Invalid Vehicle Number.", Toast.LENGTH_LONG).show();
					return;
				}
				if(smobilealt.length()!=10){
					Toast.makeText(FastagActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
					return;
				}
				if(sname.length()<=0){
					Toast.makeText(FastagActivity.this, "Invalid Customer Name.", Toast.LENGTH_LONG).show();
					return;
				}
				if(samount.length()<=0){
					Toast.makeText(FastagActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					return;
				}
				if(bank<=0){
					Toast.makeText(FastagActivity.this, "Invalid Bank Selection.", Toast.LENGTH_LONG).show();
					return;
				}


				// If either parse throws, for example while the balance text is not yet a number,
				// the exception is swallowed and the check is skipped. For example, an amount of
				// 500 against a balance of 300 stops here.
				try{
					int pay=Integer.parseInt(samount);
					int bal=Integer.parseInt(textuserbalance.getText().toString().trim());
					if(bal < pay){
						Toast.makeText(FastagActivity.this, "Insufficient Balance. Pay Amount is more than Balance.", Toast.LENGTH_LONG).show();
						return;
					}
				}catch (Exception e) {
				}
				//Check for PIN
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
				// The entered PIN is compared case-insensitively with "pin_security", falling back
				// to AppUtils.DEFAULT_PIN; this is separate from RECHARGE_REQUEST_PIN, which goes
				// into the message.
				String defaultPIN=pref.getString("pin_security", AppUtils.DEFAULT_PIN);
				
				boolean withpin_yesno=pref.getBoolean("pin_yesno", true);
				if(withpin_yesno){
					String pin=et_defaultpin.getText().toString().trim();
					if(!pin.equalsIgnoreCase(defaultPIN)){
						Toast.makeText(FastagActivity.this, "PIN NOT MATCH.", Toast.LENGTH_LONG).show();
						return;
					}
				}
				String selectedoperator=mobileProviderArray[provider];
				String selectedBank=postpaidProviderArray[bank];
				// Spaces in the vehicle number and the name become underscores before URL
				// encoding, so the only spaces left separate five tokens, for example "BP
				// <provider> AB_12-<bank>-NA-A_B-5551234567 500 <pin>". The PIN is the last token,
				// which createConfirmDialog relies on when masking it.
				String message="BP "+selectedoperator+" "+URLEncoder.encode(smobile.replace(" ", "_"))+"-"+selectedBank+"-NA-"+URLEncoder.encode(sname.replace(" ", "_"))+"-"+smobilealt+" "+samount+" "+AppUtils.RECHARGE_REQUEST_PIN;

				//reset
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				rechedtamount.setText("");
				et_defaultpin.setText("");
				rechspinoperator.setSelection(0);

				createConfirmDialog(message);
			}
		});

		rechbtnproceedcancel.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				et_defaultpin.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});

		// Routes the same way as onBackPressed: "dealer" or "user" goes to HomeScreenActivity,
		// "fos" goes to FOSScreenActivity, and any other value, including an empty one, goes to
		// DistributorScreenActivity.
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){ 
				SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
				String ut_type=pref.getString("ut_type", "");
				if(ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")){
					FastagActivity.this.finish();
					Intent i=new Intent(FastagActivity.this,HomeScreenActivity.class);
					FastagActivity.this.startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){
					FastagActivity.this.finish();
					Intent i=new Intent(FastagActivity.this,FOSScreenActivity.class);
					FastagActivity.this.startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}else{
					FastagActivity.this.finish();
					Intent i=new Intent(FastagActivity.this,DistributorScreenActivity.class);
					FastagActivity.this.startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});

		showBalance();
	}


	private void showBalance() {

		// Fills the mobile number and PIN from AppUtils into the URL template.
		String urlstr="https://rechargehost.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>"
		.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN)
		.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal dofr=new DownloadBal();
		// On API 11 and later the task uses the thread pool, so a balance fetch can run alongside
		// a DofastRechargetrf task instead of waiting behind it on the serial executor.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			dofr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlstr);
		else
			dofr.execute(urlstr);
	}


	/**
	 * create confirm alert for load money_details
	 */
	private void createConfirmDialog(final String message) {
		// Uses the same customdialog layout and styling as getInfoDialog; the style calls are
		// wrapped so a failure there still lets the dialog show.
		final Dialog dialog = new Dialog(FastagActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		try{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception e){
		}
		TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Confirm Details");

		// Builds one asterisk per PIN character, so a 4-digit PIN shows as "****".
		String pin_star="";
		for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++)
			pin_star=pin_star+"*";

		// The masked copy is for display only; the CONFIRM handler sends the unmasked message.
		final String message_request=message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+pin_star);
		final SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		// Read once when the dialog is built, so toggling the checkbox while the dialog is open
		// does not change the path.
		final boolean fastrech=pref.getBoolean("fastrech", false);

		TextView textViewmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(message_request);

		dialog.setCancelable(false);
		Button btn_ok=(Button)dialog.findViewById(R.id.BTN_OK1);
		btn_ok.setText("CONFIRM");

		btn_ok.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Takes the AsyncTask path when fast mode is on, and otherwise the blocking path
				// with the progress dialog; errors thrown while starting either path become a
				// toast.
				try{
					if(fastrech){
						fastrechargeMethodtrf(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
					}
					else
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
				}catch(Exception e){
					e.printStackTrace();
					Toast.makeText(FastagActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				// Dismisses even after an error, so the user has to re-enter the form to retry.
				dialog.dismiss();
			}
		});

		((Button)dialog.findViewById(R.id.BTN_CANCEL1)).setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				dialog.dismiss();    
			}
		});

		dialog.show();
	}
	
	private void fastrechargeMethodtrf(String mobilenodb,String message){
		// The whole message is URL-encoded into a single query parameter, while the mobile number
		// is inserted unencoded.
		String urlstr="https://rechargehost.example/ReCharge/APIs.aspx?";

		String params="Mob=<mobile_number>&message=<message>&source=ANDROID"
		.replaceAll("<message>",URLEncoder.encode(message))
		.replaceAll("<mobile_number>", mobilenodb);
		// The toast appears as soon as the task is queued; the server reply is toasted later in
		// DofastRechargetrf.onPostExecute.
		Toast.makeText(FastagActivity.this, "Traffic Memo Submitted Successfully.", Toast.LENGTH_SHORT).show();
		DofastRechargetrf dofr=new DofastRechargetrf();
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
			dofr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlstr+params);
		else
			dofr.execute(urlstr+params);
	}
	/**
	 * Shows a non-cancelable progress dialog, does the GET on a new thread, and hands the reply
	 * back to the UI through a Handler that closes the dialog, shows the reply and refreshes the
	 * balance.
	 */
	@SuppressLint("HandlerLeak")
	private void doRequest(final String mobilenodb,final String message)throws Exception{

		final Dialog progressDialog = new Dialog(FastagActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflate = LayoutInflater.from(FastagActivity.this);
		View promptView = inflate.inflate(R.layout.remove_border_pdialog,null);

		Window window = progressDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);

		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(promptView);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		DisplayMetrics dm = FastagActivity.this.getResources().getDisplayMetrics();
		int h = dm.heightPixels; 
		// Shifts the dialog by a quarter of the screen height, for example 480 px on a 1920 px
		// display.
		wmlp.y = h/4;

		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread(){
			String res="";
			@Override
			public void run() {
				try{
					String urlstr="https://rechargehost.example/ReCharge/APIs.aspx?";

					String params="Mob=<mobile_number>&message=<message>&source=ANDROID"
					.replaceAll("<message>",URLEncoder.encode(message))
					.replaceAll("<mobile_number>", mobilenodb);
					// On failure res becomes a fixed error text, so the handler still dismisses
					// the progress dialog and shows something.
					res=CustomHttpClient.executeHttpGet(urlstr+params);
				}catch(Exception e){
					e.printStackTrace();
					res="Error in sending request.";
				}
				// The handler acts only on what == 2.
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("text","done");
				msg.setData(b);
				grpmessageHandler2.sendMessage(msg);
			}
			// This field is initialised while the anonymous Thread is constructed on the calling
			// UI thread, so the Handler binds to the main looper and handleMessage can touch
			// views.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 2) {
						progressDialog.dismiss();
						// Turns each "</br>" in the reply into a newline plus a dashed rule for
						// the text view.
						res=res.replace("</br>","\n------------------------\n");
						getInfoDialog(res);
						showBalance();

					}
				}
			};
		}.start();
	}


	/**
	 * Shows a server reply in the shared dialog layout; both buttons only dismiss it.
	 */
	private void getInfoDialog(final String message){
		final Dialog dialog = new Dialog(FastagActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
		try{
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception e){
		}
		TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Fastag Load Balanace");
		TextView textViewmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(message);
		// Lets long replies scroll inside the fixed-size message view.
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		((Button)dialog.findViewById(R.id.BTN_OK1)).setOnClickListener(new OnClickListener(){

			public void onClick(View v){
				dialog.dismiss();    
			}
		});

		((Button)dialog.findViewById(R.id.BTN_CANCEL1)).setOnClickListener(new OnClickListener(){

			public void onClick(View v){
				dialog.dismiss();    
			}
		});

		dialog.show();
	}

	/**
	 * Uses the same "ut_type" routing as the back arrow; finish runs before the next screen
	 * starts, so this activity is not left in the back stack.
	 */
	public void onBackPressed() { 
		SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(FastagActivity.this);
		String ut_type=pref.getString("ut_type", "");
		if(ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")){
			FastagActivity.this.finish();
			Intent i=new Intent(FastagActivity.this,HomeScreenActivity.class);
			FastagActivity.this.startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){
			FastagActivity.this.finish();
			Intent i=new Intent(FastagActivity.this,FOSScreenActivity.class);
			FastagActivity.this.startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}else{
			FastagActivity.this.finish();
			Intent i=new Intent(FastagActivity.this,DistributorScreenActivity.class);
			FastagActivity.this.startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
	}

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {

		switch (reqCode) {
		case (5):
			if (resultCode == Activity.RESULT_OK) {
				try{
					Uri contactData = data.getData();
					Cursor c =  getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

					if (c != null && c.moveToNext()) {
						String phone1=c.getString(0).trim();
						System.out.println("phone1="+phone1);
						String phone2=phone1.replaceAll("[\\D]", "").trim();
						System.out.println("phone2="+phone2);
						String phone3="";
						if(phone2.length()>=10){
							//it's a mobile no
							if(phone2.length()>10){
								int slen=phone2.length();
								phone3=phone2.substring(slen-10);
							}else
								phone3=phone2;
							rechedtmobilealt.setText(""+phone3);
						}else{
							//not a mobile_no
							System.out.println("else phone1 length small");
						}
					}
					// Closed whether or not a row was found; any exception in this block is
					// printed and ignored.
					if (c != null) c.close();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}


	/**
	 * Runs the fast-mode send off the UI thread, then toasts the reply and refreshes the balance.
	 */
	public class DofastRechargetrf extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String temp1="";
			for (String url : urls) {
				try {
					temp1=CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+temp1);

				}catch(Exception e){
					temp1=e.getMessage();
					e.printStackTrace();
				}
			}
			return temp1;
		}
		@Override
		protected void onPostExecute(String result) {

			try{
				Toast.makeText(FastagActivity.this, result, Toast.LENGTH_LONG).show();
			}catch(Exception e){}
			try{
				showBalance();
			}catch(Exception e){}

		}
	}


	/**
	 * Fetches the balance JSON and writes the parsed balance into textuserbalance; any failure
	 * leaves the old text in place.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String temp="";
			for (String url : urls) {
				try {

					temp=CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+temp);
				}catch(Exception e){
					e.printStackTrace();
					// An empty string marks a failure, which onPostExecute skips.
					temp="";
				}
			}
			return temp;
		}
		@Override
		protected void onPostExecute(String results) {

			if(results != null && !results.equals("")){
				// Wrapping the reply in brackets lets a single JSON object parse as a one-element
				// array; if there are several objects, the last one's Status and Data win.
				String result="["+results+"]";
				try{
					JSONArray jsonArray5 = new JSONArray(result);
					String msg="";
					String status="";
					String bal="";
					for(int i=0; i<jsonArray5.length();i++){
						JSONObject jsonobject5 = jsonArray5.getJSONObject(i);
						status=jsonobject5.getString("Status").trim();
						msg=jsonobject5.getString("Data").trim();
					}	
					if(status.equalsIgnoreCase("True")){
						// Data holds a second JSON object, for example
						// {"Status":"True","Data":"{\"Balance\":\"250\"}"} gives "250". org.json's
						// getString also returns nested objects as text, so a Data object that is
						// not quoted parses the same way.
						String result1="["+msg+"]";
						JSONArray jsonArray6 = new JSONArray(result1);
						for(int i=0; i<jsonArray6.length();i++){
							JSONObject jsonobject6 = jsonArray6.getJSONObject(i);
							bal=jsonobject6.getString("Balance").trim();
						}
						textuserbalance.setText(""+bal);
					}

				}catch(Exception e){

				}}
		}}}
