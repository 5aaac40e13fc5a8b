/*
 * Shared keys, tags and codes for the app. Most fields are public static but not final, so any
 * code can reassign them at runtime and every reader sees the change.
 */
package com.fentadex.nutrifi.util;

public class Constants {

    public static String TAG_FRAGMENT_AFFIRMATION_CAL_PARENT = "FragmentAffirmationCalParent";
    public static String TAG_FRAGMENT_AFFIRMATION_CAL_VIEW = "FragmentAffirmationCalView";
    public static String TAG_FRAGMENT_EXERCISE_LOGGING = "FragmentExerciseLogging";
    public static String ATTACHMENT = "Attachment";
    public static String RECORD_TYPE_FITNESS_VITALS = "FitnessVitals";
    public static String RECORD_TYPE_VITALS = "Vitals";
    public static String ATTRIBUTE_KEY_HEIGHT = "height";
    public static String ATTRIBUTE_KEY_BMI = "bmi";
    public static String ATTRIBUTE_KEY_WEIGHT = "weight";
    public static String HIPCIRCUMFERENCE = "hipCircumference";
    /**
     * Typed as Object, so compare these with equals rather than as String constants.
     */
    public static final Object TEXTFIELD = "TEXTFIELD";
    public static final Object RADIOBUTTON = "RADIOBUTTON";
    public static String TAG_FRAGMENT_DATE_PICKER = "fragmentDatePicker";
    public static String TAG_FRAGMENT_ADD_NUTRITION_VITALS = "fragmentAddNutritionVitals";
    public static String TAG_CALENDAR_PARENT_FRAGMENT = "CalendarParentFragment";
    /**
     * Holds 21 attribute names that must match their data keys exactly as spelled; the array
     * reference is final, but its elements can still be replaced.
     */
    public static final String[] FITNESS_KEYS = new String[]{
            "height", "weight", "waistCircumference", "hipCircumference", "neckCircumference", "bodyMassIndex", "fatPercentage", "idealBodyWeight", "baseMetabolismRate",
            "dailyCalorieRequirement", "sleepTime", "wakeUpTime", "BPSystolic", "BPDiostolic", "heartRate", "respiratoryRate", "SPO2", "fastingBloodSugar", "randomBloodSugar", "temperature", "ECGReading"};
    /**
     * Has the same text as CHANNEL_ID but is typed as CharSequence.
     */
    public static CharSequence name = "fentadex";
    public static String CHANNEL_ID = "fentadex";
    /**
     * Request code 19; a result handler must check it against this same value.
     */
    public static int REQUEST_CODE_SETTINGS_ACTIVITY = 19;
    public static String TAG_FRAGMENT_MEDICATION_LOGGING = "MedicationLogging";
    public static String TAG_FRAGMENT_PROFILE = "profileFragment";
    /**
     * Status codes are -1, 1, 2 and 3. They are boxed Integers, so compare them with equals or
     * after unboxing.
     */
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_OFF_DUTY = -1;
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_AVAILABLE_ON_CALL = 1;
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_AVAILABLE_FOR_APPOINTMENTS = 2;
    public static final Integer DOCTOR_ROLE_LOCATION_STATUS_APPOINTMENTS_FULL = 3;
    /**
     * A long, so compare it with role values of type long.
     */
    public static long ROLE_PATIENT = 16;
    public static String KEY_PATIENT_ID = "patientId";
    public static String KEY_VERSION = "version";
}
