/*
 * Holds a key block's name, MD5 text and data string. The constructor sets them once, and they are
 * read back only through getters.
 */
package app.encoder.model;

public class KeyData {
    private String name;
    private String md5;
    private String data;

    public KeyData(String name, String md5, String data) {
        this.name = name;
        this.md5 = md5;
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

}
