/*
 * Read-only profile holder with public getters and no setters, so its package-private fields
 * change only through reflection-based filling such as deserialisation. It keeps three separate
 * phone strings (mobile, work, home), contact and practice details, a profile URL and a long
 * serverTS.
 */
package com.fentadex.nutrifi.vo;

/**
 * Author of a nutrition plan, filled by Gson.
 */
public class UserProfileVO {
    /**
     * Primitive long, so it reads 0 when the source did not supply it.
     */
    long userProfileId;
    String displayName;
    String email;
    String telMobile;
    String telWork;
    String telHome;
    String cityOfPractice;
    String handle;
    String doctorType;
    String aboutMe;
    String profileUrl;
    /**
     * Primitive long, so it reads 0 when absent from the source.
     */
    long serverTS;

    public long getUserProfileId() {
        return userProfileId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getTelMobile() {
        return telMobile;
    }

    public String getTelWork() {
        return telWork;
    }

    public String getTelHome() {
        return telHome;
    }

    public String getCityOfPractice() {
        return cityOfPractice;
    }

    public String getHandle() {
        return handle;
    }

    public String getDoctorType() {
        return doctorType;
    }

    public String getAboutMe() {
        return aboutMe;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public long getServerTS() {
        return serverTS;
    }
}
