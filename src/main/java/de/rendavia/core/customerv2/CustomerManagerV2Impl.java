package de.rendavia.core.customerv2;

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
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.customer.CustomerManager;
import de.rendavia.core.exception.NotLoggedInException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.customer.CustomerData;
import de.rendavia.core.model.customerv2.CreateCustomerRequest;
import de.rendavia.core.model.customerv2.CustomerDto;
import de.rendavia.core.model.customerv2.CustomerResponseDto;
import de.rendavia.core.model.customerv2.UpdateCustomerRequest;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Customer manager
 * Caches customer data both to memory and to preferences.
 */
public class CustomerManagerV2Impl implements ApplicationFocusListener, CustomerManager {

    private final LoginManager mLoginManager;
    private final CustomerV2Api mCustomerV2Api;
    private final SharedPreferences mPreferences;
    private final Gson mGson;
    private final LocalBroadcastManager mLocalBroadcastManager;
    /**
     * Holds the one in-flight reload. Setting it disposes the previous one, so at most one reload
     * runs and the latest call wins.
     */
    private final AtomicReference<Disposable> mUpdateDisposable = new AtomicReference<>();
    private final MutableLiveData<Resource<CustomerDto>> mLiveCustomerDto = new MutableLiveData<>();
    private final LiveData<Resource<CustomerData>> mLiveCustomerData;
    /**
     * PublishSubject does not replay, so a subscriber only sees updates that arrive after it
     * subscribes.
     */
    private final Subject<Resource<CustomerDto>> mUpdateSubject = PublishSubject.create();
    private final Single<CustomerData> mWaitForCustomerSingle;
    /**
     * Gates only onApplicationFocus. refreshCustomerData reloads even while a reload is running.
     */
    private boolean mIsLoading;
    /**
     * The last login state that was broadcast. A broadcast goes out only when the computed state
     * differs from this.
     */
    private boolean mPublicLoginState = false;

    //Resource<CustomerDto> -> Resource<CustomerData> mapper
    private static final Function<Resource<CustomerDto>, Resource<CustomerData>> CUSTOMER_RESOURCE_MAPPER = Resource.valueOnlyMapper(CustomerDto::toCustomerData);

    @Inject
    public CustomerManagerV2Impl(LoginManager loginManager, CustomerV2Api customerV2Api,
                                 @Named("safe_storage") SharedPreferences preferences, Gson gson,
                                 LocalBroadcastManager localBroadcastManager) {
        mLiveCustomerData = Transformations.map(mLiveCustomerDto, CUSTOMER_RESOURCE_MAPPER::apply);//gets updated after every mLiveCustomerDto change
        // The Single is cold, so each subscription checks the cache again. A cached customer is
        // emitted at once; otherwise the updates are subscribed, then a reload starts and the first
        // update decides the result.
        mWaitForCustomerSingle = Maybe.<CustomerDto>create(emitter -> {
                    Resource<CustomerDto> customerDtoResource = getCustomerDtoResource();//watch for current customer dto resource
                    if (customerDtoResource.getValue() == null) {
                        emitter.onComplete();//subscribes the fallback below first, so a reload failing at once still reaches it
                        requestCustomerData();//update mLiveCustomerDto
                    } else {
                        emitter.onSuccess(customerDtoResource.getValue());//return old customer data
                    }
                }).switchIfEmpty(mUpdateSubject.firstOrError().flatMap(Resource::toSingle))//nothing cached - wait for the next update or its error
                .map(CustomerDto::toCustomerData);//map to public CustomerData
        // The fields must be assigned before loadSavedCustomer, which reads preferences, gson and
        // the login manager. The lambda above runs only on subscription, so building it earlier is
        // harmless.
        mLoginManager = loginManager;
        mCustomerV2Api = customerV2Api;
        mPreferences = preferences;
        mGson = gson;
        mLocalBroadcastManager = localBroadcastManager;
        // This must run before the observer is registered, so getCustomerDtoResource never finds
        // an empty LiveData. LiveData.setValue needs the main thread, so the constructor must run
        // there.
        loadSavedCustomer();

        // observeForever delivers the current uid right away, and the initialUid check below
        // filters that first call.
        loginManager.loginUid().observeForever(new Observer<String>() {
            private String initialUid = loginManager.getUid();//get current

            @Override
            public void onChanged(String s) {//when login state changes - reset customer data
                if (initialUid == null || !initialUid.equals(s)) {//ignore the initial emission of the already known uid
                    // From here on, every emission runs checkStateChanged, including a repeat of
                    // the same uid. checkStateChanged does not reset anything when the uid still
                    // matches the cached customer.
                    initialUid = null;//check every later change
                    checkStateChanged();//reload customer dto
                }
            }
        });
    }

    @Override
    public void onApplicationFocus() {
        if (!mIsLoading && mLoginManager.isLoggedIn()) {
            requestCustomerData();
        }
    }

    @Override
    public void refreshCustomerData() {
        if (mLoginManager.isLoggedIn()) {
            requestCustomerData();
        }
    }

    @Override
    public Single<CustomerData> waitForCustomerData() {
        return mWaitForCustomerSingle;
    }

    @Override
    public Completable saveCustomerData(CustomerData customerData, boolean wasFreeTextUpdated) {
        // Fails with NotLoggedInException if no uid is set or no customer is cached, because the
        // PUT body is built on top of the cached customer.
        return currentUidSingle().flatMapCompletable(uid -> {//get current uid
            final CustomerDto currentCustomer = getCustomerDtoResource().getValue();
            if (currentCustomer == null) {//check for current customer data
                return Completable.error(new NotLoggedInException());//broadcast NLIE to update ui state
            }
            final String customerEmail = currentCustomer.getEmail() != null ?//if we have email inside saved customer - use it, otherwise it's first save
                    currentCustomer.getEmail() : mLoginManager.getAuthUid();//use login email as first update
            final CustomerDto newCustomerData = customerData.toCustomerDto(currentCustomer)//apply new customer data to current
                    .withIdentity(uid, customerEmail);//apply uid to new customer data

            return mCustomerV2Api.updateCustomer(uid, new UpdateCustomerRequest(newCustomerData))//send put request to backend
                    .onErrorResumeNext(ResponseException::handleCompletable)//broadcast error
                    .onErrorResumeNext(e -> {//follow 404 - if customer isn't already created - then create it
                        if (ResponseException.isResponseCode(e, 404)) {//backend throws 404 if customer isn't created yet
                            return mCustomerV2Api.createCustomer(new CreateCustomerRequest(newCustomerData))//use post request to create customer
                                    .onErrorResumeNext(ResponseException::handleCompletable);//broadcast error during creation
                        } else {
                            return Completable.error(e);//forward errors to ui (to handle NLIE)
                        }
                    }).subscribeOn(Schedulers.io())//send request to background thread
                    .observeOn(AndroidSchedulers.mainThread())//operate on ui thread
                    .doOnComplete(() -> {//dispose update operations if request was completed and save customer data
                        // This prevents a GET that started before the save from finishing later
                        // and overwriting the data just saved.
                        DisposableHelper.set(mUpdateDisposable, null);//cancel a running reload
                        setCustomerInternal(newCustomerData);//save new customer data if the request succeeded
                    })
                    ;
        });
    }

    @Override
    public Completable createCustomer(CustomerData customerData) {
        return currentUidSingle().flatMapCompletable(uid -> {//get current uid
            // Unlike saveCustomerData, errors here skip the ResponseException handlers and go
            // straight to the subscriber.
            final CustomerDto newCustomerData = customerData.toCustomerDto(null)//generate customer dto without anything saved
                    .withIdentity(uid, mLoginManager.getAuthUid());//apply our identity
            return mCustomerV2Api.createCustomer(new CreateCustomerRequest(newCustomerData))//create customer via post request
                    .subscribeOn(Schedulers.io())//send request on background thread
                    .observeOn(AndroidSchedulers.mainThread())//operate with result on UI
                    .doOnComplete(() -> {//dispose update and save new customer data
                        DisposableHelper.set(mUpdateDisposable, null);//cancel a running reload, it isn't needed anymore
                        setCustomerInternal(newCustomerData);//save customer data
                    });
        });
    }

    @Override
    public Resource<CustomerData> getCustomerDataResource() {
        // This is a snapshot made on each call, not a live view.
        return CUSTOMER_RESOURCE_MAPPER.apply(getCustomerDtoResource());//just map dto resource
    }

    @Override
    public LiveData<Resource<CustomerData>> customerData() {
        return mLiveCustomerData;//return live data that got updated after internal parts.
    }

    @Override
    public void setCustomerData(CustomerData customerData) {
        DisposableHelper.set(mUpdateDisposable, null);//only cancels a running reload
    }

    private Resource<CustomerDto> getCustomerDtoResource() {
        // loadSavedCustomer and every later write set a non-null resource. If one is ever missing,
        // this throws NullPointerException.
        return Objects.requireNonNull(mLiveCustomerDto.getValue());//we always have value inside
    }

    private void requestCustomerData() {//requests customer data from the backend and stores it
        // Passing a new disposable disposes any earlier reload still in flight.
        DisposableHelper.set(mUpdateDisposable, currentUidSingle()//get current uid
                .flatMap(uid -> mCustomerV2Api.getCustomer(uid)//get request
                        .map(CustomerResponseDto::getCustomer)//get customer data
                        .subscribeOn(Schedulers.io())//operate on background thread
                        .onErrorResumeNext(ResponseException::handleSingle)//broadcast error
                        .onErrorResumeNext(e -> {//handle 404 error
                            if (ResponseException.isResponseCode(e, 404)) {
                                // The placeholder is stored through setCustomerInternal like a
                                // real customer. It is persisted and counts as loaded in
                                // notifyStateChanged.
                                return Single.just(new CustomerDto(uid, uid, mLoginManager.getAuthUid()));//customer that was not created yet, provide dummy customer
                            } else {
                                return Single.error(e);//otherwise propagate error to customer state channel
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())//operate on UI thread
                ).doOnSubscribe(disposable -> mIsLoading = true)//block focus updating
                .doFinally(() -> mIsLoading = false)//allow focus updating again
                .subscribe(this::setCustomerInternal, e -> {//save customer data and save it to preferences
                    //keep the last value along with the error
                    final Resource<CustomerDto> errorResource = Resource.error(e, getCustomerDtoResource());
                    mLiveCustomerDto.setValue(errorResource);
                    mUpdateSubject.onNext(errorResource);//inform other modules
                }));
    }

    private void setCustomerInternal(CustomerDto customerDto) {//sets customer
        // Persisting first means a restart through loadSavedCustomer sees the same customer as the
        // UI.
        final String saveValue = mGson.toJson(customerDto);//convert to string and save
        mPreferences.edit().putString("caGeeJuma3gaeTh", saveValue).apply();//save to cache
        // setValue asserts the main thread, so every caller switches to it first.
        mLiveCustomerDto.setValue(Resource.success(customerDto));//update ui
        mUpdateSubject.onNext(Resource.success(customerDto));//inform other modules
        // This must come after setValue, because notifyStateChanged reads the LiveData value.
        notifyStateChanged();//broadcast if the public login state changed
    }

    private void checkStateChanged() {//checks origin of user update
        final String uid = mLoginManager.getUid();//get current user
        final Resource<CustomerDto> customerResource = mLiveCustomerDto.getValue();//get customer resource if we have one
        final CustomerDto customerDto = customerResource == null ? null : customerResource.getValue();//get value
        final String customedUid = customerDto == null ? null : customerDto.getUuid();//null if no UID

        final boolean uidChanged = !ObjectUtils.equal(uid, customedUid);//uid changed if nobody owns user or user is different from current

        // A pending reload is dropped when the uid changed or no customer uid is cached.
        if (uidChanged || customedUid == null) {//reset if changed uid
            DisposableHelper.set(mUpdateDisposable, null);//clear update
        }

        if (uidChanged) {//update state if UID changed (in a way)
            // Clearing first makes notifyStateChanged compute "logged out" until the reload
            // delivers, and a switch to another user broadcasts that transition.
            removeCustomerData();//update customer value on livedata and from preferences
            if (uid != null) {
                requestCustomerData();//reload
            }
            notifyStateChanged();//notify public part of manager
        }
    }

    private void removeCustomerData() {
        mPreferences.edit().remove("caGeeJuma3gaeTh").apply();//remove saved data inside preferences
        mLiveCustomerDto.setValue(Resource.error(new NotLoggedInException(), null));//send error saying that we are not logged in anymore
    }

    private void loadSavedCustomer() {//load saved customer inside also checking related id
        final String serializedCustomer = mPreferences.getString("caGeeJuma3gaeTh", null);//get saved customer
        final String uid = mLoginManager.getUid();
        CustomerDto customerDto = null;
        // When nobody is logged in, customerDto stays null and the saved data is removed below.
        if (serializedCustomer != null) {//deserialize if has something
            if (uid != null) {
                try {
                    // A null result from fromJson is treated like unparsable data.
                    customerDto = mGson.fromJson(serializedCustomer, CustomerDto.class);//provide fixed type
                } catch (JsonParseException e) {
                    //unparsable data is cleared below
                }
                // A customer saved for another uid is never shown and gets cleared.
                if (customerDto != null && !uid.equals(customerDto.getUuid())) {//check for uuid if was saved
                    Log.e("SSO", "Wrong UID in customer data. Clearing customer data.");//log error
                    customerDto = null;//clear data
                }
            }
            if (customerDto == null) {// clear data if null or wrong uid
                mPreferences.edit().remove("caGeeJuma3gaeTh").apply();//clear saved
            }
        }
        if (customerDto != null) {//have customer data - set it
            mLiveCustomerDto.setValue(Resource.success(customerDto));
        } else {//don't have something
            mLiveCustomerDto.setValue(Resource.error(new NotLoggedInException(), null));//set error that were not logged in
        }
    }

    private Single<String> currentUidSingle() {//get current uid as single
        // The uid is read at subscription time, not when the Single is created. tryOnError avoids
        // an undeliverable error if the subscriber has already disposed.
        return Single.create(emitter -> {//emit current uid or fail if not logged in
            final String currentUid = mLoginManager.getUid();//get current uid
            if (currentUid == null) {//check for null in uid
                emitter.tryOnError(new NotLoggedInException());//forward not logged in exception
            } else {
                emitter.onSuccess(currentUid);//emit current uid
            }
        });
    }

    private void notifyStateChanged() {
        // Both conditions must hold. A 404 placeholder customer counts as loaded.
        boolean loggedIn = getCustomerDtoResource().getValue() != null && mLoginManager.isLoggedIn();//check that we have something loaded and we are still logged in
        if (loggedIn != mPublicLoginState) {//check if state was really changed
            mPublicLoginState = loggedIn;//remember for future edition
            // The broadcast carries no extras, so receivers have to query the state themselves.
            mLocalBroadcastManager.sendBroadcast(new Intent("de.rendavia.ems.LOGIN_STATE"));//send state broadcast to any public part of application
        }
    }
}
