/*
 * Pairs an int key with a display string, and toString returns only the string, so anything that
 * lists items by their text shows Value while Key stays available for lookup.
 */
package jeez.pms.bean;

public class SpinnerItem {
    private int Key;
    private String Value;

    public SpinnerItem(int key, String value) {
        setKey(key);
        this.Value = value;
    }

    @Override
    public String toString() {
        return Value;
    }

    public int getKey() {
        return Key;
    }

    public void setKey(int key) {
        Key = key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
