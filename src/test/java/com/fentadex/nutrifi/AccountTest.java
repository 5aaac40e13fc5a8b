/*
 * Robolectric tests of the account flows, run against the shared stub server. They cover login and
 * its field checks, the forced password change, the update and forgot password screens, OTP
 * registration, profile completion, the help pager and the home list. setUp starts every test from
 * an empty database; the tests then drive real activities by typing and clicking, and next waits
 * for the activity each one starts. Some helpers talk to the server directly: newAccount registers
 * a fresh number with the OTP read from the server's SMS log, and token logs in over HTTP to check
 * which password the server accepts.
 */
package com.fentadex.nutrifi;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.receivers.OTPSMSReceiver;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Constants;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Incremented before each new number is formatted, so numbers made in one run differ; the
     * first gives 9500000001.
     */
    private static int accounts;
    private Context context;

    @Before
    public void setUp() {
        // Starts the stub server once and sets the nutrifi.server property before any activity is
        // built, so that the app's requests reach it.
        AppTestSupport.server();
        context = RuntimeEnvironment.getApplication();
        // Granted before any LoginActivity is built; with this permission the app's requests carry
        // the stored token.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Wipes the database and the static state, so a patient stored by an earlier test cannot
        // decide the outcome of a login or a patient id check.
        DatabaseHandler.dbInit(context).deleteDatabaseAndClearStaticVariables(context);
    }

    /**
     * Sets the text directly, with no key events or focus changes.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idles the main looper until the activity has started another one, then pops that intent. A
     * second call therefore sees the next start, not this one.
     */
    private static Intent next(Activity a) {
        AppTestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Builds a LoginActivity through its whole lifecycle, fills both fields and clicks sign in.
     * The server's reply arrives later, so callers wait with next or waitFor.
     */
    private static LoginActivity login(String user, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.email, user);
        type(a, R.id.password, password);
        a.findViewById(R.id.sign_in_button).performClick();
        return a;
    }

    /** The OTP of the newest SMS to the number, once it differs from before. */
    private static String otp(String to, String before) {
        // Waits for an SMS whose text differs from before. When before is null, any SMS to the
        // number counts.
        AppTestSupport.waitFor(() -> AppTestSupport.server().lastSms(to) != null && !AppTestSupport.server().lastSms(to).equals(before));
        // The first run of six digits is taken as the code; the assert fails the test when the
        // message has none.
        Matcher m = Pattern.compile("\\d{6}").matcher(AppTestSupport.server().lastSms(to));
        assertTrue(m.find());
        return m.group();
    }

    /** Registers a new account through the server: mobile number back, empty profile, no org access. */
    private static String newAccount(String password) throws Exception {
        // Prefix 95 plus the counter zero-padded to eight digits; the third account made is
        // 9500000003.
        String mobile = String.format("95%08d", ++accounts);
        // Triggers a registration SMS to +91- plus the number; the reply body is not read.
        AppTestSupport.call("POST", "/webservices/sendOtp", "username=" + mobile + "&purpose=registration", null);
        // Finishes the registration with the code read back from that SMS. before is null because
        // this fresh number has received no earlier message.
        AppTestSupport.call("POST", "/webservices/savePatientRegistration", "username=" + mobile + "&otp="
                + otp("+91-" + mobile, null) + "&password=" + password + "&confirm=" + password, null);
        return mobile;
    }

    private static String token(String user, String password) throws Exception {
        // The body starts with a brace, so call sends it as application/json.
        String reply = AppTestSupport.call("POST", "/api/login", "{\"username\":\"" + user + "\",\"password\":\"" + password + "\"}", null);
        // \w+ stops at the first character that is not a letter, a digit or an underscore.
        Matcher m = Pattern.compile("\"access_token\":\"(\\w+)\"").matcher(reply);
        // Null when the reply carries no token, which lets the tests tell a refused password from
        // an accepted one.
        return m.find() ? "Bearer " + m.group(1) : null;
    }

    @Test
    public void loginStoresThePatientAndOpensHelpOrHome() throws Exception {
        LoginActivity a = login(AppTestSupport.USERNAME, AppTestSupport.PASSWORD);
        // The first screen after login depends on a boolean resource: the help pager when
        // is_medicine_visisble is true, the home screen otherwise.
        Class<?> expected = context.getResources().getBoolean(R.bool.is_medicine_visisble) ? HelpPager.class : MainActivity.class;
        assertEquals(expected.getName(), next(a).getComponent().getClassName());
        // 5001 is the seed patient's id on the stub server; it must be stored both in the database
        // and in shared preferences.
        assertEquals(5001, DatabaseHandler.dbInit(context).getLoggedInPatientId());
        assertEquals(5001, AppUtil.getSP(context).getLong("K_CURRENT_PATIENT_ID", 0));
        // After a successful login no password may remain in shared preferences.
        assertFalse(AppUtil.getSP(context).contains("PASSWORD"));
    }

    @Test
    public void loginRefusesBadFieldsAndAWrongPassword() {
        // A five-digit user name fails the email/number check on the client, before any request is
        // sent.
        LoginActivity a = login("12345", "pass1234");
        assertEquals(a.getString(R.string.error_invalid_email), ((EditText) a.findViewById(R.id.email)).getError().toString());
        a = login(AppTestSupport.USERNAME, "");
        assertEquals(a.getString(R.string.error_field_required), ((EditText) a.findViewById(R.id.password)).getError().toString());
        // Three characters give the short-field error, compared here as literal text rather than a
        // string resource.
        a = login(AppTestSupport.USERNAME, "abc");
        assertEquals("This field is to short", ((EditText) a.findViewById(R.id.password)).getError().toString());
        // Only this case reaches the server; its refusal shows as a toast, and no activity is
        // started.
        a = login(AppTestSupport.USERNAME, "wrong-password");
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(a.getString(R.string.auth_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void addToDoctorListDialogGrantsOrgAccess() throws Exception {
        // A fresh account begins with an empty profile and no access to any org.
        String mobile = newAccount("pass5678");
        String auth = token(mobile, "pass5678");
        // Fills the profile over HTTP so that login skips profile registration; %2B is the encoded
        // plus sign of +91.
        AppTestSupport.call("POST", "/webservices/resumeSaveSimplePatientRegistration", "firstName=Asha&lastName=Rao&gender=2"
                + "&dateOfBirth=Mon, Mar 05, 2001&phoneNumber=%2B91-" + mobile, auth);
        LoginActivity a = login(mobile, "pass5678");
        // With no org access, login shows this dialog; its positive button is taken as the request
        // to join the doctor's list.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(HelpPager.class.getName(), next(a).getComponent().getClassName());
        // The test reads code 0 in the reply as access to org 1 having been granted.
        assertTrue(AppTestSupport.call("POST", "/patientAccess/checkOrgAccess", "orgId=1", auth).contains("\"code\":0"));
    }

    @Test
    public void http461LeadsToChangePasswordThenHome() throws Exception {
        // For this seed user the stub server answers login in a way that sends the app to the
        // change-password screen, together with the password that was typed.
        LoginActivity a = login("9123456780", "welcome1");
        Intent intent = next(a);
        assertEquals("welcome1", intent.getStringExtra("old_password"));
        // Built from that same intent so that it receives old_password.
        ChangePassWordActivity c = Robolectric.buildActivity(ChangePassWordActivity.class, intent).setup().get();
        // The old password is prefilled and cannot be edited.
        assertFalse(c.findViewById(R.id.old_password).isEnabled());
        type(c, R.id.new_password, "welcome2 ");
        // Both fields end in a space, yet the token check further down uses welcome2, so the value
        // reaches the server trimmed. Pressing Done on the last field submits the change without a
        // button click.
        type(c, R.id.re_enter_password, "welcome2 ");
        ((EditText) c.findViewById(R.id.re_enter_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(MainActivity.class.getName(), next(c).getComponent().getClassName());
        // Once the change is accepted, the login completes and stores patient 5002.
        assertEquals(5002, DatabaseHandler.dbInit(context).getLoggedInPatientId());
        assertFalse(AppUtil.getSP(context).contains("PASSWORD"));
        assertTrue(token("9123456780", "welcome2") != null);
    }

    @Test
    public void updatePasswordScreenSavesAndReturnsTheNewPassword() throws Exception {
        // The screen is given the account's number as email and its current password first1 as
        // oldPass.
        String mobile = newAccount("first1");
        Intent intent = new Intent(context, UpadatePassWordActivity.class).putExtra("email", mobile).putExtra("oldPass", "first1");
        UpadatePassWordActivity u = Robolectric.buildActivity(UpadatePassWordActivity.class, intent).setup().get();
        type(u, R.id.new_password, "second2");
        // The confirmation does not match, so the first click must only set an error.
        type(u, R.id.re_enter_password, "second");
        u.findViewById(R.id.update_button).performClick();
        assertEquals(u.getString(R.string.error_mismatch_password), ((EditText) u.findViewById(R.id.re_enter_password)).getError().toString());
        type(u, R.id.re_enter_password, "second2");
        u.findViewById(R.id.update_button).performClick();
        // The screen finishes only after the server has accepted the change.
        AppTestSupport.waitFor(u::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        // The new password goes back to the caller as updated_password, and the server accepts it
        // from then on.
        assertEquals("second2", shadowOf(u).getResultIntent().getStringExtra("updated_password"));
        assertTrue(token(mobile, "second2") != null);
    }

    @Test
    public void profileRegistrationCompletesTheProfileThenHelp() throws Exception {
        String mobile = newAccount("pass4321");
        // A fresh account with an empty profile is sent to profile registration after login.
        Intent intent = next(login(mobile, "pass4321"));
        assertEquals(ProfileRegistrationActivity.class.getName(), intent.getComponent().getClassName());
        ProfileRegistrationActivity p = Robolectric.buildActivity(ProfileRegistrationActivity.class, intent).setup().get();
        // The mobile number is carried over from the login.
        assertEquals(mobile, ((EditText) p.findViewById(R.id.mobile_number)).getText().toString());
        type(p, R.id.first_name, "Meena");
        type(p, R.id.last_name, "Iyer");
        p.findViewById(R.id.gender_button).performClick();
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 1 of the gender list; the app's list decides which gender that is.
        gender.getListView().performItemClick(null, 1, 1);
        p.findViewById(R.id.dob_button).performClick();
        DatePickerDialog dob = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based, so 0 is January and the date is 15 January 1990.
        dob.updateDate(1990, 0, 15);
        dob.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Lets the date picker's callback reach the activity before saving.
        ShadowLooper.idleMainLooper();
        p.findViewById(R.id.update_button).performClick();
        assertEquals(HelpPager.class.getName(), next(p).getComponent().getClassName());
        // The first name is read back from the profile the app stored.
        assertEquals("Meena", AppUtil.getPatientProfile(context).getFirstName());
    }

    @Test
    public void helpPagerShowsTheEnabledScreensAndDoneOpensHome() {
        HelpPager h = Robolectric.buildActivity(HelpPager.class).setup().get();
        // Four help screens are enabled for this build; enabling or removing one changes this
        // count.
        assertEquals(4, ((ViewPager) h.findViewById(R.id.pager)).getAdapter().getCount());
        h.findViewById(R.id.done_button).performClick();
        assertEquals(MainActivity.class.getName(), next(h).getComponent().getClassName());
    }

    @Test
    public void registrationWithTheSmsOtpCreatesAnAccountTheLoginAccepts() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Starts RegistrationActivity for a result; started is kept so that the result can be
        // handed back to this screen.
        a.findViewById(R.id.register_button).performClick();
        Intent started = next(a);
        RegistrationActivity r = Robolectric.buildActivity(RegistrationActivity.class, started).setup().get();
        // Prefix 96 keeps these numbers apart from newAccount's 95 numbers, although both share
        // the counter.
        String mobile = String.format("96%08d", ++accounts);
        type(r, R.id.username, mobile);
        r.findViewById(R.id.send_otp_button).performClick();
        // Builds the broadcast SmsRetriever sends on success; the message text is added below.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        String otp = otp("+91-" + mobile, null);
        // The receiver is called by hand with the server's SMS text, because no real SMS arrives
        // under Robolectric.
        new OTPSMSReceiver().onReceive(context, sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, AppTestSupport.server().lastSms("+91-" + mobile)));
        // The receiver fills the OTP field; the test waits until it shows the same code otp parsed
        // from that SMS.
        AppTestSupport.waitFor(() -> otp.equals(((EditText) r.findViewById(R.id.otp)).getText().toString()));
        type(r, R.id.new_password, "mypass1");
        type(r, R.id.re_enter_password, "mypass1");
        r.findViewById(R.id.update_button).performClick();
        AppTestSupport.waitFor(r::isFinishing);
        // Delivers the registration result to the login screen, which fills the user field with
        // the new number.
        shadowOf(a).receiveResult(started, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        assertEquals(mobile, ((EditText) a.findViewById(R.id.email)).getText().toString());
        type(a, R.id.password, "mypass1");
        a.findViewById(R.id.sign_in_button).performClick();
        // The new account has an empty profile, so login leads to profile registration.
        assertEquals(ProfileRegistrationActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordNeedsTheRightOtpAndSetsTheNewPassword() throws Exception {
        String mobile = newAccount("lost123");
        // Remembers the registration SMS, so that otp waits for the reset code rather than
        // returning the old one.
        String before = AppTestSupport.server().lastSms("+91-" + mobile);
        ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(f, R.id.username, mobile);
        f.findViewById(R.id.send_otp_button).performClick();
        String otp = otp("+91-" + mobile, before);
        // A wrong code that can never equal the real one: 000000, unless the real code is 000000,
        // in which case 111111.
        type(f, R.id.otp, otp.equals("000000") ? "111111" : "000000");
        type(f, R.id.new_password, "found123");
        type(f, R.id.re_enter_password, "found123");
        f.findViewById(R.id.update_button).performClick();
        // The wrong code is refused with a toast, and the screen stays open.
        AppTestSupport.waitFor(() -> "The OTP is not valid".equals(ShadowToast.getTextOfLatestToast()));
        type(f, R.id.otp, otp);
        f.findViewById(R.id.update_button).performClick();
        AppTestSupport.waitFor(f::isFinishing);
        // The screen returns the user name to its caller.
        assertEquals(mobile, shadowOf(f).getResultIntent().getStringExtra("userName"));
        assertTrue(token(mobile, "found123") != null);
        // From now on only the new password is accepted.
        assertNull(token(mobile, "lost123"));
    }

    @Test
    public void homeOpensItsScreens() throws Exception {
        // Stores the seed login without the login screen, so home opens for a signed-in patient.
        AppTestSupport.login(context);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = m.findViewById(R.id.main_list);
        // Position 12 of the home list starts the chat screen, addressed to user profile 83696.
        list.performItemClick(null, 12, 12);
        Intent chat = shadowOf(m).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(83696L, chat.getLongExtra("userProfileId", 0));
        // Position 8 opens a chooser dialog; the item picked there (3) becomes the position extra
        // of the started screen.
        list.performItemClick(null, 8, 8);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals(3, shadowOf(m).getNextStartedActivity().getIntExtra("position", -1));
        // Position 14 starts no activity: it swaps the list for the affirmation calendar fragment.
        list.performItemClick(null, 14, 14);
        // Fragment transactions run on the main looper, so it is idled before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper();
        assertTrue(m.getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_AFFIRMATION_CAL_PARENT).isVisible());
        assertEquals(View.GONE, list.getVisibility());
    }
}
