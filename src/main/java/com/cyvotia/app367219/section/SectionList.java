/*
 * Helper that binds the section list in an activity's layout to a fresh adapter and click
 * listener.
 */
package com.cyvotia.app367219.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app367219.R;

public final class SectionList {
  /**
   * Holds only the adapter from the latest setup call; each call replaces it.
   */
  private static SectionAdapter sectionAdapter;

  public static final void setupSectionList(Activity act,
      SectionClickListener secListener) {
    // The activity's layout must already contain section_list, or listView is null and the next
    // line throws.
    ListView listView = (ListView) act.findViewById(R.id.section_list);
    sectionAdapter = new SectionAdapter(act);
    listView.setAdapter(sectionAdapter);
    listView.setOnItemClickListener(secListener);
  }
}
