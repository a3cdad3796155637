// Stand-in for an HTTP request under its shortened name: its headers and JSON body.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class lt0 {
    public List<nu0> c = new ArrayList<>();
    /** The JSON body; null sends none. */
    public String g;
}
