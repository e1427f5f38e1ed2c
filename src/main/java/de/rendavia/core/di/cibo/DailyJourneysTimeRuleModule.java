/*
 * Binds EarliestJourneysTimeRule to DailyJourneysTimeRule; the weekly and quarterly modules bind
 * the same key, so a component installs one.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cibo.bestprice.BestPriceManager;
import de.rendavia.core.cibo.bestprice.DailyJourneysTimeRule;

@Module
public interface DailyJourneysTimeRuleModule {

	@Binds
	BestPriceManager.EarliestJourneysTimeRule rule(DailyJourneysTimeRule impl);
}
