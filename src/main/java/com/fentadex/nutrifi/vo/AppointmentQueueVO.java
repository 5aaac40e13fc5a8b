/*
 * Carries one appointment for the patient, covering who it is for, when it is, its status and
 * where it takes place. Gson fills the fields by name, so renaming a field changes the JSON key it
 * reads. Missing keys leave the Java defaults: 0 for numbers and null for strings, dates and the
 * branch.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

/**
 * An appointment; from Gson (ResponseVO.appointments) and from appointments_tbl.
 */
public class AppointmentQueueVO {
    String firstName;
    String lastName;
    /**
     * Stored as a raw int code; nothing in this class maps it to a label.
     */
    int gender;
    int status;
    String phoneNumber;
    /**
     * Kept as a Date, apart from slotTime and slotTiming; no code here keeps the three in step.
     */
    Date timeOfAppointment;
    long appointmentId;
    String remarks;
    String appointmentWithDisplayName;
    long patientId;
    long orgId;
    /**
     * There are two created/updated pairs, dateCreated/lastUpdated and createdDate/updatedDate,
     * and nothing here copies one pair into the other, so readers must pick the pair their source
     * fills.
     */
    Date dateCreated;
    Date lastUpdated;
    Date createdDate;
    Date updatedDate;
    /**
     * An int slot value and a string slot label, each set separately.
     */
    int slotTime;
    String slotTiming;
    /**
     * Null when the reply has no branch, so chains such as getOrgBranch().getAddress() need a null
     * check at each step.
     */
    OrgBranchVO orgBranch;
    /**
     * orderStatus and location have getters only, so they are filled by Gson through reflection or
     * by code in this package.
     */
    int orderStatus;
    String location;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Date getTimeOfAppointment() {
        return timeOfAppointment;
    }

    public void setTimeOfAppointment(Date timeOfAppointment) {
        this.timeOfAppointment = timeOfAppointment;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(long appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getAppointmentWithDisplayName() {
        return appointmentWithDisplayName;
    }

    public void setAppointmentWithDisplayName(String appointmentWithDisplayName) {
        this.appointmentWithDisplayName = appointmentWithDisplayName;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(Date lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public int getSlotTime() {
        return slotTime;
    }

    public void setSlotTime(int slotTime) {
        this.slotTime = slotTime;
    }

    public String getSlotTiming() {
        return slotTiming;
    }

    public void setSlotTiming(String slotTiming) {
        this.slotTiming = slotTiming;
    }

    public OrgBranchVO getOrgBranch() {
        return orgBranch;
    }

    public void setOrgBranch(OrgBranchVO orgBranch) {
        this.orgBranch = orgBranch;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getLocation() {
        return location;
    }
}
