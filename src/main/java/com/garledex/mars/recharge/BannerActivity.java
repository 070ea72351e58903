/*
 * Shows an auto-advancing banner slider with a back image. On creation it copies the stored
 * "username" and "pin" into AppUtils and registers PicassoImageLoadingService with the slider.
 * After 1500 ms it fills the slider from the static AppUtils.bannerlist, or, if that list is
 * empty, runs GetBannerList in the background. That task builds the request URL from the AppUtils
 * fields, fetches it through CustomHttpClient, rebuilds the shared list from the JSON "Data" array
 * on the main thread, then attaches the adapter. Back navigation routes by ut_type in the same way
 * as AboutusActivity.
 */
package com.garledex.mars.recharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import ss.com.bannerslider.Slider;

public class BannerActivity extends Activity {

    private ImageView imageViewback;
    /**
     * A new adapter is created each time the list is ready, either from the cached list or after
     * the fetch.
     */
    private AdapterMainSlider banneradapter;
    private Slider slider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banneractivity);

        imageViewback=(ImageView)findViewById(R.id.imageViewback);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(BannerActivity.this);
        AppUtils.RECHARGE_REQUEST_MOBILENO = mPrefs.getString("username", "");
        // GetBannerList reads these two fields to build its request, so they are filled here
        // before the delayed load is posted.
        AppUtils.RECHARGE_REQUEST_PIN = mPrefs.getString("pin", "");

        imageViewback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final SharedPreferences mPrefs;
                mPrefs = PreferenceManager
                        .getDefaultSharedPreferences(BannerActivity.this);

                String ut_type = mPrefs.getString("ut_type", "");

                if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {

                    finish();

                    Intent ii = new Intent(BannerActivity.this,
                            HomeScreenActivity.class);
                    startActivity(ii);
                    overridePendingTransition(R.anim.backslide_in_left,
                            R.anim.backslide_out_left);

                } else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){

                    finish();

                    Intent ii = new Intent(BannerActivity.this,
                            FOSScreenActivity.class);
                    startActivity(ii);
                    overridePendingTransition(R.anim.backslide_in_left,
                            R.anim.backslide_out_left);

                }else{

                    finish();

                    Intent ii = new Intent(BannerActivity.this,
                            DistributorScreenActivity.class);
                    startActivity(ii);
                    overridePendingTransition(R.anim.backslide_in_left,
                            R.anim.backslide_out_left);
                }

            }
        });

        slider = (Slider) findViewById(R.id.banner_slider1);
        try {
            // Registers the image loader the slider uses for its slides; if this throws, the error
            // is printed and creation goes on.
            Slider.init(new PicassoImageLoadingService(BannerActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /******************* Banner ******************/
        try {
            // The Runnable runs on the main thread through the slider's handler, 1500 ms after it
            // is posted.
            slider.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("call slider postdelayed====");
                    // AppUtils.bannerlist is static and outlives this activity, so a non-empty
                    // list from an earlier load is reused without a network call.
                    if (AppUtils.bannerlist.size() > 0) {
                        try {
                            banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                            slider.setAdapter(banneradapter);
                            // Slides advance every 5000 ms, starting from index 0.
                            slider.setInterval(5000);
                            slider.setSelectedSlide(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        try {
                            GetBannerList bannerTask = new GetBannerList();
                            // From HONEYCOMB on, plain execute runs AsyncTasks one at a time on a
                            // shared serial executor; THREAD_POOL_EXECUTOR lets this fetch run
                            // alongside other tasks.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                bannerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                bannerTask.execute();
                            }
                        }catch ( Exception e){

                        }
                    }
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same ut_type routing as the back image; super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        final SharedPreferences mPrefs;
        mPrefs = PreferenceManager
                .getDefaultSharedPreferences(BannerActivity.this);

        // An unset ut_type gives "", which reaches the DistributorScreenActivity branch.
        String ut_type = mPrefs.getString("ut_type", "");

        if (ut_type.toLowerCase().equalsIgnoreCase("dealer") || ut_type.toLowerCase().equalsIgnoreCase("user")) {

            finish();

            Intent ii = new Intent(BannerActivity.this,
                    HomeScreenActivity.class);
            startActivity(ii);
            overridePendingTransition(R.anim.backslide_in_left,
                    R.anim.backslide_out_left);

        } else if(ut_type.toLowerCase().equalsIgnoreCase("fos")){

            finish();

            Intent ii = new Intent(BannerActivity.this,
                    FOSScreenActivity.class);
            startActivity(ii);
            overridePendingTransition(R.anim.backslide_in_left,
                    R.anim.backslide_out_left);

        }else{

            finish();

            Intent ii = new Intent(BannerActivity.this,
                    DistributorScreenActivity.class);
            startActivity(ii);
            overridePendingTransition(R.anim.backslide_in_left,
                    R.anim.backslide_out_left);
        }
    }

    /******************************** Get Banner Data ****************************/
    private class GetBannerList extends
            AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the main thread. It fills the two placeholders in the URL template and returns
         * the response body, or "" if anything throws; "" then fails JSON parsing in
         * onPostExecute, which leaves the list empty.
         */
        @Override
        protected String doInBackground(Void... params) {

            String responseBody = "";
            try {
                String bannerListUrl = "https://recharge-api.example/ReCharge/AndroidApi.asmx/MobileBannerList?MobileNo=<mobileno>&PinNo=<pinnumber>";


                // Each placeholder appears once in the template; for example, a stored username of
                // 12345 turns MobileNo=<mobileno> into MobileNo=12345.
                bannerListUrl = bannerListUrl.replaceAll("<mobileno>",
                        AppUtils.RECHARGE_REQUEST_MOBILENO);

                bannerListUrl = bannerListUrl.replaceAll("<pinnumber>",
                        AppUtils.RECHARGE_REQUEST_PIN);

                responseBody = CustomHttpClient
                        .executeHttpGet(bannerListUrl);

            } catch (Exception ex) {

                responseBody = "";
            }
            return responseBody;

        }

        /**
         * Runs on the main thread after the fetch, so it can change the shared list and the
         * slider. The list is cleared first, so a failed or empty response leaves it empty.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            AppUtils.bannerlist.clear();

            try {

                System.out.println("res=" + result);

                // Expects an object whose "Data" field holds an array. getString returns the
                // array's text, whether Data is a nested array or a string, and that text is
                // parsed again as a JSONArray.
                JSONObject json = new JSONObject(result);

                String responseData = json.getString("Data");

                JSONArray rDataArr = new JSONArray(responseData);

                // If one entry fails to parse, the beans added before it are kept; the catch ends
                // the loop but still lets the adapter step below run.
                for (int s = 0; s < rDataArr.length(); s++) {

                    JSONObject obj = rDataArr
                            .getJSONObject(s);

                    String id = obj.getString("Id");
                    String imgname = obj.getString("ImageName");

                    BannerBean bb=new BannerBean();
                    bb.setId(id);
                    // The ImageName from the response gets a fixed uploads URL prefix, so the bean
                    // holds the full address the slider loads; Id is stored but not used in this
                    // file.
                    bb.setImageName("http://recharge-api.example/Recharge/uploadimages/" + imgname);
                    AppUtils.bannerlist.add(bb);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // With an empty list no adapter is set and the slider stays as it was.
                if (AppUtils.bannerlist.size() > 0) {
                    try {
                        banneradapter = new AdapterMainSlider(AppUtils.bannerlist);
                        slider.setAdapter(banneradapter);
                        slider.setInterval(5000);
                        slider.setSelectedSlide(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
