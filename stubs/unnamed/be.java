// Stand-in for leanback's GuidanceStylist under its shortened name.
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.leanback.widget.GuidanceStylist;

public class be {
    /** GuidanceStylist.Guidance: title, description, breadcrumb and icon. */
    public static class a extends GuidanceStylist.Guidance {
        public a(String title, String description, String breadcrumb, Drawable icon) {
            super(title, description, breadcrumb, icon);
        }
    }
}
