/*
 * Binds EarliestJourneysTimeRule to WeeklyJourneysTimeRule; the daily and quarterly modules bind
 * the same key, so install only one.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cibo.bestprice.BestPriceManager;
import de.rendavia.core.cibo.bestprice.WeeklyJourneysTimeRule;

@Module
public interface WeeklyJourneysTimeRuleModule {

	@Binds
	BestPriceManager.EarliestJourneysTimeRule rule(WeeklyJourneysTimeRule impl);
}
