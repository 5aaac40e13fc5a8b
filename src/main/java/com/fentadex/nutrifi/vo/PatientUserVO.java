/*
 * Holds one user of the account with their identity, access and relationship data, profile picture
 * details, role, and an emergency state. Gson fills the fields by name, so renaming a field
 * changes its JSON key. Numbers default to 0, strings and the nested record to null, and
 * underEmergency to false.
 */
package com.fentadex.nutrifi.vo;

/**
 * One user of the account; from Gson (ResponseVO.patientUserVO) and from user_tbl.
 */
public class PatientUserVO {
    /**
     * userProfileId, patientId and patientAccessId are distinct ids that are set separately;
     * nothing here derives one from another.
     */
    long userProfileId;
    long patientId;
    String firstName;
    String lastName;
    /**
     * Gender is an int code and status is a string here, while AppointmentQueueVO stores status as
     * an int, so the two cannot be compared directly.
     */
    int gender;
    long eventLogId;
    String status;
    long patientAccessId;
    String phoneNumber;
    String relationship;
    /**
     * picId, picName and fileName are independent fields; nothing here keeps them consistent with
     * each other.
     */
    long picId;
    String picName;
    String fileName;
    /**
     * The role is held as a string, while the role fields in HealthRecordVO and RecordCommentsVO
     * are longs.
     */
    String role;
    /**
     * The emergency flag and the two emergency strings are set independently; setting the flag
     * does not fill or clear the strings.
     */
    boolean underEmergency;
    String emergencyTokenUrl;
    String emergencyAPIKEY;
    /**
     * recordVO has a getter only and is null unless deserialization or code in this package fills
     * it.
     */
    UserRecordVO recordVO;

    public long getUserProfileId() {
        return userProfileId;
    }

    public void setUserProfileId(long userProfileId) {
        this.userProfileId = userProfileId;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getEventLogId() {
        return eventLogId;
    }

    public void setEventLogId(long eventLogId) {
        this.eventLogId = eventLogId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getPatientAccessId() {
        return patientAccessId;
    }

    public void setPatientAccessId(long patientAccessId) {
        this.patientAccessId = patientAccessId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public long getPicId() {
        return picId;
    }

    public void setPicId(long picId) {
        this.picId = picId;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public boolean isUnderEmergency() {
        return underEmergency;
    }

    public void setUnderEmergency(boolean underEmergency) {
        this.underEmergency = underEmergency;
    }

    public String getEmergencyTokenUrl() {
        return emergencyTokenUrl;
    }

    public void setEmergencyTokenUrl(String emergencyTokenUrl) {
        this.emergencyTokenUrl = emergencyTokenUrl;
    }

    public String getEmergencyAPIKEY() {
        return emergencyAPIKEY;
    }

    public void setEmergencyAPIKEY(String emergencyAPIKEY) {
        this.emergencyAPIKEY = emergencyAPIKEY;
    }

    public UserRecordVO getRecordVO() {
        return recordVO;
    }
}
