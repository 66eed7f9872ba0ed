/*
 * Lays each group's flat item list out as rows. getChildrenCount rounds the cell count up to whole
 * rows. getChildView binds cell i of row r to index r * COLUMNS + i and hides cells past the end.
 * Both go through the overridable getCellCount and bindCell, so a subclass changes what cells hold
 * by overriding those two. Groups are replaced as a whole by addAll.
 */
package com.telvero.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.telvero.activity.wallpaper.GroupBase;
import com.telvero.activity.wallpaper.SelectWallpaperModeActivity;
import com.telvero.model.WallpaperItem;
import com.telvero.utils.TKConstants;
import com.telvero.view.ui.WallpaperItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each group's wallpapers as rows of COLUMNS cells (WallpaperItemLayout) with the thumbnail
 * loaded by android-query. A tap on a cell opens SelectWallpaperModeActivity with that item.
 */
public class WallpaperRecommendAdapter extends BaseExpandableListAdapter {
    /**
     * Drives both the row count and the number of cells built per row.
     */
    static final int COLUMNS = 3;
    protected Context mContext;
    protected List<GroupBase> groups = new ArrayList<>();
    protected AQuery aq;

    /**
     * bindCell's click later starts SelectWallpaperModeActivity from this context.
     */
    public WallpaperRecommendAdapter(Activity activity) {
        this((Context) activity);
    }

    protected WallpaperRecommendAdapter(Context context) {
        mContext = context;
        // One AQuery serves every thumbnail this adapter loads.
        aq = new AQuery(context);
    }

    /** Replaces the groups shown. */
    public void addAll(List<GroupBase> list) {
        // The groups are cleared first, so the call replaces the groups rather than appending; the
        // notify makes the list ask for counts again.
        groups.clear();
        groups.addAll(list);
        notifyDataSetChanged();
    }

    /** Number of cells in the group. */
    protected int getCellCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    protected void bindCell(WallpaperItemLayout cell, int groupPosition, int index) {
        final WallpaperItem item = groups.get(groupPosition).items.get(index);
        // Cells are recycled, so a selection left by another item is cleared.
        cell.setSelected(false);
        // android-query loads the thumbnail url with both its memory and file caches on.
        aq.id(cell.getImageView()).image(item.thumbnail, true, true);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SelectWallpaperModeActivity.class);
                intent.putExtra(TKConstants.EXTRA_WALLPAPER, item);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rounds up: 7 cells give (7 + 2) / 3 = 3 rows, 3 cells give 1 row and 0 cells give 0
        // rows.
        return (getCellCount(groupPosition) + COLUMNS - 1) / COLUMNS;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /** A child is a row of cells, not one item. */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions only; hasStableIds returns false, so the list does not match rows
        // across changes by id.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /** Groups have no header: an empty view. */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(mContext);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast holds because every child view this adapter returns is a row built below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            // 2 dp turned into pixels; at density 3 that is 6 px on each side.
            int margin = (int) (2 * mContext.getResources().getDisplayMetrics().density);
            for (int i = 0; i < COLUMNS; i++) {
                // Zero width with weight 1 gives the COLUMNS cells equal shares of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                params.setMargins(margin, margin, margin, margin);
                row.addView(new WallpaperItemLayout(mContext), params);
            }
        }
        for (int i = 0; i < COLUMNS; i++) {
            WallpaperItemLayout cell = (WallpaperItemLayout) row.getChildAt(i);
            // Row 2, column 1 gives index 2 * 3 + 1 = 7.
            int index = childPosition * COLUMNS + i;
            if (index < getCellCount(groupPosition)) {
                cell.setVisibility(View.VISIBLE);
                bindCell(cell, groupPosition, index);
            } else {
                // INVISIBLE rather than GONE keeps the empty slots' space, so a short last row's
                // cells stay as wide as in full rows.
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
