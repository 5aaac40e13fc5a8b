package server;

// Stand-in backend: start and account endpoints, and the
// registration / forgotten-password OTP flow (sendOtp, savePatientRegistration, resetPassword).

import static server.StubServer.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

final class AccountEndpoints {

    static void register(StubServer s) {
        s.on("/api/login", AccountEndpoints::login);
        s.on("/patientNutritionWebservices/verifyLogin", AccountEndpoints::verifyLogin);
        s.on("/patientAccess/checkOrgAccess", AccountEndpoints::checkOrgAccess);
        s.on("/patientAccess/addOrgAccess", AccountEndpoints::addOrgAccess);
        s.on("/webservices/saveUpdatePassword", AccountEndpoints::saveUpdatePassword);
        s.on("/webservices/resumeSaveSimplePatientRegistration", AccountEndpoints::saveProfile);
        s.on("/webservices/sendOtp", AccountEndpoints::sendOtp);
        s.on("/webservices/savePatientRegistration", AccountEndpoints::registerPatient);
        s.on("/webservices/resetPassword", AccountEndpoints::resetPassword);
        s.on("/webservices/getSchemaKeys", AccountEndpoints::schemaKeys);
        s.on("/patientWebservices/patientCompleteRecord", r -> {
            Map<String, Object> a = patient(r);
            if (a != null) {
                r.json(200, patientReply(r.db(), a));
            }
        });
        s.on("/webservices/getPatientNutritionistsList", AccountEndpoints::nutritionists);
        s.on("/webservices/saveGCMInfo", AccountEndpoints::saveGcmInfo);
        s.on("/firebaseTopics/getFirebaseTopicsList", AccountEndpoints::topics);
        s.on("/FirebaseSubscribedTopics/save", AccountEndpoints::subscribe);
    }

    /** The account whose mobile number or e-mail is name. */
    static Map<String, Object> byLogin(Map<String, Object> db, String name) {
        for (Map<String, Object> a : maps(db, "accounts")) {
            if (name != null && (name.trim().equals(str(a, "username")) || name.trim().equalsIgnoreCase(str(a, "email")))) {
                return a;
            }
        }
        return null;
    }

    static void login(Req r) {
        Map<String, Object> a = byLogin(r.db(), r.p("username"));
        if (a == null || !String.valueOf(r.p("password")).equals(str(a, "password"))) {
            r.json(401, obj("error", "invalid_grant", "message", "Bad credentials"));
        } else if ("changePassword".equals(str(a, "status"))) {
            r.json(461, obj("error", "password_expired", "message", "The password must be changed"));
        } else {
            String token = UUID.randomUUID().toString().replace("-", "");
            r.s.tokens.put(token, a);
            r.json(200, obj("username", str(a, "username"), "roles", List.of("ROLE_PATIENT"),
                    "token_type", "Bearer", "access_token", token, "expires_in", 86400L));
        }
    }

    static void verifyLogin(Req r) {
        Map<String, Object> a = r.account();
        String status = a == null ? null : str(a, "status");
        if (a == null) {
            r.json(200, rvo(202, "Invalid username or password"));
        } else if ("blocked".equals(status)) {
            r.json(200, rvo(400, "Access denied"));
        } else if ("updatePassword".equals(status)) {
            r.json(200, rvo(206, "The password must be updated"));
        } else if (empty(str(a, "firstName"))) {
            r.json(200, rvo(207, "The profile is incomplete"));
        } else {
            r.json(200, patientReply(r.db(), a));
        }
    }

    /** Code 0 with the account's patientUserVO, defaultRegId and the vitals schema version. */
    static Map<String, Object> patientReply(Map<String, Object> db, Map<String, Object> a) {
        List<Map<String, Object>> devices = maps(a, "devices");
        Map<String, Object> reply = rvo(0, "Success");
        reply.put("patientUserVO", List.of(patientUser(db, a)));
        reply.put("defaultRegId", devices.isEmpty() ? "" : str(devices.get(devices.size() - 1), "registrationId"));
        reply.put("version", m(db.get("vitalsSchema")).get("version"));
        return reply;
    }

    static Map<String, Object> patientUser(Map<String, Object> db, Map<String, Object> a) {
        return obj("userProfileId", a.get("userProfileId"), "patientId", a.get("patientId"),
                "firstName", a.get("firstName"), "lastName", a.get("lastName"), "gender", a.get("gender"),
                "eventLogId", 0L, "status", "Active", "patientAccessId", a.get("patientId"),
                "phoneNumber", a.get("phoneNumber"), "relationship", "Self", "picId", 0L, "role", "Patient",
                "underEmergency", false, "recordVO", PlanEndpoints.record(db, a));
    }

    static Map<String, Object> userInfo(Map<String, Object> a) {
        return obj("patientId", a.get("patientId"), "userProfileId", a.get("userProfileId"),
                "firstName", a.get("firstName"), "lastName", a.get("lastName"), "relationship", "Self",
                "role", "Patient", "city", a.get("city"), "country", "India", "phoneNumber", a.get("phoneNumber"),
                "phoneNumberIsdCode", "+91", "gender", a.get("gender"), "emailId", a.get("email"),
                "dateOfBirth", a.get("dateOfBirth"), "bloodGroup", a.get("bloodGroup"));
    }

    static void checkOrgAccess(Req r) {
        Map<String, Object> a = patient(r);
        if (a != null) {
            boolean ok = has(list(a, "orgAccess"), r.l("orgId"));
            r.json(ok ? 200 : 400, ok ? rvo(0, "Access granted") : rvo(400, "No access to this organisation"));
        }
    }

    static void addOrgAccess(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> doctor = find(maps(r.db(), "doctors"), "userProfileId", r.l("profileId"));
        if (doctor == null || num(doctor, "orgId") != r.l("orgId")) {
            r.json(400, rvo(400, "No such doctor in this organisation"));
            return;
        }
        if (!has(list(a, "orgAccess"), r.l("orgId"))) {
            list(a, "orgAccess").add(r.l("orgId"));
        }
        r.json(200, rvo(0, "Access granted"));
    }

    static void saveUpdatePassword(Req r) {
        Map<String, Object> a = byLogin(r.db(), r.p("username"));
        String password = r.p("password");
        if (a == null || !String.valueOf(r.p("oldPassword")).equals(str(a, "password"))) {
            r.json(200, rvo(202, "The username or the old password is wrong"));
        } else if (password == null || password.length() < 4) {
            r.json(200, rvo(400, "The password needs at least 4 characters"));
        } else if (!password.equals(r.p("confirm"))) {
            r.json(200, rvo(400, "The passwords do not match"));
        } else {
            a.put("password", password);
            a.put("status", "active");
            r.json(200, rvo(214, "Password updated successfully"));
        }
    }

    static void saveProfile(Req r) {
        Map<String, Object> a = user(r);
        if (a == null) {
            return;
        }
        Long dob = date(r.p("dateOfBirth"));
        long gender = r.l("gender");
        if (empty(r.p("firstName")) || empty(r.p("lastName"))) {
            r.json(200, rvo(400, "First and last name are required"));
        } else if (gender != 1 && gender != 2) {
            r.json(200, rvo(400, "Gender must be 1 or 2"));
        } else if (dob == null || dob > System.currentTimeMillis()) {
            r.json(200, rvo(400, "The date of birth is not valid"));
        } else if (r.p("phoneNumber") == null || r.p("phoneNumber").replaceAll("\\D", "").length() < 10) {
            r.json(200, rvo(400, "The mobile number is not valid"));
        } else {
            a.put("firstName", r.p("firstName").trim());
            a.put("lastName", r.p("lastName").trim());
            a.put("gender", gender);
            a.put("dateOfBirth", dob);
            a.put("phoneNumber", r.p("phoneNumber"));
            r.json(200, rvo(0, "Profile saved"));
        }
    }

    /** Makes an OTP for registration or a forgotten password and "sends" it: the SMS is kept in db.sms. */
    static void sendOtp(Req r) {
        String username = r.p("username");
        String purpose = r.p("purpose");
        Map<String, Object> a = byLogin(r.db(), username);
        String to;
        if ("registration".equals(purpose)) {
            if (username == null || !username.matches("^[0-9]{10}$")) {
                r.json(200, rvo(400, "The mobile number is not valid"));
                return;
            }
            if (a != null) {
                r.json(200, rvo(400, "This mobile number is already registered"));
                return;
            }
            to = "+91-" + username;
        } else if ("forgotPassword".equals(purpose)) {
            if (a == null) {
                r.json(200, rvo(202, "No account with this username"));
                return;
            }
            to = a.get("phoneNumber") != null ? str(a, "phoneNumber") : "+91-" + str(a, "username");
        } else {
            r.json(200, rvo(400, "Unknown purpose"));
            return;
        }
        String otp = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        maps(r.db(), "otps").removeIf(o -> username.equals(o.get("username")) && purpose.equals(o.get("purpose")));
        maps(r.db(), "otps").add(obj("username", username, "purpose", purpose, "otp", otp));
        maps(r.db(), "sms").add(obj("to", to, "message", "<#> Your verification code is " + otp));
        r.json(200, rvo(0, "The OTP was sent to " + to));
    }

    /** Checks the OTP and the new password (then uses the OTP up); replies and returns false when wrong. */
    static boolean otpAndPassword(Req r, String purpose) {
        String password = r.p("password");
        Map<String, Object> o = null;
        for (Map<String, Object> x : maps(r.db(), "otps")) {
            if (String.valueOf(r.p("username")).equals(x.get("username")) && purpose.equals(x.get("purpose"))) {
                o = x;
            }
        }
        if (o == null || !String.valueOf(r.p("otp")).trim().equals(o.get("otp"))) {
            r.json(200, rvo(400, "The OTP is not valid"));
        } else if (password == null || password.length() < 4) {
            r.json(200, rvo(400, "The password needs at least 4 characters"));
        } else if (!password.equals(r.p("confirm"))) {
            r.json(200, rvo(400, "The passwords do not match"));
        } else {
            maps(r.db(), "otps").remove(o);
            return true;
        }
        return false;
    }

    /** A new patient account with an empty profile (login then asks for the profile, code 207). */
    static void registerPatient(Req r) {
        if (byLogin(r.db(), r.p("username")) != null) {
            r.json(200, rvo(400, "This mobile number is already registered"));
        } else if (otpAndPassword(r, "registration")) {
            maps(r.db(), "accounts").add(obj("username", r.p("username"), "password", r.p("password"),
                    "status", "active", "userProfileId", nextId(r.db()), "patientId", nextId(r.db()),
                    "firstName", "", "lastName", "", "phoneNumber", "+91-" + r.p("username"),
                    "orgAccess", new ArrayList<>()));
            r.json(200, rvo(0, "Registration successful"));
        }
    }

    static void resetPassword(Req r) {
        Map<String, Object> a = byLogin(r.db(), r.p("username"));
        if (a == null) {
            r.json(200, rvo(202, "No account with this username"));
        } else if (otpAndPassword(r, "forgotPassword")) {
            a.put("password", r.p("password"));
            r.json(200, rvo(0, "Password reset successfully"));
        }
    }

    static void schemaKeys(Req r) {
        if (user(r) == null) {
            return;
        }
        Map<String, Object> schema = m(r.db().get("vitalsSchema"));
        if (!"FitnessVitals".equals(r.p("recordType"))) {
            r.json(200, rvo(404, "Unknown record type"));
            return;
        }
        Map<String, Object> labels = new LinkedHashMap<>();
        List<Object> attributes = new ArrayList<>();
        for (Map<String, Object> k : maps(schema, "keys")) {
            String rule = str(k, "rule");
            labels.put(str(k, "key"), k.get("label"));
            attributes.add(obj("attributeKey", k.get("key"),
                    "attributeType", rule.equals("Decimal") ? "Double" : rule.equals("Numeric") ? "Integer" : "String",
                    "mandatory", false,
                    "regEx", rule.equals("Decimal") ? "^\\d+(\\.\\d+)?$" : rule.equals("Numeric") ? "^\\d+$" : ".*",
                    "regExDescription", rule, "showToolTip", "true", "toolTipMsg", k.get("label"),
                    "uiElement", "TEXTFIELD", "uiOrder", (long) attributes.size() + 1));
        }
        Map<String, Object> reply = rvo(0, "Success");
        reply.put("version", schema.get("version"));
        reply.put("labelDictionary", labels);
        reply.put("schemaAttributeList", attributes);
        r.json(200, reply);
    }

    /** The doctors of the organisations the patient may access; the first is primary. */
    static void nutritionists(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : maps(r.db(), "doctors")) {
            if (has(list(a, "orgAccess"), num(d, "orgId"))) {
                out.add(obj("profileId", d.get("userProfileId"), "displayName", d.get("displayName"),
                        "firstName", d.get("firstName"), "lastName", d.get("lastName"), "phoneNumber", d.get("phone"),
                        "cityOfPractice", d.get("city"), "profilePicId", d.get("profilePicId"), "status", "Active",
                        "primary", out.isEmpty()));
            }
        }
        Map<String, Object> reply = rvo(0, "Success");
        reply.put("patientNutritionistsList", out);
        r.json(200, reply);
    }

    /** Registers a push id for the account; userProfileId 0 (logout) removes it. */
    static void saveGcmInfo(Req r) {
        Map<String, Object> a = user(r);
        String id = r.p("registrationId");
        if (a == null) {
            return;
        }
        if (empty(id)) {
            r.json(200, rvo(400, "registrationId is required"));
            return;
        }
        maps(a, "devices").removeIf(d -> id.equals(d.get("registrationId")));
        if (r.l("userProfileId") != 0) {
            maps(a, "devices").add(obj("registrationId", id, "deviceId", r.p("deviceId"),
                    "fcm", "true".equals(r.p("isFcmEnabled"))));
        }
        r.json(200, rvo(0, r.l("userProfileId") == 0 ? "Registration removed" : "Registration saved"));
    }

    static Map<String, Object> topic(Map<String, Object> t, Map<String, Object> a) {
        Map<String, Object> o = new LinkedHashMap<>(t);
        o.put("hasSubscribed", has(list(a, "topics"), num(t, "id")));
        return o;
    }

    static void topics(Req r) {
        Map<String, Object> a = patient(r);
        if (a != null) {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : maps(r.db(), "topics")) {
                out.add(topic(t, a));
            }
            r.json(200, out);
        }
    }

    static void subscribe(Req r) {
        Map<String, Object> a = patient(r);
        if (a == null) {
            return;
        }
        Map<String, Object> last = null;
        long status = r.l("status");
        for (String id : String.valueOf(r.p("topicsList")).split(",")) {
            Map<String, Object> t = find(maps(r.db(), "topics"), "id", num(id));
            if (t == null) {
                r.json(400, rvo(400, "Unknown topic " + id));
                return;
            }
            list(a, "topics").removeIf(x -> num(x) == num(t, "id"));
            if (status == 1) {
                list(a, "topics").add(t.get("id"));
            }
            last = t;
        }
        r.json(200, obj("topic", topic(last, a), "status", status));
    }
}
