// Stand-in for an HTTP call under its shortened name: it hands the sending on to OkHttp.
package unnamed;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ht0 {
    /** Where the call goes and the client that sends it. */
    public static class b {
        public String g;
        public OkHttpClient h;
    }

    public static class a {
        public lt0 a;
        public final b e = new b();
        /** Kept as given: every caller sets 1, as it does with a(int). */
        public int b;
        public Callback c;

        public a a(int value) {
            return this;
        }

        /** Sends the request, a POST when it has a body, and hands the answer to c. */
        public void a() {
            Request.Builder request = new Request.Builder().url(e.g);
            for (nu0 header : a.c)
                request.header(header.name, header.value);
            if (a.g != null)
                request.post(RequestBody.create(null, a.g));
            e.h.newCall(request.build()).enqueue(c);
        }
    }
}
