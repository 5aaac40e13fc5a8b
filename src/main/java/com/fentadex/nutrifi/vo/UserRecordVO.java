/*
 * Bundles one user's record in a single object: user info, nutrition vitals, and lists of
 * affirmations, exercise and nutrition diaries, nutrition and exercise plans, medications and
 * medication diary entries. The fields are package-private with getters only, so each stays null
 * until something assigns it.
 */
package com.fentadex.nutrifi.vo;

import java.util.ArrayList;

public class UserRecordVO {
    UserInfoVO userInfoVO;
    NutritionVitalsVO nutritionVitalsVO;
    ArrayList<AffirmationVO> affirmationsList;
    ArrayList<ExerciseDiaryVO> exerciseDiaryList;
    ArrayList<NutritionPlanPatientVO> nutritionPlansList;
    ArrayList<ExercisePlanPatientCollectionVO> exercisePlansList;
    ArrayList<NutritionDiaryVO> nutritionDiaryList;
    ArrayList<MedicationVO> medicationsList;
    ArrayList<MedicationDiaryVO> medicationDiaryList;

    /**
     * Getters return the stored objects and lists themselves, not copies, so a caller that changes
     * a returned list changes this record.
     */
    public NutritionVitalsVO getNutritionVitalsVO() {
        return nutritionVitalsVO;
    }
    public ArrayList<AffirmationVO> getAffirmationsList() {
        return affirmationsList;
    }
    public ArrayList<ExerciseDiaryVO> getExerciseDiaryList() {
        return exerciseDiaryList;
    }
    public UserInfoVO getUserInfoVO() {
        return userInfoVO;
    }
    public ArrayList<NutritionPlanPatientVO> getNutritionPlansList() {
        return nutritionPlansList;
    }
    public ArrayList<ExercisePlanPatientCollectionVO> getExercisePlansList() {
        return exercisePlansList;
    }
    public ArrayList<NutritionDiaryVO> getNutritionDiaryList() {
        return nutritionDiaryList;
    }
    public ArrayList<MedicationVO> getMedicationsList() {
        return medicationsList;
    }
    public ArrayList<MedicationDiaryVO> getMedicationDiaryList() {
        return medicationDiaryList;
    }


}
