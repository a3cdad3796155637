// Stand-in for a file chooser dialog: it lists a folder's entries that pass the filter; a folder
// opens, a file ends the choice. Its fields and a() and d() keep the short names its caller uses.
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileChooserDialog {
    /** Gets the chosen file. */
    public interface OnFileChosenListener {
        void a(String path, File file);
    }

    public final Context j;
    /** The folder shown. */
    public File i;
    /** Folders only. */
    public boolean n;
    public FileFilter o;
    public OnFileChosenListener m;
    public DialogInterface.OnCancelListener A;
    /** Asks for write access too. */
    public boolean D;
    public ChooserPermissionListener Z;
    public AlertDialog k;
    public ArrayAdapter<String> l;
    private final List<File> entries = new ArrayList<>();

    public FileChooserDialog(Context context) {
        this.j = context;
    }

    /** Accepts visible folders, and visible files unless dirsOnly. */
    public static boolean accepts(boolean dirsOnly, File file) {
        return !file.isHidden() && (file.isDirectory() || !dirsOnly);
    }

    /** Builds the dialog. */
    public void a() {
        l = new ArrayAdapter<>(j, android.R.layout.simple_list_item_1);
        k = new AlertDialog.Builder(j).setAdapter(l, (dialog, which) -> {
            File file = entries.get(which);
            if (file.isDirectory()) {
                i = file;
                d();
            }
            else
                m.a(file.getAbsolutePath(), file);
        }).setOnCancelListener(A).create();
    }

    /** Shows the folder i: its parent first, then its entries that pass the filter. */
    public void d() {
        entries.clear();
        l.clear();
        if (i.getParentFile() != null) {
            entries.add(i.getParentFile());
            l.add("..");
        }
        File[] files = i.listFiles(o);
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                entries.add(file);
                l.add(file.getName());
            }
        }
        k.setTitle(i.getAbsolutePath());
        k.show();
    }
}
