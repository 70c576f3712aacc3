/*
 * Holds the pending requests and the QueueWorker thread that drains them; the worker reads and
 * writes these package-private fields directly. The worker object is also the monitor that enqueue
 * and start notify and that the worker waits on, so start must run before enqueue.
 */
package com.cyvotia.app367219.cache.loader;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class LoadTaskQueue
{

    private QueueWorker worker;
    boolean                 running         = false;
    boolean                 stopped         = false;
    LoadTask                currentTask;
    ConcurrentLinkedQueue   pending         = new ConcurrentLinkedQueue();

    public final boolean enqueue(LoadRequest request)
    {
        synchronized(worker)
        {
            boolean result = pending.add(request);
            worker.notifyAll();
            return result;
        }
    }

    public final void start()
    {
        // A running worker is told to stop, its pending requests are dropped and its current task
        // is cancelled before a new worker replaces it.
        if (running)
        {
            synchronized(worker)
            {
                running = false;
                pending.clear();
                cancelCurrent();
                worker.notifyAll();
            }
        }
        
        worker = new QueueWorker(this);
        worker.setDaemon(true);
        worker.start();

    }

    public final boolean isStopped()
    {
        return stopped;
    }
    
    public final void cancelCurrent()
    {
        if(currentTask!=null)
        {
            currentTask.cancel(true);
        }
    }

}
