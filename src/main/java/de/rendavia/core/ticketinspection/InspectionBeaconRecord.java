/*
 * Holds one decoded inspection beacon: a color and a number, each a 16-bit short, plus a signed
 * byte transmit power. The record is immutable and compares by all three values, so two readings
 * of the same beacon are equal only when their power also matches. toInspectionData drops the
 * power and keeps only color and number for an active InspectionData.
 */
package de.rendavia.core.ticketinspection;

import de.rendavia.core.model.ticketinspection.InspectionData;

class InspectionBeaconRecord {

    private final short mColor;
    private final short mNumber;
    private final byte mTxPower;

    public InspectionBeaconRecord(short color, short number, byte txPower) {
        mColor = color;
        mNumber = number;
        mTxPower = txPower;
    }

    InspectionData toInspectionData() {
        return InspectionData.createActive(mColor, mNumber);
    }

    public short getColor() {
        return mColor;
    }

    public short getNumber() {
        return mNumber;
    }

    public byte getTxPower() {
        return mTxPower;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof InspectionBeaconRecord)) {
            return false;
        }
        InspectionBeaconRecord other = (InspectionBeaconRecord) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain record, which
        // keeps equals symmetric in both directions.
        if (!other.canEqual(this)) {
            return false;
        }
        if (getColor() != other.getColor()) {
            return false;
        }
        if (getNumber() != other.getNumber()) {
            return false;
        }
        return getTxPower() == other.getTxPower();
    }

    protected boolean canEqual(Object o) {
        return o instanceof InspectionBeaconRecord;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // The shorts and the byte are sign-extended into the int. For example, color 1, number 2
        // and power -5 give 1*59+1=60, then 60*59+2=3542, then 3542*59-5=208973.
        result = result * 59 + getColor();
        result = result * 59 + getNumber();
        result = result * 59 + getTxPower();
        return result;
    }

}
