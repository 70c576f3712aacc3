/*
 * List adapter that shows one row per configured module, with its name and an optional icon from
 * the app's assets. The sections are copied once from the config's module map when the adapter is
 * built. Positions therefore follow that map's iteration order, and SectionClickListener relies on
 * the same order when it resolves a tapped position. Rows are recycled through a ViewHolder kept
 * in each view's tag, so the child views are looked up only when a row is first inflated.
 */
package com.cyvotia.app367219.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app367219.R;
import com.cyvotia.app367219.SystemManager;
import com.cyvotia.app367219.config.ModuleEntry;
import com.cyvotia.app367219.error.ErrorReporter;
import com.cyvotia.app367219.ui.ViewHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class SectionAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List sections;

    public SectionAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // This snapshot is taken once, so later config changes are not reflected until a new
        // adapter is created.
        sections = new ArrayList(SystemManager.getInstance().getConfigModule().getConfig().getModules().values());
    }

    @Override
    public final int getCount() {
        return sections.size();
    }

    @Override
    public final Object getItem(int position) {
        return sections.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is simply the position, because the sections have no stable ids here.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder;
        View view;
        if (convertView == null) {
            // The row is inflated without a parent, so the list supplies its layout parameters
            // when it adds the row.
            view = inflater.inflate(R.layout.section_entry, null);
            viewholder = new ViewHolder();
            viewholder.icon = (ImageView) view.findViewById(R.id.sectionIcon);
            viewholder.title = (TextView) view.findViewById(R.id.sectionName);
            view.setTag(viewholder);
        } else {
            view = convertView;
            viewholder = (ViewHolder) convertView.getTag();
        }
        ModuleEntry section = (ModuleEntry) sections.get(position);
        viewholder.title.setText(section.getName());
        // A recycled row may still show another section's icon.
        viewholder.icon.setImageBitmap(null);
        if (section.getIcon() != null) {
            // Icons are read from the assets folder "tabbar_images". For example, an icon
            // "home.png" opens "tabbar_images/home.png".
            String iconPath = "tabbar_images/" + section.getIcon();
            InputStream inputstream = null;
            try {
                inputstream = activity.getAssets().open(iconPath);
                // The icon is decoded on every getView call, on the calling thread. If the data
                // cannot be decoded, the bitmap is null and the row stays without an icon.
                Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                viewholder.icon.setImageBitmap(bitmap);
            } catch (IOException exception) {
                // A missing or unreadable asset is reported, and the row keeps its cleared icon.
                ErrorReporter.report(exception);
            } finally {
                // The stream is closed on both the success and the failure path. A failure to
                // close is only reported.
                if (inputstream != null) {
                    try {
                        inputstream.close();
                    }
                    catch (IOException closeException) {
                        ErrorReporter.report(closeException);
                    }
                }
            }
        }
        view.setTag(viewholder);
        return view;
    }
}
