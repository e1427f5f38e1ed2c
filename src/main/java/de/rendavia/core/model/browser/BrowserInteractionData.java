/*
 * Bundles the inputs for a browser interaction: base64 HTML data, a start URL, a done URL, a list
 * of cookie domains and a list of basic-auth credentials. Callers assemble it through the builder,
 * whose list setters collect entries and whose build() turns them into unmodifiable copies. The
 * result can be passed between Android components as a Parcelable: writeToParcel writes it, and
 * CREATOR rebuilds it through the private Parcel constructor.
 */
package de.rendavia.core.model.browser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class BrowserInteractionData implements Parcelable {

    private String mBase64HtmlData;

    private String mStartUrl;

    private String mDoneUrl;

    private List<String> mRemoveCookiesDomains;

    private List<BasicAuthCredentials> mBasicAuths;

    // region Builder

    public BrowserInteractionData(String mBase64HtmlData, String mStartUrl, String mDoneUrl,
                                  List<String> mRemoveCookiesDomains,
                                  List<BasicAuthCredentials> mBasicAuths) {
        // Stores the lists as given, without copying; build() hands in unmodifiable lists, but a
        // direct caller's list stays shared with the caller.
        this.mBase64HtmlData = mBase64HtmlData;
        this.mStartUrl = mStartUrl;
        this.mDoneUrl = mDoneUrl;
        this.mRemoveCookiesDomains = mRemoveCookiesDomains;
        this.mBasicAuths = mBasicAuths;
    }

    /**
     * Each call returns a new builder whose fields are all null.
     */
    public static BrowserInteractionDataBuilder builder() {
        return new BrowserInteractionDataBuilder();
    }

    /**
     * The list fields stay null until the first add, so an untouched list and a cleared list both
     * build to an empty list.
     */
    public static class BrowserInteractionDataBuilder {

        private String base64HtmlData;
        private String startUrl;
        private String doneUrl;
        private ArrayList<String> removeCookiesDomains;
        private ArrayList<BasicAuthCredentials> basicAuths;

        /**
         * Package-private, so code outside this package gets builders only through builder().
         */
        BrowserInteractionDataBuilder() {}

        public BrowserInteractionDataBuilder base64HtmlData(String base64HtmlData) {
            this.base64HtmlData = base64HtmlData;
            return this;
        }

        public BrowserInteractionDataBuilder startUrl(String startUrl) {
            this.startUrl = startUrl;
            return this;
        }

        public BrowserInteractionDataBuilder doneUrl(String doneUrl) {
            this.doneUrl = doneUrl;
            return this;
        }

        /**
         * Appends one domain, creating the list on first use; duplicates and nulls are kept as
         * given.
         */
        public BrowserInteractionDataBuilder removeCookiesDomain(String removeCookiesDomain) {
            if (this.removeCookiesDomains == null) {
                this.removeCookiesDomains = new ArrayList<>();
            }
            this.removeCookiesDomains.add(removeCookiesDomain);
            return this;
        }

        /**
         * Appends every element after any earlier entries; passing a null collection makes addAll
         * throw a NullPointerException.
         */
        public BrowserInteractionDataBuilder removeCookiesDomains(Collection<? extends String> removeCookiesDomains) {
            if (this.removeCookiesDomains == null) {
                this.removeCookiesDomains = new ArrayList<>();
            }
            this.removeCookiesDomains.addAll(removeCookiesDomains);
            return this;
        }

        /**
         * Empties the list but keeps the instance for later adds; before any add it does nothing.
         */
        public BrowserInteractionDataBuilder clearRemoveCookiesDomains() {
            if (this.removeCookiesDomains != null) {
                this.removeCookiesDomains.clear();
            }
            return this;
        }

        /**
         * Same lazy append as removeCookiesDomain, for credentials.
         */
        public BrowserInteractionDataBuilder basicAuth(BasicAuthCredentials basicAuth) {
            if (this.basicAuths == null) {
                this.basicAuths = new ArrayList<>();
            }
            this.basicAuths.add(basicAuth);
            return this;
        }

        public BrowserInteractionDataBuilder basicAuths(Collection<? extends BasicAuthCredentials> basicAuths) {
            if (this.basicAuths == null) {
                this.basicAuths = new ArrayList<>();
            }
            this.basicAuths.addAll(basicAuths);
            return this;
        }

        public BrowserInteractionDataBuilder clearBasicAuths() {
            if (this.basicAuths != null) {
                this.basicAuths.clear();
            }
            return this;
        }

        /**
         * Each switch picks an immutable form by size: 0 gives emptyList, 1 gives a singletonList
         * of that element, and more gives an unmodifiable copy. Because every branch copies, later
         * builder calls cannot change a built instance: after adding a and b and calling build(),
         * adding c leaves the built list as [a, b].
         */
        public BrowserInteractionData build() {
            final List<String> removeCookiesDomains;
            switch (null == this.removeCookiesDomains ? 0 : this.removeCookiesDomains.size()) {
                case 0:
                    removeCookiesDomains = Collections.emptyList();
                    break;
                case 1:
                    removeCookiesDomains = Collections.singletonList(this.removeCookiesDomains.get(0));
                    break;
                default:
                    removeCookiesDomains = Collections.unmodifiableList(new ArrayList<>(this.removeCookiesDomains));
                    break;
            }

            final List<BasicAuthCredentials> basicAuths;
            // Same size-based choice for the credentials list.
            switch (null == this.basicAuths ? 0 : this.basicAuths.size()) {
                case 0:
                    basicAuths = Collections.emptyList();
                    break;
                case 1:
                    basicAuths = Collections.singletonList(this.basicAuths.get(0));
                    break;
                default:
                    basicAuths = Collections.unmodifiableList(new ArrayList<>(this.basicAuths));
                    break;
            }

            return new de.rendavia.core.model.browser.BrowserInteractionData(
                    this.base64HtmlData, this.startUrl, this.doneUrl,
                    removeCookiesDomains, basicAuths);
        }

        @Override
        public String toString() {
            // Prints the builder's raw lists, which show null before the first add and [] after a
            // clear.
            return "BrowserInteractionData.BrowserInteractionDataBuilder(base64HtmlData=" + this.base64HtmlData
                    + ", startUrl=" + this.startUrl + ", doneUrl=" + this.doneUrl + ", removeCookiesDomains="
                    + this.removeCookiesDomains + ", basicAuths=" + this.basicAuths + ")";
        }
    }

    // endregion Builder

    // region Parcelable

    private BrowserInteractionData(Parcel in) {
        // Reads the fields in the exact order writeToParcel writes them: three strings, then the
        // string list, then the credentials list.
        mBase64HtmlData = in.readString();
        mStartUrl = in.readString();
        mDoneUrl = in.readString();
        // The restored lists are plain ArrayLists, not the unmodifiable lists build() produces.
        mRemoveCookiesDomains = in.createStringArrayList();
        // readList fills a list that already exists, so one is created first; the class loader
        // lets it resolve the BasicAuthCredentials elements.
        mBasicAuths = new ArrayList<>();
        in.readList(mBasicAuths, BasicAuthCredentials.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mBase64HtmlData);
        dest.writeString(mStartUrl);
        dest.writeString(mDoneUrl);
        // A null domain list comes back as null, while a null credentials list comes back as an
        // empty list, because the Parcel constructor always creates that list first.
        dest.writeStringList(mRemoveCookiesDomains);
        // writeList writes each element as a value, so each credential is written through its own
        // writeToParcel.
        dest.writeList(mBasicAuths);
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    /**
     * Android looks up this static field to rebuild instances; it passes the Parcel to the private
     * constructor.
     */
    public static final Creator<BrowserInteractionData> CREATOR = new Creator<BrowserInteractionData>() {
        @Override
        public BrowserInteractionData createFromParcel(Parcel in) {
            return new BrowserInteractionData(in);
        }

        @Override
        public BrowserInteractionData[] newArray(int size) {
            // Only allocates an array of null slots of the requested size.
            return new BrowserInteractionData[size];
        }
    };

    // endregion Parcelable
}
