/*
 * The answer of getAppVersion. ServerCallsTest expects Version "1.0" from the backend.
 */
package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

public class app_version {

    @Expose
    private String Version;

    public String getVersion() {
        return Version;
    }
}
