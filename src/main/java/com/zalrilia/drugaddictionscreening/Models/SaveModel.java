/*
 * A write-only request body: the form fills it through setters, and server_hub.SaveRequest sends
 * it with the signed-in user's bearer header. Gson writes each @Expose field under exactly the
 * field's name, so these names, with their mixed capitals, are the JSON keys the server receives.
 * It has no getters, so nothing here reads a record back.
 */
package com.zalrilia.drugaddictionscreening.Models;

import com.google.gson.annotations.Expose;

/**
 * A patient's screening record, sent to Register; PatientPhoto is the photo as Base64 JPEG.
 */
public class SaveModel {

    @Expose
    private String FullName;
    @Expose
    private String CNIC;
    @Expose
    private String Mobile;
    @Expose
    private String SuspectedAddiction;
    /**
     * The lower-case "diseases" is part of the JSON key Gson writes; renaming the field changes
     * the request.
     */
    @Expose
    private String Suspecteddiseases;
    @Expose
    private String MaritalStatus;
    @Expose
    private String Gender;
    @Expose
    private String Education;
    @Expose
    private String DOB;
    /**
     * Latitude and Longitude are primitive doubles, so a coordinate that was never set goes out as
     * 0.0.
     */
    @Expose
    private double Latitude;
    @Expose
    private double Longitude;
    @Expose
    private String PatientPhoto;
    @Expose
    private String SWD;
    @Expose
    private String OtherAddiction;
    @Expose
    private String OtherDisease;
    @Expose
    private String HomeAddress;

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public void setCNIC(String CNIC) {
        this.CNIC = CNIC;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public void setSuspectedAddiction(String SuspectedAddiction) {
        this.SuspectedAddiction = SuspectedAddiction;
    }

    public void setSuspecteddiseases(String Suspecteddiseases) {
        this.Suspecteddiseases = Suspecteddiseases;
    }

    /**
     * The capital U in this setter's name does not reach the JSON; only the field name
     * MaritalStatus does.
     */
    public void setMaritalStatUs(String MaritalStatus) {
        this.MaritalStatus = MaritalStatus;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public void setEducation(String Education) {
        this.Education = Education;
    }

    public void setDOB(String DOB) {
        this.DOB = DOB;
    }

    public void setLatitude(double Latitude) {
        this.Latitude = Latitude;
    }

    public void setLongitude(double Longitude) {
        this.Longitude = Longitude;
    }

    public void setPatientPhoto(String PatientPhoto) {
        this.PatientPhoto = PatientPhoto;
    }

    public void setSWD(String SWD) {
        this.SWD = SWD;
    }

    public void setOtherAddiction(String OtherAddiction) {
        this.OtherAddiction = OtherAddiction;
    }

    public void setOtherDisease(String OtherDisease) {
        this.OtherDisease = OtherDisease;
    }

    public void setHomeAddress(String HomeAddress) {
        this.HomeAddress = HomeAddress;
    }
}
