/*
 * Shows a date-wise commission report: the user picks a date and taps submit, then the screen
 * fetches that day's rows from the recharge service and lists them with three totals. onCreate
 * wires the views, fills the date field with today's date, and loads the stored mobile number and
 * PIN into static fields on AppUtils. The submit handler builds the request URL and calls
 * doRequest. doRequest shows a progress dialog, runs the GET on a worker thread, and hands the
 * reply to a Handler that parses it, fills the list through CommsimpleAdapter and writes the
 * totals.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommRechargeReportsActivity extends Activity {

	private Context context;

	private EditText edtStartDT;
	private Button btnSubmit;
	private ListView ListViewcrdr;
	private ImageView imageViewback;

	/**
	 * These hold the selected date between picker openings. mMonth is zero-based, as Calendar and
	 * DatePickerDialog supply it, so it indexes arrMonth directly; mDay is one-based and needs
	 * mDay - 1 to index arrDay.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Zero-padded lookup tables keep month and day at two characters in the date text, which the
	 * ten-character check on submit relies on.
	 */
	private String[] arrDay = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31" };
	private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12" };
	
	private TextView textttlrechamt,textttlcommamt,textttlsuramt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_commreport);

		context = CommRechargeReportsActivity.this;
		imageViewback = (ImageView)findViewById(R.id.imageViewback);
		ListViewcrdr= (ListView)findViewById(R.id.ListViewCrDr);       //listview
		edtStartDT = (EditText)findViewById(R.id.edtStartDT);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		textttlrechamt = (TextView)findViewById(R.id.textttlrechamt);
		textttlcommamt= (TextView)findViewById(R.id.textttlcommamt);
		textttlsuramt = (TextView)findViewById(R.id.textttlsuramt);

		textttlrechamt.setText("Total Recharge Amount : Rs.0.00");
		textttlcommamt.setText("Total Commission Amount : Rs.0.00");
		textttlsuramt.setText("Total Surcharge Amount : Rs.0.00");

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// Writes the date as MM-dd-yyyy; for example, month index 2 and day 9 become "03-09-"
		// followed by the four-digit year.
		edtStartDT.setText(new StringBuilder().append(arrMonth[mMonth]).append("-").append(arrDay[mDay - 1]).append("-").append(mYear));
		edtStartDT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the last chosen date because it is seeded from the fields
				// that datePickerListener updates.
				new DatePickerDialog(CommRechargeReportsActivity.this, datePickerListener, mYear, mMonth, mDay).show();
			}
		});
		
		// Missing preferences fall back to empty strings, which are then put into the request URL
		// as they are.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		AppUtils.RECHARGE_REQUEST_MOBILENO=preferences.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN=preferences.getString("pin", "");

		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Totals are cleared before each request so figures from an earlier date do not
				// stay on screen if the new request fails.
				textttlrechamt.setText("Total Recharge Amount : Rs.0.00");
				textttlcommamt.setText("Total Commission Amount : Rs.0.00");
				textttlsuramt.setText("Total Surcharge Amount : Rs.0.00");

				String dt1 = edtStartDT.getText().toString().trim();
				// Only the length is checked: MM-dd-yyyy is exactly ten characters, so any other
				// length is rejected without contacting the server.
				if(dt1.length()!=10){
					Toast.makeText(CommRechargeReportsActivity.this, "Invalid Date.", Toast.LENGTH_LONG).show();
				}
				else{
					String fnlurl = new String("https://recharge.example/ReCharge/AndroidApi.asmx/DateWiseCommission?MobileNo=<mob>&PinNo=<pin>&Date=<dt1>");
					fnlurl=fnlurl.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
					fnlurl=fnlurl.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					fnlurl=fnlurl.replaceAll("<dt1>", dt1);
					try {
						// doRequest returns as soon as the worker thread starts, so this catch
						// only sees failures while setting up the progress dialog; network errors
						// arrive later through the Handler.
						doRequest(fnlurl);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(context, "Error in sending request.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		imageViewback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommRechargeReportsActivity.this.finish();	
				Intent i = new Intent(CommRechargeReportsActivity.this, ReportsActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		});
	}
	
	/**
	 * Shows the message in the custom layout under an "Info" title, at full width on a transparent
	 * window. The dialog cannot be cancelled, so only OK or Cancel, which both just dismiss it,
	 * can close it.
	 */
	private void getInfoDialog(String message) {  
		final Dialog dialog = new Dialog(context);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

		try {

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}catch(Exception e){

		}

		TextView textViewtitle1 = (TextView)dialog.findViewById(R.id.textViewtitle1);	
		textViewtitle1.setText("Info");	
		TextView textViewmsg1 = (TextView)dialog.findViewById(R.id.textViewmsg1);
		textViewmsg1.setText(message);
		textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button BTN_OK1 = (Button) dialog.findViewById(R.id.BTN_OK1);
		BTN_OK1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();			
			}
		});

		Button BTN_CANCEL1 = (Button) dialog.findViewById(R.id.BTN_CANCEL1);	
		BTN_CANCEL1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();	
			}
		});
		// Display dialog
		dialog.show();
	}
	
	/**
	 * Shows a progress dialog that cannot be cancelled, then fetches fnlurl on a background thread
	 * and processes the reply on the UI thread; the Handler dismisses the dialog once the result
	 * message arrives.
	 */
	private void doRequest(String fnlurl) throws Exception{
		final Dialog progressDialog = new Dialog(this,R.style.TransparentProgressDialogWithPngImage);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.remove_border_pdialog, null);
		progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);  
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(v);
		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Moves the progress dialog down by a quarter of the screen height, for example 480 pixels
		// on a display 1920 pixels tall.
		int height = (displayMetrics.heightPixels)/4;
		wmlp.y = height;
		progressDialog.getWindow().setAttributes(wmlp);
		progressDialog.setCancelable(false);
		progressDialog.show();

		new Thread() {

			public void run() {
				try{
					// A thrown exception sets res to null, which the Handler reports as a request
					// error, whereas an empty reply is reported as no data.
					res = CustomHttpClient.executeHttpGet(fnlurl);
				
					System.out.println(res);

				} catch (Exception e) {
					res = null;
					e.printStackTrace();
				}	

				Message m = Message.obtain();			
				m.what = 2;
				Bundle b = new Bundle();
				b.putString("text","done");
				m.setData(b);
				messageHandler.sendMessage(m);
			}

			String res="";
			// This field is initialised when the anonymous Thread is constructed, on the UI thread
			// that called doRequest, so the Handler is bound to that thread's looper and
			// handleMessage may update views.
			private Handler messageHandler = new Handler(){		
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 2) {
						progressDialog.dismiss();
						String status="";
						String message="";
						String data="";

						// running totals shown below the list
						double trachamt = 0.0;
						double tcommamt = 0.0;
						double tsuramt = 0.0;

						List<ModelClassCommsimple> commissionList = new ArrayList<ModelClassCommsimple>();

						if (res == null || res.equals("")) {
						} else {
							try{
								
								// Wrapping the reply in brackets lets a single JSON object be read
								// as a one-element array; with several objects, the last one's
								// Status, Message and Data win.
								res="["+res+"]";
								JSONArray jArray=new JSONArray(res);					
								for(int i=0;i<jArray.length();i++){	
									JSONObject json = jArray.getJSONObject(i);
									status=json.getString("Status").trim();
									message=json.getString("Message").trim();
									data=json.getString("Data").trim();									
								}
								
								if(status.equalsIgnoreCase("True")){
									commissionList.clear();	
									// Data arrives as a string that itself holds a JSON array of
									// report rows, so it is parsed a second time.
									JSONArray jArray2=new JSONArray(data);					
									for(int i=0;i<jArray2.length();i++){	
										JSONObject json = jArray2.getJSONObject(i);
										String rechargeamount=json.getString("RechargeAmount").trim();
										String commissionin=json.getString("CommissionIn").trim();
										String surchargeout=json.getString("SurchargeOut").trim();
										
										ModelClassCommsimple smp=new ModelClassCommsimple();
										smp.setRechargeType(json.getString("RechargeType").trim());
										smp.setServiceName(json.getString("ServiceName").trim());
										// In this report the model's CommissionType slot carries
										// the recharge amount, which the adapter shows in the
										// third column.
										smp.setCommissionType(rechargeamount);
										smp.setCommission(commissionin);
										smp.setSurCharge(surchargeout);
										commissionList.add(smp);

										// Each amount is summed on its own, and an empty or
										// non-numeric value is skipped without affecting the other
										// totals. For example, RechargeAmount values "100" and
										// "50.5" give 150.5.
										try{
											if(surchargeout.length()>0){
												tsuramt += Double.parseDouble(surchargeout);
											}
										}catch(Exception e){}
										try{
											if(rechargeamount.length()>0){
												trachamt += Double.parseDouble(rechargeamount);
											}
										}catch(Exception e){}
										try{
											if(commissionin.length()>0){
												tcommamt += Double.parseDouble(commissionin);
											}
										}catch(Exception e){}
									}
								}else{
									commissionList.clear();									
									// A status other than True shows the server's message, and
									// because the list stays empty the "not available" dialog
									// below also appears.
									Toast.makeText(CommRechargeReportsActivity.this, ""+message.trim(), Toast.LENGTH_LONG).show();
								}
							}catch(Exception e){
								// Any parsing error, including a missing key, discards the rows
								// collected so far.
								commissionList.clear();	
							}
						}
					
						// null means the request failed; an empty reply, a false status or a parse
						// error all leave the list empty and lead to the "not available" dialog.
						if (res == null) {
							getInfoDialog("Error in sending request.");
						} else if (commissionList.size() <= 0) {
							getInfoDialog("Commission Report not available.");
						}

						// Locale.US keeps a dot as the decimal separator and %.2f rounds to two
						// places, so 150.5 shows as Rs.150.50.
						textttlrechamt.setText("Total Recharge Amount : Rs."+String.format(Locale.US, "%.2f", trachamt));
						textttlcommamt.setText("Total Commission Amount : Rs."+String.format(Locale.US, "%.2f", tcommamt));
						textttlsuramt.setText("Total Surcharge Amount : Rs."+String.format(Locale.US, "%.2f", tsuramt));
						
						// A new adapter is set on every result, replacing the previous list, even
						// with an empty one.
						CommsimpleAdapter adapter = new CommsimpleAdapter(CommRechargeReportsActivity.this, commissionList);
						ListViewcrdr.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					}
				}
			};	 
		}.start();
	}
	
	private OnDateSetListener datePickerListener = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			// Stores the picked date so that the date text and the next picker opening agree;
			// selectedMonth is zero-based and selectedDay one-based, matching the array lookups.
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;
			if(edtStartDT!=null) {
				edtStartDT.setText(new StringBuilder()
				.append(arrMonth[mMonth]).append("-")
				.append(arrDay[mDay -1]).append("-").append(mYear));
			}
		}
	};

	/**
	 * Binds each ModelClassCommsimple to a row of the activity_commsimple layout; only getCount
	 * and getView use the list, while getItem and getItemId return fixed values.
	 */
	public class CommsimpleAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater;
		private List<ModelClassCommsimple> items;

		public CommsimpleAdapter(Activity activity, List<ModelClassCommsimple> items) {
			this.activity = activity;
			this.items = items;
			inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = inflater.inflate(R.layout.activity_commsimple, null);
			}

			TextView txtOpeningBal = (TextView) convertView.findViewById(R.id.txtOpeningBal);
			TextView txtCompayIn = (TextView) convertView.findViewById(R.id.txtCompayIn);
			TextView txtCompayOut = (TextView) convertView.findViewById(R.id.txtCompayOut);
			TextView txtBookingIn = (TextView) convertView.findViewById(R.id.txtBookingIn);
			TextView txtSurchargeIn = (TextView) convertView.findViewById(R.id.txtSurchargeIn);

			ModelClassCommsimple mcmp = items.get(position);
			// The five columns are recharge type, service name, then the recharge amount,
			// commission and surcharge stored in the model.
			txtOpeningBal.setText(""+mcmp.getRechargeType());    
			txtCompayIn.setText(""+mcmp.getServiceName());
			txtCompayOut.setText(""+mcmp.getCommissionType());
			txtBookingIn.setText(""+mcmp.getCommission());
			txtSurchargeIn.setText(""+mcmp.getSurCharge());

			return convertView;
		}

	}
	
	/**
	 * Back replaces the default behaviour: it finishes this screen, starts ReportsActivity anew
	 * and plays the reverse slide, the same as the back image.
	 */
	@Override
	public void onBackPressed() {
		CommRechargeReportsActivity.this.finish();	
		Intent i = new Intent(CommRechargeReportsActivity.this, ReportsActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
}
