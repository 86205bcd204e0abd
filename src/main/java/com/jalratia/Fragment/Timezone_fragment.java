/*
 * Fetches the day's prayer times for the device location and shows them in text views.
 * onCreateView binds the views and asks GPSTracker for a position. Only when one is available does
 * it start GetAzan; otherwise it shows the location settings alert. GetAzan blocks the screen with
 * a progress dialog, sends the coordinates to get_azan.php with GET and copies the timings into
 * string fields on the worker thread. It writes them to the views in onPostExecute, and the task
 * records itself in the task field so onDestroyView can cancel it.
 */
package com.jalratia.Fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratia.GPSTracker;
import com.jalratia.GlobalVariables;
import com.jalratia.JSONParser;
import com.jalratia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Timezone_fragment extends Fragment {
    TextView fajr, timezone_imsak, timezone_iftar, sunrise, dhuhr, asr,
            sunset, maghrib, isha;
    ListView lst;
    ImageView submit;
    public double latitude, longitude;
    GPSTracker gps;
    JSONParser jsonparser = new JSONParser();
    JSONArray json_users = null;
    /**
     * Written in doInBackground and read only in onPostExecute, which AsyncTask runs on the main
     * thread after the background work ends.
     */
    String _fajr, _sunrise, _dhuhr, _asr, _sunset, _maghrib, _isha;
    String currentDateandTime;
    TextView search_edit;
    String _search_edit;
    /**
     * The running GetAzan, which onDestroyView cancels with its dialog if the view goes first.
     */
    GetAzan task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.timezone_fragment,
                container, false);
        GlobalVariables.title.setText("Azan Timing");
        fajr = (TextView) rootView.findViewById(R.id.timezone_fajr);
        timezone_imsak = (TextView) rootView.findViewById(R.id.timezone_imsak);
        timezone_iftar = (TextView) rootView.findViewById(R.id.timezone_iftar);
        sunrise = (TextView) rootView.findViewById(R.id.timezone_sunrise);
        dhuhr = (TextView) rootView.findViewById(R.id.timezone_dhuhr);
        asr = (TextView) rootView.findViewById(R.id.timezone_asr);
        sunset = (TextView) rootView.findViewById(R.id.timezone_sunset);
        maghrib = (TextView) rootView.findViewById(R.id.timezone_maghrib);
        isha = (TextView) rootView.findViewById(R.id.timezone_isha);
        submit = (ImageView) rootView.findViewById(R.id.timezone_searchbtn);
        search_edit = (EditText) rootView.findViewById(R.id.timezone_searchtxt);
        gps = new GPSTracker(getActivity());
        // Without a location no request is made and the time views keep whatever text the layout
        // gives them.
        if (gps.canGetLocation()) {
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // latitude and longitude are set before execute(), and doInBackground reads these
            // fields rather than its arguments.
            new GetAzan().execute();
        } else {
            gps.showSettingsAlert();
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        currentDateandTime = sdf.format(new Date());

        return rootView;
    }

    /**
     * A request still running when the view goes, as on rotation, is cancelled, so onPostExecute
     * never runs without an activity, and its dialog is closed with the window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (task != null) {
            task.cancel(false);
            // With false the request is left to finish, and AsyncTask then calls onCancelled in
            // place of onPostExecute.
            task.dialog.dismiss();
        }
    }

    class GetAzan extends AsyncTask<String, String, String> {
        public Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            task = this;
            // Built from getActivity(), so the fragment must be attached when the task starts. It
            // is not cancelable, so only onPostExecute or onDestroyView closes it.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progressdialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... args) {
            String result = null;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A position of exactly 0,0 is sent as empty lat and lon; any other pair is sent as
            // Java's double text, so 21.42 and 39.83 become "21.42" and "39.83".
            if (latitude == 0 && longitude == 0) {
                params.add(new BasicNameValuePair("lat", ""));
                params.add(new BasicNameValuePair("lon", ""));
            } else {
                params.add(new BasicNameValuePair("lat", latitude + ""));
                params.add(new BasicNameValuePair("lon", longitude + ""));
            }

            // A null reply means the server was not reached and maps to "server".
            JSONObject json = jsonparser.makeHttpRequest(GlobalVariables.link
                    + "get_azan.php", "GET", params);
            try {

                if (json == null) {
                    result = "server";
                } else {

                    // Codes 200 and 300 are read the same way from data.timings; any other code
                    // gives "fail", and a missing key throws JSONException, which also ends in
                    // "fail".
                    int success = json.getInt("code");
                    if (success == 200) {
                        JSONObject timings = json.getJSONObject("data")
                                .getJSONObject("timings");

                        // Timings are kept as the server's strings, with no parsing or time zone
                        // conversion.
                        _fajr = timings.getString("Fajr");
                        _sunrise = timings.getString("Sunrise");
                        _dhuhr = timings.getString("Dhuhr");
                        _asr = timings.getString("Asr");
                        _sunset = timings.getString("Sunset");
                        _maghrib = timings.getString("Maghrib");
                        _isha = timings.getString("Isha");
                        result = "success";
                    } else if (success == 300) {
                        JSONObject timings = json.getJSONObject("data")
                                .getJSONObject("timings");

                        _fajr = timings.getString("Fajr");
                        _sunrise = timings.getString("Sunrise");
                        _dhuhr = timings.getString("Dhuhr");
                        _asr = timings.getString("Asr");
                        _sunset = timings.getString("Sunset");
                        _maghrib = timings.getString("Maghrib");
                        _isha = timings.getString("Isha");
                        result = "success";
                    } else {
                        result = "fail";
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                result = "fail";
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            if (result.equals("success")) {
                fajr.setText(_fajr);
                sunrise.setText(_sunrise);
                dhuhr.setText(_dhuhr);
                asr.setText(_asr);
                sunset.setText(_sunset);
                maghrib.setText(_maghrib);
                isha.setText(_isha);
                // Iftar repeats the Maghrib time and imsak the Fajr time, both shown unchanged.
                timezone_iftar.setText(_maghrib);
                timezone_imsak.setText(_fajr);
            } else if (result.equals("server")) {
                Toast.makeText(getActivity(), "Server Not found",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "No data found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
