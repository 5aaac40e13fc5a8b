/*
 * Builds a nutrition plan of one meal and one food from the form, shapes it into the same nested
 * structure a server plan has, and stores it through DatabaseHandler. savePlan reads and checks
 * the fields, builds the food, serving and meal objects, wraps them in map-based day and plan
 * records, then turns the maps into NutritionPlanPatientVO through Gson. Any exception on that
 * path, such as an empty food name, an unparsable time or a non-numeric figure, reaches the save
 * button's catch and shows the incomplete-plan toast instead of saving.
 */
package com.fentadex.nutrifi;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.vo.FoodVO;
import com.fentadex.nutrifi.vo.MacroNutrientsVO;
import com.fentadex.nutrifi.vo.NutritionPlanPatientVO;
import com.fentadex.nutrifi.vo.NutritionTimePlanVO;
import com.fentadex.nutrifi.vo.ServingSizeVO;
import com.fentadex.nutrifi.vo.TimeFoodVO;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the patient write a custom nutrition plan of one meal and one food, kept in nutrition.db
 * for every day of the next 30 days. RESULT_OK when saved.
 */
public class CustomPlanActivity extends BaseActivity {

    /**
     * Every weekday maps to the single "CUSTOM" day plan, so the stored week repeats the same meal
     * on each day.
     */
    private static final String[] DAYS = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_plan);
        setTitle(R.string.custom_plan_title);
        findViewById(R.id.custom_plan_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    savePlan();
                } catch (Exception e) {
                    AppUtil.showToast(getApplicationContext(), getString(R.string.custom_plan_incomplete));
                }
            }
        });
    }

    private void savePlan() throws Exception {
        String time = text(R.id.custom_meal_time).toUpperCase();
        String food = text(R.id.custom_food_name);
        if (TextUtils.isEmpty(food)) {
            throw new IllegalArgumentException();
        }
        // The time must match "hh:mm a", for example "07:30 PM"; parsing gives that clock time on
        // the first day of the epoch in the default time zone, stored as the meal's timestamp.
        long stamp = new SimpleDateFormat("hh:mm a").parse(time).getTime();
        // The current time in milliseconds is the plan id, and with a "C" prefix it is also the
        // meal's id.
        long planId = System.currentTimeMillis();

        MacroNutrientsVO macro = new MacroNutrientsVO();
        macro.setProtein(number(R.id.custom_food_protein));
        macro.setFat(number(R.id.custom_food_fat));
        FoodVO foodVO = new FoodVO();
        foodVO.setFoodName(food);
        // Energy is cut to a whole number, so 250.9 becomes 250; the protein and fat targets below
        // are cut the same way.
        foodVO.setEnergy((long) number(R.id.custom_food_energy));
        foodVO.setMacroNutrients(macro);
        // Plan figures are per 100 g of serving weight, so a 100 g serving holds the entered values.
        ServingSizeVO serving = new ServingSizeVO();
        serving.setSize("1");
        serving.setQuantity("1");
        serving.setMeasure("serving");
        serving.setWeight(100);
        TimeFoodVO timeFood = new TimeFoodVO();
        timeFood.setFood(foodVO);
        timeFood.setServingSize(serving);
        timeFood.setNoOfServings(1);

        NutritionTimePlanVO timePlan = new NutritionTimePlanVO();
        timePlan.setTimePlanId("C" + planId);
        timePlan.setTimeConsumed(time);
        timePlan.setTimeConsumedTimeStamp(stamp);
        timePlan.setTimeConsumedDescription(text(R.id.custom_meal_name));
        // The meal's targets are the single food's own values, because the meal holds one serving
        // of one food.
        timePlan.setTargetCalorie(foodVO.getEnergy());
        timePlan.setTargetProtein((long) macro.getProtein());
        timePlan.setTargetFat((long) macro.getFat());
        timePlan.setTimeFoods(Collections.singletonList(timeFood));

        Map<String, Object> dayPlan = new HashMap<>();
        dayPlan.put("dayPlanId", "CUSTOM");
        dayPlan.put("dayPlanName", text(R.id.custom_plan_name));
        dayPlan.put("timePlans", Collections.singletonList(timePlan));
        Map<String, String> week = new HashMap<>();
        for (String day : DAYS) {
            week.put(day, "CUSTOM");
        }
        Calendar start = Calendar.getInstance();
        // Start is today with hours, minutes and seconds cleared; end is 30 calendar days after
        // it.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 30);
        Map<String, Object> plan = new HashMap<>();
        plan.put("planId", planId);
        plan.put("planName", text(R.id.custom_plan_name));
        // The patient id is read from the "Nutrition" preferences and is 0 when none is stored.
        plan.put("patientId", getSharedPreferences("Nutrition", Context.MODE_PRIVATE).getLong("K_CURRENT_PATIENT_ID", 0));
        plan.put("startDate", start.getTime());
        plan.put("endDate", end.getTime());
        plan.put("planForWeek", week);
        plan.put("dayPlans", Collections.singletonMap("CUSTOM", dayPlan));
        // The VO has no setters: it is filled the way the server's reply fills it.
        Gson gson = AppUtil.getGson();
        // Gson fills fields by name, so a map key lands only if it matches a
        // NutritionPlanPatientVO field; keys that match nothing are dropped without error.
        NutritionPlanPatientVO vo = gson.fromJson(gson.toJsonTree(plan), NutritionPlanPatientVO.class);
        DatabaseHandler.dbInit(getApplicationContext()).insertUsersNutritionPlanIntoDB(vo);
        setResult(RESULT_OK);
        finish();
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private double number(int id) {
        String s = text(id);
        // A blank figure counts as 0, but text such as "12g" throws NumberFormatException, which
        // ends savePlan at the caller's catch.
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }
}
