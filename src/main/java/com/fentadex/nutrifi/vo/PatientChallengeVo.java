/*
 * Bundles a list of daily challenge log entries with four maps from a Long key to an Integer total
 * count, completed count, percentile or forum question count. Only the list has a setter; the
 * getters return the stored list and map objects themselves, so changes a caller makes alter this
 * object, and each field is null until assigned.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;
import java.util.Map;

public class PatientChallengeVo {

    List<DailyChallengeLog> patientChallenges;

    Map<Long,Integer> groupTotalChallengeCount;
    Map<Long,Integer> groupCompletedChallengeCount;
    Map<Long,Integer> groupPercentile;
    Map<Long,Integer> groupForumQuestionsCount;

    public List<DailyChallengeLog> getPatientChallenges() {
        return patientChallenges;
    }

    public void setPatientChallenges(List<DailyChallengeLog> patientChallenges) {
        this.patientChallenges = patientChallenges;
    }

    public Map<Long, Integer> getGroupTotalChallengeCount() {
        return groupTotalChallengeCount;
    }

    public Map<Long, Integer> getGroupCompletedChallengeCount() {
        return groupCompletedChallengeCount;
    }

    public Map<Long, Integer> getGroupPercentile() {
        return groupPercentile;
    }

    public Map<Long, Integer> getGroupForumQuestionsCount() {
        return groupForumQuestionsCount;
    }
}
