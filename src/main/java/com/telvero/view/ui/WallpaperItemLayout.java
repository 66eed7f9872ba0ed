/*
 * Builds one wallpaper grid tile as a RelativeLayout whose child views come from an inflated
 * layout resource: the wallpaper image, a selection check mark, a delete button and an ad block
 * with icon and title. Callers reach these children through the getters. The tile's height is
 * always forced from its width, so every tile keeps the same portrait shape.
 */
package com.telvero.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;

public class WallpaperItemLayout extends RelativeLayout {
    RelativeLayout wallpaper_child_normal_ads;
    ImageView imageSelected;
    ImageView mWallpaperView;
    ImageView deleteBtn;

    TextView adsTitle;
    ImageView adsIcon;

    public WallpaperItemLayout(Context context) {
        this(context, null);
    }

    public WallpaperItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WallpaperItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches the inflated children to this layout, so the lookups
        // below search those children.
        View view = View.inflate(getContext(), R.layout.wallpaper_child_single_item, this);
        mWallpaperView = (ImageView) view.findViewById(R.id.imv_wallpaper);
        imageSelected = (ImageView) view.findViewById(R.id.imv_checked);
        deleteBtn = (ImageView) view.findViewById(R.id.imv_delete);

        wallpaper_child_normal_ads = (RelativeLayout) view.findViewById(R.id.wallpaper_child_normal_ads);
        adsIcon = (ImageView) view.findViewById(R.id.adsIcon);
        adsTitle = (TextView) view.findViewById(R.id.adsTitle);
    }

    public View getCheckBox() {
        return imageSelected;
    }

    public ImageView getImageView() {
        return mWallpaperView;
    }

    public View getDeleteBtn() {
        return deleteBtn;
    }


    /**
     * Width divided by height; subclasses can override it to change the tile shape.
     */
    protected float getLayoutRatio() {
        return 0.57f;
    }

    @Override
    public void setSelected(boolean value) {
        // Only the check mark's visibility changes; super is not called.
        if (value) imageSelected.setVisibility(VISIBLE);
        else imageSelected.setVisibility(GONE);
    }

    // Height is derived from the measured width using the layout ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored; for example a width of 300 gives 300 / 0.57 =
        // 526.3, which is cast down to an exact height of 526.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec)/getLayoutRatio()), MeasureSpec.EXACTLY));
    }

    public TextView getAdsTitle() {
        return adsTitle;
    }

    /**
     * Replaces only the stored reference; the view shown in the layout is not changed.
     */
    public void setAdsTitle(TextView adsTitle) {
        this.adsTitle = adsTitle;
    }

    public ImageView getAdsIcon() {
        return adsIcon;
    }

    public void setAdsIcon(ImageView adsIcon) {
        this.adsIcon = adsIcon;
    }

    public RelativeLayout getWallpaper_child_normal_ads() {
        return wallpaper_child_normal_ads;
    }

    public void setWallpaper_child_normal_ads(RelativeLayout wallpaper_child_normal_ads) {
        this.wallpaper_child_normal_ads = wallpaper_child_normal_ads;
    }
}
