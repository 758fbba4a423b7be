/*
 * Drives the main dashboard: header labels for user type, name, balance and outstanding amount, a
 * scrolling news line, and a grid of tiles plus text shortcuts that mostly finish this screen and
 * open another. onCreate copies the stored mobile number and PIN into AppUtils static fields
 * before any request, since every URL here is built from them. Header values come from AsyncTask
 * subclasses whose onPostExecute writes the views. The balance enquiry and downline lists use a
 * worker thread that posts to a main-thread Handler, which parses the JSON and opens a dialog.
 * onCreate also joins role-based messaging topics once and may check the store for a newer
 * version.
 */
package com.selvetia.mobonline;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class DistributorScreenActivity extends Activity {

	private GridView gridView1;
	/**
	 * Set to this in onCreate and later used as the Context for the upgrade dialog and for the
	 * preference and package lookups inside Downloaderapp.
	 */
	private Context contt;
	/**
	 * Header labels filled by onCreate and by the DownloadBal and DownloadOutBal tasks;
	 * outstandingtext is hidden for admins and whenever its reply cannot be used.
	 */
	private TextView usertypetext, usernametext, balancetext,
			outstandingtext;
	private Button btnbalrefresh,  btnbalshare;
	/**
	 * Single-line marquee that updatenews configures and DownloadNews fills.
	 */
	private TextView textnews;

	/**
	 * Drawn in step with title by MenuArrayAdapter: entry i here is the icon of tile i in title.
	 * Both arrays hold 19 entries, so adding or moving a tile means editing both at the same
	 * index.
	 */
	private final int[] icon = { R.drawable.paymenttransfer,
			R.drawable.paymentrevart, R.drawable.upiicon, R.drawable.qrcodenew,
			R.drawable.outstanding, R.drawable.spoffer,
			R.drawable.moneytrfr, R.drawable.crdlist, R.drawable.dblist,
			R.drawable.ic_tv,
			R.drawable.complist, R.drawable.reportdispute,
			R.drawable.balanceinquiry, R.drawable.ic_add,
			R.drawable.changepin, R.drawable.payreq,  R.drawable.ic_bank, R.drawable.ic_profile, R.drawable.logoutblue };

	/**
	 * These labels are also the keys onItemClick compares against, case-insensitively, to pick a
	 * destination, so renaming a label without renaming its branch leaves that tile doing nothing.
	 */
	private final String[] title = { "Payment Transfer",
			"Payment Revert", "UPI LoadWallet", "Get QRCode", "Outstanding",
			"Special Offer", "Money Transfer", "Credit List", "Debit List",
			"DTH Booking", "Complaint List", "Complaint",
			"Balance Enquiry", "Create Downline", "Change PIN",
			"ChildPayment Req.List", "Bank Details", "My Profile", "Logout" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentdashboard);
		// Assigned before any dialog or task is created, so inner classes that read contt always
		// see the activity.
		contt = this;

		gridView1 = (GridView) findViewById(R.id.gridmenu);
		usertypetext = (TextView) findViewById(R.id.usertypetext);
		usernametext = (TextView) findViewById(R.id.usernametext);
		outstandingtext = (TextView) findViewById(R.id.outstandingtext);
		balancetext = (TextView) findViewById(R.id.balancetext);
		btnbalrefresh = (Button) findViewById(R.id.btnbalrefresh);
		btnbalshare = (Button) findViewById(R.id.btnbalshare);
		textnews = (TextView) findViewById(R.id.textnews);

		TextView textdashboardreport = (TextView) findViewById(R.id.textdashboardreport);
		TextView textreportfree = (TextView) findViewById(R.id.textreportfree);
		TextView searchmobilefree = (TextView) findViewById(R.id.searchmobilefree);
		TextView paytransferfree = (TextView) findViewById(R.id.paytransferfree);
		TextView textdashboard = (TextView) findViewById(R.id.textdashboard);
		TextView textbalcode = (TextView) findViewById(R.id.textbalcode);
		TextView textaboutu = (TextView) findViewById(R.id.textaboutu);
		TextView textlogout = (TextView) findViewById(R.id.textlogout);

		// Opens the system chooser with the app's store link as plain text; a failure to start it
		// is only printed.
		btnbalshare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"https://play.google.com/store/apps/details?id=com.selvetia.mobonline");
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent,
							"Share with..."));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Each shortcut below except paytransferfree calls finish before starting its target with
		// the same slide animation, so the target replaces this screen instead of stacking on top
		// of it.
		textdashboardreport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DistributorScreenActivity.this,
						DashboardSummary.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		textreportfree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DistributorScreenActivity.this,
						LastTransActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		searchmobilefree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DistributorScreenActivity.this,
						RechEnqActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		// Stays on this screen and opens the downline list dialog through DealerListMethod.
		paytransferfree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DealerListMethod();
			}
		});
		textdashboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DistributorScreenActivity.this,
						ReportsActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		textbalcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DistributorScreenActivity.this,
						OffersActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		textaboutu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DistributorScreenActivity.this,
						AboutusActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		// Despite its id, this shortcut opens FCMmessageActivity and leaves the stored login flags
		// untouched; the Logout grid tile is what clears rememberme.
		textlogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent i = new Intent(DistributorScreenActivity.this,
						FCMmessageActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});

		// Loads the saved mobile number and PIN into AppUtils static fields; missing keys yield
		// empty strings, which then go into every request URL unchanged.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = preferences.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = preferences.getString("pin","");

		// Captured as final so the refresh and grid listeners below reuse the stored role without
		// reading preferences again.
		final String userType = preferences.getString("ut_type", "");
		final String userName = preferences.getString("un_name", "");

		MenuArrayAdapter adapter = new MenuArrayAdapter(this,
					title, icon);
		gridView1.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Concatenating with an empty string keeps the label text a String even when the stored
		// value is empty.
		usertypetext.setText("" + userType);
		usernametext.setText("" + userName);

		// News, balance and outstanding requests start together on the thread pool, and each
		// updates its own view whenever its reply arrives, in any order.
		updatenews();
		balanceMethod();
		// Admins have no outstanding figure: the label is hidden and its request is never sent.
		// Lowercasing before equalsIgnoreCase changes nothing, so any casing of admin matches.
		if(userType.toLowerCase().equalsIgnoreCase("admin")) {
			outstandingtext.setVisibility(View.GONE);
		} else {
			outstandingtext.setVisibility(View.VISIBLE);
			outstandingbalanceMethod();
		}
		// Refresh repeats the startup rule: outstanding only for non-admins, balance for everyone.
		btnbalrefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!userType.toLowerCase().equalsIgnoreCase("admin")) {
					outstandingbalanceMethod();
				}
				balanceMethod();
			}
		});

		gridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The grid position indexes title directly, so the tile order on screen must match
				// the order of the title array.
				String option = title[position];
				if (option.equalsIgnoreCase("Payment Transfer")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							PaytransferActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Payment Revert")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							PayrevertActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("UPI LoadWallet")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							ICICIActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
				 else if (option.equalsIgnoreCase("Get QRCode")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							GetQrcodeActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}  else if (option.equalsIgnoreCase("Logout")) {
					// Clears only the rememberme flag, with a synchronous commit so it is stored
					// before the login screen starts; mobile number, PIN and the other keys stay
					// saved.
					final SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(DistributorScreenActivity.this);
					final SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("rememberme", false);
					editor.commit();

					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							LoginActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("ChildPayment Req.List")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							PaymentreqlistActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("MyPayment Req.List")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							PaymentreqlistmyActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Money Transfer")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							MoneyTransferActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Special Offer")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							BannerActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Outstanding")) {
					// One tile leads to different screens by role: admins get the downline
					// outstanding screen, every other role its own outstanding screen.
					if(userType.toLowerCase().equalsIgnoreCase("admin")) {
						finish();
						Intent i = new Intent(DistributorScreenActivity.this,
								OutstandingDownlineActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.backslide_in_left,
								R.anim.backslide_out_left);
					} else {
						finish();
						Intent i = new Intent(DistributorScreenActivity.this,
								OutstandingActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.backslide_in_left,
								R.anim.backslide_out_left);
					}
				} else if (option.equalsIgnoreCase("DTH Booking")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							DTHBookingActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Debit List")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							DebitTransActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Credit List")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							CreditTransActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Create Downline")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							CreateDownlineActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Change PIN")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							ChangepinActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else  if (option.equalsIgnoreCase("Balance Enquiry")) {
					// Balance enquiry stays on this screen; an exception while building the
					// progress dialog is dropped and nothing is shown.
					try{
						doRequest();
					}catch(Exception e){}
				} else if (option.equalsIgnoreCase("Complaint")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							ComplaintActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Complaint List")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							ComplainListFragment.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Payment Request")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							PayRequestActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Bank Details")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							BankInfoActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("My Profile")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this, MyProfile.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (option.equalsIgnoreCase("Notification")) {
					finish();
					Intent i = new Intent(DistributorScreenActivity.this,
							FCMmessageActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
		});

		SharedPreferences preferencessel = PreferenceManager
				.getDefaultSharedPreferences(this);
		// yesno defaults to yes, so the first launch runs the version check; Downloaderapp writes
		// no when it finishes, and later launches skip the check while that value stays.
		String yesno = preferencessel.getString("yesno", "yes");

		// Subscribe once to the FCM topics matching the user type
		String subscribepref = "no", ut_type = "";
		try {
			final SharedPreferences preferencesup = PreferenceManager
					.getDefaultSharedPreferences(DistributorScreenActivity.this);
			// ut_type is the same preference key userType came from, read again here inside the
			// guarded block.
			subscribepref = preferencesup.getString("subscribepref", "no");
			ut_type = preferencesup.getString("ut_type", "");

			if (subscribepref.equalsIgnoreCase("no")) {
				SharedPreferences preferences123 = PreferenceManager
						.getDefaultSharedPreferences(DistributorScreenActivity.this);
				SharedPreferences.Editor editor123 = preferences123.edit();
				// The flag is committed before any subscribe call, so a subscription that fails
				// now is not retried on later launches.
				editor123.putString("subscribepref", "yes");
				editor123.commit();

				try {
					// Every role is put on the Admin topic first, whatever branch follows; the
					// admin branch repeats that call.
					FirebaseMessaging.getInstance().subscribeToTopic("Admin");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each branch joins the topic for the stored role and leaves the other role
				// topics, compared case-insensitively; a role outside these five keeps only the
				// Admin topic. Each call has its own try so one failure does not skip the rest.
				if (ut_type.equalsIgnoreCase("user")) {
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("User");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (ut_type.equalsIgnoreCase("masterdistributor")) {
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("MasterDistributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (ut_type.equalsIgnoreCase("distributor")) {
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("Distributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (ut_type.equalsIgnoreCase("dealer")) {
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("Dealer");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (ut_type.equalsIgnoreCase("admin")) {
					try {
						FirebaseMessaging.getInstance().subscribeToTopic("Admin");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("MasterDistributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Distributor");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("Dealer");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						FirebaseMessaging.getInstance().unsubscribeFromTopic("User");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (yesno.equalsIgnoreCase("yes")) {
				// Run on the shared thread pool from Honeycomb on so it proceeds alongside the
				// header tasks instead of queueing behind them; older releases fall back to
				// execute.
				Downloaderapp dwapp = new Downloaderapp();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					dwapp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					dwapp.execute();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows a non-cancelable upgrade prompt with the given text, where NOT NOW just closes it. Its
	 * only caller is Downloaderapp.onPostExecute, which runs on the main thread.
	 */
	private void getInfoDialogapp(String message) {
		try {
			final Dialog dialog = new Dialog(contt);
			dialog.getWindow();
			// requestWindowFeature has to be called before setContentView, or Android throws when
			// the feature is requested afterwards.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			try {
				// Styling is wrapped in its own try so a failure here still lets the dialog show.
				dialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			} catch (Exception e) {
			}

			TextView text = (TextView) dialog.findViewById(R.id.textViewtitle1);
			text.setText("Update New Version");
			TextView texxt = (TextView) dialog.findViewById(R.id.textViewmsg1);
			texxt.setText(message);
			// Lets a long message scroll inside the TextView instead of being cut off.
			texxt.setMovementMethod(new ScrollingMovementMethod());

			dialog.setCancelable(false);

			Button btn = (Button) dialog.findViewById(R.id.BTN_OK1);
			btn.setText("UPDATE");
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Tries the store app's market scheme first; if no activity handles it,
						// startActivity throws and the web listing is opened instead.
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=com.selvetia.mobonline")));
					} catch (Exception anfe) {
						startActivity(new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.selvetia.mobonline")));
					}
					dialog.dismiss();
				}
			});
			Button btncanc = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
			btncanc.setText("NOT NOW");
			btncanc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void outstandingbalanceMethod() {
		// replaceAll reads each placeholder as a regex, and <pin> and <mob> contain no
		// metacharacters, so they match literally. The reply is handled by DownloadOutBal.
		String urlstr = "https://payportal.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>";
		urlstr = urlstr.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		urlstr = urlstr.replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);

		DownloadOutBal dw = new DownloadOutBal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dw.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlstr);
		} else {
			dw.execute(urlstr);
		}
	}

	/**
	 * Picks a level from the stored role (admin 4, masterdistributor 3, distributor 2, dealer 1,
	 * anything else 0). It then opens the first level of the downline, titled with the account's
	 * own mobile number and name. Exceptions from building the dialog are dropped.
	 */
	protected void DealerListMethod() {
		// UserId and UserMobileNo are left empty here; doRequestChildTree fills them with the
		// chosen child when drilling down.
		String urlstr = "https://payportal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
		urlstr = urlstr.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		urlstr = urlstr.replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		final String userTypee = preferences.getString("ut_type", "");
		final String userName = preferences.getString("un_name", "");
		try {
			if (userTypee.toLowerCase().equalsIgnoreCase("admin")) {
				doRequestChild(urlstr, 4, AppUtils.RECHARGE_REQUEST_MOBILENO,
						userName);
			}
			else if (userTypee.toLowerCase().equalsIgnoreCase("masterdistributor")) {
				doRequestChild(urlstr, 3, AppUtils.RECHARGE_REQUEST_MOBILENO,
						userName);
			}
			else if (userTypee.toLowerCase().equalsIgnoreCase("distributor")) {
				doRequestChild(urlstr, 2, AppUtils.RECHARGE_REQUEST_MOBILENO,
						userName);
			}
			else if (userTypee.toLowerCase().equalsIgnoreCase("dealer")) {
				doRequestChild(urlstr, 1, AppUtils.RECHARGE_REQUEST_MOBILENO,
						userName);
			}
			else {
				doRequestChild(urlstr, 0, AppUtils.RECHARGE_REQUEST_MOBILENO,
						userName);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a non-cancelable spinner and fetches url on a worker thread. Back on the main thread
	 * it parses the child list into a searchable dialog whose rows get usertyp as their level. An
	 * empty or unusable reply gives the Child not available info dialog.
	 */
	private void doRequestChild(final String url, final int usertyp,
			final String umobile, final String uname)
			throws Exception {
		final Dialog progressDialog = new Dialog(this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater
				.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		// Shifts the spinner down from its gravity position by a quarter of the screen height; on
		// a 1920 px tall screen y becomes 480.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);

		progressDialog.setCancelable(false);
		progressDialog.show();

		// res is written by run on the worker thread and read by the handler only after the
		// message is queued, so the message queue orders the write before the read.
		Thread thread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					try {
						// Any failure leaves res empty, which the handler treats as having no
						// children.
						res = CustomHttpClient.executeHttpGet(url);
					} catch (Exception e) {
						res = "";
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				// what = 2 is the only code handleMessage reacts to.
				message.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("text", "done");
				message.setData(bundle);
				grpmessageHandler2.sendMessage(message);
			}

			// Built as a field initializer, so it is created while the Thread object is
			// constructed on the caller's thread. Callers are UI click paths, so it binds to the
			// main looper and handleMessage may touch views.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						// Dismissed first so every outcome below, whether empty, failed or filled,
						// removes the spinner.
						progressDialog.dismiss();

						List<ChildBean> beanslist = new ArrayList<ChildBean>();
						if (res == null || res.equals("")) {
							beanslist.clear();
						} else {
							try {
								// Brackets let a single-object reply parse as a one-element array,
								// for example {"Status":"True","Data":"[...]"} becomes [{...}];
								// the loop keeps the last element's Status and Data.
								res = ("[" + res + "]").trim();
								JSONArray jArray = new JSONArray(res);
								String status = "";
								String data = "";
								for (int i = 0; i < (jArray.length()); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									status = jObject.getString("Status").trim();
									data = jObject.getString("Data").trim();
								}

								// Only a Status of True, in any case, is used, and Data is itself
								// a JSON array string of children. Any parse error lands in the
								// catch and leaves the list empty.
								if (status.equalsIgnoreCase("True")) {
									beanslist.clear();
									jArray = new JSONArray(data);
									for (int i = 0; i < (jArray.length()); i++) {
										JSONObject jObject = jArray
												.getJSONObject(i);
										ChildBean cb = new ChildBean();
										cb.setUserId(jObject.getString("UserId").trim());
										cb.setUserName(jObject.getString("UserName").trim());
										cb.setFirstName(jObject.getString("FirstName").trim());
										cb.setLastName(jObject.getString("LastName").trim());
										cb.setMobileNo(jObject.getString("MobileNo").trim());

										// Balance is optional per child; when the key is missing
										// the row shows 0.
										try {
											cb.setBalance(jObject.getString("Balance").trim());
										} catch (Exception e) {
											cb.setBalance("0");
										}
										beanslist.add(cb);
									}
								} else {
									beanslist.clear();
								}
							} catch (Exception e) {
								beanslist.clear();
							}
						}
						if (beanslist.size() <= 0) {
							getInfoDialog("Child not available.");
						} else {
							final Dialog childDialog = new Dialog(
									DistributorScreenActivity.this);
							// Dims the activity behind the list dialog.
							childDialog.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							childDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							// The dialog's view is inflated here so the search box, button and
							// list can be looked up on it directly.
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view = inflater.inflate(
									R.layout.contactsearchh, null);
							childDialog.setContentView(view);
							childDialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							try {
								childDialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(Color.TRANSPARENT));
								childDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							} catch (Exception e) {
							}
							childDialog.show();

							TextView textTitle = (TextView) view
									.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) view
									.findViewById(R.id.EditText01);
							Button btnsearh = (Button) view
									.findViewById(R.id.rechbtnhghtariff);
							ListView ListView01 = (ListView) view
									.findViewById(R.id.ListView01);

							EditText01.setText("");
							// The title names the account whose children are listed, as mobile
							// number, a dash, then name.
							textTitle.setText(umobile + " - " + uname);

							// The same list is passed as both items and allitems, so the first
							// display and every filter reset show the full reply.
							final ChildAdapter adapterChild = new ChildAdapter(
									DistributorScreenActivity.this, beanslist,
									beanslist, childDialog, usertyp);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							// An empty search box sends -, which RecordFilter takes as the reset
							// marker, so typing a lone - also shows everything.
							btnsearh.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									String text = (EditText01.getText()
											.toString()).trim();
									if (text.length() <= 0) {
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(text);
									}
								}
							});
						}
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Same flow as doRequestChild, but the URL is built inside run from the chosen child's id and
	 * mobile number. The dialog title shows that child rather than the signed-in account.
	 */
	private void doRequestChildTree(final int usertyp, final String userid,
			final String umobile, final String uname)
			throws Exception {
		final Dialog progressDialog = new Dialog(this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater
				.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);

		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread thread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					try {
						// Each placeholder appears once in the template and none contains regex
						// metacharacters, so each replaceAll makes exactly one literal swap.
						String urlstr = "https://payportal.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
						urlstr = urlstr.replaceAll("<pin>",
								AppUtils.RECHARGE_REQUEST_PIN);
						urlstr = urlstr.replaceAll("<mob>",
								AppUtils.RECHARGE_REQUEST_MOBILENO);
						urlstr = urlstr.replaceAll("<uid>", userid);
						urlstr = urlstr.replaceAll("<umob>", umobile);
						res = CustomHttpClient.executeHttpGet(urlstr);
					} catch (Exception e) {
						res = "";
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("text", "done");
				message.setData(bundle);
				grpmessageHandler2.sendMessage(message);
			}

			// Same main-looper binding as in doRequestChild: ChildAdapter's row click, the only
			// caller, runs on the UI thread.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						progressDialog.dismiss();

						List<ChildBean> beanslist = new ArrayList<ChildBean>();
						if (res == null || res.equals("")) {
							beanslist.clear();
						} else {
							try {
								// Same reply handling as doRequestChild: the reply is wrapped into
								// an array, the last Status and Data are kept, and Data is parsed
								// as the children array.
								res = ("[" + res + "]").trim();
								JSONArray jArray = new JSONArray(res);
								String status = "";
								String data = "";
								for (int i = 0; i < (jArray.length()); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									status = jObject.getString("Status").trim();
									data = jObject.getString("Data").trim();
								}

								if (status.equalsIgnoreCase("True")) {
									beanslist.clear();
									jArray = new JSONArray(data);
									for (int i = 0; i < (jArray.length()); i++) {
										JSONObject jObject = jArray
												.getJSONObject(i);
										ChildBean cb = new ChildBean();
										cb.setUserId(jObject.getString("UserId").trim());
										cb.setUserName(jObject.getString("UserName").trim());
										cb.setFirstName(jObject.getString("FirstName").trim());
										cb.setLastName(jObject.getString("LastName").trim());
										cb.setMobileNo(jObject.getString("MobileNo").trim());

										try {
											cb.setBalance(jObject.getString("Balance").trim());
										} catch (Exception e) {
											cb.setBalance("0");
										}
										beanslist.add(cb);
									}
								} else {
									beanslist.clear();
								}
							} catch (Exception e) {
								beanslist.clear();
							}
						}
						if (beanslist.size() <= 0) {
							getInfoDialog("Child not available.");
						} else {
							final Dialog childDialog = new Dialog(
									DistributorScreenActivity.this);
							childDialog.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							childDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view = inflater.inflate(
									R.layout.contactsearchh, null);
							childDialog.setContentView(view);
							childDialog.getWindow().setLayout(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							try {
								childDialog.getWindow().setBackgroundDrawable(
										new ColorDrawable(Color.TRANSPARENT));
								childDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							} catch (Exception e) {
							}
							childDialog.show();

							TextView textTitle = (TextView) view
									.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) view
									.findViewById(R.id.EditText01);
							Button btnsearh = (Button) view
									.findViewById(R.id.rechbtnhghtariff);
							ListView ListView01 = (ListView) view
									.findViewById(R.id.ListView01);

							EditText01.setText("");
							textTitle.setText(umobile + " - " + uname);

							// usertyp here is the drilling adapter's already decremented level, so
							// each step down the tree lowers it by one.
							final ChildAdapter adapterChild = new ChildAdapter(
									DistributorScreenActivity.this, beanslist,
									beanslist, childDialog, usertyp);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();

							btnsearh.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									String text = (EditText01.getText()
											.toString()).trim();
									if (text.length() <= 0) {
										adapterChild.getFilter().filter("-");
									} else {
										adapterChild.getFilter().filter(text);
									}
								}
							});
						}
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Backs the downline list: items is what the list currently shows and allitems is the full
	 * reply that RecordFilter searches. childDialog is closed when a row drills down, and usertyp
	 * decides whether rows offer the drill button.
	 */
	public class ChildAdapter extends BaseAdapter {
		private Activity activity;
		private List<ChildBean> items;
		private List<ChildBean> allitems;
		private Dialog childDialog;
		private int usertyp;
		@SuppressWarnings("rawtypes")
		private Filter fRecords;

		public ChildAdapter(Activity activity, List<ChildBean> items,
				List<ChildBean> allitems, Dialog childDialog, int usertyp) {
			super();
			this.activity = activity;
			this.items = items;
			this.usertyp = usertyp;
			this.allitems = allitems;
			this.childDialog = childDialog;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public int getCount() {
			// Counts the filtered list, so after a search only the matches are shown.
			return this.items.size();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@SuppressWarnings("rawtypes")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Rows are reused; every view is rebound below, including both visibility states, so a
			// recycled row never keeps another child's text or buttons.
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.childtreelistrow, null);
			}

			TextView spinnerTarget1 = (TextView) convertView
					.findViewById(R.id.spinnerTarget1);
			Button btntransfer = (Button) convertView.findViewById(R.id.btntransfer);
			Button btnchild = (Button) convertView.findViewById(R.id.btnchild);

			final ChildBean usercc = items.get(position);
			String un = usercc.getUserName();
			String fn = usercc.getFirstName();
			String laln = usercc.getLastName();
			String mobile = usercc.getMobileNo();
			String balance = usercc.getBalance();
			// For a child with user name u1, first name A and last name B, the row reads u1 (A B),
			// then the mobile number and balance on their own lines.
			String usernm = un + " (" + fn + " " + laln + ")";
			spinnerTarget1.setText(usernm + "\n" + mobile + "\n" + balance);

			// Levels 1 and 0 have no deeper tier, so the drill button is hidden; the transfer
			// button is hidden at every level.
			if (usertyp <= 1) {
				btnchild.setVisibility(View.GONE);
				btntransfer.setVisibility(View.GONE);
			} else {
				btnchild.setVisibility(View.VISIBLE);
				btntransfer.setVisibility(View.GONE);
			}
			btnchild.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Lowers this adapter's own level field rather than a copy, then passes it on.
					// From a distributor list at 2, the next list gets 1 and hides its drill
					// buttons.
					usertyp = usertyp - 1;
					String usei = usercc.getMobileNo();
					String userid = usercc.getUserId();
					String uname = usercc.getUserName();

					// The current list is closed before the request so only the new level's dialog
					// stays open.
					childDialog.dismiss();
					try {
						doRequestChildTree(usertyp, userid, usei,
								uname);
					} catch (Exception e) {
					}
				}
			});
			return convertView;
		}

		public Filter getFilter() {
			// Created lazily and reused, so repeated searches share one filter instance.
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		@SuppressWarnings("unchecked")
		@SuppressLint("DefaultLocale")
		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				FilterResults returnFilterResult = new FilterResults();
				// null or the - marker restores the full list. Filter runs this method on a
				// background thread and hands its result to publishResults on the main thread.
				if (constraint == null || constraint.equals("-")) {
					returnFilterResult.values = allitems;
					returnFilterResult.count = allitems.size();
				} else {
					// Case-insensitive substring match on user name, first name, last name or
					// mobile number; a search for 98 keeps every child whose mobile contains 98.
					List<ChildBean> arraylist = new ArrayList<ChildBean>();
					for (ChildBean usercc : allitems) {
						String un = usercc.getUserName();
						String fn = usercc.getFirstName();
						String laln = usercc.getLastName();
						String mobile = usercc.getMobileNo();

						if (un.toUpperCase().contains(
								constraint.toString().toUpperCase())
								|| fn.toUpperCase().contains(
										constraint.toString().toUpperCase())
								|| laln.toUpperCase().contains(
										constraint.toString().toUpperCase())
								|| mobile.toUpperCase().contains(
										constraint.toString().toUpperCase())) {
							arraylist.add(usercc);
						}
					}
					returnFilterResult.values = arraylist;
					returnFilterResult.count = arraylist.size();
				}
				return returnFilterResult;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence contraint,
					FilterResults results) {
				// Both branches swap items for the filter's list and refresh, so a search with no
				// match shows an empty list instead of the previous rows.
				if (results.count == 0) {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				} else if (results.count > 0) {
					items = (List<ChildBean>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	private void updatenews() {
		// A marquee only scrolls while its TextView is selected. A repeat limit of -1 makes it
		// loop without end, and single line plus horizontal scrolling keep the text on one row.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		textnews.setText("");
		// The request is a text command, news followed by the PIN, URL-encoded so the space
		// becomes +; with PIN 1234 the message parameter is news+1234.
		String message = "news " + AppUtils.RECHARGE_REQUEST_PIN;
		String urlstr = "https://payportal.example/ReCharge/APIs.aspx?"
				+ "Mob=<mobile_number>&message=<message>&source=ANDROID";
		urlstr = urlstr.replaceAll("<message>",
				URLEncoder.encode(message));
		urlstr = urlstr.replaceAll("<mobile_number>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);

		DownloadNews dw = new DownloadNews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dw.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlstr);
		} else {
			dw.execute(urlstr);
		}
	}

	public class DownloadNews extends AsyncTask<String, Void, String> {
		/**
		 * Fetches each given URL in turn and returns the last reply, or an empty string if that
		 * fetch failed or returned null.
		 */
		protected String doInBackground(String... sUrl) {
			String response = "";
			for (String url : sUrl) {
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

		protected void onPostExecute(String result) {
			try {
				if (result == null || result.equals("")) {
					textnews.setText("");
				} else {
					// The trimmed reply is parsed as HTML and repeated three times with spacing
					// between copies so the marquee runs a longer loop. Empty or failing input
					// blanks the line.
					result = result.trim();
					textnews
							.setText(Html
									.fromHtml(result + "                           "
											+ result
											+ "                                  "
											+ result));
				}
			} catch (Exception e) {
				e.printStackTrace();
				textnews.setText("");
			}
		}
	}

	private void balanceMethod() {
		// Same placeholder filling as outstandingbalanceMethod; DownloadBal shows the result.
		String urlstr = "https://payportal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
		urlstr = urlstr.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		urlstr = urlstr.replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);

		DownloadBal dw = new DownloadBal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dw.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlstr);
		} else {
			dw.execute(urlstr);
		}
	}

	/**
	 * Fetching matches DownloadNews; onPostExecute writes the balance label only for a usable
	 * reply and otherwise keeps whatever it already showed.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... sUrl) {
			String response = "";
			for (String url : sUrl) {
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

		protected void onPostExecute(String result) {
			if (result == null) {
			} else {
				if (result.equals("")) {
				} else {
					String balance = "";
					// The outer reply is wrapped so it parses as an array, and the last element's
					// Status and Data win.
					result = ("[" + result + "]").trim();
					try {
						JSONArray jArray = new JSONArray(result);
						String status = "";
						String data = "";
						for (int i = 0; i < (jArray.length()); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							status = jObject.getString("Status").trim();
							data = jObject.getString("Data").trim();
						}

						if (status.equalsIgnoreCase("True")) {
							// Here Data holds a single object, unlike the child list reply, so it
							// is wrapped again. The last Balance in it is shown after the rupee
							// sign, so 1500.00 becomes ₹ 1500.00.
							data = ("[" + data + "]").trim();
							jArray = new JSONArray(data);

							for (int i = 0; i < (jArray.length()); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								balance = jObject.getString("Balance").trim();
							}
							balancetext.setText("₹ " + balance);
						} else {
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}


	/**
	 * Reads the latest published version from the public store page: the last div whose text
	 * contains Current Version, then its parent, then that parent's last span's own text. A 10
	 * second timeout applies. Any failure, including no matching element, yields an empty string.
	 */
	public class Downloaderapp extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String response = "";
			try {
				response = Jsoup
						.connect("http://play.google.com/store/apps/details?id=com.selvetia.mobonline&hl=en")
						.timeout(10000)
						.userAgent(
								"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com").get()
						.select("div:contains(Current Version)").last()
						.parent().select("span").last().ownText();
			} catch (Exception e) {
				e.printStackTrace();
				response = "";
			}
			System.out.println("response=" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String latestversion) {
			try {
				// Turns the check off before looking at the result, so it is not repeated on the
				// next launch even when the scrape came back empty.
				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(contt);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("yesno", "no");
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				if (latestversion == null || latestversion.equals("")) {
					// An empty result ends here with no prompt.
					return;
				} else {
					try {
						// Only version strings three to five characters long are compared, such as
						// 1.2 or 1.2.3; longer or shorter results are skipped without a prompt.
						if (latestversion.length() == 3
								|| latestversion.length() == 4
								|| latestversion.length() == 5) {
							try {
								// Reads versionName of the installed package to compare against
								// the scraped value.
								String curr_ver = contt.getPackageManager()
										.getPackageInfo(contt.getPackageName(), 0).versionName;
								
								System.out.println("app_ver=" + curr_ver
										+ "=gplay=" + latestversion);

								// Equal versions, ignoring case and surrounding spaces, need no
								// prompt; otherwise the prompt appears only when
								// AppUtils.compareVersions returns a negative value for installed
								// versus latest.
								if (curr_ver.trim().equalsIgnoreCase(
										latestversion.trim())) {
									// do nothing
								} else {
									if (AppUtils.compareVersions(curr_ver, latestversion) < 0) {
										String msgg = "We have noticed that you are using an older version ("
												+ curr_ver
												+ ") of PayPortal. So we reccommend you to upgrade to the latest version ("
												+ latestversion
												+ ") for new features & better experiance.";
										getInfoDialogapp(msgg);
									} else {
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same spinner and worker-thread pattern as doRequestChild, against the Balance endpoint. The
	 * reply's Message field is shown in an info dialog instead of updating the header.
	 */
	private void doRequest() throws Exception {
		final Dialog progressDialog = new Dialog(this,
				R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater
				.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);

		WindowManager.LayoutParams wmlp = progressDialog.getWindow()
				.getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);

		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread thread = new Thread() {
			String res = "";

			@Override
			public void run() {
				try {
					try {

						String urlstr = "https://payportal.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
						urlstr = urlstr.replaceAll("<pin>",
								AppUtils.RECHARGE_REQUEST_PIN);
						urlstr = urlstr.replaceAll("<mob>",
								AppUtils.RECHARGE_REQUEST_MOBILENO);
						try {
							// On failure res keeps its initial empty string, and the handler then
							// only dismisses the spinner.
							res = CustomHttpClient.executeHttpGet(urlstr);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = Message.obtain();
				message.what = 2;
				Bundle bundle = new Bundle();
				bundle.putString("text", "done");
				message.setData(bundle);
				grpmessageHandler2.sendMessage(message);
			}

			// Bound to the main looper for the same reason as in doRequestChild, since the grid
			// click that calls doRequest runs on the UI thread.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						progressDialog.dismiss();

						if (res == null) {
						} else {
							if (res.equals("")) {
							} else {
								// The reply is wrapped so it parses as an array and the last
								// element's Message is shown. A reply without Status or Message
								// returns silently once the spinner is gone.
								res = ("[" + res + "]").trim();
								try {
									JSONArray jArray = new JSONArray(res);
									String status = "";
									String message = "";
									for (int i = 0; i < (jArray.length()); i++) {
										JSONObject jObject = jArray
												.getJSONObject(i);
										status = jObject.getString("Status")
												.trim();
										message = jObject.getString("Message")
												.trim();
									}
									getInfoDialog(message);
									return;
								} catch (Exception e) {
									return;
								}
							}
						}
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Plain info dialog with the given text, where both buttons only dismiss it. It must run on
	 * the main thread, which holds for its callers, the main-looper handlers.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog = new Dialog(DistributorScreenActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		try {
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}

		TextView text = (TextView) dialog.findViewById(R.id.textViewtitle1);
		text.setText("Info");
		TextView texxt = (TextView) dialog.findViewById(R.id.textViewmsg1);
		texxt.setText(message);
		texxt.setMovementMethod(new ScrollingMovementMethod());

		Button btn = (Button) dialog.findViewById(R.id.BTN_OK1);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		Button btncanc = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		btncanc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and moves the whole task to the background, so back from the
		// dashboard leaves the app rather than revealing an earlier screen.
		finish();
		moveTaskToBack(true);
		overridePendingTransition(R.anim.backslide_in_left,
				R.anim.backslide_out_left);
	}

	/**
	 * Fetches like DownloadBal, then totals the Outstatding key across all entries of Data and
	 * shows the net with a Cr or Dr tag.
	 */
	public class DownloadOutBal extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... sUrl) {
			String response = "";
			for (String url : sUrl) {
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

		protected void onPostExecute(String result) {
			if (result == null) {
			} else {
				if (result.equals("")) {
				} else {
					result = ("[" + result + "]").trim();
					try {
						JSONArray jArray = new JSONArray(result);
						String status = "";
						String data = "";
						for (int i = 0; i < (jArray.length()); i++) {
							JSONObject jObject = jArray.getJSONObject(i);
							status = jObject.getString("Status").trim();
							data = jObject.getString("Data").trim();
						}
						// Data is a JSON array of entries here; a Status other than True hides the
						// label.
						if (status.equalsIgnoreCase("True")) {
							try {
								jArray = new JSONArray(data);
								double bl = 0;
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject jObject = jArray.getJSONObject(i);
									String outstatding = jObject.getString(
											"Outstatding").trim();
									// A value containing a minus has every - removed and is
									// subtracted, otherwise it is added. Entries 100 and -250.5
									// give 100 - 250.5 = -150.5, shown as ₹ -150.5 (Cr). A total
									// of zero or more is tagged Dr.
									if (outstatding.contains("-")) {
										outstatding = outstatding.replace("-", "").trim();
										double amount = Double.parseDouble(outstatding);
										System.out.println("bll==" + amount);
										bl = bl - amount;
									} else {
										double amount = Double.parseDouble(outstatding);
										System.out.println("bll==" + amount);
										bl = bl + amount;
									}
								}
								if (bl < 0) {
									outstandingtext.setText("₹ " + bl
											+ " (Cr)");
								} else {
									outstandingtext.setText("₹ " + bl
											+ " (Dr)");
								}
							} catch (Exception e) {
								// A bad number or missing key hides the label rather than showing
								// a partial total.
								try {
									outstandingtext.setVisibility(View.GONE);
								} catch (Exception e1) {
								}
							}
						} else {
							outstandingtext.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// An unparsable outer reply also hides the label; null or empty replies
						// earlier leave it as it was.
						try {
							outstandingtext.setVisibility(View.GONE);
						} catch (Exception e1) {
						}
					}
				}
			}
		}
	}
}
