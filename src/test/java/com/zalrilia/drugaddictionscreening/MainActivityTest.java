/*
 * Robolectric tests of MainActivity against the backend that Host starts. They cover a count
 * answer whose Err is not "N", a count refused before sign-in, and moving between menu entries.
 * Host.answer overrides one endpoint only for the length of its try block, so later tests get the
 * backend's usual answers again.
 */
package com.zalrilia.drugaddictionscreening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.zalrilia.drugaddictionscreening.fragment.DashboardFragment;
import com.zalrilia.drugaddictionscreening.fragment.MasterRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard count with its error paths, and moving between the entries. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * setup() runs the activity through onResume, so the dashboard is already shown and its count
     * request has been sent when this returns.
     */
    MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void anErrOtherThanNShowsAsAToast() throws Exception {
        Host.signedIn();
        // Overrides the count endpoint with a successful HTTP answer that carries an error text in
        // Err.
        try (AutoCloseable busy = Host.answer("/AppDashbordCount", "{\"Err\":\"Count unavailable\"}")) {
            MainActivity main = open();
            Host.waitUntil(() -> "Count unavailable".equals(ShadowToast.getTextOfLatestToast()));
            // The count view keeps "-" when Err is not "N".
            assertEquals("-", ((TextView) main.findViewById(R.id.syncCount)).getText().toString());
        }
    }

    @Test
    public void aFailedCountShowsADialogWhoseOkClosesTheApp() {
        // No one signed in: the server refuses the count.
        MainActivity main = open();

        // The server's refusal text arrives unchanged as the message of onFailed and becomes the
        // dialog's title.
        assertEquals("Authorization has been denied for this request.", Host.dialogTitle());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes after the click is handled, so the test waits for it.
        Host.waitUntil(main::isFinishing);
    }

    @Test
    public void theMenuMovesBetweenTheDashboardAndANewRecord() throws Exception {
        Host.signedIn();
        MainActivity main = open();

        Host.choose(main, R.id.new_record);
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MasterRecordFragment);
        // onOptionsItemSelected checks the chosen item, so new_record is checked after the tap.
        assertTrue(Host.isChecked(main, R.id.new_record));

        Host.choose(main, R.id.dashboard);
        Host.waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof DashboardFragment);
        assertTrue(Host.isChecked(main, R.id.dashboard));
    }
}
