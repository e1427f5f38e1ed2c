/*
 * Contract for filling an existing object's dependencies, given an Android Context.
 */
package de.rendavia.core.client.staticinjector;

import android.content.Context;

public interface StaticInjector {
    void inject(Context context, Object object);
}
