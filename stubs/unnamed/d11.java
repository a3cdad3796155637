// Stand-in for a string helper under its shortened name.
package unnamed;

public class d11 {
    /** The text, or "" for null. */
    public static String a(String text) {
        return text == null ? "" : text;
    }
}
