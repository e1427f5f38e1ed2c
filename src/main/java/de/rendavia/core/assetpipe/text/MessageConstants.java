/*
 * Holds string message-id constants; the private constructor keeps the class from being
 * instantiated.
 */
package de.rendavia.core.assetpipe.text;

public class MessageConstants {

    private MessageConstants() {

    }

    public static final String MSG_REQUIRED = "NotNull";
    public static final String MSG_SIZE_TOOSHORT = "SizeTooShort";

}
