/*
 * Collects an insurance premium payment and sends it to a recharge service as a space-separated
 * "BP" command. The user picks a provider from a spinner and enters a policy or mobile number, an
 * alternate mobile number, a name, an amount and, for one provider, a date of birth. A separate
 * fetch button can query a lookup service to fill the name and amount first. Proceed validates the
 * form, builds the command ending with the stored PIN, and shows it with the PIN masked in a
 * confirmation dialog. Confirming sends it either through a background task with a toast, or
 * through a worker thread whose reply appears in a dialog. The login mobile number and PIN are
 * copied from default shared preferences into AppUtils statics in onCreate, and the balance query
 * and every request read them from there.
 */
package com.garledex.mars.recharge;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilityActivityInsurance extends Activity 
{
	private EditText rechedtmobile,rechedtmobilealt,rechedtname,rechedtamount,rechedtdob,et_defaultpin;
	private Spinner rechspinoperator;
	private Button rechbtnphbook,rechbtnproceed, rechbtnproceedcancel,rechbtnphbookalt,rechbtnfetch;
	private CheckBox chkbxfastrechff;
	private TextView textuserbalance;
	private ImageView imageViewback;
	private TableRow tableRowPINrech;
	
	/**
	 * Spinner labels, indexed by spinner position in parallel with the code and icon arrays, so
	 * all three must keep the same length and order. Index 0 is a prompt that fetch and proceed
	 * both reject. The label, not the code, is what goes into the BP command.
	 */
	private final String[] insuranceProviders = new String[]{
			"Select Insurance...",
			"ICICIPrudentialLifeInsurance",
			"TataAIALifeInsurance",
			"LIC",
			"AdityaBirlaSunLifeInsurence",
			"BajajAllianzLifeInsurence", 
			"BhartiAXALifeInsurence", 
			"CanaraHSBCOBCLifeInsurence",
			"EdelweissTokioLifeInsurence",
			"ExideLifeInsurence",
			"FutureGenraliIndiaLifeInsurenceCompanyLimited",
			"HDFCLifeInsurence",
			"IDBIFederalLifeInsurence",
			"IndiaFirstLifeInsurence",
			"MaxLifeInsurence",
			"PNBMetlifeInsurence",
			"PramericaLifeInsurence",
			"RelianceNipponLifeInsurence",
			"SBILifeInsurence",
			"ShriramLifeInsurenceCoLtd",
			"StarUnionDailchiLifeInsurence"};
	/**
	 * Operator codes for the customer lookup, indexed like the labels. An empty entry makes fetch
	 * show a "not available" toast instead of calling the service.
	 */
	static final String[] insuranceProvidersinfo= new String[]{
		"",
		"ICIC",
		"TALI",
		"LICOF",
		"ABSL",
		"BALI", 
		"AXLI", 
		"CHOL",
		"ETLI",
		"EXLI",
		"FGIL",
		"HDFC",
		"IDBI",
		"IFLI",
		"MAXL",
		"PNBM",
		"PRLI",
		"RNLI",
		"SBIL",
		"SLIC",
		"SUDI"};
	/**
	 * Icon resource ids in label order, with 0 for the prompt entry at index 0.
	 */
	private final Integer[] insuranceProvidersImages = {
		 0,
	    R.drawable.iciciprudentiallifeinsurance,
	    R.drawable.tataaialifeinsurance,
	    R.drawable.lic,
	    R.drawable.birla,
	    R.drawable.bajajallianze,
	    R.drawable.bhartiaxa,
	    R.drawable.canarainsu,
	    R.drawable.edelweiss,
	    R.drawable.exide,
	    R.drawable.futuregeneral,
	    R.drawable.hdfclife,
	    R.drawable.idbifedral,
	    R.drawable.indiafirst,
	    R.drawable.maxlife,
	    R.drawable.pnbmetlife,
	    R.drawable.pramerica,
	    R.drawable.reliancenippon,
	    R.drawable.sbilife,
	    R.drawable.shriram,
	    R.drawable.sudlife
	};
	
	
	/**
	 * Rebuilt each time the contact picker opens; the picker's search box filters it.
	 */
	private ArrayAdapter adapterc;
	/**
	 * Filled alongside nameListc from the contacts query, but only checked for emptiness before
	 * sorting.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Scratch values written by the contact row click listener.
	 */
	private String fetchednumberc = "";
	private String cnumberc = "";

	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or they return null.
        setContentView(R.layout.recharge_insurancescreen);
        
        textuserbalance = (TextView) findViewById(R.id.textuserbalance);
        chkbxfastrechff = (CheckBox) findViewById(R.id.chkbxfastrechff);
        rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
        rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
        rechedtmobilealt = (EditText) findViewById(R.id.rechedtmobilealt);
        rechbtnphbookalt = (Button) findViewById(R.id.rechbtnphbookalt);
        rechedtname = (EditText) findViewById(R.id.rechedtname);
        rechedtamount = (EditText) findViewById(R.id.rechedtamount);
        rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
        rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
        rechbtnfetch = (Button) findViewById(R.id.rechbtnfetch);
        imageViewback = (ImageView) findViewById(R.id.imageViewback);
        rechedtdob = (EditText) findViewById(R.id.rechedtdob);
        tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
        et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
        // Numeric keypad with dotted display for the PIN field; its row is hidden below, so
        // requests use the PIN from preferences instead.
        et_defaultpin.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Missing keys yield empty strings, which then go unchanged into the balance URL and the
		// command.
		AppUtils.RECHARGE_REQUEST_MOBILENO = settings.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = settings.getString("pin", "");
		// Only initialises the checkbox; createConfirmDialog reads this preference again when it
		// builds its dialog.
		boolean fastrech = settings.getBoolean("fastrech", false);
		
		tableRowPINrech.setVisibility(View.GONE);
		
        chkbxfastrechff.setChecked(fastrech);
        
        // CustomAdapter pairs each label with the icon at the same index; selection 0 shows the
        // prompt.
        CustomAdapter adapter = new CustomAdapter(UtilityActivityInsurance.this, R.layout.spinner, insuranceProviders,insuranceProvidersImages);
        rechspinoperator.setAdapter(adapter);
        rechspinoperator.setSelection(0);
        
		
		// Both phone-book buttons open the same picker and differ only in which field receives the
		// chosen number.
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});
		
		rechbtnphbookalt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobilealt);
			}
		});
		
		rechbtnfetch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The lookup uses the same field that proceed validates as the loan/mobile number.
				String policynumber = rechedtmobile.getText().toString().trim();
				int operatorid = rechspinoperator.getSelectedItemPosition();
				final String operatorname = insuranceProviders[operatorid];
				final String operatornameparam = insuranceProvidersinfo[operatorid];
				
				// Checks run in order and the first failure only toasts. Because index 0 is
				// already rejected, the empty-code check matters only if a later code entry is
				// empty.
				if(policynumber.length()<=0){
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Policy/Acc No.", Toast.LENGTH_LONG).show();
				}
				else if(operatorid==0){
					Toast.makeText(UtilityActivityInsurance.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
				}
				else if(operatornameparam.equalsIgnoreCase(""))
				{
					Toast.makeText(UtilityActivityInsurance.this, "Customer Info not available for "+operatorname, Toast.LENGTH_LONG).show();
				}
				else{
					// The pipe separators are pre-encoded as %7C, so the whole inner parameter
					// list travels inside the single Url query value. The policy number and code
					// are URL-encoded before substitution.
					final String policyurl = "https://plans.example/MPLAN/Services/API.asmx/LIC_Plan?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<polno>%7Coperator=<optr>%7Cmob="
							.replaceAll("<polno>", URLEncoder.encode(policynumber))
							.replaceAll("<optr>", URLEncoder.encode(operatornameparam));
					
					// A non-cancelable progress dialog, shifted by a quarter of the screen height
					// (480 px on a 1920 px display). It blocks input until the handler dismisses
					// it.
					final Dialog progressDialog = new Dialog(UtilityActivityInsurance.this, R.style.TransparentProgressDialogWithPngImage);
					View progressDialogView = LayoutInflater.from(UtilityActivityInsurance.this).inflate(R.layout.remove_border_pdialog, null);
					progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setContentView(progressDialogView);
					WindowManager.LayoutParams layoutParams1 = progressDialog.getWindow().getAttributes();
					layoutParams1.y = getResources().getDisplayMetrics().heightPixels/4;
					progressDialog.getWindow().setAttributes(layoutParams1);
					progressDialog.setCancelable(false);
					progressDialog.show();
					
					// The HTTP call runs off the main thread. messageHandler is a field
					// initialised while this Thread object is constructed on the UI thread, so it
					// binds to the main looper and handleMessage can touch dialogs and toasts.
					new Thread(){
						String resp = "";
						// what is set to 2 before the call, so the handler dismisses the progress
						// dialog on both success and failure. On failure resp is empty and the
						// handler reports no info.
						Message grpresp = Message.obtain();
						public void run() {
							try {
								grpresp.what = 2;
								resp = CustomHttpClient.executeHttpGet(policyurl);
								System.out.println("oper=="+resp);
								Bundle data1 = new Bundle();
								data1.putString("text","");
								grpresp.setData(data1);
							} catch (Exception e) {
								Bundle data1 = new Bundle();
								data1.putString("text","");
								grpresp.setData(data1);
								e.printStackTrace();
								resp = "";
							}
							messageHandler.sendMessage(grpresp);
						}
						private Handler messageHandler = new Handler(){
							@Override
							public void handleMessage(Message grpmsg) {
								super.handleMessage(grpmsg);
								if (grpmsg.what == 2) {
									progressDialog.dismiss();
									
									// resp is a field of the thread object, written in run and
									// read here after the message arrives.
									if(!resp.equalsIgnoreCase("")){
										try {
											// The response is a single object; wrap it to parse as an array
											resp = "["+resp+"]";
											JSONArray jarray = new JSONArray(resp);
											for (int x = 0; x < jarray.length(); x++) {
												JSONObject json = jarray.getJSONObject(x);
												String telcst = json.getString("tel").trim();
												String operatorcst = json.getString("operator").trim();
												String recordscst = json.getString("records").trim();
												String status = json.getString("status").trim();
												
												// Only status "1" carries records; any other status
												// toasts "Customer Info Not Available".
												if(status.trim().equalsIgnoreCase("1")){
													try {
														// records may be one object or an array. A value
														// like "{...}" becomes "[{...}]", while
														// "[{...},{...}]" is left as is, so both parse the
														// same way.
														if(!recordscst.contains("["))
														{
															recordscst = "["+recordscst+"]";
														}
													} catch (Exception e1) {
														e1.printStackTrace();
													}
													JSONArray jarray2 = new JSONArray(recordscst);
													// One dialog is opened per record, and each record
													// overwrites the name and amount fields. With
													// several records, the last one's values stay in the
													// form and its dialog is on top.
													for (int y = 0; y < jarray2.length(); y++) 
													{
														JSONObject json2 = jarray2.getJSONObject(y);
														
														// Each field is read in its own try, so a missing
														// key leaves only that value empty. The literal text
														// "null" is stripped from the amount.
														String Netamount = "";
														try {
															Netamount = json2.getString("Netamount").trim().replace("null","").trim();
														} catch (Exception e) {
															e.printStackTrace();
														}
														
														String customername = "";
														try {
															customername = json2.getString("CustomerName").trim();
														} catch (Exception e) {
															e.printStackTrace();
														}
														
														String Duedatefromto = "";
														try {
															Duedatefromto = json2.getString("Duedatefromto").trim();
														} catch (Exception e) {
															e.printStackTrace();
														}
														
														// Reuses the customer-info layout; rows with no
														// insurance meaning are set to empty text below.
														final Dialog openDialog = new Dialog(UtilityActivityInsurance.this);
														openDialog.getWindow();
														openDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
														openDialog.setContentView(R.layout.dthcustinfodialog);
														openDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
														
														try {
															WindowManager.LayoutParams lp = openDialog.getWindow().getAttributes();
															// The animation is set on the window's attribute
															// object before show, so it applies when the dialog
															// opens.
															lp.windowAnimations = R.style.DialogAnimation_2;
														} catch (Exception e) {
														}
														
														openDialog.setCancelable(true);
														TextView textcustinfottl = (TextView)openDialog.findViewById(R.id.textcustinfottl);
														TextView textdthoperator = (TextView)openDialog.findViewById(R.id.textdthoperator);
														TextView textdthcustname = (TextView)openDialog.findViewById(R.id.textdthcustname);
														TextView textdthstatus = (TextView)openDialog.findViewById(R.id.textdthstatus);
														TextView textdthmonthrech = (TextView)openDialog.findViewById(R.id.textdthmonthrech);
														TextView textdthbalance = (TextView)openDialog.findViewById(R.id.textdthbalance);
														TextView textdthplan = (TextView)openDialog.findViewById(R.id.textdthplan);
														TextView textdthnextrech = (TextView)openDialog.findViewById(R.id.textdthnextrech);
														Button textdthcustclose = (Button)openDialog.findViewById(R.id.textdthcustclose);
														
														textcustinfottl.setText("Insurance Customer Info");
														textdthoperator.setText(telcst+" - "+operatorcst);
														textdthcustname.setText("Name : "+customername);
														textdthstatus.setText("");
														
														try {            
															// Drops everything from the last '.', so "1234.50"
															// becomes "1234". With no '.', lastIndexOf returns
															// -1, substring throws, and the amount stays
															// unchanged.
															Netamount = Netamount.substring(0, Netamount.lastIndexOf(".")).trim();
														} catch (Exception e) {
															e.printStackTrace();
														}
														// Non-breaking spaces and thousands commas are
														// removed, so "1,234" shows as "1234".
														textdthmonthrech.setText("Bill Amount : "+Netamount.replace("\u00a0","").replace(",",""));
														textdthbalance.setText("");
														textdthplan.setText("Due Date : "+Duedatefromto);
														textdthnextrech.setText("");
														
														rechedtname.setText(""+customername.trim());
														// "Rs." is also stripped here so the amount field
														// holds plain digits that proceed's Integer.parseInt
														// can read.
														rechedtamount.setText(""+Netamount.replace("\u00a0","").replace(",","").replace("Rs.","").trim());
														
														textdthcustclose.setOnClickListener(new OnClickListener() {
															@Override
															public void onClick(View v) {
																openDialog.dismiss();
															}
														});
														openDialog.show();
														
													}
												}
												else
												{
													Toast.makeText(UtilityActivityInsurance.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(UtilityActivityInsurance.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
										}
									}
									else
									{
										Toast.makeText(UtilityActivityInsurance.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
									}
								}
								}
						};
					}.start();
					
					
				}
			}
		});
		
        // Persists the checkbox state immediately with commit; the confirm dialog reads this
        // preference to choose the send path.
        chkbxfastrechff.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean checked = chkbxfastrechff.isChecked();
				final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putBoolean("fastrech", checked);
				editor.commit();
			}
		});
		
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String mobilenumber = rechedtmobile.getText().toString().trim();
				String mobilenumberalt = rechedtmobilealt.getText().toString().trim();
				String custname = rechedtname.getText().toString().trim();
				String amount = rechedtamount.getText().toString().trim();
				String dob=rechedtdob.getText().toString().trim();
				int operatorid = rechspinoperator.getSelectedItemPosition();
				
				// The first failed check toasts and stops. The primary number only has to be
				// non-empty, while the alternate number must be exactly 10 characters.
				if(mobilenumber.length()<=0){
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Loan/Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if(mobilenumberalt.length()!=10){
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Alt Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if(custname.length()<=0){
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Name.", Toast.LENGTH_LONG).show();
				}
				
				else if(amount.length()<=0){
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}
				else if(operatorid==0){
					Toast.makeText(UtilityActivityInsurance.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}
				else{
					
					// Example: balance 500 and amount 750 toasts and returns. If either text is
					// not an integer, such as "1500.75" or a balance not yet loaded, the exception
					// is swallowed and the request proceeds without the check.
					try {
						Integer.parseInt(amount);
						int balamount = Integer.parseInt(textuserbalance.getText().toString().trim());
						int rechamount = Integer.parseInt(amount);
						if(balamount<rechamount){
							Toast.makeText(UtilityActivityInsurance.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
					} catch (Exception e) {
					}
					// The display label, not the lookup code, names the provider in the command.
					String rechargecode = insuranceProviders[operatorid];
					String message = "";
					// For the one label compared here, a date of birth of at least 10 characters
					// is required and fills the second dash-separated slot. Every other provider
					// gets "NA" there.
					if(rechargecode.equalsIgnoreCase("LIC")){
						if(dob.length() <= 9){
							Toast.makeText(UtilityActivityInsurance.this, "Invalid Date of Birth.", Toast.LENGTH_LONG).show();
							return;
						}
						// Format: "BP <label> <number>-<dob>-NA-<name>-<alt> <amount> <pin>".
						// Spaces in the name become underscores, for example "A B" becomes "A_B",
						// because fields in the message are space-separated.
						message = "BP "+rechargecode+" "+mobilenumber+"-"+dob+"-NA-"+custname.replace(" ", "_")+"-"+mobilenumberalt+" "+amount+" "+AppUtils.RECHARGE_REQUEST_PIN;
					}
					else
					{
						message = "BP "+rechargecode+" "+mobilenumber+"-NA-NA-"+custname.replace(" ", "_")+"-"+mobilenumberalt+" "+amount+" "+AppUtils.RECHARGE_REQUEST_PIN;	
					}
					
					// The form is cleared before the confirmation appears, so cancelling that
					// dialog leaves the fields empty.
					rechedtmobile.setText("");
					rechedtmobilealt.setText("");
					rechedtname.setText("");
					rechedtamount.setText("");
					et_defaultpin.setText("");
					rechspinoperator.setSelection(0);
					createConfirmDialog(message);
					
				}
			}
		});
		
		// Resets the same fields and the spinner as a successful proceed does.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				rechedtmobile.setText("");
				rechedtmobilealt.setText("");
				rechedtname.setText("");
				et_defaultpin.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
				
			}
		});
		
		
		// Same routing as onBackPressed: "dealer" or "user" goes to the home screen, "fos" to the
		// FOS screen, and any other value, including empty, to the distributor screen.
		imageViewback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
				String usertype = settings.getString("ut_type", "");
				if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user"))
				{
					finish();
					Intent i = new Intent(UtilityActivityInsurance.this, HomeScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent i = new Intent(UtilityActivityInsurance.this, FOSScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
				else 
				{
					finish();
					Intent i = new Intent(UtilityActivityInsurance.this, DistributorScreenActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});
        
        // The balance is loaded on every create and again after each request, and proceed's
        // balance check reads it from textuserbalance.
        showBalance();
    }
	
	private void showBalance(){
		// The mobile number and PIN are substituted without URL encoding; DownloadBal fetches the
		// URL and writes the result to textuserbalance.
		String baseurl = "https://recharge.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
		baseurl = baseurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		baseurl = baseurl.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal db = new DownloadBal();
		db.execute(baseurl);
	}
	
	/**
	 * msg keeps the real PIN and is what gets sent; only the copy shown in the dialog is masked.
	 */
	private void createConfirmDialog(final String msg) {
		
		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow();
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		viewDialog.setContentView(R.layout.customdialog);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textViewtitle1 = (TextView) viewDialog.findViewById(R.id.textViewtitle1);
		textViewtitle1.setText("Confirm Details");
		// Mask the PIN in the message shown for confirmation
		String stp ="";
		// One asterisk per PIN character, so a 4-digit PIN shows as "****".
		for(int x=0; x<AppUtils.RECHARGE_REQUEST_PIN.length();x++){
			stp = stp + "*";
		}
		// Only text matching the PIN preceded by a space is masked, which covers the final token.
		// Any earlier space-preceded field equal to the PIN, such as the amount, would also be
		// masked in the display.
		String stringmsg = msg.replace(" "+AppUtils.RECHARGE_REQUEST_PIN," "+stp);
		
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// Read when the dialog is built, so the send path is fixed at that moment.
		final boolean fastrech = settings.getBoolean("fastrech", false);
		
		TextView textViewmsg1 = (TextView) viewDialog.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(stringmsg);
		
		viewDialog.setCancelable(false);
		Button dialog_ok = (Button) viewDialog.findViewById(R.id.BTN_OK1);
		dialog_ok.setText("CONFIRM");
		dialog_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An exception from either path is caught and toasted, and the dialog is dismissed
				// in both cases.
				try {
					if(fastrech){
						fastrechargeMethodff(AppUtils.RECHARGE_REQUEST_MOBILENO, msg);
					}
					else
					{
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,msg);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(UtilityActivityInsurance.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				viewDialog.dismiss();
			}
		});
		
		Button dialog_cncl = (Button) viewDialog.findViewById(R.id.BTN_CANCEL1);
		dialog_cncl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewDialog.dismiss();
			}
		});
		viewDialog.show(); 
	}
	
	private void fastrechargeMethodff(String mobileno, String rechMessage){
		// Same endpoint and parameters as doRequest, but without a progress dialog or reply
		// dialog.
		String baseUrl = new String("https://recharge.example/ReCharge/APIs.aspx?");
		String params = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
		params = params.replaceAll("<message>", URLEncoder.encode(rechMessage));
		params = params.replaceAll("<mobile_number>", mobileno);
		
		// Shown immediately, before the request runs; the server's actual reply is toasted later
		// by DofastRechargeff.
		Toast.makeText(UtilityActivityInsurance.this, "Insurance Payment Submitted Successfully.", Toast.LENGTH_SHORT).show();
		
		DofastRechargeff db = new DofastRechargeff();
		// From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared serial
		// executor. The thread pool lets this request run alongside a pending balance task.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			db.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl+params);
		}
		else
		{
			db.execute(baseUrl+params);
		}
	}
	
	/**
	 * Blocking send: a progress dialog covers the screen until the worker thread's reply is shown
	 * in an info dialog.
	 */
	private void doRequest(final String mobileno, final String rechMessage) throws Exception {
		
		final Dialog progressDialog = new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
		View progressDialogView = LayoutInflater.from(this).inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(progressDialogView);
		WindowManager.LayoutParams layoutParams1 = progressDialog.getWindow().getAttributes();
		layoutParams1.y = getResources().getDisplayMetrics().heightPixels / 4;
		progressDialog.getWindow().setAttributes(layoutParams1);
		progressDialog.setCancelable(false);
		progressDialog.show();

		Thread th1 = new Thread() {
			String res = "";

			public void run() {
				try {

					String baseUrl = new String("https://recharge.example/ReCharge/APIs.aspx?");
					String params = new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
					params = params.replaceAll("<message>", URLEncoder.encode(rechMessage));
					params = params.replaceAll("<mobile_number>", mobileno);
					res = CustomHttpClient.executeHttpGet(baseUrl + params);
				} catch (Exception e) {
					e.printStackTrace();
					// A failure becomes the reply text, so the info dialog appears in every case.
					res = "Error in sending request.";
				}
				Message grpmessage2 = Message.obtain();
				grpmessage2.what = 2;
				Bundle data2 = new Bundle();
				data2.putString("text", "done");
				grpmessage2.setData(data2);
				messageHandler.sendMessage(grpmessage2);
			}

			// Created while the Thread object is constructed on the UI thread, so handleMessage
			// runs there and may dismiss the dialog and open another.
			private Handler messageHandler = new Handler(){
				@Override
				public void handleMessage(Message grpmsg) {
					super.handleMessage(grpmsg);
					if (grpmsg.what == 2) {
						progressDialog.dismiss();
						// Each "</br>" in the reply becomes a newline with a dashed separator line
						// for display.
						res = res.replace("</br>", "\n------------------------\n");
						getInfoDialog(res);
						showBalance();
					}
				}
			};
		};
		th1.start();
	}
	
	/**
	 * Shows a server reply in a non-cancelable dialog with a scrollable message; both buttons
	 * simply dismiss it.
	 */
	private void getInfoDialog(String info){
		final Dialog infoDialog = new Dialog(this);
		infoDialog.getWindow();
		infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		infoDialog.setContentView(R.layout.customdialog);
		infoDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		try {
			infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			WindowManager.LayoutParams lp = infoDialog.getWindow().getAttributes();
			lp.windowAnimations = R.style.DialogAnimation_2;
		} catch (Exception e) {
		}
		
		TextView textViewtitle = (TextView) infoDialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Finance Bill Payment");
		TextView textViewmsg = (TextView) infoDialog.findViewById(R.id.textViewmsg1);
		textViewmsg.setText(info);
		// The movement method lets a long reply scroll inside the TextView rather than being cut
		// off.
		textViewmsg.setMovementMethod(new ScrollingMovementMethod());
		
		infoDialog.setCancelable(false);
		Button dialog_ok = (Button) infoDialog.findViewById(R.id.BTN_OK1);
		dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
		
		Button dialog_cncl = (Button) infoDialog.findViewById(R.id.BTN_CANCEL1);
		dialog_cncl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				infoDialog.dismiss();
			}
		});
		infoDialog.show();
	}
	
	/**
	 * Fetches the balance off the main thread and shows it on the main thread; with several URLs,
	 * only the last result is kept.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String result = "";
			for (String url : urls) {
				try {
					result = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal=" + result);
				} catch (Exception e) {
					e.printStackTrace();
					// An empty result makes onPostExecute do nothing, so the previous balance text
					// stays.
					result = "";
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null && !result.equals("")) {
					JSONArray jarray;
					// The reply is one JSON object, wrapped in brackets so it parses as a
					// one-element array. The last Status and Data values read win.
					result = "[" + result + "]";
					jarray = new JSONArray(result);
					String datas = "";
					String Status = "";
					for (int x = 0; x < jarray.length(); x++) {
						JSONObject json = jarray.getJSONObject(x);
						Status = json.getString("Status").trim();
						datas = json.getString("Data").trim();
					}
					
					if (Status.equalsIgnoreCase("True")) {
						
						// Data holds JSON text that is wrapped and parsed the same way; the last
						// Balance read is shown.
						datas = "[" + datas + "]";
						JSONArray jarray2 = new JSONArray(datas);

						String Balance = "";
						for (int y = 0; y < jarray2.length(); y++) {
							JSONObject json2 = jarray2.getJSONObject(y);
							Balance = json2.getString("Balance").trim();
						}
						// Any parse error is swallowed in the catch below, leaving the balance
						// text unchanged.
						textuserbalance.setText(""+Balance);
					}
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Sends a fast recharge in the background, toasts the server's reply or the exception message,
	 * then refreshes the balance.
	 */
	public class DofastRechargeff extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			String result = "";
			for (String url : urls) {
				try {
					result = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+result);
				} catch (Exception e) {
					// The exception message becomes the toasted text.
					result = e.getMessage();
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				Toast.makeText(UtilityActivityInsurance.this, result, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
			try {
				showBalance();
			} catch (Exception e) {
			}
		}
	}
	
 /**
  * Opens a searchable picker over every phone entry in the Contacts provider and writes the chosen
  * number into edt when a row is clicked. The return value is cnumberc as it stands when the
  * dialog opens, because the selection arrives later through the click listener. Querying contacts
  * needs the READ_CONTACTS permission.
  */
 @SuppressWarnings("deprecation")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public String FetchFromContact(final EditText edt)
  {
	  
  	final Dialog contactDialog = new Dialog(this);
	// Dims the screen behind the picker.
	contactDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View vv = inflater.inflate(R.layout.contactsearchh,null);
	contactDialog.setContentView(vv);
	contactDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
	try {
		contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		WindowManager.LayoutParams lp = contactDialog.getWindow().getAttributes();
		lp.windowAnimations = R.style.DialogAnimation_2;
	} catch (Exception e) {
	}
	
	contactDialog.show();
	
	ListView lx = (ListView) vv.findViewById(R.id.ListView01);
    
	
	// Cleared first so opening the picker again does not pile up duplicate rows.
	listc.clear();
	nameListc.clear();
	
	// The Phone table has one row per number, so a contact with two numbers appears twice.
	Cursor cursor1 = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
	while (cursor1.moveToNext()) {
		String name = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		String phoneNumber = cursor1.getString(cursor1.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		ContactBean con = new ContactBean();
		con.setName(name);
		con.setPhoneNo(phoneNumber);
		listc.add(con);
		nameListc.add(name+"\n"+phoneNumber);
	}
	cursor1.close();
	
    // The rows are the "name\nnumber" strings; the search box's text filter is applied to this
    // adapter.
    adapterc = new ArrayAdapter(this,R.layout.contactrow, nameListc);
    lx.setAdapter(adapterc);
    lx.setTextFilterEnabled(true);
    
    lx.setOnItemClickListener(new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Row text is "name\nnumber"; keep only the digits of the number
        	cnumberc = ((TextView) view).getText().toString(); 
        	// Keeps the text from the newline on, then trims it and removes every non-digit. For
        	// example, "+00 12345-67890" becomes "001234567890".
        	cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
        	fetchednumberc = cnumberc;
	        fetchednumberc = fetchednumberc.trim();
	        fetchednumberc = SplRemoverInt(fetchednumberc);
	        contactDialog.dismiss();
	        
	        String finaltelno = "";
	        
	        finaltelno = fetchednumberc;
	        
	        // Keeps only the last ten digits, so "001234567890" becomes "1234567890"; shorter
	        // numbers are kept whole.
	        if(finaltelno.length() > 10){
	        	finaltelno = finaltelno.substring(finaltelno.length()-10);
	        }
	        
	        // Sets the text on whichever field the caller passed in.
	        edt.setText(finaltelno, TextView.BufferType.EDITABLE);
	        // Blank data
	        fetchednumberc = "";
	        
        }
    });
    
    EditText etSearch = (EditText) vv.findViewById(R.id.EditText01);
    etSearch.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        	adapterc.getFilter().filter(cs);
        }
         
        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                int arg3) {
        	
        }
         
        @Override
        public void afterTextChanged(Editable arg0) {
        	
        }
    });
    
     // Sorts the displayed strings alphabetically, which orders rows by contact name first;
     // ArrayAdapter.sort also refreshes the list.
     if(listc != null && listc.size() != 0)
    {
        adapterc.sort(new Comparator<String>() {
            public int compare(final String object1, final String object2) {
                return object1.compareTo(object2);
            }
        } );
    }
    
    
	return cnumberc;
  }

 /**
  * Removes every character that is not a digit, so "+1 (2)" becomes "12".
  */
 public String SplRemoverInt(String original) {
		return original.replaceAll("[^\\d]", "");
	}
 
 
	/**
	 * Finishes this screen and opens a screen chosen by the stored user type, using the same
	 * routing as the back image.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UtilityActivityInsurance.this);
		String usertype = settings.getString("ut_type", "");
		if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user"))
		{
			finish();
			Intent i = new Intent(UtilityActivityInsurance.this, HomeScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
		else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent i = new Intent(UtilityActivityInsurance.this, FOSScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
		else 
		{
			finish();
			Intent i = new Intent(UtilityActivityInsurance.this, DistributorScreenActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
	}
	
}
