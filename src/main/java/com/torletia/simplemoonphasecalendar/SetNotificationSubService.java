/*
 * Only schedules SetNotificationService through AlarmScheduler with arguments 0, 3 and -1, then
 * stops; since SetNotificationService schedules this class in turn, the two services alternate.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.IntentService;
import android.content.Intent;

public class SetNotificationSubService extends IntentService {

    public SetNotificationSubService() {
        super("MyService");
    }
    public SetNotificationSubService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final AlarmScheduler scheduler = new AlarmScheduler(getBaseContext());
        scheduler.schedule(SetNotificationService.class, 0, 3, -1);
        stopSelf();
    }
}
