package de.rendavia.core.ticketinspection;

import java.nio.ByteBuffer;
import java.util.UUID;

public class InspectionBeaconUtils {

    /**
     * 23 bytes: the 18-byte magic (2-byte prefix plus 16-byte UUID) followed by the 5-byte beacon
     * data.
     */
    public final static int MANUDATA_MIN_LEN = 2 + 16 + 5;
    public final static UUID UUID_TICKET_INSPECTION_SERVICE =
        UUID.fromString("A77A1B68-49A7-4DBF-914C-760D07FBB87B");
    private static final int BEACON_DATA_LEN = 2 + 2 + 1;
    private static final int MANUDATA_IDENT_LEN = 2 + 16;


    /**
     * Liest Inspection-Daten aus einem ByteBuffer
     *
     * @param data ByteBuffer
     * @return Ermittelte Daten oder null
     */
    public static InspectionBeaconRecord consumeInspectionData(ByteBuffer data) {
        // Returns null without moving the buffer position when fewer than 5 bytes remain.
        if (data.remaining() < BEACON_DATA_LEN)
            return null;

        // (!) die festen Offsets nutzen
        short color = data.getShort();
        short number = data.getShort();
        byte txPower = data.get();
        return new InspectionBeaconRecord(color, number, txPower);
    }

    /**
     * Liest die Erkennungs-Bytes fuer Inspection-Daten aus dem ByteBuffer
     *
     * @param data ByteBuffer
     * @return True, wenn "Magic" erkannt wurde.
     */
    public static boolean consumeInspectionMagic(ByteBuffer data) {
        // If fewer than 18 bytes remain, returns false and leaves the position unchanged.
        if (data.remaining() < MANUDATA_IDENT_LEN)
            return false;

        // The first two bytes are skipped and not checked.
        data.getShort();
        //noinspection RedundantIfStatement
        if (!consumeEqualUuid(data, UUID_TICKET_INSPECTION_SERVICE))
            return false;

        return true;
    }

    /**
     * Liest und prueft auf eine bestimmte UUID
     *
     * @param data    ByteBuffer
     * @param refUuid Vergleichs-Wert
     * @return True, wenn UUID uebereinstimmt
     */
    public static boolean consumeEqualUuid(ByteBuffer data, UUID refUuid) {
        // Has no length check, so callers must ensure 16 bytes remain or a
        // BufferUnderflowException follows. When the high half does not match, only 8 bytes are
        // consumed.
        if (data.getLong() != refUuid.getMostSignificantBits())
            return false;
        if (data.getLong() != refUuid.getLeastSignificantBits())
            return false;
        return true;
    }

    private InspectionBeaconUtils() {
        // nothing to do here
    }

}
