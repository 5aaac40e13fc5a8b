/*
 * Describes one medication entry: the drug and how it is given, its strength, how often and when
 * relative to meals it is taken, and its date range. It also carries dose times and intake flags.
 * Gson reads every non-transient field, including those without getters, so the fields and their
 * names make up the JSON shape.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

/**
 * Medication plan; read and written by Gson, so the field names are the JSON keys.
 */
public class MedicationVO {
    long id;
    long patientId;
    /**
     * orgId has a setter only; it is set before sending and is not read back through this class.
     */
    long orgId;
    String medicationName;
    String route;
    String dosageType;
    /**
     * The numeric strength and its unit are separate fields; nothing here joins or checks them.
     */
    int strength;
    String strengthMeasure;
    /**
     * The drug id is a string even though the other ids are longs, so it is never compared as a
     * number here.
     */
    String drugId;
    String frequencyCode;
    String mealBeforeOrAfter;
    Date startDate;
    Date endDate;
    String remarks;
    /**
     * The list of times is kept as passed, not copied, and is null when absent, so callers that
     * loop over it need a null check.
     */
    List<Long> times;
    /**
     * Defaults to 0 when unset; it is stored and read as a plain long.
     */
    long timeConsumed;
    /**
     * alreadyTaken and takenNow have setters only. They are written into outgoing JSON, and code
     * outside this package cannot read them back through this class.
     */
    boolean alreadyTaken;
    boolean takenNow;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getDosageType() {
        return dosageType;
    }

    public void setDosageType(String dosageType) {
        this.dosageType = dosageType;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public String getStrengthMeasure() {
        return strengthMeasure;
    }

    public void setStrengthMeasure(String strengthMeasure) {
        this.strengthMeasure = strengthMeasure;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getMealBeforeOrAfter() {
        return mealBeforeOrAfter;
    }

    public void setMealBeforeOrAfter(String mealBeforeOrAfter) {
        this.mealBeforeOrAfter = mealBeforeOrAfter;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<Long> getTimes() {
        return times;
    }

    public void setTimes(List<Long> times) {
        this.times = times;
    }

    public long getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(long timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public void setAlreadyTaken(boolean alreadyTaken) {
        this.alreadyTaken = alreadyTaken;
    }

    public void setTakenNow(boolean takenNow) {
        this.takenNow = takenNow;
    }
}
