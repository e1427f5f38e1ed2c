package de.rendavia.core.model.ticketinspection;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Plain data class, representing information about inspection data sent by the device.
 */
@Getter
@EqualsAndHashCode
public class InspectionData {

    // Keep it private, since objects should be build via static createActive() or noInspection() methods.
    private InspectionData(final boolean isInspection, final short color, final short number) {
        this.mIsInspection = isInspection;
        this.mColor = color;
        this.mNumber = number;
    }

    private final boolean mIsInspection;
    private final short mColor;
    private final short mNumber;

    /**
     * Instances with isInspection set to true come only from here.
     */
    public static InspectionData createActive(final short color, final short number) {
        return new InspectionData(true, color, number);
    }

    public static InspectionData noInspection() {
        return new InspectionData(false, (short) 0, (short) 0);
    }
}
