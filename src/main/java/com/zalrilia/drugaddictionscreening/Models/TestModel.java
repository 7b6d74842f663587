/*
 * One entry of the tests list. ServerCallsTest expects the first one's Name to be "Urine Drug
 * Screen".
 */
package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

public class TestModel {

    @Expose
    private String Name;

    public String getName() {
        return Name;
    }
}
