/*
 * Runs a DTH booking form: it loads an operator list from the recharge server, loads the chosen
 * operator's schemes, and posts the customer's details as a booking. The stored login mobile
 * number and PIN are copied into AppUtils in onCreate, before any request is built, and every
 * request sends them. Operator and scheme lists share one shape: a placeholder at index 0, then
 * parsed entries, so a spinner position is also a list index. GETs for the lists and the balance
 * run in AsyncTasks, and the booking POST runs on a plain thread that hands its reply back through
 * a Handler. The Back key and the back image both return to a home screen chosen by the stored
 * user type.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DTHBookingActivity extends Activity {

	private TextView textuserbalance;
	private Spinner rechspinoperator1, spindthscheme;
	private EditText rechedtamount, rechedtoffername, rechedtcustname, rechedtmobile,
			rechedtmobilealt, rechedtaddress, rechedtpincode;
	private Button rechbtnphbook, rechbtnphbookalt, rechbtnproceed,
			rechbtnproceedcancel;
	private ImageView imageViewback;

	private final String dthBookProviders[] = { "Select Operator...",
			"AirtelDTH SD", "AirtelDTH HD", "DishTV SD", "DishTV HD",
			"TataSky SD", "TataSky HD", "VideoconD2H SD", "VideoconD2H HD" };
	/**
	 * Pairs with dthBookProviders by index, with 0 in the placeholder slot.
	 */
	private final Integer[] dthBookProvidersImages = { 0, R.drawable.airtel_dth,
			R.drawable.airtel_dth, R.drawable.dishtv_dth,
			R.drawable.dishtv_dth, R.drawable.tatasky_dth,
			R.drawable.tatasky_dth, R.drawable.videocon_dth,
			R.drawable.videocon_dth };

	/**
	 * Contact rows for the picker dialog: listc holds the name and number of each phone row, and
	 * nameListc holds the "name\nnumber" text that the list shows, in the same order.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();;
	private List<String> nameListc = new ArrayList<String>();;
	private String fetchednumberc = "", cnumberc = "";
	private ArrayAdapter<String> adapterc;

	private DthPayAdapter operatorAdapter;
	private SchemeAdapter sadapter;
	/**
	 * Operators from the server, with a placeholder whose id is empty at index 0; the operator
	 * spinner's position indexes this list directly.
	 */
	private ArrayList<DthPayBean> listdp = new ArrayList<DthPayBean>();
	/**
	 * Schemes of the current operator after a placeholder at index 0; the scheme listener and the
	 * proceed handler read entries by spinner position.
	 */
	private ArrayList<SchemeBean> listscheme = new ArrayList<SchemeBean>();
	// the operator whose schemes the scheme spinner holds or is loading (the spinner may report one choice twice)
	private int schemesof = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dthbooking_screen);

		textuserbalance = (TextView) findViewById(R.id.textuserbalance);

		rechspinoperator1 = (Spinner) findViewById(R.id.rechspinoperator);
		spindthscheme = (Spinner) findViewById(R.id.spindthscheme);

		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechedtoffername = (EditText) findViewById(R.id.rechedtoffername);
		rechedtcustname = (EditText) findViewById(R.id.rechedtcustname);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);

		rechedtmobilealt = (EditText) findViewById(R.id.rechedtmobilealt);
		rechbtnphbookalt = (Button) findViewById(R.id.rechbtnphbookalt);

		rechedtaddress = (EditText) findViewById(R.id.rechedtaddress);
		rechedtpincode = (EditText) findViewById(R.id.rechedtpincode);

		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Both values fall back to empty strings when nothing is stored, and the requests are then
		// built with empty credentials.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sp.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sp.getString("pin", "");

		// The placeholder is shown at once, so the spinner has a row while the operator list is
		// still loading.
		listdp.clear();
		DthPayBean d = new DthPayBean();
		d.setDpid("");
		d.setDpname("Select Operator...");
		listdp.add(d);

		operatorAdapter = new DthPayAdapter(DTHBookingActivity.this,
				android.R.layout.simple_spinner_item, listdp);
		rechspinoperator1.setAdapter(operatorAdapter);
		operatorAdapter.notifyDataSetChanged();
		rechspinoperator1.setSelection(0);

		try {
			String url = new String(
					"https://recharge-api.example/ReCharge/APIAndroid.aspx");
			// The DSM command asks for the operator list; the placeholders are filled by regex
			// replaceAll, so the stored values are used as replacement text.
			String data = new String(
					"?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&source=ANDROID")
					.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN)
					.replaceAll("<mobileno>",
							AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll(
							"<comm>", "DSM");
			System.out.println("url==" + url);
			new DownloadList() {

				@Override
				protected void onPostExecute(String dthlist) {
					try {
						System.out.println("dth==" + dthlist);

						// Every "#"-separated section except the last is read as id,name, split at
						// its first comma and trimmed; for a reply shaped "7,Tata Sky#9,Dish
						// TV#x", entries (7, Tata Sky) and (9, Dish TV) are added after the
						// placeholder.
						String sect[] = dthlist.split("#");
						for (int x = 0; x < sect.length - 1; x++) {

							String l = sect[x].substring(0, sect[x].indexOf(",")).trim();
							String n = sect[x].substring(sect[x].indexOf(",") + 1,
									sect[x].length()).trim();
							System.out.println("----------------------");
							System.out.println("ID--" + l);
							System.out.println("nmm--" + n);
							System.out.println("----------------------");

							DthPayBean h = new DthPayBean();
							h.setDpid(l);
							h.setDpname(n);
							listdp.add(h);
						}

						// A fresh adapter with selection 0 can make the spinner report position 0
						// again; schemesof already holds 0 by then, so no second scheme request
						// goes out.
						operatorAdapter = new DthPayAdapter(DTHBookingActivity.this,
								android.R.layout.simple_spinner_item, listdp);
						rechspinoperator1.setAdapter(operatorAdapter);
						operatorAdapter.notifyDataSetChanged();
						rechspinoperator1.setSelection(0);

					} catch (Exception e) {
						// the call failed (dthlist null) or the reply cannot be read
						e.printStackTrace();
						Toast.makeText(DTHBookingActivity.this,
								"Error to connect server.", Toast.LENGTH_LONG).show();
					}
				}
			}.execute(url + data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		listscheme.clear();
		SchemeBean z = new SchemeBean();
		z.setSname("Select Scheme...");
		z.setSamount("");
		z.setSoffer("");
		listscheme.add(z);

		sadapter = new SchemeAdapter(DTHBookingActivity.this,
				R.layout.spinnerwhite, listscheme);
		spindthscheme.setAdapter(sadapter);
		sadapter.notifyDataSetChanged();
		spindthscheme.setSelection(0);

		rechedtamount.setText("");
		rechedtoffername.setText("");

		rechspinoperator1
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View v,
							int position, long id) {
						// Position 0 is not skipped, so the placeholder also starts a scheme
						// request, with an empty ServiceId.
						final int optrposition = rechspinoperator1
								.getSelectedItemPosition();
						System.out.println("Pos --- Provider: " + optrposition);
						if (optrposition == schemesof) {
							return;
						}
						schemesof = optrposition;

						String serviceid = "";
						serviceid = listdp.get(optrposition).getDpid();
						System.out.println("listtttt id== " + serviceid);
						// All entries but the placeholder are dropped, keeping index 0 valid for
						// the scheme listener and the proceed checks.
						listscheme.subList(1, listscheme.size()).clear();
						// the previous operator's schemes go now, not when the reply comes
						spindthscheme.setAdapter(sadapter);

						try {
							String url = new String(
									"https://recharge-api.example/ReCharge/APIAndroid.aspx");
							// The DSN command with the operator's id asks for that operator's
							// schemes.
							String data = new String(
									"?Mob=<mobileno>&pin=<pinnumber>&Cmd=<comm>&ServiceId=<serviceid>&source=ANDROID")
									.replaceAll("<pinnumber>",
											AppUtils.RECHARGE_REQUEST_PIN)
									.replaceAll("<mobileno>",
											AppUtils.RECHARGE_REQUEST_MOBILENO)
									.replaceAll("<comm>", "DSN")
									.replaceAll("<serviceid>", serviceid);
							System.out.println("url==" + url);
							new DownloadList() {

								@Override
								protected void onPostExecute(String dthlist) {
									// The position is captured when the request starts, so a reply
									// for an operator that is no longer selected is dropped.
									if (optrposition != rechspinoperator1
											.getSelectedItemPosition()) {
										return; // another operator was chosen meanwhile
									}
									// Clearing again here matters when the user goes from operator
									// A to B and back to A: both replies for A pass the check
									// above, and without this clear the second would add A's
									// schemes a second time.
									listscheme.subList(1, listscheme.size()).clear();
									try {
										System.out.println("dth==" + dthlist);

										// Each section but the last is name,amount,offer; for
										// "Gold,350,Annual pack", the name is Gold, the amount 350
										// and the offer Annual pack. A section with fewer than two
										// fields after the name throws, the catch below ends the
										// loop, and the schemes read so far stay.
										String sect[] = dthlist.split("#");
										for (int x = 0; x < sect.length - 1; x++) {

											String l = sect[x].substring(0,
													sect[x].indexOf(",")).trim();
											String n = sect[x]
													.substring(
															sect[x].indexOf(",") + 1,
															sect[x].length())
													.trim()
													.replaceAll("", "").split(",")[0];
											String nm = sect[x]
													.substring(
															sect[x].indexOf(",") + 1,
															sect[x].length())
													.trim()
													.replaceAll("", "").split(",")[1];
											System.out.println("Amount: " + n
													+ ", OfferName:" + nm);

											SchemeBean z1 = new SchemeBean();
											z1.setSname(l);
											z1.setSamount(n);
											z1.setSoffer(nm);
											listscheme.add(z1);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

									// The adapter is rebuilt even when parsing failed, so the
									// spinner then shows just the placeholder.
									sadapter = new SchemeAdapter(DTHBookingActivity.this,
											android.R.layout.simple_spinner_item,
											listscheme);
									spindthscheme.setAdapter(sadapter);
									sadapter.notifyDataSetChanged();
								}
							}.execute(url + data);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		spindthscheme.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// The placeholder clears both fields; any other row copies its amount and offer,
				// which the proceed checks then require to be non-empty.
				if (position == 0) {
					rechedtamount.setText("");
					rechedtoffername.setText("");
				} else {
					SchemeBean sb = listscheme.get(position);
					String amount = sb.getSamount();
					String offer = sb.getSoffer();
					rechedtamount.setText("" + amount);
					rechedtoffername.setText("" + offer);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// These cap input length only; the proceed handler still requires exactly 10 characters in
		// each mobile field.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		rechedtmobilealt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		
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

		rechbtnproceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String numberskt = rechedtmobile.getText().toString().trim();
				final String numberskalt = rechedtmobilealt.getText().toString()
						.trim();
				final String planamtskt = rechedtamount.getText().toString().trim();
				final String offers = rechedtoffername.getText().toString().trim();
				final String custname = rechedtcustname.getText().toString().trim();
				final String custaddress = rechedtaddress.getText().toString().trim();
				final String custpin = rechedtpincode.getText().toString().trim();
				int providerpos = rechspinoperator1.getSelectedItemPosition();
				int scheme = spindthscheme.getSelectedItemPosition();

				// The checks run in this order, and only the first that fails shows a toast; the
				// pincode needs at least 6 characters, so "56001" fails and "560001" passes.
				if (providerpos == 0) {
					Toast.makeText(DTHBookingActivity.this,
							"Invalid Operator.", Toast.LENGTH_LONG).show();
				} else if (scheme == 0) {
					Toast.makeText(DTHBookingActivity.this, "Invalid Scheme.",
							Toast.LENGTH_LONG).show();
				} else if (numberskt.length() != 10) {
					Toast.makeText(DTHBookingActivity.this,
							"Invalid Customer Mobile Number.",
							Toast.LENGTH_LONG).show();
				} else if (numberskalt.length() != 10) {
					Toast.makeText(DTHBookingActivity.this,
							"Invalid Customer Alternate Mobile Number.",
							Toast.LENGTH_LONG).show();
				} else if (planamtskt.length() <= 0) {
					Toast.makeText(DTHBookingActivity.this, "Invalid Amount.",
							Toast.LENGTH_LONG).show();
				} else if (offers.length() <= 0) {
					Toast.makeText(DTHBookingActivity.this,
							"Invalid Offer Name.", Toast.LENGTH_LONG).show();
				} else if (custname.length() <= 0) {
					Toast.makeText(DTHBookingActivity.this,
							"Invalid Customer Name.", Toast.LENGTH_LONG).show();
				} else if (custaddress.length() <= 0) {
					Toast.makeText(DTHBookingActivity.this,
							"Invalid Address.", Toast.LENGTH_LONG).show();
				} else if (custpin.length() <= 5) {
					Toast.makeText(DTHBookingActivity.this,
							"Invalid Pincode.", Toast.LENGTH_LONG).show();
				} else {
					// The id and scheme name are read from the lists by the same positions the
					// checks just used.
					final String serviceid = listdp.get(providerpos)
							.getDpid();
					final String schemename = listscheme.get(scheme).getSname();

					final Dialog progressDialog1 = new Dialog(
							DTHBookingActivity.this,
							R.style.TransparentProgressDialogWithPngImage);
					View dialogView = LayoutInflater
							.from(DTHBookingActivity.this).inflate(
									R.layout.remove_border_pdialog, null);
					progressDialog1.getWindow().setBackgroundDrawableResource(
							R.color.transparent);
					progressDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog1.setContentView(dialogView);
					WindowManager.LayoutParams wmlp = progressDialog1
							.getWindow().getAttributes();
					// Moves the dialog down by a quarter of the screen height, e.g. 480 px on a
					// 1920 px display.
					wmlp.y = getResources().getDisplayMetrics().heightPixels / 4;
					progressDialog1.getWindow().setAttributes(wmlp);
					// The dialog cannot be cancelled, so it stays until the handler dismisses it
					// when the reply arrives.
					progressDialog1.setCancelable(false);
					progressDialog1.show();

					Thread trd = new Thread() {
						// This field is set while the Thread subclass is built inside onClick, on
						// the UI thread, so the Handler uses the main looper and handleMessage may
						// touch views and dialogs.
						private Handler messageHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// Only what == 2 is handled; run always sends that code, with the
								// server reply or "Error" as the text.
								if (msg.what == 2) {
									progressDialog1.dismiss();
									Bundle b = msg.getData();
									String hs = b.getString("text").trim();
									getInfoDialog(hs);
								}
							}
						};

						@Override
						public void run() {
							// The message is filled in both the success and failure paths and is
							// always sent after the try, so the progress dialog is always
							// dismissed.
							Message msg = Message.obtain();
							msg.what = 2;
							try {

								String response = null;

								List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
										1);
								nameValuePairs
										.add(new BasicNameValuePair(
												"Mob",
												AppUtils.RECHARGE_REQUEST_MOBILENO));
								nameValuePairs.add(new BasicNameValuePair(
										"pin",
										AppUtils.RECHARGE_REQUEST_PIN));
								nameValuePairs.add(new BasicNameValuePair(
										"ReqMobileno", numberskt));
								nameValuePairs.add(new BasicNameValuePair(
										"AltMobileno", numberskalt));
								nameValuePairs.add(new BasicNameValuePair(
										"Name", custname));
								nameValuePairs.add(new BasicNameValuePair(
										"Address", custaddress));
								nameValuePairs.add(new BasicNameValuePair(
										"offerddetails", offers));
								nameValuePairs.add(new BasicNameValuePair(
										"Amount", planamtskt));
								nameValuePairs.add(new BasicNameValuePair(
										"SchemeName", schemename));
								nameValuePairs.add(new BasicNameValuePair(
										"Cmd", "DTHBook"));
								nameValuePairs.add(new BasicNameValuePair(
										"ServiceId", serviceid));
								nameValuePairs.add(new BasicNameValuePair(
										"source", "ANDROID"));
								nameValuePairs.add(new BasicNameValuePair(
										"pincode", custpin));

								response = CustomHttpClient
										.executeHttpPost(
												"https://recharge-api.example/ReCharge/APIAndroid.aspx",
												nameValuePairs);

								System.out.println("url----" + response);

								Bundle bundle = new Bundle();
								bundle.putString("text", response);
								msg.setData(bundle);
							} catch (Exception e) {
								Bundle bundle = new Bundle();
								bundle.putString("text", "Error");
								msg.setData(bundle);
								e.printStackTrace();
							}
							messageHandler.sendMessage(msg);

						}
					};
					trd.start();

					// The form can be cleared at once because every value the thread sends was
					// copied into final locals beforehand.
					rechedtmobile.setText("");
					rechedtmobilealt.setText("");
					rechedtamount.setText("");
					rechedtoffername.setText("");
					rechedtcustname.setText("");
					rechedtaddress.setText("");
					rechedtpincode.setText("");
					// Setting operator position 0 also fires the operator listener, which clears
					// the schemes and requests those of the placeholder.
					rechspinoperator1.setSelection(0);
					spindthscheme.setSelection(0);

				}
			}
		});

		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechspinoperator1.setSelection(0);
				spindthscheme.setSelection(0);
			}
		});
		
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DTHBookingActivity.this);
				String usertype = sp.getString("ut_type", "");
				// "dealer" and "user" go to the home screen and "fos" to the FOS screen; any other
				// value, including an empty one, goes to the distributor screen. Case does not
				// matter.
				if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {        	
		        	finish();
		        	Intent home = new Intent(DTHBookingActivity.this,HomeScreenActivity.class);
					startActivity(home);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);	
		        } else if(usertype.toLowerCase().equalsIgnoreCase("fos")) {	        	
		        	finish();
		        	Intent home = new Intent(DTHBookingActivity.this,FOSScreenActivity.class);
					startActivity(home);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);	
		        } else {
		        	finish();
		        	Intent home = new Intent(DTHBookingActivity.this,DistributorScreenActivity.class);
					startActivity(home);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);	
		        }
			}
		});

		showBalance();

	}

	
	/**
	 * The balance label is only set when this reply parses; while it is pending, or if the request
	 * fails, the label keeps what it had.
	 */
	private void showBalance() {
		String baleurltemp = new String(
				"https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>")
				.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll(
						"<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);

		DownloadBal downbal = new DownloadBal();
		downbal.execute(baleurltemp);

	}
	/**
	 * Shows the booking reply in a dialog that cannot be cancelled; both buttons only dismiss it.
	 */
	private void getInfoDialog(String description) {
		final Dialog dialog2 = new Dialog(DTHBookingActivity.this);
		
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);

		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// If setting the background or the animation throws, the error is ignored and the dialog
		// is shown with defaults.
		try {
		dialog2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		} catch(Exception e) {
			
		}
		
		TextView g = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		g.setText("Info");

		TextView g1 = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		g1.setText(description);
		// Scrolling lets a long server reply be read inside the fixed message view.
		g1.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);

		Button bu = (Button) dialog2.findViewById(R.id.BTN_OK1);
		bu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});

		Button bu1 = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		bu1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();

			}
		});

		dialog2.show();
	}

	public String FetchFromContact(final EditText edt) {
		final Dialog contactDialog = new Dialog(DTHBookingActivity.this);
		
		contactDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,  WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.contactsearchh, null);
		contactDialog.setContentView(v);
		contactDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		
		try {
			contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			contactDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
			} catch(Exception e) {
				
			}

		// The dialog is shown first, and its list is filled in the same call just below.
		contactDialog.show();

		ListView lv1 = (ListView) v.findViewById(R.id.ListView01);
		// Both lists are rebuilt on every open, so one picker's earlier rows never mix with the
		// next.
		listc.clear();
		nameListc.clear();

		ContentResolver cr = getContentResolver();
		// One cursor row per phone number, so a contact with two numbers shows up twice.
		Cursor cursor = cr
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null, null, null, null);

		while (cursor.moveToNext()) {

			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

			String number = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(number);
			listc.add(contact);

			nameListc.add(name + "\n" + number);

		}
		cursor.close();

		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow,
				nameListc);

		lv1.setAdapter(adapterc);
		lv1.setTextFilterEnabled(true);

		lv1.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// The tapped row's text is "name\nnumber"; everything from the newline on is kept,
				// and digits are taken from it.
				cnumberc = ((TextView) v).getText().toString();

				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));

				fetchednumberc = cnumberc;

				fetchednumberc = fetchednumberc.trim();

				// Keeps digits and then, when there are more than 10, only the last 10: "+91
				// 98765-43210" becomes "919876543210" and then "9876543210".
				fetchednumberc = SplRemoverInt(fetchednumberc);

				contactDialog.dismiss();
				if (fetchednumberc.length() > 10) {

					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);
				}

				// Writes into whichever field opened the picker, the main or the alternate mobile.
				edt.setText(fetchednumberc, BufferType.EDITABLE);
				fetchednumberc = "";
			}
		});

		EditText et1 = (EditText) v.findViewById(R.id.EditText01);
		et1.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Each keystroke filters the adapter's rows by the search text.
				adapterc.getFilter().filter(arg0);

			}
		});
		if (listc == null || listc.size() == 0) {

		} else {
			// Rows sort by String.compareTo on the "name\nnumber" text, which is case-sensitive,
			// so upper-case names come before lower-case ones.
			adapterc.sort(new Comparator<String>() {
				public int compare(String arg0, String arg1) {
					return arg0.compareTo(arg1);
				}
			});
		}

		return cnumberc;
	}
	
	 public String SplRemoverInt(String input)
	    {
	        // Removes every character that is not a digit; input with no digits gives an empty
	        // string.
	        return input.replaceAll("[^\\d]", "");
	    }
	 
	@Override
	public void onBackPressed() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(DTHBookingActivity.this);
    	String usertype = sp.getString("ut_type", "");
    	if(usertype.toLowerCase().equalsIgnoreCase("dealer") || usertype.toLowerCase().equalsIgnoreCase("user")) {        	
        	finish();
    		startActivity(new Intent(this,HomeScreenActivity.class));
    		overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);	
        } else if(usertype.toLowerCase().equalsIgnoreCase("fos")) {	        	
        	finish();
    		startActivity(new Intent(this,FOSScreenActivity.class));
    		overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);	
        } else {
        	finish();
    		startActivity(new Intent(this,DistributorScreenActivity.class));
    		overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);	
        }
	}

	/** The GET of an operator or scheme list, off the UI thread; null when the call fails. */
	public class DownloadList extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg) {
			try {
				return CustomHttpClient.executeHttpGet(arg[0]);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Loads the balance reply and shows its Balance in the label when Status is "True" in any
	 * case.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... arg) {
			String sr = "";
			// Each URL is fetched in turn and only the last result is kept; a failed fetch gives
			// an empty string, which onPostExecute ignores.
			for (String url : arg) {
				try {
					sr = (CustomHttpClient.executeHttpGet(url)).toString();

					System.out.println("bal=" + sr);
				} catch (Exception e) {
					e.printStackTrace();
					sr = "";
				}

			}
			return sr;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result == null || result.equals("")) {
				// do nothing
			} else {
				// Wrapping the reply in brackets lets one JSON object parse as a one-element
				// array; Status and Data come from the last element.
				result = "[" + result + "]";
				try {
					JSONArray jary = new JSONArray(result);
					String Status = "";
					String Data = "";
					for (int i = 0; i < jary.length(); i++) {
						JSONObject c = jary.getJSONObject(i);

						Status = c.getString("Status");
						Status = Status.trim();

						Data = c.getString("Data");
						Data = Data.trim();

					}

					if (Status.equalsIgnoreCase("True")) {
						// Data is parsed the same way, and Balance is taken from its last element.
						String cbal = "[" + Data + "]";
						JSONArray jary1 = new JSONArray(cbal);
						String balance = "";
						for (int j = 0; j < jary1.length(); j++) {
							JSONObject c = jary1.getJSONObject(j);

							balance = c.getString("Balance");
							balance = balance.trim();
						}
						textuserbalance.setText(balance + "");
					}
				} catch (Exception e) {
				}
			}
		}
	}

}
