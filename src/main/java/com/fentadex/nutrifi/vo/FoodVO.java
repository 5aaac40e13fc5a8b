/*
 * Describes one food: id, name, food group, reference number and database, active flag,
 * macronutrients, serving sizes and an energy value. The reference fields, the active flag and the
 * serving sizes have getters only, so only same-package code or reflection sets them.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

public class FoodVO {
	long foodId;
	String foodName;
	FoodGroupVO foodGroup;
	String foodReferenceNumber;
	String foodReferenceDatabase;
	boolean active;
	MacroNutrientsVO macroNutrients;
	List<ServingSizeVO> servingSizes;
	/**
	 * A long, so fractional energy values cannot be held.
	 */
	long energy;

	public long getFoodId() {
		return foodId;
	}

	public void setFoodId(long foodId) {
		this.foodId = foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public FoodGroupVO getFoodGroup() {
		return foodGroup;
	}

	public void setFoodGroup(FoodGroupVO foodGroup) {
		this.foodGroup = foodGroup;
	}

	public String getFoodReferenceNumber() {
		return foodReferenceNumber;
	}

	public String getFoodReferenceDatabase() {
		return foodReferenceDatabase;
	}

	public boolean isActive() {
		return active;
	}

	public MacroNutrientsVO getMacroNutrients() {
		return macroNutrients;
	}

	public void setMacroNutrients(MacroNutrientsVO macroNutrients) {
		this.macroNutrients = macroNutrients;
	}

	public List<ServingSizeVO> getServingSizes() {
		return servingSizes;
	}

	public long getEnergy() {
		return energy;
	}

	public void setEnergy(long energy) {
		this.energy = energy;
	}
}
