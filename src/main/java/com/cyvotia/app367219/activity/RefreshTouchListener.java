/*
 * Touch listener for the MainActivity feed slider. It reloads the feed when a finger goes down
 * inside the given refresh area and lets every other touch pass through.
 */
package com.cyvotia.app367219.activity;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.cyvotia.app367219.module.LoggerModule;

/**
 * Handles the touch events on the feed slider, specifically the refresh button
 */
final class RefreshTouchListener implements View.OnTouchListener
{
    private MainActivity activity;
    private Rect sliderBounds;

    RefreshTouchListener(MainActivity activity, Rect sliderBounds)
    {
        this.activity = activity;
        this.sliderBounds = sliderBounds;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        boolean retVal = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The isLoggable check skips building the debug string when logging is off.
            if (LoggerModule.getLogger().isLoggable())
            {
                LoggerModule.getLogger().debug("Slider touch at [" + (int) event.getRawX() + "," + (int) event.getRawY() + "]");
            }

            // Raw coordinates are screen-absolute, so sliderBounds must also be in screen
            // coordinates, not relative to the view.
            if (sliderBounds.contains((int) event.getRawX(), (int) event.getRawY()))
            {
                if (LoggerModule.getLogger().isLoggable())
                {
                    LoggerModule.getLogger().debug("Refresh touched");
                }

                activity.reloadFeed();
                // Only this down event is consumed; other actions, and touches outside the area,
                // return false.
                retVal = true;
            }
        }

        return retVal;
    }
}
