/*
 * Exercises the message form end to end against the TestServer. Photos are attached through a fake
 * media-store provider that answers the gallery query and the camera's file scan. Messages are
 * posted, and the server's stored copy is read back from TestServer.STORE. The attach helper
 * clicks through the chooser dialog and feeds the picker result back. The send helper fills empty
 * text, taps send, settles the driver and returns the dialog text. Tests cover a gallery photo, a
 * camera photo and non-ASCII text, recreation during a camera pick and during a submission, and
 * each failure dialog.
 */
package com.cyvotia.app367219.messagepostage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvotia.app367219.AppDriver;
import com.cyvotia.app367219.LiveConfig;
import com.cyvotia.app367219.R;
import com.cyvotia.app367219.ScriptedServer;
import com.cyvotia.app367219.TestServer;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessagePostageActivityTest {

    /** The phone's media store: the gallery's pick, and the scan of the file an app hands the camera. */
    public static final class Gallery extends ContentProvider {
        /**
         * The file the next query lists, or null for a pick the store has no file for. It is
         * static because the test and the provider instance both use it.
         */
        static File picked;
        /**
         * The path passed to call. attach copies the camera's picture there, as a camera app
         * writes to the file it was given.
         */
        static File scanned;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One DATA column with a single row holding picked's path, or no rows when picked is
            // null.
            MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
            if (picked != null) {
                cursor.addRow(new Object[] { picked.getPath() });
            }
            return cursor;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the requested path and answers with a media content URI under EXTRA_STREAM.
            scanned = new File(arg);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/8"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    @After
    public void reset() throws Exception {
        // Runs before and after each test, so one test's config rewrite cannot affect another.
        LiveConfig.reset();
    }

    @Test
    public void messageWithGalleryOrCameraPhotoIsPostedAndConfirmed() throws Exception {
        TestServer.ensureRunning();
        // An accented display name is checked later as application_name in the stored message,
        // showing that non-ASCII config text survives the upload.
        LiveConfig.store("\"display_name\": \"Cyvotia Demo\"", "\"display_name\": \"Cyvotia Démo\"");
        AppDriver driver = new AppDriver();
        Activity main = driver.launch();
        ((ListView) main.findViewById(R.id.section_list)).performItemClick(null, 3, 3); // Write to us
        Activity form = driver.settle();
        assertEquals(MessagePostageActivity.class, form.getClass());
        // The submit button starts disabled on an empty form. send asserts it is enabled once text
        // is present.
        assertFalse(form.findViewById(R.id.message_postage_activity_submission_button).isEnabled());
        View attached = form.findViewById(R.id.message_postage_activity_attachment_indicator);

        attach(form, 0, photo("sea.png")); // gallery
        assertEquals(View.VISIBLE, attached.getVisibility());
        assertEquals("Your message was sent.", send(driver, form));
        // A successful send clears the text and hides the attachment indicator.
        assertEquals("", ((EditText) form.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
        assertEquals(View.GONE, attached.getVisibility());

        // a gallery pick the media store has no file for leaves the form without a photo
        attach(form, 0, null);
        assertEquals(View.GONE, attached.getVisibility());

        attach(form, 1, null); // camera
        assertEquals(View.VISIBLE, attached.getVisibility());
        ((EditText) form.findViewById(R.id.message_postage_activity_text_editor)).setText("Grüße aus Zürich, 東京");
        assertEquals("Your message was sent.", send(driver, form));
        assertEquals("Grüße aus Zürich, 東京", lastStoredMessage().getProperty("message"));
        assertEquals("Cyvotia Démo", lastStoredMessage().getProperty("application_name"));
    }

    @Test
    public void aCameraPhotoAndASubmissionStillRunningOutliveARotation() throws Exception {
        TestServer.ensureRunning();
        AppDriver driver = new AppDriver();
        driver.launch();
        // Built with its own controller so the same form can be recreated as a rotation would.
        ActivityController<MessagePostageActivity> controller = Robolectric.buildActivity(MessagePostageActivity.class,
                new Intent().putExtra("com.cyvotia.app367219.UiExtra.URL", TestServer.HOST + "/messages/post/")).setup();
        attach(controller.get(), 1, null); // camera
        // The camera photo chosen before recreation is still attached after it, so the stored
        // photo_filename is camera_picture.jpg.
        Activity form = controller.recreate().get();
        assertEquals("Your message was sent.", send(driver, form));
        assertEquals("camera_picture.jpg", lastStoredMessage().getProperty("photo_filename"));

        // the message is sent while the screen turns (the task waits until the new screen is up)
        EditText text = (EditText) form.findViewById(R.id.message_postage_activity_text_editor);
        text.setText("A message");
        CountDownLatch turned = AppDriver.holdTasks();
        form.findViewById(R.id.message_postage_activity_submission_button).performClick();
        // Recreated while the submission task is held. Releasing the latch afterwards makes the
        // task finish against the new screen, which then shows the success dialog and clears its
        // text.
        form = controller.recreate().get();
        turned.countDown();
        driver.settle();
        assertEquals("", ((EditText) form.findViewById(R.id.message_postage_activity_text_editor)).getText().toString());
        assertEquals("Your message was sent.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** What the server stand-in stored of the last message posted to it. */
    private static Properties lastStoredMessage() throws Exception {
        // Lists the per-message folders and sorts them by name. The last one in name order is
        // read.
        File[] messages = new File(TestServer.STORE, "messages").listFiles();
        Arrays.sort(messages);
        Properties stored = new Properties();
        // Read as UTF-8 through a Reader, because Properties.load from an InputStream would decode
        // the file as ISO-8859-1.
        try (Reader in = Files.newBufferedReader(new File(messages[messages.length - 1], "message.properties").toPath(), StandardCharsets.UTF_8)) {
            stored.load(in);
        }
        return stored;
    }

    @Test
    public void missingPhotoRefusalSslAndNetworkFailuresShowTheirDialogs() throws Exception {
        TestServer.ensureRunning();
        // the client for untrusted certificates: the only one that opens https under Robolectric
        LiveConfig.store("\"allow_untrusted_ssl_certificates\": false", "\"allow_untrusted_ssl_certificates\": true");
        AppDriver driver = new AppDriver();
        driver.launch();

        // a picture the gallery lists but that is gone, then a good one the server refuses
        Activity form = open(driver, TestServer.HOST + "/articles/");
        // gone.png sits beside sea.png but is never written by photo, so the row the gallery lists
        // has no file behind it.
        attach(form, 0, new File(photo("sea.png").getParent(), "gone.png"));
        assertEquals("The photo could not be read.", send(driver, form));
        attach(form, 0, photo("sea.png"));
        // A readable photo posted to the articles page is refused by the server.
        assertEquals("The server did not accept the message.", send(driver, form));

        int port = ScriptedServer.answer(ScriptedServer.BAD_REQUEST);
        // Over https the scripted server gives the secure-connection text. A closed port gives the
        // no-network text.
        assertEquals("The secure connection failed.", send(driver, open(driver, "https://localhost:" + port + "/")));
        assertEquals("No network connection.", send(driver, open(driver, "http://localhost:" + ScriptedServer.closedPort() + "/")));
    }

    private static Activity open(AppDriver driver, String url) throws Exception {
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), MessagePostageActivity.class)
                .putExtra("com.cyvotia.app367219.UiExtra.URL", url));
    }

    /** Copies a sample picture to where the phone keeps them (or the camera was asked to). */
    private static File photo(String name, File... to) throws Exception {
        // Defaults to the public DCIM folder under the given name. A file passed in to replaces
        // that, as used for the camera's target.
        File file = to.length > 0 ? to[0] : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
        file.getParentFile().mkdirs();
        // Copies from stubs/server/data/images/album relative to the working directory.
        // REPLACE_EXISTING lets repeated attaches reuse one target.
        Files.copy(new File("stubs/server/data/images/album/" + name).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** Taps attach and the dialog's item (0 gallery, 1 camera), then answers the picker as the phone would. */
    private static void attach(Activity form, int item, File picked) throws Exception {
        Gallery.picked = picked;
        // Registered on every call under the media-store authority, so the form's queries and
        // calls reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.message_postage_activity_attachment_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult picker = shadowOf(form).peekNextStartedActivityForResult();
        // Item 0 must start a pick and item 1 an image capture.
        assertEquals(item == 0 ? Intent.ACTION_PICK : MediaStore.ACTION_IMAGE_CAPTURE, picker.intent.getAction());
        if (item == 1) {
            // Writes the camera's picture to the path the form passed through call, before the
            // result is delivered.
            photo("forest.png", Gallery.scanned);
        }
        // Only the gallery result carries this content URI. The camera result has no data, since
        // its photo is already at the scanned path.
        Intent data = new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7"));
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, item == 0 ? data : null);
    }

    /** Types a text where there is none, taps send and returns the message of the dialog shown. */
    private static String send(AppDriver driver, Activity form) throws Exception {
        EditText text = (EditText) form.findViewById(R.id.message_postage_activity_text_editor);
        // Fills in text only when the field is empty, so text a test typed itself is kept.
        if (text.getText().length() == 0) {
            text.setText("A message");
        }
        assertTrue(form.findViewById(R.id.message_postage_activity_submission_button).isEnabled());
        form.findViewById(R.id.message_postage_activity_submission_button).performClick();
        driver.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no dialog is showing, so a compared text fails and shows null.
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }
}
