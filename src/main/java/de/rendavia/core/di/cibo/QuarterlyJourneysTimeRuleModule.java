/*
 * Binds EarliestJourneysTimeRule to QuarterlyJourneysTimeRule; the daily and weekly modules bind
 * the same key, so install only one.
 */
package de.rendavia.core.di.cibo;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.cibo.bestprice.BestPriceManager;
import de.rendavia.core.cibo.bestprice.QuarterlyJourneysTimeRule;

@Module
public interface QuarterlyJourneysTimeRuleModule {

	@Binds
	BestPriceManager.EarliestJourneysTimeRule rule(QuarterlyJourneysTimeRule impl);
}
