/*
 * Shows a list of push messages: stored messages are loaded from FcmMessageDataSource into a
 * static LinkedList that a LazyAdapter displays, and the static addNotification method prepends
 * new messages to that same list from anywhere in the app. A settings dialog saves a popup
 * preference and can ask the server to unregister this device, or every device of the account,
 * through background AsyncTasks that show the server reply as a toast. Clearing deletes both
 * stored and in-memory messages, and Back routes to a home screen chosen by the saved user type.
 * onDestroy releases the static view references only when they still belong to this instance.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class FCMmessageActivity extends Activity {

    /**
     * Static, so addNotification can reach it without an activity instance; onCreate clears and
     * refills it, so it always starts from what the data source returns.
     */
    static LinkedList<FcmMessage> notificationListmsg = new LinkedList<>();
    static ListView listmsg;
    static AsyncTask<Void, Void, Void> mRegisterTask;
    private int olderDeleteDays = 30;
    /**
     * Null until onCreate runs or after onDestroy, which is why addNotification checks it before
     * notifying.
     */
    public static LazyAdapter adaptermsg;
    public FcmMessageDataSource gcmMessageDataSource;

    private String regId;

    private String mobNo;
    private String userName;
    String TAG = "FCMmessageActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_fcmlist);
        // Getting the notification message registration id from the device

        try {
            // The token arrives through a callback, so regId stays unset until the task succeeds;
            // the activity-scoped listener is dropped when this activity stops.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(FCMmessageActivity.this, new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            String newToken = instanceIdResult.getToken();
                            Log.e("newToken", newToken);
                            regId = newToken;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e(TAG, "TOken :  " + regId);

        listmsg = (ListView) findViewById(R.id.listmsg);
        ImageView clearmsg = (ImageView) findViewById(R.id.imagedeletemsg);
        ImageView settings = (ImageView) findViewById(R.id.imagesettings);

        try {
            // If the constructor or open() throws, the error is only printed and the get call
            // below runs on whatever state remains.
            gcmMessageDataSource = new FcmMessageDataSource(this);
            gcmMessageDataSource.open();
        } catch (Exception e2) {
            e2.printStackTrace();
        }


        // The static list's contents are replaced rather than appended to, so messages added
        // earlier through addNotification but not stored are dropped here.
        List<FcmMessage> values = gcmMessageDataSource.get("1000");
        notificationListmsg.clear();
        notificationListmsg.addAll(values);
        // The adapter wraps the shared list itself, so later changes to notificationListmsg only
        // need notifyDataSetChanged to appear.
        adaptermsg = new LazyAdapter(FCMmessageActivity.this, notificationListmsg, "M");
        listmsg.setAdapter(adaptermsg);
        adaptermsg.notifyDataSetChanged();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
        userName = prefs.getString("username", "Unknown");
        mobNo = prefs.getString("username", "");

        try {
            // onNewIntent ignores its argument and only refreshes the adapter, so calling it here
            // is just one more refresh of the freshly loaded list.
            onNewIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                final Dialog dialog = new Dialog(FCMmessageActivity.this);

                dialog.getWindow();

                // The no-title feature has to be requested before setContentView, or the dialog
                // throws.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setContentView(R.layout.settingsdialog);

                dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                try {
                    dialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
                } catch (Exception e) {
                }

                final RadioButton rb1 = (RadioButton) dialog.findViewById(R.id.radioButtonSmall);

                final RadioButton rb2 = (RadioButton) dialog.findViewById(R.id.radioButtonMedium);

                Button btnok = (Button) dialog.findViewById(R.id.BTN_OK1);
                Button btncancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
                Button btnunregister = (Button) dialog.findViewById(R.id.BTN_unregister);
                Button btnunregisterall = (Button) dialog.findViewById(R.id.BTN_unregisterall);
                // With cancelable off, Back and outside taps do nothing, so the Cancel button is
                // the only way out of the dialog.
                dialog.setCancelable(false);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
                String showPopupPref = prefs.getString("showpopuppref", "Yes");

                // Any stored value other than "Yes" (case ignored), including one left by an older
                // setting, checks the second button.
                if (showPopupPref.equalsIgnoreCase("Yes")) {
                    rb1.setChecked(true);
                } else {
                    rb2.setChecked(true);
                }

                btnok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String pref = "Yes";
                        // Only the second button maps to "No"; every other state saves "Yes". The
                        // dialog stays open after saving.
                        if (rb2.isChecked()) {
                            pref = "No";
                        }
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("showpopuppref", pref);
                        // commit writes synchronously, so the value is on disk before the next tap
                        // reads it.
                        editor.commit();

                    }
                });

                btncancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                btnunregister.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
                        String usr = prefs.getString("username", "");
                        String pin = prefs.getString("pin", "");
                        String uid = AppUtils.deviceId(FCMmessageActivity.this);

                        // Unregisters this device's FCM record on the server
                        String readUrl = new String("https://service.example/ReCharge/androidapi.asmx/UnregisterFCM?MobileNo=<mob>&PinNo=<pin>&ImeiNo=<imei>");

                        // replaceAll treats its second argument as a replacement pattern, but
                        // URL-encoded text cannot contain '$' or '\' (they become %24 and %5C), so
                        // the values are inserted literally; a username "a b" becomes "a+b".
                        readUrl = readUrl.replaceAll("<mob>", URLEncoder.encode(usr));
                        readUrl = readUrl.replaceAll("<pin>", URLEncoder.encode(pin));
                        readUrl = readUrl.replaceAll("<imei>", URLEncoder.encode(uid));

                        unregisterFcm a = new unregisterFcm();

                        // From Honeycomb on, execute() runs tasks one at a time on a shared serial
                        // executor; the thread pool lets this request run without waiting behind
                        // other AsyncTasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, readUrl);
                        } else {
                            a.execute(readUrl);
                        }
                    }
                });


                btnunregisterall.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);
                        String usr = prefs.getString("username", "");
                        String pin = prefs.getString("pin", "");
                        String uid = "";
                        try {
                            // On versions above P the Android ID from Settings.Secure is read
                            // instead of the telephony device ID; if the telephony call throws
                            // SecurityException, uid stays empty.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                            } else {
                                TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                                uid = mngr.getDeviceId();
                            }
                        } catch (SecurityException secE) {
                            secE.printStackTrace();
                        }

                        // Unregisters all FCM records of this account on the server
                        String readUrl = new String("https://service.example/ReCharge/androidapi.asmx/UnregisterAllFCMRecord?MobileNo=<mob>&PinNo=<pin>");

                        readUrl = readUrl.replaceAll("<mob>", URLEncoder.encode(usr));
                        readUrl = readUrl.replaceAll("<pin>", URLEncoder.encode(pin));

                        unregisterFcmAll a = new unregisterFcmAll();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            a.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, readUrl);
                        } else {
                            a.execute(readUrl);
                        }
                    }
                });

                dialog.show();
            }
        });


        clearmsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearInbox();
            }
        });

    }

    private void clearInbox() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Clear Message!!!");
        // Setting Dialog Message
        alertDialog.setMessage("Are you sure want to clear all Messages?.");
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Stored rows are deleted first, then the shared list is emptied and the
                        // adapter told, so the screen and the database end up empty together.
                        gcmMessageDataSource.deleteall();
                        notificationListmsg.clear();
                        adaptermsg.notifyDataSetChanged();


                        dialog.dismiss();
                    }
                });
        // Setting Negative "Cancel" Button
        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only refreshes the list; the intent's extras are not read.
        super.onNewIntent(intent);
        try {
            adaptermsg.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the data source opened in onCreate; if opening failed, gcmMessageDataSource may
        // be null here.
        gcmMessageDataSource.close();
        // an inbox opened after this one has put its own list view and adapter here
        if (listmsg == findViewById(R.id.listmsg)) {
            listmsg = null;
            adaptermsg = null;
        }
    }

    /**
     * The DateTime argument is only logged; the stored timestamp is the current time in US locale,
     * formatted as day, three-letter month, four-digit year and 24-hour time. The message goes
     * only into the in-memory list, at the front, so the newest shows first; nothing in this
     * method writes it to the data source.
     */
    public static void addNotification(String newMessageTitle,
                                       String newMessage, String sender, String DateTime) {
        try {
            System.out.println("add notification method enter");
            System.out.println("addnotifaction called by=" + DateTime);
            // A null title becomes empty text; a null message or sender is stored as it is.
            if (null == newMessageTitle)
                newMessageTitle = "";
            String sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.US).format(new Date());

            FcmMessage gcmMessage = new FcmMessage();
            gcmMessage.setMessage(newMessage);
            gcmMessage.setTitle(newMessageTitle);
            gcmMessage.setSender(sender);
            gcmMessage.setDateTime(sdf);
            notificationListmsg.addFirst(gcmMessage);

            // No inbox may be open, or onDestroy may have cleared the adapter, so the list is
            // still updated but the refresh is skipped.
            if (null != adaptermsg) {
                adaptermsg.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The default Back handling already finishes this activity; the calls below then open the
        // screen that matches the saved user type.
        super.onBackPressed();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FCMmessageActivity.this);

        String usrt = prefs.getString("ut_type", "");
        // "dealer" and "user" share the home screen, "fos" gets its own, and any other value,
        // including a missing one read as an empty string, goes to the distributor screen.
        if (usrt.toLowerCase().equalsIgnoreCase("dealer") || usrt.toLowerCase().equalsIgnoreCase("user")) {
            finish();
            startActivity(new Intent(FCMmessageActivity.this, HomeScreenActivity.class));
            // The back-slide animation replaces the default transition for the activity just
            // started.
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        } else if (usrt.toLowerCase().equalsIgnoreCase("fos")) {
            finish();
            startActivity(new Intent(FCMmessageActivity.this, FOSScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        } else {
            finish();
            startActivity(new Intent(FCMmessageActivity.this, DistributorScreenActivity.class));
            overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

        }
    }

    /**
     * Sends the unregister-all request off the main thread and shows whatever text comes back, or
     * a fixed error text, as a long toast.
     */
    private class unregisterFcmAll extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            try {
                // Only the part before "&PinNo=" is logged, so the PIN never reaches the log; both
                // URLs built in this file contain that marker, so indexOf never returns -1 here.
                Log.e("unregisterFcmAll : ", uri[0].substring(0, uri[0].indexOf("&PinNo=")));
                return CustomHttpClient.executeHttpGet(uri[0]);
            } catch (Exception e) {
                Log.e(TAG, "fcm id get loginscreen Error :  " + e);
                // Any failure, including one thrown by the logging line, becomes this fixed text,
                // which onPostExecute then shows like a normal reply.
                return "Error to connect server.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Prepending "" turns a null reply into the text "null" instead of failing inside
                // makeText.
                Toast.makeText(FCMmessageActivity.this, "" + result, Toast.LENGTH_LONG).show();
                Log.e(TAG, "response : " + result);
            } catch (Exception e) {
                Log.e(TAG, "fcm response Error :  " + e);
            }
        }

    }

    /**
     * Identical in flow to unregisterFcmAll, but used for the single-device URL that also carries
     * the device ID.
     */
    private class unregisterFcm extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... uri) {

            try {
                // Cuts the URL before the PIN, as in unregisterFcmAll, so the log holds the mobile
                // number but not the PIN or device ID.
                Log.e("unregisterFcm : ", uri[0].substring(0, uri[0].indexOf("&PinNo=")));
                return CustomHttpClient.executeHttpGet(uri[0]);
            } catch (Exception e) {
                Log.e(TAG, "fcm id get loginscreen Error :  " + e);
                return "Error to connect server.";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Runs on the main thread after doInBackground, so showing the toast here is
                // allowed; if the activity has gone, any exception is only logged.
                Toast.makeText(FCMmessageActivity.this, "" + result, Toast.LENGTH_LONG).show();
                Log.e(TAG, "response : " + result);
            } catch (Exception e) {
                Log.e(TAG, "fcm response Error :  " + e);
            }
        }

    }

}
