/*
 * One entry of the suspected-disease list that server_hub.GetDisease hands back; Gson fills Name.
 */
package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

public class DiseaseModel {

    @Expose
    private String Name;

    public String getName() {
        return Name;
    }
}
