/*
 * Drives the category steps of Row display as a user would and checks what CategoryStore holds
 * afterwards: creating a category, refusing an empty, duplicate or reserved name, moving and
 * renaming one, and removing one. Clicks that save go through intents to AppIntentService, and
 * runService drains those by hand before the store is read. stored() turns the store into
 * name:order strings, so names and display order are checked together, and toasts show each
 * refusal.
 */
package com.nordatix.launcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nordatix.launcher.service.AppIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CategoryModel;
import unnamed.CategoryStore;

public class CategoryTest extends Steps {
    /** Runs AppIntentService on each intent the steps sent it. */
    static void runService() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop drains the queue and
        // also handles any service start made while an earlier intent was handled. Robolectric
        // only records startService calls, so without this the store would never change.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            Robolectric.buildService(AppIntentService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Renders each stored category as name:displayOrder, for example Kids:1, so one list
     * comparison checks both the names and their order.
     */
    static List<String> stored() {
        List<String> names = new ArrayList<>();
        for (CategoryModel category : CategoryStore.getAll())
            names.add(category.getName() + ":" + category.getDisplayOrder());
        return names;
    }

    /**
     * Opens the new-category step with action 5 of Row display, types the name into action 1
     * unless name is null, confirms with action 0 and then runs the service that does the storing.
     */
    void create(String name) {
        click(5);
        if (name != null)
            type(1, name);
        click(0);
        runService();
    }

    @Test
    public void createStoresANewNameAndRefusesTheRest() {
        click(2);
        create("Kids");
        // The first category gets display order 1, and success shows no toast, which the null
        // check below relies on.
        assertEquals(Arrays.asList("Kids:1"), stored());
        assertTrue(step() instanceof HomeSettingActivity.RowDisplayStep);

        create(null);
        // No toast has been shown yet, so an empty name is refused silently.
        assertNull(ShadowToast.getLatestToast());
        create("Kids");
        assertEquals("[Kids] already exists", ShadowToast.getTextOfLatestToast());
        create("Application");
        assertEquals("[Application] is a reserved word", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the store, and Kids keeps order 1.
        assertEquals(Arrays.asList("Kids:1"), stored());
    }

    /**
     * Puts the categories straight into CategoryStore, then opens Row display and its action 6,
     * the list of categories. The tests below click a category by its place in the seeded order,
     * counting from 1.
     */
    void seed(String... names) {
        for (String name : names) {
            CategoryModel category = new CategoryModel();
            category.setName(name);
            CategoryStore.add(category);
        }
        click(2);
        click(6);
    }

    @Test
    public void maintainMovesAndRenamesTheChosenCategory() {
        seed("Kids", "News", "Sport");
        assertEquals(Arrays.asList("Kids", "News", "Sport", "Done"), titles());
        // Action 2 is News. On its step, action 1 moves it up, and the move is stored at once,
        // with no Done and no service run.
        click(2);
        click(1);
        assertEquals(Arrays.asList("News:1", "Kids:2", "Sport:3"), stored());
        // News is first now, so moving up is disabled.
        assertFalse(step().a(1L).isEnabled());
        click(2);
        // Two moves down take News from place 1 to place 3.
        click(2);
        assertEquals(Arrays.asList("Kids:1", "Sport:2", "News:3"), stored());
        assertFalse(step().a(2L).isEnabled());
        assertTrue(step().a(1L).isEnabled());

        // A name already in use is refused as it is typed, before Done.
        type(4, "Sport");
        assertEquals("[Sport] already exists", ShadowToast.getTextOfLatestToast());
        type(4, "World");
        // The rename is stored only after Done and the service run.
        click(0);
        runService();
        assertEquals(Arrays.asList("Kids:1", "Sport:2", "World:3"), stored());
        assertTrue(step() instanceof HomeSettingActivity.RowDisplayStep);
    }

    @Test
    public void removeDeletesTheCategoryAndReturnsToRowDisplay() {
        seed("Kids", "News", "Sport");
        // Opens Kids, and its action 3 removes it; the remaining categories close up to orders 1
        // and 2.
        click(1);
        click(3);
        runService();
        assertEquals("[Kids] removed", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("News:1", "Sport:2"), stored());
        assertTrue(step() instanceof HomeSettingActivity.RowDisplayStep);
    }
}
