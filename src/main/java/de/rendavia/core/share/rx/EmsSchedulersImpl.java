/*
 * Stores three RxJava schedulers given at construction and returns each one from its matching
 * accessor. No scheduler is created or checked here, so a null argument comes back as null.
 */
package de.rendavia.core.share.rx;

import io.reactivex.Scheduler;

public class EmsSchedulersImpl implements EmsSchedulers {

    private final Scheduler mMainScheduler;

    private final Scheduler mIoScheduler;

    private final Scheduler mComputationScheduler;

    /**
     * The arguments are taken in this order: main, I/O, computation.
     */
    public EmsSchedulersImpl(Scheduler mainScheduler, Scheduler ioScheduler, Scheduler computationScheduler) {
        mMainScheduler = mainScheduler;
        mIoScheduler = ioScheduler;
        mComputationScheduler = computationScheduler;
    }

    @Override
    public Scheduler main() {
        return mMainScheduler;
    }

    @Override
    public Scheduler io() {
        return mIoScheduler;
    }

    @Override
    public Scheduler computation() {
        return mComputationScheduler;
    }
}
