/*
 * Carries a form field identifier together with an integer request code through Android parcels.
 * The private Parcel constructor has to read the values in the same order that writeToParcel
 * writes them, identifier first and then the int, or the restored object gets its values mixed up.
 */
package de.rendavia.ui.model.share.form;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.core.model.form.ident.FieldIdent;

public class FieldRequest implements Parcelable {


    private final int mRequestCode;
    private final FieldIdent mFieldIdent;

    public FieldRequest(FieldIdent fieldIdent, int requestCode) {
        mRequestCode = requestCode;
        mFieldIdent = fieldIdent;
    }

    public FieldIdent getFieldIdent() {
        return mFieldIdent;
    }

    public int getRequestCode() {
        return mRequestCode;
    }


    /**
     * Rebuilds an instance in the order writeToParcel wrote it. The FieldIdent class loader is
     * passed so that the nested parcelable can be created again.
     */
    private FieldRequest(Parcel in) {
        mFieldIdent = in.readParcelable(FieldIdent.class.getClassLoader());
        mRequestCode = in.readInt();
    }

    public static final Creator<FieldRequest> CREATOR = new Creator<FieldRequest>() {
        @Override
        public FieldRequest createFromParcel(Parcel in) {
            return new FieldRequest(in);
        }

        @Override
        public FieldRequest[] newArray(int size) {
            return new FieldRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mFieldIdent, flags);
        dest.writeInt(mRequestCode);
    }
}
