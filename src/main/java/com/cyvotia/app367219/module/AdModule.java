/*
 * Registers three ad providers under fixed names at initialize. It picks one per call from the
 * config's ad type, so a config change takes effect on the next call. The enabled flag is computed
 * once, from a property, the ad type and the network state.
 */
package com.cyvotia.app367219.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.ads.AdCallback;
import com.cyvotia.app367219.ads.AdProvider;
import com.cyvotia.app367219.ads.web.WebViewAdProvider;
import com.cyvotia.app367219.ads.image.ImageAdProvider;
import com.cyvotia.app367219.ads.millennial.MillennialAdProvider;
import com.cyvotia.app367219.util.ResponseUtil;
import com.cyvotia.app367219.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Looks up ad providers by the name given in the app config.
 */
public final class AdModule extends AppModule
{
  private final Map adProviders = new TreeMap();
  private boolean adsEnabled = true;

  @Override
  protected final boolean initialize(Context context)
  {
    this.adProviders.put("debug", new ImageAdProvider());
    this.adProviders.put("millennial", new MillennialAdProvider());
    this.adProviders.put("custom", new WebViewAdProvider());
    // All three must hold: ads.enabled is true, an ad type is set, and the network is up at start
    // time. The flag is not recomputed later.
    this.adsEnabled = ((SystemManager.getInstance().getConfigModule().getConfigManager().getBoolean("ads.enabled")) && (!StringUtils.isBlankOrNull(SystemManager.getInstance().getConfigModule().getConfig().getAdType())) && (ResponseUtil.isNetworkAvailable(context)));
    return true;
  }

  private AdProvider getProvider(String name)
  {
    // The TreeMap throws on a null key, and a config without ad_type has no provider name.
    return name != null ? (AdProvider)this.adProviders.get(name) : null;
  }

  public final void showAd(View view, AdCallback callback)
  {
    // An unknown or missing ad type finds no provider, and nothing is loaded or called back.
    AdProvider provider = getProvider(SystemManager.getInstance().getConfigModule().getConfig().getAdType());
    if (provider != null)
      provider.loadInto(view, callback);
  }

  public final View createAdView(Activity activity)
  {
    AdProvider provider = getProvider(SystemManager.getInstance().getConfigModule().getConfig().getAdType());
    // Without a provider, the caller still gets a non-null, empty View to place in its layout.
    return provider != null ? provider.createView(activity) : new View(activity);
  }

  /**
   * showAd and createAdView do not look at this flag, so callers check it themselves.
   */
  public final boolean isAdEnabled()
  {
    return this.adsEnabled;
  }
}
