/*
 * Loads app properties, then the bundled config.json. When config.live.enabled is set, it replaces
 * that config with one from a caching loader. The loader fetches over a fallback downloader and is
 * built from the bundled config's host and build id. Other modules read both objects through the
 * getters, which return null before start and after stop.
 */
package com.cyvotia.app367219.module;

import android.content.Context;

import com.cyvotia.app367219.config.AppConfig;
import com.cyvotia.app367219.config.AppProperties;
import com.cyvotia.app367219.config.AssetConfigLoader;
import com.cyvotia.app367219.config.CachedConfigLoader;
import com.cyvotia.app367219.download.FallbackDownloader;
import com.cyvotia.app367219.download.HttpDownloader;
import com.cyvotia.app367219.download.UrlDownloader;

import java.io.IOException;

import org.json.JSONException;

public final class ConfigModule extends AppModule
{
	 private AppProperties configManager;
	  private AppConfig config;
	  private FallbackDownloader liveConfigDownloader;

	  @Override
	  protected final boolean initialize(Context context)
	    throws IOException, JSONException
	  {
	    // Work is skipped only when both objects are already present. cleanup nulls both, so a
	    // start after stop reloads everything.
	    if ((this.config == null) || (this.configManager == null))
	    {
	      this.configManager = AppProperties.getInstance();
	      this.configManager.load(context);
	      this.config = new AssetConfigLoader("config.json").load(context);
	      // Optionally replace the bundled config with a live copy
	      if (this.configManager.getBoolean("config.live.enabled"))
	      {
	        // The live loader's root url and build id come from the bundled config.
	        String rootUrl = this.config.getCyvotiaHost();
	        String buildId = this.config.getBuildPk();
	        CachedConfigLoader cachedConfigLoader = new CachedConfigLoader("config.json", rootUrl, buildId);
	        cachedConfigLoader.prepare(context);
	        this.liveConfigDownloader = new FallbackDownloader(new HttpDownloader(context), new UrlDownloader(context));
	        // The downloader is started before the loader gets it, and it is kept so cleanup can
	        // stop it.
	        this.liveConfigDownloader.start(context);
	        cachedConfigLoader.setDownloader(this.liveConfigDownloader);
	        // Without config.max.life the loader gets -1.
	        cachedConfigLoader.setMaxAgeMinutes(this.configManager.getLong("config.max.life", -1L));
	        // The bundled config read above is discarded here in favour of the cached or
	        // downloaded one.
	        this.config = cachedConfigLoader.load(context);
	      }
	    }
	    return true;
	  }

	  @Override
	  protected final void cleanup(Context context)
	  {
	    this.configManager = null;
	    this.config = null;
	    // Null unless live config was enabled at some start.
	    if (this.liveConfigDownloader != null)
	      this.liveConfigDownloader.stop(context);
	  }

	  public final AppConfig getConfig()
	  {
	    return this.config;
	  }

	  public final AppProperties getConfigManager()
	  {
	    return this.configManager;
	  }
	}
