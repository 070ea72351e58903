/*
 * Runs the home dashboard of a recharge app. On create it copies the stored mobile number and PIN
 * from default shared preferences into the AppUtils statics, then builds a grid menu whose entries
 * depend on whether the stored user type is dealer. Taps on the grid and side labels finish this
 * screen before starting the chosen one. Background AsyncTasks and threads fetch the news ticker,
 * the balance, the dealer outstanding total, a rights flag that is saved back to preferences, and
 * a one-time store version check. Each builds its URL from the stored credentials and wraps the
 * JSON reply in brackets to parse it as an array. A downline browser loads child accounts into a
 * searchable dialog list, and its rows can open the next level down.
 */
package com.garledex.mars.recharge;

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
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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

public class HomeScreenActivity extends Activity {

	/**
	 * Menu grid. Its adapter is fed the parallel title and icon arrays chosen in onCreate.
	 */
	private GridView gridView1;
	private TextView usertypetext,usernametext,balancetext,textnews,outstandingtext;
	/**
	 * Holds the activity itself, so the version-check task and the update dialog can reach
	 * preferences, package info and a dialog context after onCreate returns.
	 */
	private Context contt; 
	private Button btnbalrefresh;
	/**
	 * Menu labels. The grid tap handler reads title[position] and dispatches on its text, so each
	 * index must line up with the same index in icon.
	 */
	String[] title ;
	/**
	 * Drawable ids shown beside each label, index for index with title. Both arrays are rebuilt in
	 * onCreate for the current user type.
	 */
	int[] icon;
	
	/**
	 * Builds the dashboard and wires its views, then starts every background fetch. The
	 * credentials are read first because every URL built later reads them from AppUtils.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentdashboarduser);

		contt = this;

		gridView1 = (GridView) findViewById(R.id.gridmenu);
		usertypetext = (TextView) findViewById(R.id.usertypetext);
		usernametext = (TextView) findViewById(R.id.usernametext);
		balancetext = (TextView) findViewById(R.id.balancetext);
		outstandingtext = (TextView) findViewById(R.id.outstandingtext);
		btnbalrefresh = (Button) findViewById(R.id.btnbalrefresh);
		textnews = (TextView) findViewById(R.id.textnews);
		TextView textrep = (TextView) findViewById(R.id.textdashboardreport);
		TextView textreportfree = (TextView) findViewById(R.id.textreportfree);
		TextView searchmobilefree = (TextView) findViewById(R.id.searchmobilefree);
		TextView paytransferfree = (TextView) findViewById(R.id.paytransferfree);
		TextView textdash = (TextView) findViewById(R.id.textdashboard);
		TextView textbalcode = (TextView) findViewById(R.id.textbalcode);
		TextView textaboutu = (TextView) findViewById(R.id.textaboutu);
		TextView textlogout = (TextView) findViewById(R.id.textlogout);
		
		// Later fetches build their URLs from these statics, so they must be set before
		// updatenews, balanceMethod and the other calls below. A key that was never stored yields
		// an empty string.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		
		
		// User type decides the menu variant, the visibility of the outstanding label, and whether
		// the refresh button also reloads the outstanding total. The comparison ignores case, so
		// "Dealer" and "DEALER" both count as dealer.
		final String utyp = prefs.getString("ut_type", "");
		final String uname = prefs.getString("un_name", "");
		
		usertypetext.setText(utyp+"");
		usernametext.setText(uname+"");
		
		// Each side label finishes this activity before starting its target, so this screen is not
		// left in the back stack. The slide animation is applied after startActivity.
		textrep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent Home = new Intent(HomeScreenActivity.this,DashboardSummary.class);
				startActivity(Home);  
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);								
			}
		});
		
		textreportfree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(HomeScreenActivity.this,LastTransActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});
		
		searchmobilefree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(HomeScreenActivity.this,RechEnqActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});
		
		// Unlike the other labels, payment transfer does not leave this screen. It opens the
		// downline browser dialog over it.
		paytransferfree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DealerListMethod();
			}
		});
		
		textdash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(HomeScreenActivity.this,ReportsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});
		
		textbalcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(HomeScreenActivity.this,OffersActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});
		
		textaboutu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(HomeScreenActivity.this,AboutusActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});
		
		// Logout clears only the "rememberme" flag. The username, PIN and user type keys stay in
		// preferences. commit() writes synchronously, so the flag is stored before the login
		// screen starts.
		textlogout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
				editor.putBoolean("rememberme", false);
				editor.commit();
				
				finish();
				Intent Home = new Intent(HomeScreenActivity.this,LoginActivity.class);
				startActivity(Home);  
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);								
			}
		});
		
		
		// Dealers get 29 entries, with an extra "Outstanding" at index 8 between Insurance and
		// Special Offer. The other branch has 28. Every later entry therefore sits one position
		// further along for dealers.
		if(utyp.toLowerCase().equalsIgnoreCase("dealer")){
			outstandingtext.setVisibility(View.VISIBLE);
			icon=new int[]{ R.drawable.ic_prepaid, R.drawable.ic_dth,
					R.drawable.ic_postpaid,R.drawable.finnace, 
				R.drawable.ic_elect,R.drawable.ic_gas,R.drawable.fastag,R.drawable.insuranceicon,R.drawable.outstanding,R.drawable.spoffer,
				R.drawable.paymenttransfer,R.drawable.paymentrevart,R.drawable.ic_tv,R.drawable.moneytrfr,R.drawable.crdlist,
				R.drawable.dblist,R.drawable.complist,R.drawable.reportdispute, R.drawable.balanceinquiry,
				R.drawable.ic_add, R.drawable.changepin,R.drawable.ic_profile,R.drawable.ic_user_req,R.drawable.ic_payrequest,
				R.drawable.payreq,R.drawable.rechargeinquiry,R.drawable.gpay,R.drawable.trafficrajkot,R.drawable.ic_notification };			
		title = new String[] { "Prepaid", "DTH","Postpaid","Finance","Electricity","GAS","Fastag","Insurance","Outstanding","Special Offer", 
				"Payment Transfer", "Payment Revert","DTH Booking","Money Transfer","Credit List","Debit List","Complaint List","Complaint",
				"Balance Enquiry","Create Downline","Change PIN","My Profile","Payment Request","MyPayment Req.List","ChildPayment Req.List","General Info","GooglePlay Voucher","Rajkot TrafficMemo","Notification"};
		
			
			// The outstanding total is fetched only for dealers. It runs alongside the balance
			// fetch started below, and each updates its own label.
			outstandingbalanceMethod();
			
		}else{
			// For non-dealers the outstanding label is hidden and takes no layout space, and no
			// outstanding fetch is started.
			outstandingtext.setVisibility(View.GONE);
			icon=new int[]{ R.drawable.ic_prepaid, R.drawable.ic_dth,
					R.drawable.ic_postpaid,R.drawable.finnace, 
				R.drawable.ic_elect,R.drawable.ic_gas,R.drawable.fastag,R.drawable.insuranceicon,R.drawable.spoffer,
				R.drawable.paymenttransfer,R.drawable.paymentrevart,R.drawable.ic_tv,R.drawable.moneytrfr,R.drawable.crdlist,
				R.drawable.dblist,R.drawable.complist,R.drawable.reportdispute, R.drawable.balanceinquiry,
				R.drawable.ic_add,R.drawable.changepin,R.drawable.ic_profile,R.drawable.ic_user_req,R.drawable.ic_payrequest,
				R.drawable.payreq,R.drawable.rechargeinquiry,R.drawable.gpay,R.drawable.trafficrajkot,R.drawable.ic_notification };
		title = new String[] { "Prepaid", "DTH","Postpaid","Finance","Electricity","GAS","Fastag","Insurance","Special Offer",
				"Payment Transfer", "Payment Revert","DTH Booking","Money Transfer","Credit List","Debit List","Complaint List","Complaint",
				"Balance Enquiry","Create Downline","Change PIN","My Profile","Payment Request","MyPayment Req.List","ChildPayment Req.List","General Info","GooglePlay Voucher","Rajkot TrafficMemo","Notification"};
		}
		
		// The adapter gets the arrays for the current user type. Because title and icon are
		// fields, the tap handler below reads the same title array the grid displays.
		MenuArrayAdapter adapter = new MenuArrayAdapter(HomeScreenActivity.this,title,icon);
	    gridView1.setAdapter(adapter);
	    adapter.notifyDataSetChanged();
		
		// The news, balance and rights fetches start here on the thread pool, so they can finish
		// in any order. Each one touches only its own view or preference key.
		updatenews();
		
		

		balanceMethod();

		// The rights URL comes from AppUtils.userUrl. Its reply sets the "mplanpref" preference
		// read elsewhere in the app.
		new DownloadMplan().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppUtils.userUrl(AppUtils.MPLANRIGHTS_URL));
		
		// Each tap starts fresh tasks without cancelling earlier ones. For a dealer it reloads the
		// outstanding total before the balance.
		btnbalrefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(utyp.toLowerCase().equalsIgnoreCase("dealer")){
					outstandingbalanceMethod();
				}
				balanceMethod();
			}
		});
		
		
		// Dispatch is by label text, not position, so one handler serves both menu variants. For
		// example, position 9 is "Special Offer" for a dealer and "Payment Transfer" for other
		// users, and each lands on its own screen. A label that matches no branch does nothing.
		gridView1.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	String ftitle = title[position];
            	
            	// Every comparison ignores case. The menu labels must keep the exact spelling
            	// checked here, or their taps fall through with no effect.
            	if (ftitle.equalsIgnoreCase("Prepaid")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,RechargeActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("Finance")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,RechargeExpressActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("Rajkot TrafficMemo")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,TrafficmemoActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("Fastag")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,FastagActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("Insurance")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,UtilityActivityInsurance.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("GooglePlay Voucher")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,BarcodeActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("DTH")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,DTHActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("Special Offer")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,BannerActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("Postpaid")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,PostpaidActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if (ftitle.equalsIgnoreCase("Electricity")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,UtilityActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if (ftitle.equalsIgnoreCase("GAS")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,UtilityGASActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if (ftitle.equalsIgnoreCase("Add Balance")) {
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,BarcodeActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("Money Transfer")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,MoneyTransferActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("ChildPayment Req.List")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,PaymentreqlistActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("MyPayment Req.List")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,PaymentreqlistmyActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("Payment Transfer")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,PaytransferActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if( ftitle.equalsIgnoreCase("Payment Revert")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,PayrevertActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("Outstanding")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,OutstandingActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("DTH Booking")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,DTHBookingActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("Debit List")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,DebitTransActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("Credit List")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,CreditTransActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if( ftitle.equalsIgnoreCase("Create Downline")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,CreateDownlineActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if(ftitle.equalsIgnoreCase("Change PIN")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,ChangepinActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if(ftitle.equalsIgnoreCase("Balance Enquiry")){
    				try {
						doRequest();
					} catch (Exception e) {
					}
    				
    			}else if(ftitle.equalsIgnoreCase("Complaint")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,ComplaintActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if(ftitle.equalsIgnoreCase("Complaint List")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,ComplainListFragment.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if(ftitle.equalsIgnoreCase("Payment Request")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,PayRequestActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}else if(ftitle.equalsIgnoreCase("My Profile")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,MyProfile.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			} else if(ftitle.equalsIgnoreCase("General Info")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,GeninfoActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}
    			else if(ftitle.equalsIgnoreCase("Notification")){
    				finish();
    				Intent intent = new Intent(HomeScreenActivity.this,FCMmessageActivity.class);
    				startActivity(intent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    				
    			}

            }
         });
		
		SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(this);
        // "yesno" defaults to "yes", so the version check runs on a fresh install. Downloaderapp's
        // onPostExecute stores "no" after any result, including a failed scrape.
        String yesno = prefs2.getString("yesno", "yes");
        prefs2.getString("subscribepref", "no");
        prefs2.getString("ut_type", "");

        try {
                if (yesno.equalsIgnoreCase("yes")) {
                	Downloaderapp versionCheck = new Downloaderapp();
                    // executeOnExecutor exists only from API 11. Older devices fall back to
                    // execute(), which runs tasks one after another.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//if running on honeycomb or newer
                    	versionCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                    	versionCheck.execute();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		
	}
	
	/**
	 * Reads the app's public store listing with Jsoup and returns the version text found there, or
	 * an empty string on any failure. onPostExecute then decides whether to offer the update
	 * dialog.
	 */
	public class Downloaderapp extends AsyncTask<String, Void, String> {

	        @Override
	        protected String doInBackground(String... urls) {

	            String response = "";
	            try {
	                // The request uses a ten-second timeout, a desktop browser user agent and a
	                // referrer header. A timeout or HTTP error throws and is caught below.
	                org.jsoup.nodes.Document newDocument = Jsoup.connect("http://play.google.com/store/apps/details?id=com.garledex.mars.recharge&hl=en")
	                .timeout(10000)
	                .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
	                .referrer("http://www.google.com")
	                .get();
	                // Finds the last div containing "Current Version", steps to its parent, and
	                // takes the own text of that parent's last span. If any selection is empty,
	                // last() returns null and the resulting exception yields "".
	                response = newDocument.select("div:contains(Current Version)").last().parent().select("span").last().ownText();
	            } catch (Exception e) {
	                e.printStackTrace();
	                response="";
	            }
	            System.out.println("response="+response);
	            return response;
	        }

	        /**
	         * Marks the check done before looking at the result, so a failed or empty scrape is
	         * not retried on later launches. Only a non-empty result of 3 to 5 characters is
	         * compared with the installed versionName.
	         */
	        @Override
	        protected void onPostExecute(String result){
	        	try {

	      			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contt).edit();
	      			editor.putString("yesno", "no");
	  				editor.commit();

	      		} catch (Exception e) {
	      			e.printStackTrace();
	      		}
	        	
	        	try{
	        		
	        	 if(result!=null){

	                     if(!result.equals("")){
	                         
	                    	 // Only short version strings are accepted. For example, "2.1" (3
	                    	 // chars) and "2.10" (4) pass, while "2.10.3" (6) or page text that
	                    	 // was scraped by mistake is ignored.
	                    	 if(result.length()==3 || result.length()==4 || result.length()==5){
	                         String pversion = contt.getPackageManager()
	                                 .getPackageInfo(contt.getPackageName(), 0).versionName;
	                         System.out.println("app_ver="+pversion+"=gplay="+result);

	                         // Strings that match after trimming show nothing. Differing ones go
	                         // to AppUtils.olderVersion, and the dialog appears only when that
	                         // reports the installed version as older.
	                         if(!pversion.trim().equalsIgnoreCase(result.trim())){
		        		        	try{
		        		        	if(AppUtils.olderVersion(pversion, result))
		        		        	getInfoDialogapp("We have noticed that you are using an older version ("+pversion+") of pejo. So we reccommend you to upgrade the latest version ("+result+") for new features & better experiance.");
		        		        	}catch(Exception e){e.printStackTrace();}
	                         }
	                     }
	                     }
	                 }
	        	 
	        	}catch(Exception e){ 
	        		try{
	        		e.printStackTrace();
	        		}catch(Exception e1){}
	        	}
	        }
	    }
	
	/**
	 * Shows a non-cancelable update prompt with UPDATE and NOT NOW buttons. Any failure while
	 * building it is printed, and no dialog is shown.
	 */
	private void getInfoDialogapp(String msg){
  		try{
  			final Dialog dialog2 = new Dialog(contt);
  			dialog2.getWindow();
  			// requestWindowFeature must run before setContentView, or Android throws because
  			// content was already added.
  			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
  			dialog2.setContentView(R.layout.customdialog);
  			// setLayout runs after setContentView so the dialog spans the full width and wraps its
  			// content in height.
  			dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
  					LayoutParams.WRAP_CONTENT);
  			try {
  				dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  				dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
  			} catch (Exception e) {
  			}

  			TextView mtitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
  			mtitle.setText("Update New Version");
  			final TextView mmessage = (TextView) dialog2
  					.findViewById(R.id.textViewmsg1);
  			mmessage.setText(msg);
  			// The scrolling movement method lets a long message scroll inside the fixed message
  			// view.
  			mmessage.setMovementMethod(new ScrollingMovementMethod());

  			// Back presses and outside taps do not close the dialog. Only the two buttons dismiss
  			// it.
  			dialog2.setCancelable(false);

  			Button okbtn = (Button) dialog2.findViewById(R.id.BTN_OK1);
  			Button cancelbtn = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);

  			okbtn.setText("UPDATE");
  			// Tries the market: scheme first. If no app handles it and startActivity throws, the
  			// web listing opens in a browser instead. The dialog is dismissed in either case.
  			okbtn.setOnClickListener(new View.OnClickListener() {
  				public void onClick(View v) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "market://details?id=com.garledex.mars.recharge")));
                    }catch(Exception e1){
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/details?id=com.garledex.mars.recharge")));
                    }
  					dialog2.dismiss();
  				}

  			});

  			cancelbtn.setText("NOT NOW");

  			cancelbtn.setOnClickListener(new View.OnClickListener() {
  				public void onClick(View v) {
  					dialog2.dismiss();
  				}
  			});
  			dialog2.show();

  		}catch(Exception e){
  			e.printStackTrace();
  		}

  	}
	
	
	
	/**
	 * Turns the news label into an endless marquee, then starts an async fetch of the news text,
	 * which DownloadNews places into it.
	 */
	private void updatenews(){
		// The marquee scrolls only while the view is selected or focused. Selecting it here starts
		// scrolling without needing focus.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of -1 makes the marquee loop forever.
		textnews.setMarqueeRepeatLimit(-1);
		
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		// The label is cleared first, so stale text is not shown while the fetch runs.
		textnews.setText("");
		
		// The message is "news" plus the PIN. URL encoding turns the space into '+', so a PIN of
		// 1234 is sent as "news+1234".
		String message = "news "+AppUtils.RECHARGE_REQUEST_PIN;
		// Placeholders are filled with replaceAll, so the mobile number is inserted as it is,
		// without URL encoding.
		String urlnews = new String("https://api.example/ReCharge/APIs.aspx?")+
				new String("Mob=<mobile_number>&message=<message>&source=ANDROID")
				.replaceAll("<message>", URLEncoder.encode(message))
				.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO) ;
		DownloadNews newsdownload = new DownloadNews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//if running on honeycomb or newer
            newsdownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlnews);
        } else {
        	newsdownload.execute(urlnews);
        }
		
	}
	
	/**
	 * Fetches the news text in the background and shows it in the marquee label.
	 */
	public class DownloadNews extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
		  
		   String response = "";       
		   for (String url : urls) {
		       try {
		    	   response = CustomHttpClient.executeHttpGet(url).toString();
		    	   System.out.println("news="+response);
		    	
		       } catch (Exception e) {
		           e.printStackTrace();
		           response="";
		       }	
		   }
		   return response;
		}
		
		/**
		 * A non-empty reply is parsed as HTML and repeated three times with wide space gaps, so
		 * the marquee always has text in view. An empty reply or a parse error blanks the label.
		 */
		@Override
		protected void onPostExecute(String result){
			try{
				if(result!=null && !result.equals("")){
					textnews.setText(Html.fromHtml(result.trim()+"                           "+
							result.trim()+
							"                                  "+result.trim()));
				}else{
					textnews.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				textnews.setText("");
   	        }
		}
	}




	// BALANCE METHOD
	private void balanceMethod() {

		// Fills the PIN and then the mobile number into the balance URL. The reply is parsed by
		// DownloadBal.
		String urlbal = new String(
				"https://api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>")
				.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll(
						"<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

		// Uses the thread pool where it exists, so this fetch does not wait behind the other tasks
		// started in onCreate.
		DownloadBal bml = new DownloadBal();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//if running on honeycomb or newer
            bml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlbal);
        } else {
        	bml.execute(urlbal);
        }

	}

	// Downloads the balance
	public class DownloadBal extends AsyncTask<String, Void, String> {

		/**
		 * Fetches each URL and keeps the last reply as a string. Any failure yields "", which
		 * onPostExecute ignores.
		 */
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

		/**
		 * Wraps the reply object in brackets so it parses as a one-element array, and keeps the
		 * last Status and Data. When Status is "True" in any case, Data is wrapped and parsed
		 * again for Balance. For example, Data holding {"Balance":"150.00"} shows "₹ 150.00". Any
		 * other status, an empty reply or a parse error leaves the label as it was.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {

				if (result != null) {

					if (!result.equals("")) {
						// The bracket wrap lets one JSONArray path handle a single object. For
						// example, {...} becomes [{...}] with length 1.
						String jstr = "[" + result + "]";
						JSONArray jArray = new JSONArray(jstr);

						String balstatus = "";
						String baldata = "";
						String balance = "";
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = jArray.getJSONObject(i);

							balstatus = json_data.getString("Status").trim();
							baldata = json_data.getString("Data").trim();

						}
						if (balstatus.equalsIgnoreCase("True")) {

							String jstr1 = "[" + baldata + "]";
							JSONArray jArray1 = new JSONArray(jstr1);

							for (int i = 0; i < jArray1.length(); i++) {
								JSONObject json_data1 = jArray1
										.getJSONObject(i);

								balance = json_data1.getString("Balance")
										.trim();

							}
							
							balancetext.setText("\u20B9 " + balance);

						}

					}
				}

			} catch (Exception e) {
			}
		}
	}

	// Downloads the outstanding balance
	public class DownloadOutBal extends AsyncTask<String, Void, String> {

		/**
		 * Fetches each URL and returns the last reply. A failure yields "" and leaves the
		 * outstanding label unchanged.
		 */
		@Override
		protected String doInBackground(String... urls) {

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

		/**
		 * Unlike the balance reply, Data here is parsed directly as a JSON array of entries. The
		 * signed "Outstatding" values are summed into bll, and the label shows the total tagged Cr
		 * when it is below zero and Dr otherwise. One unparseable entry throws, and the label then
		 * keeps its old text.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {

				if (result != null) {

					if (!result.equals("")) {
						String jstr = "[" + result + "]";
						JSONArray jArray = new JSONArray(jstr);

						String balstatus = "";
						String baldata = "";
						double balance = 0;
								
						double bll = 0;
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = jArray.getJSONObject(i);

							balstatus = json_data.getString("Status").trim();
							baldata = json_data.getString("Data").trim();

						}
						if (balstatus.equalsIgnoreCase("True")) {

							JSONArray jArray1 = new JSONArray(baldata);

							for (int i = 0; i < jArray1.length(); i++) {
								JSONObject json_data1 = jArray1
										.getJSONObject(i);

								String outstanding = json_data1.getString("Outstatding").trim();
								
								// A value containing a minus sign is subtracted after every '-' is
								// removed. Other values are added. For example, entries "120.5"
								// and "-20" give 120.5 - 20 = 100.5, shown as "₹ 100.5 (Dr)".
								if(outstanding.contains("-")){
									balance = Double.parseDouble(outstanding.replace("-", "").trim());
									System.out.println("bll=="+balance);
									bll=bll-balance;
								}else{
									balance = Double.parseDouble(outstanding);
									System.out.println("bll=="+balance);
									bll=bll+balance;
								}
								
							}
							
							// Only a negative total is labelled Cr. Zero and positive totals show
							// Dr, so an empty Data array displays "₹ 0.0 (Dr)".
							if(bll<0){
								outstandingtext.setText("\u20B9 " + bll+" (Cr)");
							}else{
								outstandingtext.setText("\u20B9 " + bll+" (Dr)");
							}
						}

					}
				}

			} catch (Exception e) {
			}
		}
	}
	
	
	private void outstandingbalanceMethod() {

		// Builds the outstanding-balance URL from the stored PIN and mobile number. DownloadOutBal
		// parses the reply.
		String urlbal = new String(
				"https://api.example/Recharge/AndroidApi.asmx/OutstadingBalance?MobileNo=<mob>&PinNo=<pin>")
				.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll(
						"<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

		DownloadOutBal bml = new DownloadOutBal();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//if running on honeycomb or newer
            bml.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, urlbal);
        } else {
        	bml.execute(urlbal);
        }

	}
	/**
	 * Fetches the user's rights and saves the "ROffer" flag into the "mplanpref" preference. It
	 * changes no views.
	 */
	public class DownloadMplan extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
		  
		   String response = "";       
		   for (String url : urls) {
		       try {
		    	  response = CustomHttpClient.executeHttpGet(url).toString();
		    	  System.out.println("bal=" + response);
		    	
		       } catch (Exception e) {
		           e.printStackTrace();
		           response="";
		       }	
		   }
		   return response;
		}
		
		/**
		 * The reply and its Data are each wrapped and parsed as in DownloadBal. The stored value
		 * changes only when ROffer is "true" or "false", ignoring case. Any other value, a
		 * non-True status or a parse error leaves the previous preference in place. With several
		 * entries, the last one wins.
		 */
		@Override
		protected void onPostExecute(String result){
			try{
	        	
	  			 if(result!=null){

	  			      if(!result.equals("")){
	  			          String jstr = "["+result+"]";
	  			           JSONArray jArray  = new JSONArray(jstr);

	  			           String balstatus = "";
	  			           String baldata = "";
	  			          for(int i=0;i<jArray.length();i++){
	  			               JSONObject json_data = jArray.getJSONObject(i);

	  			               balstatus = json_data.getString("Status").trim();
	  			               baldata = json_data.getString("Data").trim();
	  			               
	  			            }
	  			          if(balstatus.equalsIgnoreCase("True")){

	  			              String jstr1 = "["+baldata+"]";
	  			              JSONArray jArray1  = new JSONArray(jstr1);

	  			              for(int i=0;i<jArray1.length();i++){
	  			               JSONObject json_data1 = jArray1.getJSONObject(i);

	  			              
	  			       	       String roffer = json_data1.getString("ROffer").trim();
	  			       	       if(roffer.equalsIgnoreCase("true")){
	  			       	    	   SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
	          						editor.putString("mplanpref", "true");
	          						editor.commit();
	  			       	       }else if(roffer.equalsIgnoreCase("false")){
	  			       	    	   SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this).edit();
	          						editor.putString("mplanpref", "false");
	          						editor.commit();
	  			       	       }
	  			              }  
	  			          }  
	  			      }
	  			 }
	  			
	        }catch(Exception e){
	        }
		}
	}
	
	// Balance enquiry: shows the server message in a dialog
	private void doRequest() throws Exception{
		// Shows a borderless, non-cancelable progress dialog while the balance request runs. It is
		// dismissed only by the handler once the worker thread reports back.
		final Dialog progressDialog1 = new Dialog(HomeScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(HomeScreenActivity.this);
		View mainView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog1.setContentView(mainView);
		LayoutParams params = progressDialog1.getWindow().getAttributes(); 
		// The y offset moves the centred dialog down by a quarter of the screen height. For
		// example, a 1920-pixel-tall display gives 480 px.
		params.y = getResources().getDisplayMetrics().heightPixels/4;  
		progressDialog1.getWindow().setAttributes(params);
		progressDialog1.setCancelable(false);
		progressDialog1.show();

			// The network call runs on this thread. Its reply is stored in the res field, which
			// the handler reads after the message arrives.
			Thread thread1 = new Thread() {
				String res = "";

				@Override
				public void run() {
					try {
						String url = new String("https://api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>")
								.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
								.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
						try {
							res = CustomHttpClient.executeHttpGet(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The message only signals completion. The handler checks what == 2 and never
					// reads the "text" bundle entry.
					Message msg = Message.obtain();
					msg.what = 2;
					Bundle b = new Bundle();
					b.putString("text", "done");
					msg.setData(b);
					messageHandler.sendMessage(msg);
				}
				// The handler is built while the Thread object is created on the main thread, so
				// it binds to the main looper, and handleMessage can safely dismiss dialogs and
				// show new ones.
				private Handler messageHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						// The progress dialog is always dismissed first. A null or empty reply, or
						// a parse failure, then shows nothing further.
						if (msg.what == 2) {
							progressDialog1.dismiss();
							if (res != null) {
								String bstatus = "";
								if (!res.equals("")) {
									String jstr = "[" + res + "]";
									res = jstr;
									try {
										JSONArray jArray = new JSONArray(res);
										String bmessage = "";
										for (int i = 0; i < jArray.length(); i++) {
											JSONObject jsonObject = jArray.getJSONObject(i);
											bstatus = jsonObject.getString("Status").trim();
											bmessage = jsonObject.getString("Message").trim();
										}
										// The server's Message field is shown in the info dialog
										// for both status values.
										if (bstatus.equalsIgnoreCase("True")) {
											getInfoDialog(bmessage);
										} else {
											getInfoDialog(bmessage);
										}
									} catch (Exception e) {
									}
								}
							}
						}
					}
				};
			};
			thread1.start();
	}

	/**
	 * Finishing and moving the task to the back sends the user out of the app instead of to an
	 * earlier screen.
	 */
	@Override
	public void onBackPressed() {
		finish();
		moveTaskToBack(true); 
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
	
		/**
		 * Opens the downline browser for the logged-in user. UserId and UserMobileNo are left
		 * blank in the URL, so the request names no particular child. The user type is mapped to a
		 * level passed on to ChildAdapter: admin 4, masterdistributor 3, distributor 2, dealer 1,
		 * anything else 0.
		 */
		protected void DealerListMethod() {
		
		String urldlist = new String(
				"https://api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=").replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
				.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final String utyp = prefs.getString("ut_type", "");
		final String uname = prefs.getString("un_name", "");
			final String mob = AppUtils.RECHARGE_REQUEST_MOBILENO;

			// The level limits how deep the user can drill. Starting from admin at 4, rows show a
			// drill-down button at levels 4, 3 and 2, allowing three steps. A distributor at 2
			// gets one step, and a dealer or unknown type gets none.
			if(utyp.toLowerCase().equalsIgnoreCase("admin")){
				try{
				doRequestChild(urldlist,4,mob,uname);
				}catch(Exception e){}
				
			}else if(utyp.toLowerCase().equalsIgnoreCase("masterdistributor")){
				try{
				doRequestChild(urldlist,3,mob,uname);
				}catch(Exception e){}
				
			}else if(utyp.toLowerCase().equalsIgnoreCase("distributor")){
				try{
				doRequestChild(urldlist,2,mob,uname);
				}catch(Exception e){}
				
			}else if(utyp.toLowerCase().equalsIgnoreCase("dealer")){
				try{
				doRequestChild(urldlist,1,mob,uname);
				}catch(Exception e){}
				
			}else{
				try{
				doRequestChild(urldlist,0,mob,uname);
				}catch(Exception e){}
			}
			
	}
	
	
	
	/**
	 * Fetches the children at the given URL on a worker thread behind a progress dialog. It then
	 * shows either "Child not available." or a full-screen searchable list. usertyp is handed to
	 * the adapter to decide drill-down buttons. mob and uname only form the dialog's header.
	 */
	private void doRequestChild(final String url, final int usertyp, final String mob, final String uname) throws Exception{
		final Dialog progressDialog1 = new Dialog(HomeScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(HomeScreenActivity.this);
		View mainView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog1.setContentView(mainView);
		LayoutParams params = progressDialog1.getWindow().getAttributes(); 
		params.y = getResources().getDisplayMetrics().heightPixels/4;  
		progressDialog1.getWindow().setAttributes(params);
		progressDialog1.setCancelable(false);
		progressDialog1.show();

			Thread thread1 = new Thread() {
				String res = "";

				@Override
				public void run() {
					try {
						try {
							// A failed request leaves res empty, which the handler treats as no
							// children.
							res = CustomHttpClient.executeHttpGet(url);
						} catch (Exception e) {
							res = "";
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = Message.obtain();
					msg.what = 2;
					Bundle b = new Bundle();
					b.putString("text", "done");
					msg.setData(b);
					messageHandler.sendMessage(msg);
				}
				// Like the handler in doRequest, this one is created on the main thread, so the
				// list dialog below is built on the UI thread.
				private Handler messageHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 2) {
							progressDialog1.dismiss();
							
							// A new list is built for each reply. It is final so the adapter and
							// the filter button closure share it.
							final List<ChildBean> listchild = new ArrayList<ChildBean>();

							if (res != null) {
								if (!res.equals("")) {

									try {
										String jstr = "[" + res + "]";
										res = jstr;
										try {
											JSONArray jArray = new JSONArray(
													jstr);

											String bstatus = "";
											String childdata = "";

											for (int i = 0; i < jArray
													.length(); i++) {
												JSONObject jsonObject = jArray
														.getJSONObject(i);

												bstatus = jsonObject
														.getString("Status")
														.trim();
												childdata = jsonObject
														.getString("Data")
														.trim();
											}
											// Only a "True" status fills the list. Data must be a
											// JSON array. Each entry needs UserId, UserName,
											// FirstName, LastName and MobileNo, or the whole parse
											// fails and the list is emptied.
											if (bstatus
													.equalsIgnoreCase("True")) {
												
												listchild.clear();

												JSONArray jArray1 = new JSONArray(
														childdata);

												for (int i = 0; i < jArray1
														.length(); i++) {
													JSONObject jsonObject1 = jArray1
															.getJSONObject(i);

													ChildBean cd = new ChildBean();

													cd.setUserId(jsonObject1
															.getString("UserId")
															.trim());
													cd.setUserName(jsonObject1
															.getString(
																	"UserName")
															.trim());
													cd.setFirstName(jsonObject1
															.getString(
																	"FirstName")
															.trim());
													cd.setLastName(jsonObject1
															.getString(
																	"LastName")
															.trim());
													cd.setMobileNo(jsonObject1
															.getString(
																	"MobileNo")
															.trim());
													// Balance is optional per entry. If it is missing,
													// "0" is shown for that row instead of discarding
													// the list.
													try{
													cd.setBalance(jsonObject1
															.getString(
																	"Balance")
															.trim());
													}catch(Exception e){
														cd.setBalance("0");
													}
													
													listchild.add(cd);
												}

											}else{
												listchild.clear();
											}
										} catch (Exception e) {
											listchild.clear();
										}
									} catch (Exception e) {
										listchild.clear();
									}
								} else {
									listchild.clear();
								}
							} else {
								listchild.clear();
							}
							// An empty list from any cause, whether a failed request, a non-True
							// status, no entries or bad JSON, ends in the same info message.
							if (listchild.size() <= 0) {
								getInfoDialog("Child not available.");
							}else{
								final EditText EditText01;
								final Button rechbtnhghtariff;
								final ListView ListView01;
								final TextView texttitle110;
								final ChildAdapter adapter;

								final Dialog viewDialog = new Dialog(HomeScreenActivity.this);
								// The dim-behind flag darkens the screen under the full-screen
								// transparent dialog.
								viewDialog.getWindow().setFlags(
										WindowManager.LayoutParams.FLAG_DIM_BEHIND,
										WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inflater = (LayoutInflater) HomeScreenActivity.this
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View view = inflater.inflate(
										R.layout.contactsearchh, null);
								viewDialog.setContentView(view);
								viewDialog.getWindow().setLayout(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								try {
									viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
									// Setting windowAnimations on the attributes after
									// setContentView gives the dialog its enter and exit
									// animation. A failure here is ignored, and the dialog still
									// opens.
									viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
								} catch (Exception e) {
								}
								viewDialog.show();
								EditText01 = (EditText) view
										.findViewById(R.id.EditText01);
								rechbtnhghtariff = (Button) view
										.findViewById(R.id.rechbtnhghtariff);
								ListView01 = (ListView) view
										.findViewById(R.id.ListView01);
								texttitle110 = (TextView) view
										.findViewById(R.id.texttitle110);
								EditText01.setText("");
								texttitle110.setText(mob+" - "+uname);
								
								// The same list is passed as both the displayed and the full list.
								// RecordFilter reads the full one, so every search starts from all
								// children.
								adapter = new ChildAdapter(HomeScreenActivity.this, listchild, listchild, viewDialog,usertyp);
								ListView01.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								// Filtering runs only when the button is tapped, not while typing.
								// Blank input sends "-", which RecordFilter treats as "show
								// everything".
								rechbtnhghtariff
										.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(
															View arg0) {

														String filterText = EditText01
																.getText()
																.toString()
																.trim();
														if (filterText
																.length() > 0) {
															adapter.getFilter()
																	.filter(filterText);
														} else {
															adapter.getFilter()
																	.filter("-");
														}
														
													}
												});	
							
							}
							

						}
					}
				};
			};
			thread1.start();

		
	}
	
	////childlist request
	
	private void doRequestChildTree(final int usertyp, final String userid,final String mob, final String uname) throws Exception{
		// Repeats doRequestChild for one selected child. The URL carries that child's UserId and
		// mobile number, and the header shows the child's mobile and user name. usertyp arrives
		// already reduced by one, so drilling stops when it reaches 1.
		final Dialog progressDialog1 = new Dialog(HomeScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(HomeScreenActivity.this);
		View mainView = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog1.setContentView(mainView);
		LayoutParams params = progressDialog1.getWindow().getAttributes(); 
		params.y = getResources().getDisplayMetrics().heightPixels/4;  
		progressDialog1.getWindow().setAttributes(params);
		progressDialog1.setCancelable(false);
		progressDialog1.show();

			Thread thread1 = new Thread() {
				String res = "";

				@Override
				public void run() {
					try {
						try {
							// The selected child's id and mobile fill uid and umob. The stored
							// credentials still authenticate the request.
							String url = new String("https://api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>").replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN)
									.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<uid>", userid).replaceAll("<umob>",mob);
														res = CustomHttpClient.executeHttpGet(url);
						} catch (Exception e) {
							res = "";
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = Message.obtain();
					msg.what = 2;
					Bundle b = new Bundle();
					b.putString("text", "done");
					msg.setData(b);
					messageHandler.sendMessage(msg);
				}
				// Builds the list dialog on the main thread. It uses the same parsing, empty-list
				// message and search button as in doRequestChild.
				private Handler messageHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 2) {
							progressDialog1.dismiss();
							
							final List<ChildBean> listchild = new ArrayList<ChildBean>();

							if (res != null) {
								if (!res.equals("")) {

									try {
										String jstr = "[" + res + "]";
										res = jstr;
										try {
											JSONArray jArray = new JSONArray(
													jstr);

											String bstatus = "";
											String childdata = "";

											for (int i = 0; i < jArray
													.length(); i++) {
												JSONObject jsonObject = jArray
														.getJSONObject(i);

												bstatus = jsonObject
														.getString("Status")
														.trim();
												childdata = jsonObject
														.getString("Data")
														.trim();
											}
											// The entry rules match doRequestChild. Every named
											// field is required except Balance, which falls back
											// to "0".
											if (bstatus
													.equalsIgnoreCase("True")) {
												
												listchild.clear();

												JSONArray jArray1 = new JSONArray(
														childdata);

												for (int i = 0; i < jArray1
														.length(); i++) {
													JSONObject jsonObject1 = jArray1
															.getJSONObject(i);

													ChildBean cd = new ChildBean();

													cd.setUserId(jsonObject1
															.getString("UserId")
															.trim());
													cd.setUserName(jsonObject1
															.getString(
																	"UserName")
															.trim());
													cd.setFirstName(jsonObject1
															.getString(
																	"FirstName")
															.trim());
													cd.setLastName(jsonObject1
															.getString(
																	"LastName")
															.trim());
													cd.setMobileNo(jsonObject1
															.getString(
																	"MobileNo")
															.trim());
													try{
													cd.setBalance(jsonObject1
															.getString(
																	"Balance")
															.trim());
													}catch(Exception e){
														cd.setBalance("0");
													}
													
													listchild.add(cd);
												}

											}else{
												listchild.clear();
											}
										} catch (Exception e) {
											listchild.clear();
										}
									} catch (Exception e) {
										listchild.clear();
									}
								} else {
									listchild.clear();
								}
							} else {
								listchild.clear();
							}
							// A child with no children of its own lands here and shows "Child not
							// available." instead of an empty list.
							if (listchild.size() <= 0) {
								getInfoDialog("Child not available.");
							}else{
								final EditText EditText01;
								final Button rechbtnhghtariff;
								final ListView ListView01;
								final TextView texttitle110;
								final ChildAdapter adapter;

								final Dialog viewDialog = new Dialog(HomeScreenActivity.this);
								viewDialog.getWindow().setFlags(
										WindowManager.LayoutParams.FLAG_DIM_BEHIND,
										WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								LayoutInflater inflater = (LayoutInflater) HomeScreenActivity.this
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View view = inflater.inflate(
										R.layout.contactsearchh, null);
								viewDialog.setContentView(view);
								viewDialog.getWindow().setLayout(
										LayoutParams.MATCH_PARENT,
										LayoutParams.MATCH_PARENT);
								try {
									viewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
									viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
								} catch (Exception e) {
								}
								viewDialog.show();
								EditText01 = (EditText) view
										.findViewById(R.id.EditText01);
								rechbtnhghtariff = (Button) view
										.findViewById(R.id.rechbtnhghtariff);
								ListView01 = (ListView) view
										.findViewById(R.id.ListView01);
								texttitle110 = (TextView) view
										.findViewById(R.id.texttitle110);
								EditText01.setText("");
								texttitle110.setText(mob+" - "+uname);
								
								adapter = new ChildAdapter(HomeScreenActivity.this, listchild, listchild, viewDialog,usertyp);
								ListView01.setAdapter(adapter);
								adapter.notifyDataSetChanged();

								rechbtnhghtariff
										.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(
															View arg0) {

														String filterText = EditText01
																.getText()
																.toString()
																.trim();
														// A blank search box restores the full list through
														// the "-" placeholder.
														if (filterText
																.length() > 0) {
															adapter.getFilter()
																	.filter(filterText);
														} else {
															adapter.getFilter()
																	.filter("-");
														}
														
													}
												});	
							
							}
							

						}
					}
				};
			};
			thread1.start();

	}
	
	/**
	 * Binds child accounts to rows of the downline dialog and filters them by text. Its level
	 * decides whether rows offer a drill-down. items is what the list shows and allItems is the
	 * full set that every search reads from.
	 */
	public class ChildAdapter extends BaseAdapter {

		private Activity activity;
		private List<ChildBean> items;
		private List<ChildBean> allItems;
		private LayoutInflater inflater;
		private Filter recordFilter;
		private int usertyp;
		private Dialog viewDialog;
		
		/**
		 * dd becomes the displayed list and ddall the search source. dia is the dialog to close
		 * when a row drills down. utyp is the current level.
		 */
		public ChildAdapter(Activity a, List<ChildBean> dd,List<ChildBean> ddall,Dialog dia,int utyp) {
			activity = a;
			items = dd;
			usertyp = utyp;
			allItems=ddall;
			viewDialog=dia;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		/**
		 * Creates a single RecordFilter on first use and reuses it for later searches.
		 */
		public Filter getFilter() {

			if (recordFilter == null) {
				recordFilter = new RecordFilter();
			}
			return recordFilter;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Rows are not looked up through getItem. getView reads items by position directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses a recycled row when one is given and inflates a new one otherwise. It then fills
		 * the row for the child at this position. The text has three lines: "user (First Last)",
		 * then the mobile number, then the balance.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (vi == null)
				vi = inflater.inflate(R.layout.childtreelistrow, null);
			TextView spnname = (TextView) vi.findViewById(R.id.spinnerTarget1);
			Button btntransfer = (Button)vi.findViewById(R.id.btntransfer);
			Button btnchild = (Button)vi.findViewById(R.id.btnchild);
			
			final ChildBean vmp = items.get(position);
			String name = vmp.getUserName()+" ("+vmp.getFirstName()+" "+vmp.getLastName()+")";
			spnname.setText(name+"\n"+vmp.getMobileNo()+"\n"+vmp.getBalance());
			
			// The transfer button is hidden on every row. The drill-down button shows only when
			// the level is above 1, so the deepest level shows plain rows.
			if(usertyp>1){
				btnchild.setVisibility(View.VISIBLE);
				btntransfer.setVisibility(View.GONE);
			}else{
				btnchild.setVisibility(View.GONE);
				btntransfer.setVisibility(View.GONE);
			}
			
			// The listener is set on every bind because rows are recycled. Each click therefore
			// captures the child currently shown in that row.
			btnchild.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The adapter's level drops by one before the request, so the next dialog
					// starts one level lower. For example, 3 here opens a list at level 2.
					usertyp=usertyp-1;
					String mob = vmp.getMobileNo();
					String userid=vmp.getUserId();
					String name =vmp.getUserName();
					// The current dialog closes before the fetch. The next list opens only after
					// its reply arrives.
					viewDialog.dismiss();
					try{
						doRequestChildTree(usertyp, userid, mob, name);
					}catch(Exception e){}
				}
			});

			return vi;
		}
		
		/**
		 * Filters the children by a search string. Filtering runs off the main thread, and the
		 * result is published on the main thread.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null && !constraint.equals("-")) {
					List<ChildBean> d = new ArrayList<ChildBean>();
					for (ChildBean o : allItems) {

						if (o.getUserName().toUpperCase()
								.contains(constraint.toString().toUpperCase())
								|| o.getFirstName().toUpperCase()
										.contains(constraint.toString().toUpperCase())
								|| o.getLastName().toUpperCase()
										.contains(constraint.toString().toUpperCase()) || o.getMobileNo().toUpperCase()
												.contains(constraint.toString().toUpperCase())) {
							d.add(o);
						}
					}

					results.values = d;
					results.count = d.size();
				} else {
					results.values = allItems;
					results.count = allItems.size();
				}
				return results;
			}

			/**
			 * Points items at the filter's result and redraws. allItems is never replaced, so a
			 * blank search later brings back every child.
			 */
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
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
	 * Shows a non-cancelable "Info" dialog with the given message. Both buttons only dismiss it,
	 * and their labels come from the layout because none are set here.
	 */
	private void getInfoDialog(String msg){
			final Dialog dialog2 = new Dialog(HomeScreenActivity.this);
			dialog2.getWindow();
			// The title feature has to be removed before setContentView, as in the update dialog.
			dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog2.setContentView(R.layout.customdialog);
			dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			try{
			dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			}catch(Exception e){}

			TextView mtitle = (TextView)dialog2.findViewById(R.id.textViewtitle1);
			mtitle.setText("Info");
			TextView mmessage = (TextView)dialog2.findViewById(R.id.textViewmsg1);
			mmessage.setText(msg);
			// Long messages, such as server replies, scroll inside the message view instead of
			// stretching the dialog.
			mmessage.setMovementMethod(new ScrollingMovementMethod());

			dialog2.setCancelable(false);
			
			Button okbtn = (Button) dialog2.findViewById(R.id.BTN_OK1);
			Button cancelbtn = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
			
			okbtn.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {
					dialog2.dismiss();
				}

			});
			cancelbtn.setOnClickListener(new View.OnClickListener() {


				public void onClick(View v) {
					dialog2.dismiss();
				}
			});
			dialog2.show();

	}



}
