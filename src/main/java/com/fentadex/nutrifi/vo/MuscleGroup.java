/*
 * Holds one muscle group name; it has no setter, so it is filled only within this package or by
 * reflection.
 */
package com.fentadex.nutrifi.vo;

public class MuscleGroup {

    String muscleGroupName;


    public String getMuscleGroupName() {
        return muscleGroupName;
    }
}
