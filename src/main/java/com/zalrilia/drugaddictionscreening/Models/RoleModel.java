/*
 * One entry of the roles list that GetRoles returns. In ServerCallsTest the Id of the second entry
 * is the text "Private Hospital".
 */
package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

public class RoleModel {

    @Expose
    private String Id;
    @Expose
    private String Name;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }
}
