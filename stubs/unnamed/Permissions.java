// Stand-in for a runtime permission helper: it tells the listener at once when the permissions are
// held, and otherwise asks for them through a fragment of its own.
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class Permissions {
    public static void request(Context context, ChooserPermissionListener listener, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions)
            granted &= ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        if (granted)
            listener.onResult(true);
        else {
            Request request = new Request();
            request.listener = listener;
            request.permissions = permissions;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(request, "Permissions").commit();
        }
    }

    /** Asks for the permissions and passes the answer on. */
    public static class Request extends Fragment {
        ChooserPermissionListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
            boolean granted = results.length > 0;
            for (int result : results)
                granted &= result == PackageManager.PERMISSION_GRANTED;
            listener.onResult(granted);
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
