/*
 * Checks that the settings steps store their values through ContentManager and that leaving the
 * settings sends the matching broadcast: the wallpaper picked, kept or reverted, the rows shown or
 * hidden, the app row count and background colour, and the recommended video count and order. Each
 * test changes values on one step, confirms it, reads the stored values back through settings and
 * then calls leave() to see the broadcast actions; leaving with nothing changed sends none.
 */
package com.nordatix.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.os.Environment;

import com.nordatix.launcher.TvApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

public class StoredSettingsTest extends Steps {
    @Test
    public void wallpaperShowsStoresAndRevertsThePickedImage() throws Exception {
        // With a path stored beforehand, the test can see that the step shows only its file name,
        // beach.jpg.
        settings.setWallpaperPath("/sdcard/old/beach.jpg");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // DCIM gets one picture and one text file, and read access is granted so the chooser opens
        // without a permission request.
        dcim.mkdirs();
        File picture = new File(dcim, "cat.png");
        picture.createNewFile();
        new File(dcim, "notes.txt").createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        click(1);
        assertEquals("beach.jpg", step().a(1L).d);
        // Confirming with action 0 and no change keeps the old path.
        click(0);
        assertEquals("/sdcard/old/beach.jpg", settings.getWallpaperPath());

        click(1);
        // Action 2 opens the file chooser.
        click(2);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // The chooser opens in DCIM and lists two rows, the parent folder and cat.png. notes.txt
        // is filtered out, so item 1 is the picture.
        assertEquals(2, chooser.getListView().getAdapter().getCount());
        shadowOf(chooser).clickOnItem(1);
        assertEquals(picture.getAbsolutePath(), step().a(1L).d);
        click(0);
        assertEquals(picture.getAbsolutePath(), settings.getWallpaperPath());

        click(1);
        // Action 3 reverts to the default wallpaper, which is shown as Default and stored as an
        // empty path.
        click(3);
        assertEquals("Default", step().a(1L).d);
        click(0);
        assertEquals("", settings.getWallpaperPath());
        // Changing the wallpaper sends CHANGEWALLPAPER when the settings close.
        assertTrue(leave().contains("android.intent.action.CHANGEWALLPAPER"));
    }

    @Test
    public void leavingWithoutAChangeSendsNothing() {
        click(1);
        click(0);
        // Opening Wallpaper and confirming without a change sends no broadcast at all.
        assertEquals(new ArrayList<String>(), leave());
    }

    @Test
    public void rowDisplayStoresTheRowsShownAndHidden() {
        // The anime row starts hidden, so its action reads as hidden. Choice 0 shows a row and
        // choice 1 hides it, and the title follows the choice.
        settings.setAnimeRowShown(false);
        click(2);
        assertEquals("Hide anime row", step().a(3L).c);
        pick(3, 0);
        pick(2, 1);
        assertEquals("Hide drama row", step().a(2L).c);
        // Action 7 confirms on this step. The movie row, left alone, stays shown.
        click(7);
        assertFalse(settings.isDramaRowShown());
        assertTrue(settings.isAnimeRowShown());
        assertTrue(settings.isMovieRowShown());
        assertTrue(leave().contains("android.intent.action.RELOADAPP"));
    }

    @Test
    public void appSettingsStoreRowCountAndColour() {
        click(4);
        // Colour choices follow the key order of TvApp.backgroundColors, so choice 1 is its second
        // key. The colour is stored as soon as it is picked.
        int second = new ArrayList<>(TvApp.backgroundColors.keySet()).get(1);
        pick(2, 1);
        assertEquals(second, settings.getBackgroundColor());
        // The row count is typed into action 1 and is found stored once action 0 confirms.
        type(1, "4");
        click(0);
        assertEquals(4, settings.getRowCount());
        assertTrue(leave().contains("android.intent.action.RELOADAPP"));
    }

    @Test
    public void recommendedVideoStoresCountAndOrder() {
        click(3);
        type(1, "25");
        // Choice 1 of the order action is VIEW_COUNT.
        pick(2, 1);
        click(0);
        assertEquals(25, settings.getVideoCount());
        assertEquals("VIEW_COUNT", settings.getVideoOrder());
        assertTrue(leave().contains("android.intent.action.RELOADYOUTUBE"));
    }
}
