/*
 * record builds the reply view of an account from the stored account map and copies each item it
 * changes. It resolves catalogue foods and serving sizes, turns "HH:mm" times into millis, and
 * attaches the doctor and the organization. serving returns the matching serving size by its id as
 * a string, or else the first one. logAMeal and logAdvisedFoods both go through putMeal. putMeal
 * first removes any diary entry with the same local day, timeKey and foodId, and adds a new one
 * only when servings are above 0, so posting 0 deletes the entry. logDiary does the same kind of
 * replacement for posted medication or exercise rows. It stops with a -1 reply at the first row
 * that has no date or names a medication the patient lacks, and keeps any rows stored before that
 * row. saveMedication finds the account by the patientId inside the posted medication rather than
 * by token.
 */
package server;

// Stand-in backend: the patient's plans and diaries (recordVO) and the diary/plan sync endpoints.

import static server.StubServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PlanEndpoints {

    static void register(StubServer s) {
        s.on("/patientNutritionWebservices/logAMeal", PlanEndpoints::logAMeal);
        s.on("/patientNutritionWebservices/logAdvisedFoods", PlanEndpoints::logAdvisedFoods);
        s.on("/patientExerciseWebservices/logMedication", r -> logDiary(r, "medicationDiariesVO",
                "medicationDiaryVOs", "medicationDiary"));
        s.on("/patientExerciseWebservices/logExercises", r -> logDiary(r, "eDiaries",
                "exerciseDiaryVOs", "exerciseDiary"));
        s.on("/patientExerciseWebservices/saveMedication", PlanEndpoints::saveMedication);
    }

    /** The UserRecordVO of an account: profile, vitals, plans, medications and diaries. */
    static Map<String, Object> record(Map<String, Object> db, Map<String, Object> a) {
        List<Object> nutrition = new ArrayList<>(), exercise = new ArrayList<>(), meds = new ArrayList<>(),
                affirmations = new ArrayList<>(), diary = new ArrayList<>();
        if (a.get("nutritionPlan") != null) {
            nutrition.add(nutritionPlan(db, a, m(a.get("nutritionPlan"))));
        }
        if (a.get("exercisePlan") != null) {
            exercise.add(exercisePlan(db, a, m(a.get("exercisePlan"))));
        }
        for (Map<String, Object> med : maps(a, "medications")) {
            meds.add(withTimes(db, a, med));
        }
        for (Map<String, Object> af : maps(a, "affirmations")) {
            affirmations.add(withTimes(db, a, af));
        }
        for (Map<String, Object> d : maps(a, "nutritionDiary")) {
            Map<String, Object> food = food(db, num(d, "foodId"));
            if (food == null) { // a food the catalogue lacks (a custom plan's) goes back as it was logged
                food = obj("macroNutrients", obj(), "servingSizes", List.of(obj("servingSizeId", d.get("servingSizeId"))));
            }
            Map<String, Object> o = new LinkedHashMap<>(d);
            o.put("patientId", a.get("patientId"));
            o.put("foodName", food.get("foodName"));
            o.put("foodGroup", food.get("foodGroup"));
            o.put("macroNutrients", food.get("macroNutrients"));
            o.put("servingSize", serving(food, str(d, "servingSizeId")));
            o.put("energy", food.get("energy"));
            diary.add(o);
        }
        return obj("userInfoVO", AccountEndpoints.userInfo(a), "nutritionVitalsVO", a.get("vitals"),
                "affirmationsList", affirmations, "exerciseDiaryList", list(a, "exerciseDiary"),
                "nutritionPlansList", nutrition, "exercisePlansList", exercise, "nutritionDiaryList", diary,
                "medicationsList", meds, "medicationDiaryList", list(a, "medicationDiary"));
    }

    static Map<String, Object> food(Map<String, Object> db, long id) {
        return find(maps(db, "foods"), "foodId", id);
    }

    static Map<String, Object> serving(Map<String, Object> food, String id) {
        for (Map<String, Object> s : maps(food, "servingSizes")) {
            if (String.valueOf(id).equals(str(s, "servingSizeId"))) {
                return s;
            }
        }
        return maps(food, "servingSizes").get(0);
    }

    static Map<String, Object> doctor(Map<String, Object> db, long profileId) {
        return find(maps(db, "doctors"), "userProfileId", profileId);
    }

    /** A medication or affirmation with its "HH:mm" times as millis on its start day. */
    static Map<String, Object> withTimes(Map<String, Object> db, Map<String, Object> a, Map<String, Object> item) {
        Map<String, Object> o = new LinkedHashMap<>(item);
        List<Object> times = new ArrayList<>();
        for (Object t : list(item, "times")) {
            times.add(t instanceof String ? at((Long) item.get("startDate"), (String) t) : t);
        }
        o.put("times", times);
        o.put("patientId", a.get("patientId"));
        o.putIfAbsent("orgId", m(db.get("organization")).get("id"));
        return o;
    }

    static Map<String, Object> nutritionPlan(Map<String, Object> db, Map<String, Object> a, Map<String, Object> p) {
        Map<String, Object> plan = new LinkedHashMap<>(p), days = new LinkedHashMap<>();
        for (Map.Entry<String, Object> d : m(p.get("dayPlans")).entrySet()) {
            List<Object> times = new ArrayList<>();
            for (Map<String, Object> t : maps(m(d.getValue()), "timePlans")) {
                List<Object> foods = new ArrayList<>();
                for (Map<String, Object> f : maps(t, "timeFoods")) {
                    Map<String, Object> food = food(db, num(f, "foodId"));
                    foods.add(obj("food", food, "servingSize", serving(food, str(f, "servingSizeId")),
                            "noOfServings", f.get("noOfServings"), "remarks", f.get("remarks")));
                }
                Map<String, Object> o = new LinkedHashMap<>(t);
                long stamp = at(null, str(t, "time"));
                o.remove("time");
                o.put("timeConsumed", ampm(stamp, false));
                o.put("timeConsumedTimeStamp", stamp);
                o.put("planId", p.get("planId"));
                o.put("dayPlanId", d.getKey());
                o.put("timeFoods", foods);
                times.add(o);
            }
            days.put(d.getKey(), obj("dayPlanId", d.getKey(), "dayPlanName", m(d.getValue()).get("dayPlanName"),
                    "timePlans", times));
        }
        Map<String, Object> doc = doctor(db, num(p, "createdBy")), org = m(db.get("organization"));
        Map<String, Object> logo = find(maps(db, "files"), "id", num(org, "logoFileId"));
        plan.put("patientId", a.get("patientId"));
        plan.put("dayPlans", days);
        plan.put("createdBy", doc == null ? null : obj("userProfileId", doc.get("userProfileId"),
                "displayName", doc.get("displayName"), "email", doc.get("email"), "telMobile", doc.get("phone"),
                "cityOfPractice", doc.get("city"), "doctorType", doc.get("speciality"), "aboutMe", doc.get("aboutMe")));
        plan.put("organisation", obj("orgId", org.get("id"), "orgName", org.get("name"), "email", org.get("email"),
                "phone", org.get("phone"), "orgType", org.get("type"),
                "orgLogo", logo == null ? null : obj("fileId", logo.get("id"), "displayName", logo.get("name"))));
        return plan;
    }

    static Map<String, Object> exercisePlan(Map<String, Object> db, Map<String, Object> a, Map<String, Object> p) {
        Map<String, Object> plan = new LinkedHashMap<>(p);
        List<Object> days = new ArrayList<>();
        for (Map<String, Object> d : maps(p, "dayPlans")) {
            List<Object> exercises = new ArrayList<>();
            for (Map<String, Object> e : maps(d, "exerciseList")) {
                Map<String, Object> o = new LinkedHashMap<>(e);
                o.put("exerciseCollectionVO", find(maps(db, "exercises"), "exerciseId", num(e, "exerciseId")));
                exercises.add(o);
            }
            Map<String, Object> o = new LinkedHashMap<>(d);
            o.put("orgId", p.get("orgId"));
            o.put("exerciseList", exercises);
            days.add(o);
        }
        plan.put("patientId", str(a, "patientId"));
        plan.put("preferredTime", at(null, str(p, "preferredTime")));
        plan.put("dayPlans", days);
        return plan;
    }

    /** Replaces the diary entry of the same day, meal and food; servings of 0 only remove it. */
    static void putMeal(Map<String, Object> db, Map<String, Object> a, long date, String timeKey, long foodId,
                        String servingSizeId, double servings, String timeConsumed, Object planId, Object dayPlanId,
                        Object orgId) {
        maps(a, "nutritionDiary").removeIf(d -> day(num(d, "dateConsumed")) == day(date)
                && String.valueOf(timeKey).equals(str(d, "timeKey")) && num(d, "foodId") == foodId);
        if (servings > 0) {
            list(a, "nutritionDiary").add(obj("nutritionDiaryId", nextId(db), "orgId", orgId, "foodId", foodId,
                    "servingSizeId", servingSizeId, "noOfServings", servings, "dateConsumed", date,
                    "timeConsumed", timeConsumed, "planId", String.valueOf(planId), "dayPlanId", dayPlanId,
                    "timeKey", timeKey));
        }
    }

    static Object planOrg(Map<String, Object> a) {
        return a.get("nutritionPlan") == null ? null : m(a.get("nutritionPlan")).get("orgId");
    }

    static void logAMeal(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Long date = date(r.p("dateConsumed"));
        Map<String, Object> food = food(r.db(), r.l("foodId"));
        if (date == null || r.l("noOfServings") < 0 || empty(r.p("timeKey"))) {
            r.json(200, rvo(-1, "The meal could not be logged"));
            return;
        }
        putMeal(r.db(), a, date, r.p("timeKey"), r.l("foodId"),
                food == null ? r.p("servingSizeId") : str(serving(food, r.p("servingSizeId")), "servingSizeId"),
                dbl(r.p("noOfServings")), r.p("timeConsumed"), r.p("planId"), r.p("dayPlanId"),
                r.p("orgId") == null ? planOrg(a) : r.l("orgId"));
        r.json(200, rvo(0, "Meal logged"));
    }

    static void logAdvisedFoods(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> vo = jsonParam(r, "nutritionTimePlanVO");
        Long date = vo == null ? null : (Long) vo.get("dateConsumed");
        if (date == null || maps(vo, "timeFoods").isEmpty() || empty(str(vo, "timePlanId"))) {
            r.json(200, rvo(-1, "Nothing to log"));
            return;
        }
        for (Map<String, Object> f : maps(vo, "timeFoods")) {
            Map<String, Object> food = food(r.db(), num(m(f.get("food")), "foodId"));
            if (food != null) {
                putMeal(r.db(), a, date, str(vo, "timePlanId"), num(food, "foodId"),
                        str(serving(food, str(m(f.get("servingSize")), "servingSizeId")), "servingSizeId"),
                        dbl(f.get("noOfServings")), str(vo, "timeConsumed"), r.p("id"), r.p("dayPlanId"), planOrg(a));
            }
        }
        r.json(200, AccountEndpoints.patientReply(r.db(), a));
    }

    /**
     * Stores posted medication or exercise diary rows, replacing the row of the same medication,
     * day and time (medication) or the same exercise and day (exercise).
     */
    static void logDiary(Req r, String param, String listKey, String store) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> posted = jsonParam(r, param);
        boolean meds = store.equals("medicationDiary");
        if (posted == null) {
            r.json(200, rvo(-1, "Unreadable diary"));
            return;
        }
        for (Map<String, Object> row : maps(posted, listKey)) {
            Long date = (Long) row.get(meds ? "dateConsumed" : "dateOfExercise");
            long key = meds ? num(row, "medicationId") : num(m(row.get("exerciseVO")), "exerciseId");
            if (date == null || (meds && find(maps(a, "medications"), "id", key) == null)) {
                r.json(200, rvo(-1, "Unknown diary entry"));
                return;
            }
            maps(a, store).removeIf(d -> day(num(d, meds ? "dateConsumed" : "dateOfExercise")) == day(date)
                    && (meds ? num(d, "medicationId") == key && num(d, "timeConsumed") == num(row, "timeConsumed")
                    : num(m(d.get("exerciseVO")), "exerciseId") == key));
            row.put("id", nextId(r.db()));
            row.put("patientId", meds ? a.get("patientId") : str(a, "patientId"));
            list(a, store).add(row);
        }
        r.json(200, AccountEndpoints.patientReply(r.db(), a));
    }

    /** No Authorization is sent here; the patient is the one named in the posted medication. */
    static void saveMedication(Req r) {
        Map<String, Object> med = jsonParam(r, "medicationVO");
        Map<String, Object> a = med == null ? null : accountByPatient(r.db(), num(med, "patientId"));
        if (a == null || empty(str(med, "medicationName")) || med.get("startDate") == null
                || med.get("endDate") == null || list(med, "times").isEmpty()) {
            r.json(200, rvo(-1, "The medication could not be saved"));
            return;
        }
        med.put("id", nextId(r.db()));
        list(a, "medications").add(med);
        r.json(200, AccountEndpoints.patientReply(r.db(), a));
    }
}
