/*
 * Background thread that holds the splash for at least delayMillis, measured from the activity's
 * startTime, and stops waiting early once the activity's dataReady flag is set. It then takes the
 * SplashLoadListener's lock. If no load success was seen, it cancels the feed load, marks the
 * listener loaded and calls goToMain. Otherwise it does nothing and leaves the move to the
 * listener's message.
 */
package com.cyvotia.app367219.activity;

import com.cyvotia.app367219.SystemManager;

/**
 * Utility class that waits at least n milliseconds after being started or until the data load process is complete
 * before moving along to the next activity.
 */
final class SplashTimerThread extends Thread
{
    /**
     * Reference to the hosting activity window.
     */
    private SplashActivity activity;
    /**
     * Minimum number of milliseconds for the timer.
     */
    private int delayMillis;
    /**
     * Our data load listener
     */
    private SplashLoadListener listener;

    /**
     * Constructor
     *
     * @param   duration    The minimum number of milliseconds for the splash screen.
     */
    public SplashTimerThread(SplashActivity activity, int duration, SplashLoadListener listener)
    {
        super();
        this.activity = activity;
        this.delayMillis = duration;
        this.listener = listener;
    }

    /**
     * Override of Thread.run().  Sleeps until {@link #delayMillis} milliseconds have passed since the splash
     * started or the data load is complete.
     */
    @Override
    public final void run()
    {
        long timeEnd = System.currentTimeMillis();

        // For example, a startTime of 1000 with a delayMillis of 3000 keeps polling every 100 ms
        // until the clock reaches 4000, unless dataReady turns true first.
        while (timeEnd - activity.startTime < delayMillis && !activity.dataReady)
        {
            try
            {
                // Sleep a little, and check again
                Thread.sleep(100);
                // An interrupt skips this update, so the loop simply sleeps again rather than
                // ending.
                timeEnd = System.currentTimeMillis();
            }
            catch (InterruptedException ignore)
            {
            }
        }

        // Under the listener's lock, so a load that completes now either goes first or is dropped
        synchronized (listener)
        {
            // A loaded flag already set by onSuccess means the listener's message will move the
            // splash on, so this thread does nothing.
            if (!listener.loaded)
            {
                // The data isn't ready in time, so cancel the load and move on
                SystemManager.getInstance().getFeedModule().getFeedService().cancelLoad();

                listener.loaded = true;
                activity.goToMain();
            }
        }
    }
}
