/*
 * Patient record that extends DBFlow's BaseModel, so an instance can be saved and loaded as a
 * database row. Its fields are package-private: contact details, health and habit answers are
 * strings, dates are java.util.Date, and only the patient id and date of birth have getters here.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * Patient details; DBFlow model in AppDatabase mapped by UserInfoVO_Table, and filled by Gson.
 */
public class UserInfoVO extends BaseModel {
    long patientId;
    long userProfileId;
    String firstName;
    String lastName;
    String relationship;
    String role;
    String address;
    String companyName;
    String city;
    String state;
    String country;
    String pinCode;
    String phoneNumber;
    String phoneNumberIsdCode;
    String altPhoneNumber;
    String altPhoneNumberIsdCode;
    /**
     * Stored as an int code; this class defines no meaning for its values.
     */
    int gender;
    int age;
    String emailId;
    String picFileId;
    String picFileName;
    int emergencyLevel;
    String financialStatus;
    String familyHistory;
    String habits;
    String remarks;
    String bloodDonation;
    String organDonation;
    String maritalStatus;
    String foodHabits;
    String bloodGroup;
    /**
     * Returned by getDateOfBirth as is, so it is null when never filled.
     */
    Date dateOfBirth;
    long createdBy;
    long updatedBy;
    Date createdDate;
    Date updatedDate;
    String preferredAmbulancePhoneNo;

    public long getPatientId() {
        return patientId;
    }

    public Date getDateOfBirth() {
        return dateOfBirth;
    }
}
