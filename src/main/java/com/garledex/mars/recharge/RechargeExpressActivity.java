/*
 * Runs a bill-payment screen where the user picks an operator, enters a loan or mobile number, an
 * alternate 10-digit mobile number, a name and an amount, and sends one space-separated "BP"
 * command to the recharge API. onCreate loads the login number and PIN from default preferences
 * into AppUtils static fields, wires every button and fetches the balance; the send paths and
 * showBalance read those same static fields. Proceed validates the form, builds the command and
 * opens createConfirmDialog, which masks the PIN. The "fastrech" preference then picks one of two
 * senders: fastrechargeMethodff, which reports success at once and shows the server reply later,
 * or doRequest, which blocks behind a progress dialog and shows the reply in getInfoDialog. Both
 * senders refresh the balance afterwards. A customer-info lookup can prefill the name and amount,
 * and a contact picker can fill either number field.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class RechargeExpressActivity extends Activity
{
	/**
	 * Operator labels for the spinner. Index 0 is the prompt and is rejected on submit. The
	 * spinner position indexes this array, the info-code array and the image array, so all three
	 * must keep the same length and order.
	 */
	private final String[] mobileProviderArray = new String[] { "Select Operator...","BajajFinserv","HomeCredit","CapitalFinance","LnTFinancialServices","IDFCFirstBankLtd" };
	/**
	 * Per-operator code for the customer-info lookup. A non-empty entry makes the info button
	 * visible and is put into the lookup URL; only index 2 has one.
	 */
	private final String[] mobileProviderArrayinfo = new String[] { "","","Homecredit","","","" };
	/**
	 * Row icons that CustomAdapter pairs with the labels above, position by position.
	 */
	private final Integer[] mobileProviderArrayImages = { R.drawable.selectopt,R.drawable.bajaj,R.drawable.homefirst,R.drawable.capitalfinance,R.drawable.lnt,R.drawable.idfcfirst };
	
	/**
	 * Holds the balance text set by DownloadBal. Proceed also parses this text as an int for the
	 * balance check.
	 */
	private TextView textuserbalance;
	/**
	 * Mirrors the "fastrech" preference, which decides which sender createConfirmDialog uses.
	 */
	private CheckBox chkbxfastrechff;
	
	private EditText rechedtmobile;
	private Button rechbtnphbook;
	private EditText rechedtmobilealt;
	private Button rechbtnphbookalt;
	private EditText rechedtname;
	private EditText rechedtamount;
	private Spinner rechspinoperator;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	
	private ImageView imageViewback;
	
	/**
	 * PIN entry field. It is set to a numeric, masked input below and cleared along with the form.
	 */
	private EditText et_defaultpin;
	private TableRow tableRowPINrech;
	
	/**
	 * Customer-info lookup button. It is visible only when the selected operator has an info code
	 * and "mplanpref" is not "false".
	 */
	private Button ffbtncustinfo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rechargeexpress_screen);
		
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		
		 chkbxfastrechff = (CheckBox)findViewById(R.id.chkbxfastrechff);
		 
		 rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		 rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		 rechedtmobilealt = (EditText) findViewById(R.id.rechedtmobilealt);
		 rechbtnphbookalt 	= findViewById(R.id.rechbtnphbookalt);
		 rechedtname = (EditText) findViewById(R.id.rechedtname);
		 rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		 rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		 rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		 rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);;	
		 
		 
		 imageViewback = (ImageView) findViewById(R.id.imageViewback);
		 
		 ffbtncustinfo = (Button) findViewById(R.id.ffbtncustinfo);

		 tableRowPINrech = (TableRow) findViewById(R.id.tableRowPINrech);
		 
		 et_defaultpin = (EditText) findViewById(R.id.et_defaultpin);		
		 // A numeric keyboard plus a password transformation shows the PIN as dots.
		 et_defaultpin.setInputType(InputType.TYPE_CLASS_NUMBER);  
			et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			// Declared final because the spinner listener captures it to re-read "mplanpref" on
			// every selection.
			final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
			// Loads the stored login number and PIN into static fields. showBalance and both
			// senders read them, so this must run before the showBalance call at the end of
			// onCreate. A missing key leaves an empty string.
			AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString("username", "");
		    AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString("pin", "");
		    
		    
		    // A missing "fastrech" key counts as false, which selects the doRequest path.
		    boolean fstrch = sharedPrefsdd.getBoolean("fastrech", false);
		    	// The PIN row is hidden whatever the preference holds.
		    	tableRowPINrech.setVisibility(View.GONE);
		    
		    chkbxfastrechff.setChecked(fstrch);
		 
		
		 // CustomAdapter gets labels and images in matching order, so spinner position i shows
		 // mobileProviderArray[i] with mobileProviderArrayImages[i].
		 CustomAdapter cAdapter = new CustomAdapter(RechargeExpressActivity.this, R.layout.spinner, mobileProviderArray,mobileProviderArrayImages);
		 
		 rechspinoperator.setAdapter(cAdapter);
		
		 // Opens the contact picker. The chosen number is written into the primary number field.
		 rechbtnphbook.setOnClickListener(new OnClickListener() 
		 {
				public void onClick(View v) {
					FetchFromContact(rechedtmobile);
				}
		 });
		 
		 // Same picker, but the result goes into the alternate number field.
		 rechbtnphbookalt.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					FetchFromContact(rechedtmobilealt);
				}
			});
		   
		   rechedtmobile.setHint("Loan/Mobile Number");
		   
		   // Runs on each spinner selection. It switches the keyboard type of the number field and
		   // works out whether the info button shows.
		   rechspinoperator.setOnItemSelectedListener(new OnItemSelectedListener() 
		   {
		             public void onItemSelected(AdapterView<?> adapter, View view, int pos, long id) 
		             {
							String opert = mobileProviderArray[pos];
							String operinfo = mobileProviderArrayinfo[pos];
		             		
							// Only the operator at index 1 gets a free-text keyboard. Every other
							// position, including the prompt, gets digits only.
							if(opert.equalsIgnoreCase("BajajFinserv"))
							{
								rechedtmobile.setInputType(InputType.TYPE_CLASS_TEXT);
							}
							else
							{
								rechedtmobile.setInputType(InputType.TYPE_CLASS_NUMBER); 
							}
							
							// An empty info code hides the button. For example, index 2 has a
							// code, so the button shows; indexes 1, 3, 4 and 5 hide it.
							if(operinfo.equalsIgnoreCase(""))
							{
								ffbtncustinfo.setVisibility(TextView.GONE);
							}
							else
							{
								ffbtncustinfo.setVisibility(TextView.VISIBLE);
							}
							
						// This check runs after the info-code decision, so a missing or "false"
						// "mplanpref" hides the button even for index 2.
						if(sharedPrefsdd.getString("mplanpref", "false").equalsIgnoreCase("false")) 
						{
							ffbtncustinfo.setVisibility(TextView.GONE);
						}
						
		             }

		             public void onNothingSelected(AdapterView<?> arg0) {
		             }
		   });
		   
		   // Looks up customer details for the entered number and selected operator. It shows them
		   // in a dialog and copies the name and bill amount into the form.
		   ffbtncustinfo.setOnClickListener(new OnClickListener() 
		   {
			  public void onClick(View v) 
			  {
					int pos = rechspinoperator.getSelectedItemPosition();
					// Position 0 is the "Select Operator..." prompt, which has no code to look up.
					if(pos==0)
					{
						Toast.makeText(RechargeExpressActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
						return;
					}
						String finopr = mobileProviderArrayinfo[pos];
						// Template URL; the <mobi> and <opt> placeholders are filled from the
						// number field and the operator's info code.
						String rechargeurl ="http://plans.provider.example/MPLAN/Services/API.asmx/BSNL?Url=apikey=YOUR_API_KEY%7Coffer=roffer%7Ctel=<mobi>%7Coperator=<opt>";
					     
					     rechargeurl = rechargeurl.replaceAll("<mobi>",rechedtmobile.getText().toString().trim());
					     rechargeurl = rechargeurl.replaceAll("<opt>",finopr);
					     // Final copy so the anonymous Thread below can capture the finished URL.
					     final String custinfourl = rechargeurl;
					
						    // Non-cancelable progress dialog that only the handler's case 2
						    // dismisses. It is shifted down by a quarter of the screen height, so
						    // a 1920-pixel-tall screen gives y = 480.
						    final Dialog dialogg = new Dialog(RechargeExpressActivity.this, R.style.TransparentProgressDialogWithPngImage);
					        View vdialogg = LayoutInflater.from(RechargeExpressActivity.this).inflate(R.layout.remove_border_pdialog, null);
					        dialogg.getWindow().setBackgroundDrawableResource(R.color.transparent);
					        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					        dialogg.setContentView(vdialogg);
					        WindowManager.LayoutParams wmlp = dialogg.getWindow().getAttributes();
					        wmlp.y = (getResources().getDisplayMetrics().heightPixels / 4);
					        dialogg.getWindow().setAttributes(wmlp);
					        dialogg.setCancelable(false);
					        dialogg.show();
			      	
						   // The worker thread does the HTTP call. The resp field is written on
						   // this thread and read by the handler on the main thread after the
						   // message is posted.
						   Thread mThread = new Thread(){
						        String resp = "";
						        Message grpresp = Message.obtain();
						        
						        @Override
						        public void run() 
						        {
						        	try
						        	{
						        		// 2 is the only code the handler acts on; both the success
						        		// and failure branches set it.
						        		grpresp.what = 2;
						        		final String urll = custinfourl;
						        		System.out.println("oper=="+urll);
						        		
						        		// Blocking network call, kept off the main thread.
						        		resp = CustomHttpClient.executeHttpGet(urll);
						        		
						                System.out.println("oper=="+resp);
						        	       
			                			grpresp.what = 2;
			                			Bundle b = new Bundle();
			                			b.putString("text", "");
			                			grpresp.setData(b);	
						        	}
						        	catch(Exception e)
						        	{
						        		// On any failure resp is emptied, so the handler shows
						        		// "Customer Info Not Available".
						        		resp = "";
						        		grpresp.what = 2;
			                			Bundle b = new Bundle();
			                			b.putString("text", "");
			                			grpresp.setData(b);	
						        		e.printStackTrace();
						        	}
			                		// The message is sent on both outcomes, so the progress dialog
			                		// is always dismissed.
			                		messageHandler.sendMessage(grpresp);
						        }
						        
						        // The Handler is created when the Thread object is built inside
						        // onClick on the main thread. It binds to the main looper, so
						        // handleMessage can touch views.
						        private Handler messageHandler = new Handler() {
			                        @Override
			                        public void handleMessage(Message msg) 
			                        {
			                        	super.handleMessage(msg);
					                                switch (msg.what) {
					                                        case 1:
					                                                break;
					                                        case 2:
					                                	    	dialogg.dismiss();
					                                	    	
					                                	    	// An empty reply, whether from failure or an empty
					                                	    	// body, ends here after the toast.
					                                	    	if(resp.equalsIgnoreCase(""))
					                                	    	{
					                                	    		Toast.makeText(RechargeExpressActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
					                                	    		return;
					                                	    	}
					                                	 
					                                	    	try
					                                	    	{
					                                	    		// Wraps the reply in brackets so a single JSON
					                                	    		// object parses as a one-element array. For example,
					                                	    		// {"tel":"1"} becomes [{"tel":"1"}].
					                                	    		resp = "["+resp+"]";
					                                	    		JSONArray jArray = new JSONArray(resp);
					                                	    		
					                                	    		for(int jr=0;jr<jArray.length();jr++)
					                                	    		{
					                                	    			JSONObject jdata = jArray.getJSONObject(jr);
					                                	    			
					                                	    			// getString throws on a missing key. That jumps to
					                                	    			// the outer catch, which shows the not-available
					                                	    			// toast and skips any remaining entries.
					                                	    			String stelephone = jdata.getString("tel").trim();
					                                	    			String soperator = jdata.getString("operator").trim();
					                                	    			String sstatus = jdata.getString("status").trim();
					                                	    			String srecord = jdata.getString("records").trim();
					                                	    		
					                                	    			
					                                	    			// Only status "1" carries records. Any other status
					                                	    			// toasts and moves on to the next entry.
					                                	    			if(!sstatus.trim().equalsIgnoreCase("1"))
					                                	    			{
					                                	    				Toast.makeText(RechargeExpressActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
					                                	    				continue;
					                                	    			}
					                                	    			
					                                	    			String mJSON = srecord;
					                                	    			
					                                	    			try
					                                	    			{
					                                	    				// Wraps a single record object as an array. The
					                                	    				// check looks for '[' anywhere in the text, not only
					                                	    				// at the start, so an object whose values contain a
					                                	    				// bracket is passed on unwrapped.
					                                	    				if(!mJSON.contains("["))
					                                	    				{
						                                	    				mJSON = "["+mJSON+"]";
					                                	    				}
					                                	    				
					                                	    			}
					                                	    			catch(Exception e)
					                                	    			{
					                                	    				e.printStackTrace();
					                                	    			}
					                                	    			
					                                	    			JSONArray jArray1 = new JSONArray(mJSON);

					                                	    			// Each record opens its own dialog and overwrites
					                                	    			// the form fields, so with several records the last
					                                	    			// one's values stay in the form.
					                                	    			for (int i = 0; i < jArray1.length(); i++)
					                                	    			{
					                                	    				JSONObject jdata1 = jArray1.getJSONObject(i);

					                                	    				String Customername="";
					                                	    				String Billamount="";
					                                	    				String Refnumber="";
					                                	    				String Netamount="";
					                                	    				String Dname="";
					                                	    				String desc="";
					                                	    				
					                                	    				// Each field is read in its own try, so a missing
					                                	    				// key empties only that value instead of dropping
					                                	    				// the record.
					                                	    				try
					                                	    				{
					                                	    					Billamount = jdata1.getString("Billamount").trim();
					                                	    				}
					                                	    				catch(Exception e)
					                                	    				{
					                                	    					e.printStackTrace();
					                                	    					Billamount="";
					                                	    				}
					                                	    				
					                                	    				try
					                                	    				{
					                                	    					Customername = jdata1.getString("customerName").trim();
					                                	    				}
					                                	    				catch(Exception e)
					                                	    				{
					                                	    					e.printStackTrace();
					                                	    					Customername="";
					                                	    				}
					                                	    				
					                                	    				try
					                                	    				{
					                                	    					Netamount = jdata1.getString("Netamount").trim();
					                                	    				}
					                                	    				catch(Exception e)
					                                	    				{
					                                	    					e.printStackTrace();
					                                	    					Netamount="";
					                                	    				}
					                                	    				
					                                	    				try
					                                	    				{
					                                	    					Dname = jdata1.getString("DistributorName").trim();
					                                	    				}
					                                	    				catch(Exception e)
					                                	    				{
					                                	    					e.printStackTrace();
					                                	    					Dname="";
					                                	    				}
					                                	    				
					                                	    				try
					                                	    				{
					                                	    					desc = jdata1.getString("desc").trim();
					                                	    				}
					                                	    				catch(Exception e)
					                                	    				{
					                                	    					e.printStackTrace();
					                                	    					desc="";
					                                	    				}
					                                	    				
					                                	    				// Full-screen, transparent, animated dialog for one
					                                	    				// record; tapping outside or pressing back closes it
					                                	    				// because it is cancelable.
					                                	    				final Dialog mydialog=new Dialog(RechargeExpressActivity.this);
					                                	    	        	mydialog.getWindow();
					                                	    	        	mydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					                                	    	        	mydialog.setContentView(R.layout.dthcustinfodialog);
					                                	    	        	mydialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
					                                	    	        	try
					                                	    	        	{
					                                	    	        		mydialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
					                                	    	        		mydialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
					                                	    	        	}
					                                	    	        	catch(Exception e){}
					                                	    	        	
					                                	    	    		mydialog.setCancelable(true);
					                                	    	    		
					                                	    	    		TextView textcustinfottl = (TextView)mydialog.findViewById(R.id.textcustinfottl);
					                                	    	    		TextView textdthoperator = (TextView)mydialog.findViewById(R.id.textdthoperator);
					                                	    	    		TextView textdthcustname = (TextView)mydialog.findViewById(R.id.textdthcustname);
					                                	    	    		TextView textdthstatus = (TextView)mydialog.findViewById(R.id.textdthstatus);
					                                	    	    		TextView textdthmonthrech = (TextView)mydialog.findViewById(R.id.textdthmonthrech);
					                                	    	    		TextView textdthbalance = (TextView)mydialog.findViewById(R.id.textdthbalance);
					                                	    	    		TextView textdthplan = (TextView)mydialog.findViewById(R.id.textdthplan);
					                                	    	    		TextView textdthnextrech = (TextView)mydialog.findViewById(R.id.textdthnextrech);
					                                	    	    		Button textdthcustclose = (Button)mydialog.findViewById(R.id.textdthcustclose);
					                                	    	    		
					                                	    	    		textcustinfottl.setText("Customer Info");
					                                	    	    	
					                                	    	    		textdthoperator.setText(stelephone+" - "+soperator);
					                                	    	    		textdthcustname.setText("Name : "+Customername);
					                                	    	    		textdthstatus.setText(Refnumber);
					                                	    	    		
					                                	    	    		try
					                                	    	    		{
					                                	    	    			// Drops everything from the last '.', so "1234.50"
					                                	    	    			// becomes "1234". Without a '.', lastIndexOf returns
					                                	    	    			// -1, substring throws and the value stays as it
					                                	    	    			// was.
					                                	    	    			Billamount = Billamount.substring(0, Billamount.lastIndexOf(".")).trim();
					                                	    	    		}
					                                	    	    		catch(Exception e)
					                                	    	    		{
					                                	    	    			e.printStackTrace();;
					                                	    	    		}
					                                	    	    		
					                                	    	    		// Strips non-breaking spaces and thousands commas
					                                	    	    		// for display, so "1,234" shows as "1234".
					                                	    	    		textdthmonthrech.setText("Bill Amount : "+Billamount.replace("\u00a0", "").replace(",", ""));
					                                	    	    		textdthbalance.setText("Distributor Name : "+Dname);
					                                	    	    		textdthplan.setText("Net Amount : "+Netamount);
					                                	    	    		textdthnextrech.setText(""+desc);
					                                	    	    		
						                                	    	    	// Prefills the form. The amount also loses "Rs.", so
						                                	    	    	// "Rs.1,234" becomes "1234", which Integer.parseInt
						                                	    	    	// in the proceed check can read.
						                                	    	    	rechedtname.setText(""+Customername.trim());
					                                	    	    		rechedtamount.setText(""+Billamount.replace("\u00a0", "").replace(",", "").replace("Rs.", "").trim());
					                                	    	    		
					                                	    	    		// Close only dismisses this dialog. The values
					                                	    	    		// already copied into the form stay.
					                                	    	    		textdthcustclose.setOnClickListener(new OnClickListener()
					                                	    	    		{
					                                	    	    		public void onClick(View v) 
					                                	    	    			{
					                                	    	    				mydialog.dismiss();
					                                	    	    			}
					                                	    	    		});
					                                	    	    		
					                                	    	    		mydialog.show();
					                                	    				
					                                	    			}
					                                	    		}
					                                	    	}
					                                	    	catch(Exception e)
					                                	    	{
					                                	    		// Any parse error on the reply, such as non-JSON
					                                	    		// text or a missing key, ends in this toast.
					                                	    		e.printStackTrace();
					                                	    		Toast.makeText(RechargeExpressActivity.this, "Customer Info Not Available", Toast.LENGTH_LONG).show();
					                                	    	}
					                                	    	
					                                                break;
					                                }
			                        }
						        };
						    };
					    
					    mThread.start();
			  }
			  
		   });
		   
		   
		   // Saves the checkbox state immediately. createConfirmDialog reads the preference again
		   // each time it opens.
		   chkbxfastrechff.setOnClickListener(new OnClickListener() 
		   {
			   public void onClick(View v) 
			   {
				   boolean val = chkbxfastrechff.isChecked();
				   
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
					  Editor editor = sharedPrefs.edit();
					  editor.putBoolean("fastrech", val);
					  editor.commit();
			   }
		   });
		
		   rechbtnproceed.setOnClickListener(new OnClickListener() 
		   {
			   public void onClick(View v) 
			   {
				   // All inputs are trimmed, so text made only of spaces counts as empty.
				   String mobileeno = rechedtmobile.getText().toString().trim();
				   String mobilealtno = rechedtmobilealt.getText().toString().trim();
				   String name = rechedtname.getText().toString().trim();
				   String amt = rechedtamount.getText().toString().trim();
				   
				   int opedpos = rechspinoperator.getSelectedItemPosition();
				   
				   // Checks run in this order and stop at the first failure with a toast: number,
				   // alternate number, name, amount, then operator.
				   if(mobileeno.length()<=0)
				   {
					   Toast.makeText(RechargeExpressActivity.this, "Invalid Loan/Mobile Number.", Toast.LENGTH_LONG).show();
					   return;
				   }
				   
				   // Only the length is checked: the alternate number must be exactly 10
				   // characters.
				   if(mobilealtno.length()!=10)
				   {
					   Toast.makeText(RechargeExpressActivity.this, "Invalid Alt Mobile Number.", Toast.LENGTH_LONG).show();
					   return;
				   }
				   
				   if(name.length()<=0)
				   {
					   Toast.makeText(RechargeExpressActivity.this, "Invalid Name.", Toast.LENGTH_LONG).show();
					   return;
				   }
				   
				   if(amt.length()<=0)
				   {
					   Toast.makeText(RechargeExpressActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
					   return;
				   }
				   
				   if(opedpos==0)
				   {
					   Toast.makeText(RechargeExpressActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
					   return;
				   }
				   
				   try
				   {
					   // Blocks submission only when both the amount and the balance text parse as
					   // ints and the balance is smaller. A decimal such as "100.5" or an empty
					   // balance throws, the catch ignores it and the request goes ahead
					   // unchecked.
					   int amtt = Integer.parseInt(amt);
					   int myubal = Integer.parseInt(textuserbalance.getText().toString().trim());
					   
					   if(myubal<amtt)
					   {
						   Toast.makeText(RechargeExpressActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
						   return;
					   }
					   
				   }
				   catch(Exception e){}
				   
				   // opedpos is at least 1 here, so this is a real operator label.
				   String operatorrr = mobileProviderArray[opedpos];
			       // Builds "BP <operator> <number>-NA-NA-<name>-<alt> <amount> <PIN>". Spaces in
			       // the name become underscores so the composite part stays one token; for
			       // example, name "A B" gives "...-NA-NA-A_B-...".
			       String meprecharge = "BP "+operatorrr+" "+mobileeno+"-NA-NA-"+name.replace(" ", "_")+"-"+mobilealtno+" "+amt+" "+AppUtils.RECHARGE_REQUEST_PIN;
			       
				   // The form is cleared before confirmation, so cancelling the confirm dialog
				   // loses what was entered.
				   rechedtmobile.setText("");
				   rechedtmobilealt.setText("");
				   rechedtname.setText("");
				   rechedtamount.setText("");
				   et_defaultpin.setText("");
				   rechspinoperator.setSelection(0);
				   
				   createConfirmDialog(meprecharge);
				   
			   }
		   });
		   
		   // Resets every input and puts the spinner back on the prompt. No request is made.
		   rechbtnproceedcancel.setOnClickListener(new OnClickListener() 
		   {
			   public void onClick(View v)
			   {
				   rechedtmobile.setText("");
				   rechedtmobilealt.setText("");
				   rechedtname.setText("");
				   et_defaultpin.setText("");
				   rechedtamount.setText("");
				   rechspinoperator.setSelection(0);
			   }
		   });
		   
		   
		   // The header back arrow routes exactly like onBackPressed.
		   imageViewback.setOnClickListener(new OnClickListener() 
		   {
			   public void onClick(View v) 
			   {
				   	SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
					String typpe = sharedPrefsdd.getString("ut_type", "");
					// "dealer" or "user" goes to the home screen and "fos" to the FOS screen.
					// Anything else, including a missing "ut_type", goes to the distributor
					// screen.
					if((typpe.toLowerCase().equalsIgnoreCase("dealer"))||(typpe.toLowerCase().equalsIgnoreCase("user")))
				   	{
						// finish() only marks this activity for closing, so the startActivity call
						// that follows still runs.
						finish();
						Intent in1 = new Intent(RechargeExpressActivity.this,HomeScreenActivity.class);
						startActivity(in1);
						overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				   	}
					else if(typpe.toLowerCase().equalsIgnoreCase("fos"))
					{
						finish();
						Intent in1 = new Intent(RechargeExpressActivity.this,FOSScreenActivity.class);
						startActivity(in1);
						overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					}
					else
					{
						finish();
						Intent in1 = new Intent(RechargeExpressActivity.this,DistributorScreenActivity.class);
						startActivity(in1);
						overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
					}
			   }
		   });
		   
		   // Runs last, after the static credentials were loaded above.
		   showBalance();
	}
	/**
	 * Requests the current balance with the stored number and PIN; DownloadBal writes it into
	 * textuserbalance. Called from onCreate and after each send.
	 */
	private void showBalance()
	{
		

		
		String fullUrl = new String("https://api.recharge.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>");
		// Empty stored credentials leave empty query values rather than failing here.
		fullUrl = fullUrl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		fullUrl = fullUrl.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

		
		// Since Honeycomb, execute() runs on AsyncTask's serial executor.
		new DownloadBal().execute(fullUrl);
	}
	
	/**
	 * Fetches the balance reply off the main thread and shows the parsed "Balance" value on the
	 * main thread.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... urls) 
		{
				String resDown = "";
				// Loops over every URL given but keeps only the last reply; showBalance passes
				// exactly one.
				for (String url : urls) 
				{
					try {
						
						resDown = CustomHttpClient.executeHttpGet(url).toString();
						
						System.out.println("bal="+resDown);
						
						}catch (Exception e) 
					{
							
					e.printStackTrace();
					// A failed request returns "", which makes onPostExecute leave the shown
					// balance unchanged.
					resDown = "";
					}
			}
		return(resDown);
		}

		protected void onPostExecute(String result) 
		{
			if(result==null || result.equals(""))
			{
				return;
			}
			
			// Wraps the reply so a single JSON object parses as an array of one.
			String mJSON = "["+result+"]";
			
			try
			{
				JSONArray jArray = new JSONArray(mJSON);
					String status = "";
					String data = "";
					

					// With several entries only the last entry's Status and Data survive.
					for (int i = 0; i < jArray.length(); i++)
					{
						JSONObject jdata = jArray.getJSONObject(i);

						 // A missing key throws into the silent catch, so the old balance text
						 // stays.
						 status = jdata.getString("Status").trim();
						 data = jdata.getString("Data").trim();

					}
					
					// Status is compared without case, so "true" and "TRUE" are accepted too.
					if(!status.equalsIgnoreCase("True"))
					{
						return;
					}
					
					// Data holds JSON text of its own and is wrapped again. For example, Data
					// {"Balance":"500"} yields "500".
					String mJSON2 = "["+data+"]";
					
					JSONArray jArrayy = new JSONArray(mJSON2);
					
					String balan = "";
					
					for (int i = 0; i < jArrayy.length(); i++)
					{
						JSONObject jdata = jArrayy.getJSONObject(i);

						balan = jdata.getString("Balance").trim();
					}
					
					// This text is what the proceed handler later parses as an int.
					textuserbalance.setText(""+balan);
					
				

			}
			catch(Exception e)
			{
			}
		}

		
	
	}
	
	/**
	 * Shows the command with its PIN masked. CONFIRM sends the unmasked command by the path chosen
	 * by "fastrech", and both buttons close the dialog.
	 */
	private void createConfirmDialog(final String meprecharge) 
	{

		final Dialog dialog=new Dialog(RechargeExpressActivity.this);
	    	dialog.getWindow();
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialog.setContentView(R.layout.customdialog);
	    	dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
	    	try
	    	{
	    		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	    	}
	    	catch(Exception e){}
	    	
		TextView title = (TextView)dialog.findViewById(R.id.textViewtitle1);
		title.setText("Confirm Details");
		
		// Mask the PIN in the text shown to the user
    	String paspin = "";
    	
    	// Builds one asterisk per PIN character, so a 4-digit PIN gives "****".
    	int plength = AppUtils.RECHARGE_REQUEST_PIN.length();
    	for(int p=0;p<plength;p++)
    	{
    		paspin = paspin+"*";
    	}
    	
    	// The leading space matches the PIN as a space-preceded token. replace changes every
    	// match, so with amount 500 and PIN 500 the amount is masked too; an empty PIN maps " " to
    	// " " and changes nothing.
    	String plPin = " "+AppUtils.RECHARGE_REQUEST_PIN;
    	String dplPin = " "+paspin;
    	
    	String pmeprecharge = meprecharge.replace(plPin, dplPin);
    	
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(RechargeExpressActivity.this);
    	// Read once when the dialog opens; toggling the checkbox while it is open has no effect on
    	// this send.
    	final boolean fst = sharedPrefs.getBoolean("fastrech", false);
		
		TextView msgbox = (TextView)dialog.findViewById(R.id.textViewmsg1);
		msgbox.setText(pmeprecharge);
		
		// Non-cancelable, so only CONFIRM or CANCEL closes it.
		dialog.setCancelable(false);
		
		Button rtrnOK = (Button)dialog.findViewById(R.id.BTN_OK1);
		rtrnOK.setText("CONFIRM");
		rtrnOK.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				try
				{
					// The fast path reports success before the reply arrives; the other path waits
					// behind a progress dialog and shows the reply.
					if(fst==true)
					{
						fastrechargeMethodff(AppUtils.RECHARGE_REQUEST_MOBILENO,meprecharge);
					}
					else
					{
						doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,meprecharge);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					Toast.makeText(RechargeExpressActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				
				dialog.dismiss();
			}
		});
		Button rtrnCANCEL = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
		rtrnCANCEL.setOnClickListener(new OnClickListener() 
		{
			public void onClick(View v) 
			{
				dialog.dismiss();
			}
		});
    	dialog.show();
		
	}
	
	/**
	 * Builds the send URL and reports success at once. DofastRechargeff then runs the request,
	 * toasts the raw reply and refreshes the balance.
	 */
	private void fastrechargeMethodff(String mobileno,String msg) 
	{
        String rechargeUrl = "https://api.recharge.example/ReCharge/APIs.aspx?";
        String param = "Mob=<mobile_number>&message=<message>&source=ANDROID";

        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+'. Encoding also escapes any '$' or '\', so replaceAll inserts the text as it is.
        param = param.replaceAll("<message>",URLEncoder.encode(msg));
        param = param.replaceAll("<mobile_number>",mobileno);

        rechargeUrl = rechargeUrl+param;
	
	    
	    // This toast appears before any request is made, so it does not reflect the server's
	    // answer.
	    Toast.makeText(RechargeExpressActivity.this, "Finance Recharge Submitted Successfully.", Toast.LENGTH_SHORT).show();
	    
	    final String fullUrl = rechargeUrl;
			
		DofastRechargeff task = new DofastRechargeff();
		// On API 11 and later the thread pool lets this request run alongside a balance fetch
		// instead of queuing behind it on the serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	              task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {fullUrl} );
		else
	              task.execute(new String[] {fullUrl});
	 
	}
	
	/**
	 * Sends the command and shows whatever text comes back, then refetches the balance.
	 */
	public class DofastRechargeff extends AsyncTask<String, Void, String> 
	{
		@Override
		protected String doInBackground(String... urls) 
	  {
		    String output = "";
		    for (String url : urls) 
		    {
		      try {
		    	  
		    	  output = CustomHttpClient.executeHttpGet(url).toString();
		       
		      System.out.println("bal="+output);
		        
		      }
		      catch (Exception e) 
		      {
			  // On failure the exception message becomes the text that is toasted.
			  output = e.getMessage();
			  e.printStackTrace();
		      }
		      }
		    return (output);
		  }
	
		  @Override
		  protected void onPostExecute(String output) 
		  {
			  try
				{
				  // The reply is shown unparsed.
				  Toast.makeText(RechargeExpressActivity.this, output, Toast.LENGTH_LONG).show();
				}
				catch(Exception e){}
			  
			  try
				{
				  // Refreshes the balance after each fast send, whether it succeeded or not.
				  showBalance();
				}
				catch(Exception e){}
			  
		  }
	  }
	
	/**
	 * Shows a blocking progress dialog, sends the command on a worker thread, then on the main
	 * thread shows the reply in getInfoDialog and refreshes the balance.
	 */
	private void  doRequest(final String mobileno, final String mess) throws Exception 
	{

			  final Dialog dialogg = new Dialog(RechargeExpressActivity.this, R.style.TransparentProgressDialogWithPngImage);
		        View vdialogg = LayoutInflater.from(RechargeExpressActivity.this).inflate(R.layout.remove_border_pdialog, null);
		        dialogg.getWindow().setBackgroundDrawableResource(R.color.transparent);
		        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialogg.setContentView(vdialogg);
		        WindowManager.LayoutParams wmlp = dialogg.getWindow().getAttributes();
		        // Same quarter-screen-height offset as the lookup progress dialog.
		        wmlp.y = (getResources().getDisplayMetrics().heightPixels / 4);
		        dialogg.getWindow().setAttributes(wmlp);
		        dialogg.setCancelable(false);
		        dialogg.show();
		        
	        	Thread mThread = new Thread(){
			        @Override
			        public void run() 
			        {
				        try
				        {
				        	// Reset at the start of each run, before the request is made.
				        	res = "";
				        
						    String rechargeUrl = "https://api.recharge.example/ReCharge/APIs.aspx?";
						    String param = "Mob=<mobile_number>&message=<message>&source=ANDROID";
						
						    // The command is URL-encoded; the mobile number is inserted as it is.
						    param = param.replaceAll("<message>",URLEncoder.encode(mess));
						    param = param.replaceAll("<mobile_number>",mobileno);
						
						    rechargeUrl = rechargeUrl+param;
							
							res = CustomHttpClient.executeHttpGet(rechargeUrl);
								
							}
							catch (Exception e) 
							{
								e.printStackTrace();
								// This fixed text is what the user sees in the info dialog when
								// the request throws.
								res = "Error in sending request.";
							}
							
							// Posted on both outcomes, so the progress dialog is always dismissed.
							Message myMessage = Message.obtain();
							myMessage.what = 2;
							
				        	Bundle b = new Bundle();
		            	b.putString("text", "done");
		            	myMessage.setData(b);
							messageHandler.sendMessage(myMessage);
							
			        }
			        
			        private String res = "";
			        
			        // Built during Thread construction on the main thread, so handleMessage runs
			        // on the main looper and can show dialogs.
			        private Handler messageHandler = new Handler() {
			                @Override
			                public void handleMessage(Message msg) {
			                        super.handleMessage(msg);
			                        switch (msg.what) {
			                                case 0:
			                                        break;
			                                case 1:
			                                        break;
			                                case 2:
			                                        
			                                	    dialogg.dismiss();
			                                	    
			                                	    // Turns each "</br>" into a line break with a dashed
			                                	    // rule, so "A</br>B" shows as A, a dashed line, then
			                                	    // B.
			                                	    res = res.replace("</br>", "\n------------------------\n");
			                                	   
			                                	    getInfoDialog(res);
			                                	    
			                                	    // Balance refresh runs after every send, even when
			                                	    // res holds the error text.
			                                	    showBalance();
			                                    
			                                        break;
			                        }
			                }
			        };
	        	};
	        	
	        	mThread.start();
	        
	  }
	  
	  
	  /**
	   * Shows a reply text in a non-cancelable dialog titled "Finance Bill Payment"; OK and CANCEL
	   * both just dismiss it.
	   */
	  private void getInfoDialog(String info) 
	    {
		final Dialog dialog=new Dialog(RechargeExpressActivity.this);
	    	dialog.getWindow();
	    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	dialog.setContentView(R.layout.customdialog);
	    	dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
	    	try
	    	{
	    		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	    		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
	    	}
	    	catch(Exception e){}
	    	
	    	
   		TextView title = (TextView)dialog.findViewById(R.id.textViewtitle1);
			title.setText("Finance Bill Payment");
			TextView msgbox = (TextView)dialog.findViewById(R.id.textViewmsg1);
			
			
			msgbox.setText(info);
	    	// Lets a long reply scroll inside the message view instead of being cut off.
	    	msgbox.setMovementMethod(new ScrollingMovementMethod());
	    	
	    	dialog.setCancelable(false);
	    	
	    	Button rtrnOK = (Button)dialog.findViewById(R.id.BTN_OK1);
			rtrnOK.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});
			Button rtrnCANCEL = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
			rtrnCANCEL.setOnClickListener(new OnClickListener() 
			{
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});
			
		
    	
    	dialog.show();
	    }
	 
	  
		/**
		 * Picker state is kept in fields shared by both phonebook buttons. The lists are cleared
		 * on each open.
		 */
		private String fetchednumberc = "";
		private String cnumberc = "";
		
		private ArrayAdapter<String> adapterc;
	    private List<ContactBean> listc = new ArrayList<ContactBean>();
	    private List<String> nameListc = new ArrayList<String>();
	   
		/**
		 * Opens a full-screen dialog listing every phone entry as "name\nnumber", with a search
		 * box. Tapping a row writes at most the last 10 digits of its number into the EditText
		 * passed in.
		 */
		public String FetchFromContact(final EditText numberc)
		{
			           final Dialog dContactc = new Dialog(RechargeExpressActivity.this);
			           dContactc.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			           dContactc.requestWindowFeature(Window.FEATURE_NO_TITLE);
			           LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			           
			           View vContactc = inflater.inflate(R.layout.contactsearchh, null);
			           
			    	   dContactc.setContentView(vContactc);
			           dContactc.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
			           
			           try
			           {
			        	   dContactc.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			        	   dContactc.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			    	    		
			           }
			           catch(Exception e){}
			           
			           dContactc.show();
			           
			           
			           ListView lvContactc = (ListView) vContactc.findViewById(R.id.ListView01);
			           
			        	 // Clearing first keeps a reopened picker from listing every contact
			        	 // twice.
			        	 listc.clear();
			             nameListc.clear();
			            
			             // Queries the contacts provider on the main thread; this needs the
			             // READ_CONTACTS permission. Each phone row is one entry, so a contact
			             // with two numbers appears twice.
			             Cursor phones =  getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null); 
			                while (phones.moveToNext())
			                {  
			                                String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));  
			                                String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
			                              
			                                ContactBean contactDatabean = new ContactBean();
			                               
			                                contactDatabean.setName(name); 
			                                contactDatabean.setPhoneNo(phoneNumber); 
			                               
			                                listc.add(contactDatabean); 
			                           
			                              // The row text is what the click handler parses; the
			                              // newline separates name from number.
			                              nameListc.add(name+"\n"+phoneNumber);
			                
			                    } 
			                    phones.close(); 
			                                  
			                    
			                    adapterc = new ArrayAdapter<String>(this,R.layout.contactrow, nameListc);
			                   
			                    lvContactc.setAdapter(adapterc);
			                    // Filtering itself is driven by the search box below.
			                    lvContactc.setTextFilterEnabled(true);
			                   
			                    lvContactc.setOnItemClickListener(new OnItemClickListener(){
			                            public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			                            {
			                              
			                            	// Casts the row view, so the root of the contactrow
			                            	// layout must be a TextView.
			                            	cnumberc = ((TextView)view).getText().toString();
			                            	
			                            	// Keeps the text from the newline on, then trims it
			                            	// and strips non-digits. For example, "Ann\n+91
			                            	// 98765-43210" becomes "919876543210", 12 digits, and
			                            	// the cut below leaves "9876543210".
			                            	cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
			                            	
			                            	fetchednumberc = cnumberc;
			                                
			                            	fetchednumberc = fetchednumberc.trim();
			                                fetchednumberc = SplRemoverInt(fetchednumberc);
			                                
			                                dContactc.dismiss();
			                              
			                                if(fetchednumberc.length()>10)
			                                {
			                                	fetchednumberc = fetchednumberc.substring((fetchednumberc.length()-10));
			                                }
			                              
			                                numberc.setText(fetchednumberc, TextView.BufferType.EDITABLE);
			                              
			                                // Reset after use so the next selection starts empty.
			                                fetchednumberc = "";
			                            }});
			            
			                                   
			            EditText etSearchc = (EditText) vContactc.findViewById(R.id.EditText01);
						
			            etSearchc.addTextChangedListener(new TextWatcher() {
								    public void afterTextChanged(Editable s) {
								   }

								   public void beforeTextChanged(CharSequence s,int start, int count, int after) {
								   }

								@Override
								public void onTextChanged(CharSequence s, int arg1,int arg2, int arg3) {
									// ArrayAdapter's filter matches rows whose text, or any
									// space-separated word in it, starts with the typed text,
									// ignoring case.
									adapterc.getFilter().filter(s);
								}
			            	
			            });
			            
			                    if (null != listc &&  listc.size() != 0) {
			                            // Sorts the shown rows by plain String.compareTo, which is
			                            // case-sensitive, so names starting with capitals come
			                            // before lowercase ones.
			                            adapterc.sort(new Comparator<String>() {
			                                    public int compare(String one, String other) {
			                                            return one.compareTo(other);
			                                    }
			                            });
			
			                    }
			         
			            return cnumberc;
			           
		 }
	 	/**
	 	 * Removes every character that is not an ASCII digit 0-9, so "+91 (987)" becomes "91987".
	 	 */
	 	public String SplRemoverInt(String str)
	 	{
			return str.replaceAll("[^\\d]", "");
		}
	 	
		/**
		 * Does not call super. The screen finishes itself and opens the parent screen chosen by
		 * "ut_type", the same way as the header back arrow.
		 */
		@Override
		public void onBackPressed() 
		{
			SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
			String typpe = sharedPrefsdd.getString("ut_type", "");
			if((typpe.toLowerCase().equalsIgnoreCase("dealer"))||(typpe.toLowerCase().equalsIgnoreCase("user")))
			   	{
					finish();
					Intent in1 = new Intent(RechargeExpressActivity.this,HomeScreenActivity.class);
					startActivity(in1);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			   	}
			else if(typpe.toLowerCase().equalsIgnoreCase("fos"))
			{
				finish();
				Intent in1 = new Intent(RechargeExpressActivity.this,FOSScreenActivity.class);
				startActivity(in1);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
			else
			{
				finish();
				Intent in1 = new Intent(RechargeExpressActivity.this,DistributorScreenActivity.class);
				startActivity(in1);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		}
}
