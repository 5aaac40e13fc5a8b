/*
 * Holds a server reply made of a numeric code and a message, plus whichever payload the endpoint
 * sends: users, schema data, appointments or nutritionists. Keys not in a reply leave their fields
 * null or 0, so callers check the payload they expect.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Generic server reply, filled by Gson only; the fields are the JSON keys.
 */
public class ResponseVO {
    long code;
    String response;
    /**
     * Declared as ArrayList, so Gson builds that concrete type, matching the return type of the
     * getter.
     */
    ArrayList<PatientUserVO> patientUserVO;
    String defaultRegId;
    /**
     * The schema version is a Date; ComplexPreferences stores a long per key, so callers convert
     * it before saving.
     */
    Date version;
    /**
     * Its HashMap type matches what ComplexPreferences.putKey takes, so it can be passed straight
     * in once null has been ruled out.
     */
    HashMap<String, String> labelDictionary;
    ArrayList<RecordSchemaAttributes> schemaAttributeList;
    List<AppointmentQueueVO> appointments;
    /**
     * A single new appointment id, apart from the appointments list; it is 0 when the reply does
     * not include one.
     */
    long appointmentId;
    List<PatientNutritionistVO> patientNutritionistsList;

    public long getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }

    public ArrayList<PatientUserVO> getPatientUserVO() {
        return patientUserVO;
    }

    public String getDefaultRegId() {
        return defaultRegId;
    }

    public Date getVersion() {
        return version;
    }

    public HashMap<String, String> getLabelDictionary() {
        return labelDictionary;
    }

    public ArrayList<RecordSchemaAttributes> getSchemaAttributeList() {
        return schemaAttributeList;
    }

    public List<AppointmentQueueVO> getAppointments() {
        return appointments;
    }

    public long getAppointmentId() {
        return appointmentId;
    }

    public List<PatientNutritionistVO> getPatientNutritionistsList() {
        return patientNutritionistsList;
    }
}
