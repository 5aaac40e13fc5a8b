/*
 * Mutable holder for one food in a meal slot. It pairs a FoodVO with the ServingSizeVO it is
 * measured in, and keeps the planned and the taken number of servings apart. It also holds
 * remarks, a consumption time, a key, a food group id and an advised flag. Setters store values
 * unchecked, and the key and group id can be set but not read back through this class.
 */
package com.fentadex.nutrifi.vo;

/**
 * One food of a meal slot, with planned and taken servings.
 */
public class TimeFoodVO {
    FoodVO food;
    ServingSizeVO servingSize;
    /**
     * Planned servings as a double, so fractional amounts such as 1.5 servings are allowed.
     */
    double noOfServings;
    /**
     * Servings actually taken, kept separately so that planned and taken amounts can differ.
     */
    double noOfServingTaken;
    String remarks;
    /**
     * Kept as text; nothing here parses or checks its format.
     */
    String timeConsumed;
    String timeFoodKey;
    int foodGroupId;
    /**
     * Primitive, so it is false until setAdvisedFood(true) is called.
     */
    boolean advisedFood;

    public FoodVO getFood() {
        return food;
    }

    public void setFood(FoodVO food) {
        this.food = food;
    }

    public ServingSizeVO getServingSize() {
        return servingSize;
    }

    public void setServingSize(ServingSizeVO servingSize) {
        this.servingSize = servingSize;
    }

    public double getNoOfServings() {
        return noOfServings;
    }

    public void setNoOfServings(double noOfServings) {
        this.noOfServings = noOfServings;
    }

    public double getNoOfServingTaken() {
        return noOfServingTaken;
    }

    public void setNoOfServingTaken(double noOfServingTaken) {
        this.noOfServingTaken = noOfServingTaken;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTimeConsumed() {
        return timeConsumed;
    }

    public void setTimeConsumed(String timeConsumed) {
        this.timeConsumed = timeConsumed;
    }

    public void setTimeFoodKey(String timeFoodKey) {
        this.timeFoodKey = timeFoodKey;
    }

    public void setFoodGroupId(int foodGroupId) {
        this.foodGroupId = foodGroupId;
    }

    public boolean isAdvisedFood() {
        return advisedFood;
    }

    public void setAdvisedFood(boolean advisedFood) {
        this.advisedFood = advisedFood;
    }
}
