/*
 * Gson fills the public fields by name from each object of the asset's JSON array, and getAll
 * reads the asset again on every call.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A membership plan, as listed in assets/subscription.json.
 */
public class SubscriptionItem {
    public String name;
    public String sku;
    public String description;
    public String url;

    /** The plans in the asset's order; a failure to read them is thrown unchecked. */
    public static List<SubscriptionItem> getAll(Context context) {
        try {
            // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add
            // or remove plans.
            return Arrays.asList(new Gson().fromJson(Utils.readAsset(context, "subscription.json"), SubscriptionItem[].class));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
