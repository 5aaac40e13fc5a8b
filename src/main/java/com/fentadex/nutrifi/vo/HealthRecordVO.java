/*
 * Holds one health record; the values of the record are in a string-to-string map, and the typed
 * fields identify its owner, type and dates.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.Map;

/**
 * Vitals, vaccination or pregnancy record; read and written by Gson.
 */
public class HealthRecordVO {
    /**
     * id, patientId, role and recordType have setters only and are filled in before the object is
     * written out.
     */
    long id;
    long patientId;
    long role;
    String recordType;
    Date startDate;
    /**
     * endDate has no setter, so only deserialization or code in this package fills it.
     */
    Date endDate;
    Date attendedDate;
    /**
     * The map is kept as passed, not copied, and is null unless it is set or read from JSON.
     */
    Map<String, String> healthRecordMap;

    public void setId(long id) {
        this.id = id;
    }

    public void setPatientId(long patientId) {
        this.patientId = patientId;
    }

    public void setRole(long role) {
        this.role = role;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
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

    public Date getAttendedDate() {
        return attendedDate;
    }

    public void setAttendedDate(Date attendedDate) {
        this.attendedDate = attendedDate;
    }

    public Map<String, String> getHealthRecordMap() {
        return healthRecordMap;
    }

    public void setHealthRecordMap(Map<String, String> healthRecordMap) {
        this.healthRecordMap = healthRecordMap;
    }
}
