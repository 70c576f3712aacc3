/*
 * Background thread that takes pending requests one at a time, starts a LoadTask for each and
 * blocks on its result before taking the next. When the queue is empty it waits on itself until
 * enqueue or start notifies it, and it marks the owner stopped once running turns false.
 */
package com.cyvotia.app367219.cache.loader;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import com.cyvotia.app367219.error.ErrorReporter;

final class QueueWorker extends Thread
{
    private LoadTaskQueue owner;

    public QueueWorker(LoadTaskQueue queue)
    {
        super("CacheableLoadDataTaskQueue");
        this.owner = queue;
    }

    @Override
    public final void run()
    {

        // running is set here rather than in start, so the owner reports running only once the
        // thread has begun.
        owner.running = true;
        owner.stopped = false;


        while (owner.running)
        {
            while (!owner.pending.isEmpty())
            {
                LoadRequest request = (LoadRequest) owner.pending.poll();

                owner.currentTask = new LoadTask();
                owner.currentTask.execute(new LoadRequest[] { request });
                try
                {
                    // A task cancelled through cancelCurrent ends this wait with
                    // CancellationException, which is ignored so the loop goes on to the next
                    // request.
                    owner.currentTask.get();
                }
                catch (InterruptedException e)
                {
                }
                catch (CancellationException e)
                {
                }
                catch (ExecutionException e)
                {
                    ErrorReporter.report(e);
                }
                catch (Exception ex)
                {
                    ErrorReporter.report(ex);
                }
            }
            if(owner.running)
            {
                synchronized(this)
                {
                    // Checked again under the lock, with the queue, so a request enqueued since the
                    // drain is not left waiting. The wait ends on the notifyAll from enqueue or start.
                    if(owner.running && owner.pending.isEmpty())
                    {
                        try
                        {
                            wait();
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                }
            }
        }

        // CacheLoader.load checks this flag and restarts the queue when it is set.
        owner.stopped = true;

    }
}
