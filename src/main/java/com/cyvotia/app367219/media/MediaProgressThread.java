/*
 * Polls a MediaPlayer on a daemon thread and hands playback progress to the subclass through
 * onProgress, as a fraction of the duration. The duration is read once at construction. run loops
 * while running holds and waits updateIntervalMs between polls, or less when stopUpdates notifies
 * the monitor. stopUpdates and the wait share the thread's own lock, so a stop cannot fall between
 * the running check and the wait.
 */
package com.cyvotia.app367219.media;

import android.media.MediaPlayer;

import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.module.LoggerModule;

public abstract class MediaProgressThread extends Thread {
    
    private MediaPlayer player = null;
    private int duration;
    private boolean running = false;
    private long updateIntervalMs = 500;
    /**
     * -1 is not a playback position, so the first position read always differs from it and
     * produces a callback.
     */
    private int lastPosition = -1;
    private boolean paused = false;
    
    public MediaProgressThread(MediaPlayer player) {
        this.player = player;
        this.duration = player.getDuration();
        // Set here, not in run, so a stopUpdates made before run begins is not undone.
        running = true;
        setDaemon(true);
    }
    
    @Override
    public void run() {
        while (running) {
            try {
                if (player.isPlaying()) {
                    int position = player.getCurrentPosition();
                    if (lastPosition != position) {
                        LoggerModule.getLogger().debug(
                                "MediaPlayer current position is " + position);
                        // Example: position 30000 ms over duration 120000 ms gives 0.25.
                        float progress = (float) position / (float) duration;
                        onProgress(progress);
                        lastPosition = position;
                    }
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException ends polling for good. Other exceptions are reported
                // and the loop polls again.
                ErrorReporter.report(e);
                running = false;
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
            synchronized (this) {
                if (!running) {
                    break;
                }
                try {
                    if (paused) {
                        wait();
                    } else {
                        wait(updateIntervalMs);
                    }
                } catch (InterruptedException ex) {
                }
            }
        }
    }
    
    public synchronized final void stopUpdates() {
        running = false;
        notifyAll();
    }
    
    public final boolean isRunning(){
        return running;
    }
    
    public abstract void onProgress(float percentage);
}
