/*
 * Runs category edits on IntentService's worker thread, one intent at a time, so two edits never
 * interleave. Each intent carries CategoryModel objects as Gson JSON, which are decoded and passed
 * to CategoryStore to rewrite the stored list. CategoryStore reads the preferences that a
 * ContentManager set up, so one must have been created earlier in the process.
 */
package com.nordatix.launcher.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;

import unnamed.CategoryModel;
import unnamed.CategoryStore;

/**
 * Carries out the category changes that the settings steps send: "ACTION" names the change.
 */
public class AppIntentService extends IntentService {
    public AppIntentService() {
        super("AppIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Gson gson = new Gson();
        // A missing or unknown action matches no branch and does nothing.
        String action = intent.getStringExtra("ACTION");
        if ("ACTION_CATEGORY_ADD".equals(action))
            CategoryStore.add(gson.fromJson(intent.getStringExtra("CAT_MODEL"), CategoryModel.class));
        else if ("ACTION_CATEGORY_UPDATE".equals(action))
            CategoryStore.rename(gson.fromJson(intent.getStringExtra("oldCategoryModel"), CategoryModel.class),
                    gson.fromJson(intent.getStringExtra("newCategoryModel"), CategoryModel.class));
        else if ("ACTION_CATEGORY_REMOVE".equals(action))
            CategoryStore.remove(gson.fromJson(intent.getStringExtra("CAT_MODEL"), CategoryModel.class));
    }
}
