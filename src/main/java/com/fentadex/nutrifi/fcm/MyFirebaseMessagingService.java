/*
 * Turns incoming Firebase messages that carry both a notification part and data into a system
 * notification. The data keys choose the screen opened on tap, the text style, the small icon and
 * an optional image. onMessageReceived passes the message to showNotification, which uses
 * getActivityIntent to pick the target. If an imageUrl is present and the device is online,
 * downloadImageAndShow later reissues the same notification with the picture. Every notification
 * uses id 123, so each new message replaces the one already shown.
 */
package com.fentadex.nutrifi.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.AppointmentListActivity;
import com.fentadex.nutrifi.AskExpertActivity;
import com.fentadex.nutrifi.ChatActivity;
import com.fentadex.nutrifi.MainActivity;
import com.fentadex.nutrifi.MyUploadReportsActivity;
import com.fentadex.nutrifi.util.AppUtil;
import com.fentadex.nutrifi.util.Constants;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The flag is set for every incoming message, including ones that do not produce a
        // notification.
        AppUtil.setFromFCMValue(getApplicationContext(), true);
        Log.e(TAG, "RemoteMessage==>" + remoteMessage.toString());
        Log.e(TAG,"DATA==>"+remoteMessage.getData());
        Log.e(TAG, "DATA_PAYLOAD==>"+remoteMessage.getData().toString());
        // A map's toString is never empty (at least "{}"), so in practice only the presence of a
        // notification part decides whether anything is shown.
        if (!TextUtils.isEmpty(remoteMessage.getData().toString())
                && remoteMessage.getNotification()!=null) {

            RemoteMessage.Notification notification = remoteMessage.getNotification();

            Map<String, String> params = remoteMessage.getData();

            Log.d("notification",String.valueOf(notification.getTitle()));
            Log.d("dataPayload",params.toString());
            showNotification(notification,params);

        }


    }

    /**
     * Issues the text notification first and adds the image afterwards, so the user is not kept
     * waiting for the download.
     */
    private void showNotification(RemoteMessage.Notification notification, final Map<String, String> dataPayload) {

        //create notification manager
        NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        if(notification!=null ) {


            //create notification builder object
            final NotificationCompat.Builder builder= new NotificationCompat.Builder(getApplicationContext(),!TextUtils.isEmpty(notification.getChannelId())?notification.getChannelId():Constants.CHANNEL_ID);


            // Channels exist only from Android O on. Creating a channel with an id that already
            // exists is allowed, so this runs on every message.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {

                NotificationChannel notificationChannel = new NotificationChannel(!TextUtils.isEmpty(notification.getChannelId())?notification.getChannelId():Constants.CHANNEL_ID, Constants.name, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setShowBadge(true);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                //register channel with notification manager
                notificationManager.createNotificationChannel(notificationChannel);
            }



            Log.e(TAG,"DATA_PAYLOAD_SIZE==>"+dataPayload.size());
            //create pending intent to ensure that the user after interaction with the notification navigate to the appropriate screen
            final Intent intent=getActivityIntent(dataPayload);



            // Expanded text is used only when textLong is present. If an image loads later, the
            // picture style replaces it.
            if(!TextUtils.isEmpty(dataPayload.get("textLong")))
            {
                final NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.setBigContentTitle(dataPayload.get("title"));
                bigText.setSummaryText(dataPayload.get("textShort"));
                bigText.bigText(dataPayload.get("textLong"));
                bigText.setBuilder(builder);
                builder.setStyle(bigText);

            }


            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);// Adds the back stack
            stackBuilder.addNextIntentWithParentStack(intent);// Adds the Intent to the top of the stack
            // Request code 123 is fixed. With FLAG_UPDATE_CURRENT, a new message whose intent
            // matches an earlier one updates its extras instead of keeping the old ones.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(123, PendingIntent.FLAG_UPDATE_CURRENT);// Gets a PendingIntent containing the entire back stack

            //assign notification data
            builder.setContentTitle(notification.getTitle());
            builder.setContentText(notification.getBody());
            // The challenge icon is used only when goTo equals the challenges event string. All
            // other messages get the app logo.
            if(!TextUtils.isEmpty(dataPayload.get("goTo"))
                    && dataPayload.get("goTo").equals(getString(R.string.nt_event_type_challenges))){
                // add custom icon for challenges
                builder.setSmallIcon(R.drawable.challenge_notification);
            }else {

                builder.setSmallIcon(R.drawable.notification_nutrifi_logo_small);
            }
            builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                    R.mipmap.launcher_icon));

            builder.setGroup("com.fentadex.nutrifi");
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
            // The later setAutoCancel(true) overrides this, so tapping the notification dismisses
            // it.
            builder.setAutoCancel(false);
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
            builder.setContentIntent(resultPendingIntent);
            builder.setAutoCancel(true);


            //build the notification and issue it with notification manager.
            notificationManager.notify(123, builder.build());

            // Runs only after the first notify, so the text notification is already visible while
            // the image downloads.
            if(!TextUtils.isEmpty(dataPayload.get("imageUrl")) && AppUtil.isOnline(getApplicationContext())) {
                downloadImageAndShow(dataPayload, builder);
            }
        }
    }

    /**
     * Defaults to MainActivity, which is used when the payload is empty or goTo is empty. A
     * non-empty onClickUrl takes priority over goTo. After that, goTo is matched against the known
     * event strings. Any other value is treated as an activity class name, falling back to
     * MainActivity if it cannot be loaded.
     */
    private Intent getActivityIntent(Map<String, String> dataPayload) {
        Intent intent = new Intent(this, MainActivity.class);

        if (dataPayload.size() > 0) {

            final String goTo = dataPayload.get("goTo");
            Log.e("goTo==>",""+goTo);
            if (!TextUtils.isEmpty(goTo)) {
                // onClickUrl is honoured only when goTo is also set. Otherwise the method falls
                // through to MainActivity.
                if(!TextUtils.isEmpty(dataPayload.get("onClickUrl"))) {

                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dataPayload.get("onClickUrl")));

                }
                else if (TextUtils.equals(goTo, getString(R.string.nt_event_type_appointment))) {
                    intent = new Intent(this, AppointmentListActivity.class);
                } else if (TextUtils.equals(goTo, getString(R.string.nt_event_type_QA))) {
                    intent = new Intent(this, AskExpertActivity.class);
                }

                else if (goTo.equals(getString(R.string.nt_event_record_comment))) {
                    intent = new Intent(this, MyUploadReportsActivity.class);
                }
                else if (goTo.equals(getString(R.string.nt_event_doctor_chat))) {
                    intent = new Intent(this, ChatActivity.class);
                }
                else if (goTo.equals(getString(R.string.nt_event_e_prescription))) {
                    intent = new Intent(this, MyUploadReportsActivity.class);
                }
                else {
                    Log.d("goTo",goTo);

                    // goTo must be a fully qualified class name for this lookup to succeed. An
                    // unknown name falls back to MainActivity.
                    Class cls;
                    try {
                        cls = Class.forName(goTo);
                    } catch (ClassNotFoundException e) {
                        cls = MainActivity.class;

                    }


                    intent = new Intent(this, cls);
                    // Every payload entry, goTo included, is copied as a string extra. Only this
                    // branch passes extras.
                    for (Map.Entry<String, String> entry : dataPayload.entrySet()) {
                        intent.putExtra(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        return intent;
    }


    /**
     * Downloads the notification image and shows it as a big picture style.
     */
    private void downloadImageAndShow(final Map<String, String> dataPayload, final NotificationCompat.Builder builder) {
        // Each download gets its own queue, which both callbacks stop once the request finishes.
        final RequestQueue mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        // The image is limited to 512 × 256 pixels; larger bitmaps are scaled down on decode.
        ImageRequest imgRequest = new ImageRequest(dataPayload.get("imageUrl"), new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                mRequestQueue.stop();
                if (bitmap != null) {
                    final NotificationCompat.BigPictureStyle bigPictureStyle=new NotificationCompat.BigPictureStyle();
                    bigPictureStyle.bigLargeIcon(bitmap);
                    bigPictureStyle.bigPicture(bitmap);
                    bigPictureStyle.setBigContentTitle(dataPayload.get("title"));
                    // The summary line shows textLong, not textShort.
                    bigPictureStyle.setSummaryText(dataPayload.get("textLong"));
                    builder.setStyle(bigPictureStyle);
                    // the notification was already issued; update it with the image
                    builder.setOnlyAlertOnce(true);
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(123, builder.build());
                }

            }
        }, 512, 256, null, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                Log.d(TAG, "GCM event  : failed to download image");
            }
        });
        mRequestQueue.add(imgRequest);

    }


    /**
     * Only logs the token. Nothing here sends it to the server or clears the "sent" flag.
     */
    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "Refreshed token: " + s);
    }
}
