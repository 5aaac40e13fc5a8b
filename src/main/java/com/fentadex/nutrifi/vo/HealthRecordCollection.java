/*
 * Holds a string-to-string health record map and a start date; neither has a setter, so only code
 * in this package or reflection can fill them.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.Map;

public class HealthRecordCollection {
    Map<String, String> healthRecord;
    Date startDate;

    public Date getStartDate() {
        return startDate;
    }

    public Map<String, String> getHealthRecord() {
        return healthRecord;
    }
}
