package de.rendavia.core.smt;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.data.Resource;

/**
 * Callers push ticket data in and observe the resulting signatures through one LiveData.
 */
public interface TicketSigner {

    /**
     * This live data contains the actual signature.
     *
     * @return signature
     */
    LiveData<Resource<byte[]>> signedTicketData();

    /**
     * Takes data for signing. Result is sent to the {@link #signedTicketData()} live data.
     *
     * @param ticketData data to sign.
     */
    void updateSignature(byte[] ticketData);
}
