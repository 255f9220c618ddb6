// Stand-in for Minecraft (net.minecraft.nbt): only what Entity Modifier calls; not the game's code.
package net.minecraft.nbt;

/**
 * Reads SNBT: compounds, lists, quoted strings, numbers with an optional b/s/L/f/d suffix,
 * true/false, and unquoted words made of [A-Za-z0-9._+-].
 */
public class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** Parses one compound and fails on anything left after it. */
    public static CompoundTag parseCompoundFully(String text) {
        TagParser parser = new TagParser(text);
        parser.skipSpace();
        CompoundTag tag = parser.readCompound();
        parser.skipSpace();
        if (parser.pos < text.length()) throw parser.error("Trailing data");
        return tag;
    }

    /**
     * Parse errors are unchecked IllegalArgumentExceptions here; the game's parser throws
     * Brigadier's checked CommandSyntaxException instead.
     */
    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + ": " + text);
    }

    private void skipSpace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private void expect(char c) {
        skipSpace();
        if (pos >= text.length() || text.charAt(pos) != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private boolean peek(char c) {
        skipSpace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek('}')) {
            pos++;
            return tag;
        }
        do {
            skipSpace();
            String key = readKey();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, readValue());
        } while (next(','));
        expect('}');
        return tag;
    }

    private boolean next(char c) {
        if (peek(c)) {
            pos++;
            return true;
        }
        return false;
    }

    private String readKey() {
        char c = pos < text.length() ? text.charAt(pos) : 0;
        return c == '"' || c == '\'' ? readQuoted() : readWord();
    }

    private Tag readValue() {
        skipSpace();
        if (pos >= text.length()) throw error("Expected value");
        char c = text.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readList();
        if (c == '"' || c == '\'') return new StringTag(readQuoted());
        String word = readWord();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    /**
     * Typed arrays such as [I;1,2] are not supported and fail at the ';' when the closing bracket
     * is expected, whereas the game's SNBT parser reads them as byte, int or long arrays.
     */
    private ListTag readList() {
        expect('[');
        ListTag list = new ListTag();
        if (next(']')) return list;
        do {
            list.add(readValue());
        } while (next(','));
        expect(']');
        return list;
    }

    private String readQuoted() {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) return sb.toString();
            if (c == '\\' && pos < text.length()) c = text.charAt(pos++);
            sb.append(c);
        }
        throw error("Unterminated string");
    }

    private String readWord() {
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) pos++;
        return text.substring(start, pos);
    }

    private static Tag typed(String word) {
        if (word.equalsIgnoreCase("true")) return NumericTag.ofByte((byte) 1);
        if (word.equalsIgnoreCase("false")) return NumericTag.ofByte((byte) 0);
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String body = word.substring(0, word.length() - 1);
            switch (last) {
                case 'b': return NumericTag.ofByte(Byte.parseByte(body));
                case 's': return NumericTag.ofShort(Short.parseShort(body));
                case 'l': return NumericTag.ofLong(Long.parseLong(body));
                case 'f': return NumericTag.ofFloat(Float.parseFloat(body));
                case 'd': return NumericTag.ofDouble(Double.parseDouble(body));
                default:
                    if (word.matches("[-+]?\\d+")) return NumericTag.ofInt(Integer.parseInt(word));
                    if (word.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return NumericTag.ofDouble(Double.parseDouble(word));
            }
        } catch (NumberFormatException ignored) {
        }
        return new StringTag(word);
    }
}
