// Stand-in for a file filter: folders, and files with one of the extensions.
package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.util.Locale;

public class ExtensionFileFilter implements FileFilter {
    private final boolean dirsOnly;
    private final boolean allowHidden;
    private final String[] extensions;

    public ExtensionFileFilter(boolean dirsOnly, boolean allowHidden, String... extensions) {
        this.dirsOnly = dirsOnly;
        this.allowHidden = allowHidden;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isHidden() && !allowHidden)
            return false;
        if (file.isDirectory())
            return true;
        if (dirsOnly)
            return false;
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions)
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT)))
                return true;
        return false;
    }
}
