/*
 * Runs a dashboard screen for a logged-in user. onCreate copies the stored mobile number and PIN
 * from default shared preferences into AppUtils statics, because every request URL in this class
 * is built from those statics. It then starts background requests for a scrolling news line, the
 * current balance and, while the "yesno" preference is "yes", a version check against the public
 * store listing page. Grid taps either finish this activity and open another screen, or run
 * in-place requests (Balance Enquiry, Child List). Those requests show a progress dialog, fetch on
 * a worker thread and post back to a Handler that shows the result in a dialog. Child lists are
 * shown through ChildAdapter, whose rows can drill one level down via doRequestChildTree.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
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
import org.jsoup.nodes.Document;

public class FOSScreenActivity extends Activity {
	private GridView gridView1;
	/**
	 * Parallel to menuTitles by index, with 11 entries each. Both arrays go to the grid adapter,
	 * so their order and length must stay matched.
	 */
	private final int[] menuIcons = { R.drawable.paymenttransfer,
			R.drawable.paymentrevart, R.drawable.crdlist, R.drawable.dblist, R.drawable.ic_list, R.drawable.spoffer, R.drawable.ic_express, R.drawable.ic_add, R.drawable.changepin, R.drawable.balanceinquiry, R.drawable.ic_notification };

	/**
	 * The click handler picks an action by comparing these strings with equalsIgnoreCase. Renaming
	 * a title here without changing its branch leaves that tile doing nothing. "Balance Enquiry"
	 * and "Child List" stay on this screen; the other tiles navigate away.
	 */
	private final String[] menuTitles = { "Payment Transfer",
			"Payment Revert", "Credit List", "Debit List", "Child List", "Special Offer",
			"My Profile", "Create Downline", "Change PIN", "Balance Enquiry", "Notification" };
	private TextView usertypetext, usernametext, balancetext;
	private Button btnbalrefresh;
	private TextView textnews;
	/**
	 * Kept so that the update check's onPostExecute and getInfoDialogapp, which run after onCreate
	 * returns, can reach preferences, the package manager and dialogs.
	 */
	private Context contt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragmentdashboardfos);
		contt = this;
		gridView1 = (GridView) findViewById(R.id.gridmenu);
		usertypetext = (TextView) findViewById(R.id.usertypetext);
		usernametext = (TextView) findViewById(R.id.usernametext);
		balancetext = (TextView) findViewById(R.id.balancetext);
		btnbalrefresh = (Button) findViewById(R.id.btnbalrefresh);
		textnews = (TextView) findViewById(R.id.textnews);
		TextView textdashboard = (TextView) findViewById(R.id.textdashboard);
		TextView textbalcode = (TextView) findViewById(R.id.textbalcode);
		TextView textaboutu = (TextView) findViewById(R.id.textaboutu);		
		TextView textlogout = (TextView) findViewById(R.id.textlogout);

		MenuArrayAdapter adapter = new MenuArrayAdapter(this,
				menuTitles, menuIcons);
		gridView1.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// updatenews, balanceMethod, doRequest, DealerListMethod and doRequestChildTree all read
		// these statics. They must be set before those calls run. Missing keys give empty strings,
		// which end up as empty query values.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");
		String usertype = sp.getString("ut_type", "");
		String usernam = sp.getString("un_name", "");

		usertypetext.setText("" + usertype);
		usernametext.setText("" + usernam);

		// Both calls start AsyncTasks and return at once. Their results arrive later in
		// onPostExecute on the main thread, so the news line and balance fill in after the screen
		// is drawn.
		updatenews();
		balanceMethod();

		textdashboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Each navigation finishes this activity before starting the next one. This
				// dashboard instance is therefore not kept on the back stack behind the new
				// screen.
				FOSScreenActivity.this.finish();
				Intent nextscreen = new Intent(FOSScreenActivity.this, FOSstatementsActivity.class);
				startActivity(nextscreen);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});

		textbalcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				FOSScreenActivity.this.finish();
				Intent nextscreen = new Intent(FOSScreenActivity.this, OffersActivity.class);
				startActivity(nextscreen);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});

		textaboutu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				FOSScreenActivity.this.finish();
				Intent nextscreen = new Intent(FOSScreenActivity.this, AboutusActivity.class);
				startActivity(nextscreen);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});

		textlogout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Only the "rememberme" flag is changed. The stored "username" and "pin" keys are
				// left as they are. commit() writes synchronously, so the flag is saved before the
				// login screen starts.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(FOSScreenActivity.this);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("rememberme", false);
				editor.commit();
				FOSScreenActivity.this.finish();
				Intent nextscreen = new Intent(FOSScreenActivity.this, LoginActivity.class);
				startActivity(nextscreen);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});

		btnbalrefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Each tap starts a new DownloadBal task. Several taps in a row can run in
				// parallel, and whichever finishes last sets the text.
				balanceMethod();
			}

		});

		gridView1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> adapter, final View view,
					final int pisition, final long arg3) {
				// The tapped tile's title is looked up by position in menuTitles, and the branches
				// below compare against it.
				final String item2 = menuTitles[pisition];

				if (item2.equalsIgnoreCase("Payment Transfer")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							PaytransferActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}  else if (item2.equalsIgnoreCase("Payment Revert")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							PayrevertActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (item2.equalsIgnoreCase("Credit List")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							CreditTransActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (item2.equalsIgnoreCase("My Profile")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							MyProfile.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (item2.equalsIgnoreCase("Special Offer")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							BannerActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (item2.equalsIgnoreCase("Debit List")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							DebitTransActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}  else if (item2.equalsIgnoreCase("Create Downline")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							CreateDownlineActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}  else if (item2.equalsIgnoreCase("Change PIN")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							ChangepinActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else if (item2.equalsIgnoreCase("Balance Enquiry")) {
					// doRequest declares throws Exception. A failure while building its progress
					// dialog is swallowed here, and the tap then has no visible effect.
					try {
						doRequest();
					} catch (Exception e) {
					}
				} else if (item2.equalsIgnoreCase("Child List")) {
					// The depth of the child list depends on the stored "ut_type";
					// DealerListMethod does that mapping.
					DealerListMethod();
				} else if (item2.equalsIgnoreCase("Notification")) {
					FOSScreenActivity.this.finish();
					Intent nextscreen = new Intent(FOSScreenActivity.this,
							FCMmessageActivity.class);
					startActivity(nextscreen);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
		});

		SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		//update checker
		String startup = sp1.getString("yesno", "yes");
		String subscribepref = sp1.getString("subscribepref", "no");
		String usert = sp1.getString("ut_type", "");
		try{
			// "yesno" defaults to "yes", so the check runs on each launch until
			// Downloaderapp.onPostExecute stores "no". While the key holds "no", the check is
			// skipped.
			if (startup.equalsIgnoreCase("yes")) {
				Downloaderapp versionCheck = new Downloaderapp();
				// From API 11 on, plain execute() runs tasks one at a time. THREAD_POOL_EXECUTOR
				// lets this task run alongside the news and balance tasks instead of queuing
				// behind them.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					versionCheck.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					versionCheck.execute();
		 		}
			}
		}catch(Exception e){
			e.printStackTrace();
	 	}
	}


	/**
	 * Builds a non-cancelable dialog from customdialog with the title "Update New Version" and the
	 * given message. UPDATE opens the store app page, or the web listing if that launch throws.
	 * NOT NOW only dismisses. The whole build is wrapped, so any failure is printed and no dialog
	 * appears.
	 */
	private void getInfoDialogapp(final String message) {
		try{
			final Dialog dialog = new Dialog(contt);
			dialog.getWindow();
			// requestWindowFeature has to come before setContentView. Android throws if a window
			// feature is requested after content is added.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.customdialog);
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);	
			// Transparent background and animation style are cosmetic. A failure applying them is
			// ignored so the dialog still shows.
			try{	
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			}catch(Exception e){}
		
			TextView tvd=(TextView) dialog.findViewById(R.id.textViewtitle1);
			tvd.setText("Update New Version");
			TextView textViewmsg=(TextView) dialog.findViewById(R.id.textViewmsg1);
			textViewmsg.setText(message);
			// Lets a long message scroll inside the dialog's text view instead of being cut off.
			textViewmsg.setMovementMethod(new ScrollingMovementMethod());
			dialog.setCancelable(false);
			Button bt = (Button) dialog.findViewById(R.id.BTN_OK1);
			bt.setText("UPDATE");
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Any exception from the market-scheme launch, such as no store app
						// installed, falls through to the https listing page.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.garledex.mars.recharge")));
					} catch (Exception e2) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.garledex.mars.recharge")));
					}
					dialog.dismiss();
				}
			});
			Button bt1 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
			bt1.setText("NOT NOW");
			bt1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the store listing HTML with Jsoup and scrapes the version text. onPostExecute then
	 * compares that text with the installed versionName. The empty string is the only failure
	 * value, and onPostExecute ignores it.
	 */
	public class Downloaderapp extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(final String... urls) {
			String newVersion = "";
			try {
				// The timeout is 10000 ms. A fixed browser user agent and a referrer header go
				// with the request.
				Document doc = Jsoup.connect("http://play.google.com/store/apps/details?id=com.garledex.mars.recharge&hl=en")
						.timeout(10000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
				// Takes the last div whose text contains "Current Version", moves to its parent,
				// and reads the own text of that parent's last span. If the page has no such
				// element, last() gives null and the chained call throws. The catch then leaves
				// "".
				newVersion = doc.select("div:contains(Current Version)").last().parent().select("span").last().ownText();
			} catch (Exception e) { newVersion = "";
				e.printStackTrace();
			}
			System.out.println("response=" + newVersion);
			return newVersion;
		}

		@Override
		protected void onPostExecute(final String newVersion) {		
			try {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(contt);
				SharedPreferences.Editor editor = sp.edit();
				// "no" is stored before the result is looked at, so even an empty or failed scrape
				// stops the check on later launches.
				editor.putString("yesno", "no");
				editor.commit();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			try{
				if (newVersion != null) {
					if(!newVersion.equals("")){
						// Only strings of 3 to 5 characters count as a version. For example, "1.2"
						// (3) or "1.2.3" (5) pass, but "1.2.10" (6) or a long error text are
						// ignored.
						if(newVersion.length() == 3 || newVersion.length() == 4 || newVersion.length() == 5){
							String app_ver = null;
							try {
								PackageInfo info=contt.getPackageManager().getPackageInfo(contt.getPackageName(), 0);
								app_ver=info.versionName;
								System.out.println("app_ver=" + app_ver + "=gplay=" + newVersion);
								// Identical strings, ignoring case and surrounding spaces, end
								// here. Otherwise the dialog appears only when
								// AppUtils.olderVersion(installed, store) returns true.
								if (!app_ver.trim().equalsIgnoreCase(newVersion.trim())) {									
									if (AppUtils.olderVersion(app_ver, newVersion)) {										
										getInfoDialogapp("We have noticed that you are using an older version ("+ app_ver +") of pejo. So we reccommend you to upgrade to the latest version (" + newVersion + ") for new features & better experiance.");
									}
								}
							} catch (Exception e){
								e.printStackTrace();
							}
						}
					}
				}		
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the news view up as an endless single-line marquee and clears it. It then starts
	 * DownloadNews with a URL carrying the stored mobile number and a "news <pin>" message.
	 */
	private void updatenews() {
		// A marquee only scrolls while the view is selected or focused. Setting it selected makes
		// it run without focus, and a repeat limit of -1 repeats forever.
		textnews.setSelected(true);
		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setMarqueeRepeatLimit(-1);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);
		textnews.setText("");
		// For example, a stored PIN of "1234" gives "news 1234", which URLEncoder turns into
		// "news+1234" in the query.
		String message = "news " + AppUtils.RECHARGE_REQUEST_PIN;
		String apiurl = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
		// The message is form-encoded with the platform default charset. The mobile number is
		// inserted as stored.
		apiurl = apiurl + new String("Mob=<mobile_number>&message=<message>&source=ANDROID").replaceAll("<message>", URLEncoder.encode(message)).replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadNews news = new DownloadNews();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			news.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiurl);
		} else {
			news.execute(apiurl);
		}
	}

	/**
	 * GETs each URL passed (one here) and keeps the last response. An exception gives "", which
	 * onPostExecute shows as an empty ticker.
	 */
	public class DownloadNews extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(final String... urls) {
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
		protected void onPostExecute(final String result) {
			try {
				if (result != null) {
					if (!result.equals("")) {
						// The trimmed text is repeated three times with long space runs between
						// copies, so the marquee has a longer strip to scroll. Html.fromHtml
						// renders any markup in the reply.
						final String res2 = result.trim() + "                           " + result.trim() + "                                  " + result.trim();
						textnews.setText(Html.fromHtml(res2));
					} else {
						textnews.setText("");
					}
				} else {
					textnews.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				textnews.setText("");
			}
		}
	}

	/**
	 * Fills the Balance endpoint template with the stored PIN and mobile number and runs
	 * DownloadBal. doRequest calls the same endpoint but reads a different field of the reply.
	 */
	private void balanceMethod() {
		String apiurl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		apiurl = apiurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal downloadBal = new DownloadBal();
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			downloadBal.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, apiurl);
		} else {
			downloadBal.execute(apiurl);
		}
	}

	/**
	 * Expects a reply object with "Status" and "Data", where "Data" is itself a JSON object string
	 * holding "Balance".
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(final String... urls) {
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
		protected void onPostExecute(final String result) {
			if (result != null) {
				if (!result.equals("")) {
					// the response is a single JSON object; wrap it so it parses as an array
					String result2 = "[" + result + "]";
					JSONArray jArray2;
					JSONArray jArray3;
					try {
						jArray2 = new JSONArray(result2);
						String bal = "";
						String rId = "";
						String rDesc = "";
						// With the one-object wrapper this loop runs once. If the reply held
						// several objects, the last one's values would be kept.
						for (int i = 0; i < jArray2.length(); i++) {
							JSONObject json_data = jArray2.getJSONObject(i);
							rId = json_data.getString("Status").trim();
							rDesc = json_data.getString("Data").trim();
						}
						// Only a "True" status, in any case, updates the balance. Any other
						// status, a missing key or a parse error leaves the previous text on
						// screen.
						if (rId.equalsIgnoreCase("True")) {
							// "Data" gets the same wrapping. For example, {"Balance":"250.00"}
							// becomes [{"Balance":"250.00"}] and is shown as "₹ 250.00".
							String result3 = "[" + rDesc + "]";
							jArray3 = new JSONArray(result3);
							for (int j = 0; j < jArray3.length(); j++) {
								JSONObject json_data = jArray3.getJSONObject(j);
								bal = json_data.getString("Balance").trim();
							}

							balancetext.setText("\u20B9 " + bal);
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}


	/**
	 * Handles the Balance Enquiry tile. It shows a non-cancelable progress dialog and GETs the
	 * Balance endpoint on a worker thread. The thread then messages a Handler, which shows the
	 * reply's "Message" field in an info dialog.
	 */
	private void doRequest() throws Exception {
		final String apiurl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		final Dialog progressDialog = new Dialog(FOSScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		final LayoutInflater factory = LayoutInflater.from(FOSScreenActivity.this);
		final View view = factory.inflate(R.layout.remove_border_pdialog, null);
		Window window = progressDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(view);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		// Moves the dialog by a quarter of the screen height. On a 1920-pixel-tall display, y =
		// 480.
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread t = new Thread() {
			// Written on the worker thread and read in handleMessage on the main thread. The write
			// happens before sendMessage, so the handler sees the final value.
			String res = "";
			public void run() {
				try {
					String url = apiurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
					try {
						res = CustomHttpClient.executeHttpGet(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message m = Message.obtain();
				// handleMessage acts only on what == 2, so sender and handler must agree on this
				// code.
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				messageHandler.sendMessage(m);
			}

			// The field initializer runs while the Thread object is built in doRequest on the main
			// thread. The no-argument Handler therefore binds to the main Looper, and
			// handleMessage can touch dialogs.
			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						// Dismissed before any parsing, so the progress dialog closes on every
						// path. An empty or unparseable reply then shows nothing further.
						progressDialog.dismiss();

						if (res != null && !res.equals("")) {
							String result = "[" + res + "]";
							res = result;
							JSONArray jArray;
							try {
								String status = "";
								String replydesc = "";
								jArray = new JSONArray(result);
								for (int i = 0; i < jArray.length(); i++) {
									JSONObject json_data = jArray.getJSONObject(i);
									status = json_data.getString("Status").trim();
									replydesc = json_data.getString("Message").trim();
								}

								// Both branches show replydesc, so a "False" status still shows
								// the server's message text to the user.
								if (status.equalsIgnoreCase("True")) {
									getInfoDialog(replydesc);
								} else {
									getInfoDialog(replydesc);
								}
							} catch (Exception e) {
							}
						}
					}
				}
			};
		};
		t.start();
	}

	/**
	 * Shows a non-cancelable "Info" dialog from customdialog with the given message. OK and cancel
	 * both just dismiss. Balance Enquiry replies and the empty child list use it.
	 */
	private void getInfoDialog(final String message) {
		final Dialog dialog = new Dialog(FOSScreenActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}

		TextView tvd = (TextView) dialog.findViewById(R.id.textViewtitle1);
		tvd.setText("Info");
		TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(message);
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		final Button bt = (Button) dialog.findViewById(R.id.BTN_OK1);
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				dialog.dismiss();
			}
		});
		Button bt1 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	@Override
	public void onBackPressed() {
		finish();
		moveTaskToBack(true);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}

	/**
	 * Maps the stored "ut_type" to a level for doRequestChild: admin 4, masterdistributor 3,
	 * distributor 2, dealer 1, anything else (including empty) 0. The level decides whether rows
	 * offer a drill-down button. UserId and UserMobileNo are left blank in this first request.
	 */
	protected void DealerListMethod() {
		String apiurl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=&UserMobileNo=");
		apiurl = apiurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String usertype = sp.getString("ut_type", "");
		String usernam = sp.getString("un_name", "");
		if (usertype.toLowerCase().equalsIgnoreCase("admin")) {		
			try {
				doRequestChild(apiurl,4, AppUtils.RECHARGE_REQUEST_MOBILENO,usernam);
			} catch (Exception e) {
			}
		} else if (usertype.toLowerCase().equalsIgnoreCase("masterdistributor")) {
			try {
				doRequestChild(apiurl,3, AppUtils.RECHARGE_REQUEST_MOBILENO,usernam);
			} catch (Exception e) {
			}
		} else if (usertype.toLowerCase().equalsIgnoreCase("distributor")){
			try {
				doRequestChild(apiurl,2, AppUtils.RECHARGE_REQUEST_MOBILENO,usernam);
			} catch (Exception e) {
			}
		}else if (usertype.toLowerCase().equalsIgnoreCase("dealer")){
			try {
				doRequestChild(apiurl,1, AppUtils.RECHARGE_REQUEST_MOBILENO,usernam);
			} catch (Exception e) {
			}
		} else {
			try {
				doRequestChild(apiurl,0, AppUtils.RECHARGE_REQUEST_MOBILENO,usernam);
			} catch (Exception e) {
			}	
		}
	}

	/**
	 * Uses the same progress dialog, worker thread and Handler steps as doRequest. It parses a
	 * {"Status","Data"} reply where "Data" is a JSON array of child records. An empty reply, a
	 * non-"True" status or any parse error gives an empty list and the "Child not available."
	 * dialog. Otherwise it opens a full-screen, searchable list dialog backed by a ChildAdapter at
	 * the given level.
	 */
	private void doRequestChild(final String apiurl,final int usertyp,final String mobileNo,final String userName) throws Exception {
		final Dialog progressDialog = new Dialog(FOSScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		final LayoutInflater factory = LayoutInflater.from(FOSScreenActivity.this);
		final View view = factory.inflate(R.layout.remove_border_pdialog, null);
		Window window = progressDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(view);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Thread t = new Thread() {
			String res = "";
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(apiurl);
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				messageHandler.sendMessage(m);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						progressDialog.dismiss();

						// A new list per reply, so each dialog's adapter owns its own data and a
						// later request cannot change an open list.
						final List<ChildBean>listdata = new ArrayList<ChildBean>();
						if (res != null) {
							if (!res.equals("")) {
								JSONArray jArray;
								try {
 									String result = "[" + res + "]";
									res = result;
									String status = "";
									String replydesc = "";									
									jArray = new JSONArray(result);
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject json_data = jArray.getJSONObject(i);
										status = json_data.getString("Status").trim();
										replydesc = json_data.getString("Data").trim();
									}
									if (status.equalsIgnoreCase("True")) {
										listdata.clear();
										// Unlike the balance reply, "Data" here is parsed directly
										// as an array with no wrapping.
										JSONArray jArray2 = new JSONArray(replydesc);
										for (int i = 0; i < jArray2.length(); i++) {
											JSONObject json_data = jArray2.getJSONObject(i);
											ChildBean cdata = new ChildBean();
											cdata.setUserId(json_data.getString("UserId").trim());
											cdata.setUserName(json_data.getString("UserName").trim());
											cdata.setFirstName(json_data.getString("FirstName").trim());
											cdata.setLastName(json_data.getString("LastName").trim());
											cdata.setMobileNo(json_data.getString("MobileNo").trim());
											// "Balance" is optional per record: if it is missing,
											// getString throws and "0" is stored. The other five
											// keys are required, and one missing key empties the
											// whole list through the outer catch.
											try{
											cdata.setBalance(json_data.getString("Balance").trim());
											}catch(Exception e){
												cdata.setBalance("0");
											}
											listdata.add(cdata);
										}
									} else {
										listdata.clear();
									}
								} catch (Exception e) {
									listdata.clear();
								}
							} else {
								listdata.clear();
							}
						} else {
							listdata.clear();
						}

						if(listdata.size()<=0){
							getInfoDialog("Child not available.");
						}else{
							final Dialog contactdialog = new Dialog(FOSScreenActivity.this);
							// FLAG_DIM_BEHIND darkens the activity behind the list dialog.
							contactdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							contactdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater inflater21 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater21.inflate(R.layout.contactsearchh, null);
							contactdialog.setContentView(layout);
							contactdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
							try {
								contactdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								contactdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							} catch (Exception e) {
							}
	
							// Views are looked up on layout, which is the view given to
							// setContentView, so they resolve whether or not the dialog is already
							// showing.
							contactdialog.show();
							TextView texttitle10 = (TextView) layout.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) layout.findViewById(R.id.EditText01);
							Button rechbtnhghtariff = (Button) layout.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01 = (ListView) layout.findViewById(R.id.ListView01);
							EditText01.setText("");
							texttitle10.setText(mobileNo+" - "+userName);
							// The same list goes in as both items and allItems. Filtering
							// therefore always searches the full fetched set and only swaps the
							// displayed list.
							final ChildAdapter adpObj = new ChildAdapter(FOSScreenActivity.this, listdata,listdata,contactdialog,usertyp);
							ListView01.setAdapter(adpObj);
							adpObj.notifyDataSetChanged();
							rechbtnhghtariff.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									String str = EditText01.getText().toString().trim();
									// An empty search box sends "-", which RecordFilter treats as
									// "show everything". Any other text filters the rows.
									if (str.length() <= 0) {
										adpObj.getFilter().filter(new String("-"));
									} else {
										adpObj.getFilter().filter(str);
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
	 * The drill-down form of doRequestChild. It builds the URL on the worker thread with the
	 * tapped row's UserId and MobileNo. The reply is then parsed, and the list or the "Child not
	 * available." dialog shown, exactly as doRequestChild does.
	 */
	private void doRequestChildTree(final int usertyp,final String userId,final String mobileNo,final String userName) throws Exception {
		final Dialog progressDialog = new Dialog(FOSScreenActivity.this, R.style.TransparentProgressDialogWithPngImage);
		final LayoutInflater factory = LayoutInflater.from(FOSScreenActivity.this);
		final View view = factory.inflate(R.layout.remove_border_pdialog, null);
		Window window = progressDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(view);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		Thread t = new Thread() {
			String res = "";
			public void run() {
				try {
					String apiurl = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/GetchiledTree?MobileNo=<mob>&PinNo=<pin>&UserId=<uid>&UserMobileNo=<umob>");
					// MobileNo and PinNo still carry the logged-in user's values. UserId and
					// UserMobileNo carry the values from the row that was tapped.
					apiurl = apiurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<uid>", userId).replaceAll("<umob>", mobileNo);
					res = CustomHttpClient.executeHttpGet(apiurl);		
				} catch (Exception e) {
					res="";
					e.printStackTrace();
				}
				Message m = Message.obtain();
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text", "done");
				m.setData(b);
				messageHandler.sendMessage(m);
			}

			private Handler messageHandler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						progressDialog.dismiss();

						final List<ChildBean>listdata = new ArrayList<ChildBean>();
						if (res != null) {
							if (!res.equals("")) {
								JSONArray jArray;
								try {
 									String result = "[" + res + "]";
									res = result;
									String status = "";
									String replydesc = "";									
									jArray = new JSONArray(result);
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject json_data = jArray.getJSONObject(i);
										status = json_data.getString("Status").trim();
										replydesc = json_data.getString("Data").trim();
									}
									if (status.equalsIgnoreCase("True")) {
										listdata.clear();
										JSONArray jArray2 = new JSONArray(replydesc);
										for (int i = 0; i < jArray2.length(); i++) {
											JSONObject json_data = jArray2.getJSONObject(i);
											ChildBean cdata = new ChildBean();
											cdata.setUserId(json_data.getString("UserId").trim());
											cdata.setUserName(json_data.getString("UserName").trim());
											cdata.setFirstName(json_data.getString("FirstName").trim());
											cdata.setLastName(json_data.getString("LastName").trim());
											cdata.setMobileNo(json_data.getString("MobileNo").trim());
											try{
											cdata.setBalance(json_data.getString("Balance").trim());
											}catch(Exception e){
												cdata.setBalance("0");
											}
											listdata.add(cdata);
										}
									} else {
										listdata.clear();
									}
								} catch (Exception e) {
									listdata.clear();
								}
							} else {
								listdata.clear();
							}
						} else {
							listdata.clear();
						}

						if(listdata.size()<=0){
							getInfoDialog("Child not available.");
						}else{
							final Dialog contactdialog = new Dialog(FOSScreenActivity.this);
							contactdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
							contactdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							LayoutInflater inflater21 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View layout = inflater21.inflate(R.layout.contactsearchh, null);
							contactdialog.setContentView(layout);
							contactdialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
							try {
								contactdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
								contactdialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							} catch (Exception e) {
							}
	
							contactdialog.show();
							TextView texttitle10 = (TextView) layout.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) layout.findViewById(R.id.EditText01);
							Button rechbtnhghtariff = (Button) layout.findViewById(R.id.rechbtnhghtariff);
							final ListView ListView01 = (ListView) layout.findViewById(R.id.ListView01);
							EditText01.setText("");
							// The title shows the tapped child's mobile number and user name, not
							// the logged-in user's.
							texttitle10.setText(mobileNo+" - "+userName);
							final ChildAdapter adpObj = new ChildAdapter(FOSScreenActivity.this, listdata,listdata,contactdialog,usertyp);
							ListView01.setAdapter(adpObj);
							adpObj.notifyDataSetChanged();
							rechbtnhghtariff.setOnClickListener(new OnClickListener() {
								public void onClick(View arg0) {
									String str = EditText01.getText().toString().trim();
									if (str.length() <= 0) {
										adpObj.getFilter().filter(new String("-"));
									} else {
										adpObj.getFilter().filter(str);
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
	 * Backs one child-list dialog. items is what is displayed and allItems is the full set
	 * searched by RecordFilter. dialog is closed when drilling down, and usertyp is this list's
	 * level.
	 */
	public class ChildAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Activity activity;
		private List<ChildBean> items;
		private List<ChildBean> allItems;
		private Filter recordFilter;
		private Dialog dialog;
		private int usertyp;

		/**
		 * The caller passes the same list for items and allItems; only the filter later points
		 * items at a different list.
		 */
		public ChildAdapter(Activity activity,final List<ChildBean> items,final List<ChildBean> allItems,final Dialog dialog,final int usertyp) {
			this.activity = activity;
			this.items = items;
			this.usertyp=usertyp;
			this.allItems = allItems;
			this.dialog=dialog;
			inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Created lazily and reused, so every search from this dialog goes through one
		 * RecordFilter.
		 */
		public Filter getFilter() {
			if (recordFilter == null) {
				recordFilter = new RecordFilter();
			}
			return recordFilter;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			View vi = convertView;
			if (vi == null) {
				// Reuses convertView when the ListView offers one and inflates childtreelistrow
				// only for new rows.
				vi = inflater.inflate(R.layout.childtreelistrow, null);
			}

			TextView txtView = (TextView) vi.findViewById(R.id.spinnerTarget1);
			Button btntransfer = (Button) vi.findViewById(R.id.btntransfer);
			Button btnchild = (Button) vi.findViewById(R.id.btnchild);

			final ChildBean item = items.get(position);
			final String str=item.getUserName()+" ("+item.getFirstName()+" "+item.getLastName()+")";
			txtView.setText(str+"\n"+item.getMobileNo()+"\n"+item.getBalance());

			// The child button appears only when the level is above 1: admin (4),
			// masterdistributor (3) and distributor (2) lists show it, lower levels do not. The
			// transfer button is hidden in both branches.
			if(usertyp>1){
				btnchild.setVisibility(View.VISIBLE);
				btntransfer.setVisibility(View.GONE);
			}else{
				btnchild.setVisibility(View.GONE);
				btntransfer.setVisibility(View.GONE);
			}
			
			btnchild.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
						// Lowers the level before the request, so a list opened at 4 leads to a
						// list at 3 and then 2. Once it reaches 1, the next list's rows show no
						// child button.
						usertyp=usertyp-1;
						String mobno=item.getMobileNo();
						String uid=item.getUserId();
						String uname=item.getUserName();
						// The current list dialog is closed before the next request starts, so
						// only one list dialog is open at a time.
						dialog.dismiss();
						try{
							doRequestChildTree(usertyp,uid, mobno,uname);		
						}catch(Exception e){}
				}
			});
			return vi;
		}

		@Override
		public int getCount() {
			// Counts the displayed list, which after filtering can be shorter than allItems.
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
		 * Filter runs performFiltering on a background thread and publishResults on the main
		 * thread. Only publishResults may therefore change items and refresh the view.
		 */
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(final CharSequence constraint) {
				final FilterResults filterResults = new FilterResults();
				//if constraint is empty return the original names
				if (constraint == null || constraint.equals("-")) {
					filterResults.values = allItems;
					filterResults.count = allItems.size();
					return filterResults;
				}

				// A child matches when the search text is a case-insensitive substring of its user
				// name, first name, last name or mobile number. For example, "98" keeps every
				// child whose mobile number contains "98".
				final List<ChildBean> filterItems = new ArrayList<ChildBean>();
				for (final ChildBean item : allItems) {
					if (item.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())||item.getFirstName().toUpperCase().contains(constraint.toString().toUpperCase())||item.getLastName().toUpperCase().contains(constraint.toString().toUpperCase())||item.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())) {
						filterItems.add(item);
					}
				}
				filterResults.values = filterItems;
				filterResults.count = filterItems.size();
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence contraint, FilterResults results) {
				// Both branches replace items with the result list and refresh. A search with no
				// matches therefore shows an empty list rather than the previous rows.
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
}
