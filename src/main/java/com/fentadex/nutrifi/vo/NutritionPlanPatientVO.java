/*
 * Read-only view of a nutrition plan assigned to a patient: ids, plan type and name, date range,
 * version date, publish flag, creator and organisation, plus day plans keyed by string and a
 * string-to-string week map. No field has a setter, so values come from code in this package or
 * from reflection, and each map getter returns the stored map itself.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.Map;

public class NutritionPlanPatientVO {

    long planId;
    int planType;
    String planName;
    long patientId;
    long orgId;
    Map<String, NutritionDayPlanVO> dayPlans;
    /**
     * Both keys and values are strings; this class does not check that any value here is a key of
     * dayPlans.
     */
    Map<String, String> planForWeek;
    Date startDate;
    Date endDate;
    /**
     * The version is held as a Date rather than a number.
     */
    Date version;
    boolean publish;

    UserProfileVO createdBy;

    OrganisationVO organisation;



    public long getPlanId() {
        return planId;
    }

    public int getPlanType() {
        return planType;
    }

    public String getPlanName() {
        return planName;
    }

    public long getPatientId() {
        return patientId;
    }

    public long getOrgId() {
        return orgId;
    }

    public Map<String, NutritionDayPlanVO> getDayPlans() {
        return dayPlans;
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

    public Date getVersion() {
        return version;
    }

    /**
     * The getter follows the is prefix of a boolean property, so the property is named publish.
     */
    public boolean isPublish() {
        return publish;
    }

    public UserProfileVO getCreatedBy() {
        return createdBy;
    }

    public OrganisationVO getOrganisation() {
        return organisation;
    }
}
