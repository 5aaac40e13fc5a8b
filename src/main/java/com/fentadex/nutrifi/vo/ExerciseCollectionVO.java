/*
 * Holds one exercise's descriptive data: a numeric id, a name, a category, a type and a body area
 * (each kept as an int code beside a display name), a video link, benefits text, a sequence
 * number, a preferred time and a list of muscle groups. Callers fill it through setters and read
 * it through getters. No method checks, converts or derives a value.
 */
package com.fentadex.nutrifi.vo;

import java.sql.Time;
import java.util.List;

public class ExerciseCollectionVO {
    long exerciseId;
    /**
     * Has a getter but no setter, so it stays null unless same-package code or reflection assigns
     * the field directly.
     */
    List<MuscleGroup> muscleGroup;

    public void setPreferredTime(Time preferredTime) {
        this.preferredTime = preferredTime;
    }

    /**
     * A java.sql.Time, so it carries a time of day. The setter stores the caller's object itself
     * without copying, so later changes to that object show here.
     */
    Time preferredTime;
    public Time getPreferredTime(){

        return preferredTime;
    }


    public List<MuscleGroup> getMuscleGroup() {
        return muscleGroup;
    }

    String exerciseName;
    /**
     * Each int code is stored apart from its matching name field, and setting one never updates
     * the other, so callers must keep each code and name pair consistent.
     */
    int exerciseCategory;
    String exerciseCategoryName;
    int exerciseType;
    String exerciseTypeName;
    int bodyArea;
    String bodyAreaName;
    String youTubeVideoUrl;
    String benefits;
    int sequence;

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public int getExerciseCategory() {
        return exerciseCategory;
    }

    public void setExerciseCategory(int exerciseCategory) {
        this.exerciseCategory = exerciseCategory;
    }

    public String getExerciseCategoryName() {
        return exerciseCategoryName;
    }

    public void setExerciseCategoryName(String exerciseCategoryName) {
        this.exerciseCategoryName = exerciseCategoryName;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public void setExerciseType(int exerciseType) {
        this.exerciseType = exerciseType;
    }

    public String getExerciseTypeName() {
        return exerciseTypeName;
    }

    public void setExerciseTypeName(String exerciseTypeName) {
        this.exerciseTypeName = exerciseTypeName;
    }

    public int getBodyArea() {
        return bodyArea;
    }

    public void setBodyArea(int bodyArea) {
        this.bodyArea = bodyArea;
    }

    public String getBodyAreaName() {
        return bodyAreaName;
    }

    public void setBodyAreaName(String bodyAreaName) {
        this.bodyAreaName = bodyAreaName;
    }

    public String getYouTubeVideoUrl() {
        return youTubeVideoUrl;
    }

    public void setYouTubeVideoUrl(String youTubeVideoUrl) {
        this.youTubeVideoUrl = youTubeVideoUrl;
    }

    public String getBenefits() {
        return benefits;
    }

    public void setBenefits(String benefits) {
        this.benefits = benefits;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public long getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(long exerciseId) {
        this.exerciseId = exerciseId;
    }
}
