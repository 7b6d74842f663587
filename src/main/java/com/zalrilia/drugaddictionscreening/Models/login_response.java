/*
 * The token answer of Login. login_activity stores access_token in app_state, and server_hub sends
 * it from there as a bearer header.
 */
package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

public class login_response {

    @Expose
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
