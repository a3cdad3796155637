// Stand-in for androidx's FragmentManager implementation under its shortened name.
package unnamed;

import androidx.fragment.app.FragmentManager;

public class w9 extends v9 {
    public w9(FragmentManager fm) {
        super(fm);
    }

    public void e() {
        fm.popBackStack();
    }

    public boolean g() {
        return fm.executePendingTransactions();
    }

    /** popBackStackImmediate(name, flags); id is not used by it. */
    public boolean a(String name, int id, int flags) {
        return fm.popBackStackImmediate(name, flags);
    }
}
