/*
 * Static helpers for an Android app: runtime-permission and connectivity checks, input validation,
 * date and age formatting, toasts and dialogs, image download and rescaling, and building Volley
 * requests that carry the app's device and auth headers. Much of it shares the private "Nutrition"
 * SharedPreferences file, which holds the selected patient id (K_CURRENT_PATIENT_ID), token_type,
 * access_token and the FROM_FCM flag. The header builders read the token pair, and the request
 * builders put the current patient id into their URLs. The profile request parses the server's
 * ResponseVO and saves the matching UserInfoVO through DBFlow, where getProfileDetailsFromDB later
 * reads it by that same preference id. The nutritionist request instead keeps its result as JSON
 * in a separate preferences file.
 */
package com.fentadex.nutrifi.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.gcm.RegisterWithGCM;
import com.fentadex.nutrifi.vo.HealthRecordVO;
import com.fentadex.nutrifi.vo.PatientNutritionistVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.fentadex.nutrifi.vo.UserInfoVO_Table;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.paytm.pgsdk.R;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.squareup.picasso.Picasso;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

public class AppUtil {

    static boolean mExternalStorageAvailable = false;
    static boolean mExternalStorageWriteable = false;


    /**
     * Asks for the given permissions only on API 23 and above; on older releases this does
     * nothing, because those platforms grant permissions at install time. The result arrives later
     * in the activity's onRequestPermissionsResult under requestCode.
     */
    @TargetApi(23)
    public static void requestPermissionsSafely(AppCompatActivity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Below API 23 this always returns true, since runtime permissions do not exist there; from
     * API 23 on it asks ContextCompat whether the permission is currently granted.
     */
    @TargetApi(23)
    public static boolean hasPermission(Context contexts, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(contexts, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Check Internet Connection Available
     *
     * @param mContext
     * @return
     */
    public static boolean isOnline(Context mContext) {
        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when the device has no default network, so the null
        // check must come before isConnected.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Online means there is an active network and it reports connected; the network type name
        // is logged only in that case.
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.i("AppUtil",
                    "Connected, " + "Connection type: "
                            + networkInfo.getTypeName());
            return true;
        } else {
            Log.i("AppUtil",
                    "Not Connected");
            return false;
        }
    }

    /**
     * Validate mobile number
     **/
    public static boolean isValidMobileNumber(final String phoneNumber) {
        // matches() needs the whole string to be exactly ten ASCII digits, so "98765 43210" or
        // "+919876543210" fail. A null argument throws NullPointerException.
        return phoneNumber.matches("^[0-9]{10}$");
    }

    /**
     * Validate email
     **/
    public static boolean isValidEmail(CharSequence target) {
        // Null is rejected here because the platform EMAIL_ADDRESS matcher cannot take null input.
        if (target == null) {
            return false;

        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Check Returning user details  / If login details available
     *
     * @param mContext
     */
    public static boolean checkLoginDetails(AppCompatActivity mContext) {
        // The same "Nutrition" file and K_CURRENT_PATIENT_ID key are read by
        // getCurrentSelectedPatientId; 0 is the default when no patient has been stored.
        SharedPreferences prefs = mContext.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);

        long patientId = prefs.getLong("K_CURRENT_PATIENT_ID", 0);

        Log.e("patientId - ", "patientId" + patientId);

        // Any stored id other than 0, including a negative one, counts as a returning user.
        if (patientId != 0) {
            return true;
        }
        return false;
    }


    /**
     * Plain Gson with default settings, used by parseResponseVO; unlike convertToJsonString, it
     * sets no date format.
     */
    public static Gson getGson() {
        return new Gson();
    }

    /**
     * To convert to json
     *
     * @param object
     * @return
     */
    public static String convertToJsonString(Object object) {
        // A null object yields an empty string rather than the JSON literal "null".
        String jsonObj = "";
        if (object != null) {
            Gson gson = new Gson();
            // Dates are written in the pattern "E, MMM dd, yyyy" (short weekday, short month,
            // two-digit day, four-digit year), using the device's default locale for the names.
            gson = new GsonBuilder()
                    .setDateFormat("E, MMM dd, yyyy")
                    .create();
            // Serializing with the runtime class instead of the declared type includes the fields
            // of any subclass.
            jsonObj = gson.toJson(object, object.getClass());
        }
        return jsonObj;
    }


    /**
     * To Display Toast Msg
     *
     * @param mContext
     * @param msg
     */
    public static void showToast(Context mContext, String msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        // Centred on screen with no x/y offset; LENGTH_LONG leaves it up for the longer system
        // duration.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Displays Alert dialog
     *
     * @param mContext
     * @param msg
     */
    public static void showDialog(final AppCompatActivity mContext, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Title comes from the app_name string of the imported R class, so the dialog shows that
        // resource and not the calling app's own name.
        builder.setTitle(mContext.getString(R.string.app_name));
        builder.setMessage(msg);
        // The only button just cancels the dialog; the caller gets no callback after it is closed.
        builder.setPositiveButton("OK", new Dialog.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Display simple Alert dialog
     *
     * @param mContext
     * @param message
     */
    public static void showAlertDialog(final AppCompatActivity mContext, final String message) {
        try {

            // Unlike showDialog this one has no title, and any exception while building or showing
            // it, such as showing over a finishing activity, is caught and printed.
            AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
            dialog.setMessage(message);

            dialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog,
                                            final int which) {
                            dialog.cancel();
                        }
                    });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * To Hide Soft keyboard
     *
     * @param mContext
     */
    public static void hideSoftKeyboard(AppCompatActivity mContext) {
        // Check if no view has focus:
        View view = mContext.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The flags argument 0 hides the keyboard whichever way it was opened.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * To check if service running or not
     *
     * @param mContext
     * @param serviceClass
     * @return
     */
    public static boolean isServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the platform is willing to report.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Match is by fully qualified class name, so two services that share a simple name in
            // different packages are told apart.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats a time in milliseconds with the given date pattern.
     *
     * @param timeInMilliSec
     * @param format
     * @return
     */
    public static String getDate(long timeInMilliSec, String format) {
        // The pattern uses the default locale, and the Calendar is in the default time zone, so
        // the same millis can print a different day on devices in different zones.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeInMilliSec);
        return formatter.format(cal.getTime());
    }


    /**
     * Truncate's string add ..
     *
     * @param message
     * @param length
     * @return
     */
    public static String truncateString(final String message, final int length) {

        // Null or whitespace-only input returns null, not an empty string.
        if (message != null && message.trim().length() > 0) {

            // A message strictly shorter than length comes back unchanged; one exactly length
            // characters long is still cut.
            if (message.length() < length) {
                return message;
            }
            // Two characters are held back for the ".." suffix, so the result is exactly length
            // characters long. For example, "Nutrition" with length 6 gives "Nutr" plus "..",
            // which is "Nutr..".
            int len = length - 2;
            String buffer = "..";
            return message.substring(0, len) + buffer;
        }
        return null;
    }


    /**
     * Only the first character of the whole string is upper-cased and the rest lower-cased, so
     * "hELLO wORLD" becomes "Hello world". Null or empty input gives an empty builder.
     */
    public static StringBuilder convertToCamelCase(String word) {
        StringBuilder nameBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(word)) {
            nameBuilder.append(word.substring(0, 1).toUpperCase());
            nameBuilder.append(word.substring(1).toLowerCase());
        }
        return nameBuilder;
    }

    /**
     * Returns the age from dateOfBirth to today as whole years with a "Y" suffix once it reaches
     * 36 months, otherwise as total months with "M". A null date gives an empty string.
     */
    public static String convertToAge(Date dateOfBirth, Context c) {
        if (dateOfBirth != null) {
            // calculate age
            Calendar today = Calendar.getInstance();
            Calendar cal_dob = Calendar.getInstance();
            cal_dob.setTime(dateOfBirth);

            // r_year starts as the current year minus the birth year.
            int birthYear = cal_dob.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added to work with months 1 to 12; both
            // dates use the same offset, so the differences are unchanged.
            int birthMonth = cal_dob.get(Calendar.MONTH) + 1;
            int birthDay = cal_dob.get(Calendar.DAY_OF_MONTH);

            int currentYear = today.get(Calendar.YEAR);
            int currentMonth = today.get(Calendar.MONTH) + 1;
            int currentDay = today.get(Calendar.DAY_OF_MONTH);

            // Determine if the month has went by
            int r_year = currentYear - birthYear;
            int r_month = 0, r_day = 0;

            // The birthday month has not come yet this year, so one year is taken off and 12 is
            // added to the current month to keep the month difference positive. For example, birth
            // month 8 and current month 3 with a year difference of 5 give r_year 4 and r_month 15
            // - 8 = 7.
            if (currentMonth < birthMonth) {
                Log.d("1", "1");
                r_year = r_year - 1;
                currentMonth += 12;
                r_month = currentMonth - birthMonth;

            } else {
                Log.d("2", "2");
                Log.d("c_month", currentMonth + "");
                Log.d("dob_month", birthMonth + "");
                r_month = currentMonth - birthMonth;
                Log.d("r_month", r_month + "");
            }
            // Determine if the day of the month has went by
            if (currentDay < birthDay) {
                Log.d("3", "3");
                // The day of the month has not been reached yet, so the current month is not
                // complete. Continuing the example, a birth day of 20 and a current day of 10 turn
                // r_month 7 into 6, so the total is 4*12 + 6 = 54 months, which gives "4Y".
                r_month = r_month - 1;

            }
            // Adjust a negative month value.
            if (r_month < 0) {
                Log.d("4", "4");
                // Only reachable when the months were equal and the day was not yet reached. For
                // example, two calendar years apart, same month, earlier day: r_month goes 0, then
                // -1, then 11, and r_year drops to 1, so the total is 23 months and the result is
                // "23M".
                r_month += 12;
                r_year = r_year - 1;

            }

            int total_month = r_year * 12 + r_month;
            // The threshold is 36 months, so children up to 35 months old are shown in months and
            // everyone older in years.
            if (total_month >= 36) {
                Log.d("5", "5");
                return r_year + "Y";
            } else {
                Log.d("6", "6");
                return total_month + "M";
            }
        }
        return "";

    }

    public static boolean checkIfFileExists(Context context, String fileName) {
        // The profile image path resource is appended directly to the external storage root with
        // no separator added here, so the resource string must start with a path separator for the
        // directory to resolve.
        String dirPath = Environment.getExternalStorageDirectory().getPath() + context.getResources().getString(com.fentadex.muraliadari.R.string.profileImagePath);

        // A null file name is answered false without touching the file system.
        if (fileName != null) {
            File file = new File(dirPath, fileName);
            return file.exists();
        }
        return false;
    }

    /**
     * Two things start one after the other: a Volley download of photoURL that shows the bitmap
     * and caches it as JPEG on external storage under photoName, and a Picasso load of that cached
     * file, rounded by CircleTransform, with a user icon as placeholder. Both write to the same
     * ImageView, so whichever finishes last decides what is shown.
     */
    public static void downloadImage(final AppCompatActivity activity, final String photoURL, final ImageView image, final String photoName) {
        // photoURL is a server-relative path and is appended to the fixed server base address.
        String imageUrl = "https://www.health-portal.example" + photoURL;
        Log.e("downloadImage", imageUrl);
        RequestQueue requestQueue = AppVolley.getRequestQueue();
        // Max width and height of 0 ask Volley not to downscale, and the error listener is null,
        // so a failed download is ignored and leaves the Picasso result in place.
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                image.setImageBitmap(response);
                // The cache folder is the profile image path resource under external storage;
                // mkdirs creates any missing parents on the first download.
                String dirPath = activity.getResources().getString(com.fentadex.muraliadari.R.string.profileImagePath);
                File folder = new File(Environment.getExternalStorageDirectory(), dirPath);
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File imageFile = new File(folder, photoName);
                try (OutputStream fout = new FileOutputStream(imageFile)) {
                    // Quality 100 keeps the most detail and gives the largest file; the cached
                    // file is always JPEG whatever format the server sent.
                    response.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                    fout.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 0, 0, null, null);

        // Queued on the shared AppVolley queue; the response listener runs later on the main
        // thread, after the Picasso load below has already been started.
        requestQueue.add(imageRequest);
        // Built by string concatenation, unlike the File(folder, name) form in the listener, so
        // the resource path must end with a separator for both to name the same file.
        String dirPath1 = Environment.getExternalStorageDirectory().getPath() + activity.getResources().getString(com.fentadex.muraliadari.R.string.profileImagePath);
        File imageFile = new File(dirPath1 + photoName);
        // On a first visit the cached file does not exist yet, so the placeholder is shown until
        // the Volley listener sets the downloaded bitmap.
        Picasso.with(activity).load(imageFile).transform(new CircleTransform()).placeholder(com.fentadex.muraliadari.R.drawable.usericon).into(image);
    }

    public static long getDateInMillis(String srcDate) {
        // Parses a "yyyy-MM-dd" string to local midnight in the device's time zone; the Calendar
        // step gives the same value as date.getTime().
        SimpleDateFormat desiredFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());

        // Stays 0 when parsing fails, so callers get 0 milliseconds, the epoch, for a malformed
        // date.
        long dateInMillis = 0;
        try {
            Date date = desiredFormat.parse(srcDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            dateInMillis = cal.getTimeInMillis();

            return dateInMillis;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException; other exceptions, such as NullPointerException for
        // a null srcDate, are not caught and propagate to the caller.
        return dateInMillis;
    }


    /**
     * Resolves a media content Uri to a file path by reading the DATA column of the first result
     * row.
     */
    public static String getPath(final Activity ctx, Uri uri) {

        final String[] projection = {MediaStore.Images.Media.DATA};
        // managedQuery ties the cursor's lifecycle to the activity, so the cursor is not closed
        // here.
        final Cursor cursor = ctx.managedQuery(uri, projection, null, null,
                null);
        final int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // The result of moveToFirst is not checked, so a query with no rows leads to getString on
        // an invalid position.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    public static String getTimeInHoursMinutesFormat(final Context context, long time) {
        // Twelve-hour clock with an AM/PM marker and no leading zero on the hour; the time is
        // shown in the device's default time zone.
        final SimpleDateFormat format = new SimpleDateFormat("h:mm a");

        return format.format(new Date(time));
    }

    public static SharedPreferences getGcmPreferences(final Context context) {
        // The preferences file is named after the RegisterWithGCM class, and mode 0 is
        // MODE_PRIVATE.
        return context.getSharedPreferences(RegisterWithGCM.class.getSimpleName(),
                0);
    }

    /**
     * Returns null both when the JSON is malformed, in which case a badResponse toast is shown,
     * and when Gson yields null, as it does for an empty or null response string; callers must
     * check for null.
     */
    public static ResponseVO parseResponseVO(final String response, final Context context) {
        Gson gson = getGson();
        Type type = new TypeToken<ResponseVO>() {
        }.getType();
        ResponseVO responseObj = null;
        try {
            responseObj = gson.fromJson(response, type);
        } catch (JsonParseException e) {
            AppUtil.showToast(context, context.getString(com.fentadex.muraliadari.R.string.badResponse));
        }

        return responseObj;
    }

    public static PatientUserVO getPatientProfile(Context context) {
        // getLoggedInPatientId is called twice, once for this log line and once for the query, so
        // the database is read twice.
        Log.e("getLoggedInPatientId", "" + getLoggedInPatientId(context));

        PatientUserVO patientUserVO = null;
        try {
            // The id comes from DatabaseHandler's logged-in patient, not from the
            // K_CURRENT_PATIENT_ID preference used by the request builders.
            patientUserVO = DatabaseHandler.dbInit(context).getProfile(getLoggedInPatientId(context));
            // If getProfile returns null, this dereference throws, the catch below swallows it,
            // and null is returned.
            Log.e("getFirstName", "" + patientUserVO.getFirstName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return patientUserVO;
    }

    /**
     * Returns 0 when the database call throws, which matches the "no patient" value used elsewhere
     * in this class.
     */
    public static long getLoggedInPatientId(Context context) {
        long patientId = 0;
        try {
            patientId = DatabaseHandler.dbInit(context).getLoggedInPatientId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("patientId", "" + patientId);
        return patientId;
    }

    /**
     * Builds an Apache HttpGet carrying the same device identification headers as
     * addHeadersForApp, but without an Authorization header.
     */
    public static HttpGet CustomHttpGet(String url, Context context) {

        TelephonyManager tManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        HttpGet httpget = new HttpGet(url);

        httpget.addHeader("Manufacturer", Build.MANUFACTURER);
        httpget.addHeader("Model", Build.MODEL);
        httpget.addHeader("mydevice", "android");
        httpget.addHeader("app", context.getString(com.fentadex.muraliadari.R.string.package_name));
        // lastSyncId is always sent as "0".
        httpget.addHeader("lastSyncId", "0");
        httpget.addHeader("OS-OSversion", "Android-" + Build.VERSION.RELEASE);
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            // The cast requires context to be an AppCompatActivity whenever the permission is
            // missing; the request is asynchronous, so it cannot make the permission available
            // within this call.
            requestPermissionsSafely((AppCompatActivity) context, permissions, 1);
        }
        try {
            // Without READ_PHONE_STATE, getDeviceId throws SecurityException; it is caught so the
            // request is still built, only without the IMEI header.
            httpget.addHeader("IMEI", tManager.getDeviceId());
        } catch (SecurityException e) {
            e.printStackTrace();
        }

        // getSimOperatorName needs no permission; it gives an empty string when there is no SIM.
        httpget.addHeader("Carrier", tManager.getSimOperatorName());
        Log.d("HEADERS", new StringBuilder().append("").append(httpget).toString());

        return httpget;

    }

    /**
     * Anything Double.parseDouble accepts counts as numeric, including "1e3", "NaN", "Infinity"
     * and values with surrounding whitespace; a null string throws NullPointerException, which is
     * not caught.
     */
    public static boolean isNumeric(String string) {
        try {
            Double.parseDouble(string);
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }

    /**
     * Adds header parameters for application before any request is made. The parameters added are :
     * <ul>
     * <li><b>mydevice</b></li>
     * <li><b>app</b></li>
     * <li><b>appPackageName</b></li>
     * <li><b>lastSyncId</b></li>
     * <li><b>Authorization</b></li>
     * <li><b>IMEI</b></li>
     * <li><b>OS-OSversion</b></li>
     * <li><b>Model</b></li>
     * <li><b>Manufacturer</b></li>
     * </ul>
     *
     * @param context
     * @return
     */
    public static Map<String, String> addHeadersForApp(Context context, Map<String, String> header) {
        try {

            // A fresh map is built so the caller's header map, often Volley's default one, is
            // never changed.
            Map<String, String> params = new HashMap<String, String>();

            if (header != null) {
                // Headers passed in are copied first, so any of them that share a name with the
                // app headers set below are overwritten.
                params.putAll(header);
            }

            params.put("mydevice", "android");
            params.put("app", context.getString(com.fentadex.muraliadari.R.string.package_name));
            params.put("appPackageName", com.fentadex.muraliadari.BuildConfig.APPLICATION_ID);
            params.put("lastSyncId", "0");
            SharedPreferences prefs = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);

            // The value is token_type and access_token joined by one space, both read from the
            // "Nutrition" preferences.
            params.put("Authorization", prefs.getString("token_type", "") + " " + prefs.getString("access_token", ""));
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // This inner catch lets the remaining headers be added when the phone-state permission
            // is missing; only IMEI is left out.
            try {
                params.put("IMEI", tManager.getDeviceId());
            } catch (SecurityException e2) {
                e2.printStackTrace();
            }
            params.put("OS-OSversion", "Android-" + Build.VERSION.RELEASE);
            params.put("Model", Build.MODEL);
            params.put("Manufacturer", Build.MANUFACTURER);
            // Only header names are logged so the access token stays out of the log
            Log.d("Headers", params.keySet().toString());
            return params;
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when some other step throws; a Volley getHeaders override that returns this
        // value then hands null back to Volley.
        return null;
    }

    /**
     * Same header set as addHeadersForApp minus appPackageName; it also asks for the phone-state
     * permission when it is missing, which needs context to be an AppCompatActivity.
     */
    public static HashMap<String, String> getLoginHeader(Context context) {

        HashMap<String, String> header = new HashMap<String, String>();
        try {
            header.put("mydevice", "android");
            header.put("app", context.getString(com.fentadex.muraliadari.R.string.package_name));
            header.put("lastSyncId", "0");
            SharedPreferences prefs = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);

            header.put("Authorization", prefs.getString("token_type", "") + " " + prefs.getString("access_token", ""));

            TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissionsSafely((AppCompatActivity) context, permissions, 1);
            }
            // There is no separate catch here, so a SecurityException jumps to the outer catch and
            // the OS-OSversion, Model and Manufacturer headers are not added; the map is still
            // returned with what was set before.
            header.put("IMEI", tManager.getDeviceId());
            header.put("OS-OSversion", "Android-" + Build.VERSION.RELEASE);
            header.put("Model", Build.MODEL);
            header.put("Manufacturer", Build.MANUFACTURER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return header;
    }

    /**
     * Shows a non-cancelable progress dialog with a transparent background.
     *
     * @param context
     * @return the dialog, or null if it could not be created
     */
    public static Dialog showProgressDialog(Context context) {
        // Stays null only if the Dialog constructor itself throws; a failure in a later step
        // returns a dialog that may not be showing.
        Dialog progressDialog = null;
        try {
            progressDialog = new Dialog(context);
            // The title feature must be requested before setContentView, otherwise the platform
            // throws.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(com.fentadex.muraliadari.R.layout.dialog);
            // The back button cannot close it, so every caller must pair it with
            // dismissProgressDialog.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;

    }


    /**
     * To dismiss dialog
     *
     * @param progressDialog
     */
    public static void dismissProgressDialog(Dialog progressDialog) {
        try {
            // Null and already-hidden dialogs are skipped, so it is fine to call this twice or
            // after a failed show.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * Builds a query string ("?key=value&...") from the given params
     *
     * @return
     */
    public static String getAppendUrlForGetMethod(HashMap<String, String> params) {
        String encryptedStr = "";

        // A null map gives an empty string, so the URL is used unchanged.
        if (params != null) {
            // Works from HashMap.toString: "{a=1, b=2}" loses its braces and ", " becomes "&",
            // giving "?a=1&b=2". Parameter order follows HashMap iteration order, and an empty map
            // gives just "?".
            encryptedStr = "?" + params.toString().substring(1, params.toString().length() - 1).replace(", ", "&");
        }

        return encryptedStr;
    }

    /**
     * Checks if Google Play services is available on the device.
     *
     * @param mContext
     * @return
     */
    public static boolean checkPlayServices(AppCompatActivity mContext) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mContext);
        // Any result other than SUCCESS makes this return false, whether or not the user can fix
        // it.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // 9000 is the request code the activity gets back in onActivityResult after the
                // user handles the Play services dialog.
                googleAPI.getErrorDialog(mContext, result,
                        9000).show();
            } else {
                android.util.Log.i("AppUtil", "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public static HashMap<String, String> getAccessTokenHeader(Context context) {

        HashMap<String, String> accessTokenheader = new HashMap<String, String>();

        SharedPreferences prefs = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);

        // Only the Authorization header is built, with the same token_type plus space plus
        // access_token value as the other header builders.
        accessTokenheader.put("Authorization", prefs.getString("token_type", "") + " " + prefs.getString("access_token", ""));

        return accessTokenheader;
    }

    /**
     * Closes a stream that may be null; a failure to close is only printed.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single accessor for the "Nutrition" preferences file that checkLoginDetails and the header
     * builders also open by name.
     */
    public static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
    }

    public static long getCurrentSelectedPatientId(Context context) {
        // 0 means no patient is selected; the same key decides checkLoginDetails.
        return getSP(context).getLong("K_CURRENT_PATIENT_ID", 0);
    }

    public static void storeProfileDetailsInDB(final UserInfoVO userInfoVO) {
        if (userInfoVO != null) {
            // Runs inside a transaction on AppDatabase; DBFlow's save inserts the row or updates
            // an existing one with the same primary key.
            FlowManager.getDatabase(AppDatabase.class).executeTransaction(new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    userInfoVO.save(databaseWrapper);
                    Log.d("Test profile", "F");
                }
            });
        }
    }

    /**
     * Looks up the UserInfoVO whose patientId equals the currently selected patient from
     * preferences; querySingle gives null when no such row exists.
     */
    public static UserInfoVO getProfileDetailsFromDB(Context context) {
        return SQLite.select()
                .from(UserInfoVO.class)
                .where(UserInfoVO_Table.patientId.eq(AppUtil.getCurrentSelectedPatientId(context)))
                .querySingle();
    }

    /**
     * Despite the name, nothing goes to the database: the nutritionist is serialized with
     * convertToJsonString's date format and stored under "profile" in the "PRIMARY_NUTRITIONIST"
     * preferences.
     */
    public static void storeNutritionistProfileDetailsInDB(final PatientNutritionistVO nutritionist, Context context) {

        if (nutritionist != null) {


            Log.d("AppUtil", "nutritionist profile details B " + AppUtil.convertToJsonString(nutritionist));

            SharedPreferences preferences = context.getSharedPreferences("PRIMARY_NUTRITIONIST", Context.MODE_PRIVATE);
            // Each call overwrites the same key, so when called in a loop only the last
            // nutritionist remains; apply writes to disk in the background.
            preferences.edit().putString("profile", AppUtil.convertToJsonString(nutritionist)).apply();
        }
    }

    public static StringRequest createProfileDetailsRequest(final Context mContext) {
        // The patient id is read once, when the request is built; the response handler reads it
        // again, so switching patients in between makes no profile match.
        String url = "https://www.health-portal.example" + "/patientWebservices/patientCompleteRecord?patientId=" + AppUtil.getCurrentSelectedPatientId(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseVO responseVO = new ResponseVO();

                Log.d("AppUtil", "patientCompleteRecord response " + response);

                // responseVO is null only when Gson returns null, for example for an empty body; a
                // parse exception keeps the empty ResponseVO created above.
                if (response != null) {

                    Gson gson = new Gson();

                    Type type = new TypeToken<ResponseVO>() {
                    }.getType();

                    try {

                        responseVO = gson.fromJson(response, type);
                    } catch (JsonParseException e) {
                        Log.e("AppUtil", "Exception Parsing Response VO : "
                                + e.getMessage());
                    }

                    if (responseVO != null) {

                        // if response code is success
                        if (responseVO.getCode() == 0) {

                            // Code 0 is treated as success; any other code is ignored silently
                            // with no toast.
                            try {
                                for (PatientUserVO patientUserVO : responseVO.getPatientUserVO()) {

                                    // Only the entry for the currently selected patient is saved;
                                    // other patients in the list are skipped. A null list or
                                    // record throws inside the try and is only printed.
                                    if (AppUtil.getCurrentSelectedPatientId(mContext) == patientUserVO.getPatientId()) {

                                        AppUtil.storeProfileDetailsInDB(patientUserVO.getRecordVO().getUserInfoVO());

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(mContext, mContext.getString(com.fentadex.muraliadari.R.string.networkError));
                    }
                } else {
                    showToast(mContext, mContext.getString(com.fentadex.muraliadari.R.string.networkError));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Every error is logged; only timeouts and connection or network failures reach
                // the user as a toast.
                Log.d("AppUtil", "" + "Json response : "
                        + error.getMessage());
                if (error instanceof TimeoutError) {
                    showToast(mContext.getApplicationContext(), "TimeoutError");
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    Log.d("AppUtil_OnErrorResponse", "NoConnectionError");
                    showToast(mContext, mContext.getString(com.fentadex.muraliadari.R.string.networkError));
                } else if (error instanceof ParseError) {
                    Log.d("AppUtil_OnErrorResponse", "ParseError");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Volley calls this when it sends the request, so the token is read at send time,
                // not when the request is built.
                return AppUtil.addHeadersForApp(mContext, super.getHeaders());

            }
        };
        // Volley's backoff adds timeout times multiplier on each retry: 10000 ms, then 10000 +
        // 20000 = 30000 ms, then 30000 + 60000 = 90000 ms, over at most three attempts.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 2));

        return stringRequest;
    }

    /**
     * Same flow as createProfileDetailsRequest, but it fetches the patient's nutritionist list and
     * keeps the results in preferences instead of the database.
     */
    public static StringRequest createNutritionistDetailsRequest(final Context mContext) {
        String url = "https://www.health-portal.example" + "/webservices/getPatientNutritionistsList?patientId=" + AppUtil.getCurrentSelectedPatientId(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ResponseVO responseVO = new ResponseVO();

                Log.d("AppUtil", "nutritionist profile response " + response);

                if (response != null) {

                    Gson gson = new Gson();

                    Type type = new TypeToken<ResponseVO>() {
                    }.getType();

                    try {

                        responseVO = gson.fromJson(response, type);
                    } catch (JsonParseException e) {
                        Log.e("AppUtil", "Exception Parsing Response VO : "
                                + e.getMessage());
                    }

                    if (responseVO != null) {

                        // if response code is success
                        if (responseVO.getCode() == 0) {

                            try {
                                // A null or empty list leaves the stored nutritionist unchanged.
                                if (responseVO.getPatientNutritionistsList() != null && responseVO.getPatientNutritionistsList().size() != 0) {

                                    for (PatientNutritionistVO nutritionist : responseVO.getPatientNutritionistsList()) {

                                        // Each entry overwrites the previous one, so after the
                                        // loop the preference holds the last nutritionist of the
                                        // list.
                                        AppUtil.storeNutritionistProfileDetailsInDB(nutritionist, mContext);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        showToast(mContext, mContext.getString(com.fentadex.muraliadari.R.string.networkError));
                    }
                } else {
                    showToast(mContext, mContext.getString(com.fentadex.muraliadari.R.string.networkError));
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("AppUtil", "" + "Json response : "
                        + error.getMessage());
                // The timeout toast uses the application context and shows the literal text
                // "TimeoutError", not a string resource.
                if (error instanceof TimeoutError) {
                    showToast(mContext.getApplicationContext(), "TimeoutError");
                } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
                    Log.d("AppUtil_OnErrorResponse", "NoConnectionError");
                    showToast(mContext, mContext.getString(com.fentadex.muraliadari.R.string.networkError));
                } else if (error instanceof ParseError) {
                    Log.d("AppUtil_OnErrorResponse", "ParseError");
                }
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Adds the app's device and Authorization headers at send time, as in the profile
                // request.
                return AppUtil.addHeadersForApp(mContext, super.getHeaders());

            }
        };
        // Same retry timing as the profile request: attempts of 10, 30 and 90 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 2, 2));

        return stringRequest;
    }

    /**
     * Get image from url and set to a ImageView
     *
     * @param context
     * @param imageUrl
     * @param iconImage
     */
    public static void loadImageFromServer(final Context context, final String imageUrl, final ImageView iconImage) {

        // Loads with Volley through the shared AppVolley queue. A failure
        // shows the launcher icon.
        String imageUrl1 = "https://www.health-portal.example" + imageUrl;
        Log.i("imageUrl : ", imageUrl1);

        // Width and height 0 keep the image at full size; the request carries the app headers, so
        // images behind authentication load too.
        ImageRequest imageRequest = new ImageRequest(imageUrl1, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                iconImage.setImageBitmap(response);
            }
        }, 0, 0, null, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The fallback icon is set on any error, including timeouts and auth failures.
                iconImage.setImageResource(com.fentadex.muraliadari.R.mipmap.launcher_icon);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return AppUtil.addHeadersForApp(context, super.getHeaders());

            }
        };
        AppVolley.getRequestQueue().add(imageRequest);
    }


    /**
     * Shrinks the image at path to fit width by height, writes it as a JPEG at quality 70 to a new
     * "image<millis>.jpg" at the external storage root, and returns the new file's path.
     */
    public static String decodeFile(String path, int width, int height) {

        String strMyImagePath = null;
        Bitmap scaledBitmap = null;
        try {
            // Both steps use FIT scaling, so the aspect ratio is kept and the result fits inside
            // width by height.
            Bitmap unscaledBitmap = ScalingUtilities.decodeFile(path, width, height, ScalingUtilities.ScalingLogic.FIT);

            // Scale image
            scaledBitmap = ScalingUtilities.createScaledBitmap(unscaledBitmap, width, height, ScalingUtilities.ScalingLogic.FIT);

            // Store to tmp file

            String extr = Environment.getExternalStorageDirectory().toString();
            File mFolder = new File(extr);
            // The name includes the current time in milliseconds, so two calls within the same
            // millisecond would pick the same file.
            File f = new File(mFolder.getAbsolutePath(), "image" + String.valueOf(System.currentTimeMillis()) + ".jpg");

            // The path is set before the write, so a failed write still returns this new path;
            // only failures before this point fall back to the input path.
            strMyImagePath = f.getAbsolutePath();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);

                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {

                e.printStackTrace();
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                // closeQuietly also covers the path where an exception skips the close above;
                // closing a stream that is already closed does nothing.
                closeQuietly(fos);
            }

            // recycle frees the pixel memory at once; the bitmap cannot be drawn after this.
            scaledBitmap.recycle();


        } catch (Throwable e) {
        }

        // Any Throwable before the path is set, including out-of-memory errors while decoding,
        // leaves strMyImagePath null and returns the original path.
        if (strMyImagePath == null) {
            return path;
        }
        return strMyImagePath;

    }

    public static String getHealthRecordJson(HealthRecordVO healthRecordVO) {

        Gson gson = new Gson();

        // Dates use the pattern "EEE MMM d HH:mm:ss Z yyyy", which differs from
        // convertToJsonString's date-only format, so the two JSON outputs are not interchangeable.
        gson = new GsonBuilder()
                .setDateFormat("EEE MMM d HH:mm:ss Z yyyy")
                .create();


        Type type = new TypeToken<HealthRecordVO>() {
        }.getType();

        // Serialized as the declared HealthRecordVO type; a null record gives the JSON literal
        // "null".
        return gson.toJson(healthRecordVO, type);

    }

    public static void setFromFCMValue(Context context, boolean isFromFcm) {
        SharedPreferences prefs = getSP(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Stored in the shared "Nutrition" file; apply persists it in the background.
        editor.putBoolean("FROM_FCM", isFromFcm);
        editor.apply();
    }

    public static boolean fromFCM(Context context) {
        SharedPreferences prefs = getSP(context);
        // Defaults to true when the flag has never been written, so a fresh install reads as
        // coming from FCM.
        boolean status = prefs.getBoolean("FROM_FCM", true);

        return status;
    }

    /**
     * Maps status codes to labels: 0 Scheduled, 1 Waiting, 2 Checked In, 3 Completed, 4 Cancelled,
     * and -1 Pending.
     */
    public static String getAppointmentStatus(int status) {
        String state = "";
        if (status == 0) {
            state = "Scheduled";
        } else if (status == 1) {
            state = "Waiting";
        } else if (status == 4) {
            state = "Cancelled";
        } else if (status == 3) {
            state = "Completed";
        } else if (status == 2) {
            state = "Checked In";
        } else if (status == -1) {
            state = "Pending";
        }

        // Any other code, such as 5, returns an empty string.
        return state;
    }
}
