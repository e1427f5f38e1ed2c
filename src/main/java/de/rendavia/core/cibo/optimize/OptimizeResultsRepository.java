/*
 * Contract for a source of optimize results, exposed as LiveData: one current result, a paged list
 * of billed results, and a flag for whether all billed pages have loaded.
 */
package de.rendavia.core.cibo.optimize;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import de.rendavia.core.model.cibo.optimize.OptimizeResult;
import de.rendavia.core.model.data.Resource;

import java.util.Date;
import java.util.List;

public interface OptimizeResultsRepository {
    void checkForUpdate();

    void forceUpdate();

    void loadBilledBefore(@Nullable Date date);

    LiveData<Boolean> hasLoadedAll();

    void setPaginationSize(int size);

    LiveData<Resource<OptimizeResult>> getCurrent();

    LiveData<Resource<List<OptimizeResult>>> getBilled();
}
