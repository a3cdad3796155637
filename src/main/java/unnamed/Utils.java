/*
 * Shared helpers: a lazily created OkHttp client, a linear word search, and a reader that returns
 * a whole asset as one string.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import okhttp3.OkHttpClient;

public class Utils {
    private static OkHttpClient httpClient;

    /** The one client every request goes through. */
    public static synchronized OkHttpClient getHttpClient() {
        // Because the method is synchronized on the class, the null check and the creation happen
        // together, so callers on different threads still get a single client.
        if (httpClient == null)
            httpClient = new OkHttpClient();
        return httpClient;
    }

    /**
     * Linear scan with equals that returns true at the first match; an empty array gives false.
     */
    public static boolean contains(String[] words, String word) {
        for (String w : words)
            if (w.equals(word))
                return true;
        return false;
    }

    public static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            // \A matches only at the start of the input, so next() returns the whole stream as one
            // token, and an empty asset leaves no token. The try closes the stream either way.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
