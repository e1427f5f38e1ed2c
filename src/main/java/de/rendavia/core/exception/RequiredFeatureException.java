/*
 * Unchecked exception listing the device features, Bluetooth or location, that an operation
 * required.
 */
package de.rendavia.core.exception;

import java.util.Arrays;
import java.util.List;

public class RequiredFeatureException extends RuntimeException {

    private final List<Feature> mFeatures;

    public RequiredFeatureException(Feature... features) {
        // Arrays.asList gives a fixed-size list backed by the array, so callers of getFeatures
        // cannot add or remove entries.
        mFeatures = Arrays.asList(features);
    }

    public RequiredFeatureException(List<Feature> features) {
        mFeatures = features;
    }

    public enum Feature {
        BLUETOOTH,
        LOCATION
    }

    public List<Feature> getFeatures() {
        return mFeatures;
    }
}
