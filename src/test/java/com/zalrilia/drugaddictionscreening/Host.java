package com.zalrilia.drugaddictionscreening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrilia.drugaddictionscreening.Models.RegisterUser;
import com.zalrilia.drugaddictionscreening.utils.http_client;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/**
 * The host's part for the tests and the start: the backend stand-in on 127.0.0.1 with the app's
 * base-URL setting pointed at it, Retrofit's Android behaviour, the granted permissions and a
 * location, as a device would supply them.
 */
public class Host {

    static BackendStub backend;

    public static BackendStub setUp() throws IOException {
        if (backend == null)
            backend = BackendStub.start(0);
        System.setProperty("api.base.url", backend.url());
        // Retrofit answers on the main thread only where it sees Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app_state state = app_state.getInstance();
        state.access_token = null;
        state.NewRegister = false;
        state.location = null;
        return backend;
    }

    /** Gives the device a location, as its location provider would. */
    public static void locate(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
    }

    /** Runs the main thread until the condition holds, as the server's answers arrive. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into a field as a person does: focus in, text, focus out. */
    public static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Answers one endpoint of the backend with this JSON, or with no answer at all where it is
     * null, until the returned hook is closed.
     */
    public static AutoCloseable answer(String path, String json) {
        backend.http.createContext(path, exchange -> {
            if (json != null) {
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        return () -> backend.http.removeContext(path);
    }

    static int users;

    /** Registers a new user through the API and returns its email. */
    public static String newUser(String password) throws IOException {
        RegisterUser user = new RegisterUser();
        String email = "user" + ++users + "@clinic.example";
        user.setEmail(email);
        user.setPassword(password);
        user.setRole("Government Hospital");
        assertEquals("N", http_client.getHttpService().register(null, user).execute().body().getErr());
        return email;
    }

    /** A new user, signed in: its token is in app_state. */
    public static void signedIn() throws IOException {
        app_state.getInstance().access_token = http_client.getHttpService()
                .Login(newUser("secret"), "secret", "password").execute().body().getAccess_token();
    }

    public static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses an entry of the main screen's options menu, as a tap on it does. */
    public static void choose(MainActivity main, int entry) {
        main.menu.performIdentifierAction(entry, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean isChecked(MainActivity main, int entry) {
        return main.menu.findItem(entry).isChecked();
    }

    /** Waits for an alert and returns its title. */
    public static String dialogTitle() {
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString();
    }
}
