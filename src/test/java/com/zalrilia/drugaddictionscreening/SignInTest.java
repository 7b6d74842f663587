package com.zalrilia.drugaddictionscreening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zalrilia.drugaddictionscreening.Models.SaveModel;
import com.zalrilia.drugaddictionscreening.utils.http_client;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    login_activity login;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        login = Robolectric.buildActivity(login_activity.class).setup().get();
    }

    @Test
    public void aRegisteredUserSignsInAndSeesTheirCount() throws Exception {
        String email = Host.newUser("secret");
        String token = http_client.getHttpService().Login(email, "secret", "password").execute().body().getAccess_token();
        SaveModel record = new SaveModel();
        record.setFullName("Ali Khan");
        record.setPatientPhoto("/9j/4AAQ");
        // Two saves, each answered with Err "N", are what make the count expected below "2".
        for (int i = 0; i < 2; i++)
            assertEquals("N", http_client.getHttpService().SaveRequest("Bearer " + token, record).execute().body().getErr());

        login.Username.setText(email);
        login.Password.setText("secret");
        login.login.performClick();
        // Sign-in ends after the click returns, so the test polls until the login screen finishes
        // before following to the next activity.
        Host.waitUntil(() -> login.isFinishing());

        TextView count = Host.follow(login, MainActivity.class).findViewById(R.id.syncCount);
        Host.waitUntil(() -> count.getText().toString().equals("2"));
    }

    @Test
    public void aWrongPasswordShowsTheServersAnswerAndStays() throws Exception {
        login.Username.setText(Host.newUser("secret"));
        login.Password.setText("guess");
        login.login.performClick();
        // The button coming back enabled is taken as the end of the failed attempt.
        Host.waitUntil(() -> login.login.isEnabled());

        // The toast repeats the text the backend sends with its 400 answer to a wrong password,
        // and no token is kept.
        assertEquals("The user name or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(app_state.getInstance().access_token);
    }

    @Test
    public void anEmptyFieldIsRefused() {
        // Only the user name is filled; the empty password alone must stop sign-in, with the
        // button left enabled and no activity started.
        login.Username.setText("someone@clinic.example");
        login.login.performClick();

        assertEquals("Please enter user name and password", ShadowToast.getTextOfLatestToast());
        assertTrue(login.login.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
