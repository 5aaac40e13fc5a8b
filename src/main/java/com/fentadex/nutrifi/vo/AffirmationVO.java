/*
 * Carries one affirmation record: an id and description, a frequency code, owner ids, a problem
 * code and its cause, one time value, a list of times, and a start and an end date.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

public class AffirmationVO {
   /**
    * All three strings in this declaration have both a getter and a setter.
    */
   String affirmationId,affirmationDesc,frequencyCode;

   /**
    * id, patientId and orgId have getters but no setters, so code outside this package can read
    * them but not assign them.
    */
   long id;
   long patientId;
   long orgId;
   String causeofProblem;
   String problemCode;

   long affirmationTime;

   /**
    * times, startDate and endDate are also getter-only, and the getters return the held
    * references, so changing the list or a Date also changes this object.
    */
   List<Long> times;
    Date startDate;
    Date endDate;

    public long getAffirmationTime() {
        return affirmationTime;
    }

    public List<Long> getTimes() {
        return times;
    }

    public void setAffirmationTime(long affirmationTime) {
        this.affirmationTime = affirmationTime;
    }

    public String getProblemCode() {
        return problemCode;
    }

    public void setProblemCode(String problemCode) {
        this.problemCode = problemCode;
    }

    public String getCauseofProblem() {
        return causeofProblem;
    }

    public void setCauseofProblem(String causeofProblem) {
        this.causeofProblem = causeofProblem;
    }

    public long getOrgId() {
        return orgId;
    }

    public long getPatientId() {
        return patientId;
    }

    public String getAffirmationDesc() {
        return affirmationDesc;
    }

    public long getId() {
        return id;
    }

    public String getAffirmationId() {
        return affirmationId;
    }

    public void setAffirmationId(String affirmationId) {
        this.affirmationId = affirmationId;
    }

    public void setAffirmationDesc(String affirmationDesc) {
        this.affirmationDesc = affirmationDesc;
    }

    public String getFrequencyCode() {
        return frequencyCode;
    }

    public void setFrequencyCode(String frequencyCode) {
        this.frequencyCode = frequencyCode;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
