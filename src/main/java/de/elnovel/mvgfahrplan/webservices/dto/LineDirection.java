/*
 * Maps a direction code to FORWARD (H), BACKWARD (R) or UNKNOWN. fromDirectionString turns null
 * into empty text, then trims and upper-cases it with German rules before scanning the constants.
 * So " h " gives FORWARD, while null, blank or any other text gives UNKNOWN.
 */
package de.elnovel.mvgfahrplan.webservices.dto;

import java.util.Locale;

public enum LineDirection {
    FORWARD("H"),
    BACKWARD("R"),
    UNKNOWN("");

    private final String directionString;

    LineDirection(final String directionString) {
        this.directionString = directionString;
    }

    public static LineDirection fromDirectionString(String direction) {
        if (direction == null) {
            direction = "";
        }
        direction = direction.trim().toUpperCase(Locale.GERMAN);
        for (final LineDirection lineDirection : LineDirection.values()) {
            if (lineDirection.directionString.equals(direction)) {
                return lineDirection;
            }
        }
        return LineDirection.UNKNOWN;
    }
}
