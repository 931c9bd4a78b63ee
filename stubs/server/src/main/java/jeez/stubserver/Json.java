// Stand-in server's JSON for the chat methods' strParams and answers (CommunicationHandlers): objects, arrays,
// strings, numbers, booleans and null, read and written by plain code so the server runs on a plain JVM.
// Only the members the chat methods call, under the names they call.
package jeez.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private Json() {
    }

    /** A value: null, a Boolean, a Number or a String; objects and arrays are the subclasses. */
    static class JsonElement {
        private final Object value;

        JsonElement(Object value) {
            this.value = value;
        }

        boolean isJsonNull() {
            return value == null && getClass() == JsonElement.class;
        }

        String getAsString() {
            return String.valueOf(value);
        }

        boolean getAsBoolean() {
            return Boolean.parseBoolean(getAsString());
        }

        JsonObject getAsJsonObject() {
            return (JsonObject) this;
        }

        @Override
        public String toString() {
            return value instanceof String ? quote((String) value) : String.valueOf(value);
        }
    }

    static final class JsonObject extends JsonElement {
        private final Map<String, JsonElement> members = new LinkedHashMap<String, JsonElement>();

        JsonObject() {
            super(null);
        }

        void addProperty(String key, Object value) {
            members.put(key, new JsonElement(value));
        }

        void add(String key, JsonElement value) {
            members.put(key, value);
        }

        JsonElement get(String key) {
            return members.get(key);
        }

        boolean has(String key) {
            return members.containsKey(key);
        }

        JsonArray getAsJsonArray(String key) {
            return (JsonArray) members.get(key);
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<String, JsonElement> e : members.entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(quote(e.getKey())).append(':').append(e.getValue());
            }
            return b.append('}').toString();
        }
    }

    static final class JsonArray extends JsonElement implements Iterable<JsonElement> {
        private final List<JsonElement> items = new ArrayList<JsonElement>();

        JsonArray() {
            super(null);
        }

        void add(JsonElement item) {
            items.add(item);
        }

        @Override
        public Iterator<JsonElement> iterator() {
            return items.iterator();
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder("[");
            for (JsonElement e : items) {
                b.append(b.length() > 1 ? "," : "").append(e);
            }
            return b.append(']').toString();
        }
    }

    static final class JsonParser {
        private final String s;
        private int i;

        private JsonParser(String s) {
            this.s = s;
        }

        static JsonElement parseString(String s) {
            return new JsonParser(s).value();
        }

        private char next() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        private JsonElement value() {
            char c = next();
            if (c == '{') {
                JsonObject o = new JsonObject();
                i++;
                while (next() != '}') {
                    String key = string();
                    next();
                    i++; // ':'
                    o.add(key, value());
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return o;
            }
            if (c == '[') {
                JsonArray a = new JsonArray();
                i++;
                while (next() != ']') {
                    a.add(value());
                    if (next() == ',') {
                        i++;
                    }
                }
                i++;
                return a;
            }
            if (c == '"') {
                return new JsonElement(string());
            }
            int start = i;
            while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            return new JsonElement("null".equals(word) ? null : "true".equals(word) || "false".equals(word)
                    ? (Object) Boolean.valueOf(word) : new BigDecimal(word));
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else {
                        c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
                    }
                }
                b.append(c);
            }
            i++;
            return b.toString();
        }
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < ' ') {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        return b.append('"').toString();
    }
}
