/*
 * Shows a splash screen with a dots progress bar while it fetches ad configuration from a remote
 * service, then sends the user to either the ad screen or the start screen. FetchAdsTask writes
 * the ad unit IDs and the ad-screen flag into static AdConfig fields and initializes StartApp on a
 * background thread. Its onPostExecute then drives navigation: on Android M and later it first
 * requests a fixed set of runtime permissions if any is missing, and the permission callback
 * navigates. Otherwise the screen navigates after a short delay. UpdateDownloadTask separately
 * posts the package name to a counter endpoint, gated by a SharedPreferences flag.
 */
package write.voicesms.voicetyping.copper.ads;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import write.voicesms.voicetyping.copper.R;
import write.voicesms.voicetyping.copper.StartActivity;

@SuppressLint("NewApi")
public class Ads_SplashActivity extends AppCompatActivity {

    /* Splash screen timing.*/
    private static int splashDelay = 300;
    /**
     * Key of the boolean stored in the preferences file named after the package; once it is true,
     * the download report is no longer sent.
     */
    private static String prefKey = "install_pref_infius";
    private DilatingDotsProgressBar progressBar;

    /**
     * Holds the "success" field of the last ad response; only the value 1 causes AdConfig to be
     * updated.
     */
    private int successFlag;
    /**
     * Body returned by the download-counter endpoint, written on the background thread.
     */
    String downloadResponse = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_splash);

        // The fetch starts first because its onPostExecute is the only path that leads to
        // navigation, so the splash stays up until the request finishes or fails.
        new FetchAdsTask().execute();
        progressBar = findViewById(R.id.progress);
        progressBar.showNow();
        /* Report the download only on the first run.*/
        if (!checkAndMarkFirstRun())
            new UpdateDownloadTask().execute();
    }

    /**
     * Asks for eleven permissions under request code 1, and the answer arrives in
     * onRequestPermissionsResult. The array order fixes the indexes of grantResults there and must
     * match the checks in hasAllPermissions.
     */
    private void requestPermissions() {
        try {
            ActivityCompat.requestPermissions(this, new String[]
                            {

                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECEIVE_SMS,
                                    Manifest.permission.READ_SMS,
                                    Manifest.permission.READ_CONTACTS,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.READ_CALENDAR,
                                    Manifest.permission.WRITE_CALENDAR,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                            }
                    , 1);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns the flag's previous value and sets it to true, so on a fresh install the first call
     * returns false and every later call returns true. commit writes synchronously, so the flag is
     * stored before the upload task is queued.
     */
    private boolean checkAndMarkFirstRun() {

        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        boolean isInstall = preferences.getBoolean(prefKey, false);

        if (!isInstall) {
            preferences.edit().putBoolean(prefKey, true).commit();
        }

        return isInstall;
    }


    /**
     * Navigates right away whatever the user granted or denied, and picks the destination the same
     * way navigateAfterDelay does, but without the delay.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Stores 1 whether or not the permissions were granted, so it records only that the dialog
        // was answered.
        PermissionPrefs.savePermissionValue(this, 1);

        if (AdConfig.adScreenActive.equals("YES"))
        {
            Intent intent = new Intent(Ads_SplashActivity.this, AdActivityFirst.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(Ads_SplashActivity.this, StartActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        switch (requestCode)
        {
            case 1:
            {
                if (grantResults.length >= 11 &&
                        (grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[1] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[2] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[3] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[4] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[5] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[6] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[7] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[8] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[9] == PackageManager.PERMISSION_GRANTED) &&
                        (grantResults[10] == PackageManager.PERMISSION_GRANTED)) {

                }
                break;
            }
         }
    }

    /**
     * True only when every one of the same eleven permissions is granted. A single denial makes
     * the splash request them all again on the next launch.
     */
    private boolean hasAllPermissions() {

        int resultRead_External_Storage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int resultCamera                = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultWExternal_Storage     = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int resultReceiveSms            = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS);
        int resultReadSms               = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        int resultReadContacts          = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int resultRecordAudio           = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int resultReadPhoneState        = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int resultReadCalender          = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR);
        int resultWriteCalender          = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR);
        int resultAccessFineLocation     = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);


        return resultRead_External_Storage == PackageManager.PERMISSION_GRANTED &&
                resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultWExternal_Storage == PackageManager.PERMISSION_GRANTED &&
                resultReceiveSms==PackageManager.PERMISSION_GRANTED&&
                resultReadSms==PackageManager.PERMISSION_GRANTED&&
                resultReadContacts==PackageManager.PERMISSION_GRANTED &&
                resultRecordAudio==PackageManager.PERMISSION_GRANTED &&
                resultReadPhoneState==PackageManager.PERMISSION_GRANTED &&
                resultReadCalender == PackageManager.PERMISSION_GRANTED &&
                resultWriteCalender == PackageManager.PERMISSION_GRANTED &&
                resultAccessFineLocation == PackageManager.PERMISSION_GRANTED;


    }

    /**
     * The Handler is created on the calling thread, which is the UI thread when called from
     * onPostExecute, so the Runnable runs there after splashDelay milliseconds.
     */
    public void navigateAfterDelay() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The comparison is exact and case-sensitive, so any other value, such as "yes" or
                // an empty string, goes to StartActivity.
                if (AdConfig.adScreenActive.equals("YES")) {
                    Intent intent = new Intent(Ads_SplashActivity.this, AdActivityFirst.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // CLEAR_TOP together with finish keeps the splash out of the back stack, so
                    // pressing Back does not return to it.
                    finish();
                } else {
                    Intent intent = new Intent(Ads_SplashActivity.this, StartActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }, splashDelay);
    }


    /**
     * Runs on UpdateDownloadTask's worker thread and posts a single form field, packagename.
     * Network and protocol errors are swallowed, and the connection manager is shut down whether
     * the post succeeded or not.
     */
    private void updateDownloadCount() {

        HttpClient client = new DefaultHttpClient();

        HttpPost post = new HttpPost("http://adservice.example/prank_adservice/updatedownloadcount.php");
        try {
            List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = client.execute(post);
            HttpEntity entity = response.getEntity();
            downloadResponse = EntityUtils.toString(entity);
            Log.i("updateDownloadCounter: ", "" + getPackageName());
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        client.getConnectionManager().shutdown();

    }


    private class FetchAdsTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {


            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost("http://adservice.example/prank_adservice/getalladswithadid.php");
            try {
                List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(3);
                nameValuePairs.add(new BasicNameValuePair("packagename", getPackageName()));
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs));


                HttpResponse response = client.execute(post);
                HttpEntity entity = response.getEntity();
                String jsonResponse = EntityUtils.toString(entity);
                Log.e("Response AdPopup: ", "" + jsonResponse);

                if (jsonResponse != null) {

                    JSONObject jobj = new JSONObject(jsonResponse);

                    // getInt throws JSONException when "success" is missing or not a number, and
                    // that exception skips all the AdConfig updates below.
                    successFlag = jobj.getInt("success");

                    // Any value other than 1 leaves AdConfig with whatever values it already held,
                    // such as its defaults.
                    if (successFlag == 1) {

                        AdConfig.adScreenActive = jobj.getString("is_ad_screen_active");

                        // The assignments run in order, so a missing key throws at that point and
                        // leaves the earlier fields updated and the later ones unchanged.
                        JSONObject adDataObject = jobj.getJSONObject("ad_data");

                        AdConfig.nativeAdId1 = adDataObject.getString("f_native_ad_id1");
                        AdConfig.nativeAdId2 = adDataObject.getString("f_native_ad_id2");
                        AdConfig.interstitialAdId1 = adDataObject.getString("f_interstial_ad_id1");
                        AdConfig.interstitialAdId2 = adDataObject.getString("f_interstial_ad_id2");
                        AdConfig.bannerAdId = adDataObject.getString("f_banner_ad_id");
                        AdConfig.rewardAdId = adDataObject.getString("g_reward_ad_id");

                        AdConfig.gNativeAdId1 = adDataObject.getString("g_native_ad_id1");
                        AdConfig.gNativeAdId2 = adDataObject.getString("g_native_ad_id2");
                        AdConfig.gInterstitialAdId1 = adDataObject.getString("g_interstial_ad_id1");
                        AdConfig.gInterstitialAdId2 = adDataObject.getString("g_interstial_ad_id2");
                        AdConfig.gBannerAdId = adDataObject.getString("g_banner_ad_id");
                        AdConfig.startAppId = adDataObject.getString("start_app_id");

                        // Initialization needs startAppId, so it runs only after every key has
                        // been read successfully.
                        StartAppSDK.init(Ads_SplashActivity.this, AdConfig.startAppId, true);

                    }

                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                Log.e("Error", e.toString());
            }
            // Also reached after any of the caught exceptions, so the client is released on
            // failure too.
            client.getConnectionManager().shutdown();

            return null;
        }

        /**
         * Runs on the UI thread even when the fetch failed, so the splash always moves on.
         */
        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);

            // Runtime permission dialogs exist only from API 23 (M); on older versions the
            // permissions are granted at install time, so the screen navigates directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasAllPermissions()){
                    requestPermissions();
                } else {
                    navigateAfterDelay();
                }
            } else {
                navigateAfterDelay();
            }
        }
    }

    /**
     * Wraps updateDownloadCount so the network call runs off the UI thread; nothing happens once
     * it completes.
     */
    private class UpdateDownloadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            updateDownloadCount();
            return null;
        }

        @Override
        protected void onPostExecute(Void res) {
            super.onPostExecute(res);

        }
    }

}
