// Stand-in for a storage path helper.
package unnamed;

import android.content.Context;
import android.os.Environment;

public class StoragePaths {
    /** The folder a chooser starts in when it is given none: the external storage. */
    public static String defaultPath(Context context, boolean unused) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
