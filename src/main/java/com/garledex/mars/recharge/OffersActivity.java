/*
 * Shows a list of offers fetched from a web service, and lets the user open an offer's details and
 * book a quantity of it. onCreate reads the stored mobile number and PIN into shared AppUtils
 * fields, starts a worker thread for the offer-list GET, and a Handler parses the JSON reply on
 * the UI thread into offerlist before binding it to the ListView through OfferAdapter. Each row
 * loads its picture from a folder on external storage if a file of that name is there, or else
 * through DownloadImageTask, which also writes the fetched image into that folder for later rows.
 * Booking opens a quantity dialog, checks it against the offer's minimum, and posts an OFFERBOOK
 * command on another worker thread, whose reply is shown in getInfoDialog. Back navigation goes to
 * a home screen chosen by the stored user type.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen listing offers; the inner OfferAdapter and DownloadImageTask use this activity as their
 * context for dialogs, toasts and the back-routing helpers.
 */
public class OffersActivity extends Activity
{

	/**
	 * Set to this activity in onCreate; the adapter keeps its own context reference instead of
	 * this field.
	 */
	Context context;
	/**
	 * Filled only by the offer-list Handler on the UI thread, then handed by reference to each new
	 * OfferAdapter, so the adapter sees exactly what the last reply produced.
	 */
	List<OfferBean> offerlist = new ArrayList<OfferBean>();
	private ImageView imageViewback;
	private ListView lvoffer;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.offers);
		context=this;
		
		
		imageViewback=(ImageView) findViewById(R.id.imageViewback);
		lvoffer=(ListView) findViewById(R.id.lvoffer);
		
		// The default shared preferences hold the login values; an absent key gives an empty
		// string, not null.
		SharedPreferences sharedPreferences_id_pwd = PreferenceManager.getDefaultSharedPreferences(this);
		// These static AppUtils fields are read again later by every booking thread, so they must
		// be set here before any booking can run.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPreferences_id_pwd.getString("username", "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPreferences_id_pwd.getString("pin", "");
	    
	    	    offerlist.clear();
	    	    
	    	    String url22="";
	    	    	url22="https://offers-api.example/ReCharge/AndroidApi.asmx/OfferList?MobileNo=<mob>&PinNo=<pin>";
	    	        
	    	    	// Each placeholder is replaced with a form-encoded value so characters such as
	    	    	// & or a space cannot split the query; for example a value "a b" becomes
	    	    	// "a+b".
	    	    	url22=url22.replace("<mob>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_MOBILENO));
	    	        url22=url22.replace("<pin>",URLEncoder.encode(AppUtils.RECHARGE_REQUEST_PIN));
	    	    	  
	    	    	            // Tapping the back image does the same routing as onBackPressed,
	    	    	            // closing this screen and opening the home screen matching the
	    	    	            // stored user type.
	    	    	            imageViewback.setOnClickListener(new View.OnClickListener() {
	    	                        @Override
	    	            public void onClick(View v) 
	    	                        {
	    	                            
	    	                    	    	SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(OffersActivity.this);
	    	                    	    	String u_type=prefs.getString("ut_type","");
	    	                    	    	
	    	                    	    	// "dealer" and "user" share one home screen, "fos" has
	    	                    	    	// its own, and any other value, including an empty or
	    	                    	    	// missing type, falls through to the distributor
	    	                    	    	// screen.
	    	                    	    	if(u_type.toLowerCase().equalsIgnoreCase("dealer") || u_type.toLowerCase().equalsIgnoreCase("user"))
	    	               			    	{
	    	                    	    		// finish only marks this activity to close, so the
	    	                    	    		// following startActivity and transition still run
	    	                    	    		// from it.
	    	                    	    		OffersActivity.this.finish();
	    		               					Intent inti = new Intent(OffersActivity.this, HomeScreenActivity.class);
	    	        		      	        	startActivity(inti);
	    	        		      	        	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	    	               			    	}
	    	               			    	else if(u_type.toLowerCase().equalsIgnoreCase("fos"))
	    	               			    	{
	    	               			    		OffersActivity.this.finish();
	    		               					Intent inti = new Intent(OffersActivity.this, FOSScreenActivity.class);
	    	        		      	        	startActivity(inti);
	    	        		      	        	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	    	               			    	}
	    	               			    	else
	    	               			    	{
	    	               			    		OffersActivity.this.finish();
	    		               					Intent inti = new Intent(OffersActivity.this, DistributorScreenActivity.class);
	    	        		      	        	startActivity(inti);
	    	        		      	        	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	    	               			    	}
	    			    			
	    	                        }
	    	                    });
	    	    	  
	    	    	  //Get offer list
	    	    	          final String offerListUrl=url22;
	    	    	          // The PIN is left out of the log
	    	    	          System.out.println("offer list=="+offerListUrl.substring(0, offerListUrl.indexOf("&PinNo=")));
	    	    	          // A borderless, title-less dialog used as a loading indicator while
	    	    	          // the offer list is fetched.
	    	    	          final Dialog progressDialog=new Dialog(this, R.style.TransparentProgressDialogWithPngImage);
	    	                      progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
	    	                      LayoutInflater liprogdia=LayoutInflater.from(this);
	    	                      View viewprogdia=liprogdia.inflate(R.layout.remove_border_pdialog, null);
	    	                      progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    	                      progressDialog.setContentView(viewprogdia);
	    		WindowManager.LayoutParams wmlp = progressDialog.getWindow().getAttributes();
	    		// Pushes the dialog down by a quarter of the screen height; on a 1920-pixel-high
	    		// display wmlp.y becomes 480.
	    		wmlp.y = this.getResources().getDisplayMetrics().heightPixels / 4;
	    		progressDialog.getWindow().setAttributes(wmlp);
	    	                      // Not cancelable, so the user cannot close it; the Handler
	    	                      // dismisses it once the reply has been processed, whether it
	    	                      // succeeded or not.
	    	                      progressDialog.setCancelable(false);
	    	                      //Display the progress dialog
	    	                      progressDialog.show();
	    	                      
	    	       // Worker thread for the network call; the reply comes back to the UI thread
	    	       // through messageHandler.
	    	       Thread th=new Thread()
	    	          {
	    	            String grptext="";
	    	            // This Handler is built when the Thread object is constructed here in
	    	            // onCreate, on the UI thread, so it binds to the main looper and
	    	            // handleMessage runs where toasts and ListView updates are allowed.
	    	            private Handler messageHandler = new Handler() 
	    	            {
	    		              @Override
	    	                  public void handleMessage(android.os.Message msg) 
	    	                  {
	    	                      super.handleMessage(msg);
	    	                      // The worker always sends what = 2, so only messages from this
	    	                      // thread's run are processed.
	    	                      if(msg.what==2)
	    	                      {
	    	                          //retrieve data from message
	    	                          Bundle bnd = msg.getData();
	    	                          String strdt = bnd.getString("text");
	    	                        strdt=strdt.trim();
	    	                        
	    	                        try
	    	                        {
	    	                          // An empty reply means either the GET failed or the server
	    	                          // sent nothing; the "error" flag set in run tells the two
	    	                          // apart for the toast below.
	    	                          if(strdt!=null && !(strdt.equals("")))
	    	                          {
	    	                        	  // Wrapping the reply in brackets lets a single JSON
	    	                        	  // object parse as a one-element array, so the loop below
	    	                        	  // can read it the same way as a list.
	    	                        	  String strjson = "[" + strdt + "]";
	    	                        	  JSONArray jaResponse = new JSONArray(strjson);
	    	                        	  String strstatus="";
	    	                        	  String strmessage="";
	    	                        	  String strdata="";
	    	                        	  // Each element overwrites the three values, so with
	    	                        	  // several elements only the last one's Status, Message
	    	                        	  // and Data are used.
	    	                        	  for(int k = 0; k < jaResponse.length(); k++)
	    	    		                  {
	    	                        		  JSONObject jobstatus = jaResponse.getJSONObject(k);
	    		                        	  strstatus=jobstatus.getString("Status").trim();
	    		                        	  strmessage=jobstatus.getString("Message").trim();
	    		                        	  strdata=jobstatus.getString("Data").trim();
	    	    		                  }//For loop
	    	                        	  
	    	                        	  // Compared case-insensitively, so "true" and "TRUE" both
	    	                        	  // count as success; any other status shows the server's
	    	                        	  // Message instead.
	    	                        	  if(strstatus.equalsIgnoreCase("True"))
	    	                        	  {
	    	                        		  offerlist.clear();
	    	                        		  
	    	                        		  	// Data arrives as a string holding a JSON array, so
	    	                        		  	// it is parsed a second time; each element becomes
	    	                        		  	// one OfferBean.
	    	                        		  	JSONArray jarrsub=new JSONArray(strdata);
	    	                        		  	for(int l = 0; l < jarrsub.length(); l++)
	    	                        	    	{
	    	                        		  		JSONObject jobsubcat;
	    	                        	    		jobsubcat=(JSONObject)jarrsub.get(l);
		    		                                OfferBean offer = new OfferBean();
		    		                                // getInt, getString and getBoolean throw when a key
		    		                                // is missing or of the wrong type, which lands in
		    		                                // the catch below and empties the whole list rather
		    		                                // than skipping one offer.
		    		                                offer.setId(jobsubcat.getInt("Id"));
		    		                                offer.setItemName(jobsubcat.getString("ItemName"));
		    		                                offer.setItemDescription(jobsubcat.getString("ItemDescription"));
		    		                                offer.setItemUrl(jobsubcat.getString("ItemUrl"));
		    		                                offer.setItemImage(jobsubcat.getString("ItemImage"));
		    		                                offer.setPrice(jobsubcat.getString("Price"));
		    		                                offer.setMinQty(jobsubcat.getString("MinQty"));
		    		                                offer.setIsActive(jobsubcat.getBoolean("IsActive"));
		    		                                
		    		                                offerlist.add(offer);
	    	                        		  	}//For loop
	    	                        	  }
	    	                        	  else
	    	                        	  {
	    	                        		  offerlist.clear();
	    	                        		  // A failed status leaves the list empty and shows
	    	                        		  // the server's own message text.
	    	                        		  Toast.makeText(OffersActivity.this,""+strmessage,Toast.LENGTH_LONG).show();
	    	                        	  }
	    	                          }
	    	                          else
	    	                          {
	    	                        	  offerlist.clear();
	    	                        	  // An empty reply with the error flag set means the
	    	                        	  // request threw; without the flag the server simply had
	    	                        	  // no offers.
	    	                        	  Toast.makeText(OffersActivity.this,bnd.getBoolean("error")?"Error to connect server.":"No Offer Available.",Toast.LENGTH_LONG).show();
	    	                          }
	    	                        }
	    	                        catch(Exception er)
	    	                        {
	    	                        	// Any parsing failure clears whatever had been added so
	    	                        	// far, so a half-filled list is never shown.
	    	                        	offerlist.clear();
	    	                            Toast.makeText(OffersActivity.this,"Error to connect server.",Toast.LENGTH_LONG).show();
	    	                        }
	    	                        // A fresh adapter is built for every reply and bound even when
	    	                        // the list is empty, so the ListView always reflects the
	    	                        // latest outcome.
	    	                        OfferAdapter offerAdapter = new OfferAdapter(OffersActivity.this, offerlist);
	    		                    lvoffer.setAdapter(offerAdapter);
	    		 		            offerAdapter.notifyDataSetChanged();
	    	                        // Reached on every path through the handler, so the progress
	    	                        // dialog is always closed after a reply.
	    	                        progressDialog.dismiss();
	    	                      }
	    	                  }
	    	            };
	    	            // Runs off the UI thread; it must not touch views and only hands its
	    	            // result to messageHandler.
	    	            public void run()
	    	            {
	    	              Message msg;
	    	              // Message.obtain reuses a pooled message instead of allocating a new
	    	              // one.
	    	              msg = Message.obtain();
	    	              msg.what = 2;
	    	              try {
	    	                    
	    	            	  // Blocking GET; its full response text is passed on unchanged to the
	    	            	  // handler.
	    	            	  grptext = CustomHttpClient.executeHttpGet(offerListUrl);
	    	            	    Bundle b = new Bundle();
	    	                    b.putString("text", grptext);
	    	                    msg.setData(b);
	    	                  }
	    	                  catch(Exception e)
	    	                  {
	    	                	  // On any failure the text is set empty and "error" is set to
	    	                	  // true so the handler can show a connection error rather than
	    	                	  // "No Offer Available.".
	    	                	  grptext="";
	    	                    e.printStackTrace();
	    	            	    Bundle b = new Bundle();
	    	                    b.putString("text", grptext);
	    	                    b.putBoolean("error", true);
	    	                    msg.setData(b);
	    	                  }
	    	                // sendMessage queues the message on the main looper, so parsing
	    	                // happens on the UI thread after run returns.
	    	                messageHandler.sendMessage(msg);
	    	              }
	    	          };
	    	          th.start();
	  	    	
	}
	
	/**
	 * Returns a list holding the given name if a file with exactly that name sits in the
	 * pejo/DownloadImages folder on external storage, or an empty list if storage is not mounted
	 * or no such file exists.
	 */
	private List<String> listValidFiles(final String filename)
	{
		final List<String> filelis=new ArrayList<String>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			
			String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
			// mkdir creates each folder level in turn; it does nothing if the folder already
			// exists, so the parent must be made before the child.
			File file1=new File(ExternalStorageDirectoryPath +"/pejo");
			file1.mkdir();
			String ExternalStorageDirectoryPath2 = Environment.getExternalStorageDirectory().toString() +"/pejo";
			File file2=new File(ExternalStorageDirectoryPath2 +"/DownloadImages");
			file2.mkdir();
			String ExternalStorageDirectoryPath3 = Environment.getExternalStorageDirectory().toString() +"/pejo/DownloadImages";
			
			File sdcard = new File(ExternalStorageDirectoryPath3);	
			// The filter is used only to visit every name: matches are collected into filelis and
			// every entry is rejected, so the array list returns is ignored and filelis carries
			// the result.
			sdcard.list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
			// Matching is exact and case-sensitive; for "p1.png" a file named "P1.png" is not
			// found.
			if(name.equals(filename))
			{
			filelis.add(name);
			}
			return false;
			}
			});
		}
		return filelis;
	}
	
	/**
	 * Shows a title-less "Info" dialog with the given text, used to display the raw reply from a
	 * booking request.
	 */
	private void getInfoDialog(String msgg)
	{
		final Dialog myDialog1 = new Dialog(OffersActivity.this);
		// Hide Dialog Title Bar
		Window window = myDialog1.getWindow();
		myDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Set Dialog Layout here
		myDialog1.setContentView(R.layout.customdialog);
		// Full screen width with height wrapping the content; set after setContentView so it
		// applies to the inflated layout.
		myDialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		try
		{
			// Failures here are ignored, so the dialog still shows, only without the transparent
			// background and animation.
			myDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			myDialog1.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		}
		catch(Exception e)
		{
		}
		
		
		// Set Alert Title
		TextView txtTitle = (TextView) myDialog1.findViewById(R.id.textViewtitle1);
		TextView txtMsg = (TextView) myDialog1.findViewById(R.id.textViewmsg1);
		// Lets a long reply scroll inside the message view instead of being cut off.
		txtMsg.setMovementMethod(new ScrollingMovementMethod());
		txtTitle.setText("Info");
		txtMsg.setText(msgg);
		// Not cancelable, so only the OK or Cancel button closes it; both buttons just dismiss it
		// and do nothing else.
		myDialog1.setCancelable(false);
		Button btmOk = (Button) myDialog1.findViewById(R.id.BTN_OK1);
		btmOk.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View buttonview)
			{
				myDialog1.dismiss();
			}
			
		});
		Button btmCanel = (Button) myDialog1.findViewById(R.id.BTN_CANCEL1);
		btmCanel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				myDialog1.dismiss();
			}
			
		});
		
		// Lastly.. Display Dialog on UI
		myDialog1.show();
	}

	/**
	 * super.onBackPressed is not called, so back never simply pops this screen; it always finishes
	 * it and opens the home screen chosen by the stored user type, the same routing as the back
	 * image.
	 */
	@Override
	public void onBackPressed()
	{
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(OffersActivity.this);
    	    String u_type=prefs.getString("ut_type","");
    	// Same mapping as the back image: "dealer" or "user" go home, "fos" to the FOS screen,
    	// everything else to the distributor screen.
    	if(u_type.toLowerCase().equalsIgnoreCase("dealer") || u_type.toLowerCase().equalsIgnoreCase("user"))
    	{
    		OffersActivity.this.finish();
					Intent inti = new Intent(OffersActivity.this, HomeScreenActivity.class);
  	      	startActivity(inti);
  	      	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    	}
    	 else if(u_type.toLowerCase().equalsIgnoreCase("fos"))
    	 {
        OffersActivity.this.finish();
			Intent inti = new Intent(OffersActivity.this, FOSScreenActivity.class);
      	startActivity(inti);
      	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    	 }
    	else
    	{
    		OffersActivity.this.finish();
			Intent inti = new Intent(OffersActivity.this, DistributorScreenActivity.class);
  	      	startActivity(inti);
  	      	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    	}
		
	}
	
	/**
	 * Binds OfferBean items to rows of offer_row and wires each row's image, web and book buttons
	 * to the details and booking dialogs.
	 */
	public class OfferAdapter extends BaseAdapter
	{
		private Context context;
		private List<OfferBean> offerItems;
		private LayoutInflater inflater;
		
		/**
		 * Caches the row's child views so a recycled row does not need findViewById again.
		 */
		public class ViewHolder
	    {
	       public TextView textName,textDesc,textPrice;
	       public Button btnWeb,btnBook;
	       public ImageView imageItem;
	    }
		
	    /**
	     * Keeps the caller's list by reference; the activity's offerlist is passed here, so
	     * changes to it show after notifyDataSetChanged.
	     */
	    public OfferAdapter(Context context, List<OfferBean> offerItems)
	    {
	        this.context = context;
	        this.offerItems = offerItems;
	        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() 
	    {
	        return offerItems.size();
	    }

	    /**
	     * Returns the position itself rather than the OfferBean; callers wanting the offer must
	     * index offerItems.
	     */
	    @Override
	    public Object getItem(int position)
	    {
	        return position;
	    }

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Builds or recycles a row, fills its text and image, and replaces all three click
		 * listeners so a reused row always acts on the offer at this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			ViewHolder holder;
			// A null convertView means no row is free for reuse, so a new one is inflated and its
			// holder stored as the view's tag.
			if (convertView == null)
			{
				v = inflater.inflate(R.layout.offer_raw, parent, false);
				holder = new ViewHolder();
  		        holder.textName = (TextView) v.findViewById(R.id.textname);
  		        holder.textDesc = (TextView) v.findViewById(R.id.textdisc);
  		        holder.textPrice = (TextView) v.findViewById(R.id.textprice);
  		        holder.btnWeb = (Button) v.findViewById(R.id.btnweb);
  		        holder.btnBook = (Button) v.findViewById(R.id.btnbook);
  		        holder.imageItem = (ImageView) v.findViewById(R.id.imageitem);
  		        v.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) v.getTag();
			}
			
			// Captured as final so every listener created below acts on this position's offer,
			// even after the row is recycled for another.
			final OfferBean offer = offerItems.get(position);
			holder.textName.setText(offer.getItemName());
			holder.textDesc.setText(offer.getItemDescription());
			// The price string is shown as received, with "Rs. " in front.
			holder.textPrice.setText("Rs. "+offer.getPrice());
			
			//Get image
			String imgidurl=offer.getItemImage().substring(1);
			String imageFileName = imgidurl.substring(imgidurl.lastIndexOf("/") + 1).trim();
			// A file of that name in the download folder is used directly and no network request
			// is made.
			List<String>imags=listValidFiles(imageFileName);
			if(imags.size()>0)
			{
				String pathq=Environment.getExternalStorageDirectory().toString()+"/pejo/DownloadImages/"+imageFileName;
				Bitmap myBitmap = BitmapFactory.decodeFile(pathq);
				holder.imageItem.setImageBitmap(myBitmap);
				// Setting the tag to the local path means a download still running for this
				// recycled view no longer matches the tag and will not replace this image.
				holder.imageItem.setTag(pathq);
			}
			else
			{
				// The download URL is the fixed base plus imgidurl, so the "/img/p1.png" example
				// gives the base followed by "/img/p1.png".
				String imageurl2 = new String("http://offers-api.example/Recharge" + imgidurl);
				holder.imageItem.setTag(imageurl2);
				// The URL travels in the view's tag; DownloadImageTask reads it back from there in
				// doInBackground.
				new DownloadImageTask().execute(holder.imageItem);
			}
			// Tapping the picture opens the full-screen details dialog for this offer, whose Book
			// button then leads to the same booking steps as the row's own Book button.
			holder.imageItem.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v) 
				{
					//Show offer details dialog
					final Dialog dialog = new Dialog(context);
				    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				    LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				    View dview=li.inflate(R.layout.offer_details, null);
				    	dialog.setContentView(dview);
				    	// Set after setContentView so the details layout fills the whole screen.
				    	dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
				    	try
			  			{
	    				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    				dialog.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
						}
			  			catch(Exception e)
			  			{
			  			}
				    // Shown before its views are filled; the texts and image set afterward still
				    // appear because they are set on the already attached layout.
				    dialog.show();
				    TextView textName = (TextView) dview.findViewById(R.id.textname22);
		  		        TextView textDesc = (TextView) dview.findViewById(R.id.textdisc22);
		  		        TextView textPrice = (TextView) dview.findViewById(R.id.textprice22);
		  		        Button btnBook = (Button) dview.findViewById(R.id.btnbook22);
		  		        ImageView imageItem = (ImageView) dview.findViewById(R.id.imageitem22);
		  		        
		  		      textName.setText(offer.getItemName());
				        textDesc.setText(offer.getItemDescription());
				        textPrice.setText("Rs. "+offer.getPrice());
				        // Same cache-then-download lookup as the row image, but aimed at the
				        // dialog's own ImageView.
				        String imgidurl=offer.getItemImage().substring(1);
						System.out.println("imgurl="+imgidurl);
						String imageFileName = imgidurl.substring(imgidurl.lastIndexOf("/") + 1).trim();
						System.out.println("imgnm="+imageFileName);
	  		        	List<String>imags=listValidFiles(imageFileName);
						if(imags.size()>0)
						{
							String pathq=Environment.getExternalStorageDirectory().toString()+"/pejo/DownloadImages/"+imageFileName;
							Bitmap myBitmap = BitmapFactory.decodeFile(pathq);
							imageItem.setImageBitmap(myBitmap);
						}
						else
						{
							String imageurl2 = new String("http://offers-api.example/Recharge" + imgidurl);
							imageItem.setTag(imageurl2);
							new DownloadImageTask().execute(imageItem);
						}
				    
				    // Opens the quantity dialog on top of the details dialog; the details dialog
				    // stays open behind it.
				    btnBook.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							// The booking dialog; its steps match the copies under the row's web
							// and book buttons, so a change to one should be made in each.
							Dialog custDiaorg = new Dialog(context);
		    			    custDiaorg.getWindow().setFlags(
		    					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
		    					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    			    custDiaorg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    				LayoutInflater orginflaterr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    				View vieworg2 = orginflaterr.inflate(R.layout.offer_registration, null);
		    				custDiaorg.setContentView(vieworg2);
		    				custDiaorg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		    				try
		    	  			{
				    			custDiaorg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				    			custDiaorg.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
		    	  			}
		    	  			catch(Exception e)
		    	  			{
		    	  			}
		    				custDiaorg.show();
		    				 Button btnBookOrder = (Button) custDiaorg.findViewById(R.id.btnBookOrder);
				  		     TextView txtPrice = (TextView) custDiaorg.findViewById(R.id.txtPrice);
				  		     TextView txtMinQty = (TextView) custDiaorg.findViewById(R.id.textqtymin);
				  		     TextView txtTotalPrice = (TextView) custDiaorg.findViewById(R.id.txtTotalPrice);
				  		     final EditText edtQty = (EditText) custDiaorg.findViewById(R.id.edtQty);
				  		  TextView txtHeaderitem = (TextView) custDiaorg.findViewById(R.id.txtHeaderitem);
				  		  
				  		// Final copies of the offer's values so the TextWatcher and the order
				  		// button's thread can read them.
				  		final String price=offer.getPrice();
				  		final int prid=offer.getId();
				  		final String prqt=offer.getMinQty();
				  		final String prnm=offer.getItemName();
				  	  txtMinQty.setText("Min Quantity : "+prqt);
				  	txtPrice.setText(""+price);
				  	// The quantity field starts at the offer's minimum, which triggers no watcher
				  	// yet because the watcher is added afterward.
				  	edtQty.setText(prqt);
				  	  txtHeaderitem.setText(""+offer.getItemName());
				  	  
				  	// Initial total is quantity times unit price; a minimum of 4 and a price of
				  	// "12.5" show "Rs. 50.0".
				  	try
			  		{
				  		int qta=0;
				  		qta=Integer.parseInt(edtQty.getText().toString().trim());
				  		double dprice=Double.parseDouble(price);
				  		double finalprice=qta*dprice;
				  		txtTotalPrice.setText("Rs. "+finalprice);
			  		}
			  		catch(Exception e)
			  		{
			  			e.printStackTrace();
			  		}
				  		
				  		// Recomputes the total each time the quantity text changes.
				  		edtQty.addTextChangedListener(new TextWatcher()
							{
								public void afterTextChanged(Editable s)
								{
								}
	
								public void beforeTextChanged(CharSequence s,int start,int count,int after)
								{
								}
	
								// If the text is empty or not a whole number, parsing throws and
								// the total keeps its previous value.
								public void onTextChanged(CharSequence s,int start,int before,int count)
								{
									try
							  		{
								  		int qta=0;
								  		qta=Integer.parseInt(edtQty.getText().toString().trim());
								  		double dprice=Double.parseDouble(price);
								  		double finalprice=qta*dprice;
								  		txtTotalPrice.setText("Rs. "+finalprice);
							  		}
							  		catch(Exception e)
							  		{
							  			e.printStackTrace();
							  		}
								}
	
							});
				  	  // Checks the quantity, closes the quantity dialog, and posts the booking in
				  	  // the background.
				  	  btnBookOrder.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The amount sent is read back from the total label by
									// removing "Rs."; "Rs. 50.0" becomes "50.0".
									String ttlprice=txtTotalPrice.getText().toString().replace("Rs.","").trim();
									String prqty=edtQty.getText().toString().trim();
									// The offer's MinQty must parse as a whole number; otherwise
									// parseInt throws here in the click handler.
									int ttlqty=Integer.parseInt(prqt);
									// An empty quantity is rejected before any parsing.
									if(!(prqty.length()>0))
									{
										Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show();
										return;
									}
									if(!(ttlprice.length()>0))
									{
										Toast.makeText(OffersActivity.this,"Invalid Amount.",Toast.LENGTH_LONG).show();
										return;
									}
									// Stays 0 if the quantity text is not a whole number, so the
									// minimum check below rejects it whenever the minimum is
									// positive.
									int mqty=0;
									try
									{
										mqty=Integer.parseInt(prqty);
									}
									catch(Exception e)
									{
										
									}
									// Equal to the minimum is accepted; for a minimum of 4, a
									// quantity of 3 is refused and 4 goes through.
									if(mqty<ttlqty)
									{
										Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show();
										return;
									}
									
									
									// The quantity dialog is closed before the request starts, so
									// its values are only held in the final locals from here on.
									custDiaorg.dismiss();
									
									//Save info
									final Dialog progressDialog3=new Dialog(OffersActivity.this, R.style.TransparentProgressDialogWithPngImage);
					                progressDialog3.getWindow().setBackgroundDrawableResource(R.color.transparent);
					                LayoutInflater liprogdia3=LayoutInflater.from(OffersActivity.this);
					                View viewprogdia3=liprogdia3.inflate(R.layout.remove_border_pdialog, null);
					                progressDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
					                progressDialog3.setContentView(viewprogdia3);
									WindowManager.LayoutParams wmlp3 = progressDialog3.getWindow().getAttributes();
									// Same quarter-screen downward offset as the offer-list
									// loading dialog.
									wmlp3.y = OffersActivity.this.getResources().getDisplayMetrics().heightPixels / 4;
									progressDialog3.getWindow().setAttributes(wmlp3);
					                progressDialog3.setCancelable(false);
					                //Display the progress dialog
					                progressDialog3.show();
									
					                // Posts the booking off the UI thread; the Thread object is
					                // created here in a click handler, on the UI thread.
					                Thread th3=new Thread()
						              {
						                // Bound to the main looper because it is built when th3 is
						                // constructed on the UI thread, so getInfoDialog can
						                // create views in handleMessage.
						                private Handler messageHandler = new Handler()
								            {
								              @Override
								              public void handleMessage(android.os.Message msg)
								              {
								                super.handleMessage(msg);
								                if(msg.what==2)
								                {
								                  //retrieve data from message
								                  Bundle bnd = msg.getData();
												  
								                  String strdt = bnd.getString("text");
												  strdt=strdt.trim();
												  //Show dialog
												  getInfoDialog(strdt);
								                }
								                // Dismissed for every message, so the loading dialog
								                // never stays up after the request ends.
								                progressDialog3.dismiss();
								              }
								            };
						
								            public void run()
								            {
								              Message msgg;
								              msgg = Message.obtain();
								              msgg.what = 2;
	
								              try
								              {
								            	  
								            	  // Credentials come from the static fields set in
								            	  // onCreate, not from preferences at booking time.
								            	  String Mob=AppUtils.RECHARGE_REQUEST_MOBILENO;
								            	  String Pin=AppUtils.RECHARGE_REQUEST_PIN;
								            	  
								                  ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>(1);
								                  // Parameter names and order are what the service
								                  // receives as form fields; "Amount" and "Qty" carry
								                  // the strings read from the dialog.
								                  postparameters2send.add(new BasicNameValuePair("Mob",Mob));
								                  postparameters2send.add(new BasicNameValuePair("pin",Pin));
								                  postparameters2send.add(new BasicNameValuePair("Cmd","OFFERBOOK"));
								                  postparameters2send.add(new BasicNameValuePair("ItemId",""+prid));
								                  postparameters2send.add(new BasicNameValuePair("ItemName",prnm));
								                  postparameters2send.add(new BasicNameValuePair("Amount",ttlprice));
								                  postparameters2send.add(new BasicNameValuePair("Qty",prqty));
								                  postparameters2send.add(new BasicNameValuePair("source", "ANDROID"));
								                  
												  String url = "https://offers-api.example/ReCharge/AndroidApi.asmx";
								                  
												  // Blocking POST to the service endpoint; its body
												  // text becomes the dialog message.
												  String response = CustomHttpClient.executeHttpPost(url, postparameters2send);
												  System.out.println("url----"+response);
								                  //put the data in bundle object
								                  Bundle bndl = new Bundle();
								                  bndl.putString("text", response);
								                  //put bundle to message object
								                  msgg.setData(bndl);
								              }
								              	catch(Exception e)
								                {
								            	    
												    Bundle bndl = new Bundle();
								            	  	// A fixed "Error" text replaces the reply when the
								            	  	// request throws, so the user still sees a dialog.
								            	  	bndl.putString("text","Error");
												    //put bundle to message object
												    msgg.setData(bndl);
								            	  	e.printStackTrace();
								                }
								                //sending message to the handler using handler object 
								                messageHandler.sendMessage(msgg);
								              }
					                    };
					                    th3.start();
									
									
								}
							});
					  }
					});
				    
				}
			});
			
			// Opens the same full-screen details dialog as tapping the picture; ItemUrl is not
			// read here.
			holder.btnWeb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					Dialog custDiaorg = new Dialog(context);
				    custDiaorg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				    custDiaorg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater orginflaterr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vieworg2 = orginflaterr.inflate(R.layout.offer_details, null);
					custDiaorg.setContentView(vieworg2);
					custDiaorg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					try
		  			{
					  custDiaorg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					  custDiaorg.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
					}
		  			catch(Exception e)
		  			{
		  			}
					custDiaorg.show();

					  TextView textName = (TextView) vieworg2.findViewById(R.id.textname22);
			  		  TextView textDesc = (TextView) vieworg2.findViewById(R.id.textdisc22);
			  		  TextView textPrice = (TextView) vieworg2.findViewById(R.id.textprice22);
			  		  Button btnBook = (Button) vieworg2.findViewById(R.id.btnbook22);
			  		  ImageView imageItem = (ImageView) vieworg2.findViewById(R.id.imageitem22);
			  		        
			  		  textName.setText(offer.getItemName());
					  textDesc.setText(offer.getItemDescription());
					  textPrice.setText("Rs. "+offer.getPrice());
					  String imgidurl=offer.getItemImage().substring(1);
					  String imageFileName = imgidurl.substring(imgidurl.lastIndexOf("/") + 1).trim();
					  List<String>imags=listValidFiles(imageFileName);
					  if(imags.size()>0)
					  {
					     String pathq=Environment.getExternalStorageDirectory().toString()+"/pejo/DownloadImages/"+imageFileName;
					  	 Bitmap myBitmap = BitmapFactory.decodeFile(pathq);
					     imageItem.setImageBitmap(myBitmap);
					  }
					  else
					  {
					       String imageurl2 = new String("http://offers-api.example/Recharge" + imgidurl);
						   imageItem.setTag(imageurl2);
						   new DownloadImageTask().execute(imageItem);
					   }
				
					  // Same booking flow as from the picture's details dialog: quantity dialog,
					  // minimum check, then background OFFERBOOK post.
					  btnBook.setOnClickListener(new View.OnClickListener()
					  {
							@Override
							public void onClick(View v)
							{
									Dialog custDiaorg = new Dialog(context);
								    custDiaorg.getWindow().setFlags(
										WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
										WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
								    custDiaorg.requestWindowFeature(Window.FEATURE_NO_TITLE);
									LayoutInflater orginflaterr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									View vieworg2 = orginflaterr.inflate(R.layout.offer_registration, null);
									custDiaorg.setContentView(vieworg2);
									custDiaorg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
									try
						  			{
										custDiaorg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
										custDiaorg.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
						  			}
						  			catch(Exception e)
						  			{
						  			}
									custDiaorg.show();
									 Button btnBookOrder = (Button) custDiaorg.findViewById(R.id.btnBookOrder);
							  		     TextView txtPrice = (TextView) custDiaorg.findViewById(R.id.txtPrice);
							  		     TextView txtMinQty = (TextView) custDiaorg.findViewById(R.id.textqtymin);
							  		     TextView txtTotalPrice = (TextView) custDiaorg.findViewById(R.id.txtTotalPrice);
							  		     final EditText edtQty = (EditText) custDiaorg.findViewById(R.id.edtQty);
							  		  final String price=offer.getPrice();
								  		  TextView txtHeaderitem = (TextView) custDiaorg.findViewById(R.id.txtHeaderitem);
								  		  txtHeaderitem.setText(""+offer.getItemName());
								  	  final int prid=offer.getId();
								  	  final String prqt=offer.getMinQty();
								  	  final String prnm=offer.getItemName();
							  		
							  		  txtMinQty.setText("Min Quantity : "+prqt);
							  		  txtPrice.setText(""+price);
							  		  
							  		// Quantity starts at the minimum before the watcher is
							  		// attached, as in the other booking dialogs.
							  		edtQty.setText(prqt);
							  		
							  		try
							  		{
								  		int qta=0;
								  		qta=Integer.parseInt(edtQty.getText().toString().trim());
								  		double dprice=Double.parseDouble(price);
								  		double finalprice=qta*dprice;
								  		txtTotalPrice.setText("Rs. "+finalprice);
							  		}
							  		catch(Exception e)
							  		{
							  			e.printStackTrace();
							  		}
							  		
							  		edtQty.addTextChangedListener(new TextWatcher()
									{
										public void afterTextChanged(Editable s)
										{
										}
			
										public void beforeTextChanged(CharSequence s,int start,int count,int after)
										{
										}
			
										public void onTextChanged(CharSequence s,int start,int before,int count)
										{
											try
									  		{
										  		int qta=0;
										  		qta=Integer.parseInt(edtQty.getText().toString().trim());
										  		double dprice=Double.parseDouble(price);
										  		double finalprice=qta*dprice;
										  		txtTotalPrice.setText("Rs. "+finalprice);
									  		}
									  		catch(Exception e)
									  		{
									  			e.printStackTrace();
									  		}
										}
			
									});
							  	  btnBookOrder.setOnClickListener(new View.OnClickListener()
									{
										@Override
										public void onClick(View v)
										{
											// Amount is taken from the total label with "Rs."
											// removed, so it equals the last total the watcher
											// managed to compute.
											String ttlprice=txtTotalPrice.getText().toString().replace("Rs.","").trim();
											String prqty=edtQty.getText().toString().trim();
											int ttlqty=Integer.parseInt(prqt);
											if(!(prqty.length()>0))
											{
												Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show();
												return;
											}
											if(!(ttlprice.length()>0))
											{
												Toast.makeText(OffersActivity.this,"Invalid Amount.",Toast.LENGTH_LONG).show();
												return;
											}
											
											int mqty=0;
											try
											{
												mqty=Integer.parseInt(prqty);
											}
											catch(Exception e)
											{
												
											}
											// A quantity below the minimum, or one that failed to
											// parse and stayed 0, stops the booking here.
											if(mqty<ttlqty)
											{
												Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show();
												return;
											}
											
											
											custDiaorg.dismiss();
											
											//Save info
											final Dialog progressDialog3=new Dialog(OffersActivity.this, R.style.TransparentProgressDialogWithPngImage);
							                progressDialog3.getWindow().setBackgroundDrawableResource(R.color.transparent);
							                LayoutInflater liprogdia3=LayoutInflater.from(OffersActivity.this);
							                View viewprogdia3=liprogdia3.inflate(R.layout.remove_border_pdialog, null);
							                progressDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
							                progressDialog3.setContentView(viewprogdia3);
											WindowManager.LayoutParams wmlp3 = progressDialog3.getWindow().getAttributes();
											wmlp3.y = OffersActivity.this.getResources().getDisplayMetrics().heightPixels / 4;
											progressDialog3.getWindow().setAttributes(wmlp3);
							                progressDialog3.setCancelable(false);
							                //Display the progress dialog
							                progressDialog3.show();
											
							                // Worker for the booking POST; its handler, bound to
							                // the UI thread, shows the reply and closes the
							                // loading dialog.
							                Thread th3=new Thread()
								              {
								                private Handler messageHandler = new Handler()
										            {
										              @Override
										              public void handleMessage(android.os.Message msg)
										              {
										                super.handleMessage(msg);
										                if(msg.what==2)
										                {
										                  //retrieve data from message
										                  Bundle bnd = msg.getData();
														  
										                  String strdt = bnd.getString("text");
														  strdt=strdt.trim();
														  //Show dialog
														  getInfoDialog(strdt);
										                }
										                progressDialog3.dismiss();
										              }
										            };
								
										            public void run()
										            {
										              Message msgg;
										              msgg = Message.obtain();
										              msgg.what = 2;
			
										              try
										              {
										            	  
										            	  String Mob=AppUtils.RECHARGE_REQUEST_MOBILENO;
										            	  String Pin=AppUtils.RECHARGE_REQUEST_PIN;
										            	  
										                  ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>(1);
										                  postparameters2send.add(new BasicNameValuePair("Mob",Mob));
										                  postparameters2send.add(new BasicNameValuePair("pin",Pin));
										                  postparameters2send.add(new BasicNameValuePair("Cmd","OFFERBOOK"));
										                  postparameters2send.add(new BasicNameValuePair("ItemId",""+prid));
										                  postparameters2send.add(new BasicNameValuePair("ItemName",prnm));
										                  postparameters2send.add(new BasicNameValuePair("Amount",ttlprice));
										                  postparameters2send.add(new BasicNameValuePair("Qty",prqty));
										                  postparameters2send.add(new BasicNameValuePair("source", "ANDROID"));
										                  
														  String url = "https://offers-api.example/ReCharge/AndroidApi.asmx";
										                  
														  String response = CustomHttpClient.executeHttpPost(url, postparameters2send);
														  System.out.println("url----"+response);
										                  //put the data in bundle object
										                  Bundle bndl = new Bundle();
										                  bndl.putString("text", response);
										                  //put bundle to message object
										                  msgg.setData(bndl);
										              }
										              	catch(Exception e)
										                {
										            	    
														    Bundle bndl = new Bundle();
										            	  	bndl.putString("text","Error");
														    //put bundle to message object
														    msgg.setData(bndl);
										            	  	e.printStackTrace();
										                }
										                //sending message to the handler using handler object 
										                messageHandler.sendMessage(msgg);
										              }
							                    };
							                    th3.start();
											
											
										}
									});
							  }
							});
					
				    
				}
			});
			
			// The row's Book button goes straight to the quantity dialog without the details
			// dialog in between.
			holder.btnBook.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					Dialog custDiaorg = new Dialog(context);
				    custDiaorg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				    custDiaorg.requestWindowFeature(Window.FEATURE_NO_TITLE);
					LayoutInflater orginflaterr = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View vieworg2 = orginflaterr.inflate(R.layout.offer_registration, null);
					custDiaorg.setContentView(vieworg2);
					custDiaorg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					try
		  			{
						custDiaorg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
						custDiaorg.getWindow().getAttributes().windowAnimations =R.style.DialogAnimation_2;
		  			}
		  			catch(Exception e)
		  			{
		  			}
					custDiaorg.show();
					 Button btnBookOrder = (Button) custDiaorg.findViewById(R.id.btnBookOrder);
			  		     TextView txtPrice = (TextView) custDiaorg.findViewById(R.id.txtPrice);
			  		     TextView txtMinQty = (TextView) custDiaorg.findViewById(R.id.textqtymin);
			  		     TextView txtTotalPrice = (TextView) custDiaorg.findViewById(R.id.txtTotalPrice);
			  		     final EditText edtQty = (EditText) custDiaorg.findViewById(R.id.edtQty);
			  		  final String price=offer.getPrice();
				  		  TextView txtHeaderitem = (TextView) custDiaorg.findViewById(R.id.txtHeaderitem);
				  		  txtHeaderitem.setText(""+offer.getItemName());
				  	  final int prid=offer.getId();
				  	  final String prqt=offer.getMinQty();
				  	  final String prnm=offer.getItemName();
			  		
			  		  txtMinQty.setText("Min Quantity : "+prqt);
			  		  txtPrice.setText(""+price);
			  		  
			  		// Prefilled with the minimum quantity so the initial total below is the
			  		// smallest allowed order.
			  		edtQty.setText(prqt);
			  		
			  		try
			  		{
				  		int qta=0;
				  		qta=Integer.parseInt(edtQty.getText().toString().trim());
				  		double dprice=Double.parseDouble(price);
				  		double finalprice=qta*dprice;
				  		txtTotalPrice.setText("Rs. "+finalprice);
			  		}
			  		catch(Exception e)
			  		{
			  			e.printStackTrace();
			  		}
			  		
			  		edtQty.addTextChangedListener(new TextWatcher()
					{
						public void afterTextChanged(Editable s)
						{
						}
	
						public void beforeTextChanged(CharSequence s,int start,int count,int after)
						{
						}
	
						public void onTextChanged(CharSequence s,int start,int before,int count)
						{
							try
					  		{
						  		int qta=0;
						  		qta=Integer.parseInt(edtQty.getText().toString().trim());
						  		double dprice=Double.parseDouble(price);
						  		double finalprice=qta*dprice;
						  		txtTotalPrice.setText("Rs. "+finalprice);
					  		}
					  		catch(Exception e)
					  		{
					  			e.printStackTrace();
					  		}
						}
	
					});
			  	  btnBookOrder.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Amount comes from the displayed total minus its "Rs." prefix.
							String ttlprice=txtTotalPrice.getText().toString().replace("Rs.","").trim();
							String prqty=edtQty.getText().toString().trim();
							int ttlqty=Integer.parseInt(prqt);
							if(!(prqty.length()>0))
							{
								Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show();
								return;
							}
							if(!(ttlprice.length()>0))
							{
								Toast.makeText(OffersActivity.this,"Invalid Amount.",Toast.LENGTH_LONG).show();
								return;
							}
							int mqty=0;
							try
							{
								mqty=Integer.parseInt(prqty);
							}
							catch(Exception e)
							{
								
							}
							// The same minimum-quantity rule as the other two booking dialogs.
							if(mqty<ttlqty)
							{
								Toast.makeText(OffersActivity.this,"Quantity must be grater or equal Minimum Quantity.",Toast.LENGTH_LONG).show();
								return;
							}
							
							
							custDiaorg.dismiss();
							
							//Save info
							final Dialog progressDialog3=new Dialog(OffersActivity.this, R.style.TransparentProgressDialogWithPngImage);
			                progressDialog3.getWindow().setBackgroundDrawableResource(R.color.transparent);
			                LayoutInflater liprogdia3=LayoutInflater.from(OffersActivity.this);
			                View viewprogdia3=liprogdia3.inflate(R.layout.remove_border_pdialog, null);
			                progressDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
			                progressDialog3.setContentView(viewprogdia3);
							WindowManager.LayoutParams wmlp3 = progressDialog3.getWindow().getAttributes();
							wmlp3.y = OffersActivity.this.getResources().getDisplayMetrics().heightPixels / 4;
							progressDialog3.getWindow().setAttributes(wmlp3);
			                progressDialog3.setCancelable(false);
			                //Display the progress dialog
			                progressDialog3.show();
							
			                // Posts the booking on a worker thread and reports through a Handler
			                // built on the UI thread.
			                Thread th3=new Thread()
				              {
				                private Handler messageHandler = new Handler()
						            {
						              @Override
						              public void handleMessage(android.os.Message msg)
						              {
						                super.handleMessage(msg);
						                if(msg.what==2)
						                {
						                  //retrieve data from message
						                  Bundle bnd = msg.getData();
										  
						                  String strdt = bnd.getString("text");
										  strdt=strdt.trim();
										  //Show dialog
										  getInfoDialog(strdt);
						                }
						                progressDialog3.dismiss();
						              }
						            };
				
						            public void run()
						            {
						              Message msgg;
						              msgg = Message.obtain();
						              msgg.what = 2;

						              try
						              {
						            	  
						            	  String Mob=AppUtils.RECHARGE_REQUEST_MOBILENO;
						            	  String Pin=AppUtils.RECHARGE_REQUEST_PIN;
						            	  
						                  ArrayList<NameValuePair> postparameters2send= new ArrayList<NameValuePair>(1);
						                  postparameters2send.add(new BasicNameValuePair("Mob",Mob));
						                  postparameters2send.add(new BasicNameValuePair("pin",Pin));
						                  postparameters2send.add(new BasicNameValuePair("Cmd","OFFERBOOK"));
						                  postparameters2send.add(new BasicNameValuePair("ItemId",""+prid));
						                  postparameters2send.add(new BasicNameValuePair("ItemName",prnm));
						                  postparameters2send.add(new BasicNameValuePair("Amount",ttlprice));
						                  postparameters2send.add(new BasicNameValuePair("Qty",prqty));
						                  postparameters2send.add(new BasicNameValuePair("source", "ANDROID"));
						                  
										  String url = "https://offers-api.example/ReCharge/AndroidApi.asmx";
						                  
										  // The response text is passed on unchanged and shown in
										  // the Info dialog.
										  String response = CustomHttpClient.executeHttpPost(url, postparameters2send);
										  System.out.println("url----"+response);
						                  //put the data in bundle object
						                  Bundle bndl = new Bundle();
						                  bndl.putString("text", response);
						                  //put bundle to message object
						                  msgg.setData(bndl);
						              }
						              	catch(Exception e)
						                {
						            	    
										    Bundle bndl = new Bundle();
						            	  	bndl.putString("text","Error");
										    //put bundle to message object
										    msgg.setData(bndl);
						            	  	e.printStackTrace();
						                }
						                //sending message to the handler using handler object 
						                messageHandler.sendMessage(msgg);
						              }
			                    };
			                    th3.start();
							
							
						}
					});
			  }
			});
			
	        // The recycled or new row, with its holder already stored as the tag.
	        return v;
	    }
	}//Adapter 
	
    /**
     * Downloads one image for an ImageView whose tag holds the URL, shows it if the view still
     * wants that URL, and saves it to the download folder under its file name.
     */
    public class DownloadImageTask extends AsyncTask<ImageView, Void, Bitmap>
    {
		/**
		 * The last path part of the URL including its leading slash, used as the saved file's
		 * name.
		 */
		String imgnm="";
        ImageView imageView = null;
        String tagurl = ""; // the URL loaded; a row view reused meanwhile carries its new offer's tag and keeps that image
        protected Bitmap doInBackground(ImageView... imageViews) 
        {
          // Only the first view passed to execute is handled; the adapter passes exactly one.
          this.imageView = imageViews[0];
          tagurl = (String)imageView.getTag();
          return loadImageFromURL(tagurl);
        }
      private Bitmap loadImageFromURL(String imgurl)
      {
			// For ".../img/p1.png" this gives "/p1.png"; joined under the download folder it names
			// the same "p1.png" file that listValidFiles looks for.
			imgnm=imgurl.substring(imgurl.lastIndexOf("/"));
		System.out.println("imgurl=="+imgurl);
        System.out.println("imgurl=="+imgurl);
   	  	String urldecodedd=URLDecoder.decode(imgurl);
   	  	System.out.println("imgurl decode=="+urldecodedd);
      	HttpURLConnection connection = null;
      	try 
      	{
    	  
    	  	// The URL is opened as given; the decoded form above is only printed.
    	  	URL url=new URL(imgurl);
            connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputt =connection.getInputStream();
            // decodeStream returns null when the bytes are not a readable image, which
            // onPostExecute treats like a failed download.
            return BitmapFactory.decodeStream(inputt);
        } 
     	catch (MalformedURLException e) 
     	{
     		e.printStackTrace();
        } 
     	catch (Exception e) 
     	{
     		e.printStackTrace();
        }
     	finally
     	{
     		// also closes the image's input stream
     		if(connection!=null)
     			connection.disconnect();
     	}
    	// Reached only when an exception was caught, so any error yields null.
    	return null;
      }

      /**
       * Runs on the UI thread after the download, so it may touch the ImageView.
       */
      protected void onPostExecute(Bitmap result) 
      {
    	  if(result!=null)
    	  {
    		  System.out.println("img size="+result.getWidth()+"x"+result.getHeight());
    		  // Only sets the bitmap if the view's tag still equals the URL this task loaded; the
    		  // save below happens either way.
    		  if(tagurl.equals(imageView.getTag()))
    			  imageView.setImageBitmap(result);
    		  //Save img in SD Card
    		  if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    		  {
    			  String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();
    			  File file1=new File(ExternalStorageDirectoryPath +"/pejo");
    			  file1.mkdir();
    			  String ExternalStorageDirectoryPath2 = Environment.getExternalStorageDirectory().toString() +"/pejo";
    			  File file2=new File(ExternalStorageDirectoryPath2 +"/DownloadImages");
    			  file2.mkdir();
    			  String ExternalStorageDirectoryPath3 = Environment.getExternalStorageDirectory().toString() +"/pejo/DownloadImages";
    			  // The same pejo/DownloadImages folder that listValidFiles checks, created here
    			  // if missing.
    			  File sdCardDirectory = new File(ExternalStorageDirectoryPath3);
    			  final String filename = imgnm;
    			  File file =new File(sdCardDirectory, filename);
    			  //If the file alredy exists then delete it
    			  if(file.exists())
    	          {
    				  // Any older file of the same name is removed first, so the new image
    				  // replaces it.
    				  file.delete();
    	          }
    			  
    			  // This point and below is responsible for the write operation
    			  FileOutputStream outputStream = null;
    			  try
    			  {
    				  outputStream = new FileOutputStream(file);
    				  // Always written as JPEG at quality 90, whatever the file name's extension;
    				  // BitmapFactory.decodeFile reads it by content, so later cache hits still
    				  // decode.
    				  result.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
    				  outputStream.flush();
    				  outputStream.close();
    			  }
    			  catch(Exception e1)
    			  {
    				  e1.printStackTrace();
    			  }
    		  }
    	  }
    	  else if(tagurl.equals(imageView.getTag()))
    	  {
    		  // A failed download shows the placeholder drawable, again only if the view still
    		  // expects this URL.
    		  imageView.setImageResource(R.drawable.edtphoto);
    	  }
      }
    }//Download img
}
