/*
 * Describes one slot: a long time value, a text timing and a count of available appointments.
 */
package com.fentadex.nutrifi.vo;

public class AppointmentSlotsVO {

   long slotTime;
   String slotTiming;
   int noOfApptsAvailable;

    public long getSlotTime() {
        return slotTime;
    }

    public String getSlotTiming() {
        return slotTiming;
    }

    public int getNoOfApptsAvailable() {
        return noOfApptsAvailable;
    }
}
