package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

/**
 * The server's common answer: Err is "N" on success, else the error text; Res carries the result.
 */
public class generic_response_form {

    @Expose
    private String Err;
    @Expose
    private String Res;

    public String getErr() {
        return Err;
    }

    public String getRes() {
        return Res;
    }
}
