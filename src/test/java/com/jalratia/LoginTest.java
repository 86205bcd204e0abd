/*
 * Robolectric tests of the Login screen's routes to Sign_up. The sign-up button opens it with type
 * "login". With a com.google account on the device, the Google button opens it with type "google",
 * the account's email and a name taken from that email. With no com.google account, a toast
 * appears and no activity starts.
 */
package com.jalratia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalratia.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void signUpAndGoogleOpenSignUp() {
        Login login = follow(launch(), Login.class);
        login.findViewById(R.id.login_signup).performClick();
        assertEquals("login", follow(login, Sign_up.class).getIntent().getStringExtra("type"));
        shadowOf(AccountManager.get(login)).addAccount(new Account("amina.k@gmail.com", "com.google"));
        login.findViewById(R.id.login_google).performClick();
        Intent i = follow(login, Sign_up.class).getIntent();
        assertEquals("google", i.getStringExtra("type"));
        assertEquals("amina.k@gmail.com", i.getStringExtra("email"));
        // The name is the part of the email before the @.
        assertEquals("amina.k", i.getStringExtra("name"));
    }

    @Test
    public void withoutGoogleAccountAToastSaysSo() {
        Login login = follow(launch(), Login.class);
        // An account of any other type does not count as a Google account.
        shadowOf(AccountManager.get(login)).addAccount(new Account("amina@mail.com", "com.example"));
        login.findViewById(R.id.login_google).performClick();
        assertEquals("No Google account on this device", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
