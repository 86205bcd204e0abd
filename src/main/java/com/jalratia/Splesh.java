/*
 * Shows a splash screen, waits three seconds, then asks for account and location permissions
 * through the base class. When they are granted and the device is online, it prepares the local
 * SQLite database. On first run (no "app_status" preference), Createtable builds and seeds the
 * tables; on later runs only the seven menu rows are rebuilt. It then routes to MainActivity if a
 * "user_id" was saved, else to Login. Offline, it shows a closing dialog and prepares nothing.
 */
package com.jalratia;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;

public class Splesh extends RuntimePermissionsActivity {

    SQLiteDatabase simpledb;

    public String table_language = "language";
    public String table_menu = "menu";


    private static final int REQUEST_PERMISSIONS = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splesh);

        // Opened here, before the delay, so the handle is ready when onPermissionsGranted runs.
        simpledb = openOrCreateDatabase(GlobalVariables.dbname, MODE_PRIVATE, null);
        // The Handler belongs to the main thread, so after 3000 ms (three seconds) the permission
        // request runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String permission3 = Manifest.permission.GET_ACCOUNTS;
                String permission1 = Manifest.permission.ACCESS_COARSE_LOCATION;
                String permission2 = Manifest.permission.ACCESS_FINE_LOCATION;
                // REQUEST_PERMISSIONS (20) is the request code the base class passes back to
                // onPermissionsGranted.
                Splesh.super.requestAppPermissions(new String[]{permission3, permission1, permission2}, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
            }
        }, 3000);


    }

    @Override
    public void onPermissionsGranted(final int requestCode) {
        if (Generalcode.isConnectingToInternet(Splesh.this)) {

            SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
            // Trimmed, so a value made only of whitespace also counts as a first run.
            String app_status = pref.getString("app_status", "").trim();
            String user_id = pref.getString("user_id", "").trim();


            if (app_status.equals("")) {
                Createtable();
            } else {
                // Delete then insert leaves exactly seven rows, ids 1 to 7, all with status '0',
                // which resets the status Sign_up writes to id 7; ids 2 and 4 get labels that
                // differ from Createtable's seed.
                simpledb.execSQL("delete from menu");
                simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('1','Home','0','home')");
                simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('2','Listen Quran','0','quran')");
                simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('3','Upgrade Plan','0','upgrade')");
                simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('4','Read Quran','0','quran')");
                simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('5','Qibla Direction','0','compass')");
                simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('6','Prayer Alert','0','preay')");
                simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('7','Setting','0','setting')");
            }

            // user_id is saved by Sign_up, so an empty value means no completed update yet and the
            // user goes to Login.
            if (user_id.equals("")) {
                Intent i = new Intent(Splesh.this, Login.class);
                startActivity(i);
                finish();
            } else {
                Intent i = new Intent(Splesh.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        } else {
            Generalcode.showDialogclose(Splesh.this);
        }
    }

    public static String table_time = "time";
    public static String table_check_date = "check_date";

    /**
     * The tables use IF NOT EXISTS but the inserts have no such guard, so this must run only while
     * app_status is unset. On a second run, the first time insert would hit the time_id primary
     * key and throw, and every statement after it, setPrefrance included, would be skipped.
     */
    public void Createtable() {
        try {

            simpledb.execSQL("CREATE TABLE IF NOT EXISTS '" + table_language + "'(l_id INTEGER PRIMARY KEY AUTOINCREMENT,language varchar)");
            simpledb.execSQL("CREATE TABLE IF NOT EXISTS '" + table_menu + "'(id INTEGER,name varchar,status varchar,image_path varchar)");
            simpledb.execSQL("CREATE TABLE IF NOT EXISTS " + table_time + "(time_id INTEGER PRIMARY KEY AUTOINCREMENT,time varchar,status varchar)");
            // id here is not a key; Sign_up locates the row with where id='1'.
            simpledb.execSQL("CREATE TABLE IF NOT EXISTS " + table_check_date + "(id INTEGER,exp_date varchar,plan varchar)");
            simpledb.execSQL("insert into '" + table_check_date + "'(id,exp_date,plan)values('1','12-6-2016','0')");
            // On a fresh table AUTOINCREMENT numbers these rows 1 to 19 in insert order: Arabic is
            // 1, the first English is 7, and English appears again as 12.
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Arabic')");

            simpledb.execSQL("insert into '" + table_language + "'(language)values('Amazigh')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Albanian')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Amharic')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Azerbaijani')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Bengali')");

            simpledb.execSQL("insert into '" + table_language + "'(language)values('English')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Bulgarian')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Chinese')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Divehi')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Dutch')");


            simpledb.execSQL("insert into '" + table_language + "'(language)values('English')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('French')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('German')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Hausa')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Hindi')");

            simpledb.execSQL("insert into '" + table_language + "'(language)values('Indonesian')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Italian')");
            simpledb.execSQL("insert into '" + table_language + "'(language)values('Japanese')");

            // Cleared first so the seed always leaves exactly seven menu rows.
            simpledb.execSQL("delete from menu");
            simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('1','Home','0','home')");
            simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('2','Quran','0','quran')");
            simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('3','Upgrade Plan','0','upgrade')");
            simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('4','Quran','0','quran')");
            simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('5','Qibla Direction','0','compass')");
            simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('6','Prayer Alert','0','preay')");
            simpledb.execSQL("insert into '" + table_menu + "'(id,name,status,image_path)values('7','Setting','0','setting')");

            // Seven time rows, ids 1 to 7, each starting at '00:00' with status 0.
            simpledb.execSQL("insert into '" + table_time + "'(time_id,time,status)values(1,'00:00',0)");
            simpledb.execSQL("insert into '" + table_time + "'(time_id,time,status)values(2,'00:00',0)");
            simpledb.execSQL("insert into '" + table_time + "'(time_id,time,status)values(3,'00:00',0)");
            simpledb.execSQL("insert into '" + table_time + "'(time_id,time,status)values(4,'00:00',0)");
            simpledb.execSQL("insert into '" + table_time + "'(time_id,time,status)values(5,'00:00',0)");
            simpledb.execSQL("insert into '" + table_time + "'(time_id,time,status)values(6,'00:00',0)");
            simpledb.execSQL("insert into '" + table_time + "'(time_id,time,status)values(7,'00:00',0)");

            // Last in the try block, so app_status is saved only if every statement above
            // succeeded; the language value "7" matches the l_id of the first English row.
            setPrefrance("1", "7");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPrefrance(String app_status, String language) {

        // Same "mypref" file as Sign_up; only these two keys are written, so a saved user_id is
        // kept.
        SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("app_status", app_status);
        ed.putString("language", language);
        ed.commit();
    }
}
