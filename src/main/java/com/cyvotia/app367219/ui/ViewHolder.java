/*
 * Only public mutable fields and no logic, so each reference starts null until code that builds or
 * rebinds a row assigns it, and nothing here checks that all of them are set.
 */
package com.cyvotia.app367219.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app367219.feed.components.Entity;

/**
 * The views of one list row, kept in the row's tag so a recycled row skips the lookups, and the
 * entity the row shows.
 */
public final class ViewHolder {
	public ViewGroup row;
	public TextView title;
	public TextView description;
	public TextView author;
	public TextView pubDate;
	public ImageView icon;
	public ImageView audioIcon;
	public ImageView geoIcon;
	public ImageView movieIcon;
	public Entity entity;
}
