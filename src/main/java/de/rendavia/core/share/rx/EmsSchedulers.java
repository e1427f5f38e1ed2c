/*
 * Declares accessors for three RxJava schedulers: main, I/O and computation.
 */
package de.rendavia.core.share.rx;

import io.reactivex.Scheduler;

public interface EmsSchedulers {

    Scheduler main();

    Scheduler io();

    Scheduler computation();
}
