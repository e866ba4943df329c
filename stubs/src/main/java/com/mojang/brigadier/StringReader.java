// Stand-in for Brigadier's StringReader: a cursor over the typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public String getRemaining() { return string.substring(cursor); }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /** Reads while the characters are allowed; the part read may be empty. */
    public String readWhile(java.util.function.IntPredicate allowed) {
        int start = cursor;
        while (canRead() && allowed.test(peek())) cursor++;
        return string.substring(start, cursor);
    }

    public static boolean isAllowedInUnquotedString(int c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public String readUnquotedString() {
        return readWhile(StringReader::isAllowedInUnquotedString);
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        // Brigadier's readDouble reads only digits, '.' and '-'; this stub also reads '+', 'e' and
        // 'E', so a form such as 1e2 parses here.
        String number = readWhile(c -> c >= '0' && c <= '9' || c == '.' || c == '-' || c == '+' || c == 'e' || c == 'E');
        if (number.isEmpty()) {
            throw CommandSyntaxException.at("Expected double", this, start);
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw CommandSyntaxException.at("Invalid double '" + number + "'", this, start);
        }
    }
}
