/*
 * Lets subclasses tell registered DataSetObservers that their data changed or became invalid, by
 * forwarding to one shared DataSetObservable.
 */
package de.elnovel.mvgfahrinfo.muenchen.trip.model

import android.database.DataSetObservable
import android.database.DataSetObserver

abstract class ObservableDataHolder {
    private val mDataSetObservable = DataSetObservable()
    fun notifyDataChanged() {
        mDataSetObservable.notifyChanged()
    }

    fun notifyInvalidated() {
        mDataSetObservable.notifyInvalidated()
    }

    fun registerDataChangedObserver(observer: DataSetObserver) {
        mDataSetObservable.registerObserver(observer)
    }
}
