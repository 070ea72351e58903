/*
 * Runs the screen for paying electricity bills. The user picks an operator from a spinner, enters
 * a consumer or account number, an amount, a name and a 10-digit contact number, then confirms,
 * and the app sends one space-separated "BP" request string to the recharge service. The operator
 * tables are indexed by spinner position and read by the selection, lookup and submit handlers.
 * The mobile number and PIN are read from preferences into AppUtils in onCreate, before
 * showBalance or any submit uses them. Network calls run off the UI thread and report back through
 * Handlers or AsyncTask callbacks, and each completed submission refreshes the balance.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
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
import android.widget.AdapterView.OnItemSelectedListener;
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

/**
 * The activity keeps all screen state in fields, so every listener set up in onCreate reads the
 * current form and spinner values when it fires.
 */
public class UtilityActivity extends Activity {
	private EditText et_defaultpin,rechedtbillgroup,rechedtbillunit,rechedtcycle,rechedtmobile,rechedtmobilecust,rechedtname,rechedtamount;
	private Button utbtncustinfo,rechbtnphbook,rechbtnphbookcust,rechbtnproceed,rechbtnproceedcancel;
	private TableRow tableRowPINrech,tablerowcity,tablerowcycle,tablerowbillunit,tablerowbillgroup;
	private ImageView imageViewback;
	private Spinner rechspinoperator,rechspincity;
	private TextView textuserbalance;
	private ArrayAdapter<String> adapterc;
	private CheckBox chkbxfastrechut;
	private ListView ListViewlast;
	
	private List<ContactBean> listc = new ArrayList<ContactBean>(); // cnt name and number
	private List<String> nameListc = new ArrayList<String>(); // "name\nnumber" rows shown in the list
	/**
	 * Scratch values for the contact picker: cnumberc holds the tapped row's text from the newline
	 * on, and fetchednumberc holds its digits-only form before it is written to the target field.
	 */
	private String fetchednumberc="",cnumberc="";
	
	/**
	 * Display names for the operator spinner. Entry 0 is the prompt, and the handlers treat
	 * position 0 as "nothing selected". Some names are also compared literally in the selection
	 * and submit handlers to choose which extra fields apply.
	 */
	private final String[] eleProviders1 = {

			"Select Operator...",
			"PaschimGujaratVijCompanyLimited",
			"MadhyaGujaratVijCompanyLimited",
			"DakshinGujaratVijCompanyLimited",
			"UttarGujaratVijCompanyLimited",
			"TorrentPower",
			
			"BSESRajdhaniPowerLimitedDelhi",
            "BSESYamunaPowerLimitedDelhi",
            "northdelhipowerlimited",
            "SouthernPowerDistributionCompanyofTelanganaLimited",
            "BrihanMumbaiElectricSupplyandTransportUndertaking",
            "SouthernpowerDistributionCompanyLtdofAndhraPradesh",
            "MadhyaPradeshMadhyaKshetraVidyutVitaranCompany",
            "MSEDCLimited",
            "NoidaPowerCompanyLimited",

            "MadhyaPradeshPaschimKshetraVidyutVitaran",
            "CalcuttaElectricitySupplyLtd",
            "ChhattisgarhStateElectricityBoard",
            "IndiaPowerCorporationLimited",
            "BangaloreElectricitySupplyCompany",

            "RAssamPowerDistributionCompanyLtd",
            "AssamPowerDistributionCompanyLtd",
            "BharatpurElectricityServicesLtd",
            "BikanerElectricitySupplyLimited",
            "ChamundeshwariElectricitySupplyCorpLtd",

            "DamanandDiuElectricityDepartment",
            "DakshinHaryanaBijliVitranNigam",
            "DNHPowerDistributionCompanyLimited",
            "EasternPowerDistributionCompanyofAndhraPradeshLimited",
            "GulbargaElectricitySupplyCompanyLimited",

            "HubliElectricitySupplyCompanyLtd",
            "JamshedpurUtilitiesandServicesCompanyLimited",
            "JaipurandAjmerViyutVitranNigam",
            "JodhpurVidyutVitranNigamLtd",
            "JharkhandBijliVitranNigamLimited",

            "KotaElectricityDistributionLtd",
            "MadhyaPradeshPoorvKshetraVidyutVitaranCompanyLimited-Jabalpur",
            "MeghalayaPowerDistributionCorporationLtd",
            "NorthBiharPowerDistributionCompanyLtd",
            "ODISHADiscoms",


            "PunjabStatePowerCorporationLtd",
            "AdaniElectricityMumbaiLimited",
            "RajasthanVidyutVitranNigamLimited",
            "SouthBiharPowerDistributionCompanyLtd",
            "SNDLNagpur",


            "TripuraStateElectricityCorporationLtd",
            "TamilNaduElectricityBoard",
            "TPAjmerDistributionLtd",
            "TataPowerMumbai",
            "UttarHaryanaBijliVitranNigam",


            "UttarakhandPowerCorporationLimited",
            "UttarPradeshPowerCorpLtd-URBAN",
            "UttarPradeshPowerCorpLtd-RURAL",
            "WestBengalStateElectricity"
			
	};
    /**
     * Operator codes sent to the customer-info lookup, read at the same index as the display
     * names. An empty string means no lookup is offered for that operator: the info button is
     * hidden and a lookup attempt only shows a toast.
     */
    private String[] eleProvidersinfo1 = {
            "",
            "PGVCL",
            "MGVCL",
            "DGVCL",
            "UGVCL",
            "TorrentPower",
            "BSESR",
            "BSESY",
            "",
            "",

            "BESTMUMBAI",
            "APEPDCL",
            "MPPKVVCL",
            "MSEDCL",
            "",

            "MPPKVVCL",
            "CESC",
            "CSPDCL",
            "",
            "BESCOM",

            "RAPDR",
            "NRAPDR",
            "KEDL",
            "KEDL",
            "CESCOM",

            "DNDE",
            "DHBVN",
            "DNHPDCL",
            "APSPDCL",
            "GESCOM",

            "HESCOM",
            "",
            "JVVNL",
            "JDVVNL",
            "",

            "KEDL",
            "MPPKVVCLPUU",
            "",
            "NBPDCL",
            "",

            "PSPCL",
            "",
            "",
            "SBPDCL",
            "",


            "",
            "TNEB",
            "TPADL",
            "TATA",
            "UHBVN",


            "",
            "UPPCL",
            "UPPCLR",
            "WBSEEDCL"

    };
    /**
     * Drawable ids shown beside each operator name, passed with the names to CustomAdapter for the
     * spinner rows.
     */
    private final Integer[] eleProvidersImages1 = {

            R.drawable.selectopt,
            R.drawable.paschimgujvij,
            R.drawable.madhyagujvij,
            R.drawable.dgvcl,
            R.drawable.uttargujvij,
            R.drawable.torrent,

            R.drawable.bsesrajdhani,
            R.drawable.bsesyamuna,
            R.drawable.ndpl,
            R.drawable.southernpower,
            R.drawable.bestele,

            R.drawable.southernpower,
            R.drawable.madhyaele,
            R.drawable.msedc,
            R.drawable.noida,
            R.drawable.madhyaele,

            R.drawable.cesce,
            R.drawable.chattis,
            R.drawable.indiapower,
            R.drawable.bescom,
            R.drawable.apdcl,

            R.drawable.apdcl,
            R.drawable.cesce,
            R.drawable.cesce,
            R.drawable.cesce,
            R.drawable.ddl,

            R.drawable.dhbvn,
            R.drawable.dnhpdcl,
            R.drawable.apepdcl,
            R.drawable.gescom,
            R.drawable.hescom,

            R.drawable.jamshedpur,
            R.drawable.avvnl,
            R.drawable.jovvnl,
            R.drawable.jbvnl,
            R.drawable.kedl,

            R.drawable.madhyaele,
            R.drawable.megapower,
            R.drawable.northbihar,
            R.drawable.odisha,
            R.drawable.pspcl,

            R.drawable.adani,
            R.drawable.rajele,
            R.drawable.southernpower,
            R.drawable.sndl,
            R.drawable.tsecl,

            R.drawable.tneb,
            R.drawable.tpadl,
            R.drawable.tatapower,
            R.drawable.uhbvn,
            R.drawable.upcl,

            R.drawable.uppcl,
            R.drawable.uppcl,
            R.drawable.wbsedcl
    };
	
	/**
	 * Cities offered for the operator that needs a city. Entry 0 is the prompt, and the chosen
	 * name goes into the lookup code and the request string.
	 */
	private final String[] cityarray = {
			"Select City...","Agra","Ahmedabad","Bhiwandi","Surat"
	};

	/**
	 * Icons for the city spinner rows, passed to CustomAdapter together with cityarray.
	 */
	private final Integer[] cityarrayImages = {
			 R.drawable.selectopt, R.drawable.aaa,R.drawable.aaa, R.drawable.bbb,R.drawable.sss
	};
	
	/**
	 * Working references to the operator tables in use, assigned in onCreate. Every handler reads
	 * these, not the fixed arrays.
	 */
	private String menuItemsoperatorHome[]={};
	private Integer[] mThumbIdsfinaloperator = {};
	

	/**
	 * Operator lookup codes in use, read at the same spinner position as menuItemsoperatorHome.
	 */
	private String menuItemsoperatorInfo[]={};
	
	/**
	 * Binds the views, loads the saved login and fast-submit setting, fills both spinners, wires
	 * every listener, and finally starts a balance download. The balance field stays as the
	 * layout's text until that download succeeds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utility_screen);
		
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		
		chkbxfastrechut = (CheckBox) findViewById(R.id.chkbxfastrechut);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtname = (EditText) findViewById(R.id.rechedtname);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		utbtncustinfo = (Button) findViewById(R.id.utbtncustinfo);
		
		
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		
		tablerowcity = (TableRow) findViewById(R.id.tablerowcity);
		rechspincity = (Spinner) findViewById(R.id.rechspincity);
		
		tablerowcycle = (TableRow) findViewById(R.id.tablerowcycle);
		rechedtcycle = (EditText) findViewById(R.id.rechedtcycle);
		
		tablerowbillunit = (TableRow) findViewById(R.id.tablerowbillunit);
		rechedtbillunit = (EditText) findViewById(R.id.rechedtbillunit);
		
		tablerowbillgroup = (TableRow) findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup = (EditText) findViewById(R.id.rechedtbillgroup);
		
		rechedtmobilecust = (EditText) findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust = (Button) findViewById(R.id.rechbtnphbookcust);

		tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		// The PIN field accepts digits only and masks them as typed. Its row is hidden below, and
		// submissions use the PIN stored in preferences.
		et_defaultpin.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
		
		// These static values are set here and read later by showBalance, the confirm dialog and
		// the submit calls, so they must be loaded before any of those run.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
		final boolean fastrech = prefs.getBoolean("fastrech", false);
		
		// The PIN row is always hidden on this screen, and the check box reflects the saved
		// fast-submit choice.
		tableRowPINrech.setVisibility(View.GONE);
		chkbxfastrechut.setChecked(fastrech);
		
		CustomAdapter arrayAdaptercity = new CustomAdapter(UtilityActivity.this, R.layout.spinner, cityarray, cityarrayImages);
		rechspincity.setAdapter(arrayAdaptercity);
		arrayAdaptercity.notifyDataSetChanged();
		
		
		// Point the working arrays at the electricity tables so the spinner and all handlers index
		// the same data.
		menuItemsoperatorHome=eleProviders1;
		mThumbIdsfinaloperator=eleProvidersImages1;
		menuItemsoperatorInfo=eleProvidersinfo1;
		
		// The display names are rebuilt by splitting AppUtils.arrayToString's output on commas,
		// and that result is what the spinner and the handlers index.
		menuItemsoperatorHome=(AppUtils.arrayToString(menuItemsoperatorHome)).split(",");
		
		CustomAdapter arrayAdapteroperator = new CustomAdapter(UtilityActivity.this, R.layout.spinner, menuItemsoperatorHome, mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(arrayAdapteroperator);
		arrayAdapteroperator.notifyDataSetChanged();
		rechspinoperator.setSelection(0);
		
		// Saves the check box state at once under "fastrech". createConfirmDialog reads that key
		// each time it opens to choose between the fast and the waiting submit path.
		chkbxfastrechut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				boolean fast = chkbxfastrechut.isChecked();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
				Editor editor = prefs.edit();
				editor.putBoolean("fastrech", fast);
				editor.commit();
			}
		});
		
		
		
		// Shows the input rows the chosen operator needs and sets the hint on the number field. A
		// later preference check can still hide the info button.
		rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int curpos, long arg3) {
				
				String curoper = menuItemsoperatorHome[curpos];
				String curoperinfo = menuItemsoperatorInfo[curpos];
				
				// At the prompt entry, all the optional rows and the lookup button are hidden.
				if(curpos==0) {
					
					utbtncustinfo.setVisibility(View.GONE);
					tablerowcity.setVisibility(View.GONE);
					tablerowcycle.setVisibility(View.GONE);
					tablerowbillunit.setVisibility(View.GONE);
					tablerowbillgroup.setVisibility(View.GONE);
					
				} else {
					
					
					// Offers the customer-info button only when the operator has a lookup code.
					if(curoperinfo.equalsIgnoreCase("")) {
						utbtncustinfo.setVisibility(View.GONE);
					} else {
						utbtncustinfo.setVisibility(View.VISIBLE);
					}
					
					// This operator needs a city, so the city row appears and the number is called
					// a service number.
					if(curoper.equalsIgnoreCase("TorrentPower")) {
						
						rechedtmobile.setHint("Service Number");
						
						tablerowcity.setVisibility(View.VISIBLE);
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.GONE);
						
					} else if(!curoper.equalsIgnoreCase("RelianceEnergyMumbai") && !curoper.equalsIgnoreCase("MSEDCLimited")) {
						
						// Covers every operator other than the city one and the two account-number
						// names matched here. These need only the consumer number.
						rechedtmobile.setHint("Consumer Number");
						
						tablerowcity.setVisibility(View.GONE);
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.GONE);
					} else {
						
						// The two account-number operators also need the cycle and bill-unit rows,
						// which the submit handler then checks.
						rechedtmobile.setHint("Account Number");
						
						tablerowcity.setVisibility(View.GONE);
						tablerowcycle.setVisibility(View.VISIBLE);
						tablerowbillunit.setVisibility(View.VISIBLE);
						tablerowbillgroup.setVisibility(View.GONE);
					}
					
					
					
				}

				// The lookup button stays hidden unless the "mplanpref" preference is set to
				// something other than "false". A missing key counts as "false", so this overrides
				// the choice made above.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
				String pref = prefs.getString("mplanpref", "false");
				if(pref.equalsIgnoreCase("false"))  {
					utbtncustinfo.setVisibility(View.GONE);
				}
				
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		
        // Looks up the customer's bill for the entered number and operator. A background thread
        // fetches it, and on success a dialog is shown and the name and amount fields are filled.
        utbtncustinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String mob = rechedtmobile.getText().toString().trim();
				final int spinpos = rechspinoperator.getSelectedItemPosition();
				final String operator_select_string = menuItemsoperatorHome[spinpos];
				final String operator_infoselect_string = menuItemsoperatorInfo[spinpos];
				
				// Input is checked in order: number, then operator, then whether the operator has
				// a lookup code. The first failure shows a toast and nothing is fetched.
				if(mob.length() <= 0) {
					Toast.makeText(UtilityActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
					
				} else if(spinpos == 0) {
					Toast.makeText(UtilityActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
					
				} else if(operator_infoselect_string.equalsIgnoreCase("")) {
					Toast.makeText(UtilityActivity.this, "Customer Info not available for "+operator_select_string, Toast.LENGTH_LONG).show();
				} else {
					
					String surl = "" ;
					
					// Request template. The tel and operator placeholders are replaced below with
					// URL-encoded values.
					final String finalurl = "http://billinfo.example/MPLAN/Services/API.asmx/ELECTRICITY_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
					
					// The city operator uses a different lookup code for each city. If the city
					// spinner is still on its prompt, none of the branches match, surl stays
					// empty, and the thread requests an empty address.
					if(operator_select_string.equalsIgnoreCase("TorrentPower")) {
						
						// Torrent Power uses a separate operator code per city
						int curposcity = rechspincity.getSelectedItemPosition();
						// The city name is read from cityarray at the spinner's position, so the
						// spinner must be backed by that same array.
						String curcity = cityarray[curposcity];
						
						if(curcity.equalsIgnoreCase("Agra")) {
							surl = finalurl.replaceAll("<mobi>", URLEncoder.encode(mob));
							surl =  surl.replaceAll("<optr>", URLEncoder.encode("TORRENTAGRA"));
						} else if(curcity.equalsIgnoreCase("Ahmedabad")) {
							surl = finalurl.replaceAll("<mobi>", URLEncoder.encode(mob));
							surl =  surl.replaceAll("<optr>", URLEncoder.encode("TORRENTAHME"));
						} else if(curcity.equalsIgnoreCase("Bhiwandi")) {
							surl = finalurl.replaceAll("<mobi>", URLEncoder.encode(mob));
							surl =  surl.replaceAll("<optr>", URLEncoder.encode("TORRENTBHIVA"));
						} else if(curcity.equalsIgnoreCase("Surat")) {
							surl = finalurl.replaceAll("<mobi>", URLEncoder.encode(mob));
							surl =  surl.replaceAll("<optr>", URLEncoder.encode("TORRENTSURAT"));
						}
						

						
					} else  {
						
						// Every other operator sends its own code from menuItemsoperatorInfo.
						surl = finalurl.replaceAll("<mobi>", URLEncoder.encode(mob));
						surl =  surl.replaceAll("<optr>", URLEncoder.encode(operator_infoselect_string));

					}
					
					// A borderless, non-cancelable progress dialog placed a quarter of the screen
					// height below centre. The handler dismisses it when the fetch ends.
					final Dialog progressDialog1 = new Dialog(UtilityActivity.this,R.style.TransparentProgressDialogWithPngImage);
                    
			    	 LayoutInflater li = LayoutInflater.from(UtilityActivity.this);
					 View promptsView = li.inflate(R.layout.remove_border_pdialog, null);
					 
			         progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
			         progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			         progressDialog1.setContentView(promptsView);
			         
			         WindowManager.LayoutParams wlmp = progressDialog1.getWindow().getAttributes();
			         wlmp.y = getResources().getDisplayMetrics().heightPixels/4;
			         progressDialog1.getWindow().setAttributes(wlmp);
			         progressDialog1.setCancelable(false);
			         progressDialog1.show();
		            
		            // Copied into a final local so the anonymous thread can read it.
		            final String custinfourl = surl;
		            
		            // The Handler is created as a field while this Thread object is built on the
		            // UI thread, so it is bound to the main looper. That lets handleMessage
		            // dismiss dialogs and update views after run finishes on the worker.
		            new Thread(){
		            	String resp = "";
		                Message grpresp = Message.obtain();

		                // Runs on the main thread. It reads resp, which was written by run before
		                // the message was sent.
		                private Handler messageHandler = new Handler() {

		                        @Override
		                        public void handleMessage(Message msg) {
		                                super.handleMessage(msg);

		                                // Both the success and the failure path send what = 2, so
		                                // the progress dialog is always dismissed. An empty resp
		                                // means the fetch failed or returned nothing.
		                                if(msg.what == 2)
		                                {
		                                	progressDialog1.dismiss();
		                                	if(!resp.equalsIgnoreCase("")) {
		                                		
		                                		try {
		                                			
		                                			// the response is a single object; wrap it to parse as an array
		                                			resp="["+resp+"]";
		                                			// Any parse failure, including a missing "tel",
		                                			// "operator", "records" or "status" key, falls
		                                			// through to the catch and shows the "not available"
		                                			// toast.
		                                			JSONArray ja = new JSONArray(resp);
		                                			
		                                			for (int i = 0; i < ja.length(); i++) {
														JSONObject jo = ja.getJSONObject(i);
														
														
														String jstel = jo.getString("tel").trim();
														String joperator = jo.getString("operator").trim();
														String jrecords = jo.getString("records").trim();
														String jstatus = jo.getString("status").trim();
														// Only a status of "1" counts as found. Any other
														// value shows the "not available" toast.
														if(jstatus.equalsIgnoreCase("1")) {
																
															try {
																// "records" can be a single object or an array. A
																// bare object is wrapped so it parses as a
																// one-element array.
																if(!jrecords.contains("["))
																	jrecords = "["+jrecords+"]";
															} catch (Exception e) {
																e.printStackTrace();
															}
															JSONArray ja2 = new JSONArray(jrecords);
														
															// Each record opens its own dialog and overwrites
															// the name and amount fields, so with several
															// records the last one processed sets the fields.
															for (int k = 0; k < ja2.length(); k++) {
																JSONObject jo2 = ja2.getJSONObject(k);
																
																String recs_billamnt;
																String recs_customername;
																String recs_duedate;
																String recs_billdate;
																
																// Each bill field is read on its own, so a missing
																// key leaves that one field empty instead of
																// dropping the whole record.
																try {
																	recs_billamnt = jo2.getString("Billamount").trim();
																} catch(Exception e) {
																	e.printStackTrace();
																	recs_billamnt = "";
																}
																
																try {
																	recs_customername = jo2.getString("CustomerName").trim();
																} catch(Exception e) {
																	e.printStackTrace();
																	recs_customername = "";
																}
																
																try {
																	recs_duedate = jo2.getString("Duedate").trim();
																} catch(Exception e) {
																	e.printStackTrace();
																	recs_duedate = "";
																}
																
																try {
																	recs_billdate = jo2.getString("Billdate").trim();
																} catch(Exception e) {
																	e.printStackTrace();
																	recs_billdate = "";
																}
																	
                                                               // A full-screen, cancelable dialog, reusing the DTH
                                                               // customer-info layout with its labels rewritten for
                                                               // electricity.
                                                               final Dialog dialog1 = new Dialog(UtilityActivity.this);
                                                               dialog1.getWindow();
                                                               dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                               dialog1.setContentView(R.layout.dthcustinfodialog);
                                                               dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                                                               try {
                                                                   dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                                   dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                                                               } catch(Exception e) { 
                                                               }
                                                               dialog1.setCancelable(true);
                                                               

                                                               TextView textViewmsg = (TextView) dialog1.findViewById(R.id.textcustinfottl);
                                                               TextView textdthoperator = (TextView) dialog1.findViewById(R.id.textdthoperator);
                                                               TextView textdthcustname = (TextView) dialog1.findViewById(R.id.textdthcustname);
                                                               TextView textdthstatus = (TextView) dialog1.findViewById(R.id.textdthstatus);
                                                               TextView textdthmonthrech = (TextView) dialog1.findViewById(R.id.textdthmonthrech);
                                                               TextView textdthbalance = (TextView) dialog1.findViewById(R.id.textdthbalance);
                                                               TextView textdthplan = (TextView) dialog1.findViewById(R.id.textdthplan);
                                                               TextView textdthnextrech= (TextView) dialog1.findViewById(R.id.textdthnextrech);
                                                               
                                                               Button Ebtn = (Button) dialog1.findViewById(R.id.textdthcustclose);

                                                               textViewmsg.setText("Electricity Customer Info");
                                                               textdthoperator.setText(jstel+" - "+joperator);
                                                               textdthcustname.setText("Name : "+recs_customername);
                                                               // The status and next-recharge views are blanked
                                                               // because this layout is shared and those fields
                                                               // have no electricity meaning.
                                                               textdthstatus.setText("");
                                                               try {
                                                            	   // Cuts off the decimal part. For example "1,234.50"
                                                            	   // becomes "1,234", and the comma is removed below to
                                                            	   // give "1234". Without a "." the substring call
                                                            	   // throws, the catch keeps the text unchanged, and
                                                            	   // only the comma and no-break-space removal apply.
                                                            	   recs_billamnt = recs_billamnt.substring(0, recs_billamnt.lastIndexOf(".")).trim();
                                                               } catch(Exception e) { e.printStackTrace(); }
                                                               
                        										
                                                               textdthmonthrech.setText("Bill Amount : "+recs_billamnt.replace("\u00a0", "").replace(",", ""));
                                                               textdthbalance.setText("Bill Date : "+recs_billdate);
                                                               textdthplan.setText("Due Date : "+recs_duedate);
                                                               textdthnextrech.setText("");
                                                               
                                                               // Prefills the form so the user can submit without
                                                               // typing the name or amount. The amount field also
                                                               // drops a "Rs." prefix and is trimmed.
                                                               rechedtname.setText(""+recs_customername.trim());
                                                               rechedtamount.setText(""+recs_billamnt.replace("\u00a0", "").replace(",", "").replace("Rs.", "").trim());
                                                               
                                                               Ebtn.setOnClickListener(new OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                            
                                                                            dialog1.dismiss();
                                                                   }
                                                               });

                                                        	    dialog1.show();
															}
														} else {
															// Each returned object with a non-"1" status shows
															// this toast.
															Toast.makeText(UtilityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
														}
														
													}
		                                			
		                                		} catch(Exception e) { 
		                                			e.printStackTrace();
		                                			Toast.makeText(UtilityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
		                                		}
		                                		
		                                	} else {
		                                		Toast.makeText(UtilityActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
		                                	}
		                                	
		                                }
		                        }
		                };
		                // Runs on the worker thread. It stores the body in resp and always sends
		                // the one message, so the dialog can never stay open. On an exception resp
		                // is reset to empty, which the handler reports as not available.
		                public void run() {
		                        try {
		                        	grpresp.what = 2;
		                        	resp = CustomHttpClient.executeHttpGet(custinfourl);
		                        	System.out.println("oper=="+resp);
		                        	Bundle b = new Bundle();
		        	            	b.putString("text", "");
		        	            	grpresp.setData(b);
		                                
		                        } catch(Exception e) { 
		                        	Bundle b = new Bundle();
	    	            	    	b.putString("text", "");
	    	            	    	grpresp.setData(b);
		                        	e.printStackTrace(); 
		                        	resp="";
		                        }
		                        
		                        // Both branches send the same message with what = 2. An empty
		                        // response is told apart only by the handler checking resp.
		                        if(!resp.equalsIgnoreCase(""))
		                        {
		                        	messageHandler.sendMessage(grpresp);
		                        } else {
		                        	grpresp.what=2;
		                        	messageHandler.sendMessage(grpresp);
		                        }

		                }

		        }.start();
					
				}
			}
		});
		
        // The number field holds at most 16 characters and the amount field at most 8.
        rechedtmobile.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});
		rechedtamount.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
        
		// Both phonebook buttons open the same contact picker, each writing into its own field:
		// the consumer number here, the contact number below.
		rechbtnphbook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);	
				
			}
		});
		
		
		rechbtnphbookcust.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobilecust);	
				
			}
		});
		
		// Validates the form and builds the request string, then clears the form and opens the
		// confirm dialog. The request is sent only from there.
		rechbtnproceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String mob = rechedtmobile.getText().toString().trim();
				String amt = rechedtamount.getText().toString().trim();
				String whatsapp = rechedtmobilecust.getText().toString().trim();
				String name = rechedtname.getText().toString().trim();
				
				final int spinpos = rechspinoperator.getSelectedItemPosition();
				// Shared checks run first, in this order: operator, amount, a contact number of
				// exactly 10 characters (length only), and name.
				if(spinpos == 0)
				{
					Toast.makeText(UtilityActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				} else if(amt.length() <= 0) {
					Toast.makeText(UtilityActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				} else if(whatsapp.length() != 10) {
					Toast.makeText(UtilityActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
				} else if(name.length() <= 0) {
					Toast.makeText(UtilityActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
				} else {
					
					// Blocks the submit only when both the amount and the shown balance parse as
					// whole numbers and the balance is smaller. If either fails to parse, for
					// example "12.5" or a balance not yet loaded, the exception is ignored and the
					// submission goes on.
					try {
						int amtint = Integer.parseInt(amt);
						String totbal = textuserbalance.getText().toString().trim();
						int totbalint = Integer.parseInt(totbal);
						
						if(totbalint < amtint) {
							Toast.makeText(UtilityActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
						
					} catch(Exception e) {
						
					}
					
					final String operator_select_string = menuItemsoperatorHome[spinpos];
					String submitmessage="";
					
					// The string layout is "BP <operator> <number>-<f2>-<f3>-<name>-<contact>
					// <amount> <pin>". f2 and f3 are the city and "NA" here, cycle and bill unit
					// for the account operators, and "NA" twice otherwise. Spaces in the name
					// become underscores so the name stays one space-separated token.
					if(operator_select_string.equalsIgnoreCase("TorrentPower")) {
						if(mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this, "Invalid Service Number.", Toast.LENGTH_LONG).show();
							
						} else {
							int curposcity = rechspincity.getSelectedItemPosition();
							String curcity = cityarray[curposcity];
							
							// For example number 123456, city Surat, name "A B", contact
							// 1234567890 and amount 500 give "BP <operator>
							// 123456-Surat-NA-A_B-1234567890 500 <pin>".
							submitmessage = "BP "+operator_select_string+" "+mob+"-"+curcity+"-NA-"+name.replace(" ", "_")+"-"+whatsapp+" "+amt+" "+AppUtils.RECHARGE_REQUEST_PIN;
							
							// The form is cleared before confirmation, so cancelling the confirm
							// dialog does not restore the entered values.
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtcycle.setText("");
							rechedtmobilecust.setText("");
							rechedtbillgroup.setText("");
							rechedtbillunit.setText("");
							et_defaultpin.setText("");
							rechspinoperator.setSelection(0);
							rechspincity.setSelection(0);
							
							createConfirmDialog(submitmessage);
						}
						
					} else if(operator_select_string.equalsIgnoreCase("RelianceEnergyMumbai") || operator_select_string.equalsIgnoreCase("MSEDCLimited")) {
						
						// These operators also need a non-empty cycle and bill unit, checked after
						// the account number.
						String cycle = rechedtcycle.getText().toString().trim();
						String billunit = rechedtbillunit.getText().toString().trim();
						
						if(mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
							
						} else if(cycle.length() <= 0) {
							Toast.makeText(UtilityActivity.this, "Invalid Cycle.", Toast.LENGTH_LONG).show();
							
						} else if(billunit.length() <= 0) {
							Toast.makeText(UtilityActivity.this, "Invalid Bill Unit.", Toast.LENGTH_LONG).show();
						} else {
							submitmessage = "BP "+operator_select_string+" "+mob+"-"+cycle+"-"+billunit+"-"+name.replace(" ", "_")+"-"+whatsapp+" "+amt+" "+AppUtils.RECHARGE_REQUEST_PIN;
							
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtcycle.setText("");
							rechedtmobilecust.setText("");
							rechedtbillgroup.setText("");
							rechedtbillunit.setText("");
							et_defaultpin.setText("");
							rechspinoperator.setSelection(0);
							rechspincity.setSelection(0);
							
							createConfirmDialog(submitmessage);
						}
						
					} else {
						// Every other operator needs only a number longer than two characters, and
						// both extra fields are sent as "NA".
						if(mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
							
						} else {
							submitmessage = "BP "+operator_select_string+" "+mob+"-NA-NA-"+name.replace(" ", "_")+"-"+whatsapp+" "+amt+" "+AppUtils.RECHARGE_REQUEST_PIN;
							
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtcycle.setText("");
							rechedtmobilecust.setText("");
							rechedtbillgroup.setText("");
							rechedtbillunit.setText("");
							et_defaultpin.setText("");
							rechspinoperator.setSelection(0);
							rechspincity.setSelection(0);
							
							createConfirmDialog(submitmessage);
						}
					}
				}
				
			}
		});
		
		// Resets the inputs and both spinners. The consumer name field is left as it is.
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// clear		
				rechedtmobile.setText("");
				rechedtamount.setText("");
				
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				et_defaultpin.setText("");
				
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
				
				rechspinoperator.setSelection(0);
				rechspincity.setSelection(0);
				
			}
		});
		
		// Goes back to the home screen that matches the saved "ut_type": dealer or user, fos, or
		// any other value including a missing one. The same choice is made in onBackPressed.
		imageViewback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
				
				String utype = prefs.getString("ut_type", "");
				if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					
					Intent in = new Intent(UtilityActivity.this, HomeScreenActivity.class);
					startActivity(in);
					
					UtilityActivity.this.overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
					
				} else  if(utype.toLowerCase().equalsIgnoreCase("fos")) {
					finish();
					
					Intent in = new Intent(UtilityActivity.this, FOSScreenActivity.class);
					startActivity(in);
					
					UtilityActivity.this.overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
					
				} else {
					// dist
					finish();
					
					Intent in = new Intent(UtilityActivity.this, DistributorScreenActivity.class);
					startActivity(in);
					
					UtilityActivity.this.overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
					
				}
                
			}
		});
		
		showBalance();
		
	}

	/**
	 * Requests the balance with the stored mobile number and PIN. DownloadBal puts the result into
	 * textuserbalance when it arrives.
	 */
	private void showBalance() {

		// get bal
		String urlbal = "https://payments.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
		String finalurlbal = urlbal.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
        finalurlbal = finalurlbal.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
		new DownloadBal().execute(finalurlbal);
	}

	/**
	 * Shows the request for confirmation with the PIN masked. On confirm the unmasked message is
	 * sent through the fast or the waiting path, chosen by the "fastrech" value read when this
	 * dialog opens.
	 */
	private void createConfirmDialog(final String message) {
		
		final Dialog dialog1 = new Dialog(UtilityActivity.this);
		dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch(Exception e) { 
        }
        
        TextView t = (TextView) dialog1.findViewById(R.id.textViewtitle1);
    	t.setText("Confirm Details");
    	
    	// mask the PIN in the text shown to the user
    	String strpin="";
		// One asterisk per PIN character, so a four-digit PIN shows as "****".
		for (int i = 0; i < AppUtils.RECHARGE_REQUEST_PIN.length(); i++) {
			strpin += "*";
		}

    	// Only the PIN that follows a space is masked, which matches how the request string places
    	// it after the amount.
    	final String dispmessage = message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+strpin);
    	
    	
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean fastrech = prefs.getBoolean("fastrech", false);
    	
    	
    	TextView t2 = (TextView) dialog1.findViewById(R.id.textViewmsg1);
    	t2.setText(dispmessage);
    	
    	dialog1.setCancelable(false);

        Button BTN_OK1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
        BTN_OK1.setText("CONFIRM");
        BTN_OK1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    
                    try {
                    	// The fast path returns at once and reports later by toast. doRequest
                    	// keeps a progress dialog up and shows the server reply in a dialog.
                    	if(fastrech) {
                    		fastrechargeMethodut(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
                    	} else {
                    		doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
                    	}
                    } catch(Exception e) {
                            e.printStackTrace();
                            Toast.makeText(UtilityActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                    }
                    

                    dialog1.dismiss();
            }
        });
        
        Button BTN_CANCEL1 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    
                    dialog1.dismiss();
            }
        });
         
         dialog1.show();

	}
	
	
	/**
	 * Sends the request without blocking. The toast claims success before any reply, and
	 * DofastRechargeut later shows the server text or error and refreshes the balance.
	 */
	private void fastrechargeMethodut(String mob, String message) {
		
		String url = new String("https://payments.example/ReCharge/APIs.aspx?");
		// The message is URL-encoded because it contains spaces and dashes. The mobile number is
		// put in as it is.
		url = url + new String("Mob=<mobile_number>&message=<message>&source=ANDROID")
				.replaceAll("<message>", URLEncoder.encode(message))
				.replaceAll("<mobile_number>", mob);
		
		Toast.makeText(UtilityActivity.this, "Utility Recharge Submitted Successfully.", Toast.LENGTH_SHORT).show();
		
		DofastRechargeut jCount = new DofastRechargeut();
		// From Honeycomb on, execute() runs tasks one after another, so the thread pool executor
		// is used to run this beside any pending balance download.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            jCount.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		} else {
			jCount.execute(url);
		}
		
	}
	
	/**
	 * Sends the request on a plain thread behind a non-cancelable progress dialog. The handler
	 * then shows the reply and refreshes the balance.
	 */
	private void doRequest(String mob, String message) throws Exception {
		
		final Dialog progressDialog1 = new Dialog(UtilityActivity.this,R.style.TransparentProgressDialogWithPngImage);
        
    	LayoutInflater li = LayoutInflater.from(UtilityActivity.this);
		View promptsView = li.inflate(R.layout.remove_border_pdialog, null);
		
        progressDialog1.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog1.setContentView(promptsView);
        
        WindowManager.LayoutParams wlmp = progressDialog1.getWindow().getAttributes();
        wlmp.y = getResources().getDisplayMetrics().heightPixels/4;
        progressDialog1.getWindow().setAttributes(wlmp);
        progressDialog1.setCancelable(false);
        progressDialog1.show(); 
    
    	String url = new String("https://payments.example/ReCharge/APIs.aspx?");
		url = url + new String("Mob=<mobile_number>&message=<message>&source=ANDROID")
				.replaceAll("<message>", URLEncoder.encode(message))
				.replaceAll("<mobile_number>", mob);
		
		// Copied into a final local so the anonymous thread can use it.
		final String parameter = url;
		
		new Thread() {

			String res = "";

			public void run() {

				// An exception replaces the reply with an error text, so the handler always has
				// something to show.
				try {

					res = CustomHttpClient.executeHttpGet(parameter);

				} catch (Exception e) {
					e.printStackTrace();
					res = "Error in sending request.";
				}

				Message grpmessage = Message.obtain();
				grpmessage.what = 2;
				Bundle b = new Bundle();
				// Both branches store the same text, and the handler does not read the bundle. The
				// message only signals that res is ready.
				if (!res.equalsIgnoreCase("")) {
					b.putString("text", "done");
				} else {
					b.putString("text", "done");
				}

				grpmessage.setData(b);
				messageHandler.sendMessage(grpmessage);
			}

			// Built on the UI thread together with the Thread object, so it runs on the main
			// looper and can dismiss the dialog and show the reply.
			private Handler messageHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						progressDialog1.dismiss();

						// Each "</br>" in the server reply becomes a newline with a dashed
						// separator, so multi-part replies read as separate blocks.
						res = res.replace("</br>",
								"\n------------------------\n");

						UtilityActivity.this.getInfoDialog(res);
						UtilityActivity.this.showBalance();

					}

				}

			};

		}.start();
		
	}
	
	/**
	 * Shows a server reply in a non-cancelable dialog. Both buttons only dismiss it, and the text
	 * scrolls when it is longer than the view.
	 */
	private void getInfoDialog(String display) {
		final Dialog dialog1 = new Dialog(UtilityActivity.this);
		dialog1.getWindow();
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setContentView(R.layout.customdialog);
		dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch(Exception e) { 
        }
        
        TextView t = (TextView) dialog1.findViewById(R.id.textViewtitle1);
    	t.setText("Utility Bill Payment");
    	
    	TextView t2 = (TextView) dialog1.findViewById(R.id.textViewmsg1);
    	t2.setText(display);
    	t2.setMovementMethod(new ScrollingMovementMethod());
    	
    	dialog1.setCancelable(false);

        Button BTN_OK1 = (Button) dialog1.findViewById(R.id.BTN_OK1);
        BTN_OK1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    
                    dialog1.dismiss();
            }
        });
        
        Button BTN_CANCEL1 = (Button) dialog1.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    
                    dialog1.dismiss();
            }
        });
         
         dialog1.show();

		
	}
	
	
	/**
	 * Sends a fast-path request off the UI thread and toasts whatever comes back.
	 */
	public class DofastRechargeut extends AsyncTask<String, Void, String> {
        
        @Override
        protected String doInBackground(String... urls) {
                
                String returnmsg = "";
                
                // params comes from the execute() call: params[0] is the url.
                for (String url : urls) {
                        try {
                                returnmsg = CustomHttpClient.executeHttpGet(url);
                                returnmsg = returnmsg.toString();
                                
                                System.out.println("bal="+returnmsg);
                                
                        } catch (Exception e) {
                                // On failure the exception message becomes the result, so the
                                // toast shows the error text instead of a server reply.
                                returnmsg = e.getMessage();
                        		e.printStackTrace();
                        }
                }
                return returnmsg;
        }
        
        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
                
                try {
                        Toast.makeText(UtilityActivity.this, result, Toast.LENGTH_LONG).show();
                } catch(Exception e) { 
                }	
             
                // Refreshes the balance after every fast submit, whether it succeeded or failed.
                try {
                	// get bal
                	showBalance();
            	} catch(Exception e) { 
                }
                
        }
}
	
	
	// AsyncTask to fetch and show the balance
	public class DownloadBal extends AsyncTask<String, Void, String> {
        
        @Override
        protected String doInBackground(String... urls) {
                
                String returnmsg = "";
                
                // params comes from the execute() call: params[0] is the url.
                for (String url : urls) {
                        try {
                                returnmsg = CustomHttpClient.executeHttpGet(url);
                                returnmsg = returnmsg.toString();
                                
                                System.out.println("bal="+returnmsg);
                                
                        } catch (Exception e) {
                                e.printStackTrace();
                                // A failed download yields an empty string, and onPostExecute
                                // leaves the balance text unchanged.
                                returnmsg = "";
                        }
                }
                return returnmsg;
        }
        
        @Override
        protected void onPostExecute(String result) {
                
                if(result != null && !result.equals("")) {
                	
                	// The reply is one object, so it is wrapped to parse as an array. With several
                	// objects the last one's Status and Data win.
                	result = "["+result+"]";
                	
                	try {
						JSONArray jArray = new JSONArray(result);  
						 String status = "";
						 String data = "";
						 for(int i=0; i<jArray.length(); i++) {
							 JSONObject jo = jArray.getJSONObject(i);
							 status = jo.getString("Status").trim();
							 data = jo.getString("Data").trim();
						 }
						 
						 
						 // "Data" holds another object with a "Balance" key, unwrapped the same
						 // way. Any parse error or missing key is swallowed, and the shown balance
						 // is not changed.
						 if(status.equalsIgnoreCase("True")) {
							// get balance
							 data = "["+data+"]";
							 JSONArray jArray1 = new JSONArray(data);
							 String balance = "";
							 for(int i=0; i<jArray1.length(); i++) {
								 JSONObject jo = jArray1.getJSONObject(i);
								 balance = jo.getString("Balance").trim();
							 }
							
							 textuserbalance.setText(""+balance);
						 }
						
						
						
					} catch(Exception e) {
						
					}
                	
                }
                
        }
}

	
   /**
    * Opens a full-screen picker listing every phone entry from the contacts provider as
    * "name\nnumber". The list filters as the user types and is sorted, and a tap writes the last
    * 10 digits of that number into editText01.
    */
   public String FetchFromContact(final EditText editText01)
   {
	   
	   final Dialog main = new Dialog(UtilityActivity.this);
	  
	   main.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
       main.requestWindowFeature(Window.FEATURE_NO_TITLE);
       
       
       LayoutInflater myLayout = (LayoutInflater) getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        
       View dialogView = myLayout.inflate(R.layout.contactsearchh, null);
        
       main.setContentView(dialogView);     
       main.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
       main.show();
      
       

      ListView lv = (ListView) dialogView.findViewById(R.id.ListView01);
      
      // Both lists are reused across openings and are cleared so earlier contacts do not repeat.
      listc.clear();
      nameListc.clear();
  
      Cursor managedCursor = UtilityActivity.this.getContentResolver().query(
      ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
      null,
      null,
      null,
      null);  
      // A contact with several numbers gives one row per number, because the query reads the phone
      // data table.
      while (managedCursor.moveToNext()) {
                   String userName = managedCursor.getString(managedCursor.getColumnIndex("display_name"));  
                   String phone = managedCursor.getString(managedCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
                   
                   ContactBean bean = new ContactBean();
                   bean.setName(userName);
                   bean.setPhoneNo(phone);
                   listc.add(bean);
                   
                   nameListc.add(userName+"\n"+phone);
      }
      managedCursor.close();
      
      // display
      adapterc = new ArrayAdapter<String>(UtilityActivity.this, R.layout.contactrow,nameListc );
	  lv.setAdapter(adapterc);
      // Typing in the search box filters the adapter, so rows are matched on the whole
      // "name\nnumber" text.
      lv.setTextFilterEnabled(true);   
      
      
      lv.setOnItemClickListener(new OnItemClickListener() {
          public void onItemClick(AdapterView<?> parent, View view,
                          int position, long id) {
          	// row text is "name\nnumber"; keep the number's digits only
          	cnumberc= ((TextView) view).getText().toString();
        	// Keeps the text from the newline onward, which is the number part of the row.
        	cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
			
  	  		fetchednumberc = cnumberc;
  	  		fetchednumberc = fetchednumberc.trim();
  	  		// Strips every non-digit, then keeps the last 10 digits. For example "+91 98765-43210"
  	  		// gives "919876543210" and then "9876543210".
  	  		fetchednumberc = SplRemoverInt(fetchednumberc);

          	main.dismiss();
          	if(fetchednumberc.length() > 10) {
          		fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
          	}
          	
          	
          		editText01.setText(fetchednumberc, TextView.BufferType.EDITABLE);
          	// Cleared so the next pick starts from an empty value.
          	fetchednumberc="";
          
          }

      });
      
      EditText editText02 = (EditText) dialogView.findViewById(R.id.EditText01);
    	  
    	  editText02.addTextChangedListener(new TextWatcher() {
    		  
    		  @Override
    	      public void onTextChanged(CharSequence s, int start,
    	                    int before, int count) {
    	          
    	    	  adapterc.getFilter().filter(s);
    	      }
    	      @Override
    	      public void beforeTextChanged(CharSequence s, int start, int count,
    	                    int after) {
    	              
    	      }
    	      @Override
    	      public void afterTextChanged(Editable s) {
    	      }
    	});
      
      
      
      
        // Sorts the rows with String.compareTo, which is case-sensitive, so an upper-case name
        // comes before any lower-case one.
        if(listc!=null && listc.size()!=0){
               adapterc.sort(new Comparator<String>(){
                        public int compare(String e1, String e2) {
                               return e1.compareTo(e2);
                       }               
               });
        }
		// The dialog does not block, so this returns the value from the previous pick. The callers
		// here ignore it and rely on the click listener writing into the field.
		return cnumberc;
	}
   
   /**
    * Removes every character that is not a digit. For example "(022) 12-34" gives "0221234".
    */
   public String SplRemoverInt(String input){
       return input.replaceAll("[^\\d]", "");
   }
	
	
	/**
	 * Replaces the default back action with the same role-based navigation as the on-screen back
	 * arrow: it finishes this screen and opens the matching home screen with a slide animation.
	 */
	@Override
	public void onBackPressed() {
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
		
		String utype = prefs.getString("ut_type", "");
		if(utype.toLowerCase().equalsIgnoreCase("dealer") || utype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			
			Intent in = new Intent(UtilityActivity.this, HomeScreenActivity.class);
			startActivity(in);
			
			UtilityActivity.this.overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			
		} else  if(utype.toLowerCase().equalsIgnoreCase("fos")) {
			finish();
			
			Intent in = new Intent(UtilityActivity.this, FOSScreenActivity.class);
			startActivity(in);
			
			UtilityActivity.this.overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			
		} else {
			// dist
			finish();
			
			Intent in = new Intent(UtilityActivity.this, DistributorScreenActivity.class);
			startActivity(in);
			
			UtilityActivity.this.overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			
		}
		
	}

}
