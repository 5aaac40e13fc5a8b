/*
 * Shows a patient's appointments as a RecyclerView list and opens a details dialog for any row,
 * where the user can call the branch, open its map location, cancel the appointment or pay for it.
 * Each row's details link calls showAppointmentDetails, which builds a fresh dialog and stores it
 * in details_dialog; the cancel flow and the payment callback later close whatever dialog that
 * field holds. Payment is two steps: onStartTransaction fills two parameter maps and queues a
 * Volley request for a checksum, and that request's response adds the server's fields to the
 * second map and starts the Paytm SDK transaction. Server replies for cancel and list refresh go
 * to the hosting context, which must be an AppCompatActivity that also implements TaskListner.
 */
package com.fentadex.nutrifi.adapters;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.database.DatabaseHandler;
import com.fentadex.nutrifi.firebase.BaseLogAnalyticsEvents;
import com.fentadex.nutrifi.firebase.FireBaseEvents;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.AppVolley;
import com.fentadex.nutrifi.util.TaskListner;
import com.fentadex.nutrifi.util.TimeUtils;
import com.fentadex.nutrifi.util.VolleyRequester;
import com.fentadex.nutrifi.vo.AddressVO;
import com.fentadex.nutrifi.vo.AppointmentQueueVO;
import com.fentadex.nutrifi.vo.OrgBranchVO;
import com.fentadex.nutrifi.vo.PatientUserVO;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds AppointmentQueueVO items to rows inflated from adapter_appointment_v3, and also holds the
 * dialog and payment logic those rows open.
 */
public class AppointmentsAdapter_v2 extends RecyclerView.Adapter<AppointmentsAdapter_v2.ViewHolder> {
    /**
     * Used to inflate views, read resources, build dialogs and start activities; several handlers
     * cast it to AppCompatActivity or TaskListner, so it must be an activity of both types.
     */
    Context context;
    /**
     * Holds only the most recently built details dialog; each showAppointmentDetails call replaces
     * it, and later cancel calls close whichever dialog is stored at that moment.
     */
    AlertDialog details_dialog;

    private final OnItemClickListener onItemClickListener;

    /**
     * Holds the caller's list by reference, so the cancel flow's remove also shrinks the caller's
     * list.
     */
    List<AppointmentQueueVO> appointmentVOs;

    public interface OnItemClickListener {
    }

    @Override
    public AppointmentsAdapter_v2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_appointment_v3, parent, false);
        return new AppointmentsAdapter_v2.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes straight into appointmentVOs, so the list and getItemCount must agree;
        // they stay in step because both read the same list.
        holder.bind(appointmentVOs.get(position), onItemClickListener);
    }

    @Override
    public int getItemCount() {
        // Count comes from the live list, so after a cancel removes an item and
        // notifyDataSetChanged runs, the row count drops by one, for example from 3 to 2.
        return appointmentVOs.size();
    }

    public AppointmentsAdapter_v2(Context context, List<AppointmentQueueVO> appointmentVOs, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.appointmentVOs = appointmentVOs;
    }

    /**
     * Caches the three row views once per inflated row so bind does no lookups when rows are
     * recycled.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView doctorName, appointmentDateTime, details;

        public ViewHolder(View v) {
            super(v);

            doctorName = (TextView) v.findViewById(R.id.doctor_name);
            appointmentDateTime = (TextView) v.findViewById(R.id.appointment_time);
            details = (TextView) v.findViewById(R.id.appointment_more_details);
        }

        /**
         * Fills one row from an appointment and wires its details link; a null time of appointment
         * would fail at Calendar.setTime.
         */
        public void bind(final AppointmentQueueVO appointmentVO, final OnItemClickListener listener) {

            appointmentVO.getOrgBranch();

            appointmentVO.getLocation();
            DateFormat.format("hh:mm A", appointmentVO.getTimeOfAppointment()).toString();

            Calendar c = Calendar.getInstance();
            c.setTime(appointmentVO.getTimeOfAppointment());
            // The day text comes from TimeUtils and is then joined to the slot string, giving row
            // text of the form "<day text>, <slot timing>".
            String timeText = TimeUtils.formatToYesterdayOrToday(c);

            Log.e("date-->0", "" + appointmentVO.getTimeOfAppointment().toString());

            final String appointment_status = "" + AppUtil.convertToCamelCase(AppUtil.getAppointmentStatus(appointmentVO.getStatus()));

            // The display name is always prefixed with "Dr. ", so a missing name shows as "Dr.
            // null".
            doctorName.setText("Dr. " + appointmentVO.getAppointmentWithDisplayName());
            appointmentDateTime.setText(timeText + ", " + appointmentVO.getSlotTiming());

            // The click captures this row's appointment, so the dialog always shows the item bound
            // here even after the row is recycled and rebound.
            details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAppointmentDetails(appointmentVO, context);
                }
            });
        }
    }

    /**
     * Builds and shows a modal dialog for one appointment: payment state and pay button, doctor,
     * time, a tappable phone number, a tappable branch name that opens a map, a cancel control and
     * a heading that closes the dialog. The dialog is stored in details_dialog before any listener
     * is attached because the cancel and close handlers, and the payment success path, read that
     * field.
     */
    public void showAppointmentDetails(final AppointmentQueueVO appointmentVO, final Context context) {

        final OrgBranchVO orgBranchVO = appointmentVO.getOrgBranch();

        Calendar c = Calendar.getInstance();
        c.setTime(appointmentVO.getTimeOfAppointment());
        String timeText = TimeUtils.formatToYesterdayOrToday(c);

        // The dialog is built with the app theme; setLayout with WRAP_CONTENT on both axes keeps
        // it sized to its content.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AppTheme);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_appointment_details, null);

        details_dialog = dialogBuilder.create();
        details_dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView doctor_name = (TextView) dialogView.findViewById(R.id.doctor_name);
        TextView contact_number = (TextView) dialogView.findViewById(R.id.contact_number);
        TextView address = (TextView) dialogView.findViewById(R.id.org_location);
        TextView time = (TextView) dialogView.findViewById(R.id.preferred_time);
        TextView title = (TextView) dialogView.findViewById(R.id.appointment_details_heading);
        TextView cancel = (TextView) dialogView.findViewById(R.id.text_cancel);
        TextView paidStatustxt = (TextView) dialogView.findViewById(R.id.paid_status);

        ImageView paidStatusCircle = (ImageView) dialogView.findViewById(R.id.paid_status_img);
        Button paidBtn = (Button) dialogView.findViewById(R.id.paid_btn);

        if (context.getResources().getBoolean(R.bool.paytm_enable)) {     // pay button shown while unpaid
            // An order status of exactly 1 is the only value treated as paid; any other value,
            // such as 0, shows "Not Done" and the pay button.
            if (appointmentVO.getOrderStatus() == 1) {
                paidStatustxt.setText("Payment : Paid");
                paidStatusCircle.setVisibility(View.VISIBLE);
                paidBtn.setVisibility(View.GONE);
            } else {
                paidStatustxt.setText("Payment : Not Done");
                paidStatusCircle.setVisibility(View.GONE);
                paidBtn.setVisibility(View.VISIBLE);
            }
            // Paying passes the org, appointment and patient ids that onStartTransaction puts into
            // the checksum request.
            paidBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStartTransaction(appointmentVO.getOrgId(), appointmentVO.getAppointmentId(), appointmentVO.getPatientId());
                }
            });
        } else { // only the paid status is shown
            if (appointmentVO.getOrderStatus() == 1) {
                paidStatustxt.setText("Payment : Paid");
                paidStatusCircle.setVisibility(View.VISIBLE);
            } else {
                paidStatustxt.setText("Payment : Not Done");
                paidStatusCircle.setVisibility(View.GONE);
            }
        }

        doctor_name.setText("Dr. " + appointmentVO.getAppointmentWithDisplayName());

        time.setText(timeText + ", " + appointmentVO.getSlotTiming());

        // The number is shown and made tappable only when both the branch and its telephone are
        // present; otherwise "--" is shown and taps do nothing.
        if (orgBranchVO != null && orgBranchVO.getTelephone() != null) {
            contact_number.setText(orgBranchVO.getTelephone());
            contact_number.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without CALL_PHONE the first tap only asks for it under request code 1 and
                    // returns, so the user must tap again after granting it.
                    if (!AppUtil.hasPermission(context, Manifest.permission.CALL_PHONE)) {
                        AppUtil.requestPermissionsSafely((AppCompatActivity) context, new String[]{Manifest.permission.CALL_PHONE},
                                1);
                        return;
                    }

                    // A confirm dialog stands between the tap and the dialer, so one tap never
                    // leaves the app on its own.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage(R.string.dialog_msg_call);
                    builder.setTitle("");
                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.DOCTORS_LIST_LOCATION_CLICKED);
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call; if no activity can handle it the exception is
                            // printed and the dialog still closes.
                            try {
                                // to create call intent
                                context.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + orgBranchVO.getTelephone())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
        } else {
            contact_number.setText("--");
        }

        // The inner null check repeats the outer one, so within this branch the address is always
        // non-null.
        if (orgBranchVO != null && orgBranchVO.getAddress() != null) {
            // Shows the branch display name, not the street address, in the location field.
            address.setText(orgBranchVO.getDisplayName());

            if(orgBranchVO.getAddress() != null) {
                final AddressVO addressVO = orgBranchVO.getAddress();

                // The map tap is wired only when both latitude and longitude are non-empty; a
                // branch with an address but no coordinates shows its name with no click action.
                if (!TextUtils.isEmpty(addressVO.getLatitude())
                        && !TextUtils.isEmpty(addressVO.getLongitude())) {
                    address.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same pattern as the phone tap: without fine location permission the
                            // tap asks under request code 2 and returns, and a second tap is
                            // needed.
                            if (!AppUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                                AppUtil.requestPermissionsSafely((AppCompatActivity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        2);
                                return;
                            }

                            BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.DOCTORS_LIST_LOCATION_CLICKED);

                            // Builds a map query of the form loc:lat,lng (name); for example
                            // latitude 12.9, longitude 77.6 and branch name Clinic give
                            // loc:12.9,77.6 (Clinic), which ACTION_VIEW hands to any app that
                            // handles the link.
                            String map = "http://maps.google.com/maps?q=loc:" + addressVO.getLatitude() + "," + addressVO.getLongitude() + " ("
                                    + orgBranchVO.getDisplayName() + ")";

                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                    Uri.parse(map));

                            context.startActivity(intent);
                        }
                    });
                }
            }
        } else {
            address.setText("--");
        }

        //to cancel appointment using x button
        cancel.setOnClickListener(new View.OnClickListener() {
            // Cancelling asks for confirmation first; only the OK button changes anything.
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.dialog_msg_cancel);
                builder.setTitle("");
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The steps run in order: send the status update, delete the local copy,
                        // drop the row, then close both dialogs. The local delete and list removal
                        // do not wait for the server reply, so the row disappears even if the
                        // request later fails.
                        BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_STATUS_CHANGED);
                        //a cancelled appointment is removed from the appointments list and the DB
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("id", "" + appointmentVO.getAppointmentId());
                        params.put("status", "4");  //status=4 -->appointment cancelled
                        Log.d("params=", params.toString());
                        // The server reply is delivered to the activity through TaskListner with
                        // request code 0, the same code used by the list refresh after payment.
                        VolleyRequester volleyRequester = new VolleyRequester((TaskListner) context);
                        volleyRequester.StringRequester("/patientWebservices/updateAppointmentStatus", Request.Method.POST, params, 0);

                        DatabaseHandler databaseHandler = DatabaseHandler.dbInit(context);
                        // Removes the appointment from the local database by id so a reload from
                        // the database will not bring the row back.
                        databaseHandler.removeAppointment(appointmentVO.getAppointmentId());

                        // remove(Object) drops the first list element equal to this appointment;
                        // notifyDataSetChanged then rebinds every row, since no position is
                        // tracked here.
                        appointmentVOs.remove(appointmentVO);
                        notifyDataSetChanged();
                        dialog.cancel();
                        // Closes the details dialog through the field, which is the one that was
                        // showing when the user pressed cancel unless another dialog has been
                        // opened since.
                        details_dialog.cancel();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Tapping the heading closes the details dialog; there is no separate close button.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                details_dialog.cancel();
            }
        });

        // The view is set after all listeners are wired and just before show, so the dialog is
        // complete when it first appears.
        details_dialog.setView(dialogView);
        details_dialog.show();
        // The dim amount is written to the live window attributes, then FLAG_DIM_BEHIND is added,
        // which applies both, darkening the screen behind the dialog by half.
        details_dialog.getWindow().getAttributes().dimAmount = 0.5f;
        details_dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * Form fields for the checksum request; replaced on every onStartTransaction call.
     */
    Map<String, String> paramMap;
    /**
     * Fields handed to the Paytm SDK; seeded locally, then filled and partly overwritten by the
     * checksum response.
     */
    HashMap<String, String> paramMapPaytm;

    /**
     * Starts a payment in two steps: fills both maps, then queues the checksum request whose
     * response launches the SDK. Nothing is awaited here; the rest happens in getCheckSumHash's
     * listeners.
     */
    public void onStartTransaction(long orgId, long appointmentId, long  patientId) {

        // New maps each call, so an earlier payment attempt's fields are never mixed into a new
        // one.
        paramMap = new HashMap<String, String>();
        paramMapPaytm = new HashMap<String, String>();
        // Fixed SKU and service codes and the three ids tie the server order to this appointment
        // and patient.
        paramMap.put("skuCode", "APPOINTMENTREQUEST");
        paramMap.put("service", "APPOINTMENT");
        paramMap.put("orgId", ""+orgId);
        paramMap.put("txnRefId", ""+appointmentId);
        paramMap.put("targetProfileId", ""+patientId);

        // The app's package name, read from a string resource, is sent with the request.
        paramMap.put("appPackageName", context.getString(R.string.package_name));

        PatientUserVO patientUserVO = AppUtil.getPatientProfile(context);
        String name = patientUserVO.getFirstName() + " " + patientUserVO.getLastName();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Nutrition", Context.MODE_PRIVATE);
        // The patient id comes from the "Nutrition" preferences; if it was never stored the
        // default 0 is sent as CUST_ID "0".
        long CUST_ID = sharedPreferences.getLong("K_CURRENT_PATIENT_ID", 0);

        paramMap.put("CUST_ID", ""+CUST_ID);
        paramMap.put("ORDER_DETAILS", "Appointment with " +context.getString(R.string.doc_name));
        // The fee comes from an integer resource and is sent as a plain string, so a value of 500
        // is sent as "500".
        paramMap.put("TXN_AMOUNT", "" + context.getResources().getInteger(R.integer.appointment_fee_amount));

        // These three Paytm fields are only initial values; the checksum response's CUST_ID,
        // ORDER_DETAILS and TXN_AMOUNT overwrite them.
        paramMapPaytm.put("CUST_ID", ""+CUST_ID);
        paramMapPaytm.put("ORDER_DETAILS", "Appointment with " + context.getString(R.string.doc_name));
        paramMapPaytm.put("TXN_AMOUNT", "" + context.getResources().getInteger(R.integer.appointment_fee_amount));
        com.fentadex.nutrifi.util.Log.e("paramMap-->", paramMap.toString());

        // Queued on the shared Volley queue; the response arrives later on the main thread through
        // the listeners below.
        AppVolley.getRequestQueue().add(getCheckSumHash(paramMap, paramMapPaytm));
    }


    /**
     * Builds a POST request whose form body is the given paramMap and whose success listener turns
     * the JSON reply into a Paytm order and starts the SDK transaction; errors only show a network
     * toast.
     */
    private com.android.volley.toolbox.StringRequest getCheckSumHash(Map<String, String> paramMap, final HashMap<String, String> paramMapPaytm) {
        String customerAppointmentUrl = "https://www.appointments.example/paytmPayment/generateMobileRequest";
        com.fentadex.nutrifi.util.Log.e("url...", customerAppointmentUrl);
        return new com.android.volley.toolbox.StringRequest(Request.Method.POST, customerAppointmentUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                com.fentadex.nutrifi.util.Log.e("AppointmentsAdapter_v2", "generateChecksum response : " + response);

                // The null check only covers a null body; an empty or non-JSON body throws
                // JSONException and is caught below without starting a payment.
                if (response != null) {
                    try {
                        // getString throws if any of the thirteen required keys is missing, so one
                        // absent key ends the whole flow in the catch block.
                        JSONObject jsonObject = new JSONObject(response);
                        String MID = jsonObject.getString("MID");
                        String CHECKSUMHASH = jsonObject.getString("CHECKSUMHASH");
                        String ORDER_ID = jsonObject.getString("ORDER_ID");
                        String INDUSTRY_TYPE_ID = jsonObject.getString("INDUSTRY_TYPE_ID");
                        String CHANNEL_ID = jsonObject.getString("CHANNEL_ID");
                        String WEBSITE = jsonObject.getString("WEBSITE");
                        String PAYMENT_TYPE_ID = jsonObject.getString("PAYMENT_TYPE_ID");
                        String REQUEST_TYPE = jsonObject.getString("REQUEST_TYPE");
                        String IS_USER_VERIFIED = jsonObject.getString("IS_USER_VERIFIED");
                        String CALLBACK_URL = jsonObject.getString("CALLBACK_URL");
                        String CUST_ID = jsonObject.getString("CUST_ID");
                        String ORDER_DETAILS = jsonObject.getString("ORDER_DETAILS");
                        String TXN_AMOUNT = jsonObject.getString("TXN_AMOUNT");

                        // Server values replace the locally seeded CUST_ID, ORDER_DETAILS and
                        // TXN_AMOUNT, so the amount charged is the one the server returned.
                        paramMapPaytm.put("MID", MID);
                        paramMapPaytm.put("ORDER_ID", ORDER_ID);
                        paramMapPaytm.put("CHECKSUMHASH", CHECKSUMHASH);
                        paramMapPaytm.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
                        paramMapPaytm.put("CHANNEL_ID", CHANNEL_ID);
                        paramMapPaytm.put("WEBSITE", WEBSITE);
                        paramMapPaytm.put("CUST_ID", CUST_ID);
                        paramMapPaytm.put("ORDER_DETAILS", ORDER_DETAILS);
                        paramMapPaytm.put("TXN_AMOUNT", TXN_AMOUNT);

                        // EMAIL and MOBILE_NO are optional: each is added only when the key exists
                        // and its value is non-empty; otherwise the map has no entry for it.
                        if (jsonObject.has("EMAIL")) {
                            String EMAIL = jsonObject.getString("EMAIL");
                            if (EMAIL != null && EMAIL.length() > 0)
                                paramMapPaytm.put("EMAIL", EMAIL);
                        }

                        if (jsonObject.has("MOBILE_NO")) {
                            String MOBILE_NO = jsonObject.getString("MOBILE_NO");
                            if (MOBILE_NO != null && MOBILE_NO.length() > 0)
                                paramMapPaytm.put("MOBILE_NO", MOBILE_NO);
                        }

                        paramMapPaytm.put("PAYMENT_TYPE_ID", PAYMENT_TYPE_ID);
                        paramMapPaytm.put("REQUEST_TYPE", REQUEST_TYPE);
                        paramMapPaytm.put("IS_USER_VERIFIED", IS_USER_VERIFIED);
                        paramMapPaytm.put("CALLBACK_URL", CALLBACK_URL);

                        // The order is built from the full map, so every field must be added
                        // before this line.
                        PaytmOrder Order = new PaytmOrder(paramMapPaytm);

                        PaytmPGService Service = null;
                        // The env string resource chooses the gateway: "PROD" uses the production
                        // service and "QANU" uses staging.
                        if (context.getResources().getString(R.string.env).equals("PROD"))
                            Service = PaytmPGService.getProductionService();
                        else if (context.getResources().getString(R.string.env).equals("QANU"))
                            Service = PaytmPGService.getStagingService();

                        // The service is initialized with the order before the transaction starts,
                        // as the SDK requires.
                        Service.initialize(Order, null);
                        Log.e("AppointmentsAdapter_v2", "initialize-->");

                        // Opens the SDK's payment screen; its result comes back only through the
                        // callback methods below.
                        Service.startPaymentTransaction(context, true, true,
                                new PaytmPaymentTransactionCallback() {
                                    // Gateway UI errors are only logged; the user gets no message
                                    // from the app.
                                    @Override
                                    public void someUIErrorOccurred(String inErrorMessage) {
                                        // Some UI error occurred in the payment gateway activity.
                                        Log.e("111 inErrorMessage1", "" + inErrorMessage);
                                    }

                                    // Handles the gateway's reply bundle. RESPCODE "01" is the
                                    // only code that closes the details dialog and shows a
                                    // receipt; six other listed codes show RESPMSG in a dialog;
                                    // any other code is only logged.
                                    @Override
                                    public void onTransactionResponse(Bundle inResponse) {
                                        // The response bundle contains the merchant response
                                        // parameters.
                                        Log.e("111 Success", "" + inResponse.toString());

                                        Log.e("111 orderid", "" + inResponse.getString("ORDERID"));
                                        Log.e("111 status", "" + inResponse.getString("STATUS"));
                                        Log.e("111 txnamount", "" + inResponse.getString("TXNAMOUNT"));
                                        Log.e("111 respmsg", "" + inResponse.getString("RESPMSG"));
                                        Log.e("111 txnid", "" + inResponse.getString("TXNDATE"));
                                        Log.e("111 respcode", "" + inResponse.getString("RESPCODE"));
                                        Log.e("111 banktxnid", "" + inResponse.getString("TXNID"));

                                        if (inResponse.getString("RESPCODE").equals("01")) {
                                            // Builds the receipt as a plain Dialog without a title
                                            // bar, using the sucess_payment_dialog layout.
                                            final Dialog dialog_success = new Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth);
                                            dialog_success.requestWindowFeature(Window.FEATURE_NO_TITLE);

                                            dialog_success.setContentView(R.layout.sucess_payment_dialog);
                                            TextView close_dailog = (TextView) dialog_success.findViewById(R.id.close_dailog);
                                            TextView tv_orderid = (TextView) dialog_success.findViewById(R.id.tv_orderid);
                                            TextView tv_transid = (TextView) dialog_success.findViewById(R.id.tv_transid);
                                            TextView tv_trans_amount = (TextView) dialog_success.findViewById(R.id.tv_trans_amount);
                                            TextView tv_trans_date = (TextView) dialog_success.findViewById(R.id.tv_trans_date);
                                            TextView tv_trans_status = (TextView) dialog_success.findViewById(R.id.tv_trans_status);

                                            tv_orderid.setText("" + inResponse.getString("ORDERID"));
                                            tv_transid.setText("" + inResponse.getString("TXNID"));
                                            tv_trans_amount.setText("" + inResponse.getString("TXNAMOUNT"));
                                            tv_trans_status.setText("" + inResponse.getString("RESPMSG"));

                                            // TXNDATE is parsed with the yyyy-MM-dd HH:mm:ss.SSS
                                            // pattern and shown as day name, day, month, year and
                                            // 12-hour time; if parsing fails the date field stays
                                            // empty and the rest of the receipt still shows.
                                            String date_txt = null;
                                            try {
                                                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(inResponse.getString("TXNDATE"));
                                                date_txt = new SimpleDateFormat("EEE, d MMM yyyy, hh:mm a").format(date);
                                                com.fentadex.nutrifi.util.Log.e("date---->", date_txt);
                                                tv_trans_date.setText(date_txt);
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }

                                            // Closing the receipt logs two payment events,
                                            // dismisses it, then requests the appointment list
                                            // again so the activity can refresh the paid status.
                                            close_dailog.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.PAYMENT_CONFIRMED);
                                                    BaseLogAnalyticsEvents.createCustomEvent(FireBaseEvents.APPOINTMENT_LIST_PAYMENT_CONFIRMED);

                                                    dialog_success.dismiss();
                                                    HashMap<String, String> params = new HashMap<String, String>();
                                                    // The patient id for the reload comes from AppUtil,
                                                    // not from the preferences value used as CUST_ID.
                                                    params.put("patientId", String.valueOf(AppUtil.getLoggedInPatientId(context)));
                                                    VolleyRequester volleyRequester = new VolleyRequester((TaskListner) context);
                                                    // The list comes back to the activity through
                                                    // TaskListner with request code 0, the same code the
                                                    // cancel request uses.
                                                    volleyRequester.StringRequester("/patientWebservices/getPatientAppointmentsList", Request.Method.GET, params, 0);

                                                }
                                            });
                                            // The details dialog is closed before the receipt
                                            // shows, so the user returns to the list after closing
                                            // the receipt.
                                            details_dialog.cancel();
                                            dialog_success.show();

                                        } else if (inResponse.getString("RESPCODE").equals("141")) {
                                            // Each listed non-success code shows the gateway's own
                                            // RESPMSG text in an app dialog.
                                            AppUtil.showDialog((AppCompatActivity) context, inResponse.getString("RESPMSG"));

                                        } else if (inResponse.getString("RESPCODE").equals("227")) {
                                            AppUtil.showDialog((AppCompatActivity) context, inResponse.getString("RESPMSG"));

                                        } else if (inResponse.getString("RESPCODE").equals("810")) {
                                            AppUtil.showDialog((AppCompatActivity) context, inResponse.getString("RESPMSG"));

                                        } else if (inResponse.getString("RESPCODE").equals("8102")) {
                                            AppUtil.showDialog((AppCompatActivity) context, inResponse.getString("RESPMSG"));

                                        } else if (inResponse.getString("RESPCODE").equals("8103")) {
                                            AppUtil.showDialog((AppCompatActivity) context, inResponse.getString("RESPMSG"));

                                        } else if (inResponse.getString("RESPCODE").equals("269")) {
                                            AppUtil.showDialog((AppCompatActivity) context, inResponse.getString("RESPMSG"));

                                        }
                                    }

                                    // Network loss during payment is only logged; the user gets no
                                    // message from the app.
                                    @Override
                                    public void networkNotAvailable() {
                                        // If network is not available, then this method gets
                                        // called.
                                        Log.e("111 inErrorMessage2", "inErrorMessage2");
                                    }

                                    // Authentication failure, page load errors, back press and
                                    // cancellation below are likewise only logged.
                                    @Override
                                    public void clientAuthenticationFailed(String inErrorMessage) {
                                        // This method gets called if client authentication
                                        // failed; the error message describes the reason.
                                        Log.e("111 inErrorMessage3", "" + inErrorMessage);
                                    }

                                    @Override
                                    public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                                        Log.e("111 inErrorMessage4", "" + inErrorMessage);
                                    }

                                    @Override
                                    public void onBackPressedCancelTransaction() {
                                        Log.e("111 inErrorMessage5", "inErrorMessage5");
                                    }

                                    @Override
                                    public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                                        Log.e("111 Cancel", "" + inErrorMessage);
                                    }
                                });
                    } catch (JSONException e) {
                        // Missing or malformed JSON lands here; the stack trace is printed and no
                        // payment screen opens.
                        e.printStackTrace();
                    }
                } else {
                    // A null body is treated as a network failure and shown as a toast.
                    AppUtil.showToast(context, context.getString(R.string.networkError));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors are logged and shown as a network error toast; no payment starts.
                Log.e("AppointmentsAdapter_v2", "generateChecksum error response : " + error.getMessage());
                AppUtil.showToast(context, context.getString(R.string.networkError));
            }
        }) {
            // Volley reads the form body from here at send time and returns the map given to
            // getCheckSumHash.
            @Override
            protected Map<String, String> getParams() {
                return paramMap;
            }
        };
    }


}
