/*
 * A write-only request body: setters fill it, and Gson turns each @Expose field into a JSON key
 * with exactly the field's name, so renaming a field changes the request. It has no getters, so
 * nothing in the app reads it back. Host.newUser sets only Email, Password and Role.
 */
package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

/**
 * A new user's registration, sent to RegisterUser; Email is the user name.
 */
public class RegisterUser {

    @Expose
    private String InstituteName;
    @Expose
    private String PhoneNo;
    @Expose
    private String Address;
    /**
     * Latitude and Longitude are primitive doubles, so a coordinate that was never set goes out as
     * 0.0 rather than being left out.
     */
    @Expose
    private double Latitude;
    @Expose
    private double Longitude;
    @Expose
    private String Email;
    @Expose
    private String Role;
    @Expose
    private String CNIC;
    @Expose
    private String Password;
    /**
     * Sent as a field of its own; nothing in this class compares it with Password.
     */
    @Expose
    private String ConfirmPassword;
    @Expose
    private String PMDCNO;

    public void setInstituteName(String InstituteName) {
        this.InstituteName = InstituteName;
    }

    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setRole(String Role) {
        this.Role = Role;
    }

    public void setCNIC(String CNIC) {
        this.CNIC = CNIC;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setConfirmPassword(String ConfirmPassword) {
        this.ConfirmPassword = ConfirmPassword;
    }

    public void setPMDCNO(String PMDCNO) {
        this.PMDCNO = PMDCNO;
    }
}
