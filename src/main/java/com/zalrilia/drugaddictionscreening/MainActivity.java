/*
 * Sets up the process-wide state and shows the first screen. On create it records once whether a
 * network is connected and feeds app_state.location from every enabled location provider, asking
 * for fine-location permission first when it is missing. Later menu choices swap fragments in
 * content_frame through show. The static main field holds the most recently created instance.
 * Location updates are registered against this activity and removed in onDestroy.
 */
package com.zalrilia.drugaddictionscreening;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zalrilia.drugaddictionscreening.fragment.DashboardFragment;
import com.zalrilia.drugaddictionscreening.fragment.MasterRecordFragment;
import com.zalrilia.drugaddictionscreening.fragment.NewRegisterFragment;

/**
 * Hosts the screens in content_frame: the registration form while app_state.NewRegister is set,
 * else the dashboard, with an options menu to move between the dashboard and a new record.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    /** The open main screen, used by the fragments as the context of toasts, dialogs and adapters. */
    public static MainActivity main;

    /**
     * The inflated options menu. It stays null while the registration form is up, because
     * onCreateOptionsMenu then inflates nothing, so setSelection checks it before use.
     */
    Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any fragment is shown, so the fragments built below can already reach this
        // instance.
        main = this;
        setContentView(R.layout.activity_main);

        // A null active network counts as no access. The value is read once, each time this
        // activity is created.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        app_state.getInstance().hasinternetAccess = network != null && network.isConnected();

        // The permission request is answered asynchronously, so the call below returns early until
        // permission is granted; onRequestPermissionsResult then calls it again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        startLocationUpdates();

        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the previous screen; showing a new fragment here would replace the restored
        // one.
        if (savedInstanceState == null)
            show(app_state.getInstance().NewRegister ? new NewRegisterFragment() : new DashboardFragment());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Called whatever the request code or outcome; startLocationUpdates returns early by
        // itself when permission is still denied.
        startLocationUpdates();
    }

    /** Keeps app_state.location at the device's latest location, once location may be read. */
    void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers. Each one seeds a last-known fix and
        // then reports every 5000 ms with no minimum distance.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Only the first non-null cached fix is taken, so a location already held in app_state
            // is never overwritten by a cached one.
            if (last != null && app_state.getInstance().location == null)
                app_state.getInstance().location = last;
            // All providers report to this one listener, so onLocationChanged keeps whichever fix
            // arrived last, whatever its provider or accuracy.
            locationManager.requestLocationUpdates(provider, 5000, 0, this);
        }
    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        app_state.getInstance().location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The registration form comes before sign-in, so it has nothing to move to.
        if (app_state.getInstance().NewRegister)
            return false;
        // Kept so that setSelection and the tests can reach the items.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.setChecked(true);
        // Any item other than new_record, the dashboard entry included, shows a fresh
        // DashboardFragment.
        show(item.getItemId() == R.id.new_record ? new MasterRecordFragment() : new DashboardFragment());
        return true;
    }

    /** Marks the dashboard as the current entry; the caller shows it. */
    public void setSelection() {
        // Null when no menu was inflated, as on the registration form.
        if (menu != null)
            menu.findItem(R.id.dashboard).setChecked(true);
    }

    void show(Fragment fragment) {
        // replace drops whatever fragment was in content_frame. No back-stack entry is added, so
        // Back leaves the activity instead of returning to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
