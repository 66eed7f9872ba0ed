/*
 * Shifts each group's cell indexes by one so the parent's row arithmetic also counts the add
 * entry. getCellCount adds a leading cell, and bindCell maps index i above 0 to item i - 1. Cells
 * are recycled across both kinds, so every bind resets the selection, the delete button's
 * visibility and the click listeners that the other kind sets.
 */
package com.telvero.adapter;

import android.content.Context;
import android.view.View;

import com.telvero.model.WallpaperItem;
import com.telvero.view.ui.WallpaperItemLayout;

import java.io.File;

/**
 * The local wallpapers in the same rows of cells: first an entry that picks a picture from the
 * gallery, then each saved picture with its check mark while selected (a tap on it deselects)
 * and its delete button. What follows is left to the WallpaperListener.
 */
public class WallpaperLocalAdapter extends WallpaperRecommendAdapter {
    /**
     * Target width handed to android-query when it decodes the saved file for the thumbnail.
     */
    private static final int THUMBNAIL_WIDTH = 300;
    /**
     * May stay null; every click checks it before calling.
     */
    private WallpaperListener listener;

    public WallpaperLocalAdapter(Context context) {
        super(context);
    }

    public void setWallpaperListener(WallpaperListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getCellCount(int groupPosition) {
        // For example, 5 saved pictures make 6 cells, which the parent turns into (6 + 2) / 3 = 2
        // rows.
        return super.getCellCount(groupPosition) + 1;
    }

    @Override
    protected void bindCell(WallpaperItemLayout cell, int groupPosition, int index) {
        // Index 0 is the add entry, and each group gets one.
        if (index == 0) {
            // A recycled cell may last have shown a checked picture with its delete button, so
            // both are reset.
            cell.setSelected(false);
            cell.getDeleteBtn().setVisibility(View.GONE);
            cell.getImageView().setImageResource(android.R.drawable.ic_menu_add);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onLocalSelected();
                    }
                }
            });
            return;
        }
        // Minus one skips the add entry, which has no item.
        final WallpaperItem item = groups.get(groupPosition).items.get(index - 1);
        // Only a checked value of exactly 1 shows as selected.
        cell.setSelected(item.checked == 1);
        cell.getDeleteBtn().setVisibility(View.VISIBLE);
        aq.id(cell.getImageView()).image(new File(item.savedPath), THUMBNAIL_WIDTH);
        // Clears the add entry's listener that a recycled cell may still hold, so a tap on the
        // picture itself does nothing.
        cell.setOnClickListener(null);
        cell.getCheckBox().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecks the in-memory item and redraws before telling the listener; nothing is
                // written to the database here.
                item.setChecked(0);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onWallDeselected(item);
                }
            }
        });
        cell.getDeleteBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onWallDelete(item);
                }
            }
        });
    }

    /**
     * Implemented by the screen that owns the local list, which decides what deselecting, deleting
     * and picking mean.
     */
    public interface WallpaperListener {
        public void onWallDeselected(WallpaperItem item);

        public void onWallDelete(WallpaperItem item);

        public void onLocalSelected();
    }
}
