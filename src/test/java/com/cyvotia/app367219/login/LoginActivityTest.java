package com.cyvotia.app367219.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.ScriptedServer;
import com.cyvotia.app367219.TestServer;
import com.cyvotia.app367219.activity.MainActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Intent extra key that holds the login URL. The test reads it from the launched intent and
     * sets it when it opens the screen itself.
     */
    private static final String URL = "com.cyvotia.app367219.UiExtra.URL";

    /**
     * Runs both before and after each test, so a config rewrite stored by one test never reaches
     * the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        LiveConfig.reset();
    }

    @Test
    public void configRequiringLoginOpensLoginScreenWhereDemoLogsIn() throws Exception {
        TestServer.ensureRunning();
        // Replaces the config text "login": false with true, so launch opens the login screen
        // instead of the main one.
        LiveConfig.store("\"login\": false", "\"login\": true");
        AppDriver driver = new AppDriver();
        Activity login = driver.launch();
        assertEquals(LoginActivity.class, login.getClass());
        assertEquals(TestServer.HOST + "/login/", login.getIntent().getStringExtra(URL));
        // With both fields empty the submit button starts disabled. submit later asserts it is
        // enabled once text is typed.
        assertFalse(login.findViewById(R.id.login_activity_submission_button).isEnabled());

        assertEquals("Wrong username or password.", submit(driver, login, "demo", "nope"));
        // A rejected login clears the password field but keeps the username.
        assertEquals("", ((EditText) login.findViewById(R.id.login_activity_password_field)).getText().toString());
        // Dismisses the error dialog, so the next submit reads a freshly shown dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();

        submit(driver, login, "demo", "demo");
        assertEquals(MainActivity.class, driver.top().getClass());
    }

    @Test
    public void serverNetworkAndSslFailuresShowTheirDialogs() throws Exception {
        TestServer.ensureRunning();
        // the client for untrusted certificates: under Robolectric the plain one can't open https at all
        // (android-all's SSLSocketFactory shadows httpclient 4.5's)
        LiveConfig.store("\"allow_untrusted_ssl_certificates\": false", "\"allow_untrusted_ssl_certificates\": true");
        AppDriver driver = new AppDriver();
        driver.launch();
        // The articles page is not a login answer, so posting credentials there gives the generic
        // refusal text rather than the wrong-password one.
        assertEquals("The server could not log you in.", submitTo(driver, TestServer.HOST + "/articles/"));

        // each failure on one screen shows its own text
        int port = ScriptedServer.answer(ScriptedServer.OK + "{\"authenticated\": false}", ScriptedServer.OK + "<html></html>");
        Activity login = open(driver, "http://localhost:" + port + "/login/");
        assertEquals("Wrong username or password.", submit(driver, login, "demo", "demo"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals("The server could not log you in.", submit(driver, login, "demo", "demo"));

        port = ScriptedServer.answer(ScriptedServer.BAD_REQUEST);
        // Contacting this scripted server over https gives the secure-connection text. A port from
        // closedPort refuses connections and gives the no-network text.
        assertEquals("The secure connection failed.", submitTo(driver, "https://localhost:" + port + "/login/"));
        assertEquals("No network connection.", submitTo(driver, "http://localhost:" + ScriptedServer.closedPort() + "/login/"));
    }

    @Test
    public void aLoginStillRunningWhenTheScreenTurnsLogsInFromTheNewScreen() throws Exception {
        TestServer.ensureRunning();
        new AppDriver().launch();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra(URL, TestServer.HOST + "/login/")).setup();
        ((EditText) controller.get().findViewById(R.id.login_activity_username_field)).setText("demo");
        ((EditText) controller.get().findViewById(R.id.login_activity_password_field)).setText("demo");
        // the login waits until the new screen is up
        CountDownLatch turned = AppDriver.holdTasks();
        controller.get().findViewById(R.id.login_activity_submission_button).performClick();
        // recreate destroys the screen and builds a new instance as a rotation does. Only after
        // that is the latch released, so the login completes while the new screen is up.
        Activity login = controller.recreate().get();
        turned.countDown();
        new AppDriver().settle();
        // The recreated screen is the one that finishes and starts MainActivity.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts the login screen directly with any URL, bypassing the config-driven launch.
     */
    private static Activity open(AppDriver driver, String url) throws Exception {
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra(URL, url));
    }

    private static String submitTo(AppDriver driver, String url) throws Exception {
        // Always submits the demo/demo pair, so the outcome depends only on what the URL answers.
        return submit(driver, open(driver, url), "demo", "demo");
    }

    /** Types the credentials, taps the submit button and returns the message of the dialog shown. */
    private static String submit(AppDriver driver, Activity login, String username, String password) throws Exception {
        ((EditText) login.findViewById(R.id.login_activity_username_field)).setText(username);
        ((EditText) login.findViewById(R.id.login_activity_password_field)).setText(password);
        assertTrue(login.findViewById(R.id.login_activity_submission_button).isEnabled());
        login.findViewById(R.id.login_activity_submission_button).performClick();
        driver.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when the latest dialog is not showing. A caller's assertEquals against a
        // text then fails and shows null.
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }
}
