/*
 * DBFlow model holding a nutritionist's profile, contact and practice details, status, creation
 * and update dates, and a primary flag as package-private fields.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

public class PatientNutritionistVO extends BaseModel {
    String displayName;

    String status;
    long profileId;
    long profilePicId;
    String phoneNumber;
    String firstName;
    String lastName;
    Date createdDate;
    Date updatedDate;
    String cityOfPractice;
    boolean primary;
}
