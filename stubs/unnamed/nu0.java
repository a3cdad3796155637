// Stand-in for an HTTP header under its shortened name.
package unnamed;

public class nu0 {
    public final String name;
    public final String value;

    public nu0(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
