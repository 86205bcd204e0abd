/*
 * Builds the home screen: a header picture, a pager of the day's seven prayer times, buttons that
 * swap the activity's content_frame or start another screen, and the drawer menu list.
 * onCreateView opens the local database and wires the views, then GetMenu checks the stored expiry
 * date and fills GlobalVariables.lst from the menu table. Each onResume reads a position from the
 * network provider and then from GPSTracker, and GetAzan sends it to get_azan.php in the
 * background. Its result fills viewpager_data and area, which onPostExecute hands to an
 * ImageAdapter. onDestroyView cancels a pending request and closes the database.
 */
package com.jalratia.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratia.Adapter.MenuAdapter;
import com.jalratia.GPSTracker;
import com.jalratia.Generalcode;
import com.jalratia.GlobalVariables;
import com.jalratia.Imageslider.CirclePageIndicator;
import com.jalratia.JSONParser;
import com.jalratia.Model.MenuModel;
import com.jalratia.Model.ViewpagerModel;
import com.jalratia.Plan_upgrade;
import com.jalratia.Pray_alert_service;
import com.jalratia.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_fragment extends Fragment implements LocationListener {
    ViewPager viewPager = null;
    /**
     * Place name from the last reply. Every pager page shows it, and it is read when each page is
     * built.
     */
    String area;
    CirclePageIndicator circleIndicator;
    /**
     * Seven pages in prayer order from Fajr to Isha, replaced by each successful GetAzan. Its
     * order must match the picture switch in onPageSelected.
     */
    ArrayList<ViewpagerModel> viewpager_data = new ArrayList<ViewpagerModel>();
    String _search_edit;
    ImageView home_img;
    Timer timer;
    /**
     * Index of the page last selected in the pager.
     */
    int count;
    /**
     * Opened in onCreateView and closed in onDestroyView, so GetMenu can only run between the two.
     */
    SQLiteDatabase simpledb;
    String _fajr, _sunrise, _dhuhr, _asr, _sunset, _maghrib, _isha;
    GPSTracker gps;
    ImageView quran, prayer, plan, qubla, setting, azan;
    private Location location = null;
    private LocationManager locationManager = null;
    /**
     * Table of drawer rows read by GetMenu. Columns 1, 2 and 3 go into each MenuModel.
     */
    public String table_menu = "menu";
    /**
     * Table whose rows hold an expiry date in column 1. GetMenu uses the value from the last row.
     */
    public static String table_check_date = "check_date";
    String type;
    public String string = "";
    ArrayList<MenuModel> data = new ArrayList<MenuModel>();
    private MenuAdapter adapter;
    // flag for network status
    boolean isNetworkEnabled = false;

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 0; // 0 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 5; // 5 seconds

    /**
     * Stays zero until a fix arrives. GetAzan treats zero for both values as no position and sends
     * empty values.
     */
    public double latitude = 0;
    public double longitude = 0;
    JSONParser jsonparser = new JSONParser();
    JSONArray json_users = null;
    /**
     * The latest GetAzan, which onDestroyView cancels with its dialog if the view goes first.
     */
    GetAzan task;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);

        // Setting the title text
        GlobalVariables.title.setText("Home");
        // Reset to 0 here. The Quran and Azan buttons set it again before opening Quran_fragment.
        GlobalVariables.play_quran_type = 0;

        //location
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Must come before the GetMenu call below, which queries this handle.
        simpledb = getActivity().openOrCreateDatabase(GlobalVariables.dbname, Context.MODE_PRIVATE, null);

        //***************Find value**************************
        viewPager = (ViewPager) rootView.findViewById(R.id.home_viewpager);
        circleIndicator = (CirclePageIndicator) rootView.findViewById(R.id.home__indicator);
        quran = (ImageView) rootView.findViewById(R.id.home_quran);
        prayer = (ImageView) rootView.findViewById(R.id.home_preayer);
        azan = (ImageView) rootView.findViewById(R.id.home_azan);
        qubla = (ImageView) rootView.findViewById(R.id.home_qubla);
        plan = (ImageView) rootView.findViewById(R.id.home_plan);
        setting = (ImageView) rootView.findViewById(R.id.home_setting);
        home_img = (ImageView) rootView.findViewById(R.id.home_img);

        // The indicator passes on page changes from the pager that onPostExecute later binds it
        // to.
        circleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                count = position;
                // Positions 0 to 6 follow the page order built in GetAzan, so page 3 (Asr) shows
                // asr_img. Any other position leaves the picture unchanged.
                if (position == 0)
                    home_img.setImageResource(R.drawable.fajr_img);
                if (position == 1) {
                    home_img.setImageResource(R.drawable.sunrise_img);
                }
                if (position == 2) {
                    home_img.setImageResource(R.drawable.dhuhr_img);
                }
                if (position == 3) {
                    home_img.setImageResource(R.drawable.asr_img);
                }
                if (position == 4) {
                    home_img.setImageResource(R.drawable.sunset_img);
                }
                if (position == 5) {
                    home_img.setImageResource(R.drawable.maghrib_img);
                }
                if (position == 6) {
                    home_img.setImageResource(R.drawable.isha_img);
                }
            }
        });

        //****************Quran***************************
        quran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking connection
                if (Generalcode.isConnectingToInternet(getActivity())) {
                    // Tells Quran_fragment which mode to use. The Azan button opens the same
                    // fragment with 1.
                    GlobalVariables.play_quran_type = 0;
                    Fragment fragment = new Quran_fragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Replacing content_frame swaps this fragment out, so its onPause and
                    // onDestroyView run.
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                } else {
                    // Without a connection no screen is opened, and only the shared dialog is
                    // shown.
                    Generalcode.showDialog(getActivity());
                }
            }
        });
        //****************Prayer***************************
        prayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking connection
                if (Generalcode.isConnectingToInternet(getActivity())) {
                    Fragment fragment = new Prayalert_fragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                    // Keeps the drawer's checked row in step with the screen just opened. Index 5
                    // must match that row's position in the menu list.
                    GlobalVariables.lst.setItemChecked(5, true);
                    GlobalVariables.lst.setSelection(5);
                } else {
                    Generalcode.showDialog(getActivity());
                }
            }
        });
        //****************Azan****************************
        azan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking connection
                if (Generalcode.isConnectingToInternet(getActivity())) {
                    GlobalVariables.play_quran_type = 1;
                    Fragment fragment = new Quran_fragment();
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, fragment);
                    fragmentTransaction.commit();
                } else {
                    Generalcode.showDialog(getActivity());
                }
            }
        });
        //****************Qibla***************************
        qubla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Quran, Prayer and Azan, the Qibla screen opens without a connection
                // check.
                Fragment fragment = new Compass_fragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
                // Index 4 must match the Qibla row's position in the drawer list, as index 5 does
                // for Prayer.
                GlobalVariables.lst.setItemChecked(4, true);
                GlobalVariables.lst.setSelection(4);
            }
        });
        //****************Plan******************************
        plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a separate activity on top, and this fragment stays in place beneath it.
                Intent i = new Intent(getActivity(), Plan_upgrade.class);
                startActivity(i);
            }
        });
        //****************Setting***************************
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new Salah_Fragment();
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, fragment);
                fragmentTransaction.commit();
            }
        });
        SharedPreferences sp = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
        String l_id = sp.getString("language", "").trim();
        type = sp.getString("type","").trim();
        if (l_id.equals("")) {
            GetMenu();
        } else {
            GetMenu();
        }
        return rootView;
    }

    /**
     * Asks the network provider for updates every five seconds and takes its last known fix at
     * once. The listener methods below are empty, so only this immediate read changes latitude and
     * longitude. When the provider is off or no fix is cached, the fields keep their previous
     * values and the returned location may be null. Any exception, such as one for a refused
     * permission, is printed and swallowed.
     */
    public Location getLocationValue() {
        try {
            locationManager = (LocationManager)
                    getActivity().getSystemService(Context.LOCATION_SERVICE);

            // getting network status
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isNetworkEnabled) {
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                } // Network Provider is Enabled


                // Registers this fragment as the listener. onPause removes it, and the next
                // onResume registers it again.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,MIN_TIME_BW_UPDATES,MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    /**
     * Prefers the stored Location's value. Otherwise it returns the last latitude, which is 0 if
     * none was ever set; getLongitude works the same way.
     */
    public double getLatitude() {
        if (location != null) {
            latitude = location.getLatitude();
        }

        return latitude;
    }

    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        return longitude;
    }


    /**
     * Updates delivered here are ignored. The position comes from getLastKnownLocation and
     * GPSTracker instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Network values are read first. If GPSTracker can give a location, its values then
        // overwrite them before the request starts.
        getLocationValue();
        // create class object
        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if (gps.canGetLocation()) {

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // A new task on each resume, so returning to this screen fetches the times again.
            new GetAzan().execute();

        } else {
            // Without a location no request runs, and the pager keeps its previous adapter, if it
            // has one.
            gps.showSettingsAlert();
        }
    }

    /**
     * Stops the updates asked for in getLocationValue. onResume asks again.
     */
    @Override
    public void onPause() {
        super.onPause();
        locationManager.removeUpdates(this);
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
            task.dialog.dismiss();
        }
        simpledb.close();
    }

    ////////////////////////////////////////Get Azan********************************
    class GetAzan extends AsyncTask<String, String, String> {
        /**
         * Progress dialog shown in onPreExecute. It is not cancelable, so it closes only in
         * onPostExecute or, through task, in onDestroyView.
         */
        public Dialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            task = this;

            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progressdialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Runs on a worker thread and returns "success", "fail" or "server". On success it has
         * rebuilt viewpager_data and set area and the seven time fields, which onPostExecute reads
         * back on the main thread.
         */
        protected String doInBackground(String... args) {

            String value = "";
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // When both values are exactly zero, the server gets empty lat and lon. Otherwise, for
            // example, 21.42 and 39.82 are sent as "21.42" and "39.82".
            if (latitude == 0.0 && longitude == 0.0) {
                params.add(new BasicNameValuePair("lat", ""));
                params.add(new BasicNameValuePair("lon", ""));
            } else {
                params.add(new BasicNameValuePair("lat", "" + latitude));
                params.add(new BasicNameValuePair("lon", "" + longitude));
            }
            JSONObject json = jsonparser.makeHttpRequest(GlobalVariables.link
                    + "get_azan.php", "GET", params);
            // A null reply from the parser means no usable response, which is reported as
            // "server".
            if (json == null) {
                value = "server";
            } else {
                try {
                    int code = json.getInt("code");
                    // Read before the code check, so a reply without "area" lands in the catch and
                    // yields "fail" even when the code is 200.
                    area = json.getString("area");
                    if (code == 200) {
                        JSONObject jsonResult = json.getJSONObject("data");
                        JSONObject timing = jsonResult.getJSONObject("timings");
                        // A new list, so each resume replaces the seven pages instead of
                        // appending, and the adapter on screen keeps its own list until
                        // onPostExecute sets one built on this. Every page gets "fajr_img", and
                        // the header picture is switched in onPageSelected instead.
                        viewpager_data = new ArrayList<ViewpagerModel>();
                        _fajr = timing.getString("Fajr");
                        _sunrise = timing.getString("Sunrise");
                        _dhuhr = timing.getString("Dhuhr");
                        _asr = timing.getString("Asr");
                        _sunset = timing.getString("Sunset");
                        _maghrib = timing.getString("Maghrib");
                        _isha = timing.getString("Isha");
                        ViewpagerModel aModem1 = new ViewpagerModel(_fajr, "Fajr", "fajr_img");
                        viewpager_data.add(aModem1);
                        ViewpagerModel aModem2 = new ViewpagerModel(_sunrise, "Sunrise", "fajr_img");
                        viewpager_data.add(aModem2);
                        ViewpagerModel aModem3 = new ViewpagerModel(_dhuhr, "Dhuhr", "fajr_img");
                        viewpager_data.add(aModem3);
                        ViewpagerModel aModem4 = new ViewpagerModel(_asr, "Asr", "fajr_img");
                        viewpager_data.add(aModem4);
                        ViewpagerModel aModem5 = new ViewpagerModel(_sunset, "Sunset", "fajr_img");
                        viewpager_data.add(aModem5);
                        ViewpagerModel aModem6 = new ViewpagerModel(_maghrib, "Maghrib", "fajr_img");
                        viewpager_data.add(aModem6);
                        ViewpagerModel aModem7 = new ViewpagerModel(_isha, "Isha", "fajr_img");
                        viewpager_data.add(aModem7);
                        value = "success";

                    } else if (code == 300) {
                        // Code 300 is handled the same way as 200: the same seven timings are
                        // read, and the result is "success".
                        JSONObject jsonResult = json.getJSONObject("data");
                        JSONObject timing = jsonResult.getJSONObject("timings");
                        viewpager_data = new ArrayList<ViewpagerModel>();
                        _fajr = timing.getString("Fajr");
                        _sunrise = timing.getString("Sunrise");
                        _dhuhr = timing.getString("Dhuhr");
                        _asr = timing.getString("Asr");
                        _sunset = timing.getString("Sunset");
                        _maghrib = timing.getString("Maghrib");
                        _isha = timing.getString("Isha");
                        ViewpagerModel aModem1 = new ViewpagerModel(_fajr, "Fajr", "fajr_img");
                        viewpager_data.add(aModem1);
                        ViewpagerModel aModem2 = new ViewpagerModel(_sunrise, "Sunrise", "fajr_img");
                        viewpager_data.add(aModem2);
                        ViewpagerModel aModem3 = new ViewpagerModel(_dhuhr, "Dhuhr", "fajr_img");
                        viewpager_data.add(aModem3);
                        ViewpagerModel aModem4 = new ViewpagerModel(_asr, "Asr", "fajr_img");
                        viewpager_data.add(aModem4);
                        ViewpagerModel aModem5 = new ViewpagerModel(_sunset, "Sunset", "fajr_img");
                        viewpager_data.add(aModem5);
                        ViewpagerModel aModem6 = new ViewpagerModel(_maghrib, "Maghrib", "fajr_img");
                        viewpager_data.add(aModem6);
                        ViewpagerModel aModem7 = new ViewpagerModel(_isha, "Isha", "fajr_img");
                        viewpager_data.add(aModem7);
                        value = "success";
                    } else {
                        // Any other code, or a missing key in either branch, gives "fail".
                        value = "fail";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    value = "fail";
                }
            }
            return value;
        }

        protected void onPostExecute(String value) {
            super.onPostExecute(value);
            // Closed first, so every outcome clears it.
            dialog.dismiss();

            if (value.equals("success")) {
                // Built on the list made in doInBackground. The indicator is then bound to the
                // pager so its dots follow the new pages.
                ImageAdapter ssAdapter = new ImageAdapter(getActivity(), viewpager_data);
                viewPager.setAdapter(ssAdapter);
                circleIndicator.setViewPager(viewPager);
            } else if (value.equals("server")) {
                Toast.makeText(getActivity(), "Server Not found", Toast.LENGTH_SHORT).show();
            } else {
                // Covers "fail": a code other than 200 or 300, or a reply that is missing a key.
                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_SHORT).show();
            }
        }
    }



	/*Viewpager adapter*/

    public class ImageAdapter extends PagerAdapter {
        Context activity;
        ArrayList<ViewpagerModel> data;
        LayoutInflater mLayoutInflater;

        /**
         * Keeps the list as given, so getCount follows its size, which is seven after a successful
         * GetAzan.
         */
        ImageAdapter(Context ssContext, ArrayList<ViewpagerModel> items) {
            activity = ssContext;
            data = items;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View ssView, Object ssObject) {
            // Pages are keyed by their own root view.
            return ssView == ssObject;
        }

        /**
         * Builds one page from the model at that position and the shared area, then adds it to the
         * container. It returns the view itself as the page key, which matches isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup ssContainer, int position) {
            mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = mLayoutInflater.inflate(R.layout.home_list_viewpager, ssContainer, false);
            TextView viewarea = (TextView) itemView.findViewById(R.id.view_area);
            TextView name = (TextView) itemView.findViewById(R.id.view_name);
            TextView time = (TextView) itemView.findViewById(R.id.view_time);
            ViewpagerModel mg = data.get(position);
            String salah_time = mg.getTime();
            String salha_name = mg.getName();
            // area is the fragment's field, so every page shows the same place name from the last
            // reply.
            viewarea.setText(area);
            name.setText(salha_name);
            time.setText(salah_time);
            ssContainer.addView(itemView);
            // A tap on a page opens the day's Azan timing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Timezone_fragment()).commit();
                }
            });
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup ssContainer, int ssPosition, Object ssObject) {
            // Removes the view that instantiateItem returned, since that view is the key object
            // here.
            ssContainer.removeView((View) ssObject);
        }
    }

    //////////////////////////////Get Menu**************************
    public void GetMenu() {
        // Checks the stored expiry date, then loads every row of the menu table into the drawer
        // list. When that date is before today, the language preference becomes "7", sound and
        // count are cleared, and menu row 7 gets status 2. All of this happens before the menu is
        // read, so the list shows that status. Errors in the date step are printed, and the menu
        // still loads.
        String exp_date = "";
        try {

            Cursor c_check_date = simpledb.rawQuery("select * from '" + table_check_date + "'", null);
            if (c_check_date.getCount() > 0) {
                // Each row overwrites exp_date, so column 1 of the last row is the value used.
                while (c_check_date.moveToNext()) {
                    exp_date = c_check_date.getString(1);
                }

                try {
                    // Started whenever the date table has rows, before the date is parsed or
                    // compared.
                    getActivity().startService(new Intent(getActivity(), Pray_alert_service.class));
                    // Both sides are day-month-year strings. Today is formatted and parsed back so
                    // its time of day is dropped and the checks compare whole days.
                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                    Date date1 = formatter.parse("" + exp_date);
                    Date date2 = formatter.parse("" + formatter.format(new Date()));
                    // Only the before case changes state. The after and equal cases just print.
                    if (date1.after(date2)) {
                        System.out.println("Date1 is after Date2");
                    }
                    // The date must be strictly earlier than today, so a date equal to today still
                    // counts as current.
                    if (date1.before(date2)) {
                        try {
                            // This is the same "mypref" file read in onCreateView.
                            SharedPreferences sp = getActivity().getSharedPreferences("mypref", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();

                            editor.putString("language", "7");
                            editor.putString("sound", "");
                            editor.putString("count", "");
                            editor.commit();
                            // Row id 7 is in the same table read just below, so its new status is
                            // part of this load.
                            simpledb.execSQL("update '" + table_menu + "' set status='2' where id='7'");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        System.out.println("Expire Date");
                    }
                    if (date1.equals(date2)) {
                        System.out.println("Date1 is equal Date2");
                    }
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the date step failed.
        Cursor c_menu = simpledb.rawQuery("select * from '" + table_menu + "'", null);
        if (c_menu.getCount() > 0) {
            // Cleared only when rows exist, so an empty table leaves the previous items and
            // adapter in the drawer.
            data.clear();
            while (c_menu.moveToNext()) {
                // Column 2 is passed to MenuModel first and column 1 second. Column 3 is the image
                // name that MenuAdapter looks up as a drawable.
                String id = c_menu.getString(2);
                String name = c_menu.getString(1);
                String images = c_menu.getString(3);
                MenuModel aModem = new MenuModel(id, name, images);
                data.add(aModem);
            }
            // A new adapter on the shared drawer list. It holds this fragment's own data list, so
            // later clears in GetMenu reach it.
            adapter = new MenuAdapter(getActivity(), data);
            GlobalVariables.lst.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        c_menu.close();
    }
}
