package de.rendavia.core.model.ticketinspection;

import lombok.Builder;
import lombok.Value;

/**
 * Plain data class, representing information about beacon that we want to
 * keep for further processing and/or debugging purposes.
 */
@Value
@Builder
public class InspectionBeaconInfo {

    String mBeaconAddress;
    InspectionData mInspectionData;
    /**
     * The exponent keeps its fraction: txPower -59 and rssi -75 give 16/10.0 = 1.6, so the
     * distance is sqrt(10^1.6), about 6.31.
     */
    int mRssi;
    int mTxPower;
    long mTime;

    /**
     * @return Approximate distance between device and beacon, calculated using {@code mRssi} and {@code mTxPower}
     */
    public double getDistance() {
        /*
        Assume the first arg of pow is "base" and the second is "degree",
        and the base is 10 and if the degree is (mTxPower - mRssi)/10,
        then the result is distance
         */
        return Math.sqrt(Math.pow(10, (mTxPower - mRssi)/10.0));
    }
}
