// Stand-in for androidx's FragmentTransaction under its shortened name.
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class da {
    public final FragmentTransaction transaction;

    public da(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public da a(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public da b(Fragment fragment) {
        transaction.remove(fragment);
        return this;
    }

    public da a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    public int a() {
        return transaction.commit();
    }
}
