/*
 * Carries an OAuth request's settings: the browser data, the action to run when done, and the
 * names of the redirect query parameters holding the code, error code and error description.
 * Lombok supplies its builder, getters, equality and all-args constructor; the Parcelable methods
 * let it travel in a Bundle.
 */
package de.rendavia.ui.login;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.core.model.browser.BrowserInteractionData;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@AllArgsConstructor
@EqualsAndHashCode
@Builder
public class OAuthParameters implements Parcelable {
    @Getter
    private BrowserInteractionData browserData;
    @Getter
    private String doneAction;
    @Getter
    private String codeQueryParam;
    @Getter
    private String errorCodeQueryParam;
    @Getter
    private String errorDescriptionQueryParam;

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one order without
     * the other mixes up the strings.
     */
    private OAuthParameters(Parcel parcel) {
        browserData = parcel.readParcelable(BrowserInteractionData.class.getClassLoader());
        doneAction = parcel.readString();
        codeQueryParam = parcel.readString();
        errorCodeQueryParam = parcel.readString();
        errorDescriptionQueryParam = parcel.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<OAuthParameters> CREATOR = new Parcelable.Creator<OAuthParameters>() {
        @Override
        public OAuthParameters createFromParcel(Parcel parcel) {
            return new OAuthParameters(parcel);
        }

        @Override
        public OAuthParameters[] newArray(int size) {
            return new OAuthParameters[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(browserData, flags);
        parcel.writeString(doneAction);
        parcel.writeString(codeQueryParam);
        parcel.writeString(errorCodeQueryParam);
        parcel.writeString(errorDescriptionQueryParam);
    }

}
