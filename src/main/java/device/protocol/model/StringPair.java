/*
 * Holds two strings set once by the constructor and read back through getFirst and getSecond, with
 * no setters.
 */
package device.protocol.model;

public class StringPair {
    private String first;
    private String second;

    public StringPair(String name, String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
