/*
 * Robolectric tests of the registration path. The register button on the login screen opens
 * MainActivity with the form, and the role spinner loads from the server before each test goes on.
 * The tests cover a registration followed by sign-in, the PMDC field that shows for one role, the
 * form's own checks, a server Err shown as a dialog, and removing the form while its request is
 * still pending.
 */
package com.zalrilia.drugaddictionscreening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.zalrilia.drugaddictionscreening.fragment.DashboardFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    login_activity login;
    MainActivity form;
    Spinner role;

    @Before
    public void openTheForm() throws Exception {
        Host.setUp();
        login = Robolectric.buildActivity(login_activity.class).setup().get();
        // The tap sets NewRegister before MainActivity starts, so the followed activity opens on
        // the registration form.
        login.register.performClick();
        form = Host.follow(login, MainActivity.class);
        // Set after the form opens: permission was granted in Host.setUp, so MainActivity's
        // listener is already registered and receives this fix.
        Host.locate(33.7, 73.1);
        role = form.findViewById(R.id.Role);
        // Waits for the roles request to answer and fill the spinner with three entries.
        Host.waitUntil(() -> role.getCount() == 3);
    }

    /**
     * Fills every text field the form checks, except PMDC; the role stays at the spinner's current
     * selection.
     */
    void fill(String email) {
        Host.type(form.findViewById(R.id.Name), "City Clinic");
        Host.type(form.findViewById(R.id.Phone), "03001234567");
        Host.type(form.findViewById(R.id.cnic), "3520212345671");
        Host.type(form.findViewById(R.id.Address), "Mall Road");
        Host.type(form.findViewById(R.id.Username), email);
        Host.type(form.findViewById(R.id.Password), "secret");
    }

    @Test
    public void aNewUserRegistersAndSignsIn() {
        // The registration form sets this title on the action bar.
        assertEquals("Register Form", form.getSupportActionBar().getTitle());
        fill("clinic@city.example");
        form.findViewById(R.id.submitButton).performClick();
        Host.waitUntil(() -> "Registration Successful, Please login to continue!".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared once the server accepts the registration.
        assertFalse(app_state.getInstance().NewRegister);

        // After a successful registration the form starts login_activity; the test then signs in
        // with the new account.
        login_activity again = Host.follow(form, login_activity.class);
        again.Username.setText("clinic@city.example");
        again.Password.setText("secret");
        again.login.performClick();
        // login_activity finishes only after a successful sign-in.
        Host.waitUntil(again::isFinishing);
        MainActivity main = Host.follow(again, MainActivity.class);
        // NewRegister is now false, so MainActivity opens on the dashboard.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashboardFragment);
    }

    @Test
    public void thePmdcFieldShowsOnlyForAPrivateHospital() {
        View pmdc = form.findViewById(R.id.pmdclayout);
        // Position 1 is the role that needs a PMDC number.
        Host.select(role, 1);
        assertEquals(View.VISIBLE, pmdc.getVisibility());
        Host.type(form.findViewById(R.id.PMDC), "12345-P");

        Host.select(role, 2);
        assertEquals(View.GONE, pmdc.getVisibility());
        // Switching to another role also clears the typed number.
        assertEquals("", ((EditText) form.findViewById(R.id.PMDC)).getText().toString());
    }

    @Test
    public void theFormsChecks() {
        Host.select(role, 1);
        // Cleared so the location check fails; the registered listener could otherwise already
        // hold a fix.
        app_state.getInstance().location = null;
        form.findViewById(R.id.submitButton).performClick();
        // showedToast looks at every toast shown so far, so after one click all eight checks must
        // have reported, not only the first.
        for (String message : new String[]{"Please enter Institute/Individual name", "Please enter Mobile Number",
                "Please enter CNIC Number", "Please enter PMDC No.", "Please enter address", "Please enter email",
                "Please enter password", "Location unavailable, please try again in couple of seconds!"})
            assertTrue(message, ShadowToast.showedToast(message));

        // A number the form's mobile check rejects; the other fields stay empty.
        Host.type(form.findViewById(R.id.Phone), "0412345678");
        form.findViewById(R.id.submitButton).performClick();
        assertTrue(ShadowToast.showedToast("Please enter Valid Mobile Number"));
        // A failed check sends nothing, so submit stays enabled and NewRegister stays set.
        assertTrue(form.findViewById(R.id.submitButton).isEnabled());
        assertTrue(app_state.getInstance().NewRegister);
    }

    @Test
    public void aServerErrShowsInADialog() throws Exception {
        // Host.newUser registers the email first, so the form's request repeats an existing email.
        fill(Host.newUser("secret"));
        form.findViewById(R.id.submitButton).performClick();
        // The server's Err text becomes the dialog's title.
        assertEquals("This email is already registered", Host.dialogTitle());
        assertTrue(app_state.getInstance().NewRegister);
    }

    @Test
    public void leavingBeforeTheServerAnswersIsSafe() throws Exception {
        fill(Host.newUser("secret"));
        View submit = form.findViewById(R.id.submitButton);
        submit.performClick();
        FragmentManager screens = form.getSupportFragmentManager();
        // Removes the form fragment while its request is in flight; the answer must then arrive
        // without raising a dialog.
        screens.beginTransaction().remove(screens.findFragmentById(R.id.content_frame)).commitNow();
        // Submit becoming enabled again shows that the answer arrived.
        Host.waitUntil(submit::isEnabled);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
