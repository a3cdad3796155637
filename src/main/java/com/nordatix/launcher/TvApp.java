/*
 * Loads the launcher's configuration and colour table once per process into static fields that
 * other classes read directly. It also resets the account fields, which UserManager.fetchUserInfo
 * fills later.
 */
package com.nordatix.launcher;

import android.app.Application;
import android.content.res.TypedArray;

import java.util.LinkedHashMap;
import java.util.Map;

public class TvApp extends Application {
    public static boolean isStandalone;
    public static String serverUrl;
    public static String contactInfo;
    /**
     * Each background colour mapped to its name, in the order of the colour resources.
     */
    public static Map<Integer, String> backgroundColors = new LinkedHashMap<>();

    /**
     * Account state stays zero or empty until a successful user-info fetch sets it; clearAccount
     * returns it to these values.
     */
    public static int coins;
    public static int remainingDays;
    public static String subscriptionName = "";
    public static String subscriptionId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        isStandalone = getResources().getBoolean(R.bool.is_standalone);
        serverUrl = getString(R.string.server_url);
        contactInfo = getString(R.string.contact_info);

        TypedArray colors = getResources().obtainTypedArray(R.array.background_colors);
        String[] names = getResources().getStringArray(R.array.background_color_names);
        // The map is cleared first so that a second onCreate in the same process keeps no old
        // entries. Keys are colours, so two equal colours keep one entry, with the later name.
        backgroundColors.clear();
        // The loop follows the count of names, so colours beyond that count are never read.
        for (int i = 0; i < names.length; i++)
            backgroundColors.put(colors.getColor(i, 0), names[i]);
        // The TypedArray goes back to the system here, so colors must not be read after this line.
        colors.recycle();
        clearAccount();
    }

    /** Forgets the logged-in user's coins and plan. */
    public static void clearAccount() {
        coins = 0;
        remainingDays = 0;
        subscriptionName = "";
        subscriptionId = "";
    }
}
