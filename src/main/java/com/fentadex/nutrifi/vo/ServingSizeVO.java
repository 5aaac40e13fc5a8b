/*
 * Mutable holder for one serving size of a food: a size label, a quantity and a measure kept as
 * text, plus a numeric weight. Each setter stores its value as given, null included, with no
 * checks.
 */
package com.fentadex.nutrifi.vo;

/**
 * Serving size of a food; servingSizeId stays a String.
 */
public class ServingSizeVO {
    String servingSizeId;
    String size;
    /**
     * Text, not a number, so a value such as a fraction is kept exactly as it was written and
     * never parsed here.
     */
    String quantity;
    String measure;
    /**
     * The only numeric field; it is 0.0 until setWeight is called.
     */
    double weight;

    public String getServingSizeId() {
        return servingSizeId;
    }

    public void setServingSizeId(String servingSizeId) {
        this.servingSizeId = servingSizeId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
