package quatetia;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public class PushInitializer {
    static final String CHANNEL_ID = "quatetia_push";

    /** Creates the notification channel that push messages are shown in. */
    public static void initialize(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getApplicationInfo().loadLabel(context.getPackageManager()),
                NotificationManager.IMPORTANCE_DEFAULT));
    }
}
