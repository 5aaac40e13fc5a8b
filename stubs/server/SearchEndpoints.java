package server;

// Stand-in backend: the food and medicine searches (MealTimeFragment via SearchFoodFragment,
// SearchMedicineActivity via SearchMedicineFragment).

import static server.StubServer.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SearchEndpoints {

    static void register(StubServer s) {
        s.on("/patientNutritionWebservices/searchFood", r -> search(r, "foods", "foodName", "foodName"));
        s.on("/patientExerciseWebservices/searchMedicine", r -> search(r, "medicines", "tradeName", "genericName"));
    }

    /** The seed items whose name fields contain the query (any case), as a JSON array. */
    static void search(Req r, String store, String name, String other) {
        if (user(r) == null) {
            return;
        }
        String q = r.p("query") == null ? "" : r.p("query").trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        for (Map<String, Object> o : maps(r.db(), store)) {
            if (str(o, name).toLowerCase().contains(q) || str(o, other).toLowerCase().contains(q)) {
                found.add(o);
            }
        }
        r.json(200, found);
    }
}
