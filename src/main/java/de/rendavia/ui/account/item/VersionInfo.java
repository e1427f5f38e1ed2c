/*
 * Holds an ordered list of version strings and prints them one per line. Instances are normally
 * made through the nested builder, which gathers the strings in a growable list. build() then
 * freezes them into a list that cannot be modified. Equality and hash code depend only on that
 * list.
 */
package de.rendavia.ui.account.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class VersionInfo {
    private final List<String> mVersions;

    /**
     * The public constructor stores the list exactly as passed, null included; only build()
     * guarantees a list that cannot be modified.
     */
    public VersionInfo(List<String> mVersions) {
        this.mVersions = mVersions;
    }

    public static VersionInfoBuilder builder() {
        return new VersionInfoBuilder();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String version : mVersions) {
            // A newline goes only between entries: ["1.0", "2.0"] prints as "1.0\n2.0", and an
            // empty list prints as "".
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(version);
        }
        return builder.toString();
    }

    public List<String> getVersions() {
        return mVersions;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VersionInfo)) {
            return false;
        }
        VersionInfo other = (VersionInfo) o;
        // canEqual lets a subclass refuse equality with a plain VersionInfo, which keeps equals
        // symmetric when only one side overrides it.
        if (!other.canEqual(this)) {
            return false;
        }
        List<String> versions = getVersions();
        List<String> otherVersions = other.getVersions();
        return versions == null ? otherVersions == null : versions.equals(otherVersions);
    }

    protected boolean canEqual(Object o) {
        return o instanceof VersionInfo;
    }

    @Override
    public int hashCode() {
        List<String> versions = getVersions();
        // The hash of a null list is the fixed 59 + 43 = 102; otherwise it is 59 plus the list's
        // own hash.
        return 59 + (versions == null ? 43 : versions.hashCode());
    }

    public static class VersionInfoBuilder {
        /**
         * Stays null until the first version or versions call creates it.
         */
        private ArrayList<String> versions;

        VersionInfoBuilder() {}

        public VersionInfoBuilder version(String version) {
            if (versions == null) {
                versions = new ArrayList<>();
            }
            versions.add(version);
            return this;
        }

        public VersionInfoBuilder versions(Collection<? extends String> collection) {
            if (versions == null) {
                versions = new ArrayList<>();
            }
            // A null collection makes addAll throw NullPointerException.
            versions.addAll(collection);
            return this;
        }

        /**
         * Clearing before anything was added leaves the list null, and build then yields an empty
         * list.
         */
        public VersionInfoBuilder clearVersions() {
            if (versions != null) {
                versions.clear();
            }
            return this;
        }

        public VersionInfo build() {
            // build() copies the builder's list, so adding to the builder later never changes a
            // VersionInfo that was already built.
            int size = versions == null ? 0 : versions.size();
            List<String> list;
            if (size == 0) {
                list = Collections.emptyList();
            } else if (size == 1) {
                list = Collections.singletonList(versions.get(0));
            } else {
                list = Collections.unmodifiableList(new ArrayList<>(versions));
            }
            return new VersionInfo(list);
        }

        @Override
        public String toString() {
            return "VersionInfo.VersionInfoBuilder(versions=" + versions + ")";
        }
    }
}
