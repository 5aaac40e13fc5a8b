/*
 * Mutable record of one medication intake, with a plain getter and setter for each of its thirteen
 * fields and no checks on any stored value. Numeric fields start at 0 and object fields at null
 * until set.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class MedicationDiaryVO {

    long id;
    String route;
    String dosageType;
    /**
     * The amount is a whole number, and its unit travels separately as free text in
     * strengthMeasure.
     */
    int strength;
    String strengthMeasure;
    String mealBeforeOrAfter;
    String frequencyCode;
    /**
     * A text drug id sits alongside the numeric medicationId; nothing in this class ties one to
     * the other.
     */
    String drugId;
    long medicationId;
    long patientId;
    /**
     * The date and the time of intake are kept apart, a Date here and a long below; the setters
     * accept each one independently.
     */
    Date dateConsumed;
    long timeConsumed;
    /**
     * Appears only through its getter and setter; nothing here derives it from medicationId or
     * drugId.
     */
    String medicationName;

    public long getId() {
        return id;
    }

    /**
     * Stores the value as given; no range or uniqueness check is made.
     */
    public void setId(long id) {
        this.id = id;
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

    public String getMealBeforeOrAfter() {
        return mealBeforeOrAfter;
    }

    public void setMealBeforeOrAfter(String mealBeforeOrAfter) {
        this.mealBeforeOrAfter = mealBeforeOrAfter;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public String getDrugId() {
        return drugId;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public long getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(long medicationId) {
        this.medicationId = medicationId;
    }

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public Date getDateConsumed() {
        return dateConsumed;
    }

    public void setDateConsumed(Date dateConsumed) {
        this.dateConsumed = dateConsumed;
    }

    public long getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(long timeConsumed) {
        this.timeConsumed = timeConsumed;
    }
}
