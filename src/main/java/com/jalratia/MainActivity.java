/*
 * Builds the main screen. It publishes its title, list and login/signup views through
 * GlobalVariables so that fragments can reach them, and sets the login controls from the stored
 * user_id. A drawer row tap swaps the fragment in content_frame and closes the drawer. A fresh
 * launch shows Home_fragment.
 */
package com.jalratia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalratia.Fragment.Compass_fragment;
import com.jalratia.Fragment.Home_fragment;
import com.jalratia.Fragment.Prayalert_fragment;
import com.jalratia.Fragment.Quran_fragment;
import com.jalratia.Fragment.Setting_Fragment;

/**
 * Holds the title bar, the content frame and the drawer. Home_fragment fills the drawer's list
 * from the menu table; a row opens its screen by its position in that table's order.
 */
public class MainActivity extends AppCompatActivity {
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        drawer = (DrawerLayout) findViewById(R.id.main_drawer);
        // Assigned before any fragment is committed, because fragments read these fields; for
        // example, Compass_fragment sets GlobalVariables.title.
        GlobalVariables.title = (TextView) findViewById(R.id.main_title);
        GlobalVariables.lst = (ListView) findViewById(R.id.main_list);
        GlobalVariables.login = (TextView) findViewById(R.id.main_login);
        GlobalVariables.signup = (TextView) findViewById(R.id.main_signup);

        findViewById(R.id.main_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        final SharedPreferences pref = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // The same labels as Innerquran_fragment sets them.
        if (pref.getString("user_id", "").trim().equals("")) {
            GlobalVariables.login.setText("LOGIN");
            GlobalVariables.signup.setText("SIGNUP");
        } else {
            GlobalVariables.login.setText("LOGOUT");
            // When logged in, only the LOGOUT control stays visible.
            GlobalVariables.signup.setVisibility(View.GONE);
        }
        GlobalVariables.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs for both LOGIN and LOGOUT. It clears the stored id, opens Login and
                // finishes this activity, so Back does not return here.
                pref.edit().putString("user_id", "").commit();
                startActivity(new Intent(MainActivity.this, Login.class));
                finish();
            }
        });
        GlobalVariables.signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, Sign_up.class).putExtra("type", "login"));
            }
        });

        GlobalVariables.lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the menu rows: 0 home, 1 listen to the Quran, 2 plan upgrade, 3
                // read the Quran, 4 compass, 5 prayer alerts, 6 settings. Any other position only
                // closes the drawer.
                Fragment fragment = null;
                if (position == 0) {
                    fragment = new Home_fragment();
                } else if (position == 1 || position == 3) {
                    // Set before Quran_fragment is created so that it sees the mode: row 1 gives 0
                    // and row 3 gives 1.
                    GlobalVariables.play_quran_type = position == 1 ? 0 : 1;
                    fragment = new Quran_fragment();
                } else if (position == 2) {
                    // Opens a separate activity; fragment stays null, so the current screen is
                    // kept.
                    startActivity(new Intent(MainActivity.this, Plan_upgrade.class));
                } else if (position == 4) {
                    fragment = new Compass_fragment();
                } else if (position == 5) {
                    fragment = new Prayalert_fragment();
                } else if (position == 6) {
                    fragment = new Setting_Fragment();
                }
                if (fragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
                }
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        // On recreation the fragment manager restores the fragment that was shown, so Home is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Home_fragment()).commit();
        }
    }
}
