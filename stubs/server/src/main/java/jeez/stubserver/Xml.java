// Stand-in for the server's answer formatting: the XML the app's simple-xml beans read
// (jeez.pms.bean.*: one element per field, inline lists of entries named after the item's @Root)
// and the ResponseResult envelope XmlHelper.deResponseResultSerialize reads
// (<ResponseResult><IsSuccess/><ErrorMessage/><Tag/></ResponseResult>, Tag as character data).
package jeez.stubserver;

import java.util.List;
import java.util.Map;

final class Xml {

    private Xml() {
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder b = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
        return b.toString();
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(value == null ? "" : value.toString()) + "</" + name + ">";
    }

    /** One entry per row, one child element per column; columns starting with '_' stay private. */
    static String entries(String entry, List<Map<String, String>> rows) {
        StringBuilder b = new StringBuilder();
        for (Map<String, String> r : rows) {
            b.append(entry(entry, r));
        }
        return b.toString();
    }

    static String entry(String entry, Map<String, String> row) {
        StringBuilder b = new StringBuilder("<").append(entry).append(">");
        for (Map.Entry<String, String> e : row.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                b.append(el(e.getKey(), e.getValue()));
            }
        }
        return b.append("</").append(entry).append(">").toString();
    }

    /** A ResponseResult: success with the payload (may be null) in Tag. */
    static String ok(String tag) {
        return "<ResponseResult><IsSuccess>true</IsSuccess>" + (tag == null ? "" : el("Tag", tag))
                + "</ResponseResult>";
    }

    /** A ResponseResult: failure with the message shown to the user, and an optional payload. */
    static String fail(String message, String tag) {
        return "<ResponseResult><IsSuccess>false</IsSuccess>" + el("ErrorMessage", message)
                + (tag == null ? "" : el("Tag", tag)) + "</ResponseResult>";
    }
}
