/*
 * Before each test the settings activity is started with TvApp.isStandalone true, and the helpers
 * then work on whichever guided step is on top, found afresh by step() for each action. Clicks,
 * picks and typing all go to that step and are followed by idling the main looper, since the
 * fragment changes and list updates they cause are only queued. Tests read results through
 * settings, the step's actions or titles(), and leave() ends the activity and reports the
 * broadcasts sent.
 */
package com.nordatix.launcher.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepSupportFragment;

import com.nordatix.launcher.R;
import com.nordatix.launcher.TvApp;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContentManager;
import unnamed.ce;
import unnamed.tb;

/** Opens the settings as Robolectric starts them and works its steps as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class Steps {
    /**
     * Kept so leave() can destroy the activity.
     */
    ActivityController<HomeSettingActivity> controller;
    HomeSettingActivity activity;
    /**
     * Reads and presets the stored settings on the activity's context, so tests can set values
     * before a step opens and check what the step stored.
     */
    ContentManager settings;

    @Before
    public void open() {
        // The flag is static and shapes the menu, so it is reset before each setup. SettingsTest
        // sets it to false, which would otherwise carry into later tests.
        TvApp.isStandalone = true;
        controller = Robolectric.buildActivity(HomeSettingActivity.class).setup();
        activity = controller.get();
        settings = new ContentManager(activity);
    }

    static void idle() {
        // Runs everything queued on the main looper, such as the fragment transactions and list
        // updates that a click only posts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    tb step() {
        // Idles first, so a step added by the last click is the one found. Every step the activity
        // shows is taken to extend tb.
        idle();
        return (tb) GuidedStepSupportFragment.getCurrentGuidedStepSupportFragment(activity.getSupportFragmentManager());
    }

    /** Moves the focus to the action at position and gives its view. */
    android.view.View focusAt(int position) {
        // getActionItemView gives null for a row that has no view, so the row is selected and the
        // looper idled before asking for it.
        step().setSelectedActionPosition(position);
        idle();
        return step().getActionItemView(position);
    }

    void click(long id) {
        // Finds the action's position by id on the current step and clicks its row view, so the
        // step's own click handling runs as it would for a user.
        focusAt(step().findActionPositionById(id)).performClick();
        idle();
    }

    /** Clicks the last action: Done or Cancel, whose id 0 the info rows share. */
    void done() {
        focusAt(step().getActions().size() - 1).performClick();
        idle();
    }

    void clickButton(long id) {
        tb step = step();
        // Button actions have their own list and positions, separate from the main actions.
        step.getButtonActionItemView(step.findButtonActionPositionById(id)).performClick();
        idle();
    }

    /** Picks the index'th choice under the action. */
    void pick(long id, int index) {
        tb step = step();
        // Calls the sub-action handler directly rather than opening the list of choices. The index
        // counts from 0, so pick(2, 1) takes the second choice of action 2.
        step.onSubGuidedActionClicked(step.a(id).getSubActions().get(index));
        idle();
    }

    /** Types text into the action's field and presses Next. */
    void type(long id, String text) {
        tb step = step();
        ce action = step.a(id);
        android.view.View view = focusAt(step.findActionPositionById(id));
        // The row is focused first so that its view exists, then opened for editing. The field
        // edited is the description when the action edits its description, and the title
        // otherwise.
        step.openInEditMode(action);
        idle();
        TextView field = view.findViewById(
                action.isDescriptionEditable() ? R.id.guidedactions_item_description : R.id.guidedactions_item_title);
        field.setText(text);
        // Next ends the edit as the key would, so the step checks and handles the new text at
        // once; CategoryTest sees its duplicate-name toast this way.
        field.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
    }

    List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object action : step().getActions())
            titles.add(String.valueOf(((ce) action).c));
        return titles;
    }

    /** Closes the settings and gives the broadcasts sent. */
    List<String> leave() {
        // The activity is destroyed first, so broadcasts sent on closing are counted. The list
        // holds every broadcast sent during the test, not only those sent on closing.
        controller.destroy();
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            actions.add(intent.getAction());
        return actions;
    }
}
