/*
 * Pads an operation out to a minimum duration measured from construction. For example, with the
 * default 350 ms limit and 100 ms already elapsed, the sleep lasts 250 ms.
 */
package com.mitavio.util;

public class TimeFairy {
    
    private long timeLimit;
    private long startTime;
    
    public TimeFairy() {
        this(350);
    }
    
    public TimeFairy(long timeLimit) {
        // Negative limits become 0, which never sleeps.
        if (timeLimit < 0) {
            this.timeLimit = 0;
        } else {
            this.timeLimit = timeLimit;
        }
        this.startTime = System.currentTimeMillis();
    }
    
    public void sleepIfNecessary() {
        try {
            sleepIfNecessaryWithException();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    public void sleepIfNecessaryWithException() throws InterruptedException {
        long currentTime = System.currentTimeMillis();
        long targetSleepTime = timeLimit - (currentTime - startTime);
        if (targetSleepTime > 0) {
            Thread.sleep(targetSleepTime);
        }
    }
}
