/*
 * Click handler for the section list. On a tap, it closes the sliding drawer if the screen has one
 * and re-shows the ad banner if one exists. It then opens the section at the tapped position.
 * Sections are copied from the config's module map in the same iteration order SectionAdapter
 * uses, so list positions map to the same entries. Subclasses replace openSection to change what a
 * tap does.
 */
package com.cyvotia.app367219.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.activity.BaseActivity;
import com.cyvotia.app367219.config.ModuleEntry;
import com.cyvotia.app367219.module.ViewSwitcherModule;

import java.util.ArrayList;
import java.util.List;

public class SectionClickListener implements AdapterView.OnItemClickListener {
  protected Activity activity;
  private View adView;
  private List sections;

  public SectionClickListener(Activity activity, View adView) {
    this.activity = activity;
    sections = new ArrayList(
        SystemManager.getInstance().getConfigModule().getConfig().getModules().values());
    // Null when no banner was created; onItemClick then skips the ad refresh.
    this.adView = adView;
  }

  @Override
  public void onItemClick(AdapterView adapterview, View view, int i,
      long l) {
    SlidingDrawer drawer = (SlidingDrawer) activity
        .findViewById(R.id.slider);
    if (drawer != null) {
      drawer.close();
    }
    if (adView != null) {
      // Passes a null callback, so the already-attached banner is refreshed and is not added to a
      // container again.
      SystemManager.getInstance().getAdModule()
          .showAd(adView, null);
    }
    openSection((ModuleEntry) sections.get(i), i);
  }

  protected void openSection(ModuleEntry section, int i) {
    // The section type chooses which view shows the URL. The link module then opens it with the
    // section name as its title.
    int viewId = ViewSwitcherModule.viewIdFor(section.getType());
    SystemManager.getInstance().getLinkModule()
        .open(
            (BaseActivity) activity,
            section.getUrl(),
            section.getName(),
            viewId);
  }
}
