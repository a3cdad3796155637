// Stand-in for appcompat's AlertDialog under its shortened name.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public class i0 {
    /** The dialog's title, message and whether it can be cancelled. */
    public static class b {
        public CharSequence f;
        public CharSequence h;
        public boolean r = true;
    }

    /** AlertDialog.Builder. */
    public static class a extends AlertDialog.Builder {
        public final b a = new b();

        public a(Context context, int theme) {
            super(context, theme);
        }

        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public AlertDialog a() {
            setTitle(a.f).setMessage(a.h).setCancelable(a.r);
            return create();
        }
    }
}
