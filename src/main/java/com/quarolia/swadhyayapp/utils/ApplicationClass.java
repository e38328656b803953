/*
 * Runs once when the process starts. It stores the application context in the static appContext
 * before other code reads it, then makes CrashHandler the default handler for every thread.
 */
package com.quarolia.swadhyayapp.utils;

import android.app.Application;
import android.content.Context;

import app.data.CrashHandler;

/**
 * The application: keeps its context for code that has none at hand (CrashHandler, the billing
 * page) and installs CrashHandler for exceptions nothing catches.
 */
public class ApplicationClass extends Application {
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is kept rather than an activity, so the static field stays valid
        // after any screen is gone.
        appContext = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }
}
