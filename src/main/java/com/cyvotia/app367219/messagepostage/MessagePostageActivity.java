/*
 * Screen for writing a text message, optionally attaching a picture from the gallery or camera,
 * and posting it to a URL given by the launching intent. The listener classes in this package hold
 * the activity and read or write its package-private fields directly: the text watcher toggles the
 * submit button, the attach listener opens the source dialog, and the submit listener starts a
 * MessageSubmitTask whose callback shows the outcome dialogs. Dialogs are created by numeric id in
 * onCreateDialog. The submit listener is carried across a configuration change by
 * onRetainNonConfigurationInstance, while the URL and the attachment path go through the saved
 * instance state.
 */
package com.cyvotia.app367219.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.cache2.ExternalFilesSupport;

import java.io.File;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
    EditText messageEditor;
    Button submitButton;
    /**
     * Picture sent with the next message; null means none. onActivityResult sets it,
     * SubmitCallback clears it after a successful send, and onCreate restores it from saved state.
     */
    File attachmentFile;
    ImageView attachmentIndicator;
    String url;
    /**
     * Failure reason set by SubmitCallback.onProgress and read when failure dialog 5 is built: 1
     * server status, 2 secure connection, 3 network, 4 missing attachment, anything else general.
     */
    int errorCode;
    boolean allowUntrustedSslCertificates;
    /**
     * Fixed file the camera writes to. Every capture reuses it, so a new capture overwrites the
     * previous photo.
     */
    File cameraPictureFile;
    private Button attachButton;
    private SubmitClickListener submitListener;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start reads the URL from the intent; a recreated screen reads it, and any chosen
        // attachment, from the saved bundle instead.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (!intent.hasExtra("com.cyvotia.app367219.UiExtra.URL")) {
                // The URL extra is required; launching the screen without it throws.
                throw new InvalidParameterException();
            }

            url = intent.getStringExtra("com.cyvotia.app367219.UiExtra.URL");
        } else {
            url = savedInstanceState.getString("com.cyvotia.app367219.UiExtra.URL");

            final String attachmentPictureFilePath = savedInstanceState.getString("attachment_picture_file_path");
            if (attachmentPictureFilePath != null) {
                attachmentFile = new File(attachmentPictureFilePath);
            }
        }

        // Checks both sources: a null URL or a blank one such as "  " throws before any view is
        // set up.
        if (url == null || url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        allowUntrustedSslCertificates = SystemManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSslCertificates();
        // Where ExternalFilesSupport reports support, the app's external pictures directory is
        // used; otherwise the equivalent directory under external storage is built by hand and
        // created.
        if (ExternalFilesSupport.isSupported()) {
            cameraPictureFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_picture.jpg");
        } else {
            // For package p this gives <external storage>/Android/data/p/files/.
            final File filesDir = new File(Environment.getExternalStorageDirectory(), String.format("/Android/data/%s/files/", getPackageName()));
            filesDir.mkdirs();
            cameraPictureFile = new File(filesDir, "camera_picture.jpg");
        }

        setContentView(R.layout.message_postage_activity);

        messageEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);

        attachButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = (ImageView) findViewById(R.id.message_postage_activity_attachment_indicator);

        submitButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

        messageEditor.addTextChangedListener(new MessageTextWatcher(this));
        attachButton.setOnClickListener(new AttachClickListener(this));
        // A submission still running from before a rotation keeps its listener, which now reports
        // here.
        submitListener = (SubmitClickListener) getLastNonConfigurationInstance();
        // On a first start there is nothing retained, so a new listener is made.
        if (submitListener == null) {
            submitListener = new SubmitClickListener(this);
        }
        // Needed in the retained case, where the listener still points at the destroyed instance.
        submitListener.activity = this;
        submitButton.setOnClickListener(submitListener);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Returned by getLastNonConfigurationInstance in the next onCreate after a configuration
        // change.
        return submitListener;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in the savedInstanceState branch of onCreate; without it a recreated screen
        // would throw on a null URL.
        outState.putString("com.cyvotia.app367219.UiExtra.URL", url);

        if (attachmentFile != null) {
            outState.putString("attachment_picture_file_path", attachmentFile.getPath());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;

        // showDialog builds each id once here and reuses it until removeDialog is called. Content
        // fixed at build time, such as the failure text, changes only after the dialog is removed.
        switch (id) {
            // attachment source choice
            case 2 : {
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);

                final String gallery = getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name);
                // The gallery string also goes to the listener, which compares item text against
                // it.
                final CharSequence[] choices = {gallery, getString(R.string.message_postage_activity_attachment_dialog_camera_item_name)};

                builder.setCancelable(true)
                        .setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                        .setItems(choices, new AttachmentChoiceListener(this, choices, gallery));

                dialog = builder.create();

                break;
            }
            // submission in progress
            case 3 : {
                final ProgressDialog progressDialog = new ProgressDialog(this);

                progressDialog.setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                // Not cancelable, so it stays up until SubmitCallback removes it when the task
                // ends.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);

                dialog = progressDialog;

                break;
            }
            // submission succeeded
            case 4 : {
                dialog = createNotificationDialog(getString(R.string.message_postage_activity_success_notification));

                break;
            }
            // submission failed, message depends on the error code
            case 5 : {
                final String notification;

                // The codes come from MessageSubmitTask; for example, an SSLException there yields
                // 2 and the secure connection message.
                switch (errorCode) {
                    case 4:
                        notification = getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
                        break;
                    case 3:
                        notification = getString(R.string.message_postage_activity_network_error_notification);
                        break;
                    case 2:
                        notification = getString(R.string.message_postage_activity_secure_connection_error_notification);
                        break;
                    case 1:
                        notification = getString(R.string.message_postage_activity_server_error_notification);
                        break;
                    default:
                        notification = getString(R.string.message_postage_activity_general_error_notification);
                }

                dialog = createNotificationDialog(notification);

                break;
            }
            default:
                dialog = null;
        }

        return dialog;
    }

    private AlertDialog createNotificationDialog(String notification) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Not cancelable: the single button, handled by DismissListener, is the only way to close
        // it.
        builder.setCancelable(false)
                .setMessage(notification)
                .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DismissListener(this));

        return builder.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves the attachment as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // camera capture
                case 0 :
                    // The camera wrote straight to cameraPictureFile through EXTRA_OUTPUT, so data
                    // is not read here.
                    attachmentFile = cameraPictureFile;
                    break;
                // gallery pick
                case 1 : {
                    final String[] projection = {MediaStore.Images.Media.DATA};
                    final Uri uri = data.getData();
                    // Resolves the picked content URI to a file path through the DATA column,
                    // because the task uploads a File.
                    final Cursor cursor = managedQuery(uri, projection, null, null, null);
                    // -1 stands for a missing cursor or a missing column; both lead to the early
                    // return below.
                    final int column = cursor != null ? cursor.getColumnIndex(MediaStore.Images.Media.DATA) : -1;

                    // A provider without a file path leaves the current attachment unchanged.
                    final String imagePath = column >= 0 && cursor.moveToFirst() ? cursor.getString(column) : null;
                    if (imagePath == null) {
                        return;
                    }
                    attachmentFile = new File(imagePath);
                    break;
                }
            }

            // Shown after either source; SubmitCallback hides it again after a successful send.
            attachmentIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the fixed camera file when the screen closes for good. A screen recreated after a
        // rotation still holds it as its attachment.
        if (isFinishing()) {
            cameraPictureFile.delete();
        }
        super.onDestroy();
    }
}
