/*
 * Shows a grid of promoted apps, where tapping an item's container or title opens its store page.
 * onCreateView builds the adapter over the static list, then initPinAppExchange loads entries from
 * BitService. It falls back to an asset file when that result is null or empty, and hands the
 * loaded list to the adapter before the grid is attached. Because the list is static, every
 * instance of the fragment shares it within the process.
 */
package com.telvero.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.model.AppExchange;
import com.telvero.service.BitService;
import com.telvero.utils.FabricAnswerUtils;
import com.telvero.utils.JsonUtils;
import com.telvero.utils.LoggerFactory;
import com.telvero.utils.Utils;

import java.util.LinkedList;
import java.util.List;

public class ToolsFragment extends Fragment {

    ToolAdapter listFreeAppAdapter;
    /**
     * Static, so a list loaded by one fragment instance is the starting list of the next.
     */
    private static List<AppExchange> appList = new LinkedList<AppExchange>();
    Context mContext;
    private LayoutInflater mInflater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getContext();
        mInflater = inflater;
        View view = mInflater.inflate(R.layout.fragment_tools, container, false);
        // The adapter gets the current static list first; initPinAppExchange then reassigns
        // appList, so the new list must be pushed into the adapter explicitly.
        listFreeAppAdapter = new ToolAdapter(mContext, appList);

        initPinAppExchange();
        GridView gridApp = (GridView) view.findViewById(R.id.gridViewTools);
        gridApp.setAdapter(listFreeAppAdapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void initPinAppExchange() {
        // This call sits outside the try, so an exception from it is not caught here.
        appList = BitService.loadAppExchange(mContext);
        try {
            if (appList == null || appList.size() == 0) {
                appList = JsonUtils.loadAppExchangeAsset(mContext);
            }

            // When both sources yield nothing, the failure is logged and the adapter keeps the
            // list it was built with.
            if (appList != null && appList.size() > 0) {
                listFreeAppAdapter.setmAppList(appList);
                listFreeAppAdapter.notifyDataSetChanged();
            } else {
                LoggerFactory.logStackTrace(new Exception("load app exchange tool failed because applist null or empty"));
            }
        } catch (Exception e) {
            LoggerFactory.logStackTrace(e);
        }
    }

    /**
     * Grid adapter over AppExchange entries. getItem and getItemId return fixed values, so only
     * getCount and getView carry data.
     */
    private class ToolAdapter extends BaseAdapter {
        Context mContext;
        List<AppExchange> mAppList;

        public ToolAdapter(Context context, List<AppExchange> mApps) {
            mContext = context;
            mAppList = mApps;
        }

        public List<AppExchange> getmAppList() {
            return mAppList;
        }

        public void setmAppList(List<AppExchange> mAppList) {
            this.mAppList = mAppList;
        }

        @Override
        public int getCount() {
            // The grid's item count is the list size; the list must be non-null.
            return mAppList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            final AppExchange itemData = mAppList.get(position);
            // A null entry skips binding and returns convertView unchanged.
            if (itemData != null) {
                AQuery aq = new AQuery(parent);
                ItemGridHolder holder;
                // View-holder pattern: the first use inflates the item and caches its child views
                // in the tag, and recycled views reuse the cached tag.
                if (itemView == null) {
                    // The cast requires mContext to be an Activity.
                    LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                    itemView = inflater.inflate(R.layout.item_apps_gris, parent, false);
                    holder = new ItemGridHolder();
                    holder.txtTitle = (TextView) itemView.findViewById(R.id.grid_item_label);
                    holder.imageItem = (ImageView) itemView.findViewById(R.id.grid_item_image);
                    holder.item_free_app_container = (LinearLayout) itemView.findViewById(R.id.item_free_app_container);
                    itemView.setTag(holder);
                } else {
                    holder = (ItemGridHolder) itemView.getTag();
                }
                holder.txtTitle.setText(itemData.getName());
                // Loads the item's photo into its image view through AQuery, using the
                // FADE_IN_FILE animation.
                aq.id(holder.imageItem).image(mAppList.get(position).getPhoto(), false, true, 100, 0, null, AQuery.FADE_IN_FILE, 0.0F);
                // Listeners are reassigned on every bind, so a recycled view acts on the item at
                // its current position, captured as itemData.
                holder.item_free_app_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Requires a non-null, non-empty package name; otherwise only an error
                        // toast is shown. The event key is the package name appended to a fixed
                        // prefix.
                        if (itemData.getPackageName() != null && itemData.getPackageName().length() > 0) {
                            try {
                                FabricAnswerUtils.logEvent("KEY_TOOL_CLICK_"+itemData.getPackageName());
                                Toast.makeText(mContext, R.string.download, Toast.LENGTH_SHORT).show();
                                Utils.openAppInStore(mContext, itemData.getPackageName());
                            } catch (Exception e) {
                                // Failures are printed and swallowed, so a tap never crashes the
                                // grid.
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(mContext, "Item package invalid", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Does the same as the container click, except that no event is logged.
                holder.txtTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemData.getPackageName()!=null && itemData.getPackageName().length()>0) {
                            try {
                                Toast.makeText(mContext, R.string.download, Toast.LENGTH_SHORT).show();
                                Utils.openAppInStore(mContext, itemData.getPackageName());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            Toast.makeText(mContext, "Item package invalid", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            return itemView;
        }


        /**
         * Caches the item's child views so they are looked up only once per inflated view.
         */
        class ItemGridHolder {
            ImageView imageItem;
            TextView txtTitle;
            LinearLayout item_free_app_container;
        }
    }
}
