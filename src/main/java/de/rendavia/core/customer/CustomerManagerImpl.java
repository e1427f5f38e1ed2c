/*
 * Keeps the logged-in customer's record in step with the server, with a JSON copy in
 * SharedPreferences and a LiveData of Resource values. The constructor restores the saved copy and
 * watches the login uid; a uid change clears the copy and starts a fetch. Fetches, creates,
 * updates and setCustomerData all end in setCustomerDataInternal, which checks the uid, saves the
 * JSON, sets the LiveData, pushes to a PublishSubject that waitForCustomerData listens on, and
 * broadcasts when the public login state flips. Only one fetch is tracked in mUpdateDisposable;
 * storing a new one disposes the old one.
 */
package de.rendavia.core.customer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.common.ObjectUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.customer.CustomerAddress;
import de.rendavia.core.model.customer.CustomerCreateRequest;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.customer.CustomerResponseAddressDto;
import de.rendavia.core.model.customer.CustomerResponseDto;
import de.rendavia.core.model.customer.CustomerUpdateRequest;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
public class CustomerManagerImpl implements ApplicationFocusListener, CustomerManager {

    private final SharedPreferences mPreferences;
    private final Gson mGson;
    private final LoginManager mLoginManager;
    private final CustomerApi mCustomerApi;
    private final LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Set by loadSavedData in the constructor, so it always has a value afterwards, though that
     * value may be an error Resource with no customer in it.
     */
    private final MutableLiveData<Resource<CustomerResponseDto>> mLiveCustomerResponse = new MutableLiveData<>();
    /**
     * Built by Resource.valueOnlyMapper around responseToCustomerData; both the LiveData below and
     * getCustomerDataResource use it.
     */
    private final Function<Resource<CustomerResponseDto>, Resource<CustomerData>> mCustomerResourceMapper = Resource
            .valueOnlyMapper(this::responseToCustomerData);
    /**
     * Transformations.map runs the mapper only while this LiveData has active observers, so
     * snapshot reads use getCustomerDataResource instead.
     */
    private final LiveData<Resource<CustomerData>> mLiveCustomerData =
            Transformations.map(mLiveCustomerResponse, mCustomerResourceMapper::apply);

    /**
     * DisposableHelper.set disposes whatever was stored here before, so storing a new fetch or
     * null cancels the previous one.
     */
    private final AtomicReference<Disposable> mUpdateDisposable = new AtomicReference<>();
    /**
     * Receives every stored response and every fetch failure; as a PublishSubject it delivers only
     * items sent after a subscriber joins.
     */
    private final Subject<Resource<CustomerResponseDto>> mCustomerSubject = PublishSubject.create();
    private final Provider<List<String>> mLanguagesProvider;
    /**
     * The lambda runs again for each subscriber. With a value already present it emits that value;
     * otherwise it starts a fetch and completes empty, and switchIfEmpty then waits for the next
     * item on mCustomerSubject, passes it through Resource.toSingle and maps it to CustomerData.
     */
    private final Single<CustomerData> mWaitForCustomerSingle = Maybe.<CustomerData>create(emitter -> {
        Resource<CustomerData> customerDataResource = getCustomerDataResource();
        if (customerDataResource.getValue() == null) {
            requestCustomerData(false);
            emitter.onComplete();
        } else {
            emitter.onSuccess(customerDataResource.getValue());
        }
    }).switchIfEmpty(mCustomerSubject.firstOrError().flatMap(Resource::toSingle).map(this::responseToCustomerData));

    /**
     * True from subscription to doFinally of a fetch; onApplicationFocus skips starting a fetch
     * while it is set.
     */
    private boolean mIsLoading;
    /**
     * The last broadcast state; it starts false, so the first time a stored response and a login
     * are both present a broadcast is sent.
     */
    private boolean mPublicLoginState;

    @Inject
    CustomerManagerImpl(@Named("safe_storage") SharedPreferences preferences, Gson gson, LoginManager loginManager,
                        CustomerApi customerApi, LocalBroadcastManager localBroadcastManager,
                        @Named("languages") Provider<List<String>> languagesProvider) {
        mPreferences = preferences;
        mGson = gson;
        mLoginManager = loginManager;
        mCustomerApi = customerApi;
        mLocalBroadcastManager = localBroadcastManager;
        mLanguagesProvider = languagesProvider;

        // Runs before the uid observer is registered, so the restored or error state is already in
        // place when the first uid notification arrives.
        loadSavedData();

        mLoginManager.loginUid().observeForever(new Observer<String>() {
            // observeForever can deliver the current uid right away, so a first value equal to
            // this one is ignored; after any different value the field becomes null and every
            // later notification passes. Example: initial "a", delivered "a" is skipped, then "b"
            // calls checkStateChanged, and a repeated "b" calls it again.
            private String initialUid = mLoginManager.getUid();
            @Override
            public void onChanged(String authUid) {
                // Ignore first notification
                if (initialUid == null || !initialUid.equals(authUid)) {
                    initialUid = null;
                    checkStateChanged();
                }
            }
        });
    }

    @Override
    public void onApplicationFocus() {
        // Skips when a fetch is already running or nobody is logged in; the stored cache serial is
        // sent, and a 304 answer keeps the current value.
        if (!mIsLoading && mLoginManager.isLoggedIn()) {
            requestCustomerData(false);
        }
    }

    @Override
    public void refreshCustomerData() {
        // Unlike onApplicationFocus this does not check mIsLoading; a running fetch is disposed
        // and replaced.
        if (mLoginManager.isLoggedIn()) {
            requestCustomerData(false);
        }
    }

    @CheckReturnValue
    @Override
    public Single<CustomerData> waitForCustomerData() {
        // The same shared instance is returned each time; the check and the fetch happen on each
        // subscription.
        return mWaitForCustomerSingle;
    }

    @Override
    public Completable saveCustomerData(CustomerData customerData, boolean includeBillingAddress) {
        CustomerUpdateRequest.CustomerUpdateRequestBuilder requestBuilder = CustomerUpdateRequest.builder()
                .uid(mLoginManager.getUid())
                .gender(customerData.getGender())
                .firstName(customerData.getFirstName())
                .lastName(customerData.getLastName())
                .dateOfBirth(customerData.getDateOfBirth());

        CustomerAddress billingAddress = customerData.getBillingAddress();
        // Address fields are added only when the flag is set and an address exists, but the
        // endpoint below depends on the flag alone, so a true flag with no address calls
        // updateWithBillingAddress without address fields.
        if (includeBillingAddress && billingAddress != null) {
            // The address ID comes from the stored response and is null when none is stored.
            CustomerResponseDto response = getCustomerResponse();
            requestBuilder
                    .addressId(response == null ? null : response.getBillingAddressAddressId())
                    .houseNumber(billingAddress.getHouseNumber())
                    .street(billingAddress.getStreet())
                    .postalCode(billingAddress.getPostalCode())
                    .city(billingAddress.getCity())
                    .country(billingAddress.getCountry());

        }
        CustomerUpdateRequest request = requestBuilder.build();
        Single<CustomerResponseDto> single = (includeBillingAddress ?
                mCustomerApi.updateWithBillingAddress(request) :
                mCustomerApi.update(request));

        // The request runs on the io scheduler and the answer is stored on the main thread, where
        // setValue is allowed; a uid mismatch in setCustomerDataInternal makes the Completable
        // fail.
        return single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(this::setCustomerDataInternal)
                .ignoreElement();
    }

    @CheckReturnValue
    @Override
    public Completable createCustomer(CustomerData customerData) {
        // The login is checked at subscription, not when the Completable is built; with no uid it
        // fails with NotLoggedInException and no request is sent.
        return Single.<String>create(emitter -> {
            String uid = mLoginManager.getUid();
            if (uid == null) {
                emitter.tryOnError(new NotLoggedInException());
            } else {
                emitter.onSuccess(uid);
            }
        })
                .observeOn(Schedulers.io())
                .flatMap(uid -> mCustomerApi.create(CustomerCreateRequest.builder()
                        .accountUid(uid)
                        .firstName(customerData.getFirstName())
                        .lastName(customerData.getLastName())
                        .languages(customerData.getLanguagePreferences())
                        .build()))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(response -> {
                    setCustomerDataInternal(response);
                    // Disposes any fetch still running, so its result is not applied after the new
                    // record.
                    DisposableHelper.set(mUpdateDisposable, null);
                })
                .ignoreElement();
    }

    private CustomerResponseDto getCustomerResponse() {
        // Null when the LiveData holds an error Resource without a value, or no value at all.
        Resource<CustomerResponseDto> resource = mLiveCustomerResponse.getValue();
        return resource == null ? null : resource.getValue();
    }

    @Override
    public Resource<CustomerData> getCustomerDataResource() {
        // Maps the current value directly, so the result is current even when nobody observes
        // mLiveCustomerData.
        return mCustomerResourceMapper.apply(mLiveCustomerResponse.getValue());
    }

    @Override
    public LiveData<Resource<CustomerData>> customerData() {
        return mLiveCustomerData;
    }

    @Override
    public void setCustomerData(CustomerData customerData) {
        // Rebuilding the record as a response DTO sends it through the same uid check, persistence
        // and notification as server data; it throws when logged out or when the record's uid
        // differs from the login uid.
        setCustomerDataInternal(customerDataToResponse(customerData));
        // Cancels a running fetch so that it cannot replace this locally set record.
        DisposableHelper.set(mUpdateDisposable, null);
    }

    private void requestCustomerData(boolean forceRefresh) {
        // The uid is read at subscription; without one, the outer onErrorResumeNext below turns
        // NotLoggedInException into an error Resource on the subject.
        Single<String> uidSingle = Single.create(emitter -> {
            String uid = mLoginManager.getUid();
            if (uid == null) {
                emitter.tryOnError(new NotLoggedInException());
            } else {
                emitter.onSuccess(uid);
            }
        });
        Disposable disposable = uidSingle.flatMapCompletable(uid -> {
            // A forced refresh sends no cache serial and keeps no current value for the 304 and
            // error branches.
            CustomerResponseDto currentResponse = forceRefresh ? null : getCustomerResponse();
            String cacheSerial = currentResponse != null ? currentResponse.getCacheSerial() : null;
            return mCustomerApi.getByUid(uid, cacheSerial)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext(ResponseException::handleSingle)
                    .onErrorResumeNext(throwable -> {
                        // On a 400, a customer is created for this uid with the language list from
                        // the provider, and that answer is stored like a fetched record.
                        if (ResponseException.isResponseCode(throwable, 400)) {
                            return mCustomerApi.create(CustomerCreateRequest.builder()
                                    .accountUid(uid)
                                    .languages(mLanguagesProvider.get())
                                    .build())
                                    .onErrorResumeNext(ResponseException::handleSingle);
                        }
                        return Single.error(throwable);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(this::setCustomerDataInternal)
                    .ignoreElement()
                    .doOnError(error -> {
                        // A 304 with a known current value leaves the LiveData unchanged and only
                        // re-sends that value to waiters as success. Any other failure, or a 304
                        // with no current value, stores an error Resource that still carries the
                        // old value, in the LiveData and on the subject.
                        if (ResponseException.isResponseCode(error, 304) && currentResponse != null) {
                            mCustomerSubject.onNext(Resource.success(currentResponse));
                        } else {
                            mLiveCustomerResponse.setValue(Resource.error(error, currentResponse));
                            mCustomerSubject.onNext(Resource.error(error, currentResponse));
                        }
                    })
                    .onErrorComplete();
        })
                .onErrorResumeNext(error -> Completable.error(error)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(e -> mCustomerSubject.onNext(Resource.error(e, null)))
                        .onErrorComplete())
                .doOnSubscribe(disposable1 -> mIsLoading = true)
                .doFinally(() -> mIsLoading = false)
                .subscribe();
        // Replacing the field disposes the previous fetch, so only the latest one can still
        // deliver a result.
        DisposableHelper.set(mUpdateDisposable, disposable);
    }

    /**
     * Package-private path for storing a response; it must run on the main thread because it calls
     * setValue. It throws IllegalStateException when logged out and IllegalArgumentException when
     * the response's account uid differs from the login uid, and in those cases nothing is stored
     * or sent.
     */
    void setCustomerDataInternal(CustomerResponseDto response) {
        String uid = mLoginManager.getUid();
        if (uid == null) {
            throw new IllegalStateException("not logged in");
        } else if (!uid.equals(response.getAccountUid())) {
            throw new IllegalArgumentException("wrong uid");
        } else {
            String json = mGson.toJson(response);
            // apply writes in the background; loadSavedData reads the same key and
            // removeCustomerData clears it.
            mPreferences.edit().putString("8IbxbwLYrZwqy5H1", json).apply();
            mLiveCustomerResponse.setValue(Resource.success(response));
            mCustomerSubject.onNext(Resource.success(response));
            notifyStateChanged();
        }
    }

    private void removeCustomerData() {
        mPreferences.edit().remove("8IbxbwLYrZwqy5H1").apply();
        // The error Resource carries no value, so getCustomerResponse returns null afterwards and
        // notifyStateChanged treats the customer as absent.
        mLiveCustomerResponse.setValue(Resource.error(new NotLoggedInException(), null));
    }

    /**
     * Restores the saved response at construction. Saved JSON is dropped and removed from the
     * preferences when nobody is logged in, when Gson cannot parse it, or when its account uid
     * differs from the login uid. Whenever no response results, the LiveData gets an error
     * Resource with NotLoggedInException.
     */
    private void loadSavedData() {
        String customerData = mPreferences.getString("8IbxbwLYrZwqy5H1", null);
        String uid = mLoginManager.getUid();
        CustomerResponseDto response = null;
        if (customerData != null) {
            if (uid != null) {
                try {
                    response = mGson.fromJson(customerData, CustomerResponseDto.class);
                } catch (JsonParseException ignored) {
                }
                if (response != null && !uid.equals(response.getAccountUid())) {
                    Log.e("SSO", "Wrong UID in customer data. Clearing customer data.");
                    response = null;
                }
            }
            if (response == null) {
                mPreferences.edit().remove("8IbxbwLYrZwqy5H1").apply();
            }
        }
        if (response != null) {
            mLiveCustomerResponse.setValue(Resource.success(response));
        } else {
            mLiveCustomerResponse.setValue(Resource.error(new NotLoggedInException(), null));
        }
    }

    /**
     * Runs on login uid changes and compares the login uid with the stored response's account uid.
     * A null on one side counts as a change, so logout (null vs "a") and login (uid "b", nothing
     * stored) both count, while null on both sides does not.
     */
    private void checkStateChanged() {
        String uid = mLoginManager.getUid();

        Resource<CustomerResponseDto> resource = mLiveCustomerResponse.getValue();
        CustomerResponseDto response = resource == null ? null : resource.getValue();
        String responseUid = response == null ? null : response.getAccountUid();
        boolean changed = !ObjectUtils.equal(uid, responseUid);
        // A pending fetch is also cancelled when no response is stored, even if the uid did not
        // change.
        if (changed || responseUid == null) {
            DisposableHelper.set(mUpdateDisposable, null);
        }
        if (changed) {
            removeCustomerData();
            // After logout no fetch starts, and the data stays an error Resource.
            if (uid != null) {
                requestCustomerData(false);
            }
            // Broadcasts only if the public state flipped, for example from true to false after
            // logout.
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        // True only with a stored response and an active login; the broadcast is sent when this
        // value changes, not on every update.
        boolean publicLoginState = getCustomerResponse() != null && mLoginManager.isLoggedIn();
        if (publicLoginState != mPublicLoginState) {
            mPublicLoginState = publicLoginState;
            mLocalBroadcastManager.sendBroadcast(new Intent("de.rendavia.ems.LOGIN_STATE"));
        }
    }

    private CustomerData responseToCustomerData(CustomerResponseDto response) {
        // Uses the login manager's auth uid and falls back to the response's email when that uid
        // is null.
        String authUid = mLoginManager.getAuthUid();
        if (authUid == null) {
            authUid = response.getEmail();
        }
        return response.toCustomerData(authUid);
    }

    private CustomerResponseDto customerDataToResponse(CustomerData customerData) {
        CustomerResponseDto.CustomerResponseDtoBuilder responseBuilder = CustomerResponseDto.builder()
                .accountUid(customerData.getUid())
                .authUid(customerData.getAuthUid())
                .email(customerData.getEmail())
                .customerNumber(customerData.getCustomerNumber())
                .phoneNumber(customerData.getPhoneNumber())
                .firstName(customerData.getFirstName())
                .lastName(customerData.getLastName())
                .gender(customerData.getGender())
                .dateOfBirth(customerData.getDateOfBirth())
                .languagePreferences(customerData.getLanguagePreferences());

        CustomerResponseDto response = getCustomerResponse();

        CustomerAddress billingAddress = customerData.getBillingAddress();
        // Without a billing address the DTO gets neither an address list nor an address ID.
        if (billingAddress != null) {
            // This becomes the stored billing address ID that saveCustomerData later sends. It is
            // 0 with no stored response; otherwise SafeUtils.safe is applied to the stored ID with
            // a default of 0L.
            long addressId = response == null ? 0 : SafeUtils.safe(
                    response.getBillingAddressAddressId(), 0L);
            responseBuilder.billingAddressAddressId(addressId)
                    .addresses(Collections.singletonList(CustomerResponseAddressDto.builder()
                            .houseNumber(billingAddress.getHouseNumber())
                            .street(billingAddress.getStreet())
                            .postalCode(billingAddress.getPostalCode())
                            .city(billingAddress.getCity())
                            .country(billingAddress.getCountry())
                            .addressId(addressId)
                            .build()));
        }

        return responseBuilder.build();
    }

}
