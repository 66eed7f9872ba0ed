package com.telvero.activity.wallpaper;

import com.telvero.model.WallpaperItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the wallpaper lists' ExpandableListView.
 */
public class GroupBase {
    public List<WallpaperItem> items = new ArrayList<>();
}
