package com.cyvotia.app367219.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startShowsTheStartSectionFeedFromTheServer() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        driver.launch();
        Activity top = driver.settle();
        assertEquals(MainActivity.class, top.getClass());
        ListView list = (ListView) top.findViewById(R.id.feedview);
        assertTrue(list.getAdapter().getCount() > 0);
        System.out.println(AppDriver.visibleTexts(top.getWindow().getDecorView()));
    }
}
