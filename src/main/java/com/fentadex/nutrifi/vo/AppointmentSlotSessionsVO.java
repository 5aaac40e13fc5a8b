/*
 * Pairs a session label with its list of slots, each an AppointmentSlotsVO, read through getters.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;

public class AppointmentSlotSessionsVO {
    String session;
    ArrayList<AppointmentSlotsVO> slotsVOList;

    public String getSession() {
        return session;
    }

    public ArrayList<AppointmentSlotsVO> getSlotsVOList() {
        return slotsVOList;
    }
}
