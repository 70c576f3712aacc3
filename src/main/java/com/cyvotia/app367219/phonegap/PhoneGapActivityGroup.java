/*
 * Activity group that runs PhoneGapActivity embedded inside itself and shows that activity's
 * window as its own content. It forwards its own intent extras unchanged.
 */
package com.cyvotia.app367219.phonegap;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PhoneGapActivityGroup extends ActivityGroup {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = new Intent(this, PhoneGapActivity.class);
    intent.putExtras(getIntent().getExtras());
    // The local activity manager starts the child under the id "PhoneGapActivity". Its decor view
    // becomes this group's content, so the child draws inside the tab.
    View view = getLocalActivityManager().startActivity(
        "PhoneGapActivity",
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    this.setContentView(view);
  }
}
