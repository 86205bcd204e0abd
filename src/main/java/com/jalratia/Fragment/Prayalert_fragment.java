/*
 * Shows seven daily prayer and sun times fetched from a web service for the device's location, and
 * lets the user pick, for each time, how to be alerted, keeping that choice in a local SQLite
 * table. onCreateView reopens the shared database, reads a location when one is available and
 * starts GetAzan. GetAzan shows a blocking progress dialog and requests the times in the
 * background. On success it fills the labels, writes the times into the table and calls setIcons
 * to restore the saved alert icons. Tapping any of the seven icons opens a four-option dialog that
 * writes a status code into that time's row and swaps the icon at once. Rows use time_id 1 to 7 in
 * the order Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
package com.jalratia.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratia.GPSTracker;
import com.jalratia.GlobalVariables;
import com.jalratia.JSONParser;
import com.jalratia.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click handlers and setIcons share one set of status codes. 0 is none with the add-alert
 * icon, 1 is vibrate, 2 is notification and 3 is azan with the play icon. The handlers write a
 * code and its icon together, and setIcons maps stored codes 1 to 3 back to the same icons. A
 * change to one side must be made on the other too.
 */
public class Prayalert_fragment extends Fragment{

    /**
     * Static, so every instance of this fragment shares one handle, and each onCreateView closes
     * it and opens a new one. The table is not created here. An UPDATE on a time_id with no
     * row changes nothing, so rows 1 to 7 must already exist.
     */
    public static SQLiteDatabase simpledb=null;
    /**
     * Spliced into every SQL statement in the handlers, setIcons and onPostExecute, so the table
     * name is set in this one place.
     */
    public static String table_time = "time";

    /**
     * Status icons, one per time in time_id order 1 to 7. Each one is also the button that opens
     * the option dialog for its row.
     */
    ImageView img_fajr,img_sunrise,img_dhuhr,img_asr,img_sunset,img_magharib,img_isha;
    /**
     * Time labels in the same order. setIcons compares their text with the stored times, so they
     * must hold exactly the strings onPostExecute stores.
     */
    TextView txt_fajr,txt_sunrise,txt_dhuhr,txt_asr,txt_sunset,txt_magharib,txt_isha;

    // parser class
    JSONParser jsonparser = new JSONParser();

    /**
     * Created anew on each onCreateView and used only there, to read a location or show the
     * settings prompt.
     */
    GPSTracker gps;

    /**
     * Keeps its last value when no location is read, which is 0.0 on a fresh instance.
     * doInBackground treats latitude and longitude both being 0.0 as no location.
     */
    public double latitude;
    public double longitude;

    /**
     * Set by GetAzan.doInBackground and read by onPostExecute. doInBackground returns only a
     * status word, so these fields are how the times reach the main thread.
     */
    String _fajr,_sunrise,_dhuhr,_asr,_sunset,_isha,_maghrib;

    /**
     * The running GetAzan, which onDestroyView cancels with its dialog if the view goes first.
     */
    GetAzan task;

    /**
     * Builds the screen, reopens the database, starts one GetAzan whether or not a location is
     * available, and wires the seven icon handlers. The handlers and the task read the static
     * simpledb when they run, so they use whatever handle is current at that moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {        
        // Passing false leaves attaching the view to the container to the fragment manager.
        View rootView = inflater.inflate(R.layout.pray_alert, container, false);
        
        // Writes the screen title into a view held statically by GlobalVariables, so that view
        // must already be set when this runs.
        GlobalVariables.title.setText("Prayer/Ramadan alerts");
        // Each id must exist in pray_alert, because setOnClickListener is called on every one of
        // these icons further down.
        img_fajr = (ImageView) rootView.findViewById(R.id.img_fajr_checked);
        img_sunrise = (ImageView) rootView.findViewById(R.id.img_sunrise_checked);
        img_dhuhr = (ImageView) rootView.findViewById(R.id.img_dhuhr_checked);
        img_asr = (ImageView) rootView.findViewById(R.id.img_asr_checked);
        img_sunset = (ImageView) rootView.findViewById(R.id.img_sunset_checked);
        img_magharib = (ImageView) rootView.findViewById(R.id.img_maghrib_checked);
        img_isha = (ImageView) rootView.findViewById(R.id.img_isha_cheked);

        txt_fajr = (TextView) rootView.findViewById(R.id.txt_fajr_time);
        txt_sunrise = (TextView) rootView.findViewById(R.id.txt_sunrise_time);
        txt_dhuhr = (TextView) rootView.findViewById(R.id.txt_dhuhr_time);
        txt_asr = (TextView) rootView.findViewById(R.id.txt_asr_time);
        txt_sunset = (TextView) rootView.findViewById(R.id.txt_sunset_time);
        txt_magharib = (TextView) rootView.findViewById(R.id.txt_maghrib_time);
        txt_isha = (TextView) rootView.findViewById(R.id.txt_isha_time);

        // sqlite database
        if(simpledb!=null) {
            // Handlers and tasks left from an earlier view read simpledb when they fire, so after
            // this they write through the new handle, not the closed one.
            simpledb.close();
        }
        // The name comes from GlobalVariables, so other code opening the same name works on the
        // same table file.
        simpledb=getActivity().openOrCreateDatabase(GlobalVariables.dbname, Context.MODE_PRIVATE, null);

        gps = new GPSTracker(getActivity());

        // check if GPS enabled
        if(gps.canGetLocation()){

            // Read once here. Later movement is not seen until the view is created again.
            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // execute runs onPreExecute at once on the main thread, so the task is recorded and
            // the progress dialog shown before onCreateView returns.
            new GetAzan().execute();

        }else{
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert();
            // The request goes out at once, without waiting for the user to answer the prompt. It
            // uses whatever latitude and longitude hold, so doInBackground may send them as
            // unknown.
            new GetAzan().execute();
        }
        

        // Fajr, row time_id 1. Every tap builds a new dialog, and nothing is kept from one tap to
        // the next.
        img_fajr.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   
                // Built on the activity's context so it opens over the activity window.
                final Dialog dialog1 = new Dialog(getActivity());
           		dialog1.setContentView(R.layout.setnotificationdialog);
           		dialog1.setTitle("Select option...");
           		
           		// Copying the current attributes first keeps the dialog's other window settings.
           		// Only width, height and gravity change, so the dialog spans the full width and
           		// sits centred.
           		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
           		lp.copyFrom(dialog1.getWindow().getAttributes());
           		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
           		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
           		lp.gravity = Gravity.CENTER;
           		dialog1.getWindow().setAttributes(lp);

           		dialog1.show();

           		// These ids must exist in setnotificationdialog. The four options map to statuses
           		// in this order: none 0, vibrate 1, notification 2, azan 3.
           		TextView none = (TextView) dialog1.findViewById(R.id.alert_notify_none);
           		TextView vibrate = (TextView) dialog1.findViewById(R.id.alert_notify_vibrate);
           		TextView notification = (TextView) dialog1.findViewById(R.id.alert_notify_notification);
           		TextView azan = (TextView) dialog1.findViewById(R.id.alert_notify_azan);
           	
           		none.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Changes the status only and leaves the stored time for onPostExecute to
   						// refresh. The icon is set here directly because setIcons runs only after
   						// a successful fetch.
   						simpledb.execSQL("update '"+table_time+"' set status='0' where time_id='1' ");
   						// Status 0 gets its icon only from this handler. setIcons skips status 0,
   						// so after a reload that row keeps the icon it already has.
   						img_fajr.setImageResource(R.drawable.ic_add_alert_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		vibrate.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Status 1 pairs with the vibration icon, the same pair setIcons restores
   						// for '1'.
   						simpledb.execSQL("update '"+table_time+"' set status='1' where time_id='1' ");
   						img_fajr.setImageResource(R.drawable.ic_vibration_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		notification.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Status 2 pairs with the active-notification icon, matching the '2'
   						// branch in setIcons.
   						simpledb.execSQL("update '"+table_time+"' set status='2' where time_id='1' ");
   						img_fajr.setImageResource(R.drawable.ic_notifications_active_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		azan.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Status 3 pairs with the play icon, matching the '3' branch in setIcons.
   						simpledb.execSQL("update '"+table_time+"' set status='3' where time_id='1' ");
   						img_fajr.setImageResource(R.drawable.ic_play_arrow_black_36dp);
   						dialog1.dismiss();
   					}
   				});
            }
         });

        // Sunrise, row time_id 2. Same dialog and codes as the Fajr handler; only the row and the
        // icon differ.
        img_sunrise.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   final Dialog dialog1 = new Dialog(getActivity());
           		dialog1.setContentView(R.layout.setnotificationdialog);
           		dialog1.setTitle("Select option...");
           		
           		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
           		lp.copyFrom(dialog1.getWindow().getAttributes());
           		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
           		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
           		lp.gravity = Gravity.CENTER;
           		dialog1.getWindow().setAttributes(lp);

           		dialog1.show();

           		TextView none = (TextView) dialog1.findViewById(R.id.alert_notify_none);
           		TextView vibrate = (TextView) dialog1.findViewById(R.id.alert_notify_vibrate);
           		TextView notification = (TextView) dialog1.findViewById(R.id.alert_notify_notification);
           		TextView azan = (TextView) dialog1.findViewById(R.id.alert_notify_azan);
           	
           		none.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// The '2' here must stay in step with the '2' test in setIcons and the
   						// Sunrise update in onPostExecute.
   						simpledb.execSQL("update '"+table_time+"' set status='0' where time_id='2' ");
   						img_sunrise.setImageResource(R.drawable.ic_add_alert_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		vibrate.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='1' where time_id='2' ");
   						img_sunrise.setImageResource(R.drawable.ic_vibration_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		notification.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='2' where time_id='2' ");
   						img_sunrise.setImageResource(R.drawable.ic_notifications_active_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		azan.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='3' where time_id='2' ");
   						img_sunrise.setImageResource(R.drawable.ic_play_arrow_black_36dp);
   						dialog1.dismiss();
   					}
   				});
            }
         });

        // Dhuhr, row time_id 3, built the same way as the handlers above.
        img_dhuhr.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   final Dialog dialog1 = new Dialog(getActivity());
           		dialog1.setContentView(R.layout.setnotificationdialog);
           		dialog1.setTitle("Select option...");
           		
           		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
           		lp.copyFrom(dialog1.getWindow().getAttributes());
           		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
           		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
           		lp.gravity = Gravity.CENTER;
           		dialog1.getWindow().setAttributes(lp);

           		dialog1.show();

           		TextView none = (TextView) dialog1.findViewById(R.id.alert_notify_none);
           		TextView vibrate = (TextView) dialog1.findViewById(R.id.alert_notify_vibrate);
           		TextView notification = (TextView) dialog1.findViewById(R.id.alert_notify_notification);
           		TextView azan = (TextView) dialog1.findViewById(R.id.alert_notify_azan);
           	
           		none.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Row '3' belongs to img_dhuhr here, in setIcons and in the Dhuhr update
   						// in onPostExecute.
   						simpledb.execSQL("update '"+table_time+"' set status='0' where time_id='3' ");
   						img_dhuhr.setImageResource(R.drawable.ic_add_alert_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		vibrate.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='1' where time_id='3' ");
   						img_dhuhr.setImageResource(R.drawable.ic_vibration_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		notification.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='2' where time_id='3' ");
   						img_dhuhr.setImageResource(R.drawable.ic_notifications_active_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		azan.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='3' where time_id='3' ");
   						img_dhuhr.setImageResource(R.drawable.ic_play_arrow_black_36dp);
   						dialog1.dismiss();
   					}
   				});
            }
         });
        
        // Asr, row time_id 4, built the same way as the handlers above.
        img_asr.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   final Dialog dialog1 = new Dialog(getActivity());
           		dialog1.setContentView(R.layout.setnotificationdialog);
           		dialog1.setTitle("Select option...");
           		
           		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
           		lp.copyFrom(dialog1.getWindow().getAttributes());
           		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
           		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
           		lp.gravity = Gravity.CENTER;
           		dialog1.getWindow().setAttributes(lp);

           		dialog1.show();

           		TextView none = (TextView) dialog1.findViewById(R.id.alert_notify_none);
           		TextView vibrate = (TextView) dialog1.findViewById(R.id.alert_notify_vibrate);
           		TextView notification = (TextView) dialog1.findViewById(R.id.alert_notify_notification);
           		TextView azan = (TextView) dialog1.findViewById(R.id.alert_notify_azan);
           	
           		none.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Row '4' must match the txt_asr check in setIcons and the Asr update in
   						// onPostExecute.
   						simpledb.execSQL("update '"+table_time+"' set status='0' where time_id='4' ");
   						img_asr.setImageResource(R.drawable.ic_add_alert_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		vibrate.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='1' where time_id='4' ");
   						img_asr.setImageResource(R.drawable.ic_vibration_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		notification.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='2' where time_id='4' ");
   						img_asr.setImageResource(R.drawable.ic_notifications_active_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		azan.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='3' where time_id='4' ");
   						img_asr.setImageResource(R.drawable.ic_play_arrow_black_36dp);
   						dialog1.dismiss();
   					}
   				});
            }
         });
        
        // Sunset, row time_id 5. It has its own row even when its time text equals Maghrib's.
        img_sunset.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   final Dialog dialog1 = new Dialog(getActivity());
           		dialog1.setContentView(R.layout.setnotificationdialog);
           		dialog1.setTitle("Select option...");
           		
           		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
           		lp.copyFrom(dialog1.getWindow().getAttributes());
           		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
           		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
           		lp.gravity = Gravity.CENTER;
           		dialog1.getWindow().setAttributes(lp);

           		dialog1.show();

           		TextView none = (TextView) dialog1.findViewById(R.id.alert_notify_none);
           		TextView vibrate = (TextView) dialog1.findViewById(R.id.alert_notify_vibrate);
           		TextView notification = (TextView) dialog1.findViewById(R.id.alert_notify_notification);
           		TextView azan = (TextView) dialog1.findViewById(R.id.alert_notify_azan);
           	
           		none.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Row '5' here; Maghrib uses '6', so the two choices are stored
   						// separately.
   						simpledb.execSQL("update '"+table_time+"' set status='0' where time_id='5' ");
   						img_sunset.setImageResource(R.drawable.ic_add_alert_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		vibrate.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='1' where time_id='5' ");
   						img_sunset.setImageResource(R.drawable.ic_vibration_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		notification.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='2' where time_id='5' ");
   						img_sunset.setImageResource(R.drawable.ic_notifications_active_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		azan.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='3' where time_id='5' ");
   						img_sunset.setImageResource(R.drawable.ic_play_arrow_black_36dp);
   						dialog1.dismiss();
   					}
   				});
            }
         });
        
        // Maghrib, row time_id 6, built the same way as the handlers above.
        img_magharib.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   final Dialog dialog1 = new Dialog(getActivity());
           		dialog1.setContentView(R.layout.setnotificationdialog);
           		dialog1.setTitle("Select option...");
           		
           		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
           		lp.copyFrom(dialog1.getWindow().getAttributes());
           		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
           		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
           		lp.gravity = Gravity.CENTER;
           		dialog1.getWindow().setAttributes(lp);

           		dialog1.show();

           		TextView none = (TextView) dialog1.findViewById(R.id.alert_notify_none);
           		TextView vibrate = (TextView) dialog1.findViewById(R.id.alert_notify_vibrate);
           		TextView notification = (TextView) dialog1.findViewById(R.id.alert_notify_notification);
           		TextView azan = (TextView) dialog1.findViewById(R.id.alert_notify_azan);
           	
           		none.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Row '6' must match the txt_magharib check in setIcons and the Maghrib
   						// update in onPostExecute.
   						simpledb.execSQL("update '"+table_time+"' set status='0' where time_id='6' ");
   						img_magharib.setImageResource(R.drawable.ic_add_alert_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		vibrate.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='1' where time_id='6' ");
   						img_magharib.setImageResource(R.drawable.ic_vibration_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		notification.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='2' where time_id='6' ");
   						img_magharib.setImageResource(R.drawable.ic_notifications_active_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		azan.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='3' where time_id='6' ");
   						img_magharib.setImageResource(R.drawable.ic_play_arrow_black_36dp);
   						dialog1.dismiss();
   					}
   				});
            }
         });
        
        // Isha, row time_id 7, the last row in the order the table uses.
        img_isha.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
        	   final Dialog dialog1 = new Dialog(getActivity());
           		dialog1.setContentView(R.layout.setnotificationdialog);
           		dialog1.setTitle("Select option...");
           		
           		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
           		lp.copyFrom(dialog1.getWindow().getAttributes());
           		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
           		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
           		lp.gravity = Gravity.CENTER;
           		dialog1.getWindow().setAttributes(lp);

           		dialog1.show();

           		TextView none = (TextView) dialog1.findViewById(R.id.alert_notify_none);
           		TextView vibrate = (TextView) dialog1.findViewById(R.id.alert_notify_vibrate);
           		TextView notification = (TextView) dialog1.findViewById(R.id.alert_notify_notification);
           		TextView azan = (TextView) dialog1.findViewById(R.id.alert_notify_azan);
           	
           		none.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						// Row '7' must match the txt_isha check in setIcons and the Isha update in
   						// onPostExecute.
   						simpledb.execSQL("update '"+table_time+"' set status='0' where time_id='7' ");
   						img_isha.setImageResource(R.drawable.ic_add_alert_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		vibrate.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='1' where time_id='7' ");
   						img_isha.setImageResource(R.drawable.ic_vibration_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		notification.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='2' where time_id='7' ");
   						img_isha.setImageResource(R.drawable.ic_notifications_active_black_36dp);
   						dialog1.dismiss();
   					}
   				});
           		
           		azan.setOnClickListener(new View.OnClickListener() {
   					
   					@Override
   					public void onClick(View v) {
   						simpledb.execSQL("update '"+table_time+"' set status='3' where time_id='7' ");
   						img_isha.setImageResource(R.drawable.ic_play_arrow_black_36dp);
   						dialog1.dismiss();
   					}
   				});
            }
         });
        // The fetch may still be running here. Labels and icons are filled later, when
        // onPostExecute runs.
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
            // With false, a doInBackground already under way still finishes its request. Once
            // cancelled, the task runs onCancelled instead of onPostExecute, so the labels and
            // table are not touched.
            task.cancel(false);
            // Also reached when the task has already finished. The dialog was dismissed in
            // onPostExecute, and dismissing a dialog that is not showing does nothing. task is
            // never cleared, so this runs for any view that started a task.
            task.dialog.dismiss();
        }
    }

    /**
     * Restores the saved alert icons after fresh times are shown. Rows are matched to views by
     * time_id and by comparing the stored time with the text on screen. It must therefore run
     * after onPostExecute has set the text views and written the same strings into the table. Two
     * times with identical text, such as Sunset and Maghrib, keep their own rows' statuses. Status
     * '0' or any unknown value leaves the icon as it is.
     */
    public void setIcons() {
        
            // select * means the columns are read by position: 0 is time_id, 1 the time and 2 the
            // status, all read as strings.
            final Cursor t=simpledb.rawQuery("select * from '"+table_time+"'", null);
        	// Every row is tested against all seven ids. A row can match at most one branch, since
        	// it has one time_id.
        	while(t.moveToNext()) {
        		
        		String time_id=t.getString(0);
        		String time=t.getString(1);
        		String status=t.getString(2);
        		
        		// Example: row ('1', '05:12', '2') with txt_fajr showing 05:12 sets the
        		// notification icon. If the label showed any other text, the row would be skipped
        		// and the icon left alone.
        		if(time_id.equals("1") && txt_fajr.getText().toString().equals(time)) {

        			if(status.equals("1")) {
        				img_fajr.setImageResource(R.drawable.ic_vibration_black_36dp);
        			}
        			else if(status.equals("2")) {
        				img_fajr.setImageResource(R.drawable.ic_notifications_active_black_36dp);
        			}
        			else if(status.equals("3")) {
        				img_fajr.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        				
        			}
        		}
        		
        		if(time_id.equals("2") && txt_sunrise.getText().toString().equals(time)) {
        			if(status.equals("1")) {
        				img_sunrise.setImageResource(R.drawable.ic_vibration_black_36dp);
        			}
        			else if(status.equals("2")) {
        				img_sunrise.setImageResource(R.drawable.ic_notifications_active_black_36dp);
        			}
        			else if(status.equals("3")) {
        				img_sunrise.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        			}
        		}
        		
        		if(time_id.equals("3") && txt_dhuhr.getText().toString().equals(time)) {
        			if(status.equals("1")) {
        				img_dhuhr.setImageResource(R.drawable.ic_vibration_black_36dp);
        			}
        			else if(status.equals("2")) {
        				img_dhuhr.setImageResource(R.drawable.ic_notifications_active_black_36dp);
        			}
        			else if(status.equals("3")) {
        				img_dhuhr.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        			}
        		}
        		
        		if(time_id.equals("4") && txt_asr.getText().toString().equals(time)) {
        			if(status.equals("1")) {
        				img_asr.setImageResource(R.drawable.ic_vibration_black_36dp);
        			}
        			else if(status.equals("2")) {
        				img_asr.setImageResource(R.drawable.ic_notifications_active_black_36dp);
        			}
        			else if(status.equals("3")) {
        				img_asr.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        			}
        		}
        		
        		if(time_id.equals("5") && txt_sunset.getText().toString().equals(time)) {
        			if(status.equals("1")) {
        				img_sunset.setImageResource(R.drawable.ic_vibration_black_36dp);
        			}
        			else if(status.equals("2")) {
        				img_sunset.setImageResource(R.drawable.ic_notifications_active_black_36dp);
        			}
        			else if(status.equals("3")) {
        				img_sunset.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        			}
        		}
        		
        		if(time_id.equals("6") && txt_magharib.getText().toString().equals(time)) {
        			if(status.equals("1")) {
        				img_magharib.setImageResource(R.drawable.ic_vibration_black_36dp);
        			}
        			else if(status.equals("2")) {
        				img_magharib.setImageResource(R.drawable.ic_notifications_active_black_36dp);
        			}
        			else if(status.equals("3")) {
        				img_magharib.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        			}
        		}
        		
        		if(time_id.equals("7") && txt_isha.getText().toString().equals(time)) {
        			if(status.equals("1")) {
        				img_isha.setImageResource(R.drawable.ic_vibration_black_36dp);
        			}
        			else if(status.equals("2")) {
        				img_isha.setImageResource(R.drawable.ic_notifications_active_black_36dp);
        			}
        			else if(status.equals("3")) {
        				img_isha.setImageResource(R.drawable.ic_play_arrow_black_36dp);
        			}
        		}
        	}
        	// Releases the cursor. The database itself stays open for the click handlers.
        	t.close();
    }
    
    /**
     * Fetches the times on a background thread and returns one of three words: success, server or
     * fail. onPostExecute turns that word into updated views or a toast.
     */
    class GetAzan extends AsyncTask<String, String, String>{

        public Dialog dialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recorded before anything else so onDestroyView can reach the task and its dialog
            // while the request is in flight.
            task = this;
            // getActivity is available here because execute is called from onCreateView while the
            // fragment is attached.
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progressdialog);
            // Not cancellable, so the back key cannot close it. It goes away only in onPostExecute
            // or onDestroyView.
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected String doInBackground(String... args) {
                // Building Parameters
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                // Only the exact pair 0.0, 0.0 counts as unknown. Example: 0.0 and 0.0 send lat
                // and lon as empty strings, while 24.5 and 0.0 send lat=24.5 and lon=0.0.
                if(latitude==0.0 && longitude==0.0) {
                    params.add(new BasicNameValuePair("lat", ""));
                    params.add(new BasicNameValuePair("lon", ""));
                }
                else {
                    // Concatenation uses Double.toString. 24.5 becomes "24.5", but a value below
                    // 0.001 in magnitude comes out in exponent form, such as "1.0E-4".
                    params.add(new BasicNameValuePair("lat", ""+latitude));
                    params.add(new BasicNameValuePair("lon", ""+longitude));
                }

                // getting JSON Object
                JSONObject json = jsonparser.makeHttpRequest(
                        GlobalVariables.link + "get_azan.php", "GET", params);

                // A null reply is reported as server, which onPostExecute shows differently from a
                // reply it cannot use.
                if (json == null) {
                    return  "server";
                }

                // check for success tag
                try  {
                    // getInt throws JSONException when code is missing or not numeric, and the
                    // catch below turns that into fail.
                    int success = json.getInt("code");

                    // Codes 200 and 300 are handled the same way: both read data.timings and
                    // return success.
                    if (success == 200) {
                        // All seven keys must be present. Any missing key, or a missing data or
                        // timings object, throws and makes the whole reply a fail.
                        JSONObject timings = json.getJSONObject("data").getJSONObject("timings");


                        _fajr = timings.getString("Fajr");
                        _sunrise = timings.getString("Sunrise");
                        _dhuhr = timings.getString("Dhuhr");
                        _asr = timings.getString("Asr");
                        _sunset = timings.getString("Sunset");
                        _maghrib = timings.getString("Maghrib");
                        _isha = timings.getString("Isha");
                        
                        return "success";

                    }

                    else if (success == 300) {
                        JSONObject timings = json.getJSONObject("data").getJSONObject("timings");

                        _fajr = timings.getString("Fajr");
                        _sunrise = timings.getString("Sunrise");
                        _dhuhr = timings.getString("Dhuhr");
                        _asr = timings.getString("Asr");
                        _sunset = timings.getString("Sunset");
                        _maghrib = timings.getString("Maghrib");
                        _isha = timings.getString("Isha");
                        
                        return "success";

                    }
                    else {
                        // Any other code becomes fail, which onPostExecute shows as No data found.
                        return "fail";

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "fail";

                }
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String Result) {
            // dismiss the dialog once done
            super.onPostExecute(Result);
            // Dismissed before the branches, so every result closes the dialog.
            dialog.dismiss();
            // Result is never null, because doInBackground returns only its three literals.
            if(Result.equals("success")) {
                // The labels are set before the rows are written and before setIcons compares the
                // two.
                txt_fajr.setText(_fajr);
                txt_sunrise.setText(_sunrise);
                txt_dhuhr.setText(_dhuhr);
                txt_asr.setText(_asr);
                txt_sunset.setText(_sunset);
                txt_magharib.setText(_maghrib);
                txt_isha.setText(_isha);


                // The server's time text is passed as a bound argument, so quotes in it cannot
                // alter the statement. The status column is not touched, so a saved choice
                // survives each refresh.
                simpledb.execSQL("update '" + table_time + "' set time=? where time_id='1' ", new Object[]{_fajr});
                simpledb.execSQL("update '" + table_time + "' set time=? where time_id='2' ", new Object[]{_sunrise});
                simpledb.execSQL("update '" + table_time + "' set time=? where time_id='3' ", new Object[]{_dhuhr});
                simpledb.execSQL("update '" + table_time + "' set time=? where time_id='4' ", new Object[]{_asr});
                simpledb.execSQL("update '" + table_time + "' set time=? where time_id='5' ", new Object[]{_sunset});
                simpledb.execSQL("update '" + table_time + "' set time=? where time_id='6' ", new Object[]{_maghrib});
                simpledb.execSQL("update '" + table_time + "' set time=? where time_id='7' ", new Object[]{_isha});

                // Runs last, once the labels and the stored times hold the same strings, so each
                // row's status is applied to its icon.
                setIcons();
            }
            else if (Result.equals("server")){
                // Reached when the request returned null.
                Toast.makeText(getActivity(),"Server Not found", Toast.LENGTH_SHORT).show();
            }
            else {
                // Covers fail: a code other than 200 or 300, or a reply that could not be read.
                Toast.makeText(getActivity(),"No data found", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
