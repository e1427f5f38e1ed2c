/*
 * Holds a host, realm, username and password as basic-auth credentials that can be passed between
 * Android components as a Parcelable. The Lombok builder feeds the public constructor. The private
 * Parcel constructor, reached through CREATOR, rebuilds an instance from what writeToParcel wrote.
 */
package de.rendavia.core.model.browser;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public final class BasicAuthCredentials implements Parcelable {

    private String mHost;

    private String mRealm;

    private String mUsername;

    private String mPassword;

    // region Builder

    @Builder
    public BasicAuthCredentials(String host, String realm, String username, String password) {
        mHost = host;
        mRealm = realm;
        mUsername = username;
        mPassword = password;
    }

    // endregion Builder

    // region Parcelable

    private BasicAuthCredentials(Parcel in) {
        // Reads the fields in the same order writeToParcel writes them; reordering either side
        // would shift each value into the wrong field.
        mHost = in.readString();
        mRealm = in.readString();
        mUsername = in.readString();
        mPassword = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mHost);
        dest.writeString(mRealm);
        dest.writeString(mUsername);
        dest.writeString(mPassword);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    public static final Creator<BasicAuthCredentials> CREATOR = new Creator<BasicAuthCredentials>() {
        @Override
        public BasicAuthCredentials createFromParcel(Parcel in) {
            return new BasicAuthCredentials(in);
        }

        @Override
        public BasicAuthCredentials[] newArray(int size) {
            return new BasicAuthCredentials[size];
        }
    };

    // endregion Parcelable
}
