/*
 * Runs one LoadRequest as an AsyncTask: the item's load runs on the background thread, its
 * returned state is stored on the item and sent to onProgress there, and onSuccess follows with
 * the same state in onPostExecute. A failure inside load is reported and turned into state
 * 268435712, which reaches onSuccess but is not stored on the item.
 */
package com.cyvotia.app367219.cache.loader;

import android.os.AsyncTask;

import com.cyvotia.app367219.error.ErrorReporter;

public final class LoadTask extends AsyncTask
{

    private LoadRequest request;

    @Override
    protected final Object doInBackground(Object params[])
    {
        return loadItem((LoadRequest[])params);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Integer state = (Integer)result;

        if (request != null && request.getCallback() != null)
        {
            request.getCallback().onSuccess(request.getItem(), state);
        }
    }

    private Integer loadItem(LoadRequest requests[])
    {
        Integer state = 0;
        try
        {
            request = requests[0];

            int done = request.getItem().load(request.getContext(), request.getCallback());
            request.getItem().setState(done);
            if (request.getCallback() != null)
            {
                request.getCallback().onProgress(request.getItem(), done);
            }

            state = done;
        }
        catch (Exception ex)
        {
            ErrorReporter.report(ex);
            state = 268435712;
        }
        return state;
    }


}
