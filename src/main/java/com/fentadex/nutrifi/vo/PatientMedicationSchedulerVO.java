/*
 * Holds a single event date, with a getter only and no method here that assigns it.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;

public class PatientMedicationSchedulerVO {

    private Date dateOfEvent;

    public Date getDateOfEvent() {
        return dateOfEvent;
    }
}
