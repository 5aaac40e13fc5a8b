/*
 * Holds a patient's exercise plan as read-only data: plan, patient and organisation ids, a week
 * map, start and end dates, a version date, a publish flag, day plans and a preferred time. It has
 * getters only, so its fields are set outside these methods.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class ExercisePlanPatientCollectionVO {

    long planId;
    String planName;
    String patientId;
    long orgId;
    Map<String, String> planForWeek;
    Date startDate, endDate, version;
    boolean publish;

    List<ExerciseDayPlanVO> dayPlans;
    /**
     * A boxed Long that may be null; unboxing a null into a long throws NullPointerException.
     */
    Long preferredTime;

    public long getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public String getPatientId() {
        return patientId;
    }

    public long getOrgId() {
        return orgId;
    }


    public Map<String, String> getPlanForWeek() {
        return planForWeek;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public boolean isPublish() {
        return publish;
    }

    public Date getVersion() {
        return version;
    }

    public List<ExerciseDayPlanVO> getDayPlans() {
        return dayPlans;
    }

    public Long getPreferredTime() {
        return preferredTime;
    }
}
