/*
 * Exposes best-price calculation results as observable Resources and lets callers request a
 * reload, optionally forced by bit flags, or push a ready-made Resource.
 */
package de.rendavia.core.cibo.bestprice;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.cibo.bestprice.BestPriceCalculationResult;
import de.rendavia.core.model.data.Resource;

import java.util.Date;
import java.util.List;

public interface BestPriceManager {

    /**
     * These are bit values, so they can be OR-ed together. For example, 3 forces both, though a
     * forced best-price reload already chains a journeys reload in the implementation.
     */
    int RELOAD_FORCE_JOURNEYS = 0x01;
    int RELOAD_FORCE_BESTPRICE = 0x02;
    
    interface EarliestJourneysTimeRule {
        Date getEarliestJourneysTime();
    }
    
    LiveData<Resource<List<BestPriceCalculationResult>>> calculationResults();
    
    void reload(int flags);
    
    void loadResource(Resource<List<BestPriceCalculationResult>> resource);
    
}
