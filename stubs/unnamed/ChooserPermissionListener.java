// Stand-in for a chooser's permission listener: it shows the chooser once access is granted.
package unnamed;

public class ChooserPermissionListener {
    private final FileChooserDialog chooser;

    public ChooserPermissionListener(FileChooserDialog chooser) {
        this.chooser = chooser;
    }

    public void onResult(boolean granted) {
        if (granted)
            chooser.d();
    }
}
