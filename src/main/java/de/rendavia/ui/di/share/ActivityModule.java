/*
 * Lets the Activity itself satisfy the @InFragment Context binding in any component that installs
 * this module.
 */
package de.rendavia.ui.di.share;

import android.app.Activity;
import android.content.Context;

import dagger.Binds;
import dagger.Module;
import de.rendavia.core.di.scope.InFragment;

@Module
public interface ActivityModule {

	@Binds
	@InFragment
	Context context(Activity activity);
}
