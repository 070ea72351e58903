/*
 * Serves as the dashboard for a logged-in recharge account. It reads the stored mobile number,
 * PIN, user type and name from the default shared preferences and shows them. It then starts
 * background HTTP requests that fill the news ticker, the wallet balance and, for non-admin users
 * only, the outstanding amount. The grid menu and most text links finish this screen and open
 * another activity, while Balance Enquiry and the downline link stay here and show dialogs built
 * from server JSON. Each server reply is wrapped in brackets, parsed as a JSON array, and the last
 * Status and Data (or Message) values decide what is shown. onCreate must copy the credentials
 * into AppUtils before any request is built, and a version check that runs while a preference flag
 * is yes may offer an update dialog.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class DistributorScreenActivity extends Activity{
	/**
	 * Activity context kept for Downloaderapp.onPostExecute and getInfoDialogapp, which open
	 * preferences and build a dialog from it after the async version check returns.
	 */
	private Context contt;
	private TextView textnews;
	private Button btnbalrefresh;
	/**
	 * Header views: user type and name from preferences, wallet balance filled by DownloadBal and
	 * outstanding amount filled by DownloadOutBal.
	 */
	private TextView outstandingtext,usertypetext,usernametext,balancetext;
	private GridView gridView1;
	/**
	 * Grid icons, parallel to menuTitles: entry n of each array forms grid cell n, so both arrays
	 * must keep the same length (19 each) and the same order.
	 */
	private final int[] menuIcons = {
			R.drawable.paymenttransfer,
			R.drawable.paymentrevart,
			R.drawable.outstanding,
			R.drawable.spoffer, 
			R.drawable.moneytrfr, 
			R.drawable.crdlist, 
			R.drawable.dblist,
			R.drawable.ic_tv,
			R.drawable.complist, 
			R.drawable.reportdispute,
			R.drawable.balanceinquiry, 
			R.drawable.ic_add,
			R.drawable.changepin,
			R.drawable.ic_user_req,
			R.drawable.ic_payrequest,
			R.drawable.payreq,
			R.drawable.ic_profile,
			R.drawable.gpay,
			R.drawable.ic_notification
			};
	/**
	 * Grid labels; the item click handler dispatches on these exact strings (case-insensitive), so
	 * renaming a title also needs its matching branch changed or the cell stops doing anything.
	 */
	private final String[] menuTitles = {"Payment Transfer",
			"Payment Revert", 
			"Outstanding",
			"Special Offer",
			"Money Transfer", 
			"Credit List",
			"Debit List",
			"DTH Booking",
			"Complaint List", 
			"Complaint",
			"Balance Enquiry",
			"Create Downline",
			"Change PIN",
			"Payment Request",
			"MyPayment Req.List",
			"ChildPayment Req.List",
			"My Profile",
			"Add Balance",
			"Notification"
			};
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentdashboard);
		// Set before any async task starts, because their callbacks read contt.
		contt=this;
		gridView1=(GridView) findViewById(R.id.gridmenu);
		usertypetext=(TextView) findViewById(R.id.usertypetext);
		usernametext=(TextView) findViewById(R.id.usernametext);
		outstandingtext=(TextView) findViewById(R.id.outstandingtext);
		balancetext=(TextView) findViewById(R.id.balancetext);
		btnbalrefresh=(Button) findViewById(R.id.btnbalrefresh);
		textnews=(TextView) findViewById(R.id.textnews);
		TextView textdashboardreport=(TextView) findViewById(R.id.textdashboardreport);
		TextView textreportfre=(TextView) findViewById(R.id.textreportfree);
		TextView searchmobilefree=(TextView) findViewById(R.id.searchmobilefree);
		TextView paytransferfree=(TextView) findViewById(R.id.paytransferfree);
		TextView textdashboard=(TextView) findViewById(R.id.textdashboard);
		TextView textbalcode=(TextView) findViewById(R.id.textbalcode);
		TextView textaboutus=(TextView) findViewById(R.id.textaboutu);
		TextView textlogout=(TextView) findViewById(R.id.textlogout);
		// Each text link here, except the downline and logout ones, finishes this activity before
		// starting its target, so the dashboard is not left underneath the new screen.
		textdashboardreport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent activityChange3 = new Intent(DistributorScreenActivity.this,DashboardSummary.class);
				startActivity(activityChange3);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
		textreportfre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent activityChange3 = new Intent(DistributorScreenActivity.this,LastTransActivity.class);
				startActivity(activityChange3);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
		searchmobilefree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent activityChange3 = new Intent(DistributorScreenActivity.this,RechEnqActivity.class);
				startActivity(activityChange3);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
		// The downline link stays on this screen: DealerListMethod fetches the user's children and
		// opens a searchable dialog.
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
				Intent activityChange3 = new Intent(DistributorScreenActivity.this,ReportsActivity.class);
				startActivity(activityChange3);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
		textbalcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent activityChange3 = new Intent(DistributorScreenActivity.this,OffersActivity.class);
				startActivity(activityChange3);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
		textaboutus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent activityChange3 = new Intent(DistributorScreenActivity.this,AboutusActivity.class);
				startActivity(activityChange3);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
		// Logout only sets rememberme to false, using commit() so the write is finished before the
		// login screen is started.
		textlogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final SharedPreferences settings1 = PreferenceManager.getDefaultSharedPreferences(DistributorScreenActivity.this);
				SharedPreferences.Editor settings=settings1.edit();
				settings.putBoolean("rememberme",false);
				settings.commit();
				finish();
				Intent activityChange3 = new Intent(DistributorScreenActivity.this,LoginActivity.class);
				startActivity(activityChange3);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
		// The stored credentials are copied into AppUtils here, before updatenews, balanceMethod
		// and outstandingbalanceMethod run, because those methods build their URLs from the
		// AppUtils fields; absent preferences yield empty strings.
		SharedPreferences sharePref1=PreferenceManager.getDefaultSharedPreferences(DistributorScreenActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharePref1.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=sharePref1.getString("pin", "");
		final String utyp=sharePref1.getString("ut_type", "");
		final String unName=sharePref1.getString("un_name", "");
		// The adapter pairs menuTitles[i] with menuIcons[i] for each grid cell.
		MenuArrayAdapter adapter3=new MenuArrayAdapter(DistributorScreenActivity.this, menuTitles, menuIcons);
		gridView1.setAdapter(adapter3);
		adapter3.notifyDataSetChanged();
		// An absent preference shows as an empty label because the default is an empty string.
		usertypetext.setText(""+utyp);
		usernametext.setText(""+unName);
		updatenews();
		balanceMethod();
		// Admin accounts (matched case-insensitively) have no outstanding figure: the label is
		// hidden and its request is never sent.
		if(utyp.toLowerCase().equalsIgnoreCase("admin")){
			outstandingtext.setVisibility(View.GONE);
		}
		else{
			outstandingtext.setVisibility(View.VISIBLE);
			outstandingbalanceMethod();
		}
		// Refresh applies the same admin rule, then requests the balance again; earlier tasks are
		// not cancelled, so each label shows whichever reply arrives last.
		btnbalrefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!utyp.toLowerCase().equalsIgnoreCase("admin")){
					outstandingbalanceMethod();
				}
				balanceMethod();
			}
		});
		gridView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes menuTitles directly, relying on the adapter showing the titles
				// in array order.
				String item=menuTitles[position];
				if(item.equalsIgnoreCase("Payment Transfer")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,PaytransferActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Payment Revert")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,PayrevertActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Add Balance")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,BarcodeActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("ChildPayment Req.List")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,PaymentreqlistActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("MyPayment Req.List")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,PaymentreqlistmyActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Money Transfer")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,MoneyTransferActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Special Offer")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,BannerActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Outstanding")){
					// Outstanding opens a downline view for admins and the user's own outstanding
					// view for everyone else.
					if(utyp.toLowerCase().equalsIgnoreCase("admin")){
						finish();
						Intent activityChange3 = new Intent(DistributorScreenActivity.this,OutstandingDownlineActivity.class);
						startActivity(activityChange3);
						overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
					}
					else{
						finish();
						Intent activityChange3 = new Intent(DistributorScreenActivity.this,OutstandingActivity.class);
						startActivity(activityChange3);
						overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
					}
				}
				else if(item.equalsIgnoreCase("DTH Booking")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,DTHBookingActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Debit List")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,DebitTransActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Credit List")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,CreditTransActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Create Downline")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,CreateDownlineActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Change PIN")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,ChangepinActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Balance Enquiry")){
					// Balance Enquiry stays on this screen and doRequest shows the server's
					// message in a dialog; setup exceptions are swallowed so the tap just does
					// nothing.
					try {
						doRequest();
					} 
					catch (Exception e) {
					}
				}
				else if(item.equalsIgnoreCase("Complaint")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,ComplaintActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Complaint List")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,ComplainListFragment.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Payment Request")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,PayRequestActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("My Profile")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,MyProfile.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(item.equalsIgnoreCase("Notification")){
					finish();
					Intent activityChange3 = new Intent(DistributorScreenActivity.this,FCMmessageActivity.class);
					startActivity(activityChange3);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			} 
		});
		// yesno defaults to "yes", so the version check runs on the first launch; Downloaderapp
		// writes "no" after its attempt, so later dashboards skip the check while that value stays
		// stored.
		final SharedPreferences sharePref=PreferenceManager.getDefaultSharedPreferences(DistributorScreenActivity.this);
		final String yesno=sharePref.getString("yesno", "yes");
		final String subscribepref=sharePref.getString("subscribepref", "no");
		final String ut_type=sharePref.getString("ut_type", "");
		try{
			if(yesno.equalsIgnoreCase("yes")){
				Downloaderapp p1 = new Downloaderapp();
				// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
				// executor; the thread pool lets this check run alongside the news and balance
				// tasks instead of queueing behind them.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) p1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else p1.execute();	
			}
		}
		catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Update prompt shown by Downloaderapp: it uses the same customdialog layout as getInfoDialog
	 * but with a fixed title and button labels, and it cannot be cancelled, so the user must pick
	 * UPDATE or NOT NOW.
	 */
	private void getInfoDialogapp(String msg) {
		try{
			final Dialog dialog = new Dialog(contt);
			dialog.getWindow();
			// requestWindowFeature has to run before setContentView, otherwise the framework
			// throws.
			dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			try{    
				// The transparent background lets the layout's own shape show; failures here only
				// affect styling, so they are ignored.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;	
			}catch(Exception e){}
			TextView txt3=(TextView) dialog.findViewById(R.id.textViewtitle1); 	
			txt3.setText("Update New Version");
			TextView txt1=(TextView) dialog.findViewById(R.id.textViewmsg1);
			txt1.setText(msg);
			// ScrollingMovementMethod lets a long message scroll inside the text view.
			txt1.setMovementMethod(new ScrollingMovementMethod());
			dialog.setCancelable(false);
			Button dialogButtn=(Button) dialog.findViewById(R.id.BTN_OK1);
			dialogButtn.setText("UPDATE");
			dialogButtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// The market: scheme opens the store app; if no activity can handle it,
						// startActivity throws ActivityNotFoundException and the catch opens the
						// same listing in a browser instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garledex.mars.recharge")));
					}
					catch(Exception e){
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.garledex.mars.recharge")));
					}
					dialog.dismiss();
				}
			}); 
			Button dialogButtncancel=(Button) dialog.findViewById(R.id.BTN_CANCEL1);
			dialogButtncancel.setText("NOT NOW");
			dialogButtncancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			}); 
			dialog.show();
		}
		catch(Exception e){e.printStackTrace();}
	}
	/**
	 * Fills the OutstadingBalance URL template with the PIN and mobile number held in AppUtils and
	 * runs DownloadOutBal on the thread pool; the result only ever updates outstandingtext.
	 */
	private void outstandingbalanceMethod() {
		String Reqmsg="https://recharge-api.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>";
		Reqmsg = Reqmsg.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		Reqmsg = Reqmsg.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadOutBal p1 = new DownloadOutBal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) p1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,Reqmsg);
		else p1.execute(Reqmsg);
	}
	/**
	 * Fetches the outstanding amount off the UI thread and shows a signed total. An empty reply, a
	 * non-True status or a parse error leaves the label as it was.
	 */
	public class DownloadOutBal extends AsyncTask<String, Void, String> {
		String response="";
		@Override
		protected String doInBackground(String... url) {        	
			// Only one URL is ever passed; if there were more, response would hold the reply to
			// the last one.
			for (String urlStr : url) {
				try {
					response=CustomHttpClient.executeHttpGet(urlStr).toString();
					System.out.println("out bal="+response);
				}catch (Exception e) {
					e.printStackTrace();
					// A network failure becomes an empty string, which onPostExecute treats as
					// nothing to show.
					response="";
				}
			}
			return response;
		}
		@Override
		protected void onPostExecute(String response) {
			if(response!=null){
				if(response.equals("")){
				}
				else{
					// The reply is a single JSON object, and wrapping it in brackets lets it parse
					// as a one-element array. Status and Data are taken from the last element.
					response="["+response+"]";
					try{
						JSONArray mainarry=new JSONArray(response);
						String PRCODE="";
						String Data="";
						for(int i=0;i<mainarry.length();i++){
							JSONObject obj11=mainarry.getJSONObject(i);
							PRCODE=obj11.getString("Status").trim();
							Data=obj11.getString("Data").trim();
						}
						if(PRCODE.equalsIgnoreCase("True")){
							// Data is itself a JSON array held as text, one object per entry, each
							// with an Outstatding string.
							JSONArray array=new JSONArray(Data);
							double blnc=0.0;
							for(int i=0;i<array.length();i++){
								JSONObject obj1=array.getJSONObject(i);
								String Balance=obj1.getString("Outstatding").trim();
								// A negative value is parsed as its magnitude and subtracted,
								// anything else is added. For example, entries "-150.5" and "200"
								// give 0 - 150.5 + 200 = 49.5. A non-numeric entry throws and
								// aborts the whole update.
								if(Balance.contains("-")){
									double bll=Double.parseDouble(Balance.replace("-", "").trim());
									System.out.println("bll=="+bll);
									blnc=blnc-bll;
								}
								else{
									double bll=Double.parseDouble(Balance);
									System.out.println("bll=="+bll);
									blnc=blnc+bll;
								}
							}
							// A negative total is labelled (Cr), while a zero or positive total is
							// labelled (Dr). So 49.5 shows as the rupee sign, 49.5 and (Dr), and a
							// zero total shows as 0.0 (Dr), because Java prints a double with at
							// least one decimal.
							if(blnc<0){
								outstandingtext.setText("\u20B9 "+blnc+" (Cr)");
							}
							else{
								outstandingtext.setText("\u20B9 "+blnc+" (Dr)");	
							}
						}
						else{
						}
					}
					catch(Exception e){
					}
				}
			}
		}
	}
	/**
	 * Starts the downline browser at the logged-in user, leaving UserId and UserMobileNo blank in
	 * the URL. The user type picks the starting depth passed to doRequestChild: admin 4,
	 * masterdistributor 3, distributor 2, dealer 1 and anything else 0. ChildAdapter offers a
	 * drill-down button only while that depth is above 1.
	 */
	protected void DealerListMethod() {
		String Reqmsg="https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=";
		Reqmsg = Reqmsg.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		Reqmsg = Reqmsg.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		SharedPreferences sharePref=PreferenceManager.getDefaultSharedPreferences(DistributorScreenActivity.this);
		String ut_type=sharePref.getString("ut_type", "");
		String un_name=sharePref.getString("un_name", "");
		if(ut_type.toLowerCase().equalsIgnoreCase("admin")){
			try {
				doRequestChild(Reqmsg,4,AppUtils.RECHARGE_REQUEST_MOBILENO,un_name);
			}
			catch (Exception a) {
			}
		}
		else if(ut_type.toLowerCase().equalsIgnoreCase("masterdistributor")){
			try {
				doRequestChild(Reqmsg,3,AppUtils.RECHARGE_REQUEST_MOBILENO,un_name);
			}
			catch (Exception a) {
			}
		}
		else if(ut_type.toLowerCase().equalsIgnoreCase("distributor")){
			try {
				doRequestChild(Reqmsg,2,AppUtils.RECHARGE_REQUEST_MOBILENO,un_name);
			}
			catch (Exception a) {
			}
		}
		else if(ut_type.toLowerCase().equalsIgnoreCase("dealer")){
			try {
				doRequestChild(Reqmsg,1,AppUtils.RECHARGE_REQUEST_MOBILENO,un_name);
			}
			catch (Exception a) {
			}
		}
		else{
			try {
				doRequestChild(Reqmsg,0,AppUtils.RECHARGE_REQUEST_MOBILENO,un_name);
			}
			catch (Exception a) {
			}
		}
	}
	/**
	 * Shows a non-cancelable progress dialog and fetches Reqmsg on a plain thread. Back on the UI
	 * thread it parses the children and shows either "Child not available." or a full-screen
	 * searchable list titled "mob - un_name". i is the depth handed to ChildAdapter.
	 */
	private void doRequestChild(String Reqmsg,int i,String mob,String un_name) throws Exception {
		final Dialog progressDialog=new Dialog(DistributorScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DistributorScreenActivity.this);
		final View mainView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mainView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		// Offsets the progress dialog by a quarter of the screen height; on a display 1920 pixels
		// tall, y becomes 480.
		int h=(getResources().getDisplayMetrics().heightPixels)/4;
		wmlp.y = h;
		progressDialog.getWindow().setAttributes(wmlp);
		// The dialog is not cancelable, so only the handler below can dismiss it; for that reason
		// run() always posts a message, even after a failed request.
		progressDialog.setCancelable(false);
		progressDialog.show();
		final Thread thread = new Thread(){
			String response="";
			final Dialog progressDialog1=progressDialog;
			// This Handler is created in a field initializer, which runs while the Thread object
			// is constructed on the UI thread. It therefore binds to the main looper, so
			// handleMessage can touch views and dialogs.
			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					// 2 is the only what code that run() sends; the bundle's text is never read.
					if(msg.what == 2) {
						progressDialog1.dismiss();
						List<ChildBean> list1=new ArrayList<ChildBean>();	
						// A null or empty reply, a non-True status and any JSON error all end with
						// an empty list and the same "Child not available." dialog.
						if((response!=null)&&(!response.equals(""))){
							try{
								response="["+response+"]";
								JSONArray mainarry=new JSONArray(response);
								String PRCODE="";
								String Data="";
								for(int i=0;i<mainarry.length();i++){
									JSONObject obj11=mainarry.getJSONObject(i);
									PRCODE=obj11.getString("Status").trim();
									Data=obj11.getString("Data").trim();
								}
								if(PRCODE.equalsIgnoreCase("True")){
									list1.clear();
									JSONArray array=new JSONArray(Data);
									for(int i=0;i<array.length();i++){
										JSONObject obj1=array.getJSONObject(i);
										ChildBean cB=new ChildBean();
										cB.setUserId(obj1.getString("UserId").trim());
										cB.setUserName(obj1.getString("UserName").trim());
										cB.setFirstName(obj1.getString("FirstName").trim());
										cB.setLastName(obj1.getString("LastName").trim());
										cB.setMobileNo(obj1.getString("MobileNo").trim());
										// Balance is optional for each child: a missing key falls
										// back to "0" instead of dropping the row. A missing id,
										// name or mobile key aborts the whole parse.
										try{
											cB.setBalance(obj1.getString("Balance").trim());
										}
										catch(Exception e){cB.setBalance("0");}
										list1.add(cB);
									}
								}
								else{
									list1.clear();
								}
							}
							catch(Exception e){
								list1.clear();
							}
						}
						else{
							list1.clear();
						}
						if(list1.size()<=0){
							getInfoDialog("Child not available.");
						}
						else{
							final Dialog dialog1=new Dialog(DistributorScreenActivity.this);
							dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							dialog1.requestWindowFeature(dialog1.getWindow().FEATURE_NO_TITLE);
							LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view1 = li.inflate(R.layout.contactsearchh, null);
							dialog1.setContentView(view1);
							dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							try{
								dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							}
							catch(Exception e){}
							dialog1.show();
							final TextView texttitle=(TextView) view1.findViewById(R.id.texttitle110);
							final EditText EditText01=(EditText) view1.findViewById(R.id.EditText01);
							final Button rechbtnhghtariff=(Button) view1.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01=(ListView) view1.findViewById(R.id.ListView01);
							EditText01.setText("");
							texttitle.setText(mob+" - "+un_name);
							// The same list is passed as both items and allItems. Filtering
							// replaces items with a new list but always searches allItems, so the
							// full set is kept.
							final ChildAdapter adapterChild=new ChildAdapter(DistributorScreenActivity.this,list1,list1,dialog1,i);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();
							rechbtnhghtariff.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String Filtertext=EditText01.getText().toString().trim();
									// An empty search box sends the "-" sentinel, which
									// RecordFilter maps to the full list; typing just "-" has the
									// same effect.
									if(Filtertext.length()<=0){
										adapterChild.getFilter().filter("-");	
									}
									else{
										adapterChild.getFilter().filter(Filtertext);	
									}
								}
							});
						}
					}
				}
			};
			// Runs off the UI thread. response is written here and read in handleMessage after
			// sendMessage; a failure stores an empty string.
			public void run() {
				try {
					response=CustomHttpClient.executeHttpGet(Reqmsg);
				}
				catch(Exception e) {
					response="";
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	/**
	 * List adapter for one level of downline children shown in a search dialog. It holds the
	 * unfiltered list, the visible list, the dialog to close on drill-down, and the depth that
	 * decides whether rows offer a drill-down button.
	 */
	public class ChildAdapter extends BaseAdapter {
		private Activity activity;
		private List<ChildBean> items;
		private Dialog viewDialog;
		private int usertyp;
		private LayoutInflater inflater;
		private List<ChildBean> allItems;
		private Filter fRecords;
		public ChildAdapter(Activity activity, List<ChildBean> items,List<ChildBean> allItems,Dialog viewDialog,int usertyp) {
			this.activity = activity;
			this.items = items;
			this.usertyp=usertyp;
			this.allItems = allItems;
			this.viewDialog=viewDialog;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int location) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		/**
		 * Created lazily and then reused, so repeated searches share one filter.
		 */
		public Filter getFilter() {
			if(fRecords==null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			// Rows are recycled, so the text, button visibility and click listener are set again
			// on every bind; a reused row never keeps another child's data.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.childtreelistrow, null);
			final TextView spinnerTarget1 = (TextView)convertView.findViewById(R.id.spinnerTarget1);
			final Button btntransfer=(Button) convertView.findViewById(R.id.btntransfer);
			final Button btnchild=(Button) convertView.findViewById(R.id.btnchild);
			final ChildBean child = items.get(pos);
			String name = child.getUserName()+" ("+child.getFirstName()+" "+child.getLastName()+")";
			// The row text has three lines: the username with first and last name, the mobile
			// number, and the balance.
			spinnerTarget1.setText(name + "\n" +child.getMobileNo() + "\n" + child.getBalance());
			// A depth above 1 shows the child button, so lists at depths 4, 3 and 2 offer it and a
			// depth-1 list does not. The transfer button stays hidden in both cases.
			if(usertyp>1){
				btnchild.setVisibility(View.VISIBLE);
				btntransfer.setVisibility(View.GONE);
			}
			else{
				btnchild.setVisibility(View.GONE);
				btntransfer.setVisibility(View.GONE);
			}
			btnchild.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Decrements this adapter's depth before opening the next level, so a depth-4
					// list opens its child's list at depth 3. The current dialog is dismissed
					// first, leaving only the progress dialog on screen.
					usertyp=usertyp-1;
					String mob=child.getMobileNo();
					String uid=child.getUserId();
					String un_name=child.getUserName();
					viewDialog.dismiss();
					try {
						doRequestChildTree(usertyp,uid,mob,un_name);
					} 
					catch(Exception e){}
				}
			});
			return convertView;
		}
		/**
		 * Case-insensitive substring search over username, first name, last name and mobile
		 * number; a null or "-" constraint returns allItems unchanged.
		 */
		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint == null || constraint.equals("-")) {
					results.values = allItems;
					results.count = allItems.size();
				}
				else {
					List<ChildBean> filteredItems = new ArrayList<ChildBean>();
					for (ChildBean cc : allItems) {
						// For example, the constraint "ra" matches a child whose first name is
						// "Ravi", because both sides are upper-cased before contains is called.
						if (cc.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())||cc.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())||cc.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())||cc.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
							filteredItems.add(cc);
						}
					}
					results.values = filteredItems;
					results.count = filteredItems.size();
				}
				return results;
			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// In either branch, items becomes the result list and the view redraws, so a
				// search with no matches shows an empty list.
				if (results.count == 0) {
					items = (List) results.values;
					notifyDataSetChanged();
				}
				else {
					items = (List) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Handles the second and deeper levels of the downline browser. It follows the same progress,
	 * parse and dialog flow as doRequestChild, but the URL carries the chosen child's user id and
	 * mobile number, the title names that child, and usertyp is the already reduced depth.
	 */
	private void doRequestChildTree(int usertyp,String uid,String mob,String un_name) throws Exception {
		final Dialog progressDialog=new Dialog(DistributorScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DistributorScreenActivity.this);
		final View mainView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mainView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		int h=(getResources().getDisplayMetrics().heightPixels)/4;
		wmlp.y = h;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		final Thread thread = new Thread(){
			String response="";
			final Dialog progressDialog1=progressDialog;
			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == 2) {
						progressDialog1.dismiss();
						List<ChildBean> list1=new ArrayList<ChildBean>();	
						if((response!=null)&&(!response.equals(""))){
							try{
								response="["+response+"]";
								JSONArray mainarry=new JSONArray(response);
								String PRCODE="";
								String Data="";
								for(int i=0;i<mainarry.length();i++){
									JSONObject obj11=mainarry.getJSONObject(i);
									PRCODE=obj11.getString("Status").trim();
									Data=obj11.getString("Data").trim();
								}
								if(PRCODE.equalsIgnoreCase("True")){
									list1.clear();
									JSONArray array=new JSONArray(Data);
									for(int i=0;i<array.length();i++){
										JSONObject obj1=array.getJSONObject(i);
										ChildBean cB=new ChildBean();
										cB.setUserId(obj1.getString("UserId").trim());
										cB.setUserName(obj1.getString("UserName").trim());
										cB.setFirstName(obj1.getString("FirstName").trim());
										cB.setLastName(obj1.getString("LastName").trim());
										cB.setMobileNo(obj1.getString("MobileNo").trim());
										try{
											cB.setBalance(obj1.getString("Balance").trim());
										}
										catch(Exception e){cB.setBalance("0");}
										list1.add(cB);
									}
								}
								else{
									list1.clear();
								}
							}
							catch(Exception e){
								list1.clear();
							}
						}
						else{
							list1.clear();
						}
						if(list1.size()<=0){
							getInfoDialog("Child not available.");
						}
						else{
							final Dialog dialog1=new Dialog(DistributorScreenActivity.this);
							dialog1.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							dialog1.requestWindowFeature(dialog1.getWindow().FEATURE_NO_TITLE);
							LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View view1 = li.inflate(R.layout.contactsearchh, null);
							dialog1.setContentView(view1);
							dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							try{
								dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							}
							catch(Exception e){}
							dialog1.show();
							final TextView texttitle=(TextView) view1.findViewById(R.id.texttitle110);
							final EditText EditText01=(EditText) view1.findViewById(R.id.EditText01);
							final Button rechbtnhghtariff=(Button) view1.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01=(ListView) view1.findViewById(R.id.ListView01);
							EditText01.setText("");
							texttitle.setText(mob+" - "+un_name);
							final ChildAdapter adapterChild=new ChildAdapter(DistributorScreenActivity.this,list1,list1,dialog1,usertyp);
							ListView01.setAdapter(adapterChild);
							adapterChild.notifyDataSetChanged();
							rechbtnhghtariff.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									String Filtertext=EditText01.getText().toString().trim();
									if(Filtertext.length()<=0){
										adapterChild.getFilter().filter("-");	
									}
									else{
										adapterChild.getFilter().filter(Filtertext);	
									}
								}
							});
						}
					}
				}
			};
			public void run() {
				try {
					// The URL is built on the worker thread from the logged-in credentials plus
					// the child's uid and mob captured from the parameters.
					String Reqmsg="https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>";
					Reqmsg = Reqmsg.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
					Reqmsg = Reqmsg.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					Reqmsg = Reqmsg.replaceAll("<uid>", uid);
					Reqmsg = Reqmsg.replaceAll("<umob>", mob);
					try{
						response=CustomHttpClient.executeHttpGet(Reqmsg);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}catch(Exception e) {
					response="";
					e.printStackTrace();
				}
				// Posted whether or not the request succeeded, so the progress dialog is always
				// dismissed.
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	/**
	 * Sets up textnews as an endlessly repeating marquee and requests the news text. The request
	 * is the message "news" followed by the PIN, URL-encoded and sent with the mobile number and
	 * the source ANDROID.
	 */
	private void updatenews() {
		// A marquee scrolls only while its view is selected, which is why setSelected(true) goes
		// with the single-line and MARQUEE settings.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 means the marquee repeats forever.
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		textnews.setText("");
		String Reqmsg = "news "+AppUtils.RECHARGE_REQUEST_PIN;
		String URL = "https://recharge-api.example/ReCharge/APIs.aspx?";
		String newsurl = ("Mob=<mobile_number>&message=<message>&source=ANDROID");
		// URLEncoder turns the space into "+" and escapes any reserved characters, so the message
		// stays one query value.
		newsurl = newsurl.replaceAll("<message>", URLEncoder.encode(Reqmsg));
		newsurl = newsurl.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		newsurl=URL+newsurl;
		DownloadNews MyTask = new DownloadNews();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) MyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,newsurl);
		else MyTask.execute(newsurl);
	}
	/**
	 * Loads the news text off the UI thread; onPostExecute clears the ticker on an empty, null or
	 * failing reply.
	 */
	public class DownloadNews extends AsyncTask<String, Void, String> {
		String response="";
		@Override
		protected String doInBackground(String... url) {        	
			for (String urlStr : url) {
				try {
					response=CustomHttpClient.executeHttpGet(urlStr).toString();
					System.out.println("news="+response);
				}catch (Exception e) {
					e.printStackTrace();
					response="";
				}
			}
			return response;
		}
		@Override
		protected void onPostExecute(String response) {            
			try{
				if(response!=null){
					if(response.equals("")){
						textnews.setText("");
					}
					else{
						String res=response.trim();
						// The trimmed text is repeated three times with wide space gaps so the
						// marquee has a long line to scroll; Html.fromHtml renders any HTML tags
						// in the reply.
						String finalres=res+"                           "+res+"                                  "+res;
						textnews.setText(Html.fromHtml(finalres));
					}
				}
				else{
					textnews.setText("");
				}
			}
			catch(Exception e){
				e.printStackTrace();
				textnews.setText("");
			}
		}
	}
	/**
	 * Fills the Balance URL template and runs DownloadBal on the thread pool; it is called at
	 * start and on each refresh tap.
	 */
	private void balanceMethod() {
		String Reqmsg="https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
		Reqmsg = Reqmsg.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		Reqmsg = Reqmsg.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal p1 = new DownloadBal();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) p1.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,Reqmsg);
		else p1.execute(Reqmsg);
	}
	/**
	 * Fetches the wallet balance. Only a True status with a parsable Data value updates
	 * balancetext; anything else leaves the label unchanged.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		String response="";
		@Override
		protected String doInBackground(String... url) {        	
			for (String urlStr : url) {
				try {
					response=CustomHttpClient.executeHttpGet(urlStr).toString();
					System.out.println("bal="+response);
				}catch (Exception e) {
					e.printStackTrace();
					response="";
				}
			}
			return response;
		}
		@Override
		protected void onPostExecute(String response) {
			if(response!=null){
				if(response.equals("")){
				}
				else{
					response="["+response+"]";
					try{
						JSONArray mainarry=new JSONArray(response);
						String PRCODE="";
						String Data="";
						for(int i=0;i<mainarry.length();i++){
							JSONObject obj11=mainarry.getJSONObject(i);
							PRCODE=obj11.getString("Status").trim();
							Data=obj11.getString("Data").trim();
						}
						if(PRCODE.equalsIgnoreCase("True")){
							// Here Data is treated as a single object, so it is wrapped in
							// brackets too. For example, Data {"Balance":"1250.00"} becomes a
							// one-element array, and the label reads the rupee sign followed by
							// 1250.00.
							Data="["+Data+"]";
							JSONArray array=new JSONArray(Data);
							String Balance="";
							for(int i=0;i<array.length();i++){
								JSONObject obj1=array.getJSONObject(i);
								// If the array held several objects, the last Balance would win;
								// the value is shown as text with no numeric parsing.
								Balance=obj1.getString("Balance").trim();
							}
							balancetext.setText("\u20B9 "+Balance);
						}
						else{
						}
					}
					catch(Exception e){
					}
				}
			}
		}
	}
	/**
	 * Balance Enquiry from the grid. It sends the same Balance request as balanceMethod, but on a
	 * plain thread behind a progress dialog, and shows the reply's Message field in an info
	 * dialog.
	 */
	private void doRequest() throws Exception {
		final Dialog progressDialog=new Dialog(DistributorScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(DistributorScreenActivity.this);
		final View mainView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(mainView);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		int h=(getResources().getDisplayMetrics().heightPixels)/4;
		wmlp.y = h;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		final Thread thread = new Thread(){
			String response="";
			final Dialog progressDialog1=progressDialog;
			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if(msg.what == 2) {
						progressDialog1.dismiss();
						// An empty or failed reply only closes the progress dialog, with no
						// message; a JSON error is also silent.
						if((response!=null)&&(!response.equals(""))){
							response="["+response+"]";
							try{
								JSONArray mainarry=new JSONArray(response);
								String PRCODE="";
								String message="";
								for(int i=0;i<mainarry.length();i++){
									JSONObject obj11=mainarry.getJSONObject(i);
									PRCODE=obj11.getString("Status").trim();
									message=obj11.getString("Message").trim();
								}
								// True and non-True statuses show the same dialog, so the message
								// text alone tells the user the outcome.
								if(PRCODE.equalsIgnoreCase("True")){
									getInfoDialog(message);
								}
								else{
									getInfoDialog(message);
								}
							}
							catch(Exception e){}
						}
					}
				}
			};
			public void run() {
				try {
					String Reqmsg="https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
					Reqmsg = Reqmsg.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
					Reqmsg = Reqmsg.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					try{
						response=CustomHttpClient.executeHttpGet(Reqmsg);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain();
				msg.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}
		};
		thread.start();
	}
	/**
	 * Reads the published version from the store listing page with Jsoup. After recording that the
	 * check ran, it compares that version with the installed versionName.
	 */
	public class Downloaderapp extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			String responseapp="";
			try {
				// Takes the last div whose text contains "Current Version", moves to its parent
				// and returns the own text of the last span beneath it. If the page layout
				// differs, a null along this chain throws and the catch returns an empty string;
				// the timeout is 10 seconds.
				responseapp= Jsoup.connect("http://play.google.com/store/apps/details?id=com.garledex.mars.recharge&hl=en")
						.timeout(10000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get()
						.select("div:contains(Current Version)")
						.last()
						.parent()
						.select("span")
						.last()
						.ownText();
			} 
			catch (Exception e) {
				e.printStackTrace();
				responseapp="";
			}
			System.out.println("response="+responseapp);
			return responseapp;
		}
		@Override
		protected void onPostExecute(String responseapp) {
			try{
				SharedPreferences sharePref=PreferenceManager.getDefaultSharedPreferences(contt);
				SharedPreferences.Editor settings=sharePref.edit();
				// "no" is stored before the result is examined, so an empty or failed scrape also
				// stops onCreate from starting the check again.
				settings.putString("yesno", "no");
				settings.commit();
			}
			catch(Exception e){
				e.printStackTrace();
			}
			try{
				if(responseapp==null||responseapp.equals("")){
				}
				else{
					// Only a string of 3 to 5 characters is taken as a version name, for example
					// "2.1" or "2.1.3"; longer scraped text, such as a sentence, is ignored.
					if(responseapp.length()==3||responseapp.length()==4||responseapp.length()==5){
						String app_ver =contt.getPackageManager().getPackageInfo(contt. getPackageName(), 0).versionName;
						System.out.println("app_ver="+app_ver+"=gplay="+responseapp);
						// An equal string (ignoring case and surrounding spaces) never prompts;
						// otherwise the dialog appears only when AppUtils.olderVersion(app_ver,
						// responseapp) returns true.
						boolean verfbool=app_ver.trim().equalsIgnoreCase(responseapp.trim());
						try{
							if((verfbool==false)&&AppUtils.olderVersion(app_ver, responseapp)){
								String msgg="We have noticed that you are using an older version ("+app_ver+") of QuickPay. So we reccommend you to upgrade to the latest version ("+responseapp+") for new features & better experiance.";
								getInfoDialogapp(msgg);
							}
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * General info dialog for server messages and "Child not available."; both buttons only
	 * dismiss it, and it cannot be cancelled with back or an outside touch.
	 */
	private void getInfoDialog(String msg) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		try{    
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;	
		}catch(Exception e){}
		TextView txt3=(TextView) dialog.findViewById(R.id.textViewtitle1); 	
		txt3.setText("Info");
		TextView txt1=(TextView) dialog.findViewById(R.id.textViewmsg1);
		txt1.setText(msg);
		txt1.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button dialogButtn=(Button) dialog.findViewById(R.id.BTN_OK1);
		dialogButtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}); 
		Button dialogButtncancel=(Button) dialog.findViewById(R.id.BTN_CANCEL1);
		dialogButtncancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}); 
		dialog.show();
	}
	/**
	 * Back finishes this activity and moves the whole task to the background instead of returning
	 * to an earlier screen, in line with the links that finish the dashboard before navigating.
	 */
	@Override
	public void onBackPressed() {
		finish();
		moveTaskToBack(true);
		overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
	}
}
