/*
 * One diary entry: a patient id, an organisation id, the ExerciseVO performed, a date, and plan
 * and day-plan ids. Values pass through the getters and setters unchanged, and the Date is stored
 * and returned as the same object.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class ExerciseDiaryVO {

    long id;
    String patientId;
    long orgId;
    ExerciseVO exerciseVO;
    Date dateOfExercise;
    /**
     * planId is a String here, while ExercisePlanPatientCollectionVO keeps its planId as a long,
     * so matching the two needs a conversion.
     */
    String planId;
    String dayPlanId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public ExerciseVO getExerciseVO() {
        return exerciseVO;
    }

    public void setExerciseVO(ExerciseVO exerciseVO) {
        this.exerciseVO = exerciseVO;
    }

    public Date getDateOfExercise() {
        return dateOfExercise;
    }

    public void setDateOfExercise(Date dateOfExercise) {
        this.dateOfExercise = dateOfExercise;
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

}
