/*
 * Application subclass that declares no members, so it keeps the default Application behavior.
 */
package com.torletia.simplemoonphasecalendar;

import android.app.Application;

public class AnalyticsApplication extends Application {
}
