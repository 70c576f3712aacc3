package com.cyvotia.app367219.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;

import java.security.InvalidParameterException;

/**
 * <p>
 * Activity which represents the login screen of the application. The activity
 * collects user credentials and submits them to the URL it was started with.
 * </p>
 * <p>
 * The activity is also responsible for detecting server-side errors and to
 * notify users of the occurrence of such.
 * </p>
 */
public class LoginActivity extends BaseActivity {
	
	/**
	 * Set by LoginCallback before dialog 1 is shown. onCreateDialog reads it to pick the error
	 * message.
	 */
	int errorCode;
	/**
	 * When true, each submission swaps in the client from ResponseUtil.
	 */
	boolean allowUntrustedSslCertificates;
	String url;
	EditText usernameField;
	EditText passwordField;
	Button submitButton;
	SubmitClickListener submitListener;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start the URL extra is mandatory. After recreation the URL comes from the
		// state saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			final Intent srcIntent = getIntent();
			if (!srcIntent.hasExtra("com.cyvotia.app367219.UiExtra.URL")) {
				throw new InvalidParameterException();
			}
			url = srcIntent.getStringExtra("com.cyvotia.app367219.UiExtra.URL");
		}
		else {
			url = savedInstanceState.getString("com.cyvotia.app367219.UiExtra.URL");
		}
		// A missing or blank URL throws, so every later step can assume a non-empty url.
		if (url == null || url.trim().length() == 0) {
			throw new InvalidParameterException();
		}
		allowUntrustedSslCertificates = SystemManager.getInstance().getConfigModule().getConfig().getAllowUntrustedSslCertificates();
		setContentView(R.layout.login_activity);
		usernameField = (EditText) findViewById(R.id.login_activity_username_field);
		passwordField = (EditText) findViewById(R.id.login_activity_password_field);
		submitButton = (Button) findViewById(R.id.login_activity_submission_button);
		{
			// One watcher serves both fields, because enabling the button depends on both of them.
			final CredentialsWatcher watcher = new CredentialsWatcher(this);
			usernameField.addTextChangedListener(watcher);
			passwordField.addTextChangedListener(watcher);
		}
		// A login still running from before a rotation keeps its listener, which now reports here.
		submitListener = (SubmitClickListener) getLastNonConfigurationInstance();
		if (submitListener == null) {
			submitListener = new SubmitClickListener(this);
		}
		submitListener.activity = this;
		submitButton.setOnClickListener(submitListener);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return submitListener;
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without this, onCreate would find no URL after recreation and throw.
		outState.putString("com.cyvotia.app367219.UiExtra.URL", url);
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		AlertDialog alertDialog = null;
		// Only ids 0 (progress) and 1 (error) are handled. Any other id returns null.
		switch (id) {
			// progress dialog shown while the credentials are submitted
			case 0: {
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.login_activity_progress_dialog_notification));
				// Not cancelable, so the progress dialog stays until LoginCallback removes it or
				// the activity finishes.
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				alertDialog = progressDialog;
				break;
			}
			// error dialog, its message depends on the reported error code
			case 1: {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(false);
				String message = null;
				// These codes match LoginTask: 1 is invalid credentials, 2 is server, 3 is secure
				// connection and 4 is network. Any other value gets the general message.
				switch (errorCode) {
					case 1: {
						message = getString(R.string.login_activity_invalid_credentials_error_notification);
						break;
					}
					case 2: {
						message = getString(R.string.login_activity_server_error_notification);
						break;
					}
					case 3: {
						message = getString(R.string.login_activity_secure_connection_error_notification);
						break;
					}
					case 4: {
						message = getString(R.string.login_activity_network_error_notification);
						break;
					}
					default: {
						message = getString(R.string.login_activity_general_error_notification);
					}
				}
				builder.setMessage(message).setNeutralButton(getString(R.string.outcome_dialog_single_button_caption),
						new DismissListener(this));
				alertDialog = builder.create();
				break;
			}
		}
		return alertDialog;
	}

}
