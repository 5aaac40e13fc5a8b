/*
 * Wraps a list of medication diary entries; the getter returns the stored list itself, so callers
 * share and can change it.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

public class MedicationDiariesVO {

    List<MedicationDiaryVO> medicationDiaryVOs;

    public List<MedicationDiaryVO> getMedicationDiaryVOs() {
        return medicationDiaryVOs;
    }

    public void setMedicationDiaryVOs(List<MedicationDiaryVO> medicationDiaryVOs) {
        this.medicationDiaryVOs = medicationDiaryVOs;
    }
}
