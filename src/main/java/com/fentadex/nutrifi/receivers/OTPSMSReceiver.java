/*
 * Handles the SMS Retriever broadcast from Google Play services. When the status is SUCCESS, it
 * reads the message text, takes the first run of six consecutive digits and rebroadcasts it
 * in-process as an "OTPONRECEIVE" intent with the extra "OTP". A TIMEOUT status, any other status,
 * a missing message or a message without six consecutive digits produces no broadcast.
 */
package com.fentadex.nutrifi.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fentadex.nutrifi.util.Log;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTPSMSReceiver extends BroadcastReceiver {
    public OTPSMSReceiver() {
    }

    private String TAG = "OTPSMSReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("intent.getAction()", intent.getAction());
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // The Status extra carries the outcome of the retrieval; the message text is present
            // only when the status code is SUCCESS.
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            Log.d("status", "" + status);
            Log.d("bundle", extras.toString());
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    if(status.getStatusCode()==CommonStatusCodes.SUCCESS){
                        // Get SMS message contents
                        String otp = null;
                        otp = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                        android.util.Log.d(TAG, "Retrieved sms message");

                        if (otp != null) {
                            // Extract the six-digit one-time code and broadcast it locally

                            // create a Pattern object
                            Pattern r = Pattern.compile("\\d{6}");
                            Matcher m = r.matcher(otp);
                            if (m.find()) {
                                Log.d("OTP:", "code found");
                                sendUpdateRefershRequest(context,m.group(0));

                            }
                        }
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // Waiting for SMS timed out
                    break;
            }
        }

    }

    private void sendUpdateRefershRequest(Context context,String message) {
        // Only receivers registered with LocalBroadcastManager in this process for "OTPONRECEIVE"
        // get the code, which they read from the "OTP" extra.
        Intent phoneIntent = new Intent("OTPONRECEIVE");
        phoneIntent.putExtra("OTP", message);
        LocalBroadcastManager.getInstance(context).sendBroadcast(phoneIntent);
    }
}
