/*
 * Lets a patient book an appointment with a doctor. It loads the doctor's clinics, then the days
 * the chosen clinic is closed, then the free slots for the chosen day, then saves the booking and,
 * when the paytm_enable flag is set, takes payment through the PaytmPGService SDK. Network calls
 * made through VolleyRequester come back to onTaskFinished, which dispatches on the request path,
 * so each response starts the next request in the chain. The fields calendar, orgId,
 * orgLocationId, leavedates, appointmentType and slotTime hold the user's current choice. They are
 * read and written by the click handlers, the dialogs and the response handlers alike. The slot
 * dialog opens only after validateFields passes, and the book button accepts only a slot that has
 * not passed and still has free appointments.
 */
package com.fentadex.nutrifi;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.adapters.AdapterSessions;
import com.fentadex.nutrifi.adapters.AdapterSlots;
import com.fentadex.nutrifi.adapters.OrgLocationAdapter;
import com.fentadex.nutrifi.adapters.SpinnerAdapter;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.CircleTransform;
import com.fentadex.nutrifi.util.ExpandableHeightGridView;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.TimeUtils;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AppointmentDaysVO;
import com.fentadex.nutrifi.vo.AppointmentSlotSessionsVO;
import com.fentadex.nutrifi.vo.AppointmentSlotsVO;
import com.fentadex.nutrifi.vo.OrgBranch;
import com.fentadex.nutrifi.vo.Organization;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.fentadex.nutrifi.vo.ResponseVO;
import com.fentadex.nutrifi.vo.UserInfoVO;
import com.fentadex.nutrifi.vo.UserPracticeLocation;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TaskListner for every VolleyRequester created with this activity, so all of those
 * responses arrive in onTaskFinished. As the View.OnClickListener it handles the date icon and the
 * two day arrows.
 */
public class AddAppointmentActivity extends AppCompatActivity implements View.OnClickListener, TaskListner {

	private Spinner orgSpinner;
	private UserInfoVO patientInfoVO;
	/**
	 * Patient the booking is made for. It comes from the K_CURRENT_PATIENT_ID preference when that
	 * is non-zero, otherwise from the stored profile, and stays 0 if neither exists.
	 */
	private long patientId;
	/**
	 * Id of the UserPracticeLocation entry chosen in the clinic spinner. It is set on each spinner
	 * selection.
	 */
	private long practiceLocationId;
	/**
	 * Organization id of the chosen branch. It is -1 while the "Select Clinic" placeholder is
	 * chosen, which validateFields rejects.
	 */
	private long orgId;
	/**
	 * Branch id of the chosen clinic. It is 0 until the spinner first reports a selection and -1
	 * for the placeholder. setDate sends requests only when it is above 0, while the click
	 * handlers test it against -1.
	 */
	private long orgLocationId;
	private Spinner appointmentTypeSpinner;
	/**
	 * Position chosen in the appointment type spinner, sent as-is to the server. Position 0 is the
	 * "Select Appointment Type" placeholder and maps to 0, which validateFields rejects. The value
	 * starts at 1 until the spinner listener runs.
	 */
	private long appointmentType = 1;
	private String TAG = "AddAppointmentActivity";
	ImageView left;
	DatabaseHandler dh;
	/**
	 * Day currently shown and booked. The arrows add or subtract days, and the date picker
	 * replaces it with a new instance. It is formatted as yyyy-MM-dd for the leave check,
	 * dd/MM/yyyy for server requests and dd-MM-yyyy for slot comparison.
	 */
	Calendar calendar=Calendar.getInstance();
	/**
	 * Sent as the preferredSession parameter by saveAppointment.
	 */
	private int preferredSession = 2;
	/**
	 * String.valueOf of calendar's Date, refreshed by setDate or when a leave day is chosen.
	 * saveAppointment sends it as timeOfAppointment.
	 */
	private String appoinmentTime;
	AppointmentDaysVO appointmentDaysVO;
	String appointmentDate;
	List<AppointmentSlotSessionsVO> appointmentSlotSessionsVOList;
	/**
	 * Days the clinic is closed, as yyyy-MM-dd strings, rebuilt from each unavailable-days
	 * response. It is null until the first such response arrives, and the arrows and date picker
	 * load no slots while it is null.
	 */
	List<String> leavedates;
	/**
	 * Doctor profile id sent with every location, leave-day, slot and save request. It comes from
	 * the intent extras or from the doc_profile_id string resource.
	 */
	String profileId;
	private TextView date_view;
	private ImageView image_date;
	ArrayList<String> appointmenttype;
	CircularImageView doctor_img;
	AlertDialog alert_dialog;
	TextView text_age_gender;
	private TextView text_app_empty;
	TextView text_name;
	Dialog dialog_slots;
	/**
	 * Preferences file "Slots". Its "sel_position" key holds the index of the slot picked in the
	 * open slot dialog, or -1 when none is picked.
	 */
	SharedPreferences slot_pref;
	/**
	 * Time value of the picked slot, sent as slotTime. A value of 0 means no slot is picked, and
	 * the book button requires a value above 0.
	 */
	long slotTime;
	String slotTimingShow;
	ExpandableHeightGridView gridview_sessions;
	/**
	 * paramMap is posted to the server to obtain the checksum. paramMapPaytm collects the order
	 * fields that are later handed to the payment SDK.
	 */
	Map<String, String> paramMap;
	HashMap<String, String> paramMapPaytm;

	@SuppressLint("LongLogTag")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init looks up its views.
		setContentView(R.layout.activity_add_appointment_v2);
		init();


	}

	private void init() {

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		// The title is set before setSupportActionBar installs the toolbar as the action bar.
		toolbar.setTitle(R.string.title_upload_appointnment);
		orgSpinner = (Spinner) findViewById(R.id.aaa_org_spinner);
		date_view = (TextView) findViewById(R.id.date_view);
		image_date = (ImageView) findViewById(R.id.image_date);
		text_age_gender = (TextView) findViewById(R.id.text_age_gender);
		text_app_empty = (TextView) findViewById(R.id.text_app_empty);
		text_name = (TextView) findViewById(R.id.text_name);
		appointmentTypeSpinner = (Spinner) findViewById(R.id.aaa_appointmentType_spinner);
		gridview_sessions = (ExpandableHeightGridView) findViewById(R.id.gridview_sessions);
		// Expanded mode lets the sessions grid take its full height instead of scrolling on its
		// own.
		gridview_sessions.setExpanded(true);
		doctor_img = (CircularImageView) findViewById(R.id.doctor_img);
		left = (ImageView) findViewById(R.id.left_arrow);
		ImageView right = (ImageView) findViewById(R.id.right_arrow);

		// The first day shown is today, so stepping back is not offered until the right arrow has
		// moved forward.
		left.setVisibility(View.INVISIBLE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		dh = DatabaseHandler.dbInit(AddAppointmentActivity.this);
		patientInfoVO = AppUtil.getProfileDetailsFromDB(getApplicationContext());

		SharedPreferences pref1 = getSharedPreferences("Nutrition", MODE_PRIVATE);
		// A missing key reads as 0, which makes the code fall back to the patient id of the
		// logged-in profile.
		long currentid = pref1.getLong("K_CURRENT_PATIENT_ID", 0);

		if (currentid != 0) {
			patientId = currentid;
		} else {
			if (patientInfoVO != null)
				patientId = patientInfoVO.getPatientId();
		}

		// bindXml needs the views above and sends the first network request, the clinic list.
		bindXml();
		slot_pref = getSharedPreferences("Slots", MODE_PRIVATE);
		// The toolbar's up button closes the screen.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both arrows and the date icon share the activity's onClick, which switches on the view
		// id.
		right.setOnClickListener(this);
		left.setOnClickListener(this);
		image_date.setOnClickListener(this);


	}

	/**
	 * Fills the doctor header, requests the doctor's practice locations and builds the appointment
	 * type spinner. It then shows today's date and calls setDate. At this point orgLocationId is
	 * still 0, so setDate only records appoinmentTime.
	 */
	private void bindXml() {


		/**
		 * userPracticeLocation list web service
		 */
		if(getIntent()!=null && getIntent().getIntExtra("status",0)>0)
		{
			// A positive "status" extra means the caller passed the doctor's details. The header
			// name, speciality, picture and the profileId used for requests are then all read from
			// the intent.
			Log.e("status","1-->"+getIntent().getIntExtra("status",0));
			Log.e("status","1-->"+getIntent().getStringExtra("profileId"));
			text_name.setText("Dr. " + getIntent().getStringExtra("displayName") + " - " + getResources().getString(R.string.app_name));
			text_age_gender.setText(getIntent().getStringExtra("speciality"));
			downloadAndSetUserPic(getIntent().getLongExtra("profilePicId", 0));
			HashMap<String, String> params = new HashMap<>();
			profileId = getIntent().getStringExtra("profileId");
			params.put("profileId", profileId);
			Log.d("params", "params = " + params);
			// The response is handled in onTaskFinished under "/rest/userPracticeLocation/list",
			// which fills the clinic spinner.
			new VolleyRequester(this).StringRequester("/rest/userPracticeLocation/list", Request.Method.GET, params, 0);
		}
		else
		{
			// Without a positive status extra the doctor comes from the doc_profile_id resource,
			// and the header text and picture are left as the layout defines them.
			Log.e("status","2-->"+getIntent().getIntExtra("status",0));
			Log.e("status","2-->"+getIntent().getStringExtra("profileId"));
			HashMap<String, String> params = new HashMap<>();
			profileId = getString(R.string.doc_profile_id);
			params.put("profileId", profileId);
			Log.d("params", "params = " + params);
			new VolleyRequester(this).StringRequester("/rest/userPracticeLocation/list", Request.Method.GET, params, 0);
		}

		// The list order matters, because the selected position itself becomes appointmentType.
		// For example, "Review" is position 2 in both lists, so it is sent as 2, and "Vaccination"
		// exists only in the pediatrician list, as 4.
		if (getResources().getBoolean(R.bool.is_pediatrician)) {
			appointmenttype = new ArrayList<String>();
			appointmenttype.add("Select Appointment Type");
			appointmenttype.add("Consultation");
			appointmenttype.add("Review");
			appointmenttype.add("Followup");
			appointmenttype.add("Vaccination");

		}
        else{
			appointmenttype = new ArrayList<String>();
			appointmenttype.add("Select Appointment Type");
			appointmenttype.add("Consultation");
			appointmenttype.add("Review");
        }
		SpinnerAdapter adapter = new SpinnerAdapter(
				this, appointmenttype);
		appointmentTypeSpinner.setAdapter(adapter);
		appointmentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Positions above 0 log a general type-selected event plus one event for the
				// specific type, then store the position. The placeholder resets the type to 0.
				if (i!=0) {
                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_SELECTED);
                    if (i == 1) {
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_CONSULTATION_SELECTED);
                    } else if (i == 2) {
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_REVIEW_SELECTED);
                    } else if (i == 3) {
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_FOLLOWUP_SELECTED);
                    } else if (i == 4) {
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_VACCINATION_SELECTED);
                    }
                    appointmentType = i;
                }
                else appointmentType = 0;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
		// The label shows today, formatted by TimeUtils from calendar.
		String date = TimeUtils.formatToYesterdayOrToday(calendar);
		date_view.setText(date);

        setDate();

	}

	@SuppressLint("LongLogTag")
    private void setDate() {
        appoinmentTime = String.valueOf(calendar.getTime());
        Log.d(">>>params", "appoinmentTime : " + appoinmentTime);
        if (orgLocationId > 0) {
            HashMap<String, String> params1 = new HashMap<>();
            params1.put("profileId", profileId);
            params1.put("orgBranchId", orgLocationId + "");

            Log.e("getUnAvailableDays params", params1.toString());
            new VolleyRequester(this).StringRequester("/userPracticeLocation/getUnAvailableDays", Request.Method.POST, params1, 0);
        }
    }

    /**
     * Handles the date picker. A fresh Calendar is taken so the time-of-day is now while the day
     * is the picked one. The date label updates, and the slots are then either cleared for a leave
     * day or reloaded through setDate.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		@SuppressLint("NewApi")
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

			calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, monthOfYear);
			calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_DATE_CLICKED);

			if (orgLocationId != -1) {
				Log.e("dateis>>>>>>>", "" + android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()));
				String date = TimeUtils.formatToYesterdayOrToday(calendar);
				Log.e("date--->", date);
				date_view.setText(date);
				// With no leave-day response yet, only the label changes and no slots are
				// requested.
				if (leavedates != null) {
					// A leave day is handled locally: the grid is emptied and the empty message
					// shown without any request. appoinmentTime is still moved to that day.
					if (leavedates.contains(android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()))) {
						appoinmentTime = String.valueOf(calendar.getTime());
						text_app_empty.setVisibility(View.VISIBLE);
						gridview_sessions.setAdapter(null);
						gridview_sessions.deferNotifyDataSetChanged();

					} else {
						setDate();
					}
				}
			} else {
				// Reached when the placeholder clinic (-1) is selected.
				Toast.makeText(AddAppointmentActivity.this, "Please select clinic", Toast.LENGTH_SHORT).show();
			}


		}
	};

	@SuppressLint("LongLogTag")
    @Override
	public void onTaskFinished(String url, String response, int requestCode) {
		Log.e("methodName", "" + url);
		Log.e("response", "--->" + response);
		switch (url) {
			case "/patientWebservices/saveAppointmentFromMobile":
				Log.d(TAG, "my saveAppointmentFromMobile response : " + response);
				ResponseVO responseVo = null;
				if (response != null) {
					// The save response's code decides the outcome: -1 and 501 show a failure
					// dialog, 222 says the appointment exists, 0 continues to payment or to the
					// appointment list, and any other code does nothing.
					responseVo = new Gson().fromJson(response, ResponseVO.class);
					if (responseVo != null) {
						Log.d(TAG, "responseVo >>> " + responseVo.getCode());
						switch ((int) responseVo.getCode()) {
							case -1:
								new AlertDialog.Builder(AddAppointmentActivity.this)
										.setTitle("Appointment Failed")
										.setMessage("Please try again.")
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();

											}
										}).create().show();

								// Returning here skips the rest of the method, with the same
								// effect as the break in the other cases.
								return;
							case 222:
								AppUtil.showToast(AddAppointmentActivity.this, "Appointment already exists.");
								break;
							case 0:

								Log.d(">>>SaveAppointmentAsync", "responseCode = 0");

								// The slot dialog is still open here, because saveAppointment is
								// reached only from the confirm button inside it.
								dialog_slots.dismiss();
								Type type1 = new TypeToken<ResponseVO>() {
								}.getType();

								// The body is parsed again, and a JsonParseException from this
								// second parse is logged and otherwise ignored.
								try {
									ResponseVO r = new Gson().fromJson(response, type1);
									if (r != null) {
										// With payment enabled, a payment dialog offers pay, close
										// and possibly pay-later. Without it, the patient's
										// appointment list is fetched directly, and that response
										// moves to the list screen.
										if (getResources().getBoolean(R.bool.paytm_enable)) {
											// The created appointment id becomes the payment's
											// txnRefId in onStartTransaction.
											int appointmentIdCreated = (int) r.getAppointmentId();
										AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddAppointmentActivity.this);
										LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
										final View dialogView = inflater.inflate(R.layout.add_appointment_payment_dialog, null);
										alert_dialog = dialogBuilder.create();

										TextView btn_payment_close = (TextView) dialogView.findViewById(R.id.close_dailog);
										TextView aaa_payment_heading = (TextView) dialogView.findViewById(R.id.aaa_payment_heading);
										TextView aaa_payment_amount = (TextView) dialogView.findViewById(R.id.aaa_payment_amount);

										Button btn_bookappointment = (Button) dialogView.findViewById(R.id.btn_bookappointment);
										final Button appointmentBtnLater = (Button) dialogView.findViewById(R.id.btn_later);
										final EditText aaa_paytm_refrence_edittext = (EditText) dialogView.findViewById(R.id.aaa_paytm_refrence_edittext);

											// When payment is mandatory, the pay-later button is
											// hidden, so the only choices are paying or closing
											// the dialog.
											if(getResources().getBoolean(R.bool.is_paytm_mandatory)){
												appointmentBtnLater.setVisibility(View.GONE);
											}else{
												appointmentBtnLater.setVisibility(View.VISIBLE);
											}
										
										// For clinic builds the heading and amount are hidden,
										// although the amount text is still filled below.
										if(getResources().getBoolean(R.bool.is_clinic))
										{
											aaa_payment_heading.setVisibility(View.GONE);
												aaa_payment_amount.setVisibility(View.GONE);
										}
										// Shows the fixed fee from the appointment_fee_amount
										// resource, for example "Rs 300" for a value of 300.
										aaa_payment_amount.setText("Rs " + getResources().getInteger(R.integer.appointment_fee_amount));
										btn_payment_close.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
                                                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_MAKEPAYMENT_POPUP_CLOSE_CLICKED);
                                                alert_dialog.dismiss();
											}
										});

										btn_bookappointment.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
                                                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_MAKEPAYMENT_CLICKED);
                                                // Starts the checksum request and then the payment
                                                // SDK. alert_dialog stays open until the SDK reports
                                                // a transaction response.
                                                onStartTransaction(orgId, appointmentIdCreated, patientId);
											}
										});

										// Pay later closes the dialog and fetches the appointment
										// list, whose handler stores it and opens the list screen.
										appointmentBtnLater.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) {
												alert_dialog.dismiss();
                                                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_PAY_LATER_CLICKED);
												HashMap<String, String> params = new HashMap<>();
												params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
												new VolleyRequester(AddAppointmentActivity.this).StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params, 0);
											}
										});

										alert_dialog.setView(dialogView);
										alert_dialog.show();
									}
									else{
											HashMap<String, String> params = new HashMap<>();
											params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
											new VolleyRequester(AddAppointmentActivity.this).StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params, 0);
									}
									}
							} catch (JsonParseException ex) {
								com.fentadex.nutrifi.util.Log.e(TAG, "Exception Parsing Response VO : " + ex.getMessage());
							}
								break;
							case 501:
								new AlertDialog.Builder(AddAppointmentActivity.this)
										.setTitle("Appointment Failed")
										.setMessage("Please try again.")
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();

											}
										}).create().show();

								break;
							default:
								break;
						}
					}
				}
				break;
			case "/patientWebservices/getPatientAppointmentsList":
				Log.d(TAG, "my getAppointmentsList response : " + response);
				if (response != null) {
					ResponseVO responseVO = new Gson().fromJson(response, ResponseVO.class);
					// A raw List is handed straight to the database helper.
					List posts = responseVO.getAppointments();

					// A null or empty list leaves the user on this screen without any message.
					if (posts != null && posts.size() > 0) {
						Log.d(TAG, "appointments postsList : " + posts.size());

						try {
							// A database failure is only printed, and navigation to the list still
							// happens.
							dh.insertAppointmentDetails(posts);
							int count = dh.getAppointmentDetails().size();
							Log.e("getAppointmentDetails1", "" + count);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Finishing first takes this screen off the back stack, so going back from
						// the list does not return to the booking form.
						finish();
						Intent intent = new Intent(AddAppointmentActivity.this, AppointmentListActivity.class);
						startActivity(intent);
					}
				} else {
					AppUtil.showToast(getApplicationContext(), getString(R.string.network_error));
				}
				break;
			case "/patientWebservices/updateAppointmentStatus":
				Log.d(TAG, "2my updateAppointmentStatus response : " + response);
				if (response != null) {
					ResponseVO re = new Gson().fromJson(response, ResponseVO.class);
					// A code of 0 opens the appointment list, and this screen is not finished.
					if (re.getCode() == 0) {
						Intent intent = new Intent(this, AppointmentListActivity.class);
						startActivity(intent);
					}
				}
				break;

			case "/rest/userPracticeLocation/list":
				Log.d(TAG, "my userPracticeLocation response : " + response);

				if (response != null) {
					if (response.length() != 0) {
						// The raw response is cached in the app preferences under
						// "getUserPracticeLocation" before parsing.
						AppUtil.getSP(this).edit().putString("getUserPracticeLocation", response).apply();
						List<UserPracticeLocation> userPracticeLocationList = Arrays.asList(new Gson().fromJson(response, UserPracticeLocation[].class));
				/*removing duplicate practiceLocations from service response*/
						List<UserPracticeLocation> userPracticeLocationList1 = new ArrayList<UserPracticeLocation>();

						// The placeholder entry has organization and branch ids of -1. It takes
						// position 0, so the spinner starts on it and validateFields can reject
						// it.
						final UserPracticeLocation userPracticeLocationNew = new UserPracticeLocation();
						OrgBranch orgBranchNew = new OrgBranch();
						orgBranchNew.setDisplayName("Select Clinic");
                        Organization org = new Organization();
                        org.setId(-1);
                        orgBranchNew.setOrganization(org);
                        orgBranchNew.setId(-1);
                        userPracticeLocationNew.setOrgBranch(orgBranchNew);
                        userPracticeLocationList1.add(userPracticeLocationNew);

						// Duplicates are dropped by branch id, and the last occurrence is kept,
						// because an entry is copied only if no later entry has the same id. For
						// example, branch ids [5, 7, 5] yield placeholder, 7, 5.
						for (int i = 0; i < userPracticeLocationList.size(); i++) {
							boolean duplicate = false;
							for (int j = i + 1; j < userPracticeLocationList.size(); j++) {
                                if (userPracticeLocationList.get(i).getOrgBranch().getId() == userPracticeLocationList.get(j).getOrgBranch().getId()) {
									duplicate = true;
									break;
								}
							}
							if (duplicate == false) {
								userPracticeLocationList1.add(userPracticeLocationList.get(i));
							}
						}
						Log.e("userPracticeLocationList", "" + userPracticeLocationList1.size());
						populateOrgLocationList(userPracticeLocationList1);
					}
				}
				break;

            case "/userPracticeLocation/getUnAvailableDays":
                String tag = TAG;
                Log.d(tag, "my getUnAvailableDays response : " + response);
                // This exact message string, a null body or an empty body means there is no
                // schedule. Nothing further is requested, and leavedates keeps its previous value.
                if (response != null && !response.equals("No Practice Location Found for the given details") && response.length() > 0) {

                    appointmentDaysVO = new Gson().fromJson(response, AppointmentDaysVO.class);
                    leavedates = new ArrayList<>();

                    // Each leave date is reduced to its year, month and day in the device time
                    // zone, then formatted as yyyy-MM-dd so it can be compared with the formatted
                    // calendar.
                    if (appointmentDaysVO.getDateOfLeaves() != null) {
                        for (Date lDate :appointmentDaysVO.getDateOfLeaves()) {
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTime(lDate);
                            Calendar c = Calendar.getInstance();
                            c.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
                            c.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
                            c.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH));
                            Log.e("dateis>>>>", "" + android.text.format.DateFormat.format("yyyy-MM-dd", c.getTime()));
                            leavedates.add(String.valueOf(android.text.format.DateFormat.format("yyyy-MM-dd", c.getTime())));
                        }
                    }
                    Log.e("leavedates", "" + leavedates.size());
                    // Slots are requested for calendar's day in dd/MM/yyyy form, and are handled
                    // under "/userPracticeLocation/getAvailableSlots".
                    appointmentDate = (String) android.text.format.DateFormat.format("dd/MM/yyyy", calendar.getTime());
                    HashMap<String, String> params = new HashMap<>();
                    params.put("profileId", profileId);
                    params.put("orgBranchId", orgLocationId + "");
                    params.put("appointmentDate", appointmentDate);
                    // asMap=true is sent as a request parameter together with the day and branch.
                    params.put("asMap", "true");
                    Log.e("params", params.toString());
                    new VolleyRequester(this).StringRequester("/userPracticeLocation/getAvailableSlots", Request.Method.POST, params, 0);
                }

				break;
			case "/userPracticeLocation/getAvailableSlots":
				String tag1 = TAG;
				Log.d(tag1, "my getAvailableSlots response : " + response);
                if (response != null && response.length() != 0) {
					// The parsed sessions back both the grid adapter and the click handler, which
					// looks sessions up by grid position in this field.
					appointmentSlotSessionsVOList = Arrays.asList(new Gson().fromJson(response, AppointmentSlotSessionsVO[].class));
					Log.e("appointmentSlotSessionsVOList", "" + appointmentSlotSessionsVOList.size());
					// In this code the slots request is sent only after leavedates has been
					// rebuilt. Even so, a leave day here empties the grid instead of showing
					// sessions.
					if (leavedates != null) {
                        if (leavedates.contains(android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()))) {
							gridview_sessions.setAdapter(null);
							gridview_sessions.deferNotifyDataSetChanged();
							text_app_empty.setVisibility(View.VISIBLE);
						} else {
							text_app_empty.setVisibility(View.GONE);
							gridview_sessions.setAdapter(new AdapterSessions(getApplicationContext(), R.layout.sessions_adapter, appointmentSlotSessionsVOList));

						}
					}

					// Tapping a session validates the form, then opens a dialog listing that
					// session's slots, or shows "No slots available" when the session has none.
					gridview_sessions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
							Log.e("appointmentType", "" + appointmentType);

                            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_SESSION_CLICKED);

							if (validateFields()) {



								if (appointmentSlotSessionsVOList.get(position).getSlotsVOList().size() > 0) {
									// The previous pick is cleared so the new dialog starts with
									// no slot selected.
									slotTime = 0;
									slot_pref.edit().putInt("sel_position", -1).commit();
									dialog_slots = new Dialog(AddAppointmentActivity.this, android.R.style.Theme_DeviceDefault_Light_DialogWhenLarge_NoActionBar);
									dialog_slots.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog_slots.setContentView(R.layout.slot_dialog);
									TextView close_dialog = (TextView) dialog_slots.findViewById(R.id.close_dailog);
									Button btn_bookappointment = (Button) dialog_slots.findViewById(R.id.btn_bookappointment);
									final EditText aaa_paytm_refrence_edittext = (EditText) dialog_slots.findViewById(R.id.aaa_paytm_refrence_edittext);
									GridView gridview_slots = (GridView) dialog_slots.findViewById(R.id.gridview_slots);
									// The adapter gets the day as dd-MM-yyyy, the same form
									// isSlotPast compares against.
									final AdapterSlots adapterSlots = new AdapterSlots(AddAppointmentActivity.this, R.layout.slot_adapter, appointmentSlotSessionsVOList.get(position).getSlotsVOList(), "" + android.text.format.DateFormat.format("dd-MM-yyyy", calendar.getTime()));
									gridview_slots.setAdapter(adapterSlots);

									close_dialog.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Closing the slot dialog clears the stored selection
											// index, while slotTime keeps its last value until the
											// next session tap resets it.
											slot_pref.edit().putInt("sel_position", -1).commit();
											dialog_slots.dismiss();

										}
									});

									btn_bookappointment.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Booking requires a picked slot. A confirmation
											// dialog then shows the day and the slot's timing
											// text, for example "dd/MM/yyyy | slotTimingShow".
											if (slotTime > 0) {
                                                BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_CLICKED);
                                                // appointmentDate is recomputed so the confirmation
                                                // shows the day currently in calendar.
                                                appointmentDate = (String) android.text.format.DateFormat.format("dd/MM/yyyy", calendar.getTime());
												final  Dialog dialog_slots_confirm = new Dialog(AddAppointmentActivity.this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
												dialog_slots_confirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dialog_slots_confirm.setContentView(R.layout.slot_confirm_dialog);
												TextView text_time = (TextView) dialog_slots_confirm.findViewById(R.id.text_time);
												TextView text_close = (TextView) dialog_slots_confirm.findViewById(R.id.text_close);
												TextView text_cancel = (TextView) dialog_slots_confirm.findViewById(R.id.text_cancel);
												TextView text_confirm = (TextView) dialog_slots_confirm.findViewById(R.id.text_confirm);
                                                text_time.setText(appointmentDate + " | " + slotTimingShow);
												// Tapping the time text, close or cancel only
												// dismisses the confirmation, and the slot dialog
												// stays open for another pick.
												text_time.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {
														dialog_slots_confirm.dismiss();

													}
												});

												text_close.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {
                                                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_POPUP_CANCELL_CLICKED);
                                                        dialog_slots_confirm.dismiss();

													}
												});

												text_cancel.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {
														dialog_slots_confirm.dismiss();
                                                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_POPUP_CANCELL_CLICKED);
                                                    }
												});

												text_confirm.setOnClickListener(new View.OnClickListener() {
													@Override
													public void onClick(View view) {
                                                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_POPUP_CONFIRM_CLICKED);
                                                        dialog_slots_confirm.dismiss();
                                                        // The payment reference typed in the slot dialog is
                                                        // trimmed and sent as paymentRefId.
                                                        saveAppointment(aaa_paytm_refrence_edittext.getText().toString().trim());
                                                    }
												});

												dialog_slots_confirm.show();


											} else {
												AppUtil.showToast(getApplicationContext(), "Please select slot");
											}



										}
									});


									// A slot can be picked only when isSlotPast says it has not
									// passed and its count of available appointments is not 0.
									// Otherwise the selection is cleared, so an earlier pick is
									// lost.
									gridview_slots.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int slotIndex, long id) {
                                            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_SLOT_CLICKED);
                                            boolean slotHasPassed;
                                            slotHasPassed = isSlotPast(appointmentSlotSessionsVOList.get(position).getSlotsVOList().get(slotIndex), android.text.format.DateFormat.format("dd-MM-yyyy", calendar.getTime()).toString());
                                            if (!slotHasPassed && appointmentSlotSessionsVOList.get(position).getSlotsVOList().get(slotIndex).getNoOfApptsAvailable() != 0) {
												slotTime = appointmentSlotSessionsVOList.get(position).getSlotsVOList().get(slotIndex).getSlotTime();
												slotTimingShow = appointmentSlotSessionsVOList.get(position).getSlotsVOList().get(slotIndex).getSlotTiming();
												slot_pref.edit().putInt("sel_position", slotIndex).commit();
											} else {
												slot_pref.edit().putInt("sel_position", -1).commit();
												slotTime = 0;
											}
											// The grid is redrawn so it reflects the updated
											// sel_position.
											adapterSlots.notifyDataSetChanged();
										}
									});
									dialog_slots.show();
								} else {
									// A session without slots also clears any earlier pick before
									// showing the message.
									slotTime = 0;
									slot_pref.edit().putInt("sel_position", -1).commit();
									AppUtil.showToast(getApplicationContext(), "No slots available");
								}
							}
						}
					});
				}
				break;
		}
	}

    /**
     * Builds "dd-MM-yyyy h:mm a" strings for now (device time zone) and for the slot, then parses
     * both and returns whether now is strictly after the slot. Both carry only whole minutes, so a
     * slot at the current minute counts as not passed. For example, at 10:15 AM a "10:15 AM" slot
     * on today's date returns false.
     */
    public boolean isSlotPast(AppointmentSlotsVO appointmentSlotsVO, String datee) {
        String c_date_time, s_date_time;
        boolean slotHasPassed = false;

        // The same formatter serves both strings, and its time zone is switched to GMT only after
        // the current time is formatted.
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

        // Current date and time
        SimpleDateFormat current_sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date current_Date = Calendar.getInstance().getTime();
        c_date_time = current_sdf.format(current_Date) + " " + timeFormat.format(Calendar.getInstance().getTime());

        Log.e("current_date==>", c_date_time);

        // Slot date and time; slot times are stored as GMT offsets
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The slot time is formatted in GMT, so a slotTime of 34200000 ms becomes "9:30 AM"
        // whatever the device zone, and is appended to the given day.
        s_date_time = datee + " " + timeFormat.format(appointmentSlotsVO.getSlotTime());
        Log.e("slot_date==>", s_date_time);

        // Both strings are parsed back in the device time zone, so the wall-clock values are
        // compared as written.
        Date c_date = getDate(c_date_time);
        Date slotDate = getDate(s_date_time);

        slotHasPassed = c_date.after(slotDate);

        Log.e("status==>", "" + slotHasPassed);
        return slotHasPassed;
    }

    /**
     * Parses a "dd-MM-yyyy h:mm a" string in the device time zone and returns null when the string
     * does not match that pattern.
     */
    private Date getDate(String OurDate) {
        Date dateToReturn = null;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy h:mm a");
        try {
            dateToReturn = sdf.parse(OurDate);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return dateToReturn;
    }

    /**
     * Fills the clinic spinner and, on each selection, stores the chosen location, organization
     * and branch ids. For a real branch it then requests that branch's unavailable days, which
     * starts the leave-day and slot loading for calendar's day. A null list leaves the spinner
     * untouched.
     */
    private void populateOrgLocationList(final List<UserPracticeLocation> orgLocationsList) {
        if (orgLocationsList != null) {
            OrgLocationAdapter adapter = new OrgLocationAdapter(getApplicationContext(), orgLocationsList);
            orgSpinner.setAdapter(adapter);
            // Position 0 is the placeholder, so the selection listener sets the ids to -1 when it
            // runs for it.
            orgSpinner.setSelection(0);
            orgSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressLint("LongLogTag")
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    OrgBranch orgBranch = orgLocationsList.get(position).getOrgBranch();
                    practiceLocationId = orgLocationsList.get(position).getId();
                    orgId = orgBranch.getOrganization().getId();
                    orgLocationId = orgBranch.getId();

                    Log.d("Check orgId", "orgId = " + orgId);
                    Log.d("Check LocationId", "LocationId = " + orgLocationId);
                    // The placeholder sends no request, so the slots shown for the previous clinic
                    // remain on screen.
                    if (orgLocationId != -1) {
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_TYPE_SELECTED);
                        HashMap<String, String> params1 = new HashMap<>();
                        params1.put("profileId", profileId);
                        params1.put("orgBranchId", orgLocationId + "");

                        Log.e("getUnAvailableDays params", params1.toString());
                        new VolleyRequester(AddAppointmentActivity.this)
                                .StringRequester("/userPracticeLocation/getUnAvailableDays",
                                        Request.Method.POST, params1, 0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add_appointment, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	/**
	 * Posts the booking with the chosen slot, day, type, doctor, patient and clinic. The response
	 * is handled under "/patientWebservices/saveAppointmentFromMobile". The day comes from
	 * appoinmentTime, which setDate or a leave-day pick last set.
	 */
	private void saveAppointment(String aaa_paytm_refrence_edittext)  {
        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.NEW_APPOINTMENT_ADDED);
        HashMap<String, String> params = new HashMap<>();
        params.put("remarks", "");
         params.put("paymentRefId", "" + aaa_paytm_refrence_edittext);
        params.put("timeOfAppointment", appoinmentTime);
        params.put("appointmentType", String.valueOf(appointmentType));
        // The doctor is sent under the nested key appointmentWith.id.
        params.put("appointmentWith.id", profileId);

        params.put("patientId", String.valueOf(patientId));

        params.put("orgId", String.valueOf(orgId));
        params.put("orgLocationId", String.valueOf(orgLocationId));

        params.put("preferredSession", String.valueOf(preferredSession));
        // The slot's raw time value is sent as a decimal string.
        params.put("slotTime", slotTime + "");
        Log.d(">>>params", "params : " + params.toString());
        new VolleyRequester(this).StringRequester("/patientWebservices/saveAppointmentFromMobile", Request.Method.POST, params, 0);
    }

	/**
	 * Checks that a real clinic and an appointment type are chosen, with one toast per failing
	 * check. When both fail, the type spinner gets focus because it is assigned last.
	 */
	private boolean validateFields() {
		boolean focusTracker = true; // used for handling focus of views
		boolean valid = true;
		View focusView = null;
		if (orgId == -1) {
			Toast.makeText(AddAppointmentActivity.this, "Please select clinic", Toast.LENGTH_SHORT).show();
			valid = false;
			focusView = orgSpinner;
			focusTracker = false;
		}
		if (appointmentType == 0) {
			Toast.makeText(AddAppointmentActivity.this, "Please select appointment type", Toast.LENGTH_SHORT).show();
			focusView = appointmentTypeSpinner;
			valid = false;
			focusTracker = false;
		}
		// focusTracker and valid are always cleared together, so this requests focus whenever a
		// check failed.
		if (!focusTracker && !valid && focusView != null) {
			focusView.requestFocus();
		}
		return valid;
	}

	/**
	 * Shows the doctor's picture cropped to a circle. A non-zero id loads the uploaded image
	 * through AppVolley.rewriteUrl and falls back to the default drawable on error, while 0 loads
	 * the default drawable directly.
	 */
	private void downloadAndSetUserPic(long profilePicId) {
		// Load the doctor's profile picture, or the default one
		if (profilePicId != 0) {
			String profilePicUrl = "https://www.health-app.example/webservices/getUploadedImage/" + profilePicId;
			com.fentadex.nutrifi.util.Log.d(TAG, "Url=" + profilePicUrl);

			Picasso.with(this)
					.load(AppVolley.rewriteUrl(profilePicUrl))
					.error(R.drawable.doctor_profile_chat)
					.transform(new CircleTransform())
					.into(doctor_img);
		} else {
			Picasso.with(this)
					.load(R.drawable.doctor_profile_chat)
					.transform(new CircleTransform())
					.into(doctor_img);
		}
	}

	@Override
	public void onClick(View view) {
		// Handles the date icon and the two day arrows. Each one requires a clinic other than the
		// placeholder and ends by reloading or clearing the slots for the new day.
		switch (view.getId()) {
			case R.id.image_date:
				if (orgLocationId != -1) {
					// The picker opens on the day currently in calendar, and startDateSetListener
					// applies the choice.
					DatePickerDialog dialog = new DatePickerDialog(this,
							android.R.style.Theme_Holo_Light_Dialog, startDateSetListener, calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH),
							calendar.get(Calendar.DAY_OF_MONTH));

					// Days from today up to 30 days ahead can be picked. The minimum is set one
					// second before now.
					Calendar maxcalendar = Calendar.getInstance();
					maxcalendar.add(Calendar.DATE, 30);
					dialog.getDatePicker().setMaxDate(maxcalendar.getTimeInMillis());
					Calendar mincalendar = Calendar.getInstance();
					dialog.getDatePicker().setMinDate(mincalendar.getTimeInMillis() - 1000);


					dialog.setTitle("Date of Appointment");
					// A transparent window background makes the Holo dialog theme draw without the
					// default frame.
					dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
							android.graphics.Color.TRANSPARENT));
					dialog.show();
				} else {
					AppUtil.showAlertDialog(this,"Please select clinic location first!");
				}
				break;
			case R.id.left_arrow: {
				if (orgLocationId != -1) {
					// The arrows do nothing until the first leave-day response has filled
					// leavedates.
					if (leavedates != null) {
						String myFormat = "yyyy-MM-dd";

						Calendar curretdate = Calendar.getInstance();
						// On today the arrow is hidden instead of moving, so the user cannot step
						// into past days.
						if (android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()).equals(android.text.format.DateFormat.format(myFormat, curretdate))) {
							left.setVisibility(View.INVISIBLE);
						}

						else {
							Log.e("dateis>>>>>>>", "" + android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()));
							Log.e("dateis>>>>>>>", "" + leavedates.contains(calendar));
							// calendar is moved in place, so the next request, slot format and
							// save all use the earlier day.
							calendar.add(Calendar.DATE, -1);
							String date = TimeUtils.formatToYesterdayOrToday(calendar);
							Log.e("date--->", date);
							date_view.setText(date);
							if (leavedates != null) {
								if (leavedates.contains(android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()))) {
									appoinmentTime = String.valueOf(calendar.getTime());
									text_app_empty.setVisibility(View.VISIBLE);
									gridview_sessions.setAdapter(null);
									gridview_sessions.deferNotifyDataSetChanged();
								} else {
									setDate();
								}
							}
						}

					}
				} else {
					Toast.makeText(AddAppointmentActivity.this, "Please select clinic", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			case R.id.right_arrow:
			{
				if (orgLocationId != -1) {
					if (leavedates != null) {
						Log.e("dateis>>>>>>>", "" + android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()));
						Log.e("dateis>>>>>>>", "" + leavedates.contains(calendar));

						// Moving forward always makes the left arrow visible again. The right
						// arrow sets no upper limit of its own.
						calendar.add(Calendar.DATE, 1);
						String date = TimeUtils.formatToYesterdayOrToday(calendar);
						Log.e("date--->", date);
						date_view.setText(date);
						if (leavedates != null) {
							if (leavedates.contains(android.text.format.DateFormat.format("yyyy-MM-dd", calendar.getTime()))) {
								appoinmentTime = String.valueOf(calendar.getTime());
								left.setVisibility(View.VISIBLE);
								text_app_empty.setVisibility(View.VISIBLE);
								gridview_sessions.setAdapter(null);
								gridview_sessions.deferNotifyDataSetChanged();
							} else {
								left.setVisibility(View.VISIBLE);
								setDate();
							}
						}
					}
				} else {
					AppUtil.showAlertDialog(this,"Please select clinic location first!");
				}
			}
			break;
		}

	}

    /**
     * Prepares the payment: paramMap holds the fields for the server's checksum request, with the
     * appointment id as txnRefId and the patient as targetProfileId. paramMapPaytm starts with the
     * customer id, order details and amount, and the server's reply completes it in
     * getCheckSumHash.
     */
    public void onStartTransaction(final long orgId, final long appointmentId, final long patientId) {

        paramMap = new HashMap<String, String>();
        paramMapPaytm = new HashMap<String, String>();
        paramMap.put("skuCode", "APPOINTMENTREQUEST");
        paramMap.put("service", "APPOINTMENT");
        paramMap.put("orgId", "" + orgId);
        paramMap.put("txnRefId", "" + appointmentId);
        paramMap.put("targetProfileId", "" + patientId);
        paramMap.put("appPackageName", getString(R.string.package_name));

        PatientUserVO patientUserVO = AppUtil.getPatientProfile(this);
        String customerName = patientUserVO.getFirstName() + " " + patientUserVO.getLastName();
        // paytm payment parameters
        SharedPreferences pref1 = getSharedPreferences("Nutrition", MODE_PRIVATE);
        // The customer id is read from the K_CURRENT_PATIENT_ID preference, not from the patientId
        // argument, and is 0 when the key is unset.
        long currentid = pref1.getLong("K_CURRENT_PATIENT_ID", 0);
        paramMap.put("CUST_ID", currentid + "");

        paramMap.put("ORDER_DETAILS", "Appointment with " + getString(R.string.doc_name));
        paramMap.put("TXN_AMOUNT", getResources().getInteger(R.integer.appointment_fee_amount) + "");

        paramMapPaytm.put("CUST_ID", currentid + "");
        paramMapPaytm.put("ORDER_DETAILS", "Appointment with " + getString(R.string.doc_name));
        paramMapPaytm.put("TXN_AMOUNT", getResources().getInteger(R.integer.appointment_fee_amount) + "");

        com.fentadex.nutrifi.util.Log.e("paramMap-->", paramMap.toString());

        // The request goes on the shared AppVolley queue, so its response reaches the listener in
        // getCheckSumHash instead of onTaskFinished.
        AppVolley.getRequestQueue().add(getCheckSumHash(paramMap, paramMapPaytm));
}

    /**
     * Builds a POST that sends params as form fields. On success it copies the gateway fields from
     * the JSON reply into params1, builds a PaytmOrder from them and starts the SDK transaction in
     * production or staging mode according to the env string. A missing required key throws
     * JSONException, which shows a network-error toast.
     */
    private StringRequest getCheckSumHash(final Map<String, String> params,final HashMap<String, String> params1) {
        com.fentadex.nutrifi.util.Log.e("url...",""+"https://www.health-app.example/paytmPayment/generateMobileRequest");
        StringRequest str = new StringRequest(Request.Method.POST,"https://www.health-app.example/paytmPayment/generateMobileRequest", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.fentadex.nutrifi.util.Log.e(TAG, "generateChecksum response : " + response);
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String MID = object.getString("MID");
                        String CHECKSUMHASH = object.getString("CHECKSUMHASH");
                        String ORDER_ID = object.getString("ORDER_ID");
                        String INDUSTRY_TYPE_ID = object.getString("INDUSTRY_TYPE_ID");
                        String CHANNEL_ID = object.getString("CHANNEL_ID");
                        String WEBSITE = object.getString("WEBSITE");
                        String PAYMENT_TYPE_ID = object.getString("PAYMENT_TYPE_ID");
                        String REQUEST_TYPE = object.getString("REQUEST_TYPE");
                        String IS_USER_VERIFIED = object.getString("IS_USER_VERIFIED");
                        String CALLBACK_URL = object.getString("CALLBACK_URL");
                        String CUST_ID=object.getString("CUST_ID");
                        String ORDER_DETAILS=object.getString("ORDER_DETAILS");
                        String TXN_AMOUNT=object.getString("TXN_AMOUNT");

                        params1.put("MID",MID);
                        params1.put("ORDER_ID",ORDER_ID);
                        params1.put("CHECKSUMHASH",CHECKSUMHASH);
                        params1.put("INDUSTRY_TYPE_ID",INDUSTRY_TYPE_ID);
                        params1.put("CHANNEL_ID",CHANNEL_ID);
                        params1.put("WEBSITE",WEBSITE);
                        params1.put("CUST_ID",CUST_ID);
                        params1.put("ORDER_DETAILS",ORDER_DETAILS);
                        params1.put("TXN_AMOUNT",TXN_AMOUNT);

                        // EMAIL and MOBILE_NO are optional in the reply and are added only when
                        // present and non-empty.
                        if(object.has("EMAIL")){
                            String EMAIL=object.getString("EMAIL");
                            if(EMAIL!=null && EMAIL.length()>0){
                                params1.put("EMAIL",EMAIL);
                            }
                        }
                        if(object.has("MOBILE_NO")){
                            String MOBILE_NO=object.getString("MOBILE_NO");
                            if(MOBILE_NO!=null&&MOBILE_NO.length()>0){
                                params1.put("MOBILE_NO",MOBILE_NO);
                            }
                        }
                        params1.put("PAYMENT_TYPE_ID",PAYMENT_TYPE_ID);
                        params1.put("REQUEST_TYPE",REQUEST_TYPE);
                        params1.put("IS_USER_VERIFIED",IS_USER_VERIFIED);
                        params1.put("CALLBACK_URL",CALLBACK_URL);

                        PaytmOrder Order = new PaytmOrder(params1);
                        PaytmPGService Service = null;
                        // "PROD" selects the production service and "QANU" the staging service.
                        if(getResources().getString(R.string.env).equals("PROD")){
                            Service = PaytmPGService.getProductionService();
                        }else if(getResources().getString(R.string.env).equals("QANU")) {
                            Service = PaytmPGService.getStagingService();
                        }
                            Service.initialize(Order, null);
                        Log.e(TAG, "initialize-->");

                        // The callback handles the SDK outcome. Only onTransactionResponse updates
                        // the UI, and the error and cancel callbacks just log.
                        Service.startPaymentTransaction(AddAppointmentActivity.this, true, true,
                                new PaytmPaymentTransactionCallback() {
                                    @Override
                                    public void someUIErrorOccurred(String s) {
                                        Log.e("111 inErrorMessage1",""+s);

                                    }

                                    @Override
                                    public void onTransactionResponse(Bundle bundle) {
                                        Log.e("111 Success",""+bundle.toString());
                                        Log.e("111 orderid",""+bundle.getString("ORDERID"));
                                        Log.e("111 status",""+bundle.getString("STATUS"));
                                        Log.e("111 txnamount",""+bundle.getString("TXNAMOUNT"));
                                        Log.e("111 respmsg",""+bundle.getString("RESPMSG"));
                                        Log.e("111 txnid",""+bundle.getString("TXNDATE"));
                                        Log.e("111 respcode",""+bundle.getString("RESPCODE"));
                                        Log.e("111 banktxnid",""+bundle.getString("TXNID"));
                                        // The payment dialog opened after saving is closed
                                        // whatever response code arrives.
                                        alert_dialog.dismiss();

                                        // For code "01" a details dialog shows the order id,
                                        // transaction id, amount and the gateway's message, and
                                        // its close button moves on to the appointment list.
                                        if(bundle.getString("RESPCODE").equals("01")){
                                            final Dialog dialog_success = new Dialog(AddAppointmentActivity.this, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
                                            dialog_success.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialog_success.setContentView(R.layout.sucess_payment_dialog);
                                            TextView close_dailog=(TextView)dialog_success.findViewById(R.id.close_dailog);
                                            TextView tv_orderid=(TextView)dialog_success.findViewById(R.id.tv_orderid);
                                            TextView tv_transid=(TextView)dialog_success.findViewById(R.id.tv_transid);
                                            TextView tv_trans_amount=(TextView)dialog_success.findViewById(R.id.tv_trans_amount);
                                            TextView tv_trans_date=(TextView)dialog_success.findViewById(R.id.tv_trans_date);
                                            TextView tv_trans_status=(TextView)dialog_success.findViewById(R.id.tv_trans_status);

                                            tv_orderid.setText(""+bundle.getString("ORDERID"));
                                            tv_transid.setText(""+bundle.getString("TXNID"));
                                            tv_trans_amount.setText(""+bundle.getString("TXNAMOUNT"));
                                            tv_trans_status.setText(""+bundle.getString("RESPMSG"));


                                            // TXNDATE is converted from "yyyy-MM-dd HH:mm:ss.SSS"
                                            // to "EEE, d MMM yyyy, hh:mm a". If parsing fails, the
                                            // date field keeps the layout's text.
                                            String inputPattern = "yyyy-MM-dd HH:mm:ss.SSS";
                                            String outputPattern = "EEE, d MMM yyyy, hh:mm a";
                                            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
                                            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

                                            try {
                                                Date date = inputFormat.parse(bundle.getString("TXNDATE"));
                                                String str = outputFormat.format(date);
                                                com.fentadex.nutrifi.util.Log.e("date---->", str);
                                                tv_trans_date.setText(str);

                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            // Closing the details dialog logs the payment events
                                            // and fetches the appointment list, whose handler
                                            // stores it and opens the list screen.
                                            close_dailog.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    alert_dialog.dismiss();
                                                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.PAYMENT_CONFIRMED);
                                                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.BOOK_APPOINTMENT_PAYMENT_CONFIRMED);

                                                    HashMap<String, String> params = new HashMap<>();
                                                    params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(getApplicationContext())));
                                                    new VolleyRequester(AddAppointmentActivity.this).StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params, 0);
                                                    dialog_success.dismiss();
                                                }
                                            });

                                            dialog_success.show();
                                        }
                                        else if (bundle.getString("RESPCODE").equals("141")){
                                            AppUtil.showDialog(AddAppointmentActivity.this,bundle.getString("RESPMSG"));

                                        }
                                        else if (bundle.getString("RESPCODE").equals("227")){
                                            AppUtil.showDialog(AddAppointmentActivity.this,bundle.getString("RESPMSG"));
                                        }
                                        else if (bundle.getString("RESPCODE").equals("810")){
                                            AppUtil.showDialog(AddAppointmentActivity.this,bundle.getString("RESPMSG"));
                                        }
                                        else if (bundle.getString("RESPCODE").equals("8102")){
                                            AppUtil.showDialog(AddAppointmentActivity.this,bundle.getString("RESPMSG"));
                                        }
                                        else if (bundle.getString("RESPCODE").equals("8103")){
                                            AppUtil.showDialog(AddAppointmentActivity.this,bundle.getString("RESPMSG"));
                                        }
                                        else if (bundle.getString("RESPCODE").equals("269")){
                                            AppUtil.showDialog(AddAppointmentActivity.this,bundle.getString("RESPMSG"));
                                        }

                                    }

                                    @Override
                                    public void networkNotAvailable() {
                                        Log.e("111 inErrorMessage2","inErrorMessage2");

                                    }

                                    @Override
                                    public void clientAuthenticationFailed(String s) {
                                        Log.e("111 inErrorMessage3",""+s);

                                    }

                                    @Override
                                    public void onErrorLoadingWebPage(int i, String s, String s1) {
                                        Log.e("111 inErrorMessage4",""+s);

                                    }

                                    @Override
                                    public void onBackPressedCancelTransaction() {
                                        Log.e("111 inErrorMessage5","inErrorMessage5");

                                    }

                                    @Override
                                    public void onTransactionCancel(String s, Bundle bundle) {
                                        Log.e("111 Cancel",""+s);

                                    }
                                });

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        AppUtil.showToast(AddAppointmentActivity.this, getString(R.string.networkError));
                    }
                } else {
                    AppUtil.showToast(AddAppointmentActivity.this, getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed checksum request is only logged, and the payment dialog stays open.
                Log.e(TAG, "generateChecksum error response : " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

        };
        return str;
}

}
