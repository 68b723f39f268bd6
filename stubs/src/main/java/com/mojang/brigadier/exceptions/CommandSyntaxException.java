// Stand-in for Brigadier's CommandSyntaxException: only what mgcollection and the stand-in call; Brigadier can't be had here.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

/** A command line that could not be parsed or run; the message names the place when it is known. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        super(message);
        this.input = null;
        this.cursor = -1;
    }

    /** Points at the reader's cursor in its input. */
    public CommandSyntaxException(String message, StringReader reader) {
        super(message);
        this.input = reader.getString();
        this.cursor = reader.getCursor();
    }

    /** The position in the input, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        if (input == null) return super.getMessage();
        int from = Math.max(0, cursor - 10);
        return super.getMessage() + " at position " + cursor + ": "
                + (from > 0 ? "..." : "") + input.substring(from, cursor) + "<--[HERE]";
    }
}
