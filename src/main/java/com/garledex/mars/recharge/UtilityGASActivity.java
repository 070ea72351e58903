/*
 * Runs a gas-bill payment screen. The user picks a provider, enters a consumer or account number,
 * an amount, a name and a ten-digit mobile number, and the code turns them into one
 * space-separated "BP" request string. An optional lookup button asks a remote service for bill
 * details and pre-fills the name and amount fields. After a confirmation dialog the request goes
 * out on one of two paths, chosen by a "fastrech" flag in the default SharedPreferences: a
 * fire-and-forget AsyncTask, or a worker thread behind a progress dialog whose reply is shown in
 * an info dialog. Both paths then refresh the balance. The stored mobile number and PIN are copied
 * into AppUtils statics in onCreate, and the balance URL and request text read them from there.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three parallel provider arrays drive the screen, and every handler indexes them by the spinner's
 * selected position.
 */
public class UtilityGASActivity extends Activity {

	/**
	 * Filled by DownloadBal with the balance from the server. The proceed handler parses it back
	 * as an int for the balance check.
	 */
	private TextView textuserbalance;
	private CheckBox chkbxfastrechut;
	private EditText rechedtmobile;
	private Button rechbtnphbook;
	private EditText rechedtname;
	private EditText rechedtamount;
	private Spinner rechspinoperator;
	private Button utbtncustinfo;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	private TableRow tablerowcycle;
	private EditText rechedtcycle;
	private TableRow tablerowbillunit;
	private EditText rechedtbillunit;
	private TableRow tablerowbillgroup;
	private EditText rechedtbillgroup;
	private EditText rechedtmobilecust;
	private Button rechbtnphbookcust;
	/**
	 * Lives in a row that onCreate hides. The shown code only clears it, because the request takes
	 * its PIN from the stored preference instead.
	 */
	private EditText et_defaultpin;
	private TableRow tableRowPINrech;
	/**
	 * Index 0 is the "no operator" placeholder that each handler checks for. The label text at
	 * each index is also copied verbatim into the request string. All three arrays must keep the
	 * same length and order, because one position picks the label, the lookup code and the image
	 * together.
	 */
	private final String[] gasProviders1 = {"Select Operator...","ADANIGAS","MahanagarGasLimited","IndraprastGas","GujaratGascompanyLimited","HaryanaCitygas",
			"SitiEnergyGas","BharatGas","TripuraNaturalGasCompanyLtd","SabarmatiGasLimited","UniqueCentralPipedGasesPvtLtd","VadodaraGasLimited","AavantikaGasLtd","HPGas","IndaneGas"};
	/**
	 * Lookup code sent to the bill-info service. An empty code means no lookup button, and in this
	 * table only the placeholder entry is empty.
	 */
	private final String[] gasProvidersinfo1 = {"","ADGL","MHGL","IPGL","GJGL","HCGL",
		"SIGL","Bharatgas","TNGL","SBGL","UCPG","VDGL","AVGL","Hpgas","Indanegas"};
	/**
	 * Spinner images, paired with the labels by index.
	 */
	private final Integer[] gasProvidersImages1 = {
		R.drawable.selectopt,R.drawable.adani,R.drawable.mgas,R.drawable.igl,R.drawable.ggas,R.drawable.hcg,
		R.drawable.sitigas,R.drawable.bharatgas,R.drawable.tngcl,R.drawable.sabarmatigas,R.drawable.ucpgl,R.drawable.vadogas,R.drawable.avantikagas,R.drawable.hpgas,R.drawable.indanegas
	};
			
	private ListView ListViewlast;

	/**
	 * Binds every view, loads the stored login into AppUtils, builds the spinner and attaches all
	 * handlers. It starts the balance fetch last.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.utilitygas_screen);

		textuserbalance = (TextView)findViewById(R.id.textuserbalance);
		chkbxfastrechut = (CheckBox)findViewById(R.id.chkbxfastrechut);

		rechedtmobile = (EditText)findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button)findViewById(R.id.rechbtnphbook);
		rechedtname = (EditText)findViewById(R.id.rechedtname);
		rechedtamount = (EditText)findViewById(R.id.rechedtamount);

		rechspinoperator = (Spinner)findViewById(R.id.rechspinoperator);
		utbtncustinfo = (Button)findViewById(R.id.utbtncustinfo);
		rechbtnproceed = (Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button)findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView)findViewById(R.id.imageViewback);

		tablerowcycle = (TableRow)findViewById(R.id.tablerowcycle);
		rechedtcycle = (EditText)findViewById(R.id.rechedtcycle);
		tablerowbillunit = (TableRow)findViewById(R.id.tablerowbillunit);
		rechedtbillunit = (EditText)findViewById(R.id.rechedtbillunit);
		tablerowbillgroup = (TableRow)findViewById(R.id.tablerowbillgroup);
		rechedtbillgroup = (EditText)findViewById(R.id.rechedtbillgroup);
		rechedtmobilecust = (EditText)findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust = (Button)findViewById(R.id.rechbtnphbookcust);
		tableRowPINrech = (TableRow)findViewById(R.id.tableRowPINrech);
		et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);
		// Makes the PIN field a numeric keypad with dot masking.
		et_defaultpin.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
				
		// Missing keys default to empty strings. The AppUtils statics set here are read later by
		// showBalance, by the request builder and by the PIN masking in createConfirmDialog.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=settings.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=settings.getString("pin", "");
		
		// The fast-mode flag defaults to false when it was never saved, and the checkbox is shown
		// in the stored state.
		final boolean fastrechstatus = settings.getBoolean("fastrech",false);
		tableRowPINrech.setVisibility(View.GONE);
		chkbxfastrechut.setChecked(fastrechstatus);

		// The instance arrays start out pointing at the static tables, so the handlers only ever
		// read the instance fields.
		menuItemsoperatorHome  = gasProviders1;
		mThumbIdsfinaloperator = gasProvidersImages1;
		menuItemsoperatorInfo  = gasProvidersinfo1;
		// The labels go through AppUtils.arrayToString and are split on commas. The result must
		// still line up one-to-one with the info and image arrays.
		menuItemsoperatorHome=AppUtils.arrayToString(menuItemsoperatorHome).split(",");
		CustomAdapter myadapteroper = new CustomAdapter(this, R.layout.spinner, menuItemsoperatorHome, mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(myadapteroper);
		myadapteroper.notifyDataSetChanged();
		// Starts on the placeholder, which onItemSelected treats as no operator and uses to hide
		// the lookup button and extra rows.
		rechspinoperator.setSelection(0);

		
		// commit() writes the flag right away. createConfirmDialog reads it again each time it
		// builds a dialog, so a toggle applies to the next confirmation.
		chkbxfastrechut.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final boolean fastrechstatus = chkbxfastrechut.isChecked();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
				
				Editor editor = settings.edit();
				editor.putBoolean("fastrech", fastrechstatus);
				editor.commit();
			}
		});
		
		// Recomputes the lookup button and extra input rows on every selection, including the
		// initial one made by setSelection(0).
		rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// One spinner position indexes both arrays, so the label and code always belong to
				// the same provider.
				String selectedoperator = menuItemsoperatorHome[position];
				String selectedoperatorinfo = menuItemsoperatorInfo[position];
				
				// The placeholder hides the lookup button and all three optional rows.
				if (position==0) {
					utbtncustinfo.setVisibility(View.GONE);
					tablerowcycle.setVisibility(View.GONE);
					tablerowbillunit.setVisibility(View.GONE);
					tablerowbillgroup.setVisibility(View.GONE);
				}else{
					// Shows the lookup button only when the provider has a lookup code.
					if(selectedoperatorinfo.equalsIgnoreCase("")){
						utbtncustinfo.setVisibility(View.GONE);
					}else{
						utbtncustinfo.setVisibility(View.VISIBLE);
					}
					
					// One provider, matched case-insensitively by its label, needs an account
					// number plus a bill group, so only its bill-group row appears. The proceed
					// handler tests the same label, so the two strings must stay identical. Every
					// other provider uses a consumer number, and none of the shown branches show
					// the cycle and bill-unit rows.
					if(selectedoperator.equalsIgnoreCase("MahanagarGasLimited")){
						rechedtmobile.setHint("Account Number");
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.VISIBLE);
					}else{
						rechedtmobile.setHint("Consumer Number");
						tablerowcycle.setVisibility(View.GONE);
						tablerowbillunit.setVisibility(View.GONE);
						tablerowbillgroup.setVisibility(View.GONE);
					}
				}
				

				// This check runs after the visibility choice above and overrides it. When
				// "mplanpref" is "false", or was never saved (the default is "false"), the lookup
				// button stays hidden for every provider.
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
				String ismplan = settings.getString("mplanpref","false");
				
				if(ismplan.equalsIgnoreCase("false")){

					utbtncustinfo.setVisibility(View.GONE);
				}

			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		// Checks the inputs, then queries one of two bill-info endpoints on a worker thread. The
		// reply is shown in a details dialog.
		utbtncustinfo.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String mbno = rechedtmobile.getText().toString().trim();
				final int operid = rechspinoperator.getSelectedItemPosition();
				final String selectedoperatorhome = menuItemsoperatorHome[operid];
				final String selectedoperatorinfo = menuItemsoperatorInfo[operid];
				
				// The checks run in order: empty number, then placeholder operator, then a
				// provider without a lookup code. Only the first failure is reported.
				if (mbno.length()<=0) {
					Toast.makeText(UtilityGASActivity.this, "Invalid Consumer/Acc No.", Toast.LENGTH_LONG).show();
				}else if (operid==0) {
					Toast.makeText(UtilityGASActivity.this, "Please Select Operator.", Toast.LENGTH_LONG).show();
				}else if (selectedoperatorinfo.equalsIgnoreCase("")) {
					Toast.makeText(UtilityGASActivity.this, "Customer Info not available for "+selectedoperatorhome, Toast.LENGTH_LONG).show();
				}else if(selectedoperatorinfo.equalsIgnoreCase("Indanegas") || selectedoperatorinfo.equalsIgnoreCase("Bharatgas") || selectedoperatorinfo.equalsIgnoreCase("Hpgas") ){
					
					// replaceAll treats "$" and "\" in its replacement as special. URLEncoder
					// output contains neither, so the encoded number is inserted literally; for
					// example "12 34" becomes "12+34".
					String GetURL = "http://plans-api.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>";
					GetURL = GetURL.replaceAll("<mobi>", URLEncoder.encode(mbno));
					GetURL = GetURL.replaceAll("<opt>",selectedoperatorinfo);
					
					
			    	// The progress dialog cannot be cancelled and sits a quarter of the screen
			    	// height below centre. Only the handler below dismisses it.
			    	final Dialog progressDialog = new Dialog(UtilityGASActivity.this, R.style.TransparentProgressDialogWithPngImage);
			        LayoutInflater inflater = LayoutInflater.from(UtilityGASActivity.this);
			        View v1 = inflater.inflate(R.layout.remove_border_pdialog, null);
			        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        progressDialog.setContentView(v1);
			        WindowManager.LayoutParams params=progressDialog.getWindow().getAttributes();
			        params.y=getResources().getDisplayMetrics().heightPixels/4;
			     
			        progressDialog.getWindow().setAttributes(params);
			        progressDialog.setCancelable(false);
			        progressDialog.show();
				
					final String url = GetURL;
					// This subclass's field initializers run on the UI thread when it is
					// constructed here, so the no-argument Handler binds to the main looper.
					// handleMessage can therefore touch views, while run() does the network call
					// on the new thread.
					Thread thread = new Thread(){
						
				          // Written by the worker and read by the handler. The sendMessage call
				          // comes after the write, so the handler sees the final value.
				          String resp = "";

				          @Override
				          public void run(){
				        	
				        	  try {
				        		// what is set before the request, so the message still carries 2
				        		// if the call throws. The catch path still sends it, so the
				        		// progress dialog is always dismissed.
				        		grpresp.what=2;
				        	    
								resp = CustomHttpClient.executeHttpGet(url);
								System.out.println("oper=="+resp);
				        	  
								// The handler never reads this bundle entry.
								Bundle b=new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
				        	  
				        	}catch (Exception e) {
								Bundle b=new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
								e.printStackTrace();
								resp = "";
							}
				            messageHandler.sendMessage(grpresp);
				          }
				          
				          // Obtained once per thread object, and each lookup click builds a new
				          // thread, so one message is sent once.
				          Message grpresp=Message.obtain();
				      
				      private Handler messageHandler = new Handler() {
				            @Override
				            public void handleMessage(Message msg) {
				              super.handleMessage(msg);

				              int MessageTypeID=msg.what;

				              if (MessageTypeID==2){
				            	  progressDialog.dismiss();
				            	  // An empty response, which includes any failed request, skips
				            	  // parsing and shows the "not available" toast.
				            	  if (!resp.equalsIgnoreCase("")) {
				            	     
				            	     // the service answers with a single object; wrap it so it parses as an array
				            	     resp = "["+resp+"]";
				            	     JSONObject json = null;
				 					JSONArray arrayJson;
				 					try {
				 						arrayJson = new JSONArray(resp);
					
				 						for (int i = 0; i < arrayJson.length(); i++) {
				 							json = arrayJson.getJSONObject(i);
				 							// getString throws when a key is missing. That jumps
				 							// to the outer catch, which shows the "not available"
				 							// toast for the whole response.
				 							final String jsontel= json.getString("tel").trim();
				 							final String jsonoperator= json.getString("operator").trim();
				 						    final String jsonrecords = json.getString("records").trim();
				 						        
				 						    // Only a status of "1" is treated as success, and any
				 						    // other value shows the toast.
				 						    if (json.getString("status").trim().equalsIgnoreCase("1")) {
				 						    	
				 						    	String strrecords = jsonrecords;
				 						    
				 						    	// "records" may arrive as an array or as a single
				 						    	// object. Text with no "[" is wrapped, so both forms
				 						    	// parse as a JSONArray.
				 						    	if(strrecords.contains("[")){
				 						    		
				 						    	}else{
				 						    		try{
				 										strrecords= "[" + strrecords.toString()+ "]";
				 						    		}catch(Exception e){e.printStackTrace();}
				 						    	}
				 						    	
				 								JSONObject recordjson = null;
				 								JSONArray recordsarrayJson = new JSONArray(strrecords);

				 								// Each record opens its own dialog, so several
				 								// records stack several dialogs. The name and amount
				 								// fields end up holding the last record's values.
				 								for (int iv = 0; iv < recordsarrayJson.length(); iv++) {
				 									recordjson = recordsarrayJson.getJSONObject(iv);
				 									
					 								String BillAmount="";String CustomerName="";
					 								String Netamount="";String DistributorName="";
					 								String Desc="";
				 									// Each field is read in its own try, so a missing
				 									// key leaves that field empty instead of dropping
				 									// the record.
				 									try{
				 										BillAmount=recordjson.getString("Billamount").trim();
				 									}catch(Exception ee){ee.printStackTrace();}
				 									
				 									try{
				 										CustomerName=recordjson.getString("customerName").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									try{
				 										Netamount=recordjson.getString("Netamount").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									try{
				 										DistributorName=recordjson.getString("DistributorName").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									try{
				 										Desc=recordjson.getString("desc").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									final Dialog custinfodialog = new Dialog(UtilityGASActivity.this);
				 									custinfodialog.getWindow();
				 									custinfodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 									custinfodialog.setContentView(R.layout.dthcustinfodialog);
				 									// Stretches the details dialog to fill the screen.
				 									custinfodialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				 									
				 									// Gives the dialog a transparent background and an
				 									// animation style. Any failure here is ignored and
				 									// the dialog is still shown.
				 									try{
				 								    
					 								    WindowManager.LayoutParams wmlp = custinfodialog.getWindow().getAttributes();
					 							      
					 								    Drawable d = new ColorDrawable(Color.TRANSPARENT);
					 								    custinfodialog.getWindow().setBackgroundDrawable(d);
					 								       
					 								wmlp.windowAnimations = R.style.DialogAnimation_2;
					 							    }catch(Exception ex){
					 							    }
				 								       
				 								    custinfodialog.setCancelable(true);
				 								    TextView textcustinfottl = (TextView)custinfodialog.findViewById(R.id.textcustinfottl);
				 								    TextView textdthoperator = (TextView)custinfodialog.findViewById(R.id.textdthoperator);
				 								    TextView textdthcustname = (TextView)custinfodialog.findViewById(R.id.textdthcustname);
				 								    TextView textdthstatus = (TextView)custinfodialog.findViewById(R.id.textdthstatus);
				 								    TextView textdthmonthrech = (TextView)custinfodialog.findViewById(R.id.textdthmonthrech);
					 								final TextView textdthbalance = (TextView)custinfodialog.findViewById(R.id.textdthbalance);
					 								TextView textdthplan = (TextView)custinfodialog.findViewById(R.id.textdthplan);
					 							    TextView textdthnextrech = (TextView)custinfodialog.findViewById(R.id.textdthnextrech);
					 								Button textdthcustclose = (Button)custinfodialog.findViewById(R.id.textdthcustclose);
					 								    

				 								    textcustinfottl.setText("GAS Customer Info");
				 								    // The header combines the number and operator echoed
				 								    // back by the service.
				 								    textdthoperator.setText(""+jsontel+" - "+jsonoperator);
				 								    textdthcustname.setText("Name : "+CustomerName);
				 								    textdthstatus.setText("");
				 								    
				 								    // Cuts the amount at its last '.', so "1,234.50"
				 								    // becomes "1,234". With no '.', lastIndexOf returns
				 								    // -1 and substring throws. That exception is caught,
				 								    // so the value stays as received.
				 								    try{
				 								    	BillAmount = BillAmount.substring(0, BillAmount.lastIndexOf(".")).trim();
				 								    }catch(Exception ee){ee.printStackTrace();}
				 								    
				 								   // Non-breaking spaces and thousands commas are
				 								   // removed for display, so "1,234" shows as "1234".
				 								   textdthmonthrech.setText("Bill Amount : "+BillAmount.replace("\u00a0","").replace(",", ""));
				 								   textdthbalance.setText("Distributor Name : "+DistributorName);
				 								   textdthplan.setText("Net Amount : "+Netamount);
				 								   textdthnextrech.setText(""+Desc);				 									    
				 								    
				 								   // Pre-fills the name so the proceed check on the
				 								   // consumer name passes without typing.
				 								   rechedtname.setText(""+CustomerName.trim());
				 								   // "Rs." is also stripped so the amount field gets
				 								   // bare digits. For example, "Rs.1,234.00" is
				 								   // truncated to "Rs.1,234" and ends as "1234", which
				 								   // the proceed handler can parse as an int.
				 								   rechedtamount.setText(""+BillAmount.replace("\u00a0","").replace(",", "").replace("Rs.","").trim());
				 								    
				 								   textdthcustclose.setOnClickListener(new OnClickListener(){

														@Override
														public void onClick(
																View v) {
															custinfodialog.dismiss();
														}
				 								   });									    
				 								    custinfodialog.show();
				 										
				 								} // for records end....
											}else {
			 									// A non-"1" status shows the toast once for each
			 									// response object.
			 									Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
											}
				 						  } // for json arrray end...
				 						
				 					 } catch (Exception e) {
				 						e.printStackTrace();
				 						Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
				 					}	
				            	     
				            	  }else {
				          				Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
				          			}
				              }
				            }
				          };
				      };
					
					 thread.start();
					
				}else{
					
					// The second endpoint differs from the first in path and in URL-encoding the
					// lookup code.
					String GetURL = "http://plans-api.example/MPLAN/Services/API.asmx/GAS_INFO?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<optr>";
					GetURL = GetURL.replaceAll("<mobi>", URLEncoder.encode(mbno));
					GetURL = GetURL.replaceAll("<optr>",URLEncoder.encode(selectedoperatorinfo));
					
					
			    	// Same non-cancelable, offset progress dialog as in the first branch.
			    	final Dialog progressDialog = new Dialog(UtilityGASActivity.this, R.style.TransparentProgressDialogWithPngImage);
			        LayoutInflater inflater = LayoutInflater.from(UtilityGASActivity.this);
			        View v1 = inflater.inflate(R.layout.remove_border_pdialog, null);
			        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
			        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        progressDialog.setContentView(v1);
			        WindowManager.LayoutParams params=progressDialog.getWindow().getAttributes();
			        params.y=getResources().getDisplayMetrics().heightPixels/4;
			     
			        progressDialog.getWindow().setAttributes(params);
			        progressDialog.setCancelable(false);
			        progressDialog.show();
					
					final String url = GetURL;
					Thread thread = new Thread(){
						
				          String resp = "";

				          @Override
				          public void run(){
				        	
				        	  try {
				        		// Set before the call so the message still carries 2 when the
				        		// request throws, and the dialog is always dismissed.
				        		grpresp.what=2;
				        	  
								resp = CustomHttpClient.executeHttpGet(url);
								System.out.println("oper=="+resp);
				        	  
								Bundle b=new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
				        	  
				        	}catch (Exception e) {
								Bundle b=new Bundle();
								b.putString("text", "");
								grpresp.setData(b);
								e.printStackTrace();
								resp = "";
							}
				            messageHandler.sendMessage(grpresp);
				          }
				          
				          Message grpresp=Message.obtain();
				      
				      private Handler messageHandler = new Handler() {
				            @Override
				            public void handleMessage(Message msg) {
				              super.handleMessage(msg);

				              int MessageTypeID=msg.what;

				              if (MessageTypeID==2){
				            	  progressDialog.dismiss();
				            	  // An empty response means the request failed or returned
				            	  // nothing, and it goes straight to the toast.
				            	  if (!resp.equalsIgnoreCase("")) {
				            	     
				            	     // the service answers with a single object; wrap it so it parses as an array
				            	     resp = "["+resp+"]";
				            	     JSONObject json = null;
				 					JSONArray arrayJson;
				 					try {
				 						arrayJson = new JSONArray(resp);
					
				 						for (int i = 0; i < arrayJson.length(); i++) {
				 							json = arrayJson.getJSONObject(i);
				 							final String jsontel= json.getString("tel").trim();
				 							final String jsonoperator= json.getString("operator").trim();
				 						    final String jsonrecords = json.getString("records").trim();
				 						        
				 						    // Success is a status of exactly "1", compared
				 						    // case-insensitively after trimming.
				 						    if (json.getString("status").trim().equalsIgnoreCase("1")) {
				 						    	
				 						    	String strrecords = jsonrecords;
				 						    
				 						    	// Same wrapping rule as the first branch: text with
				 						    	// no "[" is treated as one record.
				 						    	if(strrecords.contains("[")){
				 						    		
				 						    	}else{
				 						    		try{
				 										strrecords= "[" + strrecords.toString()+ "]";
				 						    		}catch(Exception e){e.printStackTrace();}
				 						    	}
				 						    	
				 								JSONObject recordjson = null;
				 								JSONArray recordsarrayJson = new JSONArray(strrecords);

				 								for (int iv = 0; iv < recordsarrayJson.length(); iv++) {
				 									recordjson = recordsarrayJson.getJSONObject(iv);
				 									
					 								String BillAmount="";String CustomerName="";
					 								String Duedate="";String Billdate="";
					 								String DueAmt="";
				 									try{
				 										// For a JSON null value, getString returns the text
				 										// "null", which is removed here. So
				 										// {"BillAmount":null} gives "", and the next step
				 										// falls back to the "Billamount" key.
				 										BillAmount=recordjson.getString("BillAmount").trim().replace("null", "").trim();
				 									}catch(Exception ee){ee.printStackTrace();}
				 									
				 									// Only an empty result after the first key triggers
				 									// the second key.
				 									if(BillAmount.length()<=0){
				 										try{
					 										BillAmount=recordjson.getString("Billamount").trim().replace("null", "").trim();
					 									}catch(Exception ee){ee.printStackTrace();}
				 									}
				 									
				 									try{
				 										CustomerName=recordjson.getString("CustomerName").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									try{
				 										Duedate=recordjson.getString("Duedate").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									try{
				 										DueAmt=recordjson.getString("DueAmt").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									try{
				 										Billdate=recordjson.getString("Billdate").trim();
				 									}catch(Exception ee){ee.printStackTrace();}	
				 									
				 									final Dialog custinfodialog = new Dialog(UtilityGASActivity.this);
				 									custinfodialog.getWindow();
				 									custinfodialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				 									custinfodialog.setContentView(R.layout.dthcustinfodialog);
				 									custinfodialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				 									
				 									try{
				 								    
					 								    WindowManager.LayoutParams wmlp = custinfodialog.getWindow().getAttributes();
					 							      
					 								    Drawable d = new ColorDrawable(Color.TRANSPARENT);
					 								    custinfodialog.getWindow().setBackgroundDrawable(d);
					 								       
					 								wmlp.windowAnimations = R.style.DialogAnimation_2;
					 							    }catch(Exception ex){
					 							    }
				 								       
				 								    custinfodialog.setCancelable(true);
				 								    TextView textcustinfottl = (TextView)custinfodialog.findViewById(R.id.textcustinfottl);
				 								    TextView textdthoperator = (TextView)custinfodialog.findViewById(R.id.textdthoperator);
				 								    TextView textdthcustname = (TextView)custinfodialog.findViewById(R.id.textdthcustname);
				 								    TextView textdthstatus = (TextView)custinfodialog.findViewById(R.id.textdthstatus);
				 								    TextView textdthmonthrech = (TextView)custinfodialog.findViewById(R.id.textdthmonthrech);
					 								final TextView textdthbalance = (TextView)custinfodialog.findViewById(R.id.textdthbalance);
					 								TextView textdthplan = (TextView)custinfodialog.findViewById(R.id.textdthplan);
					 							    TextView textdthnextrech = (TextView)custinfodialog.findViewById(R.id.textdthnextrech);
					 								Button textdthcustclose = (Button)custinfodialog.findViewById(R.id.textdthcustclose);
					 								    

				 								    textcustinfottl.setText("GAS Customer Info");
				 								    textdthoperator.setText(""+jsontel+" - "+jsonoperator);
				 								    textdthcustname.setText("Name : "+CustomerName);
				 								    // This branch reuses the same dialog layout but
				 								    // relabels its rows: bill date, due amount and due
				 								    // date in place of the first branch's fields.
				 								    textdthstatus.setText("Bill Date : "+Billdate);
				 								    
				 								    try{
				 								    	// Same truncation at the last '.'. Without a '.',
				 								    	// the caught exception leaves the amount unchanged.
				 								    	BillAmount = BillAmount.substring(0, BillAmount.lastIndexOf(".")).trim();
				 								    }catch(Exception ee){ee.printStackTrace();}
				 								    
				 								   textdthmonthrech.setText("Bill Amount : "+BillAmount.replace("\u00a0","").replace(",", ""));
				 								   // The due amount is stripped of non-breaking spaces
				 								   // and commas but keeps its decimals.
				 								   textdthbalance.setText("Due Amount : "+DueAmt.replace("\u00a0","").replace(",", ""));
				 								   textdthplan.setText("Due Date : "+Duedate);
				 								   textdthnextrech.setText("");				 									    
				 								    
				 								   // Same pre-fill of name and amount as the first
				 								   // branch, with the amount reduced to bare digits.
				 								   rechedtname.setText(""+CustomerName.trim());
				 								   rechedtamount.setText(""+BillAmount.replace("\u00a0","").replace(",", "").replace("Rs.","").trim());
				 								    
				 								   textdthcustclose.setOnClickListener(new OnClickListener(){

														@Override
														public void onClick(
																View v) {
															custinfodialog.dismiss();
														}
				 								   });									    
				 								    custinfodialog.show();
				 										
				 								} // for records end....
											}else {
			 									Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
											}
				 						  } // for json arrray end...
				 						
				 					 } catch (Exception e) {
				 						e.printStackTrace();
				 						Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
				 					}	
				            	     
				            	  }else {
				          				Toast.makeText(UtilityGASActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
				          			}
				              }
				            }
				          };
				      };
					
					 thread.start();
				}
				

			}
		});
		
		
		
		// Caps typed input at 16 characters for the number and 8 for the amount.
		rechedtmobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		rechedtamount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
		
		// Opens the contact picker, which writes the chosen number into the consumer-number field.
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});
		
		// Same picker, targeting the customer mobile field that the proceed check needs at exactly
		// ten characters.
		rechbtnphbookcust.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobilecust);
			}
		});
		
		// Validates the form, checks the balance, builds the "BP" request string, clears the form
		// and opens the confirmation dialog.
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String rechmbno = rechedtmobile.getText().toString().trim();
				String rechamt = rechedtamount.getText().toString().trim();
				String rechcustmobile = rechedtmobilecust.getText().toString().trim();
				String rechcustname = rechedtname.getText().toString().trim();
				int rechoperid = rechspinoperator.getSelectedItemPosition();
				
				// The checks run in order: operator, amount, mobile length, then name. The first
				// failure shows a toast and stops.
				if(rechoperid==0){
					Toast.makeText(UtilityGASActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}else if (rechamt.length()<=0) {
					Toast.makeText(UtilityGASActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}else if (rechcustmobile.length()!=10) {
					Toast.makeText(UtilityGASActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
				}else if (rechcustname.length()<=0) {
					Toast.makeText(UtilityGASActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
				}else{
					// Both values are parsed as int. If either fails, for example an amount of
					// "12.5" or a balance text that is not an integer, the exception is swallowed
					// and the balance check is skipped. The return exits before the form is
					// cleared.
					try{
						final int rechamount = Integer.parseInt(rechamt);
						int currentbal = Integer.parseInt(textuserbalance.getText().toString().trim());
						
						if (currentbal < rechamount) {
							Toast.makeText(UtilityGASActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
							return;
						}
					}catch(Exception ee){}
										
					final String myrechargerequest; 
					// The provider's label text itself becomes the second token of the request.
					String gasProviderName=menuItemsoperatorHome[rechoperid];
					if(gasProviderName.equalsIgnoreCase("MahanagarGasLimited")){
						String bilgroup = rechedtbillgroup.getText().toString().trim();
						// The number must be longer than two characters, so "123" is accepted and
						// "12" is refused.
						if(rechmbno.length()<=2){
							Toast.makeText(UtilityGASActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
							return;
						}else if(bilgroup.length()<=0){
							Toast.makeText(UtilityGASActivity.this, "Invalid Bill Group.", Toast.LENGTH_LONG).show();
							return;
						}else{
							// Example with account "12345", group "678", name "A B", mobile
							// "9876543210" and amount "500": "BP <label>
							// 12345-678-NA-A_B-9876543210 500 <pin>". Spaces in the name become
							// underscores so the space-separated tokens keep their positions, with
							// the PIN last.
							myrechargerequest = "BP "+gasProviderName+" "+rechmbno+"-"+bilgroup+"-NA"+"-"+rechcustname.replace(" ", "_")+"-"+rechcustmobile+" "+rechamt+" "+AppUtils.RECHARGE_REQUEST_PIN ;
						}
						
					}else{
						if(rechmbno.length()<=2){
							Toast.makeText(UtilityGASActivity.this, "Invalid Consumer Number.", Toast.LENGTH_LONG).show();
							return;
						}else{
							// Same layout with "NA" in both middle slots, e.g. "BP <label>
							// 55501-NA-NA-A_B-9876543210 500 <pin>".
							myrechargerequest = "BP "+gasProviderName+" "+rechmbno+"-NA-NA"+"-"+rechcustname.replace(" ", "_")+"-"+rechcustmobile+" "+rechamt+" "+AppUtils.RECHARGE_REQUEST_PIN ;
						}
					}
					
					// The request string is already built, so the form can be cleared first.
					// Cancelling the confirmation then means re-entering everything.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					rechedtname.setText("");
					rechedtcycle.setText("");
					rechedtmobilecust.setText("");
					rechedtbillgroup.setText("");
					rechedtbillunit.setText("");
					et_defaultpin.setText("");
					rechspinoperator.setSelection(0);
					
					createConfirmDialog(myrechargerequest);
				
				}
			}
		});
		
		// Resets the inputs and spinner. Unlike a successful proceed, it leaves the name field
		// filled.
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtcycle.setText("");
				rechedtmobilecust.setText("");
				et_defaultpin.setText("");
				rechedtbillgroup.setText("");
				rechedtbillunit.setText("");
				rechspinoperator.setSelection(0);
			}
		});
		
		
		  // Navigates by stored user type, the same way onBackPressed does: "user" or "dealer" go
		  // home, "fos" goes to the FOS screen, and any other value, including none, goes to the
		  // distributor screen.
		  imageViewback.setOnClickListener(new View.OnClickListener() {
			  
			  @Override
			  public void onClick(View v) {
				
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UtilityGASActivity.this);
				String usertype = settings.getString("ut_type", "");
				
				if(usertype.toLowerCase().equalsIgnoreCase("user") || usertype.toLowerCase().equalsIgnoreCase("dealer")){
					finish();
					Intent i= new Intent(UtilityGASActivity.this,HomeScreenActivity.class);
		 			startActivity(i);
		 			 overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
					finish();
					Intent i= new Intent(UtilityGASActivity.this,FOSScreenActivity.class);
		 			startActivity(i);
		 			 overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else{
					finish();
					Intent i= new Intent(UtilityGASActivity.this,DistributorScreenActivity.class);
		 			startActivity(i);
		 			 overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			  }
		});
		
		
		// Runs after every view is bound, because DownloadBal writes into the balance text view.
		showBalance();
	}
	
	
	
/********************** SHOW Balance *****************************************************************	
 * **********************************************************************************************
 * */
	
	private void showBalance() {
				// Fills the balance URL from the AppUtils statics loaded in onCreate.
				String BalanceRequest = new String("https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
				 BalanceRequest = BalanceRequest.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
				 BalanceRequest = BalanceRequest.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				// Creates a new task on each call, because an AsyncTask instance can run only
				// once.
				new DownloadBal().execute(BalanceRequest) ;							 
	}
	
	/**
	 * Fetches the balance off the main thread and writes it to the balance view in onPostExecute,
	 * which runs on the UI thread.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
			
		@Override
		protected String doInBackground(String... urls) {
			
				// With several URLs, only the last response is kept. A failure gives "".
				String responsebal = "";	    	  
				for (String url : urls) {
					 try {
						 responsebal = CustomHttpClient.executeHttpGet(url).toString();							
						System.out.println("bal="+responsebal);
					 } catch (Exception e) {
						 e.printStackTrace();
						 responsebal = "";
					 }							 
				}
				 
			return responsebal;
		}
		// onPostExecute displays the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			
			// Expects {"Status":"True","Data":{"Balance":...}}. For example,
			// {"Status":"True","Data":{"Balance":"250"}} shows "250". Any other status, or a parse
			// failure, leaves the current balance text unchanged.
			String strbal = "[" + result+ "]";
			if (result != null && !result.equals("")) {
				JSONObject json = null;
				JSONObject jsonData = null;
				JSONArray arrayJson;
				try {
					arrayJson = new JSONArray(strbal);
	
					String balanceStatus="";String BalanceStatusmsg="";
					for (int i = 0; i < arrayJson.length(); i++) {
						json = arrayJson.getJSONObject(i);
						balanceStatus= json.getString("Status").trim();
						BalanceStatusmsg = json.getString("Data").trim();
					}
				
					if (balanceStatus.equalsIgnoreCase("True")) {
						// getString on a nested object returns its JSON text, which is wrapped and
						// parsed as an array a second time.
						String strsrec = "[" + BalanceStatusmsg+ "]";
						String balance="";
						JSONArray arrayJsonTwo = new JSONArray(strsrec);
						for (int j = 0; j < arrayJsonTwo.length(); j++) {
							jsonData = arrayJsonTwo.getJSONObject(j);
							balance = jsonData.getString("Balance").trim();
						}
						
						textuserbalance.setText(""+balance);
					}
					
				 	} catch (Exception e) {
				 	}	 				
				}			
			}
	}
	
	
	/**
	 * Shows the request with the PIN masked. On confirm it sends the unmasked original over the
	 * fast or the waiting path.
	 */
	private void createConfirmDialog(final String message) {
        
     final Dialog confirmDialog = new Dialog(UtilityGASActivity.this);
     confirmDialog.getWindow();       
     confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
     confirmDialog.setContentView(R.layout.customdialog);
     // Full width, with the height fitting the content.
     confirmDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
     
     try{
     
	     WindowManager.LayoutParams wmlp = confirmDialog.getWindow().getAttributes();
	      
	    Drawable d = new ColorDrawable(Color.TRANSPARENT);
	    confirmDialog.getWindow().setBackgroundDrawable(d);
	       
	wmlp.windowAnimations = R.style.DialogAnimation_2;
    }catch(Exception ex){}
       
     
     final TextView textViewtitle = (TextView)confirmDialog.findViewById(R.id.textViewtitle1);
     final String tempmsg;
     
	
     textViewtitle.setText("Confirm Details");
    
     // mask the PIN in the text shown to the user
     String chartopin="";
     // Builds one '*' per PIN character, so PIN "1234" becomes "****".
     for (int imsg=0;imsg<AppUtils.RECHARGE_REQUEST_PIN.length();imsg++){
 		chartopin = chartopin+"*";
 	}
     
     // Masking affects only the displayed text; the message passed on to the send methods keeps
     // the real PIN. The match uses the leading space, because the request string puts the PIN
     // after a space.
     tempmsg = message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN, " "+chartopin);
     
     
 	final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext() );
	// Captured when the dialog is built, so toggling the checkbox while it is open does not change
	// the path.
	final boolean fastrechargestatus = settings.getBoolean("fastrech",false);
    
     
     final TextView textViewmsg = (TextView)confirmDialog.findViewById(R.id.textViewmsg1);
     textViewmsg.setText(tempmsg);
     // Not cancelable, so only the two buttons close it.
     confirmDialog.setCancelable(false);
     
     final Button BTN_OK = (Button)confirmDialog.findViewById(R.id.BTN_OK1);
     BTN_OK.setText("CONFIRM");
     BTN_OK.setOnClickListener( new View.OnClickListener() {

          
          public void onClick(View arg0) {
        	  
        	  try{
        		  // doRequest declares a checked exception, which the catch turns into a toast.
        		  // The dialog is dismissed after the request is handed off, whether or not it was
        		  // sent.
        		  if (fastrechargestatus) {
        				fastrechargeMethodut(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
        		  }else{
        				doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
        		  }

        	  }catch (Exception e) {
        		  e.printStackTrace();
        		  Toast.makeText(UtilityGASActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
			}
        	  
            confirmDialog.dismiss();
          }
         });
     
     final Button BTN_CANCEL = (Button)confirmDialog.findViewById(R.id.BTN_CANCEL1);
     BTN_CANCEL.setOnClickListener( new View.OnClickListener() {

         
         public void onClick(View arg0) {
           confirmDialog.dismiss();
   
         }
        });
     
     confirmDialog.show();
       
        
   }
	
	
	
	/**
	 * Sends the request without waiting in the UI. The success toast appears before the network
	 * call, and the server's reply is toasted later by DofastRechargeut.
	 */
	private void fastrechargeMethodut(final String mobileno,final String message) {
		
		String rechargeReq = new String("https://recharge-api.example/ReCharge/APIs.aspx?");

		rechargeReq = rechargeReq + new String("Mob=<mobile_number>&message=<message>&source=ANDROID");
		// The message is URL-encoded because it contains spaces and dashes. The mobile number is
		// inserted as-is.
		rechargeReq = rechargeReq.replaceAll("<message>",URLEncoder.encode(message));
		rechargeReq = rechargeReq.replaceAll("<mobile_number>",mobileno);

		Toast.makeText(UtilityGASActivity.this,"Utility Recharge Submitted Successfully.",Toast.LENGTH_SHORT).show();
		DofastRechargeut FastR = new DofastRechargeut();
		// From Honeycomb on, the thread pool lets this task run in parallel rather than queueing
		// behind other AsyncTasks on the default serial executor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			  FastR.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rechargeReq) ;				  
		  }else{
			  FastR.execute(rechargeReq) ;	
		  }
	}
	
	/**
	 * Sends the fast request in the background, then toasts the raw reply and starts a balance
	 * refresh on the UI thread.
	 */
	public class DofastRechargeut extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... urls) {
			String response="";
			for (String url : urls) {
				
				try{				
					response = CustomHttpClient.executeHttpGet(url).toString();
					System.out.println("bal="+response);
				
				}catch(Exception e){
					
					// On failure the toast shows the exception's message instead of a server
					// reply.
					response=e.getMessage();
					e.printStackTrace();
				}
				
			}
			
			return response;
		}
		
		@Override
		protected void onPostExecute(String result){
		
			try{
				
				Toast.makeText(UtilityGASActivity.this,result,Toast.LENGTH_LONG).show();
			
			}catch(Exception ee){}
			
			
			try{
				// The balance refresh follows every reply, including failures.
				showBalance();	
			}catch(Exception ee){}
			
		}
		
	}
	
	/**
	 * Sends the request to the same endpoint as the fast path, but blocks the UI with a progress
	 * dialog and shows the server's reply in an info dialog.
	 */
	private void doRequest(final String mobile,final String message) throws Exception {
		
		final String mobileParam = "Mob=<mobile_number>";
		final String messageParam = "&message=<message>";
		final String sourceParam = "&source=ANDROID";
		
		// The three parameter templates form one query string, whose placeholders are replaced on
		// the worker thread.
		final String myRequest = new String(mobileParam+messageParam+sourceParam);
		
		
    	final Dialog progressDialog = new Dialog(UtilityGASActivity.this, R.style.TransparentProgressDialogWithPngImage);
        LayoutInflater inflater = LayoutInflater.from(UtilityGASActivity.this);
        View v1 = inflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(v1);
        WindowManager.LayoutParams params=progressDialog.getWindow().getAttributes();
        params.y=getResources().getDisplayMetrics().heightPixels/4;
     
        progressDialog.getWindow().setAttributes(params);
        progressDialog.setCancelable(false);
        progressDialog.show();
		
        // The field initializers run on the calling UI thread, so the handler posts back to the
        // main looper while run() works on the new thread.
        new Thread() {
            String res = "";
            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        progressDialog.dismiss();
                        
                        // Each "</br>" in the reply becomes a dashed divider line, so multi-part
                        // replies read as separate blocks.
                        res = res.replace("</br>", "\n------------------------\n");
                        getInfoDialog(res);
                        showBalance();
                    }
                }
            };

            @Override
            public void run() {
                try{
                    String url = new String("https://recharge-api.example/ReCharge/APIs.aspx?");
                    // The message is URL-encoded, and the mobile number is inserted unchanged.
                    url = url + new String(myRequest.replaceAll(
                            "<message>", URLEncoder.encode(message)).replaceAll(
                            "<mobile_number>", mobile));
                    res = CustomHttpClient.executeHttpGet(url);
                  
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed request still reaches the handler with this fixed text, which is
                    // shown in the info dialog before the balance refresh.
                    res = "Error in sending request.";
                }

                Message msg = Message.obtain();
                // The handler acts only on what == 2, and every path sets it, so the progress
                // dialog is always dismissed.
                msg.what = 2;
                Bundle b = new Bundle();
                b.putString("text", "done");
                msg.setData(b);

                messageHandler.sendMessage(msg);
            }
        }.start();
        
        
	}
	
	/**
	 * Shows the server reply in the same dialog layout as the confirmation. Both buttons just
	 * close it, and the text scrolls when it is long.
	 */
	private void getInfoDialog(final String message) {
        
        final Dialog infoDialog = new Dialog(UtilityGASActivity.this);
        infoDialog.getWindow();
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.customdialog);
        infoDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        try{
            WindowManager.LayoutParams wmlp = infoDialog.getWindow()
                    .getAttributes();

            Drawable d = new ColorDrawable(Color.TRANSPARENT);
            infoDialog.getWindow().setBackgroundDrawable(d);

            wmlp.windowAnimations = R.style.DialogAnimation_2;
        }catch(Exception ex){}
       

        final TextView textViewtitle = (TextView)infoDialog.findViewById(R.id.textViewtitle1);

        textViewtitle.setText("Utility Bill Payment");
        
        final TextView textViewmsg = (TextView)infoDialog.findViewById(R.id.textViewmsg1);
       
        textViewmsg.setText(message);
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());
        infoDialog.setCancelable(false);
        
        final Button BTN_OK = (Button)infoDialog.findViewById(R.id.BTN_OK1);
        BTN_OK.setOnClickListener( new View.OnClickListener() {

            
            public void onClick(View arg0) {
              infoDialog.dismiss();
             
            }
           });
        
        final Button BTN_CANCEL = (Button)infoDialog.findViewById(R.id.BTN_CANCEL1);
        BTN_CANCEL.setOnClickListener( new View.OnClickListener() {

            
            public void onClick(View arg0) {
              infoDialog.dismiss();
            }
           });
        
        infoDialog.show();
       
        
        	
    }

	
	/**
	 * The three provider arrays stay empty until onCreate assigns them. The handlers index them by
	 * spinner position, so they must stay the same length.
	 */
	private String[] menuItemsoperatorHome = new String[]{};
	private Integer[] mThumbIdsfinaloperator = new Integer[]{};
	private String[] menuItemsoperatorInfo = new String[]{};
	/**
	 * Reused by every picker invocation and cleared at its start. listc is filled in step with
	 * nameListc, but the click handler reads only the displayed text.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private ArrayAdapter<String> adapterc;
	private String fetchednumberc="";
	private String cnumberc = "";
	
	/**
	 * Shows a searchable dialog of the device's phone contacts. Tapping an entry writes its last
	 * ten digits into the given field. The method returns at once, before any tap, and both
	 * callers ignore its result.
	 */
	public String FetchFromContact(final EditText edt) {
		
		final Dialog contdialog = new Dialog(UtilityGASActivity.this);
		contdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
		WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		contdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.contactsearchh, null);
		contdialog.setContentView(v);
		contdialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT); 
		contdialog.show();        
		
		ListView lstv = (ListView)v.findViewById(R.id.ListView01);
		
		listc.clear();
	    nameListc.clear();
	 
		// Returns one row per phone number, so a contact with two numbers appears twice.
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null); 
		 while (phones.moveToNext()) { 
		     String name=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); 
		     String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
		         
		    	 ContactBean cb = new ContactBean();
			 cb.setName(name);
			 cb.setPhoneNo(phoneNumber);
			 listc.add(cb);
		
			 // The click handler splits the shown text on this "\n" to recover the number.
			 nameListc.add(name+"\n"+phoneNumber);
		     
		 } 
		phones.close();
		    
		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow, nameListc);	   
	    lstv.setAdapter(adapterc);	   
	    // setTextFilterEnabled enables typed list filtering, and the search box below also filters
	    // the adapter directly.
	    lstv.setTextFilterEnabled(true);
	    lstv.setOnItemClickListener(new OnItemClickListener(){
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The number is recovered from the tapped row's text. For example, "A B\n+91
				// 98765-43210" becomes "+91 98765-43210" after the substring and trim, then
				// "919876543210" after removing non-digits.
				cnumberc = ((TextView) view).getText().toString();
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();						
				fetchednumberc = SplRemoverInt(fetchednumberc);
				contdialog.dismiss();
				// Only the last ten digits are kept, dropping a country prefix: "919876543210"
				// becomes "9876543210". Shorter numbers are kept whole.
				if (fetchednumberc.length()>10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length()-10);
				}
				edt.setText(fetchednumberc, BufferType.EDITABLE);
				// Cleared after use, while cnumberc keeps the raw tapped text.
				fetchednumberc = "";
			}
	    });
	    
	    EditText inputSearch = (EditText) v.findViewById(R.id.EditText01);

	    // Each keystroke reruns the adapter's filter on the search text.
	    inputSearch.addTextChangedListener(new TextWatcher() {

	                @Override
	                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
	                    // When user changed the Text
	                    UtilityGASActivity.this.adapterc.getFilter().filter(cs);
	                }

	                @Override
	                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
	                        int arg3) {
	                }

	                @Override
	                public void afterTextChanged(Editable arg0) {
	                }
	            });

	    // Sorts the rows by their "name\nnumber" text. compareTo is case-sensitive, so "Zed" sorts
	    // before "adam".
	    if (listc!=null) {
			if(listc.size()!=0){
			    adapterc.sort(new Comparator<String>() {
			        @Override
			        public int compare(String obj1, String obj2) {
			            return obj1.compareTo(obj2);
			        }
			    });
			}
		}
	    
	    return cnumberc;
		
	}
	
	/**
	 * Removes every non-digit character: "98-76 5" becomes "98765". A null argument throws.
	 */
	public String SplRemoverInt(String str) {
		
		String nonDigits = "[^\\d]";
		return str.replaceAll(nonDigits, "");
	}
	
	
	/**
	 * Replaces the default back behaviour with the same user-type routing as the back icon: finish
	 * this screen, then start the matching home screen with a slide animation.
	 */
	@Override
	public void onBackPressed() {	

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

		String usertype = settings.getString("ut_type", "");
		
		if(usertype.toLowerCase().equalsIgnoreCase("user") || usertype.toLowerCase().equalsIgnoreCase("dealer")){
			finish();
			Intent i= new Intent(UtilityGASActivity.this,HomeScreenActivity.class);
 			startActivity(i);
 			 overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else if(usertype.toLowerCase().equalsIgnoreCase("fos")){
			finish();
			Intent i= new Intent(UtilityGASActivity.this,FOSScreenActivity.class);
 			startActivity(i);
 			 overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else{
			finish();
			Intent i= new Intent(UtilityGASActivity.this,DistributorScreenActivity.class);
 			startActivity(i);
 			 overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		    
    }
	
}
