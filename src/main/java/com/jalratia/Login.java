/*
 * Offers two ways into Sign_up. The manual button passes type "login". The Google button reads the
 * first Google account on the device and passes type "google" with that account's email and a name
 * made from it.
 */
package com.jalratia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the manual sign-up, or takes the device's Google account and opens the prefilled sign-up.
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.login_signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Sign_up.class).putExtra("type", "login"));
            }
        });
        findViewById(R.id.login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field of these accounts holds the email address.
                Account[] accounts = AccountManager.get(Login.this).getAccountsByType("com.google");
                if (accounts.length == 0) {
                    Toast.makeText(Login.this, "No Google account on this device", Toast.LENGTH_SHORT).show();
                } else {
                    // When several accounts exist, only the first is used.
                    String email = accounts[0].name;
                    Intent i = new Intent(Login.this, Sign_up.class);
                    i.putExtra("type", "google");
                    i.putExtra("email", email);
                    // The name is the part before the first "@", so name@host gives "name"; an
                    // email without "@" is used whole.
                    i.putExtra("name", email.split("@")[0]);
                    startActivity(i);
                }
            }
        });
    }
}
