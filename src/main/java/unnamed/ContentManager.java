/*
 * Typed getters and setters over one private preferences file, where each setting pairs a key with
 * its default. Every setter uses apply, so writes reach disk asynchronously while later reads in
 * the process see them at once. The constructor also hands the same SharedPreferences to
 * CategoryStore, so category methods work only after some ContentManager exists. The account
 * fields and the consent answer are stored here too, and UserManager and ConsentActivity read and
 * write them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordatix.launcher.TvApp;

/**
 * The launcher's settings, kept in the app's SharedPreferences. Creating one also opens the store
 * that static readers such as CategoryStore use.
 */
public class ContentManager {
    public static final String PREFS = "launcher_settings";
    public static final String CONSENT = "consent";

    public final SharedPreferences prefs;

    public ContentManager(Context context) {
        // Uses the application context so that no Activity is held, and every instance opens the
        // same file.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Each new instance overwrites this static reference, but every instance points at the
        // same file.
        CategoryStore.prefs = prefs;
    }

    public String getWallpaperPath() {
        return prefs.getString("wallpaper_path", "");
    }

    public void setWallpaperPath(String path) {
        prefs.edit().putString("wallpaper_path", path).apply();
    }

    public boolean isRecommendedRowShown() {
        // Each content row counts as shown until a setter stores false.
        return prefs.getBoolean("recommended_row", true);
    }

    public void setRecommendedRowShown(boolean shown) {
        prefs.edit().putBoolean("recommended_row", shown).apply();
    }

    public boolean isMovieRowShown() {
        return prefs.getBoolean("movie_row", true);
    }

    public void setMovieRowShown(boolean shown) {
        prefs.edit().putBoolean("movie_row", shown).apply();
    }

    public boolean isDramaRowShown() {
        return prefs.getBoolean("drama_row", true);
    }

    public void setDramaRowShown(boolean shown) {
        prefs.edit().putBoolean("drama_row", shown).apply();
    }

    public boolean isAnimeRowShown() {
        return prefs.getBoolean("anime_row", true);
    }

    public void setAnimeRowShown(boolean shown) {
        prefs.edit().putBoolean("anime_row", shown).apply();
    }

    public boolean isVarietyRowShown() {
        return prefs.getBoolean("variety_row", true);
    }

    public void setVarietyRowShown(boolean shown) {
        prefs.edit().putBoolean("variety_row", shown).apply();
    }

    /** A key of TvApp.backgroundColors; the first colour by default. */
    public int getBackgroundColor() {
        // Java evaluates the default argument on every call, even when a colour is stored, so
        // TvApp.onCreate must already have filled backgroundColors; with an empty map, next()
        // throws.
        return prefs.getInt("background_color", TvApp.backgroundColors.keySet().iterator().next());
    }

    public void setBackgroundColor(int color) {
        prefs.edit().putInt("background_color", color).apply();
    }

    public int getRowCount() {
        // The defaults are two rows and, further down, ten videos.
        return prefs.getInt("row_count", 2);
    }

    public void setRowCount(int count) {
        prefs.edit().putInt("row_count", count).apply();
    }

    /** A VideoOrder name, or "" when none was chosen. */
    public String getVideoOrder() {
        return prefs.getString("video_order", "");
    }

    public void setVideoOrder(String order) {
        prefs.edit().putString("video_order", order).apply();
    }

    public int getVideoCount() {
        return prefs.getInt("video_count", 10);
    }

    public void setVideoCount(int count) {
        prefs.edit().putInt("video_count", count).apply();
    }

    /** Forgets the user's answer to the consent question, so that it is asked again. */
    public void clearConsent() {
        // The key is removed rather than set to false, so the stored state matches the one before
        // any answer.
        prefs.edit().remove(CONSENT).apply();
    }

    public String getUserEmail() {
        return prefs.getString("user_email", "");
    }

    public String getSessionToken() {
        // Empty when logged out, and send still puts this empty value in the session header.
        return prefs.getString("session_token", "");
    }

    /** Stores the logged-in account; null for both logs it out. */
    public void setAccount(String email, String sessionToken) {
        // A null value in putString removes the key, so after a logout both getters fall back to
        // their empty default.
        prefs.edit().putString("user_email", email).putString("session_token", sessionToken).apply();
    }
}
