// Stand-in for admobadapter's AdmobExpressAdapterWrapper: a wrapped adapter's rows with ad rows among them.
package com.clockbyte.admobadapter.expressads;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * The first ad row is at list position firstAdIndex, then one after every noOfDataBetweenAds data
 * rows, at most limitOfAds of them; an ad row always has a data row after it.
 */
public abstract class AdmobExpressAdapterWrapper extends BaseAdapter {
    private final Context context;
    private BaseAdapter adapter;
    private int limitOfAds = 3, noOfDataBetweenAds = 10, firstAdIndex = 0;

    /**
     * The ad unit id is ignored here, so the ad views that getView makes never get one, whereas
     * the library's wrapper uses it for the ads it loads.
     */
    public AdmobExpressAdapterWrapper(Context context, String adUnitId) {
        this.context = context;
    }

    /** Builds the row that shows the holder's ad view. */
    protected abstract ViewGroup wrapAdView(NativeExpressAdViewHolder adViewHolder, ViewGroup parent, int viewType);

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setLimitOfAds(int limitOfAds) {
        this.limitOfAds = limitOfAds;
    }

    public void setNoOfDataBetweenAds(int noOfDataBetweenAds) {
        this.noOfDataBetweenAds = noOfDataBetweenAds;
    }

    public void setFirstAdIndex(int firstAdIndex) {
        this.firstAdIndex = firstAdIndex;
    }

    private int adCount() {
        int data = adapter.getCount();
        if (data <= firstAdIndex)
            return 0;
        return Math.min(limitOfAds, (data - firstAdIndex - 1) / noOfDataBetweenAds + 1);
    }

    private boolean isAd(int position) {
        int offset = position - firstAdIndex;
        return offset >= 0 && offset % (noOfDataBetweenAds + 1) == 0
                && offset / (noOfDataBetweenAds + 1) < adCount();
    }

    private int dataPosition(int position) {
        int adsBefore = position <= firstAdIndex ? 0
                : Math.min(adCount(), (position - firstAdIndex - 1) / (noOfDataBetweenAds + 1) + 1);
        return position - adsBefore;
    }

    @Override
    public int getCount() {
        return adapter.getCount() + adCount();
    }

    @Override
    public Object getItem(int position) {
        return isAd(position) ? null : adapter.getItem(dataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -1 : adapter.getItemId(dataPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    /** Ad rows take the type after the wrapped adapter's types. */
    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? adapter.getViewTypeCount() : adapter.getItemViewType(dataPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isAd(position))
            return adapter.getView(dataPosition(position), convertView, parent);
        if (convertView != null)
            return convertView;
        NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.loadAd(new AdRequest.Builder().build());
        return wrapAdView(new NativeExpressAdViewHolder(adView), parent, getItemViewType(position));
    }
}
