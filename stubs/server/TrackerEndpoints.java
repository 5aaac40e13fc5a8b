package server;

// Stand-in backend: pregnancy and vaccine schedules and health records.

import static server.StubServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TrackerEndpoints {

    static void register(StubServer s) {
        s.on("/rest/patientMedicationScheduler/list", r -> {
            Map<String, Object> a = patient(r);
            if (a != null) {
                r.json(200, list(a, "schedulers"));
            }
        });
        s.on("/rest/patientMedicationScheduler/save", TrackerEndpoints::saveScheduler);
        s.on("/patientWebservices/getMedicationSchedule", TrackerEndpoints::schedule);
        s.on("/webservices/addRecord", TrackerEndpoints::addRecord);
        s.on("/webservices/getHealthRecords", TrackerEndpoints::healthRecords);
    }

    /** Stores a due date after today; any other date is answered with {} and not stored. */
    static void saveScheduler(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Long due = date(r.p("dateOfEvent"));
        String type = r.p("medicationType") == null ? "Pregnancy" : r.p("medicationType");
        if (due == null) {
            r.text(400, "dateOfEvent must be dd/MM/yyyy");
        } else if (due <= today()) {
            r.json(200, new LinkedHashMap<>());
        } else {
            maps(a, "schedulers").removeIf(x -> type.equals(x.get("medicationType")));
            Map<String, Object> vo = obj("id", nextId(r.db()), "patientId", a.get("patientId"),
                    "medicationType", type, "dateOfEvent", due);
            list(a, "schedulers").add(vo);
            r.json(200, vo);
        }
    }

    static Long attended(Map<String, Object> a, long id) {
        Map<String, Object> x = find(maps(a, "attended"), "id", id);
        return x == null ? null : (Long) x.get("attendedDate");
    }

    /** Pregnancy visits from the stored due date, or vaccines from the date of birth. */
    static List<Map<String, Object>> rows(Map<String, Object> db, Map<String, Object> a, boolean pregnancy) {
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> due = null;
        for (Map<String, Object> x : maps(a, "schedulers")) {
            due = "Pregnancy".equals(x.get("medicationType")) ? x : due;
        }
        if (pregnancy && due == null || !pregnancy && a.get("dateOfBirth") == null) {
            return out;
        }
        long base = pregnancy ? num(due, "dateOfEvent") - 280 * DAY : num(a, "dateOfBirth");
        if (base > today()) {
            return out;
        }
        for (Map<String, Object> v : maps(db, pregnancy ? "pregnancyVisits" : "vaccines")) {
            long start = base + (pregnancy ? num(v, "fromWeek") * 7 : num(v, "ageDays")) * DAY;
            long end = pregnancy ? base + (num(v, "toWeek") * 7 + 6) * DAY : start + num(v, "windowDays") * DAY;
            Map<String, Object> o = obj("id", v.get("id"), "patientId", a.get("patientId"),
                    "recordType", pregnancy ? "Pregnancy" : "Vaccination", "healthRecordMap", obj("Name", v.get("name")),
                    "startDate", start, "endDate", end);
            if (attended(a, num(v, "id")) != null) {
                o.put("attendedDate", attended(a, num(v, "id")));
            }
            out.add(o);
        }
        return out;
    }

    static void schedule(Req r) {
        Map<String, Object> a = patient(r);
        if (a != null) {
            r.json(200, rows(r.db(), a, "Pregnancy".equals(r.p("subRecordType"))));
        }
    }

    /** FitnessVitals update the patient's vitals; a schedule record (by id) sets its attendedDate. */
    static void addRecord(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> rec = jsonParam(r, "record");
        if (rec == null) {
            r.json(200, rvo(-1, "Unreadable record"));
        } else if ("FitnessVitals".equals(str(rec, "recordType"))) {
            Map<String, Object> values = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : m(rec.getOrDefault("healthRecordMap", obj())).entrySet()) {
                Map<String, Object> key = null;
                for (Map<String, Object> k : maps(m(r.db().get("vitalsSchema")), "keys")) {
                    key = e.getKey().equals(k.get("key")) ? k : key;
                }
                String v = e.getValue() == null ? "" : e.getValue().toString().trim();
                if (key == null) {
                    r.json(200, rvo(-1, "Unknown vital " + e.getKey()));
                    return;
                }
                if (v.isEmpty()) {
                    continue;
                }
                try {
                    Object rule = key.get("rule");
                    values.put(e.getKey(), "Text".equals(rule) ? v
                            : "Numeric".equals(rule) ? (Object) Math.round(Double.parseDouble(v)) : (Object) Double.valueOf(v));
                } catch (NumberFormatException ex) {
                    r.json(200, rvo(-1, e.getKey() + " must be a number"));
                    return;
                }
            }
            if (values.isEmpty()) {
                r.json(200, rvo(-1, "No values"));
                return;
            }
            if (a.get("vitals") == null) {
                a.put("vitals", new LinkedHashMap<>());
            }
            m(a.get("vitals")).putAll(values);
            derive(a, m(a.get("vitals")));
            list(a, "healthRecords").add(obj("id", nextId(r.db()), "recordType", "FitnessVitals",
                    "startDate", rec.get("startDate") == null ? System.currentTimeMillis() : rec.get("startDate"),
                    "healthRecordMap", values));
            r.json(200, rvo(0, "Record added"));
        } else {
            long id = num(rec, "id");
            boolean known = false;
            for (boolean pregnancy : new boolean[]{false, true}) {
                for (Map<String, Object> row : rows(r.db(), a, pregnancy)) {
                    known |= num(row, "id") == id;
                }
            }
            if (!known || rec.get("attendedDate") == null) {
                r.json(200, rvo(-1, "Record not found"));
                return;
            }
            maps(a, "attended").removeIf(x -> num(x, "id") == id);
            list(a, "attended").add(obj("id", id, "attendedDate", rec.get("attendedDate")));
            r.json(200, rvo(0, "Record updated"));
        }
    }

    /** BMI, ideal weight, body fat (Deurenberg), BMR (Mifflin-St Jeor) and daily need from height, weight, age, sex. */
    static void derive(Map<String, Object> a, Map<String, Object> v) {
        double h = v.get("height") == null ? 0 : dbl(v.get("height")) / 100, w = v.get("weight") == null ? 0 : dbl(v.get("weight"));
        if (h <= 0 || w <= 0) {
            return;
        }
        double age = (System.currentTimeMillis() - num(a, "dateOfBirth")) / (365.25 * DAY), bmi = w / (h * h);
        boolean male = num(a, "gender") == 1;
        double bmr = 10 * w + 625 * h - 5 * age + (male ? 5 : -161);
        v.put("bodyMassIndex", Math.round(bmi * 10) / 10.0);
        v.put("idealBodyWeight", Math.round(22 * h * h * 10) / 10.0);
        v.put("fatPercentage", Math.round((1.2 * bmi + 0.23 * age - (male ? 16.2 : 5.4)) * 10) / 10.0);
        v.put("baseMetabolismRate", (double) Math.round(bmr));
        v.put("dailyCalorieRequirement", (double) Math.round(bmr * 1.2));
    }

    /** The patient's stored records of one type, oldest first, as {healthRecord, startDate}. */
    static void healthRecords(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : maps(a, "healthRecords")) {
            if (r.p("recordType") == null || r.p("recordType").equals(x.get("recordType"))) {
                out.add(obj("healthRecord", x.get("healthRecordMap"), "startDate", x.get("startDate")));
            }
        }
        out.sort((x, y) -> Long.compare(num(x, "startDate"), num(y, "startDate")));
        r.json(200, out);
    }
}
