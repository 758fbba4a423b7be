/*
 * Builds the home screen of a recharge app. It reads the stored mobile number and PIN into
 * AppUtils statics, then shows a menu grid and shortcut links that depend on the user's role; most
 * of these finish this activity and open another. It starts background requests for the balance,
 * the dealer outstanding total and the news ticker text. On first use it sets push-messaging topic
 * subscriptions by role, and it checks the store listing for a newer version until one check
 * completes. Balance enquiry and the downline browser use a worker thread whose reply reaches a
 * UI-thread Handler, and the downline dialog can open lower tiers in turn.
 */
package com.selvetia.mobonline;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.selvetia.mobonline.iciciloadmoney.GetQrcodeActivity;
import com.selvetia.mobonline.iciciloadmoney.ICICIActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Activity whose views are bound once in onCreate and later updated from AsyncTask callbacks and
 * Handler messages, all of which run on the main thread.
 */
public class HomeScreenActivity extends  Activity {



	private GridView gridView1;
	private TextView usertypetext;
	private TextView usernametext;
	private TextView balancetext;
	private TextView outstandingtext;
	private Button btnbalrefresh;
	private Button btnbalshare;
	private TextView textnews;
	/**
	 * Same object as the activity, kept so Downloaderapp and getInfoDialogapp can open preferences
	 * and build dialogs from it after the version check finishes.
	 */
	private Context contt;


	/**
	 * Order matters here: the AppUtils mobile number and PIN must be loaded before updatenews,
	 * balanceMethod and outstandingbalanceMethod build their URLs, and title must be filled before
	 * the grid adapter and its click listener read it.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentdashboarduser);

		contt=HomeScreenActivity.this;
		gridView1 = (GridView) findViewById(R.id.gridmenu);
		usertypetext=(TextView)findViewById(R.id.usertypetext);
		usernametext=(TextView)findViewById(R.id.usernametext);
		balancetext=(TextView)findViewById(R.id.balancetext);
		outstandingtext=(TextView)findViewById(R.id.outstandingtext);
		btnbalrefresh=(Button)findViewById(R.id.btnbalrefresh);
		btnbalshare=(Button)findViewById(R.id.btnbalshare);
		textnews=(TextView)findViewById(R.id.textnews);


		TextView textdashboardreport=(TextView)findViewById(R.id.textdashboardreport);
		TextView textreportfree=(TextView)findViewById(R.id.textreportfree);
		TextView searchmobilefree=(TextView)findViewById(R.id.searchmobilefree);
		TextView paytranferfree=(TextView)findViewById(R.id.paytransferfree);
		TextView textdashboard=(TextView)findViewById(R.id.textdashboard);
		TextView textbalcode=(TextView)findViewById(R.id.textbalcode);
		TextView textaboutu=(TextView)findViewById(R.id.textaboutu);
		TextView textlogout=(TextView)findViewById(R.id.textlogout);


		// The default preferences file is the one source for the login values read below; a
		// missing key gives an empty string rather than null.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);

		// These statics are read by every request URL in this class. When the preference is
		// absent, each URL gets an empty value.
		AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=prefs.getString("pin", "");
		String userType=prefs.getString("ut_type", "");
		String userName=prefs.getString("un_name", "");

		usertypetext.setText(userType+"");
		usernametext.setText(userName+"");


		// Opens the system chooser with the store listing as plain text; if the chooser cannot
		// start, the exception is printed and nothing else happens.
		btnbalshare.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				try{

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.selvetia.mobonline");
					startActivity(Intent.createChooser(shareIntent, "Share with..."));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		} );


		// Each shortcut link finishes this activity before starting its target, so the home screen
		// is not kept underneath it, and every switch uses the same slide animation.
		textdashboardreport.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {

				finish();
				Intent i = new Intent(HomeScreenActivity.this, DashboardSummary.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		} );

		textreportfree.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {

				finish();
				Intent i = new Intent(HomeScreenActivity.this, LastTransActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		} );

		searchmobilefree.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {

				finish();
				Intent i = new Intent(HomeScreenActivity.this, RechEnqActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		} );

		// Does not leave this screen: it loads the first level of the downline for the stored role
		// and shows it in a dialog here.
		paytranferfree.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {

				DealerListMethod();
			}
		} );


		textdashboard.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent i = new Intent(HomeScreenActivity.this, ReportsActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		} );

		textbalcode.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {

				finish();
				Intent i = new Intent(HomeScreenActivity.this, OffersActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		} );

		textaboutu.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {

				finish();
				Intent i = new Intent(HomeScreenActivity.this, AboutusActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		} );

		// Despite its id, this link opens FCMmessageActivity and clears no login preference; the
		// Logout grid item is the path that resets rememberme.
		textlogout.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {

				finish();
				Intent i = new Intent(HomeScreenActivity.this, FCMmessageActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		} );


		// Dealers get 28 entries, with Outstanding at position 10, and the outstanding figure is
		// shown; every other role gets the same list without that entry, 27 entries. Keep icon and
		// title the same length and order, because the grid click maps a position back through
		// title alone.
		if(userType.toLowerCase().equalsIgnoreCase("dealer")) {
			outstandingtext.setVisibility(View.VISIBLE);
			icon= new int[] {R.drawable.ic_prepaid, R.drawable.ic_dth, R.drawable.ic_postpaid, R.drawable.finnace, R.drawable.ic_elect, R.drawable.ic_gas, R.drawable.fastag, R.drawable.insuranceicon,R.drawable.upiicon,R.drawable.qrcodenew , R.drawable.outstanding, R.drawable.spoffer, R.drawable.paymenttransfer, R.drawable.paymentrevart, R.drawable.ic_tv, R.drawable.moneytrfr, R.drawable.crdlist, R.drawable.dblist, R.drawable.complist, R.drawable.reportdispute, R.drawable.balanceinquiry, R.drawable.ic_add, R.drawable.changepin, R.drawable.ic_profile, R.drawable.rechargeinquiry, R.drawable.ic_bank, R.drawable.ic_key, R.drawable.logoutblue};
			title= new String[] {"Prepaid", "DTH", "Postpaid", "Finance", "Electricity", "GAS", "Fastag", "Insurance","UPI LoadWallet","Get QRCode" , "Outstanding", "Special Offer", "Payment Transfer", "Payment Revert", "DTH Booking", "Money Transfer", "Credit List", "Debit List", "Complaint List", "Complaint", "Balance Enquiry", "Create Downline", "Change PIN", "My Profile", "General Info", "Bank Details", "PIN Security", "Logout"};
			// Only dealers request the outstanding total; for other roles the view is gone and no
			// request is sent.
			outstandingbalanceMethod();
		}else {
			outstandingtext.setVisibility(View.GONE);
			icon= new int[] {R.drawable.ic_prepaid, R.drawable.ic_dth, R.drawable.ic_postpaid, R.drawable.finnace, R.drawable.ic_elect, R.drawable.ic_gas, R.drawable.fastag, R.drawable.insuranceicon, R.drawable.upiicon,R.drawable.qrcodenew, R.drawable.spoffer, R.drawable.paymenttransfer, R.drawable.paymentrevart, R.drawable.ic_tv, R.drawable.moneytrfr, R.drawable.crdlist, R.drawable.dblist, R.drawable.complist, R.drawable.reportdispute, R.drawable.balanceinquiry, R.drawable.ic_add, R.drawable.changepin, R.drawable.ic_profile, R.drawable.rechargeinquiry, R.drawable.ic_bank, R.drawable.ic_key, R.drawable.logoutblue};
			title= new String[] {"Prepaid", "DTH", "Postpaid", "Finance", "Electricity", "GAS", "Fastag", "Insurance","UPI LoadWallet","Get QRCode",  "Special Offer", "Payment Transfer", "Payment Revert", "DTH Booking", "Money Transfer", "Credit List", "Debit List", "Complaint List", "Complaint", "Balance Enquiry", "Create Downline", "Change PIN", "My Profile", "General Info", "Bank Details", "PIN Security", "Logout"};
		}


		// The adapter receives both arrays together; notifyDataSetChanged right after setAdapter
		// only forces a first layout pass.
		MenuArrayAdapter arrayAdapter = new MenuArrayAdapter(HomeScreenActivity.this, title, icon);
		gridView1.setAdapter(arrayAdapter);
		arrayAdapter.notifyDataSetChanged();

		// The news, balance and outstanding requests run at the same time on the thread pool, and
		// each updates only its own view, so none waits on another.
		updatenews();

		balanceMethod();

		// Refresh repeats the same requests. For dealers the outstanding request is started first,
		// but the two replies may arrive in either order.
		btnbalrefresh.setOnClickListener(new  View.OnClickListener() {
			public void onClick(View v) {
				if(userType.toLowerCase().equalsIgnoreCase("dealer")) {
					outstandingbalanceMethod();
				}
				balanceMethod();
			}
		} );

		// Dispatch is by title text, not by position, so reordering the arrays needs no change
		// here as long as the names stay the same. Matching ignores case, and a title with no
		// branch does nothing.
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				String option=title[position];
				if (option.equalsIgnoreCase("Prepaid")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, RechargeActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Finance")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, RechargeExpressActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Fastag")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, FastagActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Insurance")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, UtilityActivityInsurance.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("DTH")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, DTHActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Special Offer")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, BannerActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Postpaid")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, PostpaidActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Electricity")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, UtilityActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("GAS")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, UtilityGASActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("UPI LoadWallet")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, ICICIActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Get QRCode")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, GetQrcodeActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Logout")) {

					// commit writes synchronously, so rememberme is already false on disk before
					// the login screen is started.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
					editor.putBoolean("rememberme", false);
					editor.commit();

					finish();
					Intent i = new Intent(HomeScreenActivity.this, LoginActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("PIN Security")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, PinsecurityActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Bank Details")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, BankInfoActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Money Transfer")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, MoneyTransferActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("ChildPayment Req.List")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, PaymentreqlistActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("MyPayment Req.List")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, PaymentreqlistmyActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Payment Transfer")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, PaytransferActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Payment Revert")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, PayrevertActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Outstanding")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, OutstandingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("DTH Booking")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, DTHBookingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else if (option.equalsIgnoreCase("Debit List")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, DebitTransActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Credit List")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, CreditTransActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}else if (option.equalsIgnoreCase("Create Downline")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, CreateDownlineActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Change PIN")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, ChangepinActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Balance Enquiry")) {

					// Balance Enquiry stays on this screen: doRequest shows a progress dialog and
					// then the server's message. Exceptions thrown while setting up that dialog
					// are swallowed.
					try{
						doRequest();
					}catch (Exception e){}
				}else if (option.equalsIgnoreCase("Complaint")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, ComplaintActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Complaint List")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, ComplainListFragment.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}   else if (option.equalsIgnoreCase("Payment Request")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, PayRequestActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("My Profile")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, MyProfile.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("General Info")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, GeninfoActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				} else if (option.equalsIgnoreCase("Notification")) {

					finish();
					Intent i = new Intent(HomeScreenActivity.this, FCMmessageActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

				}

			}
		});



		// subscribe to important topics of interest, if not already subscribed
		SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
		// yesno defaults to "yes", so the store version check runs until Downloaderapp stores
		// "no". subscribepref defaults to "no", so topics are set up while it is unset.
		String yesno=prefs1.getString("yesno", "yes");
		String subscribepref=prefs1.getString("subscribepref", "no");
		String usertypee=prefs1.getString("ut_type", "");

		try {

			// The flag is stored before any subscribe call, so later launches skip this whole
			// block even if a call below threw.
			if(subscribepref.equalsIgnoreCase("no")){
				SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
				editor1.putString("subscribepref", "yes");
				editor1.commit();

				try {
					// Every device joins the Admin topic whatever its role. Each recognised role
					// then joins its own topic and leaves the other role topics; an unrecognised
					// role keeps only Admin. Each call has its own try, so one failure does not
					// skip the rest.
					FirebaseMessaging.getInstance().subscribeToTopic("Admin");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Role names are compared ignoring case, e.g. "Dealer" and "DEALER" both take the
				// dealer branch.
				if(usertypee.equalsIgnoreCase("user")) {
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("User");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					}catch (Exception e) {
						e.printStackTrace();
					}

				}else if(usertypee.equalsIgnoreCase("masterdistributor")){

					try {
						FirebaseMessaging.getInstance().subscribeToTopic("MasterDistributor");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					}catch (Exception e) {
						e.printStackTrace();
					}

				}else if(usertypee.equalsIgnoreCase("distributor")){
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("Distributor");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					}catch (Exception e) {
						e.printStackTrace();
					}

				}else if(usertypee.equalsIgnoreCase("dealer")){
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("Dealer");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					}catch (Exception e) {
						e.printStackTrace();
					}

				}else if(usertypee.equalsIgnoreCase("admin")){
					// For admins the Admin subscription is requested a second time and all four
					// other role topics are left.
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("Admin");
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					}catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					}catch (Exception e) {
						e.printStackTrace();
					}
				}

			}





		}catch (Exception e){
			e.printStackTrace();
		}

		// The version check runs only while yesno is "yes". Below Honeycomb executeOnExecutor is
		// not available, so plain execute is used.
		try {
			if(yesno.equalsIgnoreCase("yes")) {
				Downloaderapp downloadctc = new Downloaderapp();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					downloadctc.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
				} else {
					downloadctc.execute(new String[0]);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}


	}

	/**
	 * Filled in onCreate according to the role and read again on every grid click, so they must
	 * not be reassigned while the grid is showing.
	 */
	int[] icon;
	String[] title;


	/**
	 * Shows a non-cancelable update prompt with the given text. UPDATE opens the store app through
	 * the market scheme and falls back to the web listing; both buttons dismiss the dialog. If
	 * building the dialog throws, the error is printed and no dialog appears.
	 */
	private void getInfoDialogapp(String txt) {
		try {

			// Built from contt because the caller is an AsyncTask callback, not a view handler.
			final Dialog dialog = new Dialog(contt);
			dialog.getWindow();
			// requestWindowFeature must come before setContentView, or the window throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			try {
				// Background and animation sit in their own try, so a failure here still leaves a
				// working dialog.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

			} catch (Exception e) {
			}
			// set the custom dialog components - text and buttons
			TextView texttitle12 = (TextView) dialog.findViewById(R.id.textViewtitle1);
			texttitle12.setText("Update New Version");
			TextView text12 = (TextView) dialog.findViewById(R.id.textViewmsg1);
			text12.setText(txt);
			text12.setMovementMethod(new ScrollingMovementMethod());
			// Not cancelable, so back presses and outside taps do not close it; only the two
			// buttons do.
			dialog.setCancelable(false);
			Button btncalll = (Button) dialog.findViewById(R.id.BTN_OK1);
			btncalll.setText("UPDATE");
			btncalll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// startActivity throws ActivityNotFoundException when no app handles the
						// market scheme, and the catch then opens the web listing instead.
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selvetia.mobonline"));
						startActivity(browserIntent);
					}catch (Exception e){
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.selvetia.mobonline"));
						startActivity(browserIntent);
					}
					dialog.dismiss();
				}
			});

			Button btncancell = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
			btncancell.setText("NOT NOW");
			btncancell.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns textnews into a single-line marquee that never stops, clears the old text, then
	 * fetches fresh ticker content in the background.
	 */
	private void updatenews() {

		// A marquee TextView scrolls only while selected or focused; setSelected(true) starts it
		// without taking focus.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 means the marquee repeats forever.
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		textnews.setText("");

		// The message is "news " followed by the PIN. It is URL-encoded, so the space becomes "+",
		// e.g. "news 1234" becomes "news+1234". The mobile number is inserted without encoding.
		String msg="news " + AppUtils.RECHARGE_REQUEST_PIN;
		String url="https://rechargeapi.example/ReCharge/APIs.aspx?" + "Mob=<mobile_number>&message=<message>&source=ANDROID";
		url = url.replaceAll("<message>", "" + URLEncoder.encode(msg));
		url = url.replaceAll("<mobile_number>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadNews task = new DownloadNews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		} else {
			task.execute(url);
		}

	}

	/**
	 * Fills the mobile number and PIN into the outstanding-balance URL and runs DownloadOutBal on
	 * the thread pool.
	 */
	private void outstandingbalanceMethod(){
		String url = "https://rechargeapi.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>";
		url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);
		url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadOutBal task = new DownloadOutBal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		} else {
			task.execute(url);
		}

	}

	/**
	 * Fetches the dealer's outstanding entries and shows their signed sum, or hides
	 * outstandingtext when the reply cannot be used.
	 */
	public class DownloadOutBal extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			// Each caller passes one URL, so the loop runs once. A failed request yields an empty
			// string, which onPostExecute treats as no reply and leaves the view unchanged.
			String response = "";
			for (String url : urls) {

				try {
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("out bal=" + response);
				} catch (Exception e) {
					e.printStackTrace();
					response = "";
				}

			}
			return response;
		}


		@Override
		protected void onPostExecute(String result) {

			// A null or empty result leaves outstandingtext as it was, still visible with its
			// previous text.
			if (result == null) {
			} else {
				if (!result.equals("")) {
					try {

						// The reply is one JSON object; wrapping it in brackets lets it be read as
						// a one-element array. If more than one object were parsed, only the last
						// one's Status and Data would be kept.
						JSONArray jsonarray = new JSONArray("[" + result + "]");
						String Status="";
						String Data="";
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							Status = jsonobject.getString("Status").trim();
							Data = jsonobject.getString("Data").trim();
						}
						// Any Status other than "True", ignoring case, hides the outstanding view.
						if(Status.equalsIgnoreCase("True")){


							try{
								// Data is parsed as a JSON array of entries, each holding an
								// Outstatding string.
								JSONArray jsonarray1 = new JSONArray(Data);
								double finalbal=0;
								for (int i = 0; i < jsonarray1.length(); i++) {
									JSONObject jsonobject = jsonarray1.getJSONObject(i);
									String Outstatding = jsonobject.getString("Outstatding").trim();
									double nextbal=0;
									// A minus sign anywhere in the string makes the entry count
									// against the total. For example, entries "-150.5" and "100"
									// give 0 - 150.5 + 100 = -50.5.
									if(Outstatding.contains("-")){
										nextbal=Double.parseDouble(Outstatding.replace("-","").trim());
										System.out.println("bll=="+nextbal );
										finalbal-=nextbal;
									}else{
										nextbal=Double.parseDouble(Outstatding);
										System.out.println("bll=="+nextbal );
										finalbal+=nextbal;
									}
								}


								// A negative total is labelled Cr and zero or above Dr, and the
								// sign stays in the number, so the example shows "₹ -50.5 (Cr)".
								if(finalbal<0){
									outstandingtext.setText("₹ " + finalbal + " (Cr)");
								}else{
									outstandingtext.setText("₹ " + finalbal + " (Dr)");
								}

							}catch (Exception e){outstandingtext.setVisibility(View.GONE);}




						}else{outstandingtext.setVisibility(View.GONE);}
					}catch (Exception e){outstandingtext.setVisibility(View.GONE);}
				}
			}

		}
	}



	/**
	 * Fills the mobile number and PIN into the balance URL and runs DownloadBal on the thread
	 * pool.
	 */
	private void balanceMethod() {
		String url = "https://rechargeapi.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
		url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);
		url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal task = new DownloadBal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		} else {
			task.execute(url);
		}

	}

	/**
	 * Fetches the wallet balance and writes it to balancetext. A null or empty reply, a Status
	 * other than "True" or any parse error leaves the old text untouched.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {

				try {
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal=" + response);
				} catch (Exception e) {
					e.printStackTrace();
					response = "";
				}

			}
			return response;
		}


		@Override
		protected void onPostExecute(String result) {

			if (result == null) {
			} else {
				if (!result.equals("")) {
					try {

						JSONArray jsonarray = new JSONArray("[" + result + "]");
						String Status="";
						String Data="";
						for (int i = 0; i < jsonarray.length(); i++) {
							JSONObject jsonobject = jsonarray.getJSONObject(i);
							Status = jsonobject.getString("Status").trim();
							Data = jsonobject.getString("Data").trim();
						}
						if(Status.equalsIgnoreCase("True")){
							// Unlike the outstanding reply, Data here is one object, so it is also
							// wrapped in brackets before Balance is read.
							JSONArray jsonarray1 = new JSONArray("[" + Data + "]");
							String Balance="";
							for (int i = 0; i < jsonarray1.length(); i++) {
								JSONObject jsonobject = jsonarray1.getJSONObject(i);
								Balance = jsonobject.getString("Balance").trim();
							}
							// The balance is shown as received after trimming, prefixed with the
							// rupee sign; the app does not format it.
							balancetext.setText("₹ " + Balance);

						}else{}
					}catch (Exception e){}
				}
			}

		}
	}


	/**
	 * Fetches the ticker text. A null reply, an empty reply or any exception clears the ticker.
	 */
	public class DownloadNews extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			for (String url : urls) {

				try {
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("news=" + response);
				} catch (Exception e) {
					e.printStackTrace();
					response = "";
				}

			}
			return response;
		}


		@Override
		protected void onPostExecute(String result) {
			try {
				if (result == null) {
					textnews.setText("");
				} else {
					if (!result.equals("")) {
						// The trimmed text is repeated three times with wide spacing, so the
						// marquee scrolls a longer strip. Html.fromHtml renders any markup the
						// server sends.
						textnews.setText(Html.fromHtml(result.trim() + "                           " + result.trim() + "                                  " + result.trim()));

					}else{textnews.setText("");}
				}
			}catch (Exception e){
				e.printStackTrace();
				textnews.setText("");
			}

		}
	}


	// reads the current version from the Play Store listing and offers an update if it is newer
	public class Downloaderapp extends AsyncTask<String, Void, String> {

		/**
		 * Scrapes the store page: it finds the last div containing "Current Version", steps to its
		 * parent and takes the own text of the last span inside. A network error, the 10 000 ms
		 * timeout or a page without that structure (last() returns null and the chain throws)
		 * yields an empty string.
		 */
		@Override
		protected String doInBackground(String... urls) {
			String version;
			try {
				version = Jsoup.connect("http://play.google.com/store/apps/details?id=com.selvetia.mobonline&hl=en")
						.timeout(10000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com").get()
						.select("div:contains(Current Version)").last().parent()
						.select("span").last().ownText();
			} catch (Exception e) {
				e.printStackTrace();
				version = "";
			}
			System.out.println("response=" + version);
			return version;
		}

		@Override
		protected void onPostExecute(String result) {

			// yesno is set to "no" before the result is examined, so once any attempt completes,
			// later launches skip the check, whether or not a version was found.
			try {
				SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(contt).edit();
				editor1.putString("yesno", "no");
				editor1.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// An empty result means the scrape failed, so no prompt is shown.
				if (result == null || result.equals("")) {
					return;
				}
				// Only results of 3 to 5 characters are compared, e.g. "2.1" or "2.1.4"; longer
				// text such as "2.10.3" or a sentence is ignored.
				if (result.length() != 3 && result.length() != 4 && result.length() != 5) {
					return;
				}
				// The installed version name comes from this package's own PackageInfo.
				String vername = contt.getPackageManager().getPackageInfo(contt.getPackageName(), 0).versionName;
				System.out.println("app_ver=" + vername + "=gplay=" + result);

				// The prompt appears only when the two names differ (ignoring case) and
				// AppUtils.compareVersions returns a negative value for the installed name against
				// the store one.
				if (!vername.trim().equalsIgnoreCase(result.trim())
						&& AppUtils.compareVersions(vername, result) < 0) {
					getInfoDialogapp("We have noticed that you are using an older version (" + vername + ") of Rapid Pay. So we reccommend you to upgrade the latest version (" + result + ") for new features & better experiance.");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}


	/**
	 * Shows a blocking progress dialog, calls the balance endpoint on a plain thread, and then
	 * shows the reply's Message field in getInfoDialog. Status is read but not tested, so the
	 * message appears for success and failure alike.
	 */
	private void doRequest() throws Exception {

		final Dialog pdialogn = new Dialog(HomeScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(HomeScreenActivity.this);
		// A null parent is passed because the view is placed in a dialog, not attached to this
		// layout.
		View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
		pdialogn.getWindow().setBackgroundDrawableResource(R.color.transparent);
		pdialogn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdialogn.setContentView(dialogView);

		WindowManager.LayoutParams wmlp = pdialogn.getWindow().getAttributes();
		// The dialog window's vertical offset is a quarter of the screen height, e.g. 480 px on a
		// 1920 px tall display.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		pdialogn.getWindow().setAttributes(wmlp);

		// Not cancelable: the user waits until the reply arrives or the request fails.
		pdialogn.setCancelable(false);
		pdialogn.show();

		// The Handler field is set up while this Thread object is built on the calling UI thread,
		// so handleMessage runs there and may touch views. run itself only makes the network call
		// and posts what == 2.
		final Thread t = new Thread() {
			String res="";

			public void run() {

				try {
					String url = "https://rechargeapi.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
					url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);
					url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
					try {
						res = CustomHttpClient.executeHttpGet(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// what == 2 is the only code the handler acts on; the "done" bundle text is never
				// read.
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);

			}

			private Handler grpmessageHandler2 = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 2) {


						// The progress dialog closes on every outcome. A null or empty reply, or
						// one without Status or Message, shows nothing more, because parse errors
						// are ignored.
						pdialogn.dismiss();

						if(res==null){
						}else if(!res.equals("")) {
							res = "[" + res + "]";

							try {
								JSONArray jsonarray = new JSONArray(res);
								String Status = "";
								String Message = "";
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jsonobject = jsonarray.getJSONObject(i);
									Status = jsonobject.getString("Status").trim();
									Message = jsonobject.getString("Message").trim();
								}

								// Only the last object's Message is shown, and it is shown even
								// when it is an empty string.
								getInfoDialog(Message);

							} catch (Exception e1) {

							}

						}
					}
				}
			};
		};
		t.start();

	}


	/**
	 * Shows an Info dialog with the given text. It is not cancelable, and both buttons only
	 * dismiss it.
	 */
	private void getInfoDialog(String captions) {
		final Dialog dialog = new Dialog(HomeScreenActivity.this);
		dialog.getWindow();

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);

		dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

		} catch (Exception e) {
		}

		// set the custom dialog components - text and buttons
		TextView texttitle12 = (TextView) dialog.findViewById(R.id.textViewtitle1);
		texttitle12.setText("Info");
		TextView text = (TextView) dialog.findViewById(R.id.textViewmsg1);
		text.setText(captions);
		text.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button btncalll = (Button) dialog.findViewById(R.id.BTN_OK1);
		btncalll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				{
					dialog.dismiss();
				}
			}
		});

		Button btncancell = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		btncancell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}


	/**
	 * Finishes the screen and moves the whole task to the background instead of returning to an
	 * earlier activity.
	 */
	@Override
	public void onBackPressed() {
		finish();
		moveTaskToBack(true);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}


	/**
	 * Maps the stored role to a tier number (admin 4, master distributor 3, distributor 2, dealer
	 * 1, anything else 0). It then loads the first downline level with UserId and UserMobileNo
	 * left empty; the tier later decides whether rows can open a further level.
	 */
	protected void DealerListMethod() {

		String url = "https://rechargeapi.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
		url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);
		url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);

		String userType=prefs.getString("ut_type", "");
		String userName=prefs.getString("un_name", "");

		// Every branch makes the same call with a different tier, and exceptions from setting up
		// the dialog are swallowed.
		if(userType.toLowerCase().equalsIgnoreCase("admin")){
			int usertyp=4;//Admin
			try{
				doRequestChild(url, usertyp, AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
			}catch (Exception e){}

		}else if(userType.toLowerCase().equalsIgnoreCase("masterdistributor")){
			int usertyp=3;//master Distributor
			try{
				doRequestChild(url, usertyp, AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
			}catch (Exception e){}

		}else if(userType.toLowerCase().equalsIgnoreCase("distributor")){
			int usertyp=2;//Distributor
			try{
				doRequestChild(url, usertyp, AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
			}catch (Exception e){}

		}else if(userType.toLowerCase().equalsIgnoreCase("dealer")){
			int usertyp=1;//Dealer
			try{
				doRequestChild(url, usertyp, AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
			}catch (Exception e){}

		}else{
			int usertyp=0;//User
			try{
				doRequestChild(url, usertyp, AppUtils.RECHARGE_REQUEST_MOBILENO, userName);
			}catch (Exception e){}

		}

	}

	/**
	 * Uses the same worker-and-Handler pattern as doRequest, but turns the reply into ChildBean
	 * rows. The rows appear in a full-screen searchable dialog titled with the logged-in mobile
	 * number and name; the tier is handed to the adapter.
	 */
	private void doRequestChild(final String url, final int usertyp, final String umobile, final String uname) throws Exception {

		final Dialog pdialogn = new Dialog(HomeScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(HomeScreenActivity.this);
		View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
		pdialogn.getWindow().setBackgroundDrawableResource(R.color.transparent);
		pdialogn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdialogn.setContentView(dialogView);

		WindowManager.LayoutParams wmlp = pdialogn.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		pdialogn.getWindow().setAttributes(wmlp);

		pdialogn.setCancelable(false);
		pdialogn.show();

		final Thread t = new Thread() {
			String res="";

			public void run() {

				try {
					try {
						// Any failure leaves res as an empty string, which the handler treats the
						// same as a reply with no children.
						res = CustomHttpClient.executeHttpGet(url);
					} catch (Exception e) {
						res="";
						e.printStackTrace();
					}
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);

			}

			private Handler grpmessageHandler2 = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 2) {

						pdialogn.dismiss();

						// Every failure path leaves beanslist empty, which leads to the "Child not
						// available." dialog.
						List<ChildBean> beanslist = new ArrayList<>();

						if (res == null) {
						} else if (!res.equals("")) {

							try {
								res = "[" + res + "]";

								JSONArray jsonarray = new JSONArray(res);

								String Status = "";
								String Data = "";
								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jsonobject = jsonarray.getJSONObject(i);
									Status = jsonobject.getString("Status").trim();
									Data = jsonobject.getString("Data").trim();
								}
								// Data is parsed as a JSON array with one object per child.
								if (Status.equalsIgnoreCase("True")) {
									beanslist.clear();

									JSONArray Dataj = new JSONArray(Data);
									for (int i = 0; i < Dataj.length(); i++) {

										JSONObject jsonobj = Dataj.getJSONObject(i);
										String UserId = jsonobj.getString("UserId").trim();
										String UserName = jsonobj.getString("UserName").trim();
										String FirstName = jsonobj.getString("FirstName").trim();
										String LastName = jsonobj.getString("LastName").trim();
										String MobileNo = jsonobj.getString("MobileNo").trim();

										ChildBean bean = new ChildBean();
										bean.setUserId(UserId);
										bean.setUserName(UserName);
										bean.setFirstName(FirstName);
										bean.setLastName(LastName);
										bean.setMobileNo(MobileNo);
										// Balance is optional: when the key is missing, getString
										// throws and the row shows "0". The other five fields are
										// required, and a missing one drops the whole list through
										// the outer catch.
										try {
											String Balance = jsonobj.getString("Balance").trim();
											bean.setBalance(Balance);
										}catch (Exception e){
											bean.setBalance("0");
										}
										beanslist.add(bean);

									}
								} else {
									beanslist.clear();
								}
							} catch (Exception e1) {
								beanslist.clear();
							}

						} else {
							beanslist.clear();
						}

						if (beanslist.size() <= 0) {

							getInfoDialog("Child not available.");

						} else {
							final Dialog dialogg = new Dialog(HomeScreenActivity.this);
							// The window flag dims the screen behind the list; it is set before
							// the content view, alongside the no-title request.
							dialogg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View localView = localLayoutInflater.inflate(R.layout.contactsearchh, null);
							dialogg.setContentView(localView);
							// The dialog fills the screen, and the transparent background lets the
							// layout's own styling show.
							dialogg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
							try {
								dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								dialogg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

							} catch (Exception e) {
							}
							dialogg.show();

							TextView texttitle = (TextView) localView.findViewById(R.id.texttitle110);

							final EditText EditText01 = (EditText) localView.findViewById(R.id.EditText01);
							Button rechbtnnn = (Button) localView.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01 = (ListView) localView.findViewById(R.id.ListView01);

							EditText01.setText("");
							// The title names whose downline is listed: at this first level it is
							// the logged-in user.
							texttitle.setText(umobile + " - " + uname);

							// The same list is passed as both items and allitems, so the list
							// shown first is also the one the filter restores.
							final ChildAdapter adapterChild = new ChildAdapter(HomeScreenActivity.this, beanslist, beanslist, dialogg, usertyp);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							rechbtnnn.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {

									String searchh = (EditText01.getText().toString()).trim();
									if (searchh.length() <= 0) {
										// An empty search sends "-", which the filter treats as no
										// constraint and uses to restore the full list.
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(searchh);
									}

								}

							});
						}
					}
				}
			};
		};
		t.start();

	}

	/**
	 * Shows the downline rows for one tier. items is the list on screen and allitems is the full
	 * set that filtering works from. getItem and getItemId return null and 0, so rows are reached
	 * through the bean lists directly.
	 */
	public class ChildAdapter extends BaseAdapter {

		private Activity activity;
		private Dialog dialog;
		private LayoutInflater inflater;
		private List<ChildBean> items;
		private List<ChildBean> allitems;
		private Filter recordFilter;
		private int usertyp;

		/**
		 * The activity is kept for the inflater; the dialog is kept so a row can close it before
		 * opening the next level.
		 */
		public ChildAdapter(Activity activity, List<ChildBean> items, List<ChildBean> allitems,
							Dialog dialogg, int usertyp) {
			this.activity = activity;
			this.items = items;
			this.usertyp = usertyp;
			this.allitems = allitems;
			dialog = dialogg;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Created on first use and reused, so consecutive searches share one Filter.
		 */
		public Filter getFilter() {
			if (recordFilter == null)
				recordFilter = new RecordFilter();
			return recordFilter;
		}


		/**
		 * Reuses convertView when one is given. Each row shows the user name with first and last
		 * name, then the mobile number and balance on separate lines.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.childtreelistrow, null);
			TextView texttitle = (TextView) convertView
					.findViewById(R.id.spinnerTarget1);

			Button btntransfer = (Button) convertView
					.findViewById(R.id.btntransfer);
			Button btnchild = (Button) convertView.findViewById(R.id.btnchild);

			final ChildBean child = items.get(position);
			String usernm = child.getUserName() + " (" + child.getFirstName() + " " + child.getLastName() + ")";
			texttitle.setText(usernm+"\n"+child.getMobileNo()+"\n"+child.getBalance());


			// Only tiers above dealer (2 to 4) see the button that opens the next level; the
			// transfer button is hidden in both cases.
			if (usertyp > 1) {
				btnchild.setVisibility(View.VISIBLE);
				btntransfer.setVisibility(View.GONE);
			} else {
				btnchild.setVisibility(View.GONE);
				btntransfer.setVisibility(View.GONE);
			}

			btnchild.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Lowers the tier by one before loading the chosen child's downline. For
					// example, a master distributor's list (3) opens a list at tier 2, whose rows
					// still show the button, and that opens tier 1, whose rows do not. The
					// adapter's own field changes, and this dialog is dismissed right away.
					usertyp = usertyp - 1;

					String MobileNo = child.getMobileNo();
					String UserId = child.getUserId();
					String UserName = child.getUserName();
					dialog.dismiss();
					try {
						doRequestChildTree(usertyp, UserId, MobileNo, UserName);
					}catch (Exception e){}
				}
			});

			return convertView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Performs a case-insensitive substring match on user name, first name, last name or
		 * mobile number over allitems; a null or "-" constraint returns allitems itself.
		 * performFiltering runs on a worker thread and publishResults on the UI thread, where
		 * items is replaced.
		 */
		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// The constraint is compared to "-" as text, so the restore-all case depends on
				// the exact string sent by the search button.
				if (constraint != null && !constraint.equals("-")) {
					List<ChildBean> tmpList = new ArrayList<>();
					for (ChildBean recordDTO : allitems) {
						if (recordDTO.getUserName().toUpperCase()
								.contains(constraint.toString().toUpperCase()) ||

								recordDTO.getFirstName().toUpperCase()
										.contains(constraint.toString().toUpperCase()) ||

								recordDTO.getLastName().toUpperCase()
										.contains(constraint.toString().toUpperCase()) ||

								recordDTO.getMobileNo().toUpperCase()
										.contains(constraint.toString().toUpperCase())

								)

						{
							tmpList.add(recordDTO);
						}
					}
					// A new list is built for each search, e.g. "ram" matches a user name
					// "RAMESH", so allitems is never changed by filtering.
					results.values = tmpList;
					results.count = tmpList.size();
				} else {
					results.values = allitems;
					results.count = allitems.size();
				}
				return results;

			}

			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {

				// Both branches do the same thing: items takes the result even when it is empty,
				// so a search with no match shows an empty list.
				if (results.count == 0) {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				} else {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * Loads the downline of a chosen child. It works like doRequestChild, except that UserId and
	 * UserMobileNo come from that child, the title shows the child's mobile number and name, and
	 * the adapter gets the tier already lowered by the caller.
	 */
	private void doRequestChildTree(final int usertyp, final String userid, final String mobno, final String usname) throws Exception {

		final Dialog pdialogn = new Dialog(HomeScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(HomeScreenActivity.this);
		View dialogView = inflater.inflate(R.layout.remove_border_pdialog, null);
		pdialogn.getWindow().setBackgroundDrawableResource(R.color.transparent);
		pdialogn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdialogn.setContentView(dialogView);

		WindowManager.LayoutParams wmlp = pdialogn.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		pdialogn.getWindow().setAttributes(wmlp);

		pdialogn.setCancelable(false);
		pdialogn.show();

		final Thread t = new Thread() {
			String res="";

			public void run() {

				try {
					// The caller's own mobile number and PIN fill <mob> and <pin>, while <uid> and
					// <umob> take the chosen child's id and mobile number.
					String url = "https://rechargeapi.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
					url = url.replaceAll("<pin>", "" + AppUtils.RECHARGE_REQUEST_PIN);
					url = url.replaceAll("<mob>", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);
					url = url.replaceAll("<uid>", "" + userid);
					url = url.replaceAll("<umob>", "" + mobno);

					try {
						res = CustomHttpClient.executeHttpGet(url);
					} catch (Exception e) {
						res="";
						e.printStackTrace();
					}
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				grpmessageHandler2.sendMessage(m);

			}

			private Handler grpmessageHandler2 = new Handler() {

				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 2) {

						pdialogn.dismiss();

						List<ChildBean> beanslist = new ArrayList<>();

						if (res == null) {
						} else if (!res.equals("")) {

							try {
								res = "[" + res + "]";

								JSONArray jsonarray = new JSONArray(res);

								String Status = "";
								String Data = "";

								for (int i = 0; i < jsonarray.length(); i++) {
									JSONObject jsonobject = jsonarray.getJSONObject(i);
									Status = jsonobject.getString("Status").trim();
									Data = jsonobject.getString("Data").trim();
								}
								// A Status other than "True" clears the list, which leads to the
								// "Child not available." dialog.
								if (Status.equalsIgnoreCase("True")) {
									beanslist.clear();

									JSONArray Dataj = new JSONArray(Data);
									for (int i = 0; i < Dataj.length(); i++) {

										JSONObject jsonobj = Dataj.getJSONObject(i);
										String UserId = jsonobj.getString("UserId").trim();
										String UserName = jsonobj.getString("UserName").trim();
										String FirstName = jsonobj.getString("FirstName").trim();
										String LastName = jsonobj.getString("LastName").trim();
										String MobileNo = jsonobj.getString("MobileNo").trim();
										ChildBean bean = new ChildBean();
										bean.setUserId(UserId);
										bean.setUserName(UserName);
										bean.setFirstName(FirstName);
										bean.setLastName(LastName);
										bean.setMobileNo(MobileNo);
										try {
											String Balance = jsonobj.getString("Balance").trim();
											bean.setBalance(Balance);
										}catch (Exception e){
											bean.setBalance("0");
										}
										beanslist.add(bean);
									}
								} else {
									beanslist.clear();
								}
							} catch (Exception e1) {
								beanslist.clear();
							}

						} else {
							beanslist.clear();
						}

						if (beanslist.size() <= 0) {

							// An empty level ends the drill-down with this message, and the
							// previous level's dialog is already closed.
							getInfoDialog("Child not available.");

						} else {
							final Dialog dialogg = new Dialog(HomeScreenActivity.this);
							dialogg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
							View localView = localLayoutInflater.inflate(R.layout.contactsearchh, null);
							dialogg.setContentView(localView);
							dialogg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
							try {
								dialogg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								dialogg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

							} catch (Exception e) {
							}
							dialogg.show();

							TextView texttitle = (TextView) localView.findViewById(R.id.texttitle110);

							final EditText EditText01 = (EditText) localView.findViewById(R.id.EditText01);
							Button rechbtnnn = (Button) localView.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01 = (ListView) localView.findViewById(R.id.ListView01);

							EditText01.setText("");
							texttitle.setText(mobno + " - " + usname);

							// The new adapter starts from the lowered tier, so this level's rows
							// show the next-level button only while that tier is above 1.
							final ChildAdapter adapterChild = new ChildAdapter(HomeScreenActivity.this, beanslist, beanslist, dialogg, usertyp);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							rechbtnnn.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View v) {

									String searchh = (EditText01.getText().toString()).trim();
									if (searchh.length() <= 0) {
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(searchh);
									}

								}

							});
						}
					}
				}
			};
		};
		t.start();

	}

}
