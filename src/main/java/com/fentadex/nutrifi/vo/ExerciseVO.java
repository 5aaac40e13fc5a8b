/*
 * Pairs the planned values of one exercise (duration, distance, sets, repetitions, weight) with
 * the actual values recorded for it, plus a link to the ExerciseCollectionVO describing the
 * exercise. Planned values have getters and setters; actual values have setters only.
 */
package com.fentadex.nutrifi.vo;

public class ExerciseVO {
    int objectId;
    /**
     * An int, while ExerciseCollectionVO.exerciseId and actualExerciseId are long, so ids above
     * Integer.MAX_VALUE cannot be held here.
     */
    int exerciseId;
    /**
     * Set independently of exerciseId; nothing checks that both refer to the same exercise.
     */
    ExerciseCollectionVO exerciseCollectionVO;
    int duration, distance, sets, repetition;
    double weight;

    public void setActualDuration(int actualDuration) {
        this.actualDuration = actualDuration;
    }

    /**
     * actualDuration, actualWeight, actualSets, actualRepetition and actualDistance have no
     * getters in this class, so code outside the package can only write them.
     */
    int actualDuration;

    public void setActualWeight(double actualWeight) {
        this.actualWeight = actualWeight;
    }

    double actualWeight;

    public void setActualSets(int actualSets) {
        this.actualSets = actualSets;
    }

    public void setActualRepetition(int actualRepetition) {
        this.actualRepetition = actualRepetition;
    }

    int actualSets, actualRepetition;

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setActualExerciseId(long actualExerciseId) {
        this.actualExerciseId = actualExerciseId;
    }

    long actualExerciseId;

    public int getObjectId() {
        return objectId;
    }

    public int getExerciseId() {
        return exerciseId;
    }

    public void setExerciseId(int exerciseId) {
        this.exerciseId = exerciseId;
    }

    public ExerciseCollectionVO getExerciseCollectionVO() {
        return exerciseCollectionVO;
    }

    public void setExerciseCollectionVO(ExerciseCollectionVO exerciseCollectionVO) {
        this.exerciseCollectionVO = exerciseCollectionVO;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getRepetition() {
        return repetition;
    }

    public void setRepetition(int repetition) {
        this.repetition = repetition;
    }

    int actualDistance;

    public void setActualDistance(int actualDistance) {
        this.actualDistance = actualDistance;
    }
}
