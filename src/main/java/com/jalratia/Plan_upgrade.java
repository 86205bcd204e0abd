/*
 * Reads row 1 of check_date to show the current plan and expiry, and on submit calls
 * Billing.purchase for plan "1". The Upgrade task runs only when that call returns true. It shows
 * a blocking progress dialog, posts the stored user id and the plan, and writes the returned
 * expiry, plan and translate_quran value into the local tables. It then closes the screen or
 * reports failure. The task uses the database handle opened in onCreate.
 */
package com.jalratia;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the stored plan and expiry, and buys plan "1" through the billing service. A paid
 * purchase is sent to upgrade_plan.php and its reply stored as Sign_up stores a registration.
 */
public class Plan_upgrade extends AppCompatActivity {
    SQLiteDatabase simpledb;
    JSONParser jsonparser = new JSONParser();
    /**
     * Row id 7 of this table gets its status from the server's translate_quran value.
     */
    public String table_menu = "menu";
    public static String table_check_date = "check_date";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_upgrade);
        // The same database file as the other screens, named by GlobalVariables.dbname.
        simpledb = openOrCreateDatabase(GlobalVariables.dbname, MODE_PRIVATE, null);

        Cursor c = simpledb.rawQuery("select exp_date,plan from '" + table_check_date + "' where id='1'", null);
        // Only row id 1 is read; when there is no row, the labels keep their layout text.
        if (c.moveToNext()) {
            ((TextView) findViewById(R.id.upgrade_plan)).setText("Plan: " + c.getString(1));
            ((TextView) findViewById(R.id.upgrade_exp_date)).setText("Expiry date: " + c.getString(0));
        }
        c.close();

        findViewById(R.id.upgrade_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The argument is the plan id that is also sent to the server.
                if (Billing.purchase("1")) {
                    new Upgrade().execute("1");
                } else {
                    Toast.makeText(Plan_upgrade.this, "The payment was not completed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    class Upgrade extends AsyncTask<String, String, String> {
        public Dialog dialog;

        /**
         * Runs on the UI thread before the request. The dialog cannot be cancelled, so the user
         * waits for onPostExecute.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new Dialog(Plan_upgrade.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progressdialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // An empty uid is sent when no user is stored.
            params.add(new BasicNameValuePair("uid", getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("user_id", "")));
            params.add(new BasicNameValuePair("plan", args[0]));
            // Runs on the background thread, as the blocking request needs.
            JSONObject json = jsonparser.makeHttpRequest(GlobalVariables.link + "upgrade_plan.php", "POST", params);
            try {
                // A null reply, which covers any network or parse failure, or a status other than
                // 1 skips the writes. A missing key throws. Both cases end in "fail".
                if (json != null && json.getInt("status") == 1) {
                    simpledb.execSQL("update '" + table_check_date + "' set exp_date=? ,plan=? where id='1' ", new Object[]{json.getString("exp_date"), json.getString("plan")});
                    simpledb.execSQL("update '" + table_menu + "' set status=? where id='7' ", new Object[]{json.getString("translate_quran")});
                    return "success";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "fail";
        }

        /**
         * Back on the UI thread, the dialog is dismissed in either case. Success closes this
         * screen; failure keeps it open for another try.
         */
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dialog.dismiss();
            if (s.equals("success")) {
                Toast.makeText(Plan_upgrade.this, "Plan upgraded", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(Plan_upgrade.this, "Upgrade failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
