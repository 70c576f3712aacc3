/*
 * Builds a GET address from the device, app and build identifiers plus an MD5 key, sends it, and
 * reports whether the server answered 200. prepare must run before ping, because it either sets
 * the address or disables pinging when sessions are switched off or no host is set.
 */
package com.cyvotia.app367219.session.ping;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.util.Md5Hasher;
import com.cyvotia.app367219.util.StringUtils;
import com.cyvotia.app367219.config.AppConfig;
import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.module.LoggerModule;
import com.cyvotia.app367219.session.Pingable;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;

/**
 * perform a session ping
 */
public final class SessionPing implements Pingable {
	private boolean enabled = true;
	private String url;

	/**
	 * prepare the session ping
	 */
	public final void prepare() {
		final AppConfig appConfig = SystemManager.getInstance().getConfigModule().getConfig();
		final AppProperties settings = SystemManager.getInstance().getConfigModule().getConfigManager();

		// Both the setting and a non-blank host are needed; otherwise ping makes no request.
		if (settings.getBoolean("session.enabled") && !StringUtils.isBlankOrNull(appConfig.getCyvotiaHost())) {
			// build query string
			final String udid = appConfig.getDeviceId();
			final int appId = appConfig.getPk();
			final String build = appConfig.getBuildPk();
			// The key is the upper-case MD5 hex of the salt, device id and app id joined in that
			// order.
			final String key = Md5Hasher.md5Hex(("SALT_PLACEHOLDER" + udid + appId)).toUpperCase();

			// build url
			this.url = appConfig.getCyvotiaHost()
					+ settings.getProperty("session.url.root", "/analytics/log_application_download")
					+ "?udid=" + udid + "&app=" + appId + "&build=" + build + "&k=" + key;
		} else {
			this.enabled = false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean ping() throws IOException {
		// A disabled ping reports success without any request.
		boolean success = true;

		if (this.enabled) {
			DefaultHttpClient client = null;
			try {
				client = new DefaultHttpClient();
				// the query string carries the request key, so only the address is logged
				LoggerModule.getLogger().info("Calling session api [" + this.url.split("\\?")[0] + "]");
				final HttpGet get = new HttpGet(this.url);
				final HttpResponse response = client.execute(get);

				final StatusLine status = response.getStatusLine();
				final Integer responseCode = status.getStatusCode();

				// Any status other than 200 counts as failure; an IOException from execute
				// propagates after the finally block runs.
				if (responseCode != 200) {
					LoggerModule.getLogger().warn("Session api responded with [" + responseCode + "].  Session will be queued");
					success = false;
				}
			} finally {
				// Shuts the client's connections down on both the normal and the exception path.
				client.getConnectionManager().shutdown();
			}
		}

		return success;
	}
}
