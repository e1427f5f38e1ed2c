/*
 * Carries one message request: a message id, optional JSON placeholders and an optional field
 * reference, which AssetMessageManagerImpl uses to pick and fill a message. Fields are final once
 * constructed. An instance can be built directly, through the builder, or copied and changed with
 * toBuilder. Value equality and hashing cover all three fields. The Parcelable methods write and
 * read the fields in the same fixed order, so the object can travel inside Android Intents and
 * Bundles.
 */
package de.rendavia.core.assetpipe.text;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import de.rendavia.core.client.gson.GsonParcelUtils;
import de.rendavia.core.client.gson.GsonUtils;

public class AssetString  implements Parcelable {

    @NonNull
    private final String mMessageId;

    /**
     * Values inside {@linkplain JsonObject} placeholders must be primitives, any other object is ignored
     */
    @Nullable
    private final JsonObject mPlaceholders;

    /**
     * When set, lookups prefer a message row whose ref equals this value, and the no-match
     * fallback text prefixes it to the id.
     */
    @Nullable
    private final String mFieldRef;

    /**
     * Values are stored as given, without checks; equals, hashCode and toString all accept a null
     * id.
     */
    public AssetString(String messageId, JsonObject placeholders, String fieldRef) {
        mMessageId = messageId;
        mPlaceholders = placeholders;
        mFieldRef = fieldRef;
    }

    public static AssetStringBuilder builder() {
        return new AssetStringBuilder();
    }

    public String getMessageId() {
        return mMessageId;
    }

    public JsonObject getPlaceholders() {
        return mPlaceholders;
    }

    public String getFieldRef() {
        return mFieldRef;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AssetString)) {
            return false;
        }
        AssetString other = (AssetString) o;
        // canEqual lets a subclass that overrides it refuse equality with a plain AssetString,
        // which keeps equals symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        String messageId = getMessageId();
        String otherMessageId = other.getMessageId();
        if (messageId == null ? otherMessageId != null : !messageId.equals(otherMessageId)) {
            return false;
        }
        JsonObject placeholders = getPlaceholders();
        JsonObject otherPlaceholders = other.getPlaceholders();
        if (placeholders == null ? otherPlaceholders != null : !placeholders.equals(otherPlaceholders)) {
            return false;
        }
        String fieldRef = getFieldRef();
        String otherFieldRef = other.getFieldRef();
        if (fieldRef == null ? otherFieldRef != null : !fieldRef.equals(otherFieldRef)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object o) {
        return o instanceof AssetString;
    }

    @Override
    public int hashCode() {
        String messageId = getMessageId();
        // Example with all three fields null: 43 + 59 = 102, then 102 × 59 + 43 = 6061, then 6061
        // × 59 + 43 = 357642.
        int result = (messageId == null ? 43 : messageId.hashCode()) + 59;
        JsonObject placeholders = getPlaceholders();
        result = result * 59 + (placeholders == null ? 43 : placeholders.hashCode());
        String fieldRef = getFieldRef();
        return result * 59 + (fieldRef != null ? fieldRef.hashCode() : 43);
    }

    @Override
    public String toString() {
        return "AssetString(mMessageId=" + getMessageId() + ", mPlaceholders=" + getPlaceholders() + ", mFieldRef="
                + getFieldRef() + ")";
    }

    public AssetStringBuilder toBuilder() {
        // The builder receives the same JsonObject reference, so mutating the placeholders through
        // either copy affects both.
        return new AssetStringBuilder().messageId(mMessageId).placeholders(mPlaceholders).fieldRef(mFieldRef);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other misreads every field after the change.
     */
    private AssetString(Parcel parcel) {
        mMessageId = parcel.readString();
        mPlaceholders = GsonUtils.getAsObjectOrNull(GsonParcelUtils.readFromParcel(parcel));
        mFieldRef = parcel.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessageId);
        GsonParcelUtils.writeToParcel(mPlaceholders, dest);
        dest.writeString(mFieldRef);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AssetString> CREATOR = new Parcelable.Creator<AssetString>() {
        @Override
        public AssetString createFromParcel(Parcel source) {
            return new AssetString(source);
        }
        @Override
        public AssetString[] newArray(int size) {
            return new AssetString[size];
        }
    };

    /**
     * Fields start null, so build() with no setters called yields an AssetString whose three
     * fields are all null.
     */
    public static class AssetStringBuilder {
        private String messageId;
        private JsonObject placeholders;
        private String fieldRef;

        AssetStringBuilder() {
        }

        public AssetStringBuilder messageId(String messageId) {
            this.messageId = messageId;
            return this;
        }

        public AssetStringBuilder placeholders(JsonObject placeholders) {
            this.placeholders = placeholders;
            return this;
        }

        public AssetStringBuilder fieldRef(String fieldRef) {
            this.fieldRef = fieldRef;
            return this;
        }

        public AssetString build() {
            return new AssetString(messageId, placeholders, fieldRef);
        }

        @Override
        public String toString() {
            return "AssetString.AssetStringBuilder(messageId=" + messageId + ", placeholders=" + placeholders
                    + ", fieldRef=" + fieldRef + ")";
        }
    }

}
