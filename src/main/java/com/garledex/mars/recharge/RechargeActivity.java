/*
 * Runs a prepaid mobile recharge screen: the user enters a 10-digit number, typed or picked from
 * contacts, plus an amount and an operator, and a text command built from these and the stored PIN
 * is confirmed in a dialog and then sent by HTTP GET. Typing ten digits starts an operator lookup
 * that preselects the spinner, and two plan sources can fill the amount field from a list. A
 * balance request runs at start and on refresh, and a Handler loop reloads the latest transactions
 * every five seconds between onResume and onPause. Each transaction row can raise a complaint,
 * share a text summary, or turn an HTML receipt into a PDF to share. Network calls run on
 * AsyncTasks or plain threads and hand results back to the main thread through onPostExecute or a
 * Handler message.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps every screen action in one activity: parallel lookup arrays indexed by spinner positions,
 * the shared transaction list detaillist that the refresh loop rebuilds, and contact-picker state.
 * Request credentials are not held here but in AppUtils static fields, which onCreate and
 * generatePDFhtml reload from the default SharedPreferences.
 */
public class RechargeActivity extends Activity {
	/**
	 * Holds the balance text written by DownloadBal; the proceed handler parses it back as an int
	 * to refuse amounts above it, so it has to stay a plain whole number for that check to apply.
	 */
	private TextView textuserbalance;
	/**
	 * Mirrors the boolean preference "fastrech"; when it is set, a confirmed request goes through
	 * fastrechargeMethod with a toast-only result, otherwise through doRequest with a progress
	 * dialog and a result dialog.
	 */
	private CheckBox chkbxfastrech;
	private EditText rechedtmobile;
	private Button rechbtnphbook;
	private EditText rechedtamount;
	private Spinner rechspinoperator;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	/**
	 * Main transaction list; DownloadLast gives it a new adapter on every refresh.
	 */
	private ListView ListViewlast;
	private ImageView imgopencomm;
	private ImageView imgrefresh;
	/**
	 * Hidden in onCreate; requests take the PIN from AppUtils.RECHARGE_REQUEST_PIN, and the
	 * handlers only clear et_defaultpin.
	 */
	private TableRow tableRowPINrech;
	private EditText et_defaultpin;
	private Button btnroffer;
	private Button btnplan;

	/**
	 * Circle names sent to the simple-plan service, in spinner order; the submit handler reads
	 * circlenameplan[position], so the labels and the request values are the same strings. There
	 * are 23 entries, matched one to one by circlenameplanImage.
	 */
	private final String[] circlenameplan = { 	"Andhra Pradesh Telangana", "Assam", 					"Bihar Jharkhand",
												"Chennai", 					"Delhi NCR",					"Gujarat",
												"Haryana", 					"Himachal Pradesh", 			"Jammu Kashmir",
												"Karnataka", 				"Kerala", 						"Kolkata",
												"Madhya Pradesh Chhattisgarh",					"Maharashtra Goa",
												"Mumbai", 					"North East", 					"Orissa",
												"Punjab", 					"Rajasthan", 					"Tamil Nadu",
												"UP East", 					"UP West", 						"West Bengal"};

	/**
	 * One zero per circle, so the image array handed to CustomAdapter has the same length and
	 * index order as circlenameplan.
	 */
	private final Integer[] circlenameplanImage = 	   {0,0,0,0,0,0,0,0,
														0,0,0,0,0,0,0,0,
														0,0,0,0,0,0,0};

	
	/**
	 * Operator labels for the main spinner; position 0 is a placeholder that the proceed, R-Offer
	 * and plan handlers reject. The next four arrays have the same nine positions and are read
	 * with the same spinner index, so an entry added here needs a matching entry in each of them.
	 */
	private final String[] mobileProviderArray = {"Select Operator...","Vodafone",		"Idea",		"Airtel",		"BSNL",			"BSNL Special",		"RelianceJio",			"MTNL",				"MTNL Special"};
	/**
	 * Codes matched against the operatorId that getOperator receives; the first equal entry wins.
	 * Positions 1 and 2 share a code, as do 4 and 5, so a lookup can only select the first of each
	 * pair. The empty placeholder cannot match, because the loop only runs for a non-empty id.
	 */
	private final String[] mobileProviderArrayFreecharge = {"",		"94",			"94",			"2",			"3",		"3",		"90",			"9",			"54"};
	/**
	 * Operator names for the R-Offer request; an empty entry, as at positions 0, 7 and 8, makes
	 * the R-Offer button show a not-available toast that names the spinner label instead.
	 */
	private final String[] mobileProviderArrayRoffer =	  {"",		"Vodafone",		"Idea",			"Airtel",	"BSNL",		"BSNL",		"Jio",			"",		""};
	/**
	 * Operator names for the simple-plan request, URL-encoded into its query; the plan button
	 * sends an empty entry to ireffmethod instead of the circle dialog.
	 */
	private final String[] mobileProviderArraySimple =	  {"",		"Vodafone",		"Idea",			"Airtel",	"Bsnl",		"Bsnl",		"Jio",			"MTNL",		"MTNL"};
	/**
	 * Spinner icons, one per operator label, in the same index order.
	 */
	private final Integer[] mobileProviderArrayImages = {R.drawable.selectopt,R.drawable.vodafon_rgh,	R.drawable.idea_logo,R.drawable.airtel_rgh,R.drawable.bsnl_rgh,R.drawable.bsnl_rgh,R.drawable.rel_jio,R.drawable.mtnl_logo,R.drawable.mtnl_logo};
	/**
	 * Lower-case operator slugs for the web plan dialog; they are shown in its own spinner and
	 * inserted unencoded as a URL path segment, so they must not contain spaces or reserved
	 * characters. Paired by index with mobileProviderArrayImagesireff.
	 */
	private final String[] mobileProviderArrayireff = {"vodafone",		"idea",		"airtel",		"bsnl",			"jio",	"mtnl"};
	private final Integer[] mobileProviderArrayImagesireff = {R.drawable.vodafon_rgh,	R.drawable.idea_logo,	R.drawable.airtel_rgh,	R.drawable.bsnl_rgh,	R.drawable.rel_jio,R.drawable.mtnl_logo};
	/**
	 * Hyphenated circle slugs for the same web plan URL path; 23 entries paired with the zeros in
	 * circlenameimageireff.
	 */
	private final String[] circlenameireff = {"andra-pradesh-telangana",	"assam",		"bihar-jharkhand",		"chennai",		"delhi-ncr",	"gujarat",
											"haryana",							"himachal-pradesh",		"jammu-kashmir",			"karnataka",	"kerala",		"kolkata",
											"madhya-pradesh-chhattisgarh",							"maharashtra-goa",		"mumbai",			"north-east",		"orissa",		"punjab",
											"rajasthan",						"tamil-nadu",			"uttar-pradesh-east",	"uttar-pradesh-west-uttarakhand",
		"west-bengal"};
	private final Integer[] circlenameimageireff =   {0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0,0,
		0,0,0,0,0,0,0};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recharge_screen);
		
		textuserbalance =(TextView)findViewById(R.id.textuserbalance);
		chkbxfastrech =(CheckBox)findViewById(R.id.chkbxfastrech);
		
		rechedtmobile=(EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button)findViewById(R.id.rechbtnphbook);
		
		rechedtamount=(EditText)findViewById(R.id.rechedtamount);
		rechspinoperator=(Spinner)findViewById(R.id.rechspinoperator);
		
		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
		
		imageViewback = (ImageView)findViewById(R.id.imageViewback);  
		
		ListViewlast=(ListView)findViewById(R.id.ListViewlast);
		
		imgopencomm = (ImageView)findViewById(R.id.imgopencomm);
		imgrefresh = (ImageView)findViewById(R.id.imgrefresh);
		
		tableRowPINrech=(TableRow)findViewById(R.id.tableRowPINrech);
		et_defaultpin=(EditText)findViewById(R.id.et_defaultpin);
		// Numeric keypad with masked digits for the PIN field.
		et_defaultpin.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		btnroffer=(Button)findViewById(R.id.btnroffer);  
		btnplan = (Button)findViewById(R.id.btnplan);
		
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
		
		// Copies the saved login into AppUtils static fields; every request URL and command built
		// later reads them from there, so this has to happen before showBalance at the end of
		// onCreate.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sp.getString("username", "");
			AppUtils.RECHARGE_REQUEST_PIN=sp.getString("pin", "");
		
		// Restores the fast-recharge choice, while the row for a typed PIN stays hidden.
		boolean fstrch=sp.getBoolean("fastrech", false);
		
		tableRowPINrech.setVisibility(View.GONE);	
		chkbxfastrech.setChecked(fstrch);
		
		// The operator spinner uses CustomAdapter with parallel label and image arrays; its
		// selected position indexes every mobileProvider array in the handlers below.
		CustomAdapter cAdpter=new CustomAdapter(RechargeActivity.this, R.layout.spinner,mobileProviderArray, mobileProviderArrayImages);
		rechspinoperator.setAdapter(cAdpter);
		cAdpter.notifyDataSetChanged();
		
		// The caps match the validation: the number is checked for exactly 10 characters and the
		// amount for at least one. The 8-character amount cap keeps typed values within int range
		// for Integer.parseInt, since 99999999 is below 2147483647.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10)});
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8)});
		
		rechbtnphbook.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});
		
		rechedtmobile.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) { }
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	        // Runs the operator lookup each time the text becomes exactly 10 characters, including
	        // when a contact pick sets the whole number at once. Because the length filter stops
	        // the field at 10, each time a number is completed triggers one lookup.
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	if(s.length()==10){
	        		String inputtext="" +s;
	        		getOperator(inputtext);
	        	}
	        }
		});
		
		// Writes the checkbox state at once with a synchronous commit; createConfirmDialog reads
		// this preference, not the checkbox, when it builds its dialog.
		chkbxfastrech.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				boolean cs=chkbxfastrech.isChecked();
				SharedPreferences.Editor edit= PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this).edit();	
				edit.putBoolean("fastrech", cs);
				edit.commit();
			}
		});
		
		SharedPreferences hsharedPreferences = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
		// Stored as a string: only the text "false", in any case, hides the two plan buttons, and
		// a missing key defaults to "false", so the buttons stay hidden until the preference is
		// set otherwise.
		String mplanenabled=hsharedPreferences.getString("mplanpref", "false");
		if(mplanenabled.equalsIgnoreCase("false")){
			btnplan.setVisibility(View.GONE);
			btnroffer.setVisibility(View.GONE);
		}
		
		btnroffer.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The checks run in order: 10-digit number, then operator chosen, then operator
				// supported. Example: a 10-digit number with spinner position 7 passes the first
				// two checks, finds an empty mobileProviderArrayRoffer[7] and shows the
				// not-available toast with the position-7 label.
				String mobileno=rechedtmobile.getText().toString().trim();
				int spinpos=rechspinoperator.getSelectedItemPosition();
				
				String optrname=mobileProviderArrayRoffer[spinpos];
				String optrname2=mobileProviderArray[spinpos];
				
				if(mobileno.length()!=10){
					Toast.makeText(RechargeActivity.this,"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}else if(spinpos==0){
					Toast.makeText(RechargeActivity.this,"Please Select Operator.", Toast.LENGTH_LONG).show();
				}else if(optrname.equalsIgnoreCase("")){
					Toast.makeText(RechargeActivity.this,"R-Offer Not Available For "+optrname2, Toast.LENGTH_LONG).show();
				}else{
					// The parameters sit inside one Url value as key=value pairs joined by %7C, an
					// encoded pipe, and the <mobi> and <optr> markers are swapped below.
					// replaceAll reads each marker as a regex, which matches literally because <
					// and > have no special meaning.
					String webservice="http://plans-api.example/MPLAN/Services/API.asmx/ROFFER?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
					String optr=optrname;
					String mobi=mobileno;
					
					webservice=webservice.replaceAll("<mobi>", mobi);
					// The number goes in as typed; the operator name is encoded with the
					// one-argument URLEncoder.encode, which uses the platform default charset and
					// turns spaces into +.
					webservice=webservice.replaceAll("<optr>", URLEncoder.encode(optr));
				
					// getRoffer fetches on a worker thread and, when a price is tapped in its
					// list, writes that amount into rechedtamount.
					getRoffer(webservice,rechedtamount);
				}
			}
		});
		

btnplan.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Only the operator is checked here; the circle is picked inside the dialog this
				// opens.
				int spinpos=rechspinoperator.getSelectedItemPosition();
				
				String optrname2=mobileProviderArraySimple[spinpos];
				
				if(spinpos==0){
					Toast.makeText(RechargeActivity.this,"Please Select Operator.", Toast.LENGTH_LONG).show();
				}else if(optrname2.equalsIgnoreCase("")){
					
					ireffmethod();
					
				}else{
					// Uncancellable dialog holding the operator name and a circle spinner; only
					// its submit and cancel buttons close it.
					final Dialog dialog = new Dialog(RechargeActivity.this);
		 			dialog.getWindow();
		 			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 			dialog.setContentView(R.layout.simpleplandialog);
		         	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		         	// Transparent background and slide animation are cosmetic; a failure while
		         	// setting them is swallowed so the dialog still appears.
		         	try{
		         	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		         	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		         	}catch(Exception e){}
		         	
		         	TextView textoperator=(TextView)dialog.findViewById(R.id.textoperator);
		         	Button btn_frgtsubmit=(Button)dialog.findViewById(R.id.btn_frgtsubmit);
		         	Button btn_frgtcancel=(Button)dialog.findViewById(R.id.btn_frgtcancel);
		         	textoperator.setText(optrname2);
		         	dialog.setCancelable(false);
		         	
		         	final Spinner spinplancircle=(Spinner)dialog.findViewById(R.id.spinplancircle);
			 	 	CustomAdapter cAdpter=new CustomAdapter(RechargeActivity.this, R.layout.spinner,circlenameplan, circlenameplanImage);
					spinplancircle.setAdapter(cAdpter);
					cAdpter.notifyDataSetChanged();

					// Final copy so the submit handler, an inner class, can read the operator
					// name.
					final String planoptr=optrname2;
					
					btn_frgtsubmit.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {	
							// The circle spinner is backed by circlenameplan, so its position
							// indexes the same array for the request value.
							int spinpos=spinplancircle.getSelectedItemPosition();
							String circlename=circlenameplan[spinpos];
							
							dialog.dismiss();
							String webservice=new String("http://plans-api.example/MPLAN/Services/API.asmx/SIMPLE?Url=apikey=YOUR_API_KEY%7Ccricle=<cirl>%7Coperator=<optr>");
							String optr=planoptr;
							String cirl=circlename;
							// Both values are URL-encoded, so a circle such as "Delhi NCR" is sent
							// as "Delhi+NCR"; the circle dialog is already dismissed and
							// getSimplePlan shows its own progress dialog.
							webservice=webservice.replaceAll("<optr>", URLEncoder.encode(optr));
							webservice=webservice.replaceAll("<cirl>", URLEncoder.encode(cirl));
							getSimplePlan(webservice, rechedtamount);
						}
					});
					btn_frgtcancel.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							 dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
		
		rechbtnproceed.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The validation order decides the toast: number length, then a non-empty amount,
				// then the operator. Example: a 9-digit number with no amount reports only the
				// invalid number.
				String rechedtmobilest=rechedtmobile.getText().toString().trim();
				String rechedtamountst=rechedtamount.getText().toString().trim();
				int spinpos=rechspinoperator.getSelectedItemPosition();
				
				if(rechedtmobilest.length()!=10){
					Toast.makeText(RechargeActivity.this,"Invalid Mobile Number.",Toast.LENGTH_LONG).show();
				}else if(rechedtamountst.length()<=0){
					Toast.makeText(RechargeActivity.this,"Invalid Amount.", Toast.LENGTH_LONG).show();
				}else if(spinpos==0){
					Toast.makeText(RechargeActivity.this,"Invalid Operator.", Toast.LENGTH_LONG).show();
				}else{
					//check balance
					try{
						// Balance check: the amount and the displayed balance must both parse as
						// whole numbers. With balance 500 and amount 600 the handler stops here
						// with a toast. If either fails to parse, for instance a balance shown
						// with decimals or not yet loaded, the catch ends the check and the
						// request is still built.
						int iamount=Integer.parseInt(rechedtamountst);
						String userbal=textuserbalance.getText().toString().trim();
						int balance=Integer.parseInt(userbal);
						if(balance<iamount){
							Toast.makeText(RechargeActivity.this,"Insufficient Balance. Recharge Amount is more than Balance." ,Toast.LENGTH_LONG).show();
							return;
						}
					}catch(Exception e){
					}
						
					// The PIN comes from the stored login, not from the hidden PIN field.
					String sdpinst=AppUtils.RECHARGE_REQUEST_PIN;
					
					// The label picks the command. Labels containing "Special" lose that word and
					// use the Stv prefix, others use Rr, with fields separated by spaces. Example:
					// label "X Special", number 9876543210, amount 199 and PIN 1234 give "Stv X
					// 9876543210 199 1234", while label "X" gives "Rr X 9876543210 199 1234".
					String optrname=mobileProviderArray[spinpos];
					String msgreturn="";
					if(optrname.contains("Special")){
						optrname=optrname.replace("Special", "");
						optrname=optrname.trim();
						msgreturn="Stv "+optrname+" "+rechedtmobilest+" "+rechedtamountst+" "+sdpinst;
					}else{
						msgreturn="Rr "+optrname+" "+rechedtmobilest+" "+rechedtamountst+" "+sdpinst;
					}
					
					 // The inputs are reset before the confirmation opens; the command string
					 // already carries the values, so cancelling the dialog means typing them
					 // again.
					 rechedtmobile.setText("");
					 rechedtamount.setText("");
					 et_defaultpin.setText("");
					 rechspinoperator.setSelection(0);
					 
					 // Nothing is sent until the user confirms; createConfirmDialog shows the
					 // command with the PIN masked.
					 createConfirmDialog(msgreturn);
				}
			}
		});
		
		rechbtnproceedcancel.setOnClickListener(new OnClickListener(){
			 @Override
			 public void onClick(View v) {
				  // Clears the form and returns the spinner to the placeholder.
				  rechedtmobile.setText("");
				  rechedtamount.setText("");
				  et_defaultpin.setText("");
				  rechspinoperator.setSelection(0);
			 }
		});
		
		imageViewback.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stops the refresh loop at once rather than waiting for onPause.
				try{
					hand.removeCallbacks(runner);
				}catch(Exception e){}
				SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
				// Routes back by account type: "dealer" or "user" go to the home screen, "fos" to
				// the FOS screen, and anything else, including a missing value, to the distributor
				// screen. Each branch finishes this activity before starting the next one with the
				// same slide animation.
				String usertype = sp.getString("ut_type", "");
				if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent intent = new Intent(RechargeActivity.this,HomeScreenActivity.class);
		        	startActivity(intent);
		        	overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
				}else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent intent = new Intent(RechargeActivity.this,FOSScreenActivity.class);
		        	startActivity(intent);
		        	overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
				}else{
					finish();
					Intent intent = new Intent(RechargeActivity.this,DistributorScreenActivity.class);
		        	startActivity(intent);
		        	overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
				}
			}
		});
		
		imgopencomm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Full-screen, uncancellable dialog showing the latest transactions; only the down
				// arrow closes it.
				final Dialog dcomm = new Dialog(RechargeActivity.this);
				dcomm.getWindow();
				dcomm.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dcomm.setContentView(R.layout.comoplist);
				dcomm.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				try{
					dcomm.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dcomm.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				}catch(Exception e){}
				dcomm.setCancelable(false);
				
				ImageView imgcommdown=(ImageView)dcomm.findViewById(R.id.imgcommdown);
				// A local list view from the dialog layout, shadowing the ListViewlast field.
				ListView ListViewlast=(ListView)dcomm.findViewById(R.id.ListViewlastdialog);
				
				SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
				String usertype = sp.getString("ut_type", "");
				// "YES" tells TansAdapter to hide the row of MDS, distributor and dealer names.
				// Dealer and user accounts get "YES", and all other accounts see those names.
				String showstringmds="NO";
				if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")){
					showstringmds="YES";
				}
				
				// its own copy: the 5-second refresh clears and refills detaillist
				TansAdapter t=new TansAdapter(RechargeActivity.this,new ArrayList<ModelClassLastTransaction>(detaillist),showstringmds);
				ListViewlast.setAdapter(t);
				t.notifyDataSetChanged();
				
				imgcommdown.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dcomm.dismiss();
					}
				});
				dcomm.show();
			}
		});
		
		imgrefresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A manual refresh fires both requests without waiting for the 5-second loop; the
				// results arrive through each task's onPostExecute.
				showBalance();
				showLastTransactions();
			}
		});
		
		// Only the balance is fetched at creation; the transaction list first loads when onResume
		// starts the refresh loop.
		showBalance();
	}
	
	/**
	 * Opens a dialog with operator and circle slug spinners; a search builds a plan page URL from
	 * the two slugs and opens it in a full-screen WebView dialog with JavaScript on. Nothing from
	 * this path is written back into the recharge form.
	 */
	private void ireffmethod() {
		final Dialog dialog = new Dialog(RechargeActivity.this);
		 			dialog.getWindow();
		 			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 			dialog.setContentView(R.layout.ireffplan_screen);
		         	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
					try{
		         	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		         	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					}catch(Exception e){}
					
		         	final Spinner rechspinoperatorireff=(Spinner)dialog.findViewById(R.id.rechspinoperatorireff);
		         	final Spinner rechspincircleireff=(Spinner)dialog.findViewById(R.id.rechspincircleireff);

					CustomAdapter cAdpter2=new CustomAdapter(RechargeActivity.this,R.layout.spinner,mobileProviderArrayireff,mobileProviderArrayImagesireff);
					rechspinoperatorireff.setAdapter(cAdpter2);
		         	CustomAdapter cAdpter=new CustomAdapter(RechargeActivity.this,R.layout.spinner,circlenameireff,circlenameimageireff);
					rechspincircleireff.setAdapter(cAdpter);
		         	
		         	dialog.setCancelable(false);
					Button rechbtnireffplansearch=(Button)dialog.findViewById(R.id.rechbtnireffplansearch);
					Button rechbtnireffcancel=(Button)dialog.findViewById(R.id.rechbtnireffcancel);
					
					rechbtnireffplansearch.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							
							 final String rechspinoperstring = rechspinoperatorireff.getSelectedItem().toString();
							 final String rechspoincirclestring = rechspincircleireff.getSelectedItem().toString();
							
							 String url="http://www.ireff.in/plans/<op>/<cir>";
							 url=url.replaceAll("<op>",rechspinoperstring);
							 url=url.replaceAll("<cir>",rechspoincirclestring);
							 
							 // The search dialog is dismissed before the web dialog is built, so
							 // closing the web view returns to the recharge form rather than to
							 // the search.
							 dialog.dismiss();
							 final String posturl=url;
							
							 final Dialog planWebDialog = new Dialog(RechargeActivity.this);
    	      				 // Dims the activity behind, then fills the screen with a layout that
    	      				 // holds the WebView, a loading image and two close controls.
    	      				 planWebDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	      				 planWebDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	      				 LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
    	      				 View customView = inflater.inflate(R.layout.ireffplanlist, null);
    	      				 planWebDialog.setContentView(customView);
    	      				 planWebDialog.setCancelable(false);
    	      				 planWebDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	      	      			 try{
	      	      				  planWebDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	      	      				  planWebDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	      	      			 }catch(Exception e){}
    	      				 
    	      				planWebDialog.show();
    	      				
    	      				LinearLayout linlaybackweb=(LinearLayout)customView.findViewById(R.id.linlaybackweb);
    	      				final WebView webplan=(WebView)customView.findViewById(R.id.webplan);
    	      				ImageView imageireffclose=(ImageView)customView.findViewById(R.id.imageireffclose);
    	      				final ImageView imageload=(ImageView)customView.findViewById(R.id.imageload);
    	      				// The page runs with JavaScript. The client below keeps every link
    	      				// inside this WebView by loading it there and returning true, and
    	      				// hides the loading image when a page finishes.
    	      				webplan.getSettings().setJavaScriptEnabled(true);
	      	      			webplan.loadUrl(posturl);
	      	      			webplan.setWebViewClient(new WebViewClient() {
	      	      		 	    @Override
	      	      		 	    public void onPageFinished(WebView view,final String url) {
	      	      		 	    	imageload.setVisibility(View.GONE);
	      	      		 	    }
	      	      		 	    @Override
	      	      		 	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	      	      		 	        view.loadUrl(url);
	      	      		 	        return true;
	      	      		 	    }
	      	      		 	});
	      	      			 
	      	      			 // Tapping the back area closes the dialog at once, while the close
	      	      			 // icon below walks back through the WebView history first.
	      	      			 linlaybackweb.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									planWebDialog.dismiss();
								}
	      	      			 });
	      	      			
	      	      			// The close icon acts as back: it steps one page back while history
	      	      			// exists and dismisses the dialog only from the first page.
	      	      			imageireffclose.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									if(webplan.canGoBack()){
										webplan.goBack();
									}else{
										planWebDialog.dismiss();
									}
								}
	      	      			 });
	      	      			
	      	      			
						}
					});
					rechbtnireffcancel.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
	}

	/**
	 * Shared transaction list: DownloadLast clears and refills this instance on the main thread,
	 * and the adapter on ListViewlast reads the same instance, so changes show once the new
	 * adapter is set.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();
	/**
	 * Created with the activity, so it posts to the main thread's looper; runner and every refresh
	 * run there.
	 */
	Handler hand=new Handler();
	@Override
	protected void onPause() {
		super.onPause();
		try{
			hand.removeCallbacks(runner);
		}catch(Exception e){}
	}

	@Override
	protected void onResume() {
		// runOnUiThread runs runner at once on the main thread, which queues a 5-second repost and
		// starts a fetch; removeCallbacks then drops that repost, and post queues runner again.
		// The result is two fetches close together and exactly one pending chain, however many
		// times onResume runs.
		super.onResume();
		try{
			runOnUiThread(runner);
			hand.removeCallbacks(runner);
			hand.post(runner);
		}catch(Exception e){}
	}

	// Refreshes the last transactions every 5 seconds while the screen is visible
	Runnable runner=new Runnable(){
		// Reposts itself before fetching, so the chain continues even when showLastTransactions
		// throws. Each tick starts a new DownloadLast, which AsyncTask's default serial executor
		// queues behind any task still running on API 11 and later.
		public void run() {
			try{
				hand.postDelayed(runner, 5000);
				showLastTransactions();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	private void showLastTransactions() {
		// Fetches the 10 most recent transactions; the stored mobile number and PIN replace the
		// markers unencoded.
		String webserlastrans="https://recharge-api.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=10";
		String pin=AppUtils.RECHARGE_REQUEST_PIN;
	    String mobile=AppUtils.RECHARGE_REQUEST_MOBILENO;

	    webserlastrans=webserlastrans.replaceAll("<pin>", pin);
	    webserlastrans=webserlastrans.replaceAll("<mob>", mobile);
	    
	    new DownloadLast().execute(webserlastrans);
	}
	
	
	
	/**
	 * Fetches the transaction list off the main thread, then in onPostExecute on the main thread
	 * rebuilds detaillist and sets a fresh TansAdapter on ListViewlast.
	 */
	public class DownloadLast extends AsyncTask<String, Void, String> {
		 
	     @Override
	     protected String doInBackground(String... urls) {
	    	 // Only the last URL's response is kept; a failed request yields an empty string,
	    	 // which onPostExecute treats like a missing answer.
	    	 String response="";
	         for (String url : urls) {
	        	  try {
		        	  response= CustomHttpClient.executeHttpGet(url).toString();
		        	  System.out.println("last5="+response);
	        	  }  catch (Exception e) {
	        		  e.printStackTrace();
	        		  response="";
	        	  }
	         }
	         return response;
	     }
	     
	     @Override
	     protected void onPostExecute(String result) {
		      // Cleared first, so any failure below ends with an empty list rather than stale
		      // rows.
		      detaillist.clear();
	    	  if(result!=null){
	    		  if(!result.equals("")){
						try {
							// The brackets turn a single top-level object into a one-element
							// array; if the body holds several objects, the loop keeps the last
							// one's Status, Message and Data.
							result="["+result+"]";
							
							JSONArray jArray = new JSONArray(result);
							String dataMsg = "";
							String status = "";
							String message = "";
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject json_data = jArray.getJSONObject(i);
								status = json_data.getString("Status").trim();
								message = json_data.getString("Message").trim();
								dataMsg = json_data.getString("Data").trim();
							}
							// Only Status "True", in any case, is read further; Data is itself the
							// text of a JSON array with one object per transaction.
							if(status.equalsIgnoreCase("True")){
								JSONArray jArray2 = new JSONArray(dataMsg);
								for (int j = 0; j < jArray2.length(); j++) {
									// Each record has its own try, so a record missing one of the
									// six required fields is skipped while the rest still load.
									try{
										JSONObject json_data2 = jArray2.getJSONObject(j);
										ModelClassLastTransaction mlt=new ModelClassLastTransaction();
										
										mlt.setRechargeId(json_data2.getString("RechargeId").trim());
										mlt.setServiceName(json_data2.getString("ServiceName").trim());
										mlt.setMobileNo(json_data2.getString("MobileNo").trim());
										mlt.setAmount(json_data2.getString("Amount").trim());
										mlt.setStatus(json_data2.getString("Status").trim());
										mlt.setCreatedDate(json_data2.getString("CreatedDate").trim());
										
										// Optional fields fall back to defaults when absent: NA
										// for ids and names, "0.00(0%)" for surcharge, incentive
										// and commission, and "0" for balances. The percentage
										// defaults contain "0.00", which TansAdapter reads as no
										// charge.
										try{
											mlt.setOperatorId(json_data2.getString("OperatorId").trim());
										}catch(Exception e){
											mlt.setOperatorId("NA");
										}
										try{
											mlt.setRechargeType(json_data2.getString("RechargeType").trim());
										}catch(Exception e){
											mlt.setRechargeType("NA");
										}
										try{
											mlt.setSurcharge(json_data2.getString("PersonalSurcharge").trim());
										}catch(Exception e){
											mlt.setSurcharge("0.00(0%)");
										}
										try{
											mlt.setIncentive(json_data2.getString("Incentive").trim());
										}catch(Exception e){
											mlt.setIncentive("0.00(0%)");
										}
										try{
											mlt.setOpeningBal(json_data2.getString("OpeningBal").trim());
										}catch(Exception e){
											mlt.setOpeningBal("0");
										}
										try{
											mlt.setClosingBal(json_data2.getString("ClosingBal").trim());
										}catch(Exception e){
											mlt.setClosingBal("0");
										}
										try{
											mlt.setCommission(json_data2.getString("Commission").trim());
										}catch(Exception e){
											mlt.setCommission("0.00(0%)");
										}
										try{
											mlt.setMDS(json_data2.getString("MDS").trim());
										}catch(Exception e){
											mlt.setMDS("NA");
										}
										try{
											mlt.setDist(json_data2.getString("Dist").trim());
										}catch(Exception e){
											mlt.setDist("NA");
										}
										try{
											mlt.setDealer(json_data2.getString("Dealer").trim());
										}catch(Exception e){
											mlt.setDealer("NA");
										}
										// Customer info needs a value with a hyphen and at least 5
										// characters, split on hyphens. It is the third part
										// without "CustName:" and with underscores as spaces, then
										// the fourth part without "CustMobileNo:" in parentheses.
										// Example: "a-b-CustName:Foo_Bar-CustMobileNo:123" gives
										// "Foo Bar (123)". With fewer than four parts the index
										// throws and the catch stores an empty string.
										try{
											String otherpara=json_data2.getString("otherparameter").trim();
											if(otherpara.contains("-") && otherpara.length()>=5){
												String[] parts = otherpara.split("-");
												for(int o=0; o<parts.length;o++){
													mlt.setCustinfo((parts[2].replace("CustName:", "").replace("_", " ").trim()) + " " +
															 		 "("+parts[3].replace("CustMobileNo:", "").trim()+")");
												}
											}else{
												mlt.setCustinfo("");
											}
										}catch(Exception e){
											mlt.setCustinfo("");
										}

										// Added only after every field is set, so a record that
										// fails on a required field never reaches the list.
										detaillist.add(mlt);
									
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							}else{
								detaillist.clear();
							}
	
						} catch (Exception e) {
							detaillist.clear();
						}
	    		  }else{
	    			  detaillist.clear();  
	    		  }
	    	  }else{
	    		  detaillist.clear(); 
	    	  }
	    	  // Decided on every refresh from the stored account type, the same way as in the
	    	  // commission dialog.
	    	  SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
				String usertype = sp.getString("ut_type", "");
				String showstringmds="NO";
				if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")){
					showstringmds="YES";
				}
	    	  
				// A new adapter over the same list on each tick; setting it makes the list view
				// redraw from the refilled data.
				TansAdapter t=new TansAdapter(RechargeActivity.this,detaillist,showstringmds);
				ListViewlast.setAdapter(t);
				t.notifyDataSetChanged();
	     }
	 }
	
	/**
	 * Binds one transaction per row from the list it is given: the live detaillist for the main
	 * list, or a copy in the commission dialog. Each row also gets complaint, share and print
	 * handlers tied to its own transaction, and typeusr "YES" hides the row of hierarchy names.
	 */
	public class TansAdapter extends BaseAdapter{
	        private List<ModelClassLastTransaction> detaillist2;
			private Context context;
			private LayoutInflater inflater;
			private String typeusr;
			public TansAdapter(Context context, List<ModelClassLastTransaction> list2,String ut_type) {
				this.context=context;
				this.detaillist2 = list2;
				this.typeusr = ut_type;
				inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
		    public int getCount() {
		        return detaillist2.size();
		    }
		    /**
		     * Returns the position rather than the model; rows read the list directly.
		     */
		    public Object getItem(int position) {
		        return position;
		    }
		    public long getItemId(int position) {
		        return position;
		    }
		    /**
		     * Inflates a row only when none is offered for reuse and caches its views in a
		     * ViewHolder tag. Every field and listener is then set again for this position,
		     * because a recycled row still holds the previous transaction's values.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) {
		    	ViewHolder holder = null;
		        if (convertView == null) {
		        	convertView = inflater.inflate(R.layout.lasttransrownew, parent, false);
		        	holder = new ViewHolder();
		        	
		        	holder.tableRowsucfail = (TableRow) convertView.findViewById(R.id.tableRowsucfail);
		            holder.textdatetime = (TextView) convertView.findViewById(R.id.textdatetime);
					holder.textinsentive = (TextView) convertView.findViewById(R.id.textinsentive);
					holder.textmobileno = (TextView) convertView.findViewById(R.id.textmobileno);
					holder.texttransactionid1 = (TextView) convertView.findViewById(R.id.texttransactionid1);
					holder.texttransactionid2 = (TextView) convertView.findViewById(R.id.texttransactionid2);
					holder.textstatus = (TextView) convertView.findViewById(R.id.textstatus);
					holder.textbalance1 = (TextView) convertView.findViewById(R.id.textbalance1);
					holder.textbalance2 = (TextView) convertView.findViewById(R.id.textbalance2);
					holder.textamount = (TextView) convertView.findViewById(R.id.textamount);
					
					holder.tableRowmds = (TableRow) convertView.findViewById(R.id.tableRowmds);
		            holder.textmdsname = (TextView) convertView.findViewById(R.id.textmdsname);
		            holder.textdistname = (TextView) convertView.findViewById(R.id.textdistname);
		            holder.textdealername = (TextView) convertView.findViewById(R.id.textdealername);
		            
		            holder.imageoperator=(ImageView) convertView.findViewById(R.id.imageoperator);
		            
		            holder.btntxncomplaint = (TextView) convertView.findViewById(R.id.btntxncomplaint); 
		            holder.btntxnshare = (TextView) convertView.findViewById(R.id.btntxnshare); 
		            holder.btntxnprint = (TextView) convertView.findViewById(R.id.btntxnprint); 
		            
		           
					holder.texttxncustinfo = (TextView) convertView.findViewById(R.id.texttxncustinfo);
					holder.textoperatornm = (TextView) convertView.findViewById(R.id.textoperatornm);
					
					
		            convertView.setTag(holder);
		        } else {
		            holder = (ViewHolder) convertView.getTag();
		        }
			        final ModelClassLastTransaction mlt = detaillist2.get(position);
			        
			        holder.textoperatornm.setText(""+mlt.getServiceName());
			        
			        // Labelled strings prepared for the share text; final so the click handlers
			        // can capture them.
			        final String statustext="Status : "+mlt.getStatus();
			        final String gzservname="Operator : "+mlt.getServiceName();
			        final String gzmobileno="Mobile No : "+mlt.getMobileNo();
			        final String gzamount="Amount : "+mlt.getAmount();
			        final String gzopeningbal=mlt.getOpeningBal();
			        final String gzclosingbal=mlt.getClosingBal();
			        final String gztransno="Recharge ID : "+mlt.getRechargeId();
			        final String gzreverno="Txn. ID : "+mlt.getOperatorId();
			        
					final String gzopeningandclosing="Opening-Closing : "+gzopeningbal+" - "+gzclosingbal;
					
			        String oprname=mlt.getServiceName();
					String status=mlt.getStatus();

					
					// Upper-cased so the status colour checks and the operator icon match ignore
					// case.
					status=status.toUpperCase();
					String operatorname=oprname.toUpperCase();
					
					String surcharge=mlt.getSurcharge();
			        String commissionrecharge=mlt.getCommission();
					
					// Surcharge wins over commission, and a value containing "0.00" counts as
					// none, which covers the "0.00(0%)" default. Example: surcharge "0.00(0%)"
					// with commission "1.50(1%)" shows "Commission 1.50(1%)"; when both hold the
					// default, the text is cleared.
					if(!surcharge.contains("0.00")){
						holder.textinsentive.setText("Surcharge "+surcharge);
					}else if(!commissionrecharge.contains("0.00")){
						holder.textinsentive.setText("Commission "+commissionrecharge);
					}else{
						holder.textinsentive.setText("");
					}
			               
			        // "YES", for dealer or user accounts, hides the MDS, distributor and dealer
			        // row; other accounts see the three names.
			        if (typeusr.equalsIgnoreCase("YES")) {
						holder.tableRowmds.setVisibility(View.GONE);
			        }else{
			        	holder.tableRowmds.setVisibility(View.VISIBLE);
			        	holder.textmdsname.setText(""+mlt.getMDS().trim());
			        	holder.textdistname.setText(""+mlt.getDist().trim());
			        	holder.textdealername.setText(""+mlt.getDealer().trim());
			        }
			        
					// Customer info is shown only when it is longer than 10 characters, and an
					// empty or short value is hidden. Example: "Foo Bar (123)" has 13 characters
					// and is shown.
					String custinfo="";
					try{
						custinfo=mlt.getCustinfo().trim();
					}catch(Exception e){
						e.printStackTrace();
					}
					if(custinfo.equalsIgnoreCase("") || custinfo.length()<=10){
						holder.texttxncustinfo.setText(""+custinfo);
						holder.texttxncustinfo.setVisibility(View.GONE);
					}else{
						holder.texttxncustinfo.setVisibility(View.VISIBLE);
						holder.texttxncustinfo.setText(""+custinfo);
					}
			        
			        holder.textmobileno.setText(""+mlt.getMobileNo());
			        holder.texttransactionid1.setText("Txn. ID: "+mlt.getOperatorId());
			        holder.texttransactionid2.setText("Recharge ID: "+mlt.getRechargeId());
			        holder.textbalance1.setText("Open: \u20b9 "+mlt.getOpeningBal());
			        holder.textbalance2.setText("Close: \u20b9 "+mlt.getClosingBal());
			        holder.textamount.setText("\u20b9 "+mlt.getAmount()+"");
			        holder.textstatus.setText(""+status);
			       
					 // FAIL is tested first, so a status such as "FAILED" is red; SUCCESS is
					 // green; anything else, such as PENDING, gets a grey row with black text.
					 if(status.contains("FAIL")){
						 holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
						 holder.textstatus.setTextColor(Color.parseColor("#ff0000"));
					} else if(status.contains("SUCCESS")){
						holder.textstatus.setTextColor(Color.parseColor("#00e500"));
						holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
					} else{
						holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
						holder.textstatus.setTextColor(Color.parseColor("#000000"));
					}
			       
					// The text between the last "(" and the last ")" is read as epoch milliseconds
					// and shown in local time with an AM/PM marker; a value without that shape
					// shows NA.
					try {
						SimpleDateFormat sd= new SimpleDateFormat( "dd MMM yyyy hh:mm:ss a" );
						
						// created date comes as "/Date(millis)/"
						String ms=mlt.getCreatedDate();
						ms=ms.substring(ms.lastIndexOf("(")+1,ms.lastIndexOf(")"));
						Date date22= new Date(Long.parseLong(ms)); 
						
						String sp22=sd.format( date22).toString();
						holder.textdatetime.setText(""+sp22);
					} catch (Exception e) {
						holder.textdatetime.setText("NA");
					}
					
					// Scans the whole AppUtils.allProviderArray without breaking, so when several
					// names occur in the service name the last matching index wins; with no match
					// R.drawable.noop is used. Both sides are upper-cased, so the match ignores
					// case.
					int opindx=-1;
					for(int i=0; i<  AppUtils.allProviderArray.length; i++){
						if(operatorname.contains(AppUtils.allProviderArray[i].toUpperCase())){
							opindx=i;
						}
					}
					if(opindx!=-1){
						holder.imageoperator.setImageResource(AppUtils.allProviderArrayImages[opindx]);
					}else{
						holder.imageoperator.setImageResource(R.drawable.noop);
					}
					
					//handle complaint for transaction
					holder.btntxncomplaint.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							
							// Refuses an empty recharge id; otherwise opens an uncancellable
							// remark dialog. Confirming builds "com <rechargeId> <PIN> <remark>",
							// with NA for an empty remark, and passes it through
							// createConfirmDialog, so complaints get the same PIN masking and fast
							// or normal sending as recharges.
							final String rechidgot=mlt.getRechargeId();
							if(rechidgot.length()<=0){
								Toast.makeText(RechargeActivity.this,"Invalid Recharge ID.", Toast.LENGTH_LONG).show();
							}else{
								final Dialog dialog = new Dialog(RechargeActivity.this);
					 			dialog.getWindow();
					 			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 			dialog.setContentView(R.layout.complaint_remarkonly);
					         	dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	
					         	try{
					         	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					         	dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					         	}catch(Exception e){}
					         	
					         	final EditText rechedttxnid=(EditText)dialog.findViewById(R.id.rechedttxnid);
					         	rechedttxnid.setText("");
					         	
					         	dialog.setCancelable(false);
								Button rechbtnproceed=(Button)dialog.findViewById(R.id.rechbtnproceed);
								Button rechbtnproceedcancel=(Button)dialog.findViewById(R.id.rechbtnproceedcancel);
								
								rechbtnproceed.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										try {
											String remarkcom=rechedttxnid.getText().toString().trim();
											if(remarkcom.length()<=0){
												remarkcom="NA";
											}

											String conmsg="com "+rechidgot+" "+AppUtils.RECHARGE_REQUEST_PIN+" "+remarkcom;
											
											createConfirmDialog(conmsg);
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(RechargeActivity.this,"Error in sending request.", Toast.LENGTH_LONG).show();
										}
										// The remark dialog closes whether or not building the
										// confirmation succeeded.
										dialog.dismiss();
									}
								});
								rechbtnproceedcancel.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								dialog.show();
							}
						}
					});
					
					//share to other 
					holder.btntxnshare.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							
							// Builds the same date text and the same surcharge-or-commission
							// choice as the row, and appends customer info only when it is longer
							// than 10 characters.
							SimpleDateFormat sd= new SimpleDateFormat( "dd MMM yyyy hh:mm:ss a" );
							String msg=mlt.getCreatedDate();
							msg=msg.substring(msg.lastIndexOf("(")+1,msg.lastIndexOf(")"));
							Date date22= new Date(Long.parseLong(msg)); 
							String sp=sd.format( date22).toString();
							
							String mk=gzmobileno;							
							String gzcutsinfo=mlt.getCustinfo().trim();
							if(gzcutsinfo.equalsIgnoreCase("") || gzcutsinfo.length()<=10){
								
							}else{
								mk=mk+"\nCustomer Info : "+gzcutsinfo;
							}
							
							String chargetext="";
							String surchargetext=mlt.getSurcharge();
							String commissiontext=mlt.getCommission();
							
							if(!surchargetext.contains("0.00")){
								chargetext="Surcharge "+surchargetext;
							}else if(!commissiontext.contains("0.00")){
								chargetext="Commission "+commissiontext;
							}
							
							// One labelled line per field; when there is neither surcharge nor
							// commission, the last line is empty.
							String shareBody = statustext+"\n"+sp+"\n"+gzservname+"\n"+mk+"\n"+gzamount+"\n"+gztransno+"\n"+gzreverno+"\n"+gzopeningandclosing+"\n"+chargetext;
							try{
								// Sends the text as a plain-text ACTION_SEND through a chooser
								// titled "Share with...".
								Intent sharingIntent = new Intent();
								sharingIntent.setAction(Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
								startActivity(Intent.createChooser(sharingIntent, "Share with..."));
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					});
					
					//print pdf file
					holder.btntxnprint.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							try {
								
								// Reads the entry by position from the adapter's list at click
								// time.
								final ModelClassLastTransaction transaction=detaillist2.get(position);
								
								// File name: the service name lower-cased with spaces as
								// underscores, then the mobile number, then a local timestamp in
								// 12-hour form without AM/PM, following the pattern
								// some_op9876543210_ddMMyyyy_hhmmss.pdf.
								Date date22 = new Date();
								SimpleDateFormat sd2 = new SimpleDateFormat("ddMMyyyy_hhmmss");
								String sp2 = sd2.format(date22).toString();
	
								String msg2=transaction.getServiceName();
								msg2=msg2.toLowerCase();
								msg2=msg2.replace(" ", "_");
								
								String mobilenofilename=transaction.getMobileNo();
								
								String filename = msg2+""+mobilenofilename+"_"+sp2 + ".pdf";
	
								// mkdir makes only one level, so the parent folder is created
								// first; an existing folder just returns false. Both folders sit
								// under the external storage root.
								String pathfolder =  Environment.getExternalStorageDirectory().toString() + "/pejo";
								File folder2 = new File(pathfolder);
								folder2.mkdir();
	
								String pathfoldernested =  Environment.getExternalStorageDirectory().toString() + "/pejo/ReceiptFolder";
								File folder3 = new File(pathfoldernested);
								folder3.mkdir();
	
								String path = Environment.getExternalStorageDirectory().toString() + "/pejo/ReceiptFolder/" + filename;
	
								try {
									// Only opens the receipt preview; the PDF is written to path
									// later, when the preview's share button is tapped.
									generatePDFhtml(path,transaction);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					
					return convertView;
		    }
		  	/**
		  	 * Caches a row's views in its tag so recycled rows skip findViewById.
		  	 */
		  	public class ViewHolder {
		  		public TableRow tableRowsucfail;
		  		public TextView textdatetime;
				public TextView textinsentive;
				public TextView textmobileno;
				public TextView texttransactionid1;
				public TextView texttransactionid2;
				public TextView textstatus;
				public TextView textbalance1;
				public TextView textbalance2;
				public TextView textamount;
				
				public TableRow tableRowmds;
		  		public TextView textmdsname;
		  		public TextView textdistname;
		  		public TextView textdealername;
		  		public ImageView imageoperator;
		  		
		  		public TextView btntxncomplaint;
		  		public TextView btntxnshare;
		  		public TextView btntxnprint;
		  		
		  		public TextView texttxncustinfo;
		  		public TextView textoperatornm;
		  	}
		}
	
	/**
	 * Shows a receipt preview and writes it to a PDF on request. It reloads the login into
	 * AppUtils, fills an HTML template from the assets with the transaction's values and loads it
	 * into a WebView dialog. The share button captures that WebView into a bitmap and hands it to
	 * createPdf with filepath. If setup fails anywhere, the error is logged and no dialog appears.
	 */
	private void generatePDFhtml(String filepath, final ModelClassLastTransaction mlt){
		 try{
			final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
			AppUtils.RECHARGE_REQUEST_MOBILENO=sp.getString("username", "");
				AppUtils.RECHARGE_REQUEST_PIN=sp.getString("pin", "");
			 
			// Account display name, inserted into the receipt.
			final String unamegot=sp.getString("un_name", "");
			
			final Dialog dialog = new Dialog(RechargeActivity.this);
				dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.resultchart);
						dialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
						try{
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
						dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
						}catch(Exception e){}
						dialog.setCancelable(true);
			final WebView webViewresult=(WebView)dialog.findViewById(R.id.webViewresult);
			webViewresult.getSettings().setJavaScriptEnabled(true);
			webViewresult.getSettings().setLoadWithOverviewMode(true);
			webViewresult.getSettings().setBuiltInZoomControls(true);
			webViewresult.getSettings().setSupportZoom(true);
			Button BTN_ShareChart=(Button)dialog.findViewById(R.id.BTN_ShareChart);
			Button BTN_ChartCancel=(Button)dialog.findViewById(R.id.BTN_ChartCancel);
			
			
			String htmltrans=LoadData("index.html");
			
			String txnidgot;
			try{
				txnidgot=mlt.getOperatorId();
				// An operator id stored as the text "null" prints as empty on the receipt.
				if(txnidgot.equalsIgnoreCase("null")){
					txnidgot="";
				}
			}catch(Exception e){
				txnidgot="";
			}
			
			String custinfo="";
			try{
				custinfo=mlt.getCustinfo();
			}catch(Exception e){}
			
			SimpleDateFormat sd2 = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
			
			// created date comes as "/Date(millis)/"
			String ms=mlt.getCreatedDate();
			// "/Date(" is six characters, so characters 6 to 18 are a 13-digit millisecond count;
			// unlike the row display, this takes a fixed width rather than searching for the
			// brackets.
			ms=ms.substring(6,19);
			
			Date date22= new Date(Long.parseLong(ms)); 
			
			String sp2 = sd2.format(date22).toString();
			
			String  optr 	= ""+mlt.getServiceName();
			String  accno 	= ""+mlt.getMobileNo();
			String  sucfail = ""+mlt.getStatus().toUpperCase();
			String  date 	= ""+sp2;
			String  refid 	= ""+mlt.getRechargeId();
			String  amnt 	= ""+mlt.getAmount();
			String  txnid 	= txnidgot;
			String  username= ""+unamegot;
			String  mobile 	= ""+AppUtils.RECHARGE_REQUEST_MOBILENO;
			
			// The tokens are bare words, replaced everywhere with String.replace after each value
			// is HTML-escaped, so the template has to use these words only as placeholders. Order
			// matters, because each later token is also searched for in the values already
			// inserted.
			htmltrans=htmltrans.replace("cust", TextUtils.htmlEncode(custinfo));
			htmltrans=htmltrans.replace("optr", TextUtils.htmlEncode(optr));
			htmltrans=htmltrans.replace("accno", TextUtils.htmlEncode(accno));
			htmltrans=htmltrans.replace("sucfail", TextUtils.htmlEncode(sucfail));
			htmltrans=htmltrans.replace("date", TextUtils.htmlEncode(date));
			htmltrans=htmltrans.replace("refid", TextUtils.htmlEncode(refid));
			htmltrans=htmltrans.replace("amnt", TextUtils.htmlEncode(amnt));
			htmltrans=htmltrans.replace("txnid", TextUtils.htmlEncode(txnid));
			htmltrans=htmltrans.replace("username", TextUtils.htmlEncode(username));
			htmltrans=htmltrans.replace("mobile", TextUtils.htmlEncode(mobile));
			
			// Loads the filled template as UTF-8 HTML with "./" as the base URL, which relative
			// references resolve against.
			webViewresult.loadDataWithBaseURL("./", htmltrans, "text/html", "UTF-8", null);
			
			//create pdf from webview
			BTN_ShareChart.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// The preview is dismissed before the capture; createPdf dismisses it again
					// after a successful write.
					dialog.dismiss();
					
					try{
						// capturePicture records the WebView's whole content, and the bitmap takes
						// its full width and height at 4 bytes per pixel, so a 1080 by 3000
						// picture needs about 13 MB.
						Picture picture = webViewresult.capturePicture();
						final int picw=picture.getWidth();
						final int pich=picture.getHeight();
						
						System.out.println("w="+picw+", h="+pich);
						
						Bitmap b = Bitmap.createBitmap( picw, pich, Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);
						picture.draw(c);
						
						// filepath comes from the print handler; the picture's height and width
						// are passed on to size the PDF page.
						createPdf(b, filepath, dialog,pich,picw);
						
					}catch(Exception e){
						System.out.println("error in cpmpress bitmap");
						e.printStackTrace();
					}
					
				}
			});			
			BTN_ChartCancel.setOnClickListener(new OnClickListener(){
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
	 * Reads an asset into a string by taking available() as its full size and reading once, then
	 * decoding with the platform default charset. Any failure returns an empty string, which
	 * leaves the receipt blank.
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
	 * Writes a one-page PDF the size of the captured picture, with a white fill and the bitmap
	 * drawn at the origin. On a write failure it toasts, closes the document and returns without
	 * sharing. On success it closes the document, dismisses the preview and offers the file
	 * through a FileProvider URI in an ACTION_SEND chooser.
	 */
	private void createPdf(Bitmap b, String filepath,Dialog dialog,int pich, int picw) {
	
			  try{
			   PdfDocument document = new PdfDocument();

			   // The page size in PDF units equals the picture's pixel size, and 1 is the page
			   // number.
			   PageInfo pageInfo = new PageInfo.Builder(picw, pich, 1).create();
			   Page page = document.startPage(pageInfo);
			   Canvas canvas = page.getCanvas();
			   Paint paint = new Paint();
			   paint.setColor(Color.WHITE);
			   canvas.drawPaint(paint);
			   // Scaling to the same width and height keeps the image one to one.
			   Bitmap bitmap = Bitmap.createScaledBitmap(b, picw, pich, true);
			   canvas.drawBitmap(bitmap, 0, 0, null);
			   document.finishPage(page);

			   // write the document content
			   File filePath = new File(filepath);
			   
			   // try-with-resources closes the stream, and the document is closed on both paths.
			   try (FileOutputStream out = new FileOutputStream(filePath)) {
			    document.writeTo(out);
			   } catch (Exception e) {
			    e.printStackTrace();
			    Toast.makeText(this, "Something wrong: " + e.toString(),  Toast.LENGTH_LONG).show();
			    document.close();
			    return;
			   }
			   
			   // close the document
			   document.close();
			   Toast.makeText(this, "PDF is created!!!", Toast.LENGTH_SHORT).show();	
			   dialog.dismiss();
			   
			   File pdfFile = filePath;
				if(pdfFile.exists()){ 
					// The authority string has to match a FileProvider declared in the manifest; a
					// file outside its configured paths makes getUriForFile throw, and the outer
					// catch reports that in a toast.
					Uri path = FileProvider.getUriForFile(this, "com.garledex.mars.recharge.provider", pdfFile);
					Intent objIntent = new Intent(Intent.ACTION_SEND);
					objIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					objIntent.putExtra(Intent.EXTRA_STREAM, path);
					objIntent.setType("application/pdf");
					startActivity(Intent.createChooser(objIntent,"Share with..."));
				}else
					Toast.makeText(this, "File not found!!!", Toast.LENGTH_SHORT).show();	
				
			  }catch(Exception e){
				  e.printStackTrace();
				  Toast.makeText(this, "Something wrong: " + e.toString(),  Toast.LENGTH_LONG).show();
			  }
	}
	

/**
 * Asks for the current balance with the stored mobile number and PIN inserted unencoded;
 * DownloadBal writes the result into textuserbalance.
 */
private void showBalance() {
		
		String webserbal="https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
		String pin=AppUtils.RECHARGE_REQUEST_PIN;
		String mobile=AppUtils.RECHARGE_REQUEST_MOBILENO;
	     
	     webserbal=webserbal.replaceAll("<pin>", pin);
	     webserbal=webserbal.replaceAll("<mob>", mobile);
	     
	     new DownloadBal().execute(webserbal);
	}
	
	/**
	 * Fetches the balance off the main thread; onPostExecute reads Status and Data from the
	 * response and writes Balance into textuserbalance.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
	     @Override
	     protected String doInBackground(String... urls) {
	    	 // Keeps the last URL's response and turns any failure into an empty string.
	    	 String response="";
	         for (String url : urls) {
	        	  try {
		        	  response= CustomHttpClient.executeHttpGet(url).toString();
		        	  System.out.println("bal="+response);
					} catch (Exception e) {
						e.printStackTrace();
						response="";
					}
	         }
	         return response;
	     }
	     
	     @Override
	     protected void onPostExecute(String result) {
	    	  // A null, empty or unparseable response, or a Status other than True, leaves the
	    	  // shown balance unchanged.
	    	  if(result!=null){
	    		  	if(!result.equals("")){
	    		  		result="["+result+"]";
	    		  		try {
	    		  			JSONArray jArray = new JSONArray(result);
	    		  			String status="";
	    		  			String data="";
		    		  		for(int i=0;i<jArray.length();i++){
		    		  			JSONObject json_data=jArray.getJSONObject(i);
		    		  			status=json_data.getString("Status").trim();
		    		  			data=json_data.getString("Data").trim();
		    		  		}
		    		  		if(status.equalsIgnoreCase("True")){
		    		  			// Data has to be a single object, which the brackets turn into a
		    		  			// one-element array; the loop keeps the last Balance.
		    		  			data="["+data+"]";
			    		  		JSONArray jArraydata = new JSONArray(data);
			    		  		String bal="";
				    		  	for(int j=0;j<jArraydata.length();j++){
				    		  		JSONObject json_data2=jArraydata.getJSONObject(j);
				    		  		bal=json_data2.getString("Balance").trim();
				    		  	}
				    		  	textuserbalance.setText(""+bal);
		    		  		}
	    		  		} catch (Exception e) {
	    		  		}
	    		  	}
	    	  }
	     }
	 }
	

	 /**
	  * Shows the command for confirmation with the PIN masked and, on confirm, sends the unmasked
	  * command. The fast-recharge preference is read once, when the dialog is built, and picks
	  * fastrechargeMethod or doRequest; the dialog closes after either one, even when sending
	  * throws.
	  */
	 private void createConfirmDialog(final String message){
		 	final Dialog dialog = new Dialog(RechargeActivity.this);
				dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.customdialog);
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					try{
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					}catch(Exception e){}
					TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
					textViewtitle.setText("Confirm Details");
					String dummypin="";
					
					// mask the PIN in the displayed message
					for(int jc=0; jc < AppUtils.RECHARGE_REQUEST_PIN.length();jc++){
						dummypin=dummypin+"*";
					}
					// Each PIN character becomes a star, and the PIN is swapped wherever it
					// follows a space. Example: PIN 1234 turns "Rr X 9876543210 199 1234" into "Rr
					// X 9876543210 199 ****"; only the displayed text changes.
					String dummyMessage=message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+dummypin);
					
					SharedPreferences spp = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
					final boolean fstrch=spp.getBoolean("fastrech", false);
					
					TextView textViewmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
					textViewmsg.setText(dummyMessage);
					dialog.setCancelable(false);
					Button BTN_OK=(Button)dialog.findViewById(R.id.BTN_OK1);
					BTN_OK.setText("CONFIRM");
					
					BTN_OK.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							try{
								// Both senders get the stored login mobile number, not the number
								// being recharged, which travels inside message.
								if(fstrch){
									fastrechargeMethod(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
								}else{
									doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
								}
							}catch(Exception e){
								e.printStackTrace();
								Toast.makeText(RechargeActivity.this,"Error in sending request.", Toast.LENGTH_LONG).show();
							}
							dialog.dismiss();
						}
					});
					Button BTN_CANCEL=(Button)dialog.findViewById(R.id.BTN_CANCEL1);
					BTN_CANCEL.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
	 }
	 
				
	/**
	 * Sends the command without waiting: the success toast appears before any answer, and
	 * DofastRecharge later toasts the raw response and refreshes balance and transactions. The
	 * message is URL-encoded and the mobile number inserted as is.
	 */
	private void fastrechargeMethod(String mobileno, String requestmsg) {
		
		String webservice = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
		
		String querystring=new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
		
		
		querystring=querystring.replaceAll("<message>", URLEncoder.encode(requestmsg));
		querystring=querystring.replaceAll("<mobile_number>", mobileno);
		
		final String requesturl=webservice+querystring;
		
		Toast.makeText(RechargeActivity.this,"Recharge Submitted Successfully.", Toast.LENGTH_SHORT).show();
		
			DofastRecharge dofastrecharge=new DofastRecharge();
			// From API 11 on, the thread-pool executor lets this request run alongside the serial
			// refresh tasks instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				dofastrecharge.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requesturl);
			else 
				dofastrecharge.execute(requesturl);
	}

	/**
	 * Sends one recharge request; on failure the exception message replaces the response, so the
	 * user sees it in the toast.
	 */
	public class DofastRecharge extends AsyncTask<String, Void, String> {
		@Override
	     protected String doInBackground(String... urls) {
	    	 String response="";
	         for (String url : urls) {
	        	  try {
		        	  response= CustomHttpClient.executeHttpGet(url).toString();
		        	  System.out.println("bal="+response);
					} catch (Exception e) {
						response=e.getMessage();
						e.printStackTrace();
					}
	         }
	         return response;
	     }
	     @Override
	     protected void onPostExecute(String result) {
	    	 // The toast and the refresh are guarded separately, so a failing toast does not stop
	    	 // the refresh.
	    	 try{
	    		 Toast.makeText(RechargeActivity.this, result,Toast.LENGTH_LONG).show();
	    	 }catch(Exception e){
	    		 
	    	 }
	    	 try{
	    		 showBalance();
	    		 showLastTransactions();
	    	 }catch(Exception e){
	    		 
	    	 }
	     }
	 }
	
	
	
	 /**
	  * Sends the command on a new thread while an uncancellable progress dialog shows, then on the
	  * main thread shows the response in a dialog and refreshes balance and transactions. The
	  * Handler is created in the thread object's field initializer, which runs on the calling main
	  * thread, so handleMessage runs there too.
	  */
	 private void doRequest(String mobilenoget,String message) throws Exception{

		final Dialog progressDialog =new Dialog(RechargeActivity.this,R.style.TransparentProgressDialogWithPngImage);
			LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
			View v = inflater.inflate(R.layout.remove_border_pdialog , null);
			progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setContentView(v);
			WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
			int height = getResources().getDisplayMetrics().heightPixels;   
			// Moves the progress dialog down by a quarter of the screen height; a 2000-pixel
			// screen gives an offset of 500.
			wmlp.y = height / 4; 
			progressDialog.getWindow().setAttributes(wmlp);
			progressDialog.setCancelable(false);
			progressDialog.show();
	
		new Thread() {
			
			// Written by run on the worker thread and read in handleMessage; sendMessage comes
			// after the write.
			String res="";
					
			private Handler messageHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg.what==2){
							progressDialog.dismiss();
							
							// HTML line breaks in the response become separator lines for the
							// plain-text dialog.
							res=res.replace("</br>", "\n------------------------\n");
							getInfoDialog(res);
							
							showBalance();
							showLastTransactions();
						}
				  }
			};

			@Override
			public void run() {
					try{
							
					String webservice = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
					
					String querystring=new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
					
					querystring=querystring.replaceAll("<message>", URLEncoder.encode(message));
					querystring=querystring.replaceAll("<mobile_number>", mobilenoget);
					
					final String requesturl=webservice+querystring;
					
					// The request URL carries the login mobile number as Mob and the whole
					// command, PIN included, as message.
					res=CustomHttpClient.executeHttpGet(requesturl);
					
					}catch(Exception e){
						e.printStackTrace();
						// On a failed request this text appears in the same result dialog, and the
						// refresh still runs.
						res="Error in sending request.";
						}
					
					// what 2 is the only value handleMessage acts on.
					Message msg2 = Message.obtain();
					msg2.what = 2;
					Bundle bundle = new Bundle();
					bundle.putString("text", "done");
					msg2.setData(bundle); 
					messageHandler.sendMessage(msg2);
	   		}
	   }.start();
}
	 /**
	  * Shows a result in a modal dialog with a scrollable message; both buttons only dismiss it.
	  */
	 private void getInfoDialog(final String message){
		 	final Dialog dialog = new Dialog(RechargeActivity.this);
				dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.customdialog);
					dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					try{
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					}catch(Exception e){}
					
					TextView textViewtitle=(TextView)dialog.findViewById(R.id.textViewtitle1);
					textViewtitle.setText("Prepaid Recharge");
				
					TextView textViewmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
					textViewmsg.setText(message);
					textViewmsg.setMovementMethod(new ScrollingMovementMethod());
					dialog.setCancelable(false);
					Button BTN_OK=(Button)dialog.findViewById(R.id.BTN_OK1);
					
					BTN_OK.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					Button BTN_CANCEL=(Button)dialog.findViewById(R.id.BTN_CANCEL1);
					BTN_CANCEL.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
	 }
	 
	/**
	 * Contact picker state: listc keeps the beans and nameListc the displayed lines of name,
	 * newline, number; both are cleared each time the picker opens.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Work buffers for the picked number; fetchednumberc is emptied after each pick.
	 */
	private String fetchednumberc="";
	private String cnumberc="";
	private ArrayAdapter<String> adapterc;
	/**
	 * Shows a searchable, sorted list of every phone entry and, on a tap, writes that number's
	 * digits, cut to the last 10, into edt. The value returned is cnumberc as it stands when the
	 * dialog opens, left from an earlier pick, since the pick happens later in the click handler;
	 * onCreate ignores it.
	 */
	public String FetchFromContact(final EditText edt){
		final Dialog contactDialog = new Dialog(RechargeActivity.this);
			contactDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
			LayoutInflater inflater = (LayoutInflater) getSystemService( LAYOUT_INFLATER_SERVICE );
			View customView = inflater.inflate(R.layout.contactsearchh, null);
			contactDialog.setContentView(customView); 
			contactDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		 	try{
		 		contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		 		contactDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		 	}catch(Exception e){}
		 	contactDialog.show();
		ListView lv=(ListView)customView.findViewById(R.id.ListView01);
		EditText inputSearch = (EditText)customView.findViewById(R.id.EditText01);
		 		
		listc.clear(); //users is global
		nameListc.clear(); //names is global

		// One row per phone number, so a contact with two numbers appears twice; the query needs
		// the READ_CONTACTS permission.
		Cursor mycontacts= getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		 while (mycontacts.moveToNext()) 
		        {
		           String name = mycontacts.getString(mycontacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		           String number = mycontacts.getString(mycontacts.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		           ContactBean bean = new ContactBean();
		           bean.setName(name);
		           bean.setPhoneNo(number);
		    
		           listc.add(bean);
		           nameListc.add(name + "\n" + number);
		       } 
		mycontacts.close();
		 	      
		 adapterc = new ArrayAdapter<String>(RechargeActivity.this, R.layout.contactrow, nameListc);
		 lv.setAdapter(adapterc);
	     lv.setTextFilterEnabled(true);
	     lv.setOnItemClickListener(new OnItemClickListener() {
	    	 @Override
	    	 public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	    		 // take the number part of "name\nnumber" and keep its last 10 digits
	    		 cnumberc=((TextView) view).getText().toString();
	    		 // Example: the row "Foo" plus "+00 12345-67890" yields "001234567890" after
	    		 // trimming and stripping non-digits, 12 digits, which the cut below reduces to
	    		 // "1234567890".
	    		 cnumberc=cnumberc.substring(cnumberc.indexOf("\n"));
	    		 fetchednumberc=cnumberc;
	    		 fetchednumberc=fetchednumberc.trim();
	    		 fetchednumberc=SplRemoverInt(fetchednumberc);
	    		 
	    		 contactDialog.dismiss();
	    		 
	    		 if(fetchednumberc.length()>10){
	    			 fetchednumberc=fetchednumberc.substring(fetchednumberc.length()-10);
	    		 }
	    		 // Setting 10 digits fires the number field's watcher, which starts the operator
	    		 // lookup.
	    		 edt.setText(fetchednumberc, EditText.BufferType.EDITABLE);
	    		 fetchednumberc="";
	    	 }
		 });
	        
		 // Narrows the list with ArrayAdapter's default filter over the displayed text as the user
		 // types.
		 inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// When user changed the Text
				adapterc.getFilter().filter(cs);
			}
	  
		 });
		
		if(this.listc!=null && this.listc.size()!=0){
			// Sorts with String.compareTo, which is case-sensitive, so "Zed" comes before "adam".
			adapterc.sort(new Comparator<String>() {
				public int compare(String c1, String c2) {
					return c1.compareTo(c2);
				}
			});
		}
		return cnumberc;
	}
	/**
	 * Removes every non-digit, so "+00 (12) 3" becomes "00123".
	 */
	public String SplRemoverInt(String sourceString) {
        return sourceString.replaceAll("[^\\d]", "");
   }
	
	/**
	 * Looks up the operator for a 10-digit number on a worker thread behind a progress dialog,
	 * then on the main thread selects the spinner position whose mobileProviderArrayFreecharge
	 * code equals the returned operatorId. The spinner is reset to the placeholder first, so a
	 * code with no matching position leaves it there without a message, while an empty id shows a
	 * not-available toast.
	 */
	private void getOperator(final String mobb){
		
		final Dialog progressDialog =new Dialog(RechargeActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
		View v = inflater.inflate(R.layout.remove_border_pdialog , null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;   
		wmlp.y = height / 4; 
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		new Thread() {
		  // Obtained when the thread object is built and sent once at the end of run; what becomes
		  // 2 at the start of the try, before the request.
		  Message grpresp=Message.obtain();
		  String operatorid = "";
		  private Handler messageHandler = new Handler() {
		      @Override
		      public void handleMessage(Message msg) {
		          super.handleMessage(msg);
		          if(msg.what==2){
		        	  progressDialog.dismiss();
		        	  rechspinoperator.setSelection(0);
		        	  // Example: an operatorId equal to the code at positions 4 and 5 selects
		        	  // position 4 and stops.
		        	  if(operatorid.length()>0){
		        		  for(int i=0;i<mobileProviderArrayFreecharge.length;i++){
		        			if(mobileProviderArrayFreecharge[i].equalsIgnoreCase(operatorid)){
		        				rechspinoperator.setSelection(i);
		        				break;
		        			}
		        		  }
		        	  }else{
		        		  String erro="Sorry!!!\nOperator not available for this Mobile No.";
		        		  Toast.makeText(RechargeActivity.this,""+erro, Toast.LENGTH_LONG).show();
		        	  }
		          }
		      }
		  };
		  @Override
		  public void run() {
			  try {
				  String freechanrgeurl="https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
				  freechanrgeurl=freechanrgeurl.replaceAll("<mobno>", mobb);
				  
				  System.out.println(""+freechanrgeurl);
				  
					grpresp.what = 2;
					String res = CustomHttpClient.executeHttpGet(freechanrgeurl);
					System.out.println(""+res);
					// Wraps the body as a one-element array; inside it, "prepaid" has to be one
					// object, and the last operatorId read wins. A missing prepaid entry only logs
					// and leaves the id empty.
					res="["+res+"]";
					JSONArray jArray = new JSONArray(res);
						for(int i=0;i<jArray.length();i++){
							JSONObject json_data=jArray.getJSONObject(i);
							
							try{
								String prepaid=json_data.getString("prepaid");
								prepaid="["+prepaid+"]";
								JSONArray jArray2 = new JSONArray(prepaid);
								
								for(int j=0;j<jArray2.length();j++){
									JSONObject json_data2=jArray2.getJSONObject(j);
									operatorid=json_data2.getString("operatorId");
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					Bundle bundle = new Bundle();
						bundle.putString("text", ""+operatorid);
							grpresp.setData(bundle); 
					} catch (Exception e) {
						operatorid="";
						Bundle bundle = new Bundle();
							bundle.putString("text", ""+operatorid);
								grpresp.setData(bundle); 
							e.printStackTrace();
								}
			  System.out.println("opid="+operatorid);
			  messageHandler.sendMessage(grpresp);
		}}.start();
	}
	
	 @Override
	 public void onBackPressed() {
		 try{
			 hand.removeCallbacks(runner);
		 }catch(Exception e){}
		 
		 final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
		 String usertype = sp.getString("ut_type", "");
			if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")){
				finish();
				Intent intent = new Intent(RechargeActivity.this,HomeScreenActivity.class);
	        	startActivity(intent);
	        	overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
			}else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
				finish();
				Intent intent = new Intent(RechargeActivity.this,FOSScreenActivity.class);
	        	startActivity(intent);
	        	overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
			}else{
				finish();
				Intent intent = new Intent(RechargeActivity.this,DistributorScreenActivity.class);
	        	startActivity(intent);
	        	overridePendingTransition( R.anim.backslide_in_left, R.anim.backslide_out_left );
			}
	 }
	

	/**
	 * Fetches plans on a worker thread behind a progress dialog, then on the main thread groups
	 * them into categories and shows a tabbed list dialog; tapping a price in that list writes it
	 * into rechedtamount1. An empty or unparseable response shows "Plan Not Available".
	 */
	private void getSimplePlan(final String planurl, final EditText rechedtamount1) {
		final Dialog progressDialog =new Dialog(RechargeActivity.this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
		View v = inflater.inflate(R.layout.remove_border_pdialog , null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		int height = getResources().getDisplayMetrics().heightPixels;   
		wmlp.y = height / 4; 
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		new Thread() {
		  Message grpresp=Message.obtain();
		  String resp = "";
		  // Created in the thread's field initializer on the main thread, so the parsing and
		  // dialogs below run on the main thread.
		  private Handler messageHandler = new Handler() {
		      @Override
		      public void handleMessage(Message msg) {
		          super.handleMessage(msg);
		          if(msg.what==2){
		        	  List<ModelPlanMain> list=new ArrayList<ModelPlanMain>();
		        	  
		        	  if(!resp.equalsIgnoreCase("")){
		        		  try{
		        			  JSONObject o1=new JSONObject(resp);
		        			  String plansDetails = "";
		        			  // "records" has to be one JSON object, which the brackets make a
		        			  // one-element array. If it is an array instead, getJSONObject below
		        			  // throws and the outer catch shows "Plan Not Available".
		        			  plansDetails=o1.getString("records");
		        			  plansDetails="["+plansDetails+"]";
		        			  
		        			  System.out.println("plansDetails=="+plansDetails);
		        			  
				        		JSONArray jArraydata=new JSONArray(plansDetails);
				        		for(int i=0;i<jArraydata.length();i++){
				        			JSONObject json_data=jArraydata.getJSONObject(i);
				        			
				        			// Each of the nine category keys is parsed in its own try, so
				        			// a missing key or bad entry drops only that category. A
				        			// category's value has to be a JSON array of objects with rs,
				        			// desc, validity and last_update; one missing field discards
				        			// the whole category, since the add comes after the loop.
				        			try {
										List<ModelPlanSub> lst=new ArrayList<ModelPlanSub>();
										String FULLTT = json_data.getString("FULLTT");
										System.out.println(""+i+"==FULLTT=="+FULLTT);
										if (true) {
											ModelPlanMain mpm=new ModelPlanMain();
											mpm.setCategory("FULLTT");
											
											JSONArray jArraydata2=new JSONArray(FULLTT);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst.add(mml);
							        		}
											mpm.setPlandetails(lst);
											list.add(mpm);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			// Same parsing for TOPUP; categories enter the list in key
				        			// order, FULLTT first.
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String TOPUP = json_data.getString("TOPUP");
										System.out.println(""+i+"==TOPUP=="+TOPUP);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("TOPUP");
											
											JSONArray jArraydata2=new JSONArray(TOPUP);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String g3g4 = json_data.getString("3G/4G");
										System.out.println(""+i+"==3g4g=="+g3g4);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("3G/4G");
											
											JSONArray jArraydata2=new JSONArray(g3g4);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String ratecut = json_data.getString("RATE CUTTER");
										System.out.println(""+i+"==ratecutter=="+ratecut);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("RATE CUTTER");
											
											JSONArray jArraydata2=new JSONArray(ratecut);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String g2 = json_data.getString("2G");
										System.out.println(""+i+"==2g=="+g2);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("2G");
											
											JSONArray jArraydata2=new JSONArray(g2);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String sms = json_data.getString("SMS");
										System.out.println(""+i+"==sms=="+sms);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("SMS");
											
											JSONArray jArraydata2=new JSONArray(sms);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			// The key and the category name are both spelled "Romaing",
				        			// and the tab handler looks the category up by that same
				        			// spelling.
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String roaming = json_data.getString("Romaing");
										System.out.println(""+i+"==romaing=="+roaming);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("Romaing");
											
											JSONArray jArraydata2=new JSONArray(roaming);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String combo = json_data.getString("COMBO");
										System.out.println(""+i+"==combo=="+combo);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("COMBO");
											
											JSONArray jArraydata2=new JSONArray(combo);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        			
				        			
				        			try {
										List<ModelPlanSub> lst2=new ArrayList<ModelPlanSub>();
										String frc = json_data.getString("FRC");
										System.out.println(""+i+"==frc=="+frc);
										if (true) {
											ModelPlanMain mpm2=new ModelPlanMain();
											mpm2.setCategory("FRC");
											
											JSONArray jArraydata2=new JSONArray(frc);
							        		for(int i2=0;i2<jArraydata2.length();i2++){
							        			JSONObject json_data2=jArraydata2.getJSONObject(i2);
							        			String rs = json_data2.getString("rs").trim();
												String desc = json_data2.getString("desc").trim();
												String validity = json_data2.getString("validity").trim();
												String last_update = json_data2.getString("last_update").trim();
												
												ModelPlanSub mml = new ModelPlanSub();
												mml.setRs(rs);
												mml.setDesc(desc);
												mml.setValidity(validity);
												mml.setLast_update(last_update);
												lst2.add(mml);
							        		}
											mpm2.setPlandetails(lst2);
											list.add(mpm2);
										}
										
									} catch (Exception e1) {
										e1.printStackTrace();
									}
				        		}
				        		
		        		  }catch (Exception e) {
		        			  // On a parse failure the partial list is dropped, so no dialog
		        			  // opens.
		        			  list.clear();
		        			  e.printStackTrace();
		        			  
		        			  String erro="Plan Not Available";
			        		  Toast.makeText(RechargeActivity.this,""+erro, Toast.LENGTH_LONG).show();
						}
		        	  }else{
		        		  list.clear();
		        		  String erro="Plan Not Available";
			        		  Toast.makeText(RechargeActivity.this,""+erro, Toast.LENGTH_LONG).show();
		        	  }
		        	  // Progress closes only after parsing; a response that parses but holds none
		        	  // of the keys shows neither a toast nor a dialog.
		        	  progressDialog.dismiss();
		        	  
		        	  if (list.size() > 0) {
		        		  	System.out.println("dialog open=========");
		        		  
							// Full-screen, cancellable dialog with one tab label per category and
							// a shared list view.
							final Dialog dialog = new Dialog(RechargeActivity.this);
							dialog.getWindow();
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.planlist_main);
							dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
							try {
								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
								dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
							} catch (Exception e) {}
							dialog.setCancelable(true);
							
							final TextView textViewcategory=(TextView)dialog.findViewById(R.id.textViewcategory);
							TextView textViewfulltt=(TextView)dialog.findViewById(R.id.textViewfulltt);
							TextView textViewtopup=(TextView)dialog.findViewById(R.id.textViewtopup);
							TextView textView3g4g=(TextView)dialog.findViewById(R.id.textView3g4g);
							TextView textViewratecutter=(TextView)dialog.findViewById(R.id.textViewratecutter);
							TextView textView2g=(TextView)dialog.findViewById(R.id.textView2g);
							TextView textViewsms=(TextView)dialog.findViewById(R.id.textViewsms);
							TextView textViewromaing=(TextView)dialog.findViewById(R.id.textViewromaing);
							TextView textViewcombo=(TextView)dialog.findViewById(R.id.textViewcombo);
							TextView textViewfrc=(TextView)dialog.findViewById(R.id.textViewfrc);
							final ListView lazyList1=(ListView)dialog.findViewById(R.id.lazyList1);
							
							// Starts on FULLTT when it is present; otherwise the list stays empty
							// until a tab is tapped.
							for(int i=0;i<list.size();i++){
								if(list.get(i).getCategory().equalsIgnoreCase("FULLTT")){
									final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
									textViewcategory.setText("FULLTT");
									try{
										TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
										lazyList1.setAdapter(t);
										t.notifyDataSetChanged();
									}catch(Exception e){
										e.printStackTrace();
									}
									break;
								}
							}
							
							// Each tab finds its category by name and swaps in a new adapter; a
							// tab whose category is absent does nothing.
							textViewfulltt.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("FULLTT")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("FULLTT");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textViewtopup.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("TOPUP")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("TOPUP");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textView3g4g.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("3G/4G")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("3G/4G");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textViewratecutter.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("RATE CUTTER")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("RATE CUTTER");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textView2g.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("2G")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("2G");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textViewsms.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("SMS")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("SMS");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textViewromaing.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("Romaing")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("Romaing");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textViewcombo.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("COMBO")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("COMBO");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							textViewfrc.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									try{
										for(int i=0;i<list.size();i++){
											if(list.get(i).getCategory().equalsIgnoreCase("FRC")){
												final List<ModelPlanSub> detaillistsub=list.get(i).getPlandetails();
												textViewcategory.setText("FRC");
												TansAdapterPlan t=new TansAdapterPlan(RechargeActivity.this,detaillistsub,dialog,rechedtamount1);
												lazyList1.setAdapter(t);
												t.notifyDataSetChanged();
												break;
											}
										}
									}catch(Exception e){
										e.printStackTrace();
									}
								}
							});
							
							dialog.show();
						}else{
							System.out.println("list empty=======");
						}
		          }
		      }
		  };
		  // resp is set before sendMessage, so handleMessage sees the finished text; on failure it
		  // is empty and the toast path runs.
		  @Override
		  public void run() {
			  try {
				 
				    grpresp.what = 2;
				    
					resp = CustomHttpClient.executeHttpGet(planurl);
					
					Bundle bundle = new Bundle();
							bundle.putString("text", ""+"");
						grpresp.setData(bundle);
				} catch (Exception e) {
					Bundle bundle = new Bundle();
							bundle.putString("text", ""+"");
						grpresp.setData(bundle);
					e.printStackTrace();
					resp = "";
				}
			  messageHandler.sendMessage(grpresp);
		}}.start();
	}
	
	/**
	 * Plan rows for one category; tapping the price text, not the whole row, closes the plan
	 * dialog and puts the trimmed price into the amount field.
	 */
	public class TansAdapterPlan extends BaseAdapter{
        private List<ModelPlanSub> detaillist2;
		private Context context;
		private LayoutInflater inflater;
		private Dialog listdialog;
		private EditText rechedtamount1;
		public TansAdapterPlan(Context context, List<ModelPlanSub> list2,Dialog tf,EditText rchedt) {
			this.context=context;
			this.listdialog=tf;
			this.detaillist2 = list2;
			this.rechedtamount1=rchedt;
			inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	    public int getCount() {
	        return detaillist2.size();
	    }
	    public Object getItem(int position) {
	        return position;
	    }
	    public long getItemId(int position) {
	        return position;
	    }
	    /**
	     * Reuses recycled rows through the ViewHolder tag and sets the text and click listener
	     * again for each position.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder = null;
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.simpleplanrow, parent, false);
	        	holder = new ViewHolder();
	        	
	            holder.textrs = (TextView) convertView.findViewById(R.id.textrs);
	            holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
	            
	            holder.textvalidity = (TextView) convertView.findViewById(R.id.textvalidity);
	            holder.textlastupdate = (TextView) convertView.findViewById(R.id.textlastupdate);
	            
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        final ModelPlanSub mlt = detaillist2.get(position);
	        
	        
	        holder.textrs.setText(""+mlt.getRs());
	        holder.textdesc.setText(""+mlt.getDesc());
	        holder.textvalidity.setText("Validity : "+mlt.getValidity());
	        holder.textlastupdate.setText("Updated On : "+mlt.getLast_update());
	        
						
			holder.textrs.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						listdialog.dismiss();
					}catch(Exception e){}
					// The amount field receives the price text as given, only trimmed.
					String rs=mlt.getRs().trim();
					rechedtamount1.setText(""+rs);
				}
			});
						
			return convertView;
	    }
	  	/**
	  	 * View cache for plan rows.
	  	 */
	  	public class ViewHolder {
	  		public TextView textrs;
			public TextView textdesc;
			public TextView textvalidity;
			public TextView textlastupdate;
	  	}
	}
	

	/**
	 * Fetches special offers for one number on a worker thread behind a progress dialog. The
	 * main-thread handler reads tel, operator and the records array, then lists each rs and desc
	 * in a dialog headed "tel - operator", and tapping a price writes it into rechedtamount. An
	 * empty or unparseable response shows "Plan Not Available".
	 */
	protected void getRoffer(final String urloperator, final EditText rechedtamount) {
 		final Dialog progressDialog =new Dialog(RechargeActivity.this,R.style.TransparentProgressDialogWithPngImage);
 		LayoutInflater inflater = LayoutInflater.from(RechargeActivity.this);
 		View v = inflater.inflate(R.layout.remove_border_pdialog , null);
 		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
 		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		progressDialog.setContentView(v);
 		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
 		int height = getResources().getDisplayMetrics().heightPixels;   
 		wmlp.y = height / 4; 
 		progressDialog.getWindow().setAttributes(wmlp);
 		progressDialog.setCancelable(false);
 		progressDialog.show();
 		
 		new Thread() {
 		  String resp = "";
 		  Message grpresp=Message.obtain();
 		  private Handler messageHandler = new Handler() {
 		      @Override
 		      public void handleMessage(Message msg) {
 		          super.handleMessage(msg);
 		          if(msg.what==2){
 		        	  List<ModelClassRoffer> offerli=new ArrayList<ModelClassRoffer>();
 		        	  offerli.clear();
 		        	  String tel="";
 		        	  String operator="";
 		        	  if(!resp.equalsIgnoreCase("")){
 		        		  try{
 		        			// Wraps the body as a one-element array; unlike the simple-plan reply,
 		        			// records here has to be a JSON array of objects.
 		        			resp="["+resp+"]";
 		        			JSONArray jArraydata=new JSONArray(resp);
 		        			for(int i=0;i<jArraydata.length();i++){
 		        				JSONObject json_data=jArraydata.getJSONObject(i);
 		        				
 		        				tel=json_data.getString("tel").trim();
 		        				operator=json_data.getString("operator").trim();
 		        				
 		        				String records=json_data.getString("records").trim();
 		        				JSONArray jArraydata2=new JSONArray(records);
 		        				for(int j=0;j<jArraydata2.length();j++){
 		        					JSONObject json_data2=jArraydata2.getJSONObject(j);
 		        					
 		        					String rs=json_data2.getString("rs").trim();
 		        					String desc=json_data2.getString("desc").trim();
 		        					
 		        					ModelClassRoffer mc=new ModelClassRoffer();
 		        					mc.setRs(rs);
 		        					mc.setDesc(desc);

 		        					offerli.add(mc);
 		        				
 		        				}
 		        			}
 		        		  }catch (Exception e) {
 		        			  offerli.clear();
		        			  e.printStackTrace();
		        			  
		        			  String erro="Plan Not Available";
			        		  Toast.makeText(RechargeActivity.this,""+erro, Toast.LENGTH_LONG).show();
						}
		        	  }else{
		        		  offerli.clear();
		        		  
		        		  String erro="Plan Not Available";
			        		  Toast.makeText(RechargeActivity.this,""+erro, Toast.LENGTH_LONG).show();
		        	  }
 		        	  progressDialog.dismiss();
 		        	  // With no offers no dialog opens; the toasts above cover the empty and
 		        	  // failed cases.
 		        	  if (offerli.size() > 0) {
						
						final Dialog dialog = new Dialog(RechargeActivity.this);
						dialog.getWindow();
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.rofferdialog);
						dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						try {
							dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
							dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
						} catch (Exception e) {}
						
 		        	  	TextView txtHeaderoff=(TextView)dialog.findViewById(R.id.txtHeaderoff);
 		        	  	// The header uses the last tel and operator read.
 		        	  	txtHeaderoff.setText(tel+" - "+operator);
 		        	  	
						dialog.setCancelable(true);
						
 		        	  	ListView ListViewoff=(ListView)dialog.findViewById(R.id.ListViewoff);
 		        	  	
 		        	  	// The adapter gets the dialog so that a price tap can close it.
 		        	  	TansAdapterRoffer tansroffer=new TansAdapterRoffer(RechargeActivity.this,offerli,dialog,rechedtamount);
 		        	  	ListViewoff.setAdapter(tansroffer);
						tansroffer.notifyDataSetChanged();
 		        	  	
						dialog.show();
 		        	  }
 		          }
 		      }
 		  };
 		  @Override
 		  public void run() {
 			  try {

 				  	// resp is written before sendMessage; a failure leaves it empty so the toast
 				  	// path runs.
 				  	grpresp.what = 2;
 					resp=CustomHttpClient.executeHttpGet(urloperator);
 					
 					System.out.println("oper=="+resp);
 					
 					Bundle bundle = new Bundle();
 							bundle.putString("text", ""+"");
 						grpresp.setData(bundle);
 					} catch (Exception e) {
 						
 						Bundle bundle = new Bundle();
 							bundle.putString("text", ""+"");
 								grpresp.setData(bundle); 
 							e.printStackTrace();
 							
 						resp="";
 								}
 			  messageHandler.sendMessage(grpresp);
 		}}.start();
 	}
	
	/**
	 * Offer rows; as with plans, only the price text reacts, closing the dialog and writing the
	 * trimmed price into the amount field.
	 */
	public class TansAdapterRoffer extends BaseAdapter{
        private List<ModelClassRoffer> detaillist2;
		private Context context;
		private LayoutInflater inflater;
		private Dialog listdialog;
		private EditText rechedtamount1;
		public TansAdapterRoffer(Context context, List<ModelClassRoffer> list2,Dialog tf,EditText rchedt) {
			this.context=context;
			this.listdialog=tf;
			this.rechedtamount1=rchedt;
			this.detaillist2 = list2;
			inflater=(LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	    public int getCount() {
	        return detaillist2.size();
	    }
	    public Object getItem(int position) {
	        return position;
	    }
	    public long getItemId(int position) {
	        return position;
	    }
	    /**
	     * Same recycling as the plan adapter: inflate only when nothing is offered for reuse, then
	     * set the text and listener again.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	ViewHolder holder = null;
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.rofferrow, parent, false);
	        	holder = new ViewHolder();
	        	
	            holder.textrs = (TextView) convertView.findViewById(R.id.textrs);
	            holder.textdesc = (TextView) convertView.findViewById(R.id.textdesc);
	            
	            
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        final ModelClassRoffer mlt = detaillist2.get(position);
	        
	        
	        holder.textrs.setText(""+mlt.getRs());
	        holder.textdesc.setText(""+mlt.getDesc());
	        
						
			holder.textrs.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						listdialog.dismiss();
					}catch(Exception e){}
					String rs=mlt.getRs().trim();
					rechedtamount1.setText(""+rs);
					
				}
			});
						
			return convertView;
	    }
	  	/**
	  	 * View cache for offer rows.
	  	 */
	  	public class ViewHolder {
	  		public TextView textrs;
			public TextView textdesc;
	  	}
	}
}
