/*
 * Immutable pair of a country code and a name, compared by both values.
 */
package de.rendavia.core.model.customer;

public class Country {
    private final String mCode;
    private final String mName;

    public Country(String code, String name) {
        mCode = code;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, a subclass instance never equals a plain Country, even
        // with the same code and name.
        if (o == null || getClass() != o.getClass()) return false;

        Country country = (Country) o;

        if (mCode != null ? !mCode.equals(country.mCode) : country.mCode != null) return false;
        return mName != null ? mName.equals(country.mName) : country.mName == null;

    }

    @Override
    public int hashCode() {
        // Null fields add 0, so a Country with both fields null hashes to 0.
        int result = mCode != null ? mCode.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }
}
