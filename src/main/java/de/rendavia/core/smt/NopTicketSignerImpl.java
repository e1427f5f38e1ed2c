/*
 * TicketSigner that signs nothing: each updateSignature publishes the given bytes unchanged as a
 * success resource.
 */
package de.rendavia.core.smt;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.rendavia.core.model.data.Resource;

import javax.inject.Inject;

public class NopTicketSignerImpl implements TicketSigner {

    private MutableLiveData<Resource<byte[]>> mData = new MutableLiveData<>();

    @Inject
    public NopTicketSignerImpl() {
    }

    @Override
    public LiveData<Resource<byte[]>> signedTicketData() {
        return mData;
    }

    @Override
    public void updateSignature(byte[] ticketData) {
        // setValue must be called on the main thread, so updateSignature must be as well.
        mData.setValue(Resource.success(ticketData));
    }
}
