/*
 * Creates threads named with the prefix and a counter that starts at 1; for example, the prefix io
 * gives io-1, then io-2. The atomic counter keeps names distinct across concurrent callers.
 */
package app.detection;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, this.namePrefix + "-" + this.threadCounter.getAndIncrement());
    }
}
