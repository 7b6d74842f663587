package com.zalrilia.drugaddictionscreening;

import android.location.Location;

/**
 * The app's shared state, kept for as long as the process lives.
 */
public class app_state {

    private static app_state instance;

    public static app_state getInstance() {
        if (instance == null)
            instance = new app_state();
        return instance;
    }

    /** Set by MainActivity from whether the device has a connected network. */
    public boolean hasinternetAccess;
    /** The device's latest location, null until the first fix. */
    public Location location;
    /** Set by the sign-in screen's register entry: MainActivity then shows the registration form. */
    public boolean NewRegister;
    /** The signed-in user's token, sent by server_hub; null before sign-in. */
    public String access_token;
}
