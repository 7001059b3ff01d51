package com.meldatia.app.chakra;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app's screens and works them as a user would, for the tests. */
class Screens {
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.meldatia.app.chakra.prefs", Context.MODE_PRIVATE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return main;
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void clickRow(ListView list, int row) {
        shadowOf(list).performItemClick(row);
        idle(0);
    }

    /** Opens the main screen's menu and picks a row: Settings, Statistics, Hide chakras, Remove ads, More apps. */
    static void menu(MainActivity main, int row) {
        main.findViewById(R.id.btn_menu).performClick();
        idle(0);
        clickRow(latestDialog().getListView(), row);
    }
}
