/*
 * Pairs a Key string with a Value string; both start as null and have no XML bindings.
 */
package jeez.pms.bean;

public class DownEntity {
    private String Key;
    private String Value;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
