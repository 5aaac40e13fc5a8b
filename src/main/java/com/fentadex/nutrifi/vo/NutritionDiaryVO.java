/*
 * Mutable record of one food entry in a patient's nutrition diary: what was eaten, with its food
 * group, macronutrients and serving size, how many servings, when it was eaten, the plan and day
 * plan it belongs to, and its energy. Every field except orgId has a getter and setter that store
 * values without checks.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class NutritionDiaryVO {

    long patientId;
    /**
     * Unlike the other fields, orgId has a getter but no setter, so it stays 0 unless code in this
     * package assigns it.
     */
    long orgId;
    int foodId;
    String foodName;
    FoodGroupVO foodGroup;
    MacroNutrientsVO macroNutrients;
    ServingSizeVO servingSize;
    /**
     * A double, so fractional servings such as 1.5 can be stored.
     */
    double noOfServings;
    /**
     * The date is a Date while the time of eating is kept as a String, set independently through
     * its own setter.
     */
    Date dateConsumed;
    String timeConsumed;
    /**
     * planId, dayPlanId and timeKey are strings; dayPlanId has the same type as
     * NutritionDayPlanVO's id, though nothing here checks that they match.
     */
    String planId;
    String dayPlanId;
    String timeKey;
    /**
     * Kept as a whole number; this class does not compute it from the servings or the
     * macronutrients.
     */
    long energy;
    /**
     * Holds 0 until set.
     */
    long nutritionDiaryId;

    public long getPatientId() {
        return patientId;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public long getOrgId() {
        return orgId;
    }

    public int getFoodId() {
        return foodId;
    }

    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public FoodGroupVO getFoodGroup() {
        return foodGroup;
    }

    public void setFoodGroup(FoodGroupVO foodGroup) {
        this.foodGroup = foodGroup;
    }

    public MacroNutrientsVO getMacroNutrients() {
        return macroNutrients;
    }

    public void setMacroNutrients(MacroNutrientsVO macroNutrients) {
        this.macroNutrients = macroNutrients;
    }

    public ServingSizeVO getServingSize() {
        return servingSize;
    }

    public void setServingSize(ServingSizeVO servingSize) {
        this.servingSize = servingSize;
    }

    public double getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(double noOfServings) {
        this.noOfServings = noOfServings;
    }

    public Date getDateConsumed() {
        return dateConsumed;
    }

    public void setDateConsumed(Date dateConsumed) {
        this.dateConsumed = dateConsumed;
    }

    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public void setDayPlanId(String dayPlanId) {
        this.dayPlanId = dayPlanId;
    }

    public String getTimeKey() {
        return timeKey;
    }

    public void setTimeKey(String timeKey) {
        this.timeKey = timeKey;
    }

    public long getEnergy() {
        return energy;
    }

    public void setEnergy(long energy) {
        this.energy = energy;
    }

    public long getNutritionDiaryId() {
        return nutritionDiaryId;
    }

    public void setNutritionDiaryId(long nutritionDiaryId) {
        this.nutritionDiaryId = nutritionDiaryId;
    }
}
