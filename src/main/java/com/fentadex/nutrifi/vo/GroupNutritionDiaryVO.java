/*
 * Groups a list of nutrition diary entries with one timeConsumed value that applies to the whole
 * list.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;

public class GroupNutritionDiaryVO {
    /**
     * Declared as ArrayList, so the setter accepts no other List type at compile time.
     */
    ArrayList<NutritionDiaryVO> diaryList;
    long timeConsumed;

    public ArrayList<NutritionDiaryVO> getDiaryList() {
        return diaryList;
    }

    public void setDiaryList(ArrayList<NutritionDiaryVO> diaryList) {
        this.diaryList = diaryList;
    }

    public long getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(long timeConsumed) {
        this.timeConsumed = timeConsumed;
    }
}
