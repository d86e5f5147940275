/*
 * A running total that file walkers add to, such as a byte size or a count of files. Its text is
 * the total, so it can be handed to MessageFormat as it is.
 */
package dravarel.intellij.extraidetweaks;

import java.util.concurrent.atomic.AtomicLong;

public class SizeCounter {

    private final AtomicLong total;

    public SizeCounter() {
        this(0L);
    }

    public SizeCounter(long start) {
        total = new AtomicLong(start);
    }

    public void increment() {
        total.incrementAndGet();
    }

    public void add(long value) {
        total.addAndGet(value);
    }

    public long getTotal() {
        return total.get();
    }

    @Override
    public String toString() {
        return Long.toString(getTotal());
    }
}
