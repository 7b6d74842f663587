package com.zalrilia.drugaddictionscreening.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zalrilia.drugaddictionscreening.Host;
import com.zalrilia.drugaddictionscreening.MainActivity;
import com.zalrilia.drugaddictionscreening.R;
import com.zalrilia.drugaddictionscreening.app_state;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScreeningRecordTest {

    MainActivity main;
    MasterRecordFragment form;

    @Before
    public void openANewRecord() throws Exception {
        Host.setUp();
        Host.signedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.locate(31.5, 74.3);
        Host.choose(main, R.id.new_record);
        form = (MasterRecordFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Host.waitUntil(() -> form.Diseases.getCount() == 6 && form.Addtiction.getCount() == 6);
    }

    /** Takes the photo with a camera app that writes a large JPEG where it is asked to. */
    void takePhoto() throws Exception {
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the capture intent something to
        // resolve to, so the click below starts it for a result.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        form.AttachImage.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // The fragment names the file it wants in EXTRA_OUTPUT, and the test writes the picture
        // there as a camera app would.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            // At 2000x1500 the longest side is over 1280, so compression must scale it down. The
            // sample size stays 1 because 2000/2 is below 1280, and a scale of 0.64 gives
            // 1280x960.
            ImageIO.write(new BufferedImage(2000, 1500, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // Delivering RESULT_OK sends the result to the fragment, and the preview gets its drawable
        // only after the photo has been processed.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Host.waitUntil(() -> form.ImagePreview.getDrawable() != null);
    }

    @Test
    public void aRecordIsTakenAndSaved() throws Exception {
        Host.type(form.FullName, "Ali Khan");
        Host.type(form.DSWOName, "Ahmed Khan");
        Host.type(form.CNIC, "3520212345671");
        Host.type(form.Mobile, "03001234567");
        Host.type(form.Address, "House 1, Lahore");
        Host.select(form.gender, 1);
        Host.select(form.Education, 2);
        Host.select(form.maritalStatus, 1);
        // Index 5 is "Other", which shows the field for naming the disease.
        Host.select(form.Diseases, 5);
        assertEquals(View.VISIBLE, form.OtherDiseaseLayout.getVisibility());
        Host.type(form.OtherDisease, "Malaria");
        Host.select(form.Addtiction, 1);
        Host.type(form.day_text, "05");
        Host.type(form.month_text, "07");
        Host.type(form.year_text, "1990");
        // "05" is kept as "5", and the date is built as year-month-day without padding, giving
        // "1990-7-5".
        assertEquals("5", form.day_text.getText().toString());
        assertEquals("1990-7-5", form.DOBVAlue);
        assertEquals("House 1, Lahore", form.AddressValue);

        takePhoto();
        File pictures = new File(main.getFilesDir(), Environment.DIRECTORY_PICTURES);
        File[] compressed = new File(pictures, "drug/images").listFiles();
        assertEquals(1280, ImageIO.read(compressed[0]).getWidth());
        // Pictures must hold nothing but the drug folder of compressed copies.
        assertArrayEquals(new String[]{"drug"}, pictures.list());
        form.ImagePreview.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        form.proceed.performClick();
        // After a save the dashboard is checked, and its count reads "1" for the single record the
        // backend now holds for this user.
        Host.waitUntil(() -> "Data Save Successfully!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Host.isChecked(main, R.id.dashboard));
        TextView count = main.findViewById(R.id.syncCount);
        Host.waitUntil(() -> "1".equals(count.getText().toString()));
        // The compressed copy is deleted once the record has been sent.
        assertFalse(compressed[0].exists());
    }

    @Test
    public void aPhotoReadyAfterTheFormClosedIsNotKept() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Background tasks are queued instead of run, so photo processing can only finish after
        // the form has been replaced.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        File photo = new File(main.getFilesDir(), "JPEG_1.jpg");
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        form.mCurrentPhotoPath = photo.getPath();
        // onActivityResult is called directly, as if the camera had returned with the file at
        // mCurrentPhotoPath.
        form.onActivityResult(1, Activity.RESULT_OK, new Intent());
        Host.choose(main, R.id.dashboard);
        // The queued work runs first, then the main looper is idled so its results reach the
        // closed form.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the camera file nor any compressed copy may be left once the form is gone.
        assertFalse(photo.exists());
        assertEquals(0, new File(main.getFilesDir(), "Pictures/drug/images").list().length);
    }

    @Test
    public void theDateOfBirthFieldsCheckTheirValues() {
        // Day 32 is out of range and gets an error on the field.
        Host.type(form.day_text, "32");
        assertEquals("Enter Valid Day", form.day_text.getError());
        Host.type(form.month_text, "13");
        assertEquals("Enter Valid Month", form.month_text.getError());
        // An invalid month also empties the field.
        assertEquals("", form.month_text.getText().toString());

        // Pinning today to 15 June 2026 makes the year bounds and the future-date check
        // repeatable. 1925 and 2027 are both rejected.
        form.now.set(2026, Calendar.JUNE, 15);
        form.Cyear = 2026;
        Host.type(form.year_text, "1925");
        assertEquals("Enter Valid Year", form.year_text.getError());
        Host.type(form.year_text, "2027");
        assertEquals("Enter Valid Year", form.year_text.getError());

        // 16 June 2026 is one day after the pinned date, so it is refused with a toast and
        // DOBVAlue stays null. Changing the day to 15 makes it valid.
        Host.type(form.day_text, "16");
        Host.type(form.month_text, "06");
        Host.type(form.year_text, "2026");
        assertEquals("Please enter Valid Date", ShadowToast.getTextOfLatestToast());
        assertNull(form.DOBVAlue);
        Host.type(form.day_text, "15");
        assertEquals("2026-6-15", form.DOBVAlue);
    }

    @Test
    public void missingFieldsEachShowTheirMessageAndNothingIsSent() {
        // With no location, the location message joins the other field messages.
        app_state.getInstance().location = null;
        form.proceed.performClick();
        // All five messages come from one tap, so the form reports every missing field instead of
        // stopping at the first.
        for (String message : new String[]{"Please enter full name", "Please select disease", "Please select addiction",
                "Please attach image", "Location unavailable, please try again in couple of seconds!"})
            assertTrue(message, ShadowToast.showedToast(message));
        // With no progress dialog and the button still enabled, nothing was sent.
        assertFalse(form.PD.isShowing());
        assertTrue(form.proceed.isEnabled());
    }

    @Test
    public void otherNeedsItsOwnTextAndAListedChoiceClearsIt() {
        // "Other" chosen in both lists with no text gives one message for each.
        Host.select(form.Diseases, 5);
        Host.select(form.Addtiction, 5);
        assertEquals(View.VISIBLE, form.OtherAddictionLayout.getVisibility());
        form.proceed.performClick();
        assertTrue(ShadowToast.showedToast("Please enter other disease"));
        assertTrue(ShadowToast.showedToast("Please enter other Addiction"));

        Host.type(form.OtherAddiction, "Glue");
        assertEquals("Glue", form.OtherAddictionVAlue);
        // Picking a listed addiction clears both the typed text and the stored value, which
        // becomes null.
        Host.select(form.Addtiction, 1);
        assertEquals("", form.OtherAddiction.getText().toString());
        assertNull(form.OtherAddictionVAlue);
    }

    @Test
    public void aListThatFailsToLoadIsNamed() throws Exception {
        // The addiction list endpoint is overridden while the block is open, and choosing the new
        // record again reloads the lists.
        try (AutoCloseable down = Host.answer("/api/Common/GetSuspectedAddtiction", null)) {
            Host.choose(main, R.id.new_record);
            Host.waitUntil(() -> "Error Loading Addiction".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void aServerErrShowsInADialogAndTheFormStays() throws Exception {
        // Proceed is tapped while the name still has focus.
        form.FullName.requestFocus();
        // The text is set directly instead of typed, and ImageBase64 is filled below in place of a
        // capture.
        form.FullName.setText("Ali Khan");
        Host.select(form.Diseases, 1);
        Host.select(form.Addtiction, 1);
        form.ImageBase64 = "/9j/4AAQ";
        // Any Err other than "N" counts as a failure, and its text becomes the title of the
        // dialog.
        try (AutoCloseable rejected = Host.answer("/Register", "{\"Err\":\"Record rejected\"}")) {
            form.proceed.performClick();
            assertEquals("Record rejected", Host.dialogTitle());
        }
        // After the rejection the same fragment is still shown, and the button is enabled again
        // for another try.
        assertSame(form, main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
        assertTrue(form.proceed.isEnabled());
    }
}
