/*
 * Collects a name, an email, a password and a country picked from a list the server supplies, then
 * posts them to a registration endpoint through the inner All task. The intent extra "type" picks
 * the mode. "login" is a fresh sign-up that returns to the Login screen. Any other value fills in
 * and locks name and email from the intent, and turns the screen into an update that also writes
 * plan data to the local SQLite database and to saved preferences. All runs the job named by its
 * argument, "country" or "reg". doInBackground fills shared fields such as data and user_id, and
 * onPostExecute then reads them on the UI thread.
 */
package com.jalratia;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalratia.Model.CountryModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sign_up extends AppCompatActivity {
    EditText name, email, password;
    Spinner sp_country;
    Button submit;
    SQLiteDatabase simpledb;
    /**
     * Set only by the spinner listener, so it stays null until the spinner reports a selection; a
     * "reg" request sent before that carries a null country.
     */
    String country_id;
    /**
     * Shared by the task and the adapter: doInBackground clears and refills it off the UI thread,
     * then onPostExecute wraps it in a new CountryAdapter.
     */
    ArrayList<CountryModel> data = new ArrayList<CountryModel>();
    JSONParser jsonparser = new JSONParser();
    JSONArray json_users = null;
    CountryAdapter adapter;
    public String table_menu = "menu";
    public static String table_check_date = "check_date";
    String exp_date, setting;
    String prayer_alert, listen_azan;
    /**
     * Mode chosen from the intent; the click handler, doInBackground and onPostExecute all read it
     * again, so it must not change after onCreate.
     */
    String type;
    /**
     * The click handler copies the field texts here before starting the task, because
     * doInBackground reads these strings rather than the views; _login_type is "1" in login mode
     * and "2" otherwise.
     */
    String _name, _email, _password, user_id, _login_type;
    /**
     * The latest All task, whose dialog onDestroy closes with the window.
     */
    All task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Do something for lollipop and above versions
            Window window = this.getWindow();
            // setStatusBarColor exists only from Lollipop on, and the colour shows only when the
            // window draws its own system bar backgrounds.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Opens the same database file Splesh creates; the update path below writes to check_date
        // and menu rows that must already exist there.
        simpledb = openOrCreateDatabase(GlobalVariables.dbname, MODE_PRIVATE, null);

        name = (EditText) findViewById(R.id.signup_name);
        email = (EditText) findViewById(R.id.signup_email);
        password = (EditText) findViewById(R.id.signup_password);
        sp_country = (Spinner) findViewById(R.id.signup_country);
        submit = (Button) findViewById(R.id.signup_submit);


        Intent i = getIntent();
        type = i.getStringExtra("type");
        // The intent must carry a "type" extra, since equals is called on it directly.
        if (type.equals("login")) {
            _login_type = "1";
        } else {
            _login_type = "2";
            // The hidden password field is filled with the type value, which is also what the
            // submit handler sends as the password.
            password.setText("" + type);
            name.setEnabled(false);
            email.setEnabled(false);
            password.setVisibility(View.GONE);
            _name = i.getStringExtra("name");
            _email = i.getStringExtra("email");
            name.setText("" + _name);
            email.setText("" + _email);
            submit.setText("Update");
        }


        // Fields are checked top to bottom, and checking stops at the first failure; errors on the
        // fields above it are cleared, so only one message shows at a time.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("login")) {
                    if (name.getText().toString().equals("")) {
                        name.setError("Please Enter Name");
                    } else if (email.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
                        name.setError(null);
                        email.setError("Please Enter Email id");
                    } else if (password.getText().toString().equals("")) {
                        name.setError(null);
                        email.setError(null);
                        password.setError("Please Enter Password");
                    } else {
                        name.setError(null);
                        email.setError(null);
                        password.setError(null);
                        _name = name.getText().toString();
                        _email = email.getText().toString();
                        _password = password.getText().toString();
                        // A fresh All each time, since an AsyncTask instance can be executed only
                        // once.
                        new All().execute("reg");
                    }
                } else {
                    // Update mode skips the password check because the password field is hidden
                    // and its value is fixed.
                    if (name.getText().toString().equals("")) {
                        name.setError("Please Enter Name");
                    } else if (email.getText().toString().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email.getText().toString()).matches()) {
                        name.setError(null);
                        email.setError("Please Enter Email id");
                    } else {
                        name.setError(null);
                        email.setError(null);
                        _name = name.getText().toString();
                        _email = email.getText().toString();
                        _password = "" + type;
                        new All().execute("reg");
                    }
                }
            }
        });


        sp_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the same list the adapter wraps, so data.get(i) is the
                // selected country.
                CountryModel cd = data.get(i);
                country_id = cd.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The country list is requested only when online; otherwise a dialog shows and the spinner
        // stays empty, leaving country_id null.
        if (Generalcode.isConnectingToInternet(Sign_up.this)) {
            new All().execute("country");
        } else {
            Generalcode.showDialog(Sign_up.this);
        }
    }

    /**
     * A dialog still showing when the activity goes, as on rotation, is closed with its window, so
     * the task's later dismiss does nothing and its result is still handled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (task != null) {
            task.dialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * temp keeps the job name so onPostExecute can branch the same way doInBackground did; the
     * non-cancelable dialog blocks input from onPreExecute until onPostExecute dismisses it.
     */
    class All extends AsyncTask<String, String, String> {
        String temp = "";
        public Dialog dialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // Recorded on the UI thread before the background work starts, so onDestroy always
            // sees the newest task.
            task = this;
            dialog = new Dialog(Sign_up.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.progressdialog);
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Returns "success" or "fail" for "country", and "success", "duplicate" or "no" for "reg";
         * any other status or a JSONException ends in null, for example status 3 on "reg" gives
         * null and then the "Registration fail" toast.
         */
        protected String doInBackground(String... args) {
            temp = args[0];
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            if (temp.equals("country")) {

                // Cleared before the request so a reload replaces the list rather than appending
                // to it.
                data.clear();
                JSONObject json = jsonparser.makeHttpRequest(GlobalVariables.link + "country.php", "POST", params);
                try {
                    int success = json.getInt("status");
                    // Status 0 means no countries; any other value is read as a "result" array of
                    // objects with "id" and "name".
                    if (success == 0) {
                        return "fail";
                    } else {
                        json_users = json.getJSONArray("result");
                        for (int i = 0; i < json_users.length(); i++) {
                            JSONObject c = json_users.getJSONObject(i);
                            String id_text = c.getString("id");
                            String name_text = c.getString("name");
                            CountryModel da = new CountryModel(id_text, name_text);
                            data.add(da);

                        }
                        return "success";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Sends the five values gathered by the click handler and the spinner as POST fields.
            if (temp.equals("reg")) {
                params.add(new BasicNameValuePair("name", _name));
                params.add(new BasicNameValuePair("email", _email));
                params.add(new BasicNameValuePair("password", _password));
                params.add(new BasicNameValuePair("country", country_id));
                params.add(new BasicNameValuePair("type", "" + _login_type));

                JSONObject json = jsonparser.makeHttpRequest(GlobalVariables.link + "reg_user.php", "POST", params);
                try {
                    // Status 1 leads to "success", and status 2 to "duplicate", which login mode
                    // reports as an existing email.
                    int success = json.getInt("status");
                    if (success == 0) {
                        return "no";
                    } else if (success == 1) {
                        user_id = json.getString("uid");
                        // Login mode stores nothing locally; only update mode saves the plan data
                        // the server returns.
                        if (type.equals("login")) {

                        } else {
                            setting = json.getString("translate_quran");
                            exp_date = json.getString("exp_date");
                            try {
                                // Updates row id 1 of check_date and row id 7 of menu, both seeded
                                // by Splesh; an exception in either update skips setPrefrance, so
                                // no user id is saved.
                                simpledb.execSQL("update '" + table_check_date + "' set exp_date=? ,plan=? where id='1' ", new Object[]{exp_date, json.getString("plan")});
                                simpledb.execSQL("update '" + table_menu + "' set status=? where id='7' ", new Object[]{setting});
                                setPrefrance(user_id, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return "success";
                    } else if (success == 2) {
                        // Same local writes as status 1; the two branches differ only in the value
                        // they return.
                        user_id = json.getString("uid");
                        if (type.equals("login")) {

                        } else {
                            setting = json.getString("translate_quran");
                            exp_date = json.getString("exp_date");
                            try {
                                simpledb.execSQL("update '" + table_check_date + "' set exp_date=? ,plan=? where id='1' ", new Object[]{exp_date, json.getString("plan")});
                                simpledb.execSQL("update '" + table_menu + "' set status=? where id='7' ", new Object[]{setting});
                                setPrefrance(user_id, type);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return "duplicate";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before branching, so every outcome, including null, closes the progress
            // dialog.
            dialog.dismiss();
            if (temp.equals("country")) {
                // On any result other than "success", the spinner keeps whatever adapter it had
                // before.
                if ("success".equals(s)) {
                    adapter = new CountryAdapter(Sign_up.this, data);
                    sp_country.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }


            if (temp.equals("reg")) {
                // Login plus success goes to Login, login plus duplicate shows a toast, update
                // mode with either result goes to MainActivity, and "no" or null shows the failure
                // toast.
                if ("success".equals(s)) {
                    if (type.equals("login")) {
                        Intent i = new Intent(Sign_up.this, Login.class);
                        startActivity(i);
                        finish();
                    } else {
                        Intent i = new Intent(Sign_up.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                } else if ("duplicate".equals(s)) {
                    if (type.equals("login")) {
                        Toast.makeText(Sign_up.this, "email already exists", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent i = new Intent(Sign_up.this, MainActivity.class);
                        startActivity(i);
                        finish();
                    }
                } else {
                    Toast.makeText(Sign_up.this, "Registration fail", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    /**
     * Renders the country list as rows with one text field each; getItem returns the position
     * rather than the model, so callers index the list themselves, as the spinner listener does.
     */
    public class CountryAdapter extends BaseAdapter {

        private Context activity;
        private ArrayList<CountryModel> data = null;
        private LayoutInflater inflater1 = null;

        public CountryAdapter(Context act, ArrayList<CountryModel> da) {
            activity = act;
            data = da;

        }

        public int getCount() {
            // Reads the wrapped list's size on each call, so it follows whatever the list holds at
            // that moment.
            return data.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View vi, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when the spinner
            // offers none.
            if (vi == null) {

                inflater1 = (LayoutInflater) parent.getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

                vi = inflater1.inflate(R.layout.list_country, null);

            }
            TextView name = (TextView) vi.findViewById(R.id.list_country_name);

            CountryModel md = data.get(position);
            String country_name = md.getName();


            name.setText(country_name);

            return vi;

        }
    }

    private void setPrefrance(String uid, String type) {

        // Writes to the "mypref" file that Splesh reads; a non-empty "user_id" there sends later
        // launches straight to MainActivity.
        SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = pref.edit();
        ed.putString("user_id", uid);
        ed.putString("type", type);
        // commit writes synchronously; it is called from doInBackground, off the UI thread.
        ed.commit();
    }
}
