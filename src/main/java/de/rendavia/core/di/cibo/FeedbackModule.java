/*
 * Binds FeedbackManager to FeedbackManagerImpl and includes CiboApiModule, which makes the Cibo
 * API binding available.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cibo.FeedbackManager;
import de.rendavia.core.cibo.FeedbackManagerImpl;

@Module(includes = CiboApiModule.class)
public interface FeedbackModule {

	@Binds
	FeedbackManager manager(FeedbackManagerImpl impl);
}
