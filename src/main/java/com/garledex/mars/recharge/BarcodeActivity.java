/*
 * Runs one screen of a recharge client. A form takes a 10-digit number and an amount, a confirm
 * dialog shows the request with the PIN starred, and doRequest sends it over HTTP on a worker
 * thread, then refreshes the balance and the recent-transaction list. onCreate copies the stored
 * login from default SharedPreferences into the static AppUtils fields, and the balance,
 * transaction and request code reads it from there. While the activity is resumed, a Handler loop
 * refetches the last transactions every 5 seconds; DownloadLast rebuilds the shared detaillist and
 * TansAdapter draws it, with complaint, text-share and PDF-receipt actions on each row. The
 * contact, plan and offer pickers fill the input fields from dialogs, and the plan and offer
 * loaders use the same progress-dialog, worker-thread and main-thread Handler pattern as
 * doRequest.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.graphics.pdf.PdfDocument.PageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate wires the views and fetches the balance once. onResume starts the polling loop and
 * onPause stops it, so the transaction list refreshes only while the screen is in front.
 */
public class BarcodeActivity extends Activity {

    /**
     * Holds the balance text written by DownloadBal. The proceed button also parses this text as
     * an int to reject amounts above it.
     */
    private TextView textuserbalance;
    /**
     * Length filters set in onCreate cap rechedtmobile at 10 characters and rechedtamount at 8;
     * all three fields are cleared together after a request is built or cancelled.
     */
    private EditText rechedtmobile, rechedtamount,et_defaultpin;
    private ImageView imageViewback,imgopencomm,imgrefresh;
    private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel;
    private ListView ListViewlast;
    private TableRow tableRowPINrech;

    //contact book
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    /**
     * Holds one display string per contact, the name, a newline, then the number, in the same
     * order as listc when filled. The click handler relies on that newline to split off the
     * number.
     */
    private List<String> nameListc = new ArrayList<String>();
    /**
     * Rebuilt on every FetchFromContact call. The search box filters it and the sort reorders it.
     */
    private ArrayAdapter<String> adapterc;
    /**
     * Scratch values for the contact picker. cnumberc keeps the tapped row's text from the newline
     * on, and fetchednumberc the digits that end up in the field; fetchednumberc is emptied after
     * each use.
     */
    private String fetchednumberc = "",cnumberc="";

    /**
     * Shared by DownloadLast, which clears and refills it on each response, and by the main-list
     * TansAdapter, which reads this same list object, so the main list always shows the latest
     * refresh.
     */
    private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();

    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * Looper and runner runs on the UI thread.
     */
    private Handler hand = new Handler();
    /**
     * Polling task that schedules its own next run before it fetches, so an exception in the fetch
     * does not end the cycle. Only hand.removeCallbacks(runner) stops it.
     */
    private Runnable runner = new Runnable() {

        @Override
        public void run() {
            try {
                hand.postDelayed(runner, 5000);
                // Starts an asynchronous fetch and returns at once; the response later replaces
                // detaillist and the list adapter.
                showLastTransactions();
            }catch (Exception e){e.printStackTrace();}
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.barcode_screen);

        // Views are looked up once here. The listeners below and the async tasks keep using these
        // fields for the life of the activity.
        textuserbalance = (TextView) findViewById(R.id.textuserbalance);
        rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
        rechbtnphbook = (Button)findViewById(R.id.rechbtnphbook);
        rechedtamount=(EditText)findViewById(R.id.rechedtamount);
        rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);
        imageViewback=(ImageView)findViewById(R.id.imageViewback);
        ListViewlast=(ListView)findViewById(R.id.ListViewlast);
        imgopencomm=(ImageView)findViewById(R.id.imgopencomm);
        imgrefresh=(ImageView)findViewById(R.id.imgrefresh);
        tableRowPINrech=(TableRow)findViewById(R.id.tableRowPINrech);
        et_defaultpin=(EditText)findViewById(R.id.et_defaultpin);
        et_defaultpin.setInputType(InputType.TYPE_CLASS_NUMBER);
        et_defaultpin.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Copies the stored login into the static AppUtils fields read by the URL and message
        // builders. It must run before showBalance at the end of onCreate builds its URL.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BarcodeActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
        AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");

        // The PIN row stays hidden. Requests take the PIN from the stored preference through
        // AppUtils.RECHARGE_REQUEST_PIN, not from this field.
        tableRowPINrech.setVisibility(View.GONE);
        // The filters cap what can be typed. The proceed check still requires exactly 10
        // characters for the mobile.
        rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
        rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

        rechbtnphbook.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // FetchFromContact writes the picked number into rechedtmobile itself when a row
                // is tapped, so its return value is ignored here.
                FetchFromContact(rechedtmobile);
            }
        });

        rechbtnproceed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both values are trimmed before validation, so surrounding spaces do not count
                // toward the 10-character rule.
                String mobile = rechedtmobile.getText().toString().trim();
                String amount = rechedtamount.getText().toString().trim();
                // Checks run in order: mobile length first, then a non-empty amount. The first
                // failing check shows its toast and nothing is built or sent.
                if(mobile.length()!=10){
                    Toast.makeText(BarcodeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                }else if(amount.length()<=0){
                    Toast.makeText(BarcodeActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
                }else {
                    // balance check is skipped when either value is not a whole number
                    try {
                        int amt = Integer.parseInt(amount);
                        int balance = Integer.parseInt(textuserbalance.getText().toString().trim());
                        // Example: balance text "100" and amount "150" gives 100 < 150, so the
                        // toast shows and the method returns; amount "100" passes because an equal
                        // amount is allowed.
                        if(balance<amt){
                            Toast.makeText(BarcodeActivity.this, "Insufficient Balance. Recharge Amount is more than Balance.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }catch (Exception e){}

                    //do sale
                    String message="Rr playcode "+mobile+" "+amount+" "+AppUtils.RECHARGE_REQUEST_PIN;
                    // The inputs are cleared as soon as the message is built, so cancelling the
                    // confirm dialog means typing the values again.
                    rechedtmobile.setText("");rechedtamount.setText("");et_defaultpin.setText("");
                    // The message is space-separated; for example, mobile 5551234567, amount 150
                    // and PIN 4321 give "Rr playcode 5551234567 150 4321". createConfirmDialog
                    // shows it with the PIN starred and sends it only on CONFIRM.
                    createConfirmDialog(message);
                }
            }
        });

        rechbtnproceedcancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Cancel only clears the three inputs; it starts no request and opens no dialog.
                rechedtmobile.setText("");rechedtamount.setText("");et_defaultpin.setText("");
            }
        });

        imageViewback.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Stops the polling before leaving, so no further fetch is queued for this
                    // activity.
                    hand.removeCallbacks(runner);
                } catch (Exception e) {
                }
                // Uses the same routing as onBackPressed: the stored ut_type picks the screen to
                // return to.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BarcodeActivity.this);
                String ut_type=prefs.getString("ut_type", "");
                // "dealer" and "user" go to HomeScreenActivity and "fos" goes to
                // FOSScreenActivity. Any other value, including an empty or missing one, goes to
                // DistributorScreenActivity.
                if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
                    // finish removes this screen, so pressing back on the opened screen does not
                    // come back here.
                    finish();
                    Intent intent = new Intent(BarcodeActivity.this, HomeScreenActivity.class);
                    startActivity(intent);
                    // The back-slide animation is applied to the transition started just before;
                    // overridePendingTransition has to follow startActivity or finish to take
                    // effect.
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
                    finish();
                    Intent intent = new Intent(BarcodeActivity.this, FOSScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                } else {
                    finish();
                    Intent intent = new Intent(BarcodeActivity.this, DistributorScreenActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                }
            }
        });

        imgopencomm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens a full-screen dialog listing the same transactions. It cannot be cancelled
                // with back, so only a tap on imgd closes it.
                final Dialog dialog = new Dialog(BarcodeActivity.this);
                dialog.getWindow();
                // requestWindowFeature must run before setContentView, otherwise Android throws;
                // the same order is used for every dialog in this class.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.comoplist);
                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                try {
                    // Sets a transparent window background and the DialogAnimation_2 style. The
                    // try lets the dialog still open if either step fails.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                } catch (Exception e) {
                }
                dialog.setCancelable(false);
                ImageView imgd=(ImageView)dialog.findViewById(R.id.imgcommdown);
                ListView listdialog=(ListView)dialog.findViewById(R.id.ListViewlastdialog);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BarcodeActivity.this);
                String ut_type=prefs.getString("ut_type", "");
                // typeusr "YES" for dealer and user accounts makes TansAdapter hide the MDS, Dist
                // and Dealer row; every other account type sees it.
                String typeusr="";
                if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
                    typeusr="YES";
                } else {
                    typeusr = "NO";
                }

                // its own copy: the 5-second refresh clears and refills detaillist
                TansAdapter adapters = new TansAdapter(BarcodeActivity.this, new ArrayList<ModelClassLastTransaction>(detaillist),typeusr);
                listdialog.setAdapter(adapters);
                adapters.notifyDataSetChanged();

                imgd.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // The dialog's rows come from the copy taken when it opened, so they stay fixed
                // while polling continues behind it.
                dialog.show();

            }
        });

        imgrefresh.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Starts both fetches; each one updates its own view when its response arrives.
                showBalance();
                showLastTransactions();
            }
        });

        // Only the balance is fetched here. The transaction list first loads from onResume, which
        // the lifecycle always runs after onCreate.
        showBalance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops the 5-second loop while the screen is not in front; onResume restarts it.
            hand.removeCallbacks(runner);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Called on the main thread, runOnUiThread runs runner at once, which fetches and
            // queues a delayed repeat. removeCallbacks drops that repeat, and post queues a second
            // run that fetches again and starts the 5-second cycle. The result is two fetches on
            // resume, then one every 5 seconds with a single pending callback.
            runOnUiThread(runner);
            hand.removeCallbacks(runner);
            hand.post(runner);
        } catch (Exception e) {
        }
    }

    private void showLastTransactions() {
        // The <mob> and <pin> placeholders are filled from the AppUtils login fields each time
        // this runs.
        String urlm = "https://recharge-api.example/ReCharge/AndroidApi.asmx/LastTransaction?MobileNo=<mob>&PinNo=<pin>&PageSize=10";
        // replaceAll reads its first argument as a regex; "<pin>" and "<mob>" contain no special
        // characters, so they match literally.
        urlm = urlm.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        // Creates a new task on every call because an AsyncTask instance can be executed only
        // once.
        DownloadLast mThread = new DownloadLast();
        mThread.execute(urlm);
    }

    /**
     * Builds a receipt for one transaction by filling the index.html asset with its fields and
     * shows it in a WebView dialog. On share, it turns the rendered page into a one-page PDF at
     * filepath through createPdf. An exception while building, such as a short CreatedDate, is
     * caught at the end, and then no dialog appears.
     */
    private void generatePDFhtml(final String filepath,ModelClassLastTransaction mlt){
        try {
            //mobile, pin, username
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BarcodeActivity.this);
            // Re-reads the login from preferences, so the mobile and user name printed on the
            // receipt match what is stored now.
            AppUtils.RECHARGE_REQUEST_MOBILENO = prefs.getString("username", "");
            AppUtils.RECHARGE_REQUEST_PIN = prefs.getString("pin", "");
            final String unamestr = prefs.getString("un_name", "");
            final Dialog dialogp = new Dialog(BarcodeActivity.this);
            dialogp.getWindow();
            dialogp.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogp.setContentView(R.layout.resultchart);
            dialogp.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            try {
                dialogp.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialogp.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
            } catch (Exception e) {
            }

            // Unlike the list dialogs, this one can be closed with the back key as well as with
            // its cancel button.
            dialogp.setCancelable(true);
            final WebView webViewp = (WebView) dialogp.findViewById(R.id.webViewresult);
            // JavaScript is enabled for the template. Overview mode and the zoom settings let a
            // wide receipt fit the screen and be enlarged.
            webViewp.getSettings().setJavaScriptEnabled(true);
            webViewp.getSettings().setLoadWithOverviewMode(true);
            webViewp.getSettings().setBuiltInZoomControls(true);
            webViewp.getSettings().setSupportZoom(true);
            Button dshare = (Button) dialogp.findViewById(R.id.BTN_ShareChart);
            Button dcancel = (Button) dialogp.findViewById(R.id.BTN_ChartCancel);

            // LoadData returns an empty string when the asset cannot be read, and that leaves a
            // blank receipt.
            String html = LoadData("index.html");

            // The literal text "null" and any exception both give an empty transaction id.
            // DownloadLast stores "NA" when the key is missing, and "NA" is printed as it is.
            String txnid = "";
            try {
                txnid = mlt.getOperatorId();
                if (txnid.equalsIgnoreCase("null")) {
                    txnid = "";
                }
            } catch (Exception e1) {
                txnid = "";
            }
            String custinfo = "";
            try{
                custinfo=mlt.getCustinfo();
            }catch(Exception e){
                custinfo="";
            }

            // Takes the 13 characters starting at index 6, the millisecond count in a value shaped
            // like /Date(1500000000000)/. A shorter string throws, and the outer catch then drops
            // the whole receipt.
            long dv = Long.parseLong(mlt.getCreatedDate().toString().substring(6, 19));
            // hh with the a marker gives 12-hour time with AM or PM, for example 03:15:00 PM. The
            // formatter uses the device's default time zone and locale.
            DateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
            Date netDate = (new Date(dv));
            String rdt = formatter.format(netDate).toString();

            // Each replace swaps every occurrence of a plain keyword, so the template may contain
            // these words only where values belong. The order of the calls matters: text inserted
            // for cust is later searched for optr, accno and the rest, and "date" also matches
            // inside longer words.
            String newHtml = html.replace("cust", custinfo);
            newHtml = newHtml.replace("optr", "" +mlt.getServiceName());
            newHtml = newHtml.replace("accno", "" +mlt.getMobileNo());
            newHtml = newHtml.replace("sucfail", "" +mlt.getStatus().toUpperCase());
            newHtml = newHtml.replace("date", "" +rdt);
            newHtml = newHtml.replace("refid", "" +mlt.getRechargeId());
            newHtml = newHtml.replace("amnt", "" +mlt.getAmount());
            newHtml = newHtml.replace("txnid", "" + txnid);
            newHtml = newHtml.replace("username", "" + unamestr);
            // Inserts the signed-in mobile from preferences, not the recharged number, which went
            // into accno above.
            newHtml = newHtml.replace("mobile", "" + AppUtils.RECHARGE_REQUEST_MOBILENO);

            // Loads the filled HTML from a string as UTF-8 text/html; relative references in it
            // resolve against the base "./".
            webViewp.loadDataWithBaseURL("./", newHtml,
                    "text/html", "UTF-8", null);

            dshare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The preview dialog is dismissed before the capture; createPdf dismisses it
                    // again after writing.
                    dialogp.dismiss();
                    try {
                        // capturePicture records the whole page, not only the visible part, so wv
                        // by wh is the full content size in pixels.
                        Picture picture = webViewp.capturePicture();
                        int wv = picture.getWidth();
                        int wh = picture.getHeight();
                        System.out.println("w=" + wv + ", h=" + wh);
                        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 3000 page needs about 13
                        // MB. A zero width or height makes createBitmap throw, and the catch below
                        // prints it.
                        Bitmap b = Bitmap.createBitmap(wv, wh, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        picture.draw(c);
                        // Passes the picture's own size as the page size, so the PDF page matches
                        // the rendered receipt pixel for pixel.
                        createPdf(b,filepath,dialogp,wh,wv);
                    } catch (Exception e) {
                        System.out.println("error in cpmpress bitmap");
                        e.printStackTrace();
                    }
                }
            });

            dcancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogp.dismiss();
                }
            });

            dialogp.show();
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Reads a whole asset into one string with a single read sized by available(). It relies on
     * available() reporting the full asset size and on one read filling the buffer, and it returns
     * "" on any failure.
     */
    private String LoadData(String inFile) {
        String tContents = "";

        try {
            InputStream stream = this.getResources().getAssets().open(inFile);

            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            // new String(byte[]) decodes with the platform default charset, which is UTF-8 on
            // Android.
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tContents;
    }

    /**
     * Writes bitmap b as the only page of a new PDF at filepath, sized wv by wh, then offers it to
     * other apps through the FileProvider. A failure shows a toast with the exception text, and
     * the file is shared only if it exists after writing.
     */
    private  void createPdf(Bitmap b,String filepath,Dialog dialogp,int wh,int wv) {
        try {
            // create a new document
            PdfDocument document = new PdfDocument();

            // create a page description
            PageInfo pageInfo = new PageInfo.Builder(wv, wh, 1).create();
            // start a page
            PdfDocument.Page page = document.startPage(pageInfo);

            //get pdf canvas
            Canvas canvas = page.getCanvas();
            // Fills the page white before the bitmap is drawn, so any transparent pixels in the
            // capture come out white.
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);

            // b already measures wv by wh, so this scaling keeps the same size.
            Bitmap bitmap = Bitmap.createScaledBitmap(b, wv, wh, true);

            canvas.drawBitmap(bitmap, 0, 0, null);
            // finish the page
            document.finishPage(page);

            // filepath comes from the print button's ReceiptFolder path. Its parent folders must
            // exist, or the FileOutputStream constructor throws into the catch below.
            File file = new File(filepath);

            // write the document content
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(BarcodeActivity.this, "Something wrong: " + e.toString(),
                        Toast.LENGTH_LONG).show();
                // The document is closed on the failure path as well, and the method returns
                // without sharing.
                document.close();
                return;
            }

            // close the document
            document.close();
            Toast.makeText(BarcodeActivity.this, "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialogp.dismiss();

            if (file.exists()) {
                // The authority must match a FileProvider declared for the app. getUriForFile
                // throws if the file is outside that provider's configured paths, and the outer
                // catch then shows the toast.
                Uri uri =
                        FileProvider.getUriForFile(this, "com.garledex.mars.recharge.provider", file);

                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                intentShareFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
                // The receiving app gets a content URI with type application/pdf instead of a raw
                // file path.
                intentShareFile.setType("application/pdf");

                startActivity(Intent.createChooser(intentShareFile, "Share with..."));
            } else Toast.makeText(BarcodeActivity.this, "File not found!!!", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(BarcodeActivity.this, "Something wrong: " + e.toString(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the balance URL from the same stored mobile and PIN; DownloadBal writes the result
     * into textuserbalance.
     */
    private void showBalance() {
        String urlm = "https://recharge-api.example/ReCharge/AndroidApi.asmx/Balance?MobileNo=<mob>&PinNo=<pin>";
        urlm = urlm.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
        DownloadBal mThread = new DownloadBal();
        mThread.execute(urlm);
    }

    /**
     * Fetches the balance off the main thread and writes it into textuserbalance on the main
     * thread. An empty, unparsable or non-True response leaves the old balance on screen.
     */
    public class DownloadBal extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            // Only the result for the last URL is kept; showBalance passes exactly one.
            for (String url : urls) {
                try {
                    // Any network or client error becomes "", which onPostExecute treats as
                    // nothing to update.
                    result = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("bal=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            String status="";
            String msgjson="";

            if (result != null && !result.equals("")) {
                // The brackets let one top-level object parse as a one-element array. With several
                // objects, the last one's Status and Data win.
                result = "[" + result + "]";
                try {
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        status = json_data.getString("Status").trim();
                        msgjson = json_data.getString("Data").trim();
                    }
                    // Example: {"Status":"True","Data":{"Balance":"250"}} gives status True; Data
                    // is wrapped to [{"Balance":"250"}], and the label shows 250.
                    if (status.equalsIgnoreCase("True")) {
                        msgjson="["+msgjson+"]";
                        JSONArray jArray1 = new JSONArray(msgjson);
                        String balamnt="";
                        for (int j = 0; j < jArray1.length(); j++) {
                            JSONObject jobj1 = jArray1.getJSONObject(j);
                            // Balance is kept as text, so a value such as 250.75 is shown as it
                            // is, and the proceed check then cannot parse it as an int.
                            balamnt = jobj1.getString("Balance").trim();
                        }

                        textuserbalance.setText("" + balamnt);
                    }
                }catch (Exception e){}
            }
        }
    }

    /**
     * Fetches recent transactions and turns each row of Data into a ModelClassLastTransaction,
     * with defaults for the optional fields. It then rebinds ListViewlast to the rebuilt
     * detaillist. Any failure leaves the list empty rather than stale.
     */
    public class DownloadLast extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String result = "";
            for (String url : urls) {
                try {
                    // Only the last URL's result is kept; showLastTransactions passes one.
                    result = CustomHttpClient.executeHttpGet(url).toString();
                    System.out.println("last5=" + result);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "";
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            String status="";
            String msg="";
            String data="";

            // Clearing first means a failed or empty response shows an empty list instead of the
            // previous rows.
            detaillist.clear();
            if (result != null && !result.equals("")) {
                try {
                    // The outer response is wrapped the same way as in DownloadBal; with several
                    // objects, the last one's Status, Message and Data win.
                    result = "[" + result + "]";
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        status = json_data.getString("Status").trim();
                        msg = json_data.getString("Message").trim();
                        data = json_data.getString("Data").trim();
                    }
                    if (status.equalsIgnoreCase("True")) {
                        // Here Data must already be JSON array text, because it is parsed directly
                        // without the bracket wrap used for the balance.
                        JSONArray jArray1 = new JSONArray(data);
                        for (int j = 0; j < jArray1.length(); j++) {
                            // a row with missing required fields is skipped
                            try {
                                JSONObject jobj1 = jArray1.getJSONObject(j);
                                ModelClassLastTransaction mlt = new ModelClassLastTransaction();

                                // RechargeId, ServiceName, MobileNo, Amount, Status and
                                // CreatedDate are the required keys; the keys read after them fall
                                // back to defaults instead.
                                String rechid = "" + jobj1.getString("RechargeId").trim();
                                String sname = "" + jobj1.getString("ServiceName").trim();
                                String mobl = "" + jobj1.getString("MobileNo").trim();
                                String amount = "" + jobj1.getString("Amount").trim();
                                String sts = "" + jobj1.getString("Status").trim();
                                String rdt = "" + jobj1.getString("CreatedDate").trim();

                                mlt.setRechargeId("" + rechid);
                                mlt.setServiceName("" + sname);
                                mlt.setMobileNo("" + mobl);
                                mlt.setAmount("" + amount);
                                mlt.setStatus("" + sts);
                                mlt.setCreatedDate("" + rdt);

                                // operator id
                                try {
                                    // Missing optional keys get placeholder values that the rest
                                    // of the class checks for: "NA" for ids and names, "0.00(0%)"
                                    // for surcharge, incentive and commission, so getView's 0.00
                                    // test hides them, and "0" for the balances.
                                    String oprid = "" + jobj1.getString("OperatorId").trim();
                                    mlt.setOperatorId("" + oprid);
                                } catch (Exception e1) {
                                    try {
                                        mlt.setOperatorId("NA");
                                    } catch (Exception e) {
                                    }
                                }

                                //recharge type
                                try {
                                    String rechtype = jobj1.getString("RechargeType").trim();
                                    mlt.setRechargeType("" + rechtype);
                                } catch (Exception e1) {
                                    try {
                                        mlt.setRechargeType("NA");
                                    } catch (Exception e) {
                                    }
                                }

                                // surcharge
                                try {
                                    // PersonalSurcharge is stored as the surcharge that getView
                                    // and the share text print after the word "Surcharge".
                                    String ps = jobj1.getString("PersonalSurcharge").trim();
                                    mlt.setSurcharge("" + ps);
                                } catch (Exception e) {
                                    try {
                                        mlt.setSurcharge("0.00(0%)");
                                    } catch (Exception e1) {
                                    }
                                }

                                // incentive
                                try {
                                    String inct = "" + jobj1.getString("Incentive").trim();
                                    mlt.setIncentive("" + inct);
                                } catch (Exception e) {
                                    try {
                                        mlt.setIncentive("0.00(0%)");
                                    } catch (Exception e1) {
                                    }
                                }

                                // bal open close
                                try {
                                    // The opening and closing balances are shown on each row and
                                    // joined with a dash in the share text.
                                    String bal_o = "" + jobj1.getString("OpeningBal").trim();
                                    mlt.setOpeningBal("" + bal_o);
                                } catch (Exception e) {
                                    try {
                                        mlt.setOpeningBal("0");
                                    } catch (Exception e1) {
                                    }
                                }

                                try {
                                    String bal_c = "" + jobj1.getString("ClosingBal").trim();
                                    mlt.setClosingBal("" + bal_c);
                                } catch (Exception e) {
                                    try {
                                        mlt.setClosingBal("0");
                                    } catch (Exception e1) {
                                    }
                                }

                                //commission
                                try {
                                    String comm = "" + jobj1.getString("Commission").trim();
                                    mlt.setCommission("" + comm);
                                } catch (Exception e) {
                                    try {
                                        mlt.setCommission("0.00(0%)");
                                    } catch (Exception e1) {
                                    }
                                }

                                //mds dist dealer
                                try {
                                    // MDS, Dist and Dealer are displayed only for account types
                                    // other than dealer and user.
                                    String mds1 = "" + jobj1.getString("MDS").trim();
                                    mlt.setMDS("" + mds1);
                                } catch (Exception e) {
                                    try {
                                        mlt.setMDS("NA");
                                    } catch (Exception e1) {
                                    }
                                }

                                try {
                                    String disst1 = "" + jobj1.getString("Dist").trim();
                                    mlt.setDist("" + disst1);
                                } catch (Exception e) {
                                    try {
                                        mlt.setDist("NA");
                                    } catch (Exception e1) {
                                    }
                                }

                                try {
                                    String dealr1 = "" + jobj1.getString("Dealer").trim();
                                    mlt.setDealer("" + dealr1);
                                } catch (Exception e) {
                                    try {
                                        mlt.setDealer("NA");
                                    } catch (Exception e1) {
                                    }
                                }

                                try{
                                    // Parsed only when the value contains a dash and is at least 5
                                    // characters long; parts 2 and 3 of the dash split give the
                                    // name and the number. Example:
                                    // "x-y-CustName:Cust_One-CustMobileNo:5551234567" becomes
                                    // "Cust One (5551234567)". Fewer than four parts throw, and
                                    // the catch stores an empty custinfo.
                                    String otherinfo = "" + jobj1.getString("otherparameter").trim();
                                    if(otherinfo.contains("-")&&otherinfo.length()>=5){
                                        String[] arrotherparam=otherinfo.split("-");
                                        // third part holds CustName:, fourth part holds CustMobileNo:
                                        for (int i = 0; i < arrotherparam.length; i++) {
                                            String custinfo="";
                                            custinfo= arrotherparam[2].replace("CustName:","").replace("_"," ").trim()+
                                                    " ("+arrotherparam[3].replace("CustMobileNo:","").trim()+")";
                                            mlt.setCustinfo(""+custinfo);
                                        }
                                    }else
                                        mlt.setCustinfo("");
                                }catch(Exception e){
                                    try {
                                        mlt.setCustinfo("");
                                    } catch (Exception ee) {}
                                }
                                // Only rows that got through every required key are added, so the
                                // list can be shorter than Data.
                                detaillist.add(mlt);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A status other than True also leaves the list empty.
                        detaillist.clear();
                    }
                }catch (Exception e){
                    detaillist.clear();
                }
            } else {
                detaillist.clear();
            }
            //show last transactions
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BarcodeActivity.this);
            String ut_type=prefs.getString("ut_type", "");
            String typeusr="";
            // The same account-type rule as the commission dialog chooses whether rows show the
            // MDS, Dist and Dealer names.
            if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
                typeusr="YES";
            } else {
                typeusr = "NO";
            }

            // A new adapter is attached on every response. It wraps detaillist itself, so later
            // clears and refills of that list are what it draws.
            TansAdapter adapters = new TansAdapter(BarcodeActivity.this, detaillist,typeusr);
            ListViewlast.setAdapter(adapters);
            adapters.notifyDataSetChanged();
        }
    }

    /**
     * Binds ModelClassLastTransaction rows to the lasttransrownew layout, colours each row by
     * status and picks an operator icon. It also wires complaint, text-share and PDF-print actions
     * on each row.
     */
    public class TansAdapter extends BaseAdapter {
        private Context context;
        /**
         * This is the list object the caller passes: the main list passes detaillist, and the
         * commission dialog passes a copy.
         */
        private List<ModelClassLastTransaction> detaillist2;
        private LayoutInflater inflater;
        private String typeusr="";

        /**
         * typeusr "YES" hides the MDS, Dist and Dealer row; any other value shows it.
         */
        public TansAdapter(Context context, List<ModelClassLastTransaction> detaillist,String typeusr) {
            this.context = context;
            detaillist2 = detaillist;
            this.typeusr=typeusr;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the transaction; getView and the print button read
            // detaillist2 directly when they need the row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
         * lookups.
         */
        public class ViewHolder {
            public TextView textdatetime, textinsentive, textmobileno, texttransactionid1, texttransactionid2, textbalance1, textbalance2, textstatus, textamount;
            public ImageView imageoperator;
            public TextView textoperatornm;
            public TextView textmdsname,textdistname,textdealername,texttxncustinfo;
            public TextView btntxncomplaint,btntxnshare,btntxnprint;//complaint,share,print
            public TableRow tableRowsucfail,tableRowmds;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup gr) {
            final ViewHolder holder;

            // A null vi means no recycled row is available, so one is inflated and its views are
            // looked up once. Otherwise the holder stored in the tag is reused and every field
            // below is overwritten for the new position.
            if (vi == null) {
                vi = inflater.inflate(R.layout.lasttransrownew, gr, false);
                // Initialize the views in the layout
                holder = new ViewHolder();
                holder.tableRowsucfail=(TableRow)vi.findViewById(R.id.tableRowsucfail);
                holder.textdatetime = (TextView) vi.findViewById(R.id.textdatetime);
                holder.textinsentive=(TextView)vi.findViewById(R.id.textinsentive);
                holder.textmobileno = (TextView) vi.findViewById(R.id.textmobileno);
                holder.texttransactionid1 = (TextView) vi.findViewById(R.id.texttransactionid1);
                holder.texttransactionid2 = (TextView) vi.findViewById(R.id.texttransactionid2);
                holder.textstatus = (TextView) vi.findViewById(R.id.textstatus);
                holder.textbalance1 = (TextView) vi.findViewById(R.id.textbalance1);
                holder.textbalance2 = (TextView) vi.findViewById(R.id.textbalance2);
                holder.textamount = (TextView) vi.findViewById(R.id.textamount);
                holder.tableRowmds=(TableRow)vi.findViewById(R.id.tableRowmds);
                holder.textmdsname=(TextView)vi.findViewById(R.id.textmdsname);
                holder.textdistname=(TextView)vi.findViewById(R.id.textdistname);
                holder.textdealername=(TextView)vi.findViewById(R.id.textdealername);
                holder.imageoperator = (ImageView) vi.findViewById(R.id.imageoperator);
                holder.btntxncomplaint=(TextView) vi.findViewById(R.id.btntxncomplaint);
                holder.btntxnshare=(TextView) vi.findViewById(R.id.btntxnshare);
                holder.btntxnprint=(TextView) vi.findViewById(R.id.btntxnprint);
                holder.texttxncustinfo=(TextView) vi.findViewById(R.id.texttxncustinfo);
                holder.textoperatornm=(TextView) vi.findViewById(R.id.textoperatornm);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }
            // Every view and listener is set again on each bind because a recycled row may still
            // show an earlier transaction.
            final ModelClassLastTransaction mlt = detaillist2.get(position);
            holder.textoperatornm.setText(""+mlt.getServiceName());

            try{
                String strdt=mlt.getCreatedDate();
                // Takes the digits between the last "(" and the last ")"; for example
                // "/Date(1500000000000)/" gives 1500000000000 ms. A value without parentheses, or
                // with non-digits between them, shows NA.
                strdt=strdt.substring(strdt.lastIndexOf("(")+1,strdt.lastIndexOf(")"));
                long dv = Long.parseLong(strdt);
                DateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
                Date netDate = (new Date(dv));
                String rdt = formatter.format(netDate).toString();
                holder.textdatetime.setText(""+rdt);
            }catch(Exception e1){
                holder.textdatetime.setText("NA");
            }

            // The status is upper-cased once so the FAIL and SUCCESS tests below ignore case. The
            // operator name is upper-cased so it can be compared with the upper-cased provider
            // names.
            final String status=mlt.getStatus().toUpperCase();
            final String opr_name=mlt.getServiceName().toUpperCase();
            final String surcharge=mlt.getSurcharge();
            final String commission=mlt.getCommission();

            // Surcharge comes first: it shows when its text lacks "0.00"; otherwise commission is
            // shown under the same rule; otherwise the text is empty. With the "0.00(0%)" defaults
            // both are hidden, and a surcharge of "1.50(1%)" shows "Surcharge 1.50(1%)".
            if(!surcharge.contains("0.00")){
                holder.textinsentive.setText("Surcharge "+surcharge);
            } else if(!commission.contains("0.00")){
                holder.textinsentive.setText("Commission "+commission);
            } else {
                holder.textinsentive.setText("");
            }

            // Visibility is set in both branches because a recycled row may have been hidden or
            // shown for a different account type.
            if(typeusr.equalsIgnoreCase("YES")){
                holder.tableRowmds.setVisibility(View.GONE);
            } else {
                holder.tableRowmds.setVisibility(View.VISIBLE);
                holder.textmdsname.setText(""+mlt.getMDS().trim());
                holder.textdistname.setText(""+mlt.getDist().trim());
                holder.textdealername.setText(""+mlt.getDealer().trim());
            }

            String custinfo="";
            try{
                custinfo=mlt.getCustinfo().trim();
            }catch(Exception e){e.printStackTrace();custinfo="";}
            // Shown only when longer than 10 characters, so an empty value or a leftover such as
            // "()" stays hidden. The text is set in both branches so a recycled row drops its old
            // value.
            if(!custinfo.equalsIgnoreCase("")&&custinfo.length()>10){
                holder.texttxncustinfo.setVisibility(View.VISIBLE);
                holder.texttxncustinfo.setText(""+custinfo);
            } else {
                holder.texttxncustinfo.setText(""+custinfo);
                holder.texttxncustinfo.setVisibility(View.GONE);
            }

            holder.textmobileno.setText("" + mlt.getMobileNo());
            holder.texttransactionid1.setText("Txn. ID: " +mlt.getOperatorId());
            holder.texttransactionid2.setText("Recharge ID: " +mlt.getRechargeId());
            holder.textbalance1.setText("Open: \u20b9 " +mlt.getOpeningBal());
            holder.textbalance2.setText("Close: \u20b9 " +mlt.getClosingBal());
            holder.textamount.setText("\u20b9 " +mlt.getAmount());
            holder.textstatus.setText("" + status);
            // FAIL is tested before SUCCESS, so a status containing both is red, and any other
            // status, such as PENDING, gets a grey row and black text. Every branch sets both
            // colours so a recycled row loses its earlier colour.
            if (status.contains("FAIL")) {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
                holder.textstatus.setTextColor(Color.parseColor("#ff0000"));
            } else if (status.contains("SUCCESS")) {
                holder.textstatus.setTextColor(Color.parseColor("#00e500"));
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));
            } else {
                holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#d1d1d1"));
                holder.textstatus.setTextColor(Color.parseColor("#000000"));
            }

            // A linear search without a break, so the last provider name found inside the service
            // name wins, and noop is the fallback. allProviderArray and allProviderArrayImages
            // must have the same length and order.
            int index = -1;
            for (int i = 0; i < AppUtils.allProviderArray.length; i++) {
                if (opr_name.contains("" + AppUtils.allProviderArray[i].toUpperCase())) index = i;
            }
            if (index != -1) {
                holder.imageoperator.setImageResource(AppUtils.allProviderArrayImages[index]);
            } else
                holder.imageoperator.setImageResource(R.drawable.noop);

            // The listeners are recreated on each bind and capture this row's mlt, so a recycled
            // row acts on the transaction it now shows.
            holder.btntxncomplaint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //show remark dialog
                    final String rechidValue=mlt.getRechargeId();
                    // An empty RechargeId stops here, because the complaint message needs it as
                    // its second word.
                    if(rechidValue.length()<=0){
                        Toast.makeText(BarcodeActivity.this, "Invalid Recharge ID.", Toast.LENGTH_LONG).show();
                    } else {
                        final Dialog dialog = new Dialog(BarcodeActivity.this);
                        dialog.getWindow();
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.complaint_remarkonly);
                        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        try {
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                        } catch (Exception e) {
                        }
                        final EditText rechedttxnid = (EditText) dialog.findViewById(R.id.rechedttxnid);
                        rechedttxnid.setText("");

                        // The remark dialog cannot be cancelled with back, so it closes only
                        // through its two buttons.
                        dialog.setCancelable(false);
                        Button proc = (Button) dialog.findViewById(R.id.rechbtnproceed);
                        Button cancel = (Button) dialog.findViewById(R.id.rechbtnproceedcancel);
                        proc.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    String txnid=rechedttxnid.getText().toString().trim();
                                    // An empty transaction id is sent as NA so the message always
                                    // has four words: "com", the recharge id, the PIN and the id.
                                    // Example: recharge id 7788, PIN 4321 and nothing typed give
                                    // "com 7788 4321 NA".
                                    if (txnid.length() <= 0) txnid = "NA";
                                    String message = "com " + rechidValue + " " + AppUtils.RECHARGE_REQUEST_PIN + " " + txnid;
                                    // Goes through the same confirm step as a sale: the PIN is
                                    // starred for display and the message is sent unmasked only on
                                    // CONFIRM.
                                    createConfirmDialog(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(BarcodeActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                                }

                                // The remark dialog closes whether or not the confirm dialog
                                // opened.
                                dialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
            });

            holder.btntxnshare.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds a plain-text summary with one field per line and hands it to the
                    // system share sheet.
                    String msg="";
                    String Status="Status : "+mlt.getStatus();
                    String OperatorName="Operator : "+mlt.getServiceName();
                    String strdt=mlt.getCreatedDate();
                    strdt=strdt.substring(strdt.lastIndexOf("(")+1,strdt.lastIndexOf(")"));
                    long dv = Long.parseLong(strdt);
                    DateFormat formatter = new SimpleDateFormat("dd MMM yyyy hh:mm:ss a");
                    Date netDate = (new Date(dv));
                    String Dateofsale = formatter.format(netDate).toString();

                    String MobileNo="Mobile No : "+mlt.getMobileNo();
                    String custinfo=mlt.getCustinfo().trim();
                    // Customer info is added under the mobile line by the same length rule as the
                    // row display.
                    if(!custinfo.equalsIgnoreCase("")&&custinfo.length()>10){
                        MobileNo=MobileNo+"\nCustomer Info : "+custinfo;
                    }
                    String RechargeId="Recharge ID : "+mlt.getRechargeId();
                    String TransactionID="Txn. ID : "+mlt.getOperatorId();
                    String Amount="Amount : "+mlt.getAmount();
                    String bal="Opening-Closing : "+mlt.getOpeningBal()+" - "+ mlt.getClosingBal();
                    String comm="";
                    String surcharge=mlt.getSurcharge();
                    String commission=mlt.getCommission();
                    // Uses the same surcharge-then-commission rule as the row; when both are zero,
                    // the last line of the message is empty.
                    if(!surcharge.contains("0.00")){
                        comm="Surcharge "+surcharge;
                    } else if(!commission.contains("0.00")){
                        comm="Commission "+commission;
                    }
                    msg=Status+"\n"+Dateofsale+"\n"+OperatorName+"\n"+MobileNo+"\n"+Amount+"\n"+RechargeId+"\n"+TransactionID+"\n"+bal+"\n"+comm;
                    try {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                        startActivity(Intent.createChooser(sendIntent, "Share with..."));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });

            holder.btntxnprint.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try{
                        // Reads the row by position from detaillist2 when the button is tapped
                        // instead of using the captured mlt.
                        final ModelClassLastTransaction mlt2=detaillist2.get(position);

                        String rdt = new SimpleDateFormat("ddMMyyyy_hhmmss").format(new Date()).toString();
                        // The file name is the service name in lower case with spaces turned into
                        // underscores, then the mobile, then the local time. For example, service
                        // "Op Name" and mobile 5551234567 give
                        // op_name5551234567_<ddMMyyyy_hhmmss>.pdf, where hh is 12-hour time with
                        // no AM or PM marker.
                        String fname = mlt2.getServiceName().toLowerCase().replace(" ", "_")
                                + mlt2.getMobileNo() + "_" + rdt + ".pdf";

                        // The two mkdir calls create marsrecharge and then ReceiptFolder inside
                        // it. mkdir makes only one level, so the parent has to come first; both
                        // calls return false, unchecked, when the folder already exists.
                        String MyFolder = Environment.getExternalStorageDirectory().toString() + "/"+"marsrecharge";
                        File file = new File(MyFolder);
                        file.mkdir();

                        String ReceiptFolder = Environment.getExternalStorageDirectory().toString() + "/"+"marsrecharge"+"/ReceiptFolder";
                        file = new File(ReceiptFolder);
                        file.mkdir();

                        try {
                            // generatePDFhtml only shows the receipt preview; the PDF file is
                            // written when the user shares from that preview.
                            generatePDFhtml(ReceiptFolder + "/" + fname,mlt2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e1) {e1.printStackTrace();}
                }
            });

            return vi;
        }
    }

    /**
     * Shows message with the PIN starred. On CONFIRM it sends the unmasked message through
     * doRequest under the stored login mobile; cancel drops it, and both buttons close the dialog.
     */
    private void createConfirmDialog(final String message) {
        final Dialog dialog = new Dialog(BarcodeActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        TextView textViewHeader = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewHeader.setText("Confirm Details");
        // mask the PIN in the displayed message
        String hide="";
        // Adds one star per PIN character, so PIN 4321 becomes ****.
        for(int i=0;i<AppUtils.RECHARGE_REQUEST_PIN.length();i++){
            hide=hide+"*";
        }
        // The PIN is matched with a leading space, and every match is replaced. "Rr playcode
        // 5551234567 150 4321" is shown as "Rr playcode 5551234567 150 ****", and any other word
        // starting with the PIN's digits is starred as well.
        String tranactionmsg=message.replace(" "+AppUtils.RECHARGE_REQUEST_PIN," "+hide);
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText("" + tranactionmsg);
        dialog.setCancelable(false);
        Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
        btnok.setText("CONFIRM");
        btnok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The destination is the login mobile, not the recharged number, which travels
                    // inside message.
                    String num = AppUtils.RECHARGE_REQUEST_MOBILENO;
                    //place request
                    doRequest(num, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    // doRequest can throw only from its setup on this thread; network errors are
                    // handled inside its worker thread.
                    Toast.makeText(BarcodeActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            }
        });
        Button btncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        btncancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a blocking progress dialog and sends the message with a GET on a new thread. On the
     * main thread it then shows the server reply and refreshes the balance and the transactions.
     * The worker writes res before sending the Handler message, so the handler reads the finished
     * value.
     */
    private void  doRequest(final String dest_number,final  String message) throws Exception{

        final Dialog progressDialog = new Dialog(BarcodeActivity.this, R.style.TransparentProgressDialogWithPngImage);// ProgressDialog
        // Create LayoutInflater
        LayoutInflater myInflater = LayoutInflater.from(BarcodeActivity.this);

        // Inflate the layout using LayoutInflater
        final View dialogView = myInflater.inflate(R.layout.remove_border_pdialog, null);

        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(dialogView);

        // here we set layout of progress dialog
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        // Moves the dialog down from its gravity position by a quarter of the screen height; on a
        // display 2400 pixels tall that is 600 pixels.
        params.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(params);

        // Cannot be cancelled, so the user waits until the handler dismisses it on a reply or an
        // error.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread mThread = new Thread() {
            // Holds the reply, or an error text; it is written by run on the worker thread and
            // read by messageHandler on the main thread.
            String res = "";
            @Override
            public void run() {
                try {
                    String url = "https://recharge-api.example/ReCharge/APIs.aspx?";

                    // The message is URL-encoded, with spaces becoming +, while the mobile is
                    // inserted as it is. Example: "Rr playcode 5551234567 150 4321" is sent as
                    // message=Rr+playcode+5551234567+150+4321.
                    String urlx = new String(
                            "Mob=<mobile_number>&message=<message>&source=ANDROID")
                            .replaceAll("<message>", "" + URLEncoder.encode(message))
                            .replaceAll("<mobile_number>", dest_number);
                    url = url + urlx;

                    // On an exception, res gets a readable error text, so the handler still runs
                    // and shows it.
                    res = CustomHttpClient.executeHttpGet(url);

                } catch (Exception e) {
                    e.printStackTrace();
                    res = "Error in sending request.";
                }

                // The handler acts only on what == 2, which this message always carries.
                Message msg = Message.obtain();
                msg.what = 2;
                Bundle bundle = new Bundle();
                bundle.putString("text", "done");
                msg.setData(bundle);
                messageHandler.sendMessage(msg);

            }

            // This field initializer runs while the Thread object is built on the calling main
            // thread. The Handler is therefore bound to the main Looper, and handleMessage can
            // touch views.
            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //close the show ProgressIndicator
                    if (msg.what == 2) {
                        progressDialog.dismiss();
                        // Each "</br>" in the reply becomes a newline-framed dash line, so every
                        // part shows as its own block in the dialog.
                        res=res.replace("</br>","\n"+"------------------------"+"\n");

                        if(res.contains("OperatorId")){
                            String voucher="";
                            try{
                                // Takes everything after the last "OperatorId:", which is 11
                                // characters long; for example "...OperatorId: AB12CD" gives
                                // "AB12CD". If "OperatorId" appears without the colon, lastIndexOf
                                // gives -1 and the text from index 10 on is taken.
                                voucher=res.substring(res.lastIndexOf("OperatorId:")+11,res.length()).trim();
                            }catch(Exception e){e.printStackTrace();voucher="";}

                            // A value longer than one character that lacks "Valid" opens the
                            // copy-or-share dialog; anything else shows the plain info dialog with
                            // the reply.
                            if(voucher.length()>1&&!voucher.contains("Valid"))//do copy or share
                                getInfoDialogcopy(res,voucher);
                            else getInfoDialog(res);
                        } else  getInfoDialog(res);

                        // Both refreshes run after every reply, success or error, so the balance
                        // and list show the state after the request.
                        showBalance();
                        showLastTransactions();
                    }
                }
            };


        };
        mThread.start();
    }

    /**
     * Shows the reply text plus a hint and offers two actions on strvoucher: BTN_OK1 copies it to
     * the clipboard, and BTN_CANCEL1 opens the share sheet with it. This dialog can be closed with
     * back without doing either.
     */
    private void getInfoDialogcopy(String info,final String strvoucher) {
        final Dialog dialog = new Dialog(BarcodeActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.voucherdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        // The hint is appended below the reply with a blank line between them.
        textViewmsg.setText(""+info+"\n\n"+"To COPY or SHARE GooglePlay Voucher Code please Click on any below Button.");
        // Lets a long reply scroll inside the TextView instead of being cut off.
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());

        dialog.setCancelable(true);
        Button okb = (Button) dialog.findViewById(R.id.BTN_OK1);
        okb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "Code Copied" is the clip's label; only strvoucher goes onto the clipboard, not
                // the whole reply.
                ClipData clip = ClipData.newPlainText("Code Copied", strvoucher);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(BarcodeActivity.this, "Code Copied", Toast.LENGTH_SHORT).show();
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //open send dialog
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Shares only the extracted code, not the full reply text.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, strvoucher);
                    startActivity(Intent.createChooser(sendIntent, "Share with..."));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * A plain message dialog with a fixed header. Both buttons only dismiss it, and back cannot
     * cancel it, so one of them must be tapped.
     */
    private void getInfoDialog(String info) {
        final Dialog dialog = new Dialog(BarcodeActivity.this);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }
        TextView textViewHeader = (TextView) dialog.findViewById(R.id.textViewtitle1);
        textViewHeader.setText("GooglePlay Voucher");
        TextView textViewmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
        textViewmsg.setText(info);
        textViewmsg.setMovementMethod(new ScrollingMovementMethod());
        // Not cancellable, unlike the copy-or-share dialog, so the reply stays on screen until a
        // button is tapped.
        dialog.setCancelable(false);
        Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
        btnok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        btncancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Opens a searchable, sorted list of every phone entry in the device contacts. When a row is
     * tapped, it writes the last 10 digits of that number into edt. It returns cnumberc at once,
     * before any tap, so the return value is whatever the previous pick left, or "".
     */
    public String FetchFromContact(final EditText edt) {
        final Dialog contactDialog = new Dialog(this);
        // Dims the screen behind the contact dialog.
        contactDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        contactDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.contactsearchh, null);
        contactDialog.setContentView(dialogView);
        contactDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        try {
            contactDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            contactDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        } catch (Exception e) {
        }

        // The contacts query that follows runs on the main thread, after show is requested.
        contactDialog.show();
        ListView list = (ListView) dialogView.findViewById(R.id.ListView01);
        // Both lists are cleared on each call, so entries do not pile up across openings.
        listc.clear();
        nameListc.clear();
        // Queries the Phone table, so a contact with several numbers appears once for each number;
        // the null projection returns every column, including DISPLAY_NAME and NUMBER.
        Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (phones.moveToNext()) {
            String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            ContactBean cb = new ContactBean();
            cb.setName(name);
            cb.setPhoneNo(phoneNumber);
            listc.add(cb);
            nameListc.add(name + "\n" + phoneNumber);
        }
        phones.close();

        // The adapter holds nameListc itself, so the sort below reorders what is shown, while
        // listc keeps the query order.
        adapterc = new ArrayAdapter<String>(BarcodeActivity.this, R.layout.contactrow, nameListc);
        list.setAdapter(adapterc);
        // setTextFilterEnabled allows typing to filter the list directly; the search box also
        // feeds the adapter's filter.
        list.setTextFilterEnabled(true);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                // The row text is name, newline, number. Taking the substring from the first
                // newline keeps the newline and the number, and trim drops the newline. Example:
                // "Cust One" with "+1 (555) 123-4567" becomes "15551234567" after SplRemoverInt,
                // and its 11 digits are cut to the last 10, "5551234567".
                cnumberc = ((TextView) arg1).getText().toString();
                cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
                fetchednumberc = cnumberc;
                fetchednumberc = fetchednumberc.trim();
                fetchednumberc = SplRemoverInt(fetchednumberc);
                contactDialog.dismiss();
                // A number of 10 digits or fewer is written as it is.
                if (fetchednumberc.length() > 10) {
                    fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
                }
                // BufferType.EDITABLE keeps the field editable after the text is set in code.
                edt.setText(fetchednumberc, BufferType.EDITABLE);
                fetchednumberc = "";
            }
        });

        // Every change in the search box re-filters the adapter against the name-and-number
        // strings.
        EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // When user changed the Text
                adapterc.getFilter().filter(cs);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
        // The sort runs only when at least one contact was read.
        if (listc != null && listc.size() != 0) {
            // Sorts by the whole name-and-number string with String.compareTo, which is
            // case-sensitive, so "Zeta" comes before "alpha".
            adapterc.sort(new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
        return cnumberc;
    }

    /**
     * Example: "+1 (555) 123-4567" gives "15551234567".
     */
    public String SplRemoverInt(String t) { // keeps only the digits
        return t.replaceAll("[^\\d]", "");
    }

    /**
     * Replaces the default back behaviour: it stops polling and opens the home screen for the
     * stored ut_type, using the same mapping as the back image. super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        try {
            hand.removeCallbacks(runner);
        } catch (Exception e) {
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BarcodeActivity.this);
        String ut_type=prefs.getString("ut_type", "");
        if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            Intent intent = new Intent(BarcodeActivity.this, HomeScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else if (ut_type.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            Intent intent = new Intent(BarcodeActivity.this, FOSScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        } else {
            finish();
            Intent intent = new Intent(BarcodeActivity.this, DistributorScreenActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
        }
    }

    /**
     * Fetches a plan catalogue from urloperator on a worker thread and shows it in a tabbed
     * dialog, one list per category key found under records. Tapping a plan's price writes it into
     * amountEdit. An empty or unparsable reply shows the toast "Plan Not Available" and no dialog.
     */
    private void getSimplePlan(final String urloperator, final EditText amountEdit) {

        // Create LayoutInflater
        LayoutInflater myInflater = LayoutInflater.from(BarcodeActivity.this);
        final Dialog progressDialog = new Dialog(BarcodeActivity.this, R.style.TransparentProgressDialogWithPngImage);// ProgressDialog

        // Inflate the layout using LayoutInflater
        final View dialogView = myInflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(dialogView);

        // here we set layout of progress dialog
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        // Uses the same quarter-screen downward offset as doRequest's progress dialog.
        params.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(params);

        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread mThread = new Thread() {
            String resp = "";
            // The Message is obtained once, when the Thread object is built, and filled in run.
            // what is set to 2 before the request, so both the success path and the catch path
            // deliver a message the handler acts on.
            Message msg = Message.obtain();
            @Override
            public void run() {

                try {
                    msg.what = 2;
                    resp = CustomHttpClient.executeHttpGet(urloperator);
                    Bundle bd = new Bundle();
                    bd.putString("text", "");
                    msg.setData(bd);
                } catch (Exception e) {
                    Bundle bd = new Bundle();
                    bd.putString("text", "");
                    msg.setData(bd);
                    e.printStackTrace();
                    resp = "";
                }
                messageHandler.sendMessage(msg);
            }

            // Created during Thread construction on the calling thread, like doRequest's handler,
            // so getSimplePlan has to be called from the main thread for this handler to update
            // views.
            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == 2) {
                        List<ModelPlanMain> planlist = new ArrayList<ModelPlanMain>();
                        if (!resp.equalsIgnoreCase("")) {
                            try {
                                // Expects a JSON object whose records value is an object keyed by
                                // category; the bracket wrap turns it into a one-element array.
                                // Example:
                                // {"records":{"TOPUP":[{"rs":"10","desc":"d","validity":"v","last_update":"u"}]}}
                                // gives one TOPUP category with one plan.
                                JSONObject jobjr = new JSONObject(resp);
                                String plansds = "[" + jobjr.getString("records") + "]";
                                System.out.println("plansDetails==" + plansds);
                                JSONArray jsonArray = new JSONArray(plansds);
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject jObjDetails1 = jsonArray.getJSONObject(i);

                                    // Each category is parsed in its own try, so a missing key or
                                    // a bad entry drops only that category; the eight blocks
                                    // differ only in the key.
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("FULLTT");
                                        System.out.println(i + "==FULLTT==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("FULLTT");
                                        // getString returns the category's JSON array text, which
                                        // is parsed again here. A plan missing rs, desc, validity
                                        // or last_update drops its whole category.
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        // Categories are appended in block order, FULLTT first and
                                        // FRC last, for each object under records.
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("TOPUP");
                                        System.out.println(i + "==TOPUP==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("TOPUP");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("3G/4G");
                                        System.out.println(i + "==3g4g==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("3G/4G");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("RATE CUTTER");
                                        System.out.println(i + "==ratecutter==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("RATE CUTTER");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("2G");
                                        System.out.println(i + "==2g==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("2G");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("SMS");
                                        System.out.println(i + "==sms==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("SMS");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("Romaing");
                                        System.out.println(i + "==romaing==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("Romaing");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("COMBO");
                                        System.out.println(i + "==combo==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("COMBO");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        List<ModelPlanSub> plandetails = new ArrayList<ModelPlanSub>();
                                        String cat = jObjDetails1.getString("FRC");
                                        System.out.println(i + "==frc==" + cat);
                                        ModelPlanMain mpm = new ModelPlanMain();
                                        mpm.setCategory("FRC");
                                        JSONArray jarraysub = new JSONArray(cat);
                                        for (int k = 0; k < jarraysub.length(); k++) {
                                            JSONObject jobjplan = jarraysub.getJSONObject(k);
                                            String rs = jobjplan.getString("rs").trim();
                                            String desc = jobjplan.getString("desc").trim();
                                            String validity = jobjplan.getString("validity").trim();
                                            String last_update = jobjplan.getString("last_update").trim();

                                            ModelPlanSub mps = new ModelPlanSub();
                                            mps.setRs(rs);
                                            mps.setDesc(desc);
                                            mps.setValidity(validity);
                                            mps.setLast_update(last_update);

                                            plandetails.add(mps);
                                        }
                                        mpm.setPlandetails(plandetails);
                                        planlist.add(mpm);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } catch (Exception e) {
                                // A failure at this level discards everything already gathered,
                                // including categories that parsed.
                                planlist.clear();
                                e.printStackTrace();
                                Toast.makeText(BarcodeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            planlist.clear();
                            Toast.makeText(BarcodeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                        }
                        // show on dialog plan
                        progressDialog.dismiss();
                        // The progress dialog has closed by this point on every path; the plan
                        // dialog opens only when at least one category parsed.
                        if(planlist.size()>0){
                            System.out.println("dialog open=========");
                            final Dialog dialog= new Dialog(BarcodeActivity.this);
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

                            // FULLTT is shown first
                            for(int j=0;j<planlist.size();j++){
                                try{
                                    // Opens on FULLTT when it is present. Without it, the list
                                    // starts empty until a tab is tapped.
                                    if(planlist.get(j).getCategory().equalsIgnoreCase("FULLTT")){
                                        List<ModelPlanSub> plandetails=planlist.get(j).getPlandetails();
                                        textViewcategory.setText("FULLTT");
                                        TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                        lazyList1.setAdapter(adapterplan);
                                        adapterplan.notifyDataSetChanged();
                                        break;
                                    }
                                }catch(Exception e){e.printStackTrace();break;}
                            }

                            // A final alias, so the tab listeners can capture the parsed list.
                            final List<ModelPlanMain> mainplanlist=planlist;

                            // Each tab finds its category by name and binds a new TansAdapterPlan;
                            // a tab whose category did not parse leaves the list and header
                            // unchanged.
                            textViewfulltt.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("FULLTT")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("FULLTT");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            // TOPUP and the tabs after it follow the FULLTT pattern, each matching
                            // its own category name case-insensitively.
                            textViewtopup.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("TOPUP")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("TOPUP");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            textView3g4g.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("3G/4G")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("3G/4G");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            textViewratecutter.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("RATE CUTTER")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("RATE CUTTER");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            textView2g.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("2G")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("2G");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            textViewsms.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("SMS")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("SMS");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            textViewromaing.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("Romaing")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("Romaing");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            textViewcombo.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("COMBO")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("COMBO");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            textViewfrc.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    for(int j=0;j<mainplanlist.size();j++){
                                        try{
                                            if(mainplanlist.get(j).getCategory().equalsIgnoreCase("FRC")){
                                                List<ModelPlanSub> plandetails=mainplanlist.get(j).getPlandetails();
                                                textViewcategory.setText("FRC");
                                                TansAdapterPlan adapterplan=new TansAdapterPlan(BarcodeActivity.this,plandetails,dialog,amountEdit);
                                                lazyList1.setAdapter(adapterplan);
                                                adapterplan.notifyDataSetChanged();
                                                break;
                                            }
                                        }catch(Exception e){e.printStackTrace();break;}
                                    }
                                }
                            });

                            dialog.show();
                        } else {
                            // A valid reply with no parsable category reaches this point with
                            // neither a toast nor a dialog.
                            System.out.println("list empty=======");
                        }
                    }
                }
            };
        };
        mThread.start();
    }

    /**
     * Binds ModelPlanSub entries to the simpleplanrow layout. Only the price text is clickable: a
     * tap closes listdialog and copies the trimmed price into amountEdit.
     */
    public class TansAdapterPlan extends BaseAdapter {
        private Context context;
        /**
         * The plan list for the currently selected category; each tab tap builds a new adapter
         * with another list.
         */
        private List<ModelPlanSub> detaillist2;
        private LayoutInflater inflater;
        private Dialog listdialog;
        private EditText amountEdit;

        public TansAdapterPlan(Context context, List<ModelPlanSub> detaillist, Dialog dialog,EditText amountEdit) {
            this.context = context;
            listdialog = dialog;
            detaillist2 = detaillist;
            this.amountEdit=amountEdit;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the plan; the click listener uses the plan captured in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView textrs, textdesc, textvalidity, textlastupdate;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup gr) {

            final ViewHolder holder;

            if (vi == null) {
                vi = inflater.inflate(R.layout.simpleplanrow, gr, false);
                // Initialize the views in the layout
                holder = new ViewHolder();
                holder.textrs = (TextView) vi.findViewById(R.id.textrs);
                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);
                holder.textvalidity = (TextView) vi.findViewById(R.id.textvalidity);
                holder.textlastupdate = (TextView) vi.findViewById(R.id.textlastupdate);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            final ModelPlanSub mlt = detaillist2.get(position);

            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());
            holder.textvalidity.setText("Validity : " + mlt.getValidity());
            holder.textlastupdate.setText("Updated On : " + mlt.getLast_update());

            // The listener is reattached on each bind and captures this position's plan, so a
            // recycled row selects the plan it now shows.
            holder.textrs.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        listdialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The price is trimmed before it is written, so padding from the reply does
                    // not reach the amount field.
                    String rs=mlt.getRs().trim();
                    //set to edit text
                    amountEdit.setText(""+rs);
                }
            });

            return vi;
        }
    }

    /**
     * Fetches offers for a number from urloperator and lists them in a dialog headed with the tel
     * and operator values joined by " - ". Tapping an offer's price writes it into rechedtamount.
     * It uses the same progress dialog, worker thread and main-thread Handler arrangement as
     * getSimplePlan.
     */
    protected void getRoffer(final String urloperator, final EditText rechedtamount) {

        // Create LayoutInflater
        LayoutInflater myInflater = LayoutInflater.from(BarcodeActivity.this);
        final Dialog progressDialog = new Dialog(BarcodeActivity.this, R.style.TransparentProgressDialogWithPngImage);// ProgressDialog

        // Inflate the layout using LayoutInflater
        final View dialogView = myInflater.inflate(R.layout.remove_border_pdialog, null);
        progressDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(dialogView);

        // here we set layout of progress dialog
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.y = getResources().getDisplayMetrics().heightPixels / 4;
        progressDialog.getWindow().setAttributes(params);

        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread mThread = new Thread() {
            String resp = "";
            Message msg = Message.obtain();
            @Override
            public void run() {

                try {
                    msg.what = 2;
                    // what is already 2 before this call, so a failing request still reaches the
                    // handler with an empty resp.
                    resp = CustomHttpClient.executeHttpGet(urloperator);
                    System.out.println("oper==" + resp);
                    Bundle bd = new Bundle();
                    bd.putString("text", "");
                    msg.setData(bd);
                } catch (Exception e) {
                    Bundle bd = new Bundle();
                    bd.putString("text", "");
                    msg.setData(bd);
                    e.printStackTrace();
                    resp = "";
                }
                messageHandler.sendMessage(msg);
            }

            private Handler messageHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == 2) {
                        // A new list for every reply, so offers from earlier calls never mix in.
                        List<ModelClassRoffer> planlist = new ArrayList<ModelClassRoffer>();
                        planlist.clear();
                        String tel = "";
                        String operator = "";
                        if (!resp.equalsIgnoreCase("")) {
                            try{
                                //parse the details
                                resp="["+resp+"]";
                                JSONArray jarray=new JSONArray(resp);
                                for(int i=0;i<jarray.length();i++){
                                    JSONObject json_data=jarray.getJSONObject(i);
                                    tel=json_data.getString("tel").trim();
                                    operator=json_data.getString("operator").trim();
                                    String records=json_data.getString("records").trim();
                                    //detail

                                    JSONArray jarraysub=new JSONArray(records);
                                    // A missing rs or desc in any offer fails the whole reply, not
                                    // only that entry, because one try covers the full parse.
                                    for(int j=0;j<jarraysub.length();j++){
                                        JSONObject jobjplan=jarraysub.getJSONObject(j);
                                        String rs=jobjplan.getString("rs").trim();
                                        String desc=jobjplan.getString("desc").trim();

                                        ModelClassRoffer mpr=new ModelClassRoffer();
                                        mpr.setRs(rs);
                                        mpr.setDesc(desc);

                                        planlist.add(mpr);
                                    }
                                }

                            }catch(Exception e){planlist.clear();e.printStackTrace();
                                Toast.makeText(BarcodeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();}
                        } else {
                            planlist.clear();
                            Toast.makeText(BarcodeActivity.this, "Plan Not Available", Toast.LENGTH_LONG).show();
                        }
                        // show on dialog plan
                        progressDialog.dismiss();
                        // The offer dialog opens only when at least one offer parsed; a valid but
                        // empty records array shows nothing.
                        if(planlist.size()>0){
                            final String mob=tel;
                            final String op=operator;

                            final Dialog dialog = new Dialog(BarcodeActivity.this);
                            dialog.getWindow();
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.rofferdialog);
                            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            try {
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                            } catch (Exception e) {}

                            TextView txtheader=(TextView)dialog.findViewById(R.id.txtHeaderoff);
                            // The header shows the tel and operator values from the last object in
                            // the reply.
                            txtheader.setText(""+mob+" - "+op);
                            dialog.setCancelable(true);
                            ListView lazyList1=(ListView)dialog.findViewById(R.id.ListViewoff);
                            // The target field passed in by the caller is the one an offer tap
                            // fills.
                            TansAdapterRoffer adapterplan=new TansAdapterRoffer(BarcodeActivity.this,planlist,dialog, rechedtamount);
                            lazyList1.setAdapter(adapterplan);
                            adapterplan.notifyDataSetChanged();

                            dialog.show();
                        }
                    }
                }
            };
        };
        mThread.start();
    }

    /**
     * Follows the same pattern as TansAdapterPlan for ModelClassRoffer rows that carry only a
     * price and a description.
     */
    public class TansAdapterRoffer extends BaseAdapter {
        private Context context;
        private List<ModelClassRoffer> detaillist2;
        private LayoutInflater inflater;
        private Dialog listdialog;
        private EditText amountEdit;

        public TansAdapterRoffer(Context context, List<ModelClassRoffer> detaillist, Dialog dialog, EditText amountEdit) {
            this.context = context;
            listdialog = dialog;
            detaillist2 = detaillist;
            this.amountEdit=amountEdit;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return detaillist2.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the offer; the click listener uses the offer captured in
            // getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public TextView textrs, textdesc;
        }

        @Override
        public View getView(final int position, View vi, ViewGroup gr) {
            final ViewHolder holder;

            if (vi == null) {
                vi = inflater.inflate(R.layout.rofferrow, gr, false);
                // Initialize the views in the layout
                holder = new ViewHolder();
                holder.textrs = (TextView) vi.findViewById(R.id.textrs);
                holder.textdesc = (TextView) vi.findViewById(R.id.textdesc);

                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            final ModelClassRoffer mlt = detaillist2.get(position);

            holder.textrs.setText("" + mlt.getRs());
            holder.textdesc.setText("" + mlt.getDesc());

            // Reattached on each bind, so a recycled row writes the price of the offer it now
            // shows.
            holder.textrs.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        listdialog.dismiss();
                    } catch (Exception e) {
                    }
                    // The price is trimmed, then the list dialog closes and the amount field takes
                    // the value.
                    String amt=mlt.getRs().trim();
                    //set to edit text
                    amountEdit.setText(""+amt);
                }

            });

            return vi;
        }
    }
}
