/*
 * DBFlow BaseModel row for a user's profile: names, handle, birth date, gender and about text.
 * Several values have a companion string whose name ends in Share. Only the display name has a
 * getter here.
 */
package com.fentadex.nutrifi.vo;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Date;

/**
 * DBFlow model mapped by UserProfile_Table, which uses these fields directly.
 */
public class UserProfile extends BaseModel {
    long id;
    String doctorType;
    String displayName;
    String firstName;
    String middleInital;
    String lastName;
    String handle;
    Date dob;
    String dobShare;
    String gender;
    String genderShare;
    String profilePictureShare;
    String personalWebsiteUrl;
    String personalWebsiteUrlShare;
    String aboutMe;

    public String getDisplayName() {
        return displayName;
    }
}
