// Stand-in for Gson's GsonBuilder under its shortened name.
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ap0 {
    private final GsonBuilder builder = new GsonBuilder();

    public ap0 b() {
        builder.serializeNulls();
        return this;
    }

    public Gson a() {
        return builder.create();
    }
}
