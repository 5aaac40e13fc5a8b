/*
 * Holds a list of leave dates, read through a single getter.
 */
package com.fentadex.nutrifi.vo;

import java.util.Date;
import java.util.List;

public class AppointmentDaysVO {
    List<java.util.Date> dateOfLeaves;

    public List<Date> getDateOfLeaves() {
        return dateOfLeaves;
    }
}
