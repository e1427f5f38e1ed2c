/*
 * TicketSigner backed by SmtManager. Bytes given to updateSignature go into a source LiveData,
 * which AsyncTransformations.asyncMap maps through getSignedTicketData. The mapped result is what
 * signedTicketData exposes.
 */
package de.rendavia.core.smt;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.rendavia.core.model.data.Resource;
import de.rendavia.core.share.utils.livedata.AsyncTransformations;

import javax.inject.Inject;

public class SmtTicketSignerImpl implements TicketSigner {

    private final MutableLiveData<byte[]> mTicketData = new MutableLiveData<>();
    private final LiveData<Resource<byte[]>> mSignedTicketData;

    @Inject
    SmtTicketSignerImpl(SmtManager smtManager) {
        mSignedTicketData = AsyncTransformations.asyncMap(mTicketData, smtManager::getSignedTicketData);
    }

    @Override
    public LiveData<Resource<byte[]>> signedTicketData() {
        return mSignedTicketData;
    }

    @Override
    public void updateSignature(byte[] ticketData) {
        // setValue requires the main thread; each new value feeds the mapping set up in the
        // constructor.
        mTicketData.setValue(ticketData);
    }
}
