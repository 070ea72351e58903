package com.garledex.mars.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A GET off the UI thread with the progress dialog showing; the reply's Status, Message and Data go to onReply
 * on the UI thread. A failed call or a reply that is not JSON shows "Error to connect server.".
 */
public abstract class StatusRequest extends AsyncTask<String, Void, String> {

	private final Activity activity;
	private Dialog progressDialog;

	public StatusRequest(Activity activity) {
		this.activity = activity;
	}

	public void get(String url) {
		progressDialog = AppUtils.showProgress(activity);
		// THREAD_POOL_EXECUTOR lets several requests run in parallel, rather than one after
		// another on AsyncTask's serial executor.
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			return CustomHttpClient.executeHttpGet(urls[0]);
		} catch (Exception e) {
			e.printStackTrace();
			// An empty body fails the JSON parse in onPostExecute, which shows the connect error.
			return "";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed first, so it goes even when parsing or onReply fails.
		progressDialog.dismiss();
		try {
			// Wrapping the reply in brackets reads it as a one-element array. Status, Message and
			// Data must all be present, or the error Toast shows. An exception from onReply gets
			// the same Toast.
			JSONObject json_data = new JSONArray("[" + result + "]").getJSONObject(0);
			onReply(json_data.getString("Status").trim().equalsIgnoreCase("True"),
					json_data.getString("Message").trim(), json_data.getString("Data"));
		} catch (Exception e) {
			Toast.makeText(activity, "Error to connect server.", Toast.LENGTH_LONG).show();
		}
	}

	protected abstract void onReply(boolean ok, String message, String data) throws Exception;
}
