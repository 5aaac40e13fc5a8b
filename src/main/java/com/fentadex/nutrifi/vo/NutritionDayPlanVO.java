/*
 * Holds a day plan's id, name and list of time plans, all readable through getters only.
 */
package com.fentadex.nutrifi.vo;

import java.util.List;

public class NutritionDayPlanVO {

    String dayPlanId;
    String dayPlanName;
    List<NutritionTimePlanVO> timePlans;

    public String getDayPlanId() {
        return dayPlanId;
    }

    public String getDayPlanName() {
        return dayPlanName;
    }

    /**
     * Returns the timePlans field despite the different getter name, handing out the stored list
     * rather than a copy.
     */
    public List<NutritionTimePlanVO> getNutritionTimePlanVOs() {
        return timePlans;
    }
}
