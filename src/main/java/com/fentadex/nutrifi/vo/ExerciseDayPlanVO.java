/*
 * One named day of exercises belonging to an organisation; the list of exercises can be swapped
 * after it is built.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

/**
 * One day template of an exercise plan.
 */
public class ExerciseDayPlanVO {
    long id;
    String dayPlanName;
    long orgId;
    List<ExerciseVO> exerciseList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDayPlanName() {
        return dayPlanName;
    }

    public long getOrgId() {
        return orgId;
    }

    public List<ExerciseVO> getExerciseList() {
        return exerciseList;
    }

    /**
     * The list is kept as passed, not copied, so later changes made by the caller show up here.
     */
    public void setExerciseList(List<ExerciseVO> exerciseList) {
        this.exerciseList = exerciseList;
    }
}
