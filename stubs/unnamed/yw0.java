// Stand-in for a chooser's permission listener under its shortened name: it shows the chooser once
// access is granted.
package unnamed;

public class yw0 {
    private final zw0 chooser;

    public yw0(zw0 chooser) {
        this.chooser = chooser;
    }

    public void a(boolean granted) {
        if (granted)
            chooser.d();
    }
}
