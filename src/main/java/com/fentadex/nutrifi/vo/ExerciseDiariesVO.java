/*
 * Wraps a list of exercise diary entries; it has a setter but no getter.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

public class ExerciseDiariesVO {

    List<ExerciseDiaryVO> exerciseDiaryVOs;

    public void setExerciseDiaryVOs(List<ExerciseDiaryVO> exerciseDiaryVOs) {
        this.exerciseDiaryVOs = exerciseDiaryVOs;
    }
}
