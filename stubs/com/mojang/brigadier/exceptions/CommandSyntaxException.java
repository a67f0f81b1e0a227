// Stand-in for brigadier's CommandSyntaxException: bad command input, with a message for the user.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
