// Stand-in for androidx's FragmentManager under its shortened name.
package unnamed;

import androidx.fragment.app.FragmentManager;

public class v9 {
    public final FragmentManager fm;

    public v9(FragmentManager fm) {
        this.fm = fm;
    }

    public da a() {
        return new da(fm.beginTransaction());
    }
}
