/*
 * Holds one timed entry of a nutrition plan: the consumption time in several forms (text,
 * description, Date and long timestamp), calorie and macronutrient targets, the foods listed for
 * that time, and identifiers tying it to a plan and a day plan. Getters and setters pass each
 * field through unchanged, with no validation or conversion between the time forms.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

public class NutritionTimePlanVO {

    /**
     * timeConsumed, timeConsumedDateTime and timeConsumedTimeStamp are set independently, so
     * nothing here keeps them in agreement; a caller that changes one must update the others
     * itself.
     */
    String timeConsumed;
    /**
     * Targets are whole-number longs that default to 0, so a target never set reads the same as a
     * target of zero.
     */
    long targetCalorie;
    long targetProtein;
    long targetCarb;
    long targetFat;
    /**
     * setTimeFoods stores the caller's list reference, so later changes to that list show through
     * getTimeFoods.
     */
    List<TimeFoodVO> timeFoods;
    String timeConsumedDescription;
    String description;

    Date timeConsumedDateTime;
    long timeConsumedTimeStamp;
    /**
     * timePlanId and dayPlanId are strings while planId is a long, so the three identifiers cannot
     * be swapped for one another.
     */
    String timePlanId;
    long planId;
    String dayPlanId;
    Date dateConsumed;


    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public List<TimeFoodVO> getTimeFoods() {
        return timeFoods;
    }

    public void setTimeFoods(List<TimeFoodVO> timeFoods) {
        this.timeFoods = timeFoods;
    }

    public String getTimeConsumedDescription() {
        return timeConsumedDescription;
    }

    public void setTimeConsumedDescription(String timeConsumedDescription) {
        this.timeConsumedDescription = timeConsumedDescription;
    }

    public long getTargetCalorie() {
        return targetCalorie;
    }

    public void setTargetCalorie(long targetCalorie) {
        this.targetCalorie = targetCalorie;
    }

    public long getTargetProtein() {
        return targetProtein;
    }

    public void setTargetProtein(long targetProtein) {
        this.targetProtein = targetProtein;
    }

    public String getDescription() {
        return description;
    }

    public String getTimePlanId() {
        return timePlanId;
    }

    public void setTimePlanId(String timePlanId) {
        this.timePlanId = timePlanId;
    }

    public long getPlanId() {
        return planId;
    }

    public void setPlanId(long planId) {
        this.planId = planId;
    }

    public String getDayPlanId() {
        return dayPlanId;
    }

    public void setDayPlanId(String dayPlanId) {
        this.dayPlanId = dayPlanId;
    }

    public Date getTimeConsumedDateTime() {
        return timeConsumedDateTime;
    }

    public void setTimeConsumedDateTime(Date timeConsumedDateTime) {
        this.timeConsumedDateTime = timeConsumedDateTime;
    }

    public long getTimeConsumedTimeStamp() {
        return timeConsumedTimeStamp;
    }

    public void setTimeConsumedTimeStamp(long timeConsumedTimeStamp) {
        this.timeConsumedTimeStamp = timeConsumedTimeStamp;
    }

    public void setDateConsumed(Date dateConsumed) {
        this.dateConsumed = dateConsumed;
    }

    public long getTargetFat() {
        return targetFat;
    }

    public void setTargetFat(long targetFat) {
        this.targetFat = targetFat;
    }

    public long getTargetCarb() {
        return targetCarb;
    }

    public void setTargetCarb(long targetCarb) {
        this.targetCarb = targetCarb;
    }
}
