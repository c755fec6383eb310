/*
 * Handles incoming Firebase Cloud Messaging messages, and only those with a notification payload
 * produce anything. For those, it builds a system notification whose tap opens HomeActivity with
 * the message's click action attached as an extra. When the click action is "sorteo" in any letter
 * case, it also posts a SorteoActualizadoEvent on the default EventBus so other components can
 * refresh.
 */
package com.alretia.farmacias.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alretia.farmacias.R;
import com.alretia.farmacias.activity.HomeActivity;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        displayNotification( remoteMessage.getNotification(), remoteMessage.getData() );
    }

    private void displayNotification(RemoteMessage.Notification notification, Map<String, String> data) {


        if ( notification != null ){

            Intent intent =  new Intent(this, HomeActivity.class);
            // HomeActivity can read these extras to tell that it was opened from a notification
            // and which click action was sent, and that action may be null.
            intent.putExtra("IS_NOTIFICATION", true);
            intent.putExtra("NOTIFICATION_CLICK_ACTION_KEY", notification.getClickAction());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 combined with FLAG_CANCEL_CURRENT cancels any earlier pending intent
            // for the same intent, so only the newest extras are delivered.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notificacion)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getBody())
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentIntent(pendingIntent);


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The accent color is applied only from Lollipop onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(ContextCompat.getColor(this, R.color.farmaciasBlueColor));
            }

            // Lowercasing first means "Sorteo" or "SORTEO" also trigger the event. The null check
            // comes first because messages may omit a click action.
            if (notification.getClickAction() != null && notification.getClickAction().toLowerCase().equals("sorteo")) {
                EventBus.getDefault().post(new SorteoActualizadoEvent());
            }

            // The fixed ID 0 makes each new notification replace the previous one instead of
            // stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
    }
}
