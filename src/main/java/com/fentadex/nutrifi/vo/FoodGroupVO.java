/*
 * Maps a food group id to its name; a missing id reads as 0.
 */
package com.fentadex.nutrifi.vo;

/**
 * Food group of a food.
 */
public class FoodGroupVO {
    int foodGroupId;
    String foodGroupName;

    public int getFoodGroupId() {
        return foodGroupId;
    }

    public void setFoodGroupId(int foodGroupId) {
        this.foodGroupId = foodGroupId;
    }

    public String getFoodGroupName() {
        return foodGroupName;
    }

    public void setFoodGroupName(String foodGroupName) {
        this.foodGroupName = foodGroupName;
    }
}
