/*
 * Fills the static context and preferences that other classes read. It then sets up Firebase,
 * creates the player state object and triggers the library load. All of this happens in that
 * order, once per process.
 */
package com.rentarel.a3dmusiq;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.music.library.MusicLibrary;

import com.google.firebase.FirebaseApp;
import com.rentarel.a3dmusiq.service.PlayerService;

/**
 * The application: holds the app-wide state and starts the player and the library load.
 */
public class MyApp extends Application {

    public static Context context;
    /**
     * The app's default preferences.
     */
    public static SharedPreferences preferences;
    public static PlayerService playerService;
    /**
     * Index of the colour theme in use, 0 unless set.
     */
    public static int currentTheme;

    @Override
    public void onCreate() {
        super.onCreate();
        // Filled first, so everything started later in this method can already read them.
        context = getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The default FirebaseApp, from the options in the app's resources
        FirebaseApp.initializeApp(this);
        // A plain object, not a bound Android service; its currentTrack stays null until the
        // player sets it.
        playerService = new PlayerService();
        // Creating the library starts its load
        MusicLibrary.getInstance();
    }
}
