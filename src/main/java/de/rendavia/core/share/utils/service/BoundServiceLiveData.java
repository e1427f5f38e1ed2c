/*
 * Wraps a bound Android service in LiveData. While the LiveData has an active observer the service
 * is bound, and the binder is published as a success resource. A disconnect publishes an error,
 * and losing every observer unbinds the service. The nested factory builds instances from an
 * explicit intent or a service class, using one shared context.
 */
package de.rendavia.core.share.utils.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.lifecycle.LiveData;

import dagger.Reusable;

import de.rendavia.core.model.data.Resource;

import javax.inject.Inject;

/**
 * T is the binder type the observer expects. Because the cast to T is unchecked and erased, a
 * wrong T fails only where an observer uses the value.
 */
public class BoundServiceLiveData<T> extends LiveData<Resource<T>> {

    private final Context mContext;
    private final Intent mIntent;

    public BoundServiceLiveData(Intent bindIntent, Context context) {
        mContext = context;
        mIntent = bindIntent;
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            postValue(Resource.success((T) iBinder));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            postValue(Resource.error(new ServiceLostException(), null));
        }
    };

    @Override
    protected void onActive() {
        super.onActive();
        // Loading is posted before binding, so observers see a pending state until
        // onServiceConnected delivers the binder. The same loading state is posted again after
        // unbinding, so a later activation also starts from pending.
        postValue(Resource.loading(null));
        mContext.bindService(mIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onInactive() {
        mContext.unbindService(mServiceConnection);
        postValue(Resource.loading(null));
        super.onInactive();
    }

    @Reusable
    public static class Factory {

        private final Context mContext;

        @Inject
        public Factory(Context context) {
            mContext = context;
        }

        public <T> LiveData<Resource<T>> create(Intent bindIntent) {
            return new BoundServiceLiveData<>(bindIntent, mContext);
        }

        public <T> LiveData<Resource<T>> create(Class<? extends Service> serviceClass) {
            Intent bindIntent = new Intent(mContext, serviceClass);
            return new BoundServiceLiveData<>(bindIntent, mContext);
        }
    }
}
