/*
 * Runs a fullscreen settings screen for the launcher as a stack of nested step classes. Each step
 * builds a list of actions keyed by numeric ids and, in most cases, reacts to a chosen action by
 * switching on that id. SettingsStep is shown first from onCreate and pushes the wallpaper, row
 * display, video, app, account and about steps, which in turn push steps for categories, login,
 * sign-up, subscriptions and coin redemption. Steps record what they changed in static flags on
 * the activity; onCreate resets the flags and onDestroy turns them into broadcasts asking the rest
 * of the app to reload. Account steps send server requests through UserManager and continue in its
 * listener callbacks, chaining session validation and a user info fetch before they close.
 */
package com.nordatix.launcher.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import androidx.recyclerview.widget.RecyclerView;

import com.nordatix.launcher.R;
import com.nordatix.launcher.TvApp;
import com.nordatix.launcher.service.AppIntentService;
import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CategoryModel;
import unnamed.CategoryStore;
import unnamed.ChooserPermissionListener;
import unnamed.ContentManager;
import unnamed.ExtensionFileFilter;
import unnamed.FileChooserDialog;
import unnamed.LoginCallback;
import unnamed.LogoutCallback;
import unnamed.PasswordResetCallback;
import unnamed.Permissions;
import unnamed.ProgressFragment;
import unnamed.RegisterCallback;
import unnamed.StoragePaths;
import unnamed.SubscriptionItem;
import unnamed.UserManager;
import unnamed.Utils;
import unnamed.VerificationCallback;
import unnamed.VideoOrder;
import unnamed.ce;
import unnamed.ht0;
import unnamed.lt0;
import unnamed.nu0;
import unnamed.tb;

/**
 * The flags and shared actions below are static because every step is a static nested class built
 * only from a Context, so they have no activity instance to write to. onCreate clears all the
 * reload flags and onDestroy reads them, so a flag set by any step during one visit to this screen
 * survives until the screen is destroyed.
 */
public class HomeSettingActivity extends FragmentActivity {
    public static final String TAG = HomeSettingActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate and handed to SettingsStep, which passes it on to every
     * step it opens.
     */
    public Context context;

    /**
     * Names that may not be used for a new or renamed category. CreateCategoryStep reads the array
     * through getReservedWords and MaintainCategoryStep reads it directly, and both reject a match
     * with a toast.
     */
    public static final String [] RESERVED_WORDS = {"Application"};
    /**
     * Filled by RowDisplayStep.addRowAction with one expandable action per home row, at indexes 0
     * to 4 that equal the row ids. Both the selection handler and Done in that step read the
     * labels through these indexes, so the ids and positions must stay in step.
     */
    public static List<ce> rowActions = new ArrayList<>();

    /**
     * Set when a wallpaper is picked or reverted, even before Done saves it; onDestroy then sends
     * the CHANGEWALLPAPER broadcast.
     */
    public static boolean wallpaperChanged;
    /**
     * Set by RecommendedVideoSettingsStep when the count or order is touched. Its Done also uses
     * it to decide whether to save the order, and onDestroy sends RELOADYOUTUBE only when the app
     * is also standalone.
     */
    public static boolean youtubeReloadNeeded;
    /**
     * Set by row count, background color, login, logout and redeem changes; onDestroy folds it
     * with the category and row flags into a single RELOADAPP broadcast.
     */
    public static boolean appReloadNeeded;
    /**
     * Set when a category is added, renamed, moved or removed; a move that is refused at either
     * end still sets it.
     */
    public static boolean categoriesChanged;
    /**
     * The five row flags below are set when a show or hide option is picked for that row. Done in
     * RowDisplayStep writes a visibility setting only for rows whose flag is set, and any of them
     * also triggers RELOADAPP.
     */
    public static boolean recommendedRowChanged;
    public static boolean movieRowChanged;
    public static boolean dramaRowChanged;
    public static boolean animeRowChanged;
    public static boolean varietyRowChanged;
    /**
     * The expandable row most recently built by AppSettingsStep or RecommendedVideoSettingsStep.
     * Because it is shared, the selection handler of each of those steps relabels whichever of the
     * two built it last.
     */
    public static ce settingsRow;

    /**
     * The email action most recently built by LoginStep or LoginCreateStep. Their edit handlers
     * copy the typed address into it once the address passes validation.
     */
    public static ce emailAction;

    /**
     * Set by logout, login, redeem and the logged-in-elsewhere path; onDestroy then sends
     * RELOADADS.
     */
    public static boolean adsReloadNeeded;

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes the
     * list used by every later check.
     */
    public static String[] getReservedWords() {
        return RESERVED_WORDS;
    }

    /**
     * Top menu of the settings screen. Each action id names a section, and d opens the matching
     * step for ids 1 to 6, calls K0 for id 7 and logs a warning for anything else.
     */
    public static class SettingsStep extends tb {
        public Context mContext;

        public SettingsStep(Context context) {
            this.mContext = context;
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.settings);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, "", "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            // The order of the calls sets the order on screen, while the ids only serve as switch
            // keys in d; that is why app settings, id 4, can sit between ids 1 and 2.
            addAction(q(), actions, 1, a(R.string.wallpaper_settings), "", true);
            addAction(q(), actions, 4, a(R.string.app_settings), "", true);
            addAction(q(), actions, 2, a(R.string.row_display_settings), "", true);

            // The recommended video entry exists only when standalone, so case 3 in d can be
            // reached only in that mode.
            if(TvApp.isStandalone)
                addAction(q(), actions, 3, a(R.string.recommended_video_settings), "", true);

            addAction(q(), actions, 5, a(R.string.acc_settings), "", true);
            addAction(q(), actions, 6, a(R.string.about), "", true);
            addAction(q(), actions, 7, a(R.string.close), "", true);
        }

        @Override
        public void d(ce action) {
            FragmentManager fm = r;
            // Every id added above fits in an int, so the cast loses nothing; a row without a
            // matching case only logs a warning.
            switch ((int) action.a) {
                case 1:
                    tb.a(fm, new WallpaperStep(mContext));
                    break;
                case 2:
                    tb.a(fm, new RowDisplayStep(mContext));
                    break;
                case 3:
                    tb.a(fm, new RecommendedVideoSettingsStep(mContext));
                    break;
                case 4:
                    tb.a(fm, new AppSettingsStep(mContext));
                    break;
                case 5:
                    tb.a(fm, new AccountStep(mContext));
                    break;
                case 6:
                    tb.a(fm, new AboutStep(mContext));
                    break;
                case 7:
                    K0();
                    break;
                default:
                    Log.w(TAG, "Action is not defined");
                    break;
            }
        }

        @Override
        public int N0() {
            // Every step in this screen returns this same theme style from N0.
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Shows the current wallpaper name and lets the user pick an image or revert to the default.
     * The choice is held in pendingWallpaperPath and only written to ContentManager when Done is
     * chosen, so leaving the step another way drops it.
     */
    public static class WallpaperStep extends tb {
        /**
         * Null means nothing was picked or reverted in this step, an empty string means revert to
         * the default, and any other value is the path of the chosen image.
         */
        public String pendingWallpaperPath;
        public Context mContext;
        public ContentManager contentManager;

        public WallpaperStep(Context context) {
            this.mContext = context;
            this.contentManager = new ContentManager(mContext);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.wallpaper_settings);
            String description = a(R.string.settings_wallpaper_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "",  icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            // An empty or null stored path means the default wallpaper is in use.
            String currentWallpaper =  this.contentManager.getWallpaperPath();
            String wallpaperName;
            if (!TextUtils.isEmpty(currentWallpaper)) {
                // Only the part after the last slash is shown; for example
                // "/storage/DCIM/beach.jpg" gives "beach.jpg". A path with no slash gives -1 here,
                // so substring(0) keeps the whole string.
                int i = currentWallpaper.lastIndexOf("/");
                wallpaperName = currentWallpaper.substring(i+1);
            }
            else
                wallpaperName = a(R.string.defaults);

            // Action 1 is the text row whose value the picker and the revert option overwrite,
            // which is why both look it up by id 1.
            addTextAction(q(), actions, 1, a(R.string.wallpaper_current), wallpaperName);
            addAction(q(), actions, 2, a(R.string.wallpaper_change), "", true);
            addAction(q(), actions, 3, a(R.string.wallpaper_revert), a(R.string.wallpaper_revert_desc), true);
            // Done uses id 0 and is listed last, so the actions above can be walked before the
            // choice is saved.
            addAction(q(), actions, 0, a(R.string.done), "", true);
        }

        @Override
        public void d(ce action) {
            switch ((int) action.a) {
                case 0:
                    // Read again at Done time, so a path stored elsewhere since the step opened is
                    // the one compared. Example: stored "" and a pending "" from revert gives no
                    // write.
                    String currentWallpaper =  this.contentManager.getWallpaperPath();
                    // The chosen path is written only on Done. Picking or reverting alone changes
                    // only the label, and with neither the stored path stays as it was.
                    if (pendingWallpaperPath != null && !pendingWallpaperPath.equals(currentWallpaper))
                        this.contentManager.setWallpaperPath( pendingWallpaperPath );

                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                case 2:
                    Log.d(TAG, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());

                    // Image picker starting in the DCIM folder
                    FileChooserDialog chooser = new FileChooserDialog(j());
                    // Only jpg, jpeg and png files pass the filter built below; the array is never
                    // empty here, so the ExtensionFileFilter branch is the one taken.
                    String[] extensions = {"jpg", "jpeg", "png"};
                    chooser.n = false;
                    if (extensions.length == 0) {
                        chooser.o = file -> FileChooserDialog.accepts(false, file);
                    } else {
                        chooser.o = new ExtensionFileFilter(chooser.n, false, extensions);
                    }

                    // The start folder falls back in steps: DCIM, then its parent when DCIM is not
                    // a directory, then StoragePaths.defaultPath when no parent exists. For
                    // example, on a device without a DCIM folder the picker opens in the folder
                    // that would have held it.
                    String startingDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
                    if ( startingDirectory != null)
                        chooser.i = new File(startingDirectory);
                    else
                        chooser.i = new File(StoragePaths.defaultPath(chooser.j, false));

                    if (!chooser.i.isDirectory())
                        chooser.i = chooser.i.getParentFile();

                    if (chooser.i == null)
                        chooser.i = new File(StoragePaths.defaultPath(chooser.j, false));

                    // Picking a file stores its path as pending, writes it into the value of
                    // action 1 and marks the wallpaper as changed. Nothing is persisted here; that
                    // waits for Done.
                    chooser.m = new FileChooserDialog.OnFileChosenListener(){
                        public void a(String path, File file) {
                            WallpaperStep step = WallpaperStep.this;
                            step.pendingWallpaperPath = path;
                            step.a(1L).d = step.pendingWallpaperPath;
                            step.e(step.b(1L));
                            HomeSettingActivity.wallpaperChanged = true;
                        }
                    };
                    // Cancelling the picker only closes its dialog and leaves any pending path as
                    // it was.
                    chooser.A = new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Log.d("CANCEL", "CANCEL");
                            dialog.cancel();
                        }
                    };

                    chooser.a();
                    if (chooser.k == null || chooser.l == null)
                        chooser.a();

                    // Storage permissions are only requested at runtime from API 23 on
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        chooser.d();
                    }
                    else {
                        // The permission listener is created once per chooser and reused if the
                        // chooser already holds one.
                        if (chooser.Z == null)
                            chooser.Z = new ChooserPermissionListener(chooser);
                        // When D is set, the write permission is requested along with read;
                        // otherwise only read is asked for.
                        String[] permissions = chooser.D
                                ? new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}
                                : new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
                        Permissions.request(chooser.j, chooser.Z, permissions);
                    }
                    break;
                case 3:
                    // An empty pending path marks a revert. Done stores it unless the stored path
                    // is already empty, and the label switches to the defaults text at once.
                    pendingWallpaperPath = "";
                    this.a(1L).d = a(R.string.defaults);
                    e( this.b(1L));
                    wallpaperChanged = true;
                    break;
                default:
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Lists category entries and, when standalone, five expandable rows that each carry a show and
     * a hide option. Picking an option only relabels the row and sets its flag; Done then saves a
     * row as shown exactly when its label equals that row's show string.
     */
    public static class RowDisplayStep extends tb {
        public Context mContext;
        public ContentManager contentManager;

        public RowDisplayStep(Context context) {
            this.mContext = context;
            this.contentManager = new ContentManager(mContext);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.row_display_settings);
            String description = a(R.string.settings_category_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {

            // Ids 5 and 6 are matched by d to open CreateCategoryStep and ChooseCategoryStep; the
            // extra true passed here sets the has-next flag for both.
            addFlaggedAction(q(), actions, 5, a(R.string.category_create), "", true, true);
            addFlaggedAction(q(), actions, 6, a(R.string.category_maintain), "", true, true);

            if(TvApp.isStandalone) {
                // Each row gets a show and a hide option with consecutive ids, even for show and
                // odd for hide. g maps the pair back to row index id / 2; for example 5 is the
                // drama row's hide option.
                List<ce> homeOptActions = new ArrayList<>();
                addAction(q(), homeOptActions, 0, a(R.string.opt_show_recommended_row), "", true);
                addAction(q(), homeOptActions, 1, a(R.string.opt_hide_recommended_row), "", true);

                List<ce> movieOptActions = new ArrayList<>();
                addAction(q(), movieOptActions, 2, a(R.string.opt_show_movie_row), "", true);
                addAction(q(), movieOptActions, 3, a(R.string.opt_hide_movie_row), "", true);

                List<ce> dramaOptActions = new ArrayList<>();
                addAction(q(), dramaOptActions, 4, a(R.string.opt_show_drama_row), "", true);
                addAction(q(), dramaOptActions, 5, a(R.string.opt_hide_drama_row), "", true);


                List<ce> animeOptActions = new ArrayList<>();
                addAction(q(), animeOptActions, 6, a(R.string.opt_show_anime_row), "", true);
                addAction(q(), animeOptActions, 7, a(R.string.opt_hide_anime_row), "", true);

                List<ce> varietyOptActions = new ArrayList<>();
                addAction(q(), varietyOptActions, 8, a(R.string.opt_show_variety_row), "", true);
                addAction(q(), varietyOptActions, 9, a(R.string.opt_hide_variety_row), "", true);

                String homeValue, movieValue, dramaValue, animeValue, varietyValue;
                // Each row's label starts from the stored setting, so a row that is left alone
                // still compares correctly if its flag is already set when Done runs.
                if(this.contentManager.isRecommendedRowShown())
                    homeValue = a(R.string.opt_show_recommended_row);
                else
                    homeValue = a(R.string.opt_hide_recommended_row);

                if(this.contentManager.isMovieRowShown())
                    movieValue = a(R.string.opt_show_movie_row);
                else
                    movieValue = a(R.string.opt_hide_movie_row);

                if(this.contentManager.isDramaRowShown())
                    dramaValue = a(R.string.opt_show_drama_row);
                else
                    dramaValue = a(R.string.opt_hide_drama_row);

                if(this.contentManager.isAnimeRowShown())
                    animeValue = a(R.string.opt_show_anime_row);
                else
                    animeValue = a(R.string.opt_hide_anime_row);

                if(this.contentManager.isVarietyRowShown())
                    varietyValue = a(R.string.opt_show_variety_row);
                else
                    varietyValue = a(R.string.opt_hide_variety_row);


                // The ids 0 to 4 passed here are also the indexes into rowActions that g and d
                // use.
                addRowAction(q(), actions, 0, homeValue, "", homeOptActions);
                addRowAction(q(), actions, 1, movieValue, "", movieOptActions);
                addRowAction(q(), actions, 2, dramaValue, "", dramaOptActions);
                addRowAction(q(), actions, 3, animeValue, "", animeOptActions);
                addRowAction(q(), actions, 4, varietyValue, "", varietyOptActions);
            }

            // Done uses id 7 here, not 0, because ids 0 to 4 already belong to the rows.
            addAction(q(), actions, 7L, a(R.string.done), "", true);
        }

        /**
         * Builds an expandable action with subActions as its options, inserts it into the static
         * rowActions at index id and adds the same object to actions. Because both lists hold one
         * object, a label changed later through rowActions.get(id) is the label on screen.
         */
        public final void addRowAction(Context context, List<ce> actions, int id, String title, String desc, List<ce> subActions) {
            List<ce> rows = rowActions;
            ce.a builder = new ce.a(context);
            builder.b = id;
            builder.c = title;
            builder.e = desc;
            builder.p = subActions;
            rows.add(id, builder.b());
            actions.add(rowActions.get(id));
        }

        @Override
        public boolean g(ce action) {
            // Handles a show or hide option: sets that row's flag, writes the matching label into
            // rowActions at the row index and calls e for that row; it returns true for every id.
            int selectedIdx = (int) action.a;
            switch (selectedIdx) {
                case 0:
                case 1:
                    recommendedRowChanged = true;
                    // Example: option 1 sets the recommended flag and gives row 0 the hide label;
                    // option 0 gives it the show label.
                    rowActions.get(0).c = a(selectedIdx == 0 ? R.string.opt_show_recommended_row : R.string.opt_hide_recommended_row);
                    e(b(0L));
                    break;
                case 2:
                case 3:
                    movieRowChanged = true;
                    rowActions.get(1).c = a(selectedIdx == 2 ? R.string.opt_show_movie_row : R.string.opt_hide_movie_row);
                    e(b(1L));
                    break;
                case 4:
                case 5:
                    dramaRowChanged = true;
                    rowActions.get(2).c = a(selectedIdx == 4 ? R.string.opt_show_drama_row : R.string.opt_hide_drama_row);
                    e(b(2L));
                    break;
                case 6:
                case 7:
                    animeRowChanged = true;
                    rowActions.get(3).c = a(selectedIdx == 6 ? R.string.opt_show_anime_row : R.string.opt_hide_anime_row);
                    e(b(3L));
                    break;
                case 8:
                case 9:
                    varietyRowChanged = true;
                    rowActions.get(4).c = a(selectedIdx == 8 ? R.string.opt_show_variety_row : R.string.opt_hide_variety_row);
                    e(b(4L));
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        public void d(ce action) {
            int selectedIdx = (int) action.a;
            switch (selectedIdx) {
                // The id here is the top-level action, so 5 and 6 mean the create and maintain
                // entries rather than the row options with the same numbers.
                case 5:
                    tb.a(r, new CreateCategoryStep(mContext));
                    break;
                case 6:
                    // An empty transaction is put on the back stack under
                    // "MaintainCategoryStepFragment" before ChooseCategoryStep is pushed.
                    // MaintainCategoryStep pops back to that name inclusively, which returns
                    // straight to this step and skips the category list.
                    FragmentManager fm = r;
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.addToBackStack("MaintainCategoryStepFragment");
                    transaction.commit();
                    tb.a(fm, new ChooseCategoryStep(mContext));
                    break;
                case 7:
                    // Each setter runs only when its row was touched, and the stored value is true
                    // when the label equals the show string. Example: movie row set to hide makes
                    // setMovieRowShown(false).
                    if (recommendedRowChanged)
                        this.contentManager.setRecommendedRowShown(TextUtils.equals(rowActions.get(0).c, a(R.string.opt_show_recommended_row)));

                    if (movieRowChanged)
                        this.contentManager.setMovieRowShown(TextUtils.equals(rowActions.get(1).c, a(R.string.opt_show_movie_row)));

                    if (dramaRowChanged)
                        this.contentManager.setDramaRowShown(TextUtils.equals(rowActions.get(2).c, a(R.string.opt_show_drama_row)));

                    if (animeRowChanged)
                        this.contentManager.setAnimeRowShown(TextUtils.equals(rowActions.get(3).c, a(R.string.opt_show_anime_row)));

                    if (varietyRowChanged)
                        this.contentManager.setVarietyRowShown(TextUtils.equals(rowActions.get(4).c, a(R.string.opt_show_variety_row)));

                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                default:
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Asks for a new category name in editable action 1. Done checks the name and, if it passes,
     * sends the model as JSON to AppIntentService with action ACTION_CATEGORY_ADD; the step is
     * popped whether or not the name passed.
     */
    public static class CreateCategoryStep extends tb {
        public Context mContext;

        public CreateCategoryStep(Context context) {
            this.mContext = context;
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.category_create);
            String description = a(R.string.settings_create_category_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            addEditableTitleAction(q(), actions, 1, "", a(R.string.category_new_desc));
            addAction(q(), actions, 0, a(R.string.done), "", true);
        }

        /**
         * When action 1 is the one passed in, the cursor is moved to the end of the title text
         * field so typing adds to the existing text.
         */
        @Override
        public void a(ce action) {
            if (action.a == 1L) {
                EditText editText = this.d(0).findViewById(R.id.guidedactions_item_title);
                editText.setSelection( editText.getText().length());
            }
        }

        @Override
        public void d(ce action) {
            int selectedIdx = (int) action.a;
            switch (selectedIdx) {
                case 0:
                    ce titleAction = this.a(1L);

                    // Checks run in order: a missing or empty name fails without a message, a name
                    // already in CategoryStore fails with an exists toast, and a reserved word
                    // fails with its own toast. Only a name that passes all three reaches the
                    // service call.
                    boolean successFlag = true;
                    if (titleAction == null || this.a(1L).c == null || TextUtils.isEmpty(this.a(1L).c.toString()))
                        successFlag = false;
                    else if (CategoryStore.findByName(this.a(1L).c.toString()) != null) {
                        successFlag = false;
                        Toast.makeText(mContext, String.format(Locale.ENGLISH, "[%s] %s", this.a(1L).c.toString(), a(R.string.category_exists)), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        if (Utils.contains(HomeSettingActivity.getReservedWords(), this.a(1L).c.toString())) {
                            successFlag = false;
                            Toast.makeText(mContext, String.format(Locale.ENGLISH, "[%s] %s", this.a(1L).c.toString(), a(R.string.category_reserved_word)), Toast.LENGTH_SHORT).show();
                        }
                    }

                    if (successFlag) {
                        // Nulls are written out so every field of the model appears in the JSON,
                        // even the ones left unset here.
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.serializeNulls();
                        Gson gson = gsonBuilder.create();
                        Intent category = new Intent();
                        CategoryModel categoryModel = new CategoryModel();
                        categoryModel.setName(this.a(1L).c.toString());
                        // The name was already checked as non-empty above, so this test passes
                        // whenever successFlag is true.
                        if (!TextUtils.isEmpty(categoryModel.getName())) {
                            String categoryJson = gson.toJson(categoryModel);
                            category.setClass(mContext, AppIntentService.class);
                            category.putExtra("ACTION", "ACTION_CATEGORY_ADD");
                            category.putExtra("CAT_MODEL", categoryJson);
                            mContext.startService(category);
                            categoriesChanged = true;
                        }
                    }

                    // Popping happens on every Done, so a rejected name leaves the step with only
                    // the toast to show why.
                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                case 1:
                default:
                    break;
            }
        }

        /**
         * Clearing both c and h of action 1 and calling e for it empties the name field when this
         * runs.
         */
        @Override
        public void e(ce action) {
            switch ((int) action.a) {
                case 1:
                    action.c = "";
                    action.h = "";
                    e(b(1L));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Lists every category with ids counted from 1 in the order CategoryStore.getAll returns them,
     * plus Done as id 0. Any other id opens MaintainCategoryStep for the category whose name the
     * row shows.
     */
    public static class ChooseCategoryStep extends tb {
        public Context mContext;

        public ChooseCategoryStep(Context context) {
            this.mContext = context;
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.category_maintain);
            String description = a(R.string.settings_choose_category_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            // Ids start at 1 because 0 is taken by Done; three categories get ids 1, 2 and 3.
            int id = 1;
            for (CategoryModel category : CategoryStore.getAll()) {
                addAction(q(), actions, id, category.getName(), "", true);
                id++;
            }

            addAction(q(), actions, 0L, a(R.string.done), "", true);
        }

        @Override
        public void d(ce action) {
            int selectedIdx = (int) action.a;
            switch (selectedIdx) {
                case 0:
                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                default:
                    // The category is found by the row's displayed name, not by its id, so two
                    // categories sharing a name would resolve to whichever findByName returns.
                    CategoryModel category = CategoryStore.findByName(action.c.toString());
                    tb.a(r, new MaintainCategoryStep(mContext, category));
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Edits one category: id 4 holds the rename field and its info text, ids 1 and 2 move it up or
     * down, id 3 removes it and id 0 is Done. Moves are stored at once with CategoryStore.update,
     * while a rename is sent to AppIntentService only on Done.
     */
    public static class MaintainCategoryStep extends tb {
        public Context mContext;
        public CategoryModel category;
        /**
         * Read once when the step object is built and not refreshed by moves, so the lower bound
         * for move down is the highest display order at that moment.
         */
        public int maxDisplayOrder = CategoryStore.getMaxDisplayOrder();

        public MaintainCategoryStep(Context context, CategoryModel category) {
            this.mContext = context;
            this.category = category;
        }

        /**
         * Disables move up for the first category and move down for the last. With a single
         * category, order 1 equals the maximum, so both are disabled.
         */
        @Override
        public void b(Bundle savedInstanceState) {
            super.b(savedInstanceState);

            if (category.getDisplayOrder() == 1)
                setMoveUpEnabled(false);

            if (category.getDisplayOrder() == maxDisplayOrder)
                setMoveDownEnabled(false);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.category_maintain);
            String description = a(R.string.settings_maintain_category_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            // Shows the name and display order in the description of the rename field, for example
            // "Category: News, Display order: 2", and is rebuilt after each move.
            String categoryInfo = String.format(Locale.ENGLISH, "%s: %s, %s: %d", a(R.string.category), category.getName(), a(R.string.display_order), category.getDisplayOrder());
            addEditableTitleAction(q(), actions, 4, "", categoryInfo);
            addAction(q(), actions, 1, a(R.string.move_up), "", true);
            addAction(q(), actions, 2, a(R.string.move_down), "", true);
            addAction(q(), actions, 3, a(R.string.remove), "", true);
            addAction(q(), actions, 0, a(R.string.done), "", true);
        }

        @Override
        public void a(ce action) {
            // When the rename field is the one passed in, the cursor goes to the end of its text.
            if (action.a == 4L) {
                EditText editText = this.d(0).findViewById(R.id.guidedactions_item_title);
                editText.setSelection( editText.getText().length());
            }
        }

        @Override
        public long f(ce action) {
            int actionId = (int) action.a;
            // Only an edit of the name action (id 4) can stay on the field, and it does so only
            // when the name fails validation. Every other case goes on to the next action.
            long result = GuidedAction.ACTION_ID_NEXT;
            switch (actionId) {
                case 4:
                    if (!isCategoryNameValid())
                        result = GuidedAction.ACTION_ID_CURRENT;
                    else
                        result = 0;
                    break;
                default:
                    break;
            }

            return result;
        }

        @Override
        public void e(ce action) {
            // For the rename field, c and h are both cleared and e is called for action 4.
            int actionId = (int) action.a;
            switch (actionId) {
                case 4:
                    action.c = "";
                    action.h = "";
                    e(b(4L));
                    break;
                default:
                    break;
            }
        }

        /**
         * Reports whether the category can move up and sets both move buttons to match. Order 1
         * returns false, disables up and enables down; any other order enables both. Because it
         * sets the buttons, calling it again after a move refreshes them.
         */
        public final boolean canMoveUp() {
            boolean result = true;
            if (category.getDisplayOrder() == 1) {
                setMoveUpEnabled(false);

                setMoveDownEnabled(true);

                result = false;
            }
            else {
                setMoveUpEnabled(true);
                setMoveDownEnabled(true);
            }
            return result;
        }

        /**
         * Mirror of canMoveUp against maxDisplayOrder. Example with a maximum of 5: order 5
         * returns false and disables down; order 3 returns true and enables both.
         */
        public final boolean canMoveDown() {
            boolean result = true;
            if (category.getDisplayOrder() == maxDisplayOrder) {
                setMoveUpEnabled(true);
                setMoveDownEnabled(false);
                result = false;
            }
            else {
                setMoveUpEnabled(true);
                setMoveDownEnabled(true);
            }
            return result;
        }

        /**
         * Checks the text of action 4 in order: missing action, null text, empty text, a name
         * already in CategoryStore (with a toast), a reserved word (with a toast). Typing the
         * category's own current name also finds a match, so it is reported as existing.
         */
        public final boolean isCategoryNameValid() {
            boolean result = true;
            if (this.a(4L) == null)
                result = false;
            else if (this.a(4L).c == null)
                result = false;
            else if (TextUtils.isEmpty(this.a(4L).c.toString()))
                result = false;
            else {
                if (CategoryStore.findByName(this.a(4L).c.toString()) != null) {
                    result = false;
                    Toast.makeText(mContext, String.format(Locale.ENGLISH, "[%s] %s", this.a(4L).c.toString(), a(R.string.category_exists)), Toast.LENGTH_SHORT).show();
                }
                else {
                    if (Utils.contains(HomeSettingActivity.RESERVED_WORDS, this.a(4L).c.toString())) {
                        result = false;
                        Toast.makeText(mContext, String.format(Locale.ENGLISH, "[%s] %s", this.a(4L).c.toString(), a(R.string.category_reserved_word)), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return result;
        }

        @Override
        public void d(ce action) {
            // One Gson with nulls serialized is built for every action, since the rename and
            // remove paths both send JSON.
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.serializeNulls();
            Gson gson = gsonBuilder.create();
            int actionId = (int) action.a;
            switch (actionId) {
                case 0: {
                    // A rename is sent only when the text is non-empty, passes isCategoryNameValid
                    // and differs from the current name. The copy carries the new name so that the
                    // unchanged category can be sent as oldCategoryModel.
                    if (this.a(4L).c != null) {
                        String categoryName = this.a(4L).c.toString();
                        if (!TextUtils.isEmpty(categoryName)) {
                            if (isCategoryNameValid()) {
                                CategoryModel copyCategory = category.copy();

                                copyCategory.setName(categoryName);
                                if (!category.getName().equals(copyCategory.getName())) {
                                    Intent categoryUpdate = new Intent();
                                    categoryUpdate.setClass(mContext, AppIntentService.class);
                                    categoryUpdate.putExtra("ACTION", "ACTION_CATEGORY_UPDATE");
                                    categoryUpdate.putExtra("oldCategoryModel", gson.toJson(category));
                                    categoryUpdate.putExtra("newCategoryModel", gson.toJson(copyCategory));
                                    mContext.startService(categoryUpdate);
                                    categoriesChanged = true;
                                }
                            }
                        }
                    }

                    // Return to the step that was shown before the category list
                    if (tb.a(this.r) != null) {
                        FragmentManager fm = r;
                        fm.executePendingTransactions();
                        fm.popBackStackImmediate("MaintainCategoryStepFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    break;
                }
                case 1:
                    if (canMoveUp()) {
                        // Example: a category at order 3 moves to 2 and is stored; the second
                        // canMoveUp call then updates the buttons for the new order, disabling up
                        // if it is now 1.
                        category.setDisplayOrder(category.getDisplayOrder() - 1);
                        CategoryStore.update(category);

                        canMoveUp();

                        String categoryInfo = String.format(Locale.ENGLISH, "%s: %s, %s: %d", a(R.string.category), category.getName(), a(R.string.display_order), category.getDisplayOrder());
                        this.a(4L).d = categoryInfo;
                        e( b(4L));
                    }
                    // Set even when the move was refused at the top, as is the same flag for move
                    // down.
                    categoriesChanged = true;
                    break;
                case 2:
                    if (canMoveDown()) {
                        category.setDisplayOrder(category.getDisplayOrder() + 1);
                        CategoryStore.update(category);

                        canMoveDown();

                        String categoryInfo = String.format(Locale.ENGLISH, "%s: %s, %s: %d", a(R.string.category), category.getName(), a(R.string.display_order), category.getDisplayOrder());
                        this.a(4L).d = categoryInfo;
                        e( b(4L));
                    }
                    categoriesChanged = true;
                    break;
                case 3: {
                    // Asks AppIntentService to remove the category, passing the app header name as
                    // defaultCategory along with the model JSON. The success toast is shown as
                    // soon as the request is started, not after the service reports back.
                    Intent categoryRemove = new Intent();
                    categoryRemove.setClass(mContext, AppIntentService.class);
                    categoryRemove.putExtra("ACTION", "ACTION_CATEGORY_REMOVE");
                    categoryRemove.putExtra("defaultCategory", a(R.string.app_header_app_name));
                    categoryRemove.putExtra("CAT_MODEL", gson.toJson(category));
                    mContext.startService(categoryRemove);
                    Toast.makeText(mContext, String.format(Locale.ENGLISH, "[%s] %s", category.getName(), a(R.string.remove_success)), Toast.LENGTH_SHORT).show();
                    categoriesChanged = true;

                    if (tb.a(this.r) != null) {
                        FragmentManager fm = r;
                        fm.executePendingTransactions();
                        fm.popBackStackImmediate("MaintainCategoryStepFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    break;
                }
                case 4:
                    // When the rename field fails validation, its text is cleared so the bad name
                    // is not kept.
                    if (!isCategoryNameValid())
                        this.a(4L).c = "";
                    break;
                default:
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }

        /**
         * Sets mask 16 on action 1 when enabled and clears it otherwise, then calls e with b(1L);
         * setMoveDownEnabled does the same for action 2.
         */
        public final void setMoveUpEnabled(boolean enabled) {
            a(1L).a(enabled ? 16 : 0, 16);
            e(b(1L));
        }

        public final void setMoveDownEnabled(boolean enabled) {
            a(2L).a(enabled ? 16 : 0, 16);
            e(b(2L));
        }
    }

    /**
     * Edits the number of rows (editable action 1) and the background color (expandable action 2).
     * A color is saved the moment it is picked, while the row count is saved only on Done and only
     * when it differs from the stored value.
     */
    public static class AppSettingsStep extends tb {
        public Context mContext;
        public ContentManager contentManager;

        public AppSettingsStep(Context context) {
            this.mContext = context;
            this.contentManager = new ContentManager(mContext);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.app_header_app_name);
            String description = a(R.string.settings_apps_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            // The stored color id is the key used to look up the label shown on the color row.
            int defaultColorId = this.contentManager.getBackgroundColor();

            List<ce> availableColorActions = new ArrayList<>();
            Set<Integer> colors = TvApp.backgroundColors.keySet();
            // Each entry of TvApp.backgroundColors becomes an option whose id is the color key and
            // whose title is its label, so g can store the option's id directly.
            for (int colorId : colors) {
                addAction(q(), availableColorActions, colorId, TvApp.backgroundColors.get(colorId), "", true);
            }

            // The description shows the current value, for example "Rows: 4", and the field starts
            // empty with a number input type.
            addEditableAction(q(), actions, 1, "", String.format(Locale.ENGLISH, "%s: %d", a(R.string.number_of_row_to_show), this.contentManager.getRowCount()),"", InputType.TYPE_CLASS_NUMBER);
            String currentColor = TvApp.backgroundColors.get(defaultColorId);
            String title = a(R.string.app_background_setting);
            ce.a builder = new ce.a(q());
            builder.b = 2;
            builder.c = currentColor;
            builder.e = title;
            builder.p = availableColorActions;
            // The row is kept in the shared settingsRow so g can change its label after a pick.
            settingsRow = builder.b();
            actions.add(settingsRow);
            addAction(q(), actions, 0L, a(R.string.done), "", true);
        }

        @Override
        public void a(ce action) {
            if (action.a == 1L) {
                EditText editText = this.d(0).findViewById(R.id.guidedactions_item_title);
                editText.setSelection( editText.getText().length());
            }
        }

        @Override
        public void d(ce action) {
            int selectedIdx = (int) action.a;
            switch (selectedIdx) {
                case 0:
                    // The typed value is taken from h of action 1; empty text leaves the count
                    // alone. Example: stored 4 and typed "6" saves 6, rewrites the description to
                    // show 6 and sets appReloadNeeded.
                    if (this.a(1L).h != null) {
                        String countStr = this.a(1L).h.toString();
                        if (!TextUtils.isEmpty(countStr)) {
                            int count = Integer.valueOf(countStr);
                            if (count != this.contentManager.getRowCount()) {
                                this.contentManager.setRowCount(Integer.parseInt(countStr));
                                this.a(1L).d = String.format(Locale.ENGLISH, "%s: %d", a(R.string.number_of_row_to_show), this.contentManager.getRowCount());
                                e( b(1L));
                                appReloadNeeded = true;
                            }
                        }
                    }

                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean g(ce action) {
            // Any action reaching this handler has its id saved as the background color, and the
            // row is relabelled from the same map at once.
            int id = (int) action.a;
            this.contentManager.setBackgroundColor( id );

            appReloadNeeded = true;
            settingsRow.c = TvApp.backgroundColors.get(id);
            e(b(2L));
            return true;
        }

        @Override
        public long f(ce action) {
            // A non-empty typed value is copied into both c and h of action 1; it always moves on
            // with ACTION_ID_NEXT.
            if (action.a == 1L) {
                String numberText = action.h.toString();
                if (!TextUtils.isEmpty(numberText)) {
                    action.c = numberText;
                    action.h = numberText;
                }
            }
            return GuidedAction.ACTION_ID_NEXT;
        }

        @Override
        public void e(ce action) {
            // Clearing action 1 here empties both its title and its typed value.
            switch ((int) action.a) {
                case 1:
                    action.c = "";
                    action.h = "";
                    e(b(1L));
                    break;
                default:
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Edits how many recommended videos to show (editable action 1) and their order (expandable
     * action 2, one option per VideoOrder after the first). Done saves the count when one was
     * typed and saves the order whenever youtubeReloadNeeded is set.
     */
    public static class RecommendedVideoSettingsStep extends tb {
        public Context mContext;
        public ContentManager contentManager;

        public RecommendedVideoSettingsStep(Context context) {
            this.mContext = context;
            this.contentManager = new ContentManager(mContext);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.recommended_video_settings);
            String description = a(R.string.recommended_video_settings_description);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            List<ce> opts = new ArrayList<>();
            for (VideoOrder order : VideoOrder.values()) {
                // Option ids are VideoOrder ordinals, so g can index VideoOrder.values() with the
                // id; ordinal 0 is left out of the options.
                int id = order.ordinal();
                if (id <= 0)
                    continue;
                addAction(q(), opts, id, order.name(), order.displayName, true);
            }

            // The stored order is a VideoOrder name; an empty value shows an empty display name.
            String currentOrderStr = this.contentManager.getVideoOrder();
            String currentOrderDisplayName;
            if (!TextUtils.isEmpty(currentOrderStr)) {
                VideoOrder currentOrder = null;
                try {
                    currentOrder = VideoOrder.valueOf(currentOrderStr);
                }
                catch (IllegalArgumentException ignored) {
                }
                currentOrderDisplayName = currentOrder.displayName;
            }
            else
                currentOrderDisplayName = "";

            addEditableAction(q(), actions, 1, "", String.format(Locale.ENGLISH, "%s: %d", a(R.string.number_of_videos_to_show), this.contentManager.getVideoCount()),"", InputType.TYPE_CLASS_NUMBER);
            ce.a builder = new ce.a(q());
            builder.b = 2L;
            // The row keeps the order name in c and its display name as description; Done saves
            // whatever name is in c.
            builder.c = currentOrderStr;
            builder.e = currentOrderDisplayName;
            builder.p = opts;
            settingsRow = builder.b();
            actions.add(settingsRow);

            addAction(q(), actions, 0L, a(R.string.done), "", true);
        }

        @Override
        public void a(ce action) {
            if (action.a == 1L) {
                EditText editText = this.d(0).findViewById(R.id.guidedactions_item_title);
                editText.setSelection( editText.getText().length());
            }
        }

        @Override
        public void d(ce action) {
            int selectedIdx = (int) action.a;
            switch (selectedIdx) {
                case 0:
                    // Reads c of action 1, which f filled from the typed value. Any non-empty
                    // count is saved and sets youtubeReloadNeeded, even when it equals the stored
                    // count.
                    if (this.a(1L).c != null) {
                        String countStr = this.a(1L).c.toString();
                        if (!TextUtils.isEmpty(countStr)) {
                            this.contentManager.setVideoCount(Integer.parseInt(countStr));
                            youtubeReloadNeeded = true;
                        }
                     }

                    // The order is written only when the reload flag is set, and since the flag is
                    // static, a pick made in an earlier visit during the same activity also
                    // counts.
                    if (youtubeReloadNeeded)
                        this.contentManager.setVideoOrder(this.a(2L).c.toString());

                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean g(ce action) {
            int selectedIdx = (int) action.a;

            // The option id is an ordinal, turned into a name and back into a VideoOrder to get
            // its display name. Example: id 2 gives values()[2] and that order's display name.
            String name = VideoOrder.values()[selectedIdx].name();
            youtubeReloadNeeded = true;

            settingsRow.c = name;
            VideoOrder order = null;

            try {
                order = VideoOrder.valueOf(name);
            }
            catch (IllegalArgumentException ignored) {
            }

            settingsRow.d = order.displayName;
            e(b(2L));
            return true;
        }

        @Override
        public long f(ce action) {
            // Copies the typed value into c of action 1 so that Done reads it, then moves on.
            if (action.a == 1) {
                action.c = action.h;
                e(b(1L));
            }

            return GuidedAction.ACTION_ID_NEXT;
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Shows read-only rows of app and device details followed by disclaimer, privacy, donation
     * (standalone only) and Done.
     */
    public static class AboutStep extends tb {
        public Context mContext;
        public ContentManager contentManager;

        public AboutStep(Context context) {
            this.mContext = context;
            this.contentManager = new ContentManager(mContext);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.about);
            String description = "";
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            Context activity = q();
            // Stays null if the package lookup fails, and nullToEmpty below then shows an empty
            // version.
            String versionName = null;
            TelephonyManager tm = (TelephonyManager) q().getSystemService(Context.TELEPHONY_SERVICE);

            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                versionName = pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException ex) {
            }

            String model = Build.MODEL;
            // Spaces become underscores, for example "Box Model 2" becomes "Box_Model_2"; the
            // manufacturer is treated the same way.
            if (model != null && model.contains(" "))
                model = model.replaceAll(" ", "_");

            String manufacturer = Build.MANUFACTURER;
            if (manufacturer != null && manufacturer.contains(" "))
                manufacturer = manufacturer.replaceAll(" ", "_");

            String osCodeName;
            // Maps the SDK level to a release name; any level not listed here, such as 28, shows
            // "unknown".
            switch (Build.VERSION.SDK_INT) {
                case Build.VERSION_CODES.BASE:
                    osCodeName = "First Android Version. Yay !";
                    break;
                case Build.VERSION_CODES.BASE_1_1:
                    osCodeName = "Base Android 1.1";
                    break;
                case 3:
                    osCodeName = "Cupcake";
                    break;
                case 4:
                    osCodeName = "Donut";
                    break;
                case 5:
                case 6:
                case 7:
                    osCodeName = "Eclair";
                    break;
                case 8:
                    osCodeName = "Froyo";
                    break;
                case 9:
                case 10:
                    osCodeName = "Gingerbread";
                    break;
                case 11:
                case 12:
                case 13:
                    osCodeName = "Honeycomb";
                    break;
                case 14:
                case 15:
                    osCodeName = "Ice Cream Sandwich";
                    break;
                case 16:
                case 17:
                case 18:
                    osCodeName = "Jelly Bean";
                    break;
                case 19:
                    osCodeName = "Kitkat";
                    break;
                case 20:
                    osCodeName = "Kitkat Watch";
                    break;
                case 21:
                case 22:
                    osCodeName = "Lollipop";
                    break;
                case 23:
                    osCodeName = "Marshmallow";
                    break;
                case 24:
                case 25:
                    osCodeName = "Nougat";
                    break;
                case 26:
                    osCodeName = "O";
                    break;
                default:
                    osCodeName = "unknown";
                    break;
            }

            // These rows use the form of addTextAction without an id, so they only display values
            // and are not matched by d.
            addTextAction(q(), actions, Strings.nullToEmpty(versionName), a(R.string.app_version));
            addTextAction(q(), actions, this.mContext.getPackageName(), a(R.string.packagename));
            addTextAction(q(), actions, Strings.nullToEmpty(model), a(R.string.model));
            addTextAction(q(), actions, Strings.nullToEmpty(manufacturer), a(R.string.manufacture));
            addTextAction(q(), actions, Strings.nullToEmpty(Build.ID), a(R.string.build_id));
            addTextAction(q(), actions, osCodeName, a(R.string.os_code_name));
            addTextAction(q(), actions, Strings.nullToEmpty(Build.VERSION.RELEASE), a(R.string.os_code_ver));
            addTextAction(q(), actions, TvApp.contactInfo, a(R.string.contact));

            addAction(q(), actions, 1, a(R.string.disclaimer), "", true);
            addAction(q(), actions, 2, a(R.string.privacy), "", true);
            if (TvApp.isStandalone)
                addAction(q(), actions, 3, a(R.string.donation), "", true);
            addAction(q(), actions, 0, a(R.string.done), "", true);
        }

        @Override
        public void d(ce action) {
            int selectedIdx = (int) action.a;
            switch (selectedIdx) {
                case 0:
                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                case 1:
                    // Shows the disclaimer in a dialog that closes only through its continue
                    // button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Theme_AppCompat_Dialog_Alert);
                    builder.setTitle(a(R.string.disclaimer));
                    builder.setMessage(a(R.string.disclaimer_msg));
                    builder.setPositiveButton(a(R.string.continue_button_text), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    // Dialog cannot be dismissed by tapping outside
                    builder.setCancelable(false);
                    builder.create().show();
                    break;
                case 2:
                    // Clears the stored consent before starting ConsentActivity so the consent
                    // screen asks again, then calls K0.
                    contentManager.clearConsent();
                    Intent consentIntent = new Intent(j(), ConsentActivity.class);
                    a(consentIntent, null);
                    K0();
                    break;
                case 3:
                    // Starts SubscribeActivity with a url extra for the donation page.
                    Intent subscriptionIntent = new Intent(q(), SubscribeActivity.class);
                    subscriptionIntent.putExtra("url", "https://www.buymeacoffee.com/example");
                    a(subscriptionIntent, null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * An empty stored email means no user, so only login and register are offered. Otherwise it
     * shows a progress fragment, builds the account rows with placeholder values and calls
     * validateSession. The callbacks then run onSessionValidated, fetchUserInfo and
     * onUserInfoFetched, which fills in the rows and removes the progress fragment.
     */
    public static class AccountStep extends tb implements UserManager.AccountListener {
        public Context mContext;
        public ContentManager contentManager;
        public UserManager userManager;
        /**
         * One progress fragment per step, added to content_fragment before a request and removed
         * in the callbacks that handle the failure or finished result.
         */
        public ProgressFragment progressDialog = new ProgressFragment();

        public AccountStep(Context context) {
            this.mContext = context;
            this.contentManager = new ContentManager(mContext);
            this.userManager = new UserManager(mContext, this);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.acc_settings);
            String description = a(R.string.settings_acc_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            if (TextUtils.isEmpty(this.contentManager.getUserEmail())) {
                addAction(q(), actions, 1, a(R.string.login), "", true);
                addAction(q(), actions, 4, a(R.string.register), "", true);
            }
            else {
                FragmentTransaction transaction = r.beginTransaction();
                transaction.add(R.id.content_fragment, progressDialog);
                transaction.commit();
                String title = a(R.string.account);
                String expireDate = "";
                // Status text: 0 remaining days with a subscription name gives the expired text, 0
                // days without one gives the non-member text, and more than 0 gives the
                // subscription name. A negative count leaves the text empty.
                if (TvApp.remainingDays == 0 && !TextUtils.isEmpty(TvApp.subscriptionName))
                    expireDate = a(R.string.expire);
                else if(TvApp.remainingDays == 0 && TextUtils.isEmpty(TvApp.subscriptionName))
                    expireDate = a(R.string.nonmember);
                else if(TvApp.remainingDays > 0)
                    expireDate = TvApp.subscriptionName;

                addTextAction(q(), actions,this.contentManager.getUserEmail(), String.format(Locale.ENGLISH, "%s: %s", title, expireDate));

                // Built whenever not standalone; onUserInfoFetched fills in the days once a
                // subscription is known.
                if(!TvApp.isStandalone) {
                    ce.a daysBuilder = new ce.a(j());
                    daysBuilder.b = 3L;
                    // Starts at "0 days"; onUserInfoFetched writes the real count when a
                    // subscription name is present.
                    daysBuilder.c = String.format(Locale.ENGLISH, "%d days", 0);
                    daysBuilder.b(false);
                    actions.add(daysBuilder.b());
                }
                ce.a verifiedBuilder = new ce.a(j());
                verifiedBuilder.b = 2L;
                verifiedBuilder.c = a(R.string.email_verified);
                verifiedBuilder.e = a(R.string.email_verified_notice);
                verifiedBuilder.a(2L);
                verifiedBuilder.b(false);
                actions.add(verifiedBuilder.b());

                // The coin row starts at "0" until user info arrives and is enabled only if
                // TvApp.coins is already above 0 when the list is built; choosing it opens
                // RedeemStep.
                addAction(q(), actions, 7, "0", a(R.string.avail_coin), TvApp.coins > 0);

                if(!TvApp.isStandalone)
                    addAction(q(), actions, 8, a(R.string.google_play_subs), a(R.string.google_play_subs_msg), true);

                addAction(q(), actions, 5, a(R.string.subscribe), a(R.string.subscribe_desc), true);
                addAction(q(), actions, 6, a(R.string.logout), "", true);
                // Called after every row is in the list, because the callbacks look up actions 2,
                // 3 and 7 by id.
                this.userManager.validateSession();
            }
            addAction(q(), actions, 0, a(R.string.done), "", true);
        }

        @Override
        public void d(ce action) {
            Intent browse;
            int actionId = (int) action.a;
            switch (actionId) {
                case 0:
                    // Dropping the manager makes later callbacks skip their follow-up calls, since
                    // they check it for null first.
                    this.userManager = null;
                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                case 1:
                    tb.a(r, new LoginStep(mContext));
                    break;
                case 2: {
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.add(R.id.content_fragment, progressDialog);
                    transaction.commit();
                    UserManager manager = this.userManager;
                    // Sends the stored email as a JSON body to the verificationEmailRequest path
                    // on TvApp.serverUrl; the result goes to VerificationCallback and then to
                    // onVerificationEmailSent.
                    String email = this.contentManager.getUserEmail();
                    lt0 request = manager.createRequest();
                    HashMap<String, String> body = new HashMap<>();
                    body.put("email", email);
                    request.g = new Gson().toJson(body);
                    ht0.a call = new ht0.a();
                    call.a = request;
                    call.e.g = String.format("%s/verificationEmailRequest", TvApp.serverUrl);
                    call.b = 1;
                    call.a(1);
                    call.e.h = Utils.getHttpClient();
                    call.c = new VerificationCallback(manager);
                    call.a();
                    break;
                }
                case 4:
                    tb.a(r, new LoginCreateStep(mContext));
                    break;
                case 5:
                    tb.a(r, new SubscriptionListStep(mContext));
                    break;
                case 6: {
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.add(R.id.content_fragment, progressDialog);
                    transaction.commit();
                    UserManager manager = this.userManager;
                    lt0 request = manager.createRequest();
                    // Logout sends the stored session token as a header to the logout path;
                    // LogoutCallback reports to onLoggedOut.
                    String sessionToken = manager.contentManager.getSessionToken();
                    request.c.add(new nu0("X-Parse-Session-Token", sessionToken));
                    ht0.a call = new ht0.a();
                    call.a = request;
                    call.e.g = String.format("%s/logout", TvApp.serverUrl);
                    call.b = 1;
                    call.a(1);
                    call.e.h = Utils.getHttpClient();
                    call.c = new LogoutCallback(manager);
                    call.a();
                    break;
                }
                case 7:
                    tb.a(r, new RedeemStep(mContext));
                    break;
                case 8:
                    // Opens the store's subscriptions page. When a subscription name is set, the
                    // item with that name adds its sku and this package as query values; if
                    // several items match, the last one wins.
                    String subs_url = "https://play.google.com/store/account/subscriptions";
                    if(!TextUtils.isEmpty(TvApp.subscriptionName)){
                        List<SubscriptionItem> subscriptions = SubscriptionItem.getAll(mContext);
                        for (SubscriptionItem sub : subscriptions) {
                            if (sub.name.equals(TvApp.subscriptionName))
                                subs_url = String.format("%s?sku=%s&package=%s", subs_url, sub.sku, this.mContext.getPackageName());
                        }
                    }
                    browse = new Intent("android.intent.action.VIEW", Uri.parse(subs_url));
                    a(browse, null);
                    break;
                default:
                    break;
            }
        }

        public void onSessionValidated(UserManager.Result operation, boolean result) {
            switch (operation.ordinal()) {
                // Ordinal 0 is the success path and leads on to fetching user info, unless Done has
                // dropped the manager. Ordinal 1 with result set means the session is active on
                // another device.
                case 0:
                    if (this.userManager != null)
                        this.userManager.fetchUserInfo();
                    break;
                case 1:
                    if(result)
                        onLoggedInElsewhere();
                    break;
                default:
                    break;
            }
        }

        /**
         * Only a FINISH result acts: both reload flags are set, a toast is shown and K0 is called.
         * Other results do nothing here.
         */
        public void onLoggedOut(UserManager.Result operation) {
            if(operation == UserManager.Result.FINISH) {
                adsReloadNeeded = true;
                appReloadNeeded = true;
                Toast.makeText(q(), a(R.string.logout_success), Toast.LENGTH_SHORT).show();
                K0();
            }
        }

        /**
         * Ordinal 0 shows a toast with the stored email formatted into the message; ordinal 2
         * removes the progress fragment.
         */
        public void onVerificationEmailSent(UserManager.Result operation) {
            switch (operation.ordinal()){
                case 0:
                    Toast.makeText(q(), String.format(Locale.ENGLISH, a(R.string.email_verified_send), this.contentManager.getUserEmail()), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();
                    break;
                default:
                    break;
            }
        }

        /**
         * Ordinal 0 updates the verify row, the coin row and, when allowed, the days row. Ordinal
         * 1 with active set leads to onLoggedInElsewhere. Ordinal 2 removes the progress fragment,
         * which happens only on that ordinal.
         */
        public void onUserInfoFetched(UserManager.Result operation, boolean result, int remain, boolean active) {
            switch (operation.ordinal()) {
                case 0:
                    // When result is false, a(true) is called on the verify action; when true, its
                    // text is set to the verified message.
                    if(!result) {
                        this.a(2L).a(true);
                    }
                    else {
                        this.a(2L).d = a(R.string.email_verified_successful);
                    }

                    // The coin count is read from TvApp.coins, not from the callback's arguments.
                    this.a(7L).c = String.format("%s", TvApp.coins);
                    e(b(7L));
                    e(b(2L));

                    // The days action (id 3) exists only when not standalone, and is updated only
                    // when a subscription name is present.
                    if(!TvApp.isStandalone && !TextUtils.isEmpty(TvApp.subscriptionName)) {
                        this.a(3L).c = String.format(Locale.ENGLISH, "%d days", remain);
                        this.a(3L).d = a(R.string.remain_days);
                        e(b(3L));
                    }
                    break;
                case 1:
                    if(active)
                        onLoggedInElsewhere();
                    break;
                case 2:
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();
                    break;
                default:
                    break;
            }
        }

        /**
         * Sets both reload flags and shows the logged-in-elsewhere toast before calling K0.
         */
        public final void onLoggedInElsewhere() {
            Toast.makeText(q(), a(R.string.login_another_device), Toast.LENGTH_SHORT).show();
            adsReloadNeeded = true;
            appReloadNeeded = true;
            K0();
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Lists the subscriptions from SubscriptionItem.getAll with ids counted from 1 and keeps each
     * item in skuMap under its id. Picking one starts SubscribeActivity with the whole map as JSON
     * plus the chosen item's fields.
     */
    public static class SubscriptionListStep extends tb {
        public Context mContext;
        public HashMap<Integer, SubscriptionItem> skuMap;

        public SubscriptionListStep(Context context) {
            this.mContext = context;
            new ContentManager(mContext);
            this.skuMap = new HashMap<>();
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.subscribe);
            String description = a(R.string.settings_subscribe_desc);

            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            // If listing fails, the exception is printed, rows added before it stay, and cancel is
            // still added.
            try {
                List<SubscriptionItem> subscriptions = SubscriptionItem.getAll(mContext);
                int i = 1;
                for (SubscriptionItem sub : subscriptions) {
                    String value = String.format(Locale.ENGLISH, "%s", sub.description);
                    addAction(q(), actions, i, value, "", true);
                    // The map key equals the action id, which is how d finds the chosen item.
                    skuMap.put(i, sub);
                    i++;
                }
            }
            catch (Exception e) {e.printStackTrace();
            }
            addAction(q(), actions, 0, a(R.string.cancel), "", true);
        }

        @Override
        public void d(ce action) {
            switch ((int) action.a) {
                case 0:
                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                default:
                    int id = (int) action.a;
                    SubscriptionItem subscription = skuMap.get(id);

                    Intent subscriptionIntent = new Intent(q(), SubscribeActivity.class);
                    // Gson writes the Integer keys of the map as JSON object keys, for example
                    // {"1": {...}}.
                    subscriptionIntent.putExtra("skus", new Gson().toJson(skuMap));
                    subscriptionIntent.putExtra("name", subscription.name);
                    subscriptionIntent.putExtra("desc", subscription.description);
                    subscriptionIntent.putExtra("sku", subscription.sku);
                    subscriptionIntent.putExtra("url", subscription.url);
                    a(subscriptionIntent, null);
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Collects an email (action 1) and a password (action 2), enabling continue (4) and forgot
     * password (3) as they validate. Continue posts the credentials; success runs onLoggedIn,
     * onSessionValidated and onUserInfoFetched, and only the last closes the step.
     */
    public static class LoginStep extends tb implements UserManager.LoginListener {
        public Context mContext;
        public UserManager userManager;
        public ProgressFragment progressDialog = new ProgressFragment();

        public LoginStep(Context context) {
            this.mContext = context;
            new ContentManager(mContext);
            this.userManager = new UserManager(mContext, this);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.acc_settings);
            String description = a(R.string.settings_login_desc);

            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            ce.a emailBuilder = new ce.a(q());
            emailBuilder.b = 1L;
            emailBuilder.e = a(R.string.email);
            // The email field also goes into the static emailAction so the edit handler can copy
            // the validated address into it.
            emailBuilder.a(true);
            emailBuilder.k = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            emailAction = emailBuilder.b();
            actions.add(emailAction);
            addEditableAction(q(), actions, 2L,  "", a(R.string.password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            ce.a continueBuilder = new ce.a(q());
            continueBuilder.b = 4L;
            continueBuilder.a(4L);
            continueBuilder.c = a(R.string.cont);
            // isEmailValid is checked first, so isPasswordFilled runs only when the email check
            // passes; with an empty email, continue starts disabled.
            continueBuilder.b(isEmailValid() && isPasswordFilled());
            actions.add(continueBuilder.b());

            ce.a forgotBuilder = new ce.a(q());
            forgotBuilder.b = 3L;
            forgotBuilder.a(3L);
            forgotBuilder.c = a(R.string.forgot_password);
            forgotBuilder.b(isEmailValid());
            actions.add(forgotBuilder.b());

            addAction(q(), actions, 0, a(R.string.cancel), "", true);
        }

        @Override
        public long f(ce action) {
            // An invalid email stays on the field, disables continue and forgot password, and
            // shows a toast; a valid one enables forgot password. An empty password stays on the
            // field and disables continue; a filled one enables it.
            int actionId = (int) action.a;
            long result = GuidedAction.ACTION_ID_NEXT;
            switch (actionId) {
                case 1:
                    if(!isEmailValid()) {
                        Toast.makeText(q(), a(R.string.invalid_email_format), Toast.LENGTH_SHORT).show();
                        setContinueEnabled(false);
                        setForgotPasswordEnabled(false);
                        result = GuidedAction.ACTION_ID_CURRENT;
                    }
                    else {
                        emailAction.c = this.a(1L).c;
                        setForgotPasswordEnabled(true);
                    }
                    break;
                case 2:
                    if(!isPasswordFilled()) {
                        Toast.makeText(q(), a(R.string.empty_password), Toast.LENGTH_SHORT).show();
                        setContinueEnabled(false);
                        result = GuidedAction.ACTION_ID_CURRENT;
                    }
                    else {
                        // The shown title is masked with asterisks while the real password stays
                        // in h, which is what Continue sends.
                        this.a(2L).c = "********";
                        setContinueEnabled(true);
                    }
                    break;
                default:
                    break;
            }
            return result;
        }

        public final boolean isEmailValid() {
            ce emailAction = this.a( 1L);
            if (emailAction == null)
                return false;

            CharSequence target = this.a(1L).c;
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        public final boolean isPasswordFilled() {
            // Checks only that the typed value in h is non-empty; any length of 1 or more passes.
            return (this.a(2L).h.length() > 0);
        }

        @Override
        public void d(ce action) {
            int actionId = (int) action.a;
            switch (actionId) {
                case 0:
                    this.userManager = null;
                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                case 3:
                    // Sends the typed email as JSON to the requestPasswordReset path;
                    // PasswordResetCallback reports to onPasswordResetSent. No progress fragment
                    // is shown for this request.
                    if(isEmailValid()){
                        UserManager manager = this.userManager;
                        String email = this.a(1L).c.toString();
                        lt0 request = manager.createRequest();
                        HashMap<String, String> body = new HashMap<>();
                        body.put("email", email);
                        request.g = new Gson().toJson(body);
                        ht0.a call = new ht0.a();
                        call.a = request;
                        call.e.g = String.format("%s/requestPasswordReset", TvApp.serverUrl);
                        call.b = 1;
                        call.a(1);
                        call.e.h = Utils.getHttpClient();
                        call.c = new PasswordResetCallback(manager);
                        call.a();
                    }
                    else
                        Toast.makeText(q(), a(R.string.invalid_email_format), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Both checks are repeated before sending, so a click that reaches here
                    // without them does nothing. The email doubles as the username in the login
                    // body.
                    if(isEmailValid() && isPasswordFilled()) {
                        String email =  this.a(1L).c.toString();
                        String password = this.a(2L).h.toString();

                        FragmentTransaction transaction = r.beginTransaction();
                        transaction.add(R.id.content_fragment, progressDialog);
                        transaction.commit();

                        UserManager manager = this.userManager;
                        lt0 request = manager.createRequest();
                        HashMap<String, String> body = new HashMap<>();
                        body.put("username", email);
                        body.put("password", password);
                        request.g = new Gson().toJson(body);
                        ht0.a call = new ht0.a();
                        call.a = request;
                        call.e.g = String.format("%s/functions/login", TvApp.serverUrl);
                        call.b = 1;
                        call.a(1);
                        call.e.h = Utils.getHttpClient();
                        call.c = new LoginCallback(manager, email);
                        call.a();
                    }
                    break;
                default:
                    break;
            }
        }

        public void onLoggedIn(UserManager.Result operation, boolean result) {
            switch (operation.ordinal()){
                case 0:
                    // A successful login is followed by a session check and a user info fetch. The
                    // step closes only in onUserInfoFetched. Cancel drops the manager, and with it
                    // the rest of the chain.
                    if (this.userManager != null)
                        this.userManager.validateSession();
                    break;
                case 1:
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();
                    Toast.makeText(q(), a(R.string.login_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Ordinal 0 formats the typed email into the reset message; ordinal 1 shows the failure
         * toast.
         */
        public void onPasswordResetSent(UserManager.Result operation) {
            switch (operation.ordinal()) {
                case 0:
                    Toast.makeText(q(), String.format(Locale.ENGLISH, a(R.string.reset_password), a(1L).c), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(q(), a(R.string.reset_password_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Ordinal 0 goes on to fetch user info if the manager is still set; ordinal 1 removes the
         * progress fragment and shows the login failure; ordinal 2 only removes the progress
         * fragment.
         */
        public void onSessionValidated(UserManager.Result operation, boolean result) {
            switch (operation.ordinal()){
                case 0:
                    if (this.userManager != null)
                        this.userManager.fetchUserInfo();
                    break;
                case 1: {
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();
                    Toast.makeText(q(), a(R.string.login_fail), Toast.LENGTH_SHORT).show();
                    break;
                }
                case 2: {
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Ordinal 0 sets both reload flags, shows the success toast and calls K0. Ordinal 1 shows
         * the failure toast and leaves the progress fragment in place.
         */
        public void onUserInfoFetched(UserManager.Result operation, boolean result, int remain, boolean active ) {
            switch (operation.ordinal()) {
                case 0:
                    adsReloadNeeded = true;
                    appReloadNeeded = true;
                    Toast.makeText(q(), a(R.string.login_success), Toast.LENGTH_SHORT).show();
                    K0();
                    break;
                case 1:
                    Toast.makeText(q(), a(R.string.login_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        /**
         * Sets mask 16 on action 3 when enabled and clears it otherwise, then calls e with b(3L);
         * setContinueEnabled does the same for action 4.
         */
        public final void setForgotPasswordEnabled(boolean enabled) {
            a(3L).a(enabled ? 16 : 0, 16);
            e(b(3L));
        }

        public final void setContinueEnabled(boolean enabled) {
            a(4L).a(enabled ? 16 : 0, 16);
            e(b(4L));
        }

        @Override
        public void a(ce action) {
            if (action.a == 1L) {
                EditText editText = this.d(0).findViewById(R.id.guidedactions_item_title);
                editText.setSelection( editText.getText().length());
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Collects an email, a password and its confirmation. Continue is built in the second action
     * list with ACTION_ID_CONTINUE and is sent only when all four checks pass and no user or
     * session token is stored.
     */
    public static class LoginCreateStep extends tb implements UserManager.RegisterListener {
        public ProgressFragment progressDialog = new ProgressFragment();
        public Context mContext;
        public UserManager userManager;

        public LoginCreateStep(Context context) {
            this.mContext = context;
            new ContentManager(mContext);
            this.userManager = new UserManager(mContext, this);
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.acc_settings);
            String description = a(R.string.settings_login_create_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            ce.a emailBuilder = new ce.a(q());
            emailBuilder.b = 1L;
            emailBuilder.e = a(R.string.email);
            // Unlike LoginStep, no email input type is set on this field.
            emailBuilder.a(true);
            emailAction = emailBuilder.b();
            actions.add(emailAction);
            addEditableAction(q(), actions, 2L,  "", a(R.string.password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            addEditableAction(q(), actions, 3L,  "", a(R.string.confirm_password), "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        @Override
        public void b(List<ce> actions, Bundle savedInstanceState) {
            ce.a action = new ce.a(q());
            action.b = GuidedAction.ACTION_ID_CONTINUE;
            action.a(GuidedAction.ACTION_ID_CONTINUE);
            action.c = a(R.string.cont);
            // The checks short-circuit in order, so with an empty email, continue starts disabled
            // and the password checks do not run.
            action.b( isEmailValid() && isPasswordPresent() && isConfirmationFilled() && isPasswordMatching());

            actions.add(action.b());
            addAction(q(), actions, 0, a(R.string.cancel), "", true);
        }

        @Override
        public long f(ce action) {
            // Each field is validated as it is left. Example: password "abc" and confirmation
            // "abd" give the mismatch toast, disable continue and stay on the confirmation; a
            // matching pair masks the confirmation and enables continue.
            long actionId = action.a;
            long result = GuidedAction.ACTION_ID_NEXT;
            if (actionId == 1L) {
                if(!isEmailValid()) {
                    Toast.makeText(q(), a(R.string.invalid_email_format), Toast.LENGTH_SHORT).show();
                    setContinueEnabled(false);
                    result = GuidedAction.ACTION_ID_CURRENT;
                }
                else
                    HomeSettingActivity.emailAction.c = this.a(1L).c;
            }
            else if(actionId == 2L) {
                if(!isPasswordPresent()) {
                    Toast.makeText(q(), a(R.string.empty_password), Toast.LENGTH_SHORT).show();
                    setContinueEnabled(false);
                    result = GuidedAction.ACTION_ID_CURRENT;
                }
                else {
                    this.a(2L).c = "********";
                }
            }
            else if (actionId == 3L) {
                if(!isConfirmationFilled()) {
                    Toast.makeText(q(), a(R.string.empty_confirm_password), Toast.LENGTH_SHORT).show();
                    setContinueEnabled(false);
                    result = GuidedAction.ACTION_ID_CURRENT;
                }
                else if(!isPasswordMatching()) {
                    Toast.makeText(q(), a(R.string.password_not_equal), Toast.LENGTH_SHORT).show();
                    setContinueEnabled(false);
                    result = GuidedAction.ACTION_ID_CURRENT;
                }
                else {
                    this.a(3L).c = "********";
                    setContinueEnabled(true);
                }
            }

            return result;
        }

        public final boolean isEmailValid() {
            CharSequence target = this.a(1L).c;
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }

        public final boolean isPasswordPresent() {
            return (this.a(2L).h.length() > 0);
        }

        public final boolean isPasswordMatching() {
            // Compares the typed values exactly, so "Secret" and "secret" do not match.
            CharSequence password = this.a(2L).h;
            CharSequence confirm = this.a(3L).h;
            return password.toString().equals(confirm.toString());
        }

        public final boolean isConfirmationFilled() {
            return (this.a( 3L).h.length() > 0);
        }

        @Override
        public void d(ce action) {
            int actionId = (int) action.a;
            switch (actionId) {
                case (int) GuidedAction.ACTION_ID_CONTINUE:
                    if(isEmailValid() && isPasswordPresent() && isConfirmationFilled() && isPasswordMatching()) {
                        String email = this.a(1L).c.toString();
                        String password = this.a(2L).h.toString();

                        FragmentTransaction transaction = r.beginTransaction();
                        transaction.add(R.id.content_fragment, progressDialog);
                        transaction.commit();

                        UserManager manager = this.userManager;
                        lt0 request = manager.createRequest();
                        // The request carries a revocable-session header set to "1", and the email
                        // is used as both username and email in the body.
                        request.c.add(new nu0("X-Parse-Revocable-Session", "1"));
                        HashMap<String, String> body = new HashMap<>();
                        body.put("username", email);
                        body.put("password", password);
                        body.put("email", email);
                        request.g = new Gson().toJson(body);
                        // Sign up only when no user is logged in
                        if (TextUtils.isEmpty(manager.contentManager.getUserEmail()) && TextUtils.isEmpty(manager.contentManager.getSessionToken())) {
                            ht0.a call = new ht0.a();
                            call.a = request;
                            call.e.g = String.format("%s/users", TvApp.serverUrl);
                            call.b = 1;
                            call.a(1);
                            call.e.h = Utils.getHttpClient();
                            call.c = new RegisterCallback(manager, email);
                            call.a();
                        }
                    }
                    break;
                case 0:
                    this.userManager = null;
                    if (tb.a(r) != null)
                        r.popBackStack();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void a(ce action) {
            if (action.a == 1L) {
                EditText editText = this.d(0).findViewById(R.id.guidedactions_item_title);
                editText.setSelection( editText.getText().length());
            }
        }

        public final void setContinueEnabled(boolean enabled) {
            // Looks up the continue action's index with c, takes that entry from h0, sets or
            // clears mask 16, then calls notifyItemChanged on the adapter e0 at that index when
            // the adapter exists.
            int index = c(GuidedAction.ACTION_ID_CONTINUE);
            ce actionOption = index >= 0 ? (ce) h0.get(index) : null;
            actionOption.a( enabled ? 16 : 0, 16);

            int position = c(GuidedAction.ACTION_ID_CONTINUE);
            RecyclerView.Adapter buttonAdapter = this.e0;
            if (buttonAdapter != null) {
                buttonAdapter.notifyItemChanged(position);
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }
    }

    /**
     * Offers to trade coins for a monthly or yearly subscription using the first two entries of
     * the subscription.json asset. A redeem shows progress and calls userManager.redeem; success
     * runs onRedeemed, onSessionValidated and onUserInfoFetched, which closes the step.
     */
    public static class RedeemStep extends tb implements UserManager.RedeemListener {
        public ProgressFragment progressDialog = new ProgressFragment();
        public Context mContext;
        public UserManager userManager;

        public JSONArray jsonarray;
        public int monthlyCoin;
        public int yearlyCoin;

        public RedeemStep(Context context) {
            this.mContext = context;
            new ContentManager(mContext);
            this.userManager = new UserManager(mContext, this);
            // Entry 0 gives the monthly coin cost and entry 1 the yearly one. If reading or
            // parsing fails, the error is printed and both costs keep their default of 0.
            try {
                jsonarray = new JSONArray(Utils.readAsset(mContext, "subscription.json"));
                JSONObject jsonobject = new JSONObject(jsonarray.get(0).toString());
                monthlyCoin = jsonobject.getInt("coin");

                jsonobject = new JSONObject(jsonarray.get(1).toString());
                yearlyCoin = jsonobject.getInt("coin");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public GuidanceStylist.Guidance l(Bundle savedInstanceState) {
            String title = a(R.string.reward_redemption);
            String description = a(R.string.reward_redemption_desc);
            Drawable icon = j().getDrawable(R.drawable.ic_home);
            return new GuidanceStylist.Guidance(title, description, "", icon);
        }

        @Override
        public void a(List<ce> actions, Bundle savedInstanceState) {
            String value_1 = String.format(Locale.ENGLISH, "%s: %s", a(R.string.redeem_require), monthlyCoin);
            // An option is enabled only when there is no current subscription and enough coins.
            // Example: monthly costs 100 and the user has 150, so monthly is enabled; yearly costs
            // 1000, so it is disabled.
            addAction(q(), actions, 1, a(R.string.redeem_monthly), value_1, TextUtils.isEmpty(TvApp.subscriptionName) && TvApp.coins >= monthlyCoin);

            String value_2 = String.format(Locale.ENGLISH, "%s: %s", a(R.string.redeem_require), yearlyCoin);
            addAction(q(), actions, 2, a(R.string.redeem_yearly), value_2, TextUtils.isEmpty(TvApp.subscriptionName) && TvApp.coins >= yearlyCoin);

            addAction(q(), actions, 0, a(R.string.cancel), "", true);
        }

        /**
         * Ordinal 0 goes on to validate the session while the manager is set; ordinal 1 removes
         * the progress fragment and shows the redeem failure toast.
         */
        public void onRedeemed(UserManager.Result operation) {
            switch (operation.ordinal()){
                case 0:
                    if (this.userManager != null)
                        this.userManager.validateSession();
                    break;
                case 1:
                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();
                    Toast.makeText(mContext, a(R.string.redeem_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void d(ce action) {
            try {
                int actionId = (int) action.a;
                switch (actionId) {
                    case 0:
                        this.userManager = null;
                        if (tb.a(r) != null)
                            r.popBackStack();
                        break;
                    case 1:
                        Log.d(TAG, "Request redeem monthly");

                        FragmentTransaction transaction = r.beginTransaction();
                        transaction.add(R.id.content_fragment, progressDialog);
                        transaction.commit();

                        // The subscription name is read again from the same asset entry, and the
                        // index of that entry, 0 here and 1 for yearly, is passed as the last
                        // argument.
                        JSONObject jsonobject = new JSONObject(jsonarray.get(0).toString());
                        String monthlySKU = jsonobject.getString("name");
                        this.userManager.redeem(monthlySKU, monthlyCoin, 0);
                        break;
                    case 2:
                        Log.d(TAG, "Request redeem yearly");

                        FragmentTransaction transaction_2 = r.beginTransaction();
                        transaction_2.add(R.id.content_fragment, progressDialog);
                        transaction_2.commit();

                        JSONObject jsonobject_2 = new JSONObject(jsonarray.get(1).toString());
                        String yearlySKU = jsonobject_2.getString("name");
                        this.userManager.redeem(yearlySKU, yearlyCoin, 1);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void onSessionValidated(UserManager.Result operation, boolean result) {
            // Only a successful session check goes on to fetch user info, and only while Cancel
            // has not dropped the manager; every other result is ignored here.
            if (operation == UserManager.Result.SUCCESS && this.userManager != null) {
                this.userManager.fetchUserInfo();
            }
        }

        /**
         * Ordinal 0 sets both reload flags, shows the success toast, removes the progress fragment
         * and calls K0; ordinal 1 shows the login failure toast.
         */
        public void onUserInfoFetched(UserManager.Result operation, boolean result, int remain, boolean active ) {
            switch (operation.ordinal()) {
                case 0:
                    appReloadNeeded = true;
                    adsReloadNeeded = true;
                    Toast.makeText(mContext, a(R.string.redeem_success), Toast.LENGTH_SHORT).show();

                    FragmentTransaction transaction = r.beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();

                    K0();
                    break;
                case 1:
                    Toast.makeText(q(), a(R.string.login_fail), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }

        @Override
        public int N0() {
            return R.style.Theme_Example_Leanback_GuidedStep_First;
        }

        public void onCoinsUpdated(UserManager.Result operation, int coins) { }
    }

    /**
     * Builds one action and appends it, so the order of calls is the order on screen.
     */
    public static void addFlaggedAction(Context context,
                                         List<ce> actions, long id, String title, String desc, boolean hasNext, boolean enabled) {

        ce.a builder = new ce.a(context);
        builder.b = id;
        builder.c = title;
        builder.e = desc;
        // Bit 4 (has next) is set from hasNext and bit 16 from enabled. addAction passes false
        // for hasNext, so a plain action shows no next arrow.
        builder.a(hasNext ? 4 : 0, 4);
        builder.a(enabled ? 16 : 0, 16);
        actions.add(builder.b());
    }
    /**
     * Every plain action goes through here with hasNext false, so only addFlaggedAction callers
     * show the next arrow.
     */
    public static void addAction(Context context,
                                  List<ce> actions, long id, String title, String desc, boolean enabled) {
        addFlaggedAction(context, actions, id, title, desc, false, enabled);
    }
    /**
     * Used for the category name fields, which start with an empty title and explain themselves in
     * the description.
     */
    public static void addEditableTitleAction(Context context,
                                         List<ce> actions, long id, String title, String desc) {
        ce.a builder = new ce.a(context);
        builder.b = id;
        builder.c = title;
        builder.e = desc;
        builder.a(true);
        actions.add(builder.b());
    }
    /**
     * The two addTextAction forms build the same read-only row and differ only in whether an id is
     * set; rows from the form without one are not picked out by id in d.
     */
    public static void addTextAction(Context context,
                                        List actions, long id, String title, String desc) {

        ce.a builder = new ce.a(context);
        builder.b = id;
        builder.c = title;
        builder.e = desc;
        builder.d( true);
        builder.c( true);
        builder.b( false);

        actions.add( builder.b());
    }
    public static void addTextAction(Context context,
                                      List<ce> actions, String title, String desc) {
        ce.a builder = new ce.a(context);
        builder.c = title;
        builder.e = desc;
        builder.d( true);
        builder.c( true);
        builder.b( false);

        actions.add( builder.b());
    }
    // Adds an action whose description is edited as text of the given input type
    public static void addEditableAction(Context context,
                                          List actions, long id, String title, String desc, String value, int inputType) {

        ce.a builder = new ce.a(context);
        builder.b = id;
        builder.c = title;
        builder.e = desc;
        builder.f = value;
        builder.n = inputType;
        // The guard below rejects a builder that reports the checked state, with the message that
        // editable actions cannot also be checked.
        builder.j = 2;

        if (builder.a() || builder.o != 0) {
            throw new IllegalArgumentException("Editable actions cannot also be checked");
        }

        actions.add( builder.b());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState);
        // Runs fullscreen. Every reload flag is reset on each creation, so flags left from an
        // earlier instance cannot trigger broadcasts for this one.
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        new ContentManager(this);

        context = this;

        wallpaperChanged = false;
        youtubeReloadNeeded = false;
        appReloadNeeded = false;
        categoriesChanged = false;
        recommendedRowChanged = false;
        movieRowChanged = false;
        dramaRowChanged = false;
        animeRowChanged = false;
        varietyRowChanged = false;
        adsReloadNeeded = false;

        // The first step is added only on a fresh start; after a restore, the fragment manager
        // brings back the saved steps itself.
        if (savedInstanceState == null) {
            tb.a(this, new SettingsStep(context), android.R.id.content);
        }
    }

    @Override
    public void onDestroy() {
        // Each flag maps to one broadcast, and any app, category or row change is folded into a
        // single RELOADAPP. The broadcasts are sent before super.onDestroy.
        if(wallpaperChanged)
            sendBroadcastAction("android.intent.action.CHANGEWALLPAPER");

        if(appReloadNeeded || categoriesChanged || recommendedRowChanged || movieRowChanged || dramaRowChanged || animeRowChanged || varietyRowChanged) {
            sendBroadcastAction("android.intent.action.RELOADAPP");
        }

        if(TvApp.isStandalone && youtubeReloadNeeded)
            sendBroadcastAction("android.intent.action.RELOADYOUTUBE");

        if(adsReloadNeeded)
            sendBroadcastAction("android.intent.action.RELOADADS");

        super.onDestroy();
    }
    /**
     * Sends an implicit broadcast carrying only the action string, with no extras or target.
     */
    public void sendBroadcastAction(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        sendBroadcast(intent);
    }
}
