// Stand-in for a storage path helper under its shortened name.
package unnamed;

import android.content.Context;
import android.os.Environment;

public class xr0 {
    /** The folder a chooser starts in when it is given none: the external storage. */
    public static String a(Context context, boolean unused) {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
