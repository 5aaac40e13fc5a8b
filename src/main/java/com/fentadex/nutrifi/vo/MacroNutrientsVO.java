/*
 * Three plain double values that default to 0.0 when absent; nothing here converts units or adds
 * them up.
 */
package com.fentadex.nutrifi.vo;

/**
 * Macro nutrients of a food.
 */
public class MacroNutrientsVO {
    double carbohydrate;
    double fat;
    double protein;

    public double getCarbohydrate() {
        return carbohydrate;
    }

    public void setCarbohydrate(double carbohydrate) {
        this.carbohydrate = carbohydrate;
    }

    public double getFat() {
        return fat;
    }

    public void setFat(double fat) {
        this.fat = fat;
    }

    public double getProtein() {
        return protein;
    }

    public void setProtein(double protein) {
        this.protein = protein;
    }
}
