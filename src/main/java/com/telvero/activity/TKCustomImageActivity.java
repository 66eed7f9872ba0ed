/*
 * Two ways out, both ending the screen. A tap on a grid cell stores that style and turns the image
 * node off. The picture button starts a pick, whose result goes to CropActivity, whose result
 * turns the image node on. Cancelling either step leaves the settings as they were and the screen
 * open.
 */
package com.telvero.activity;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.model.BitLockStyle;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;
import com.telvero.view.PatternLockView;

/**
 * Chooses how the pattern screen draws its nodes: one of the lock styles, each shown as a circle
 * in its colour, or a picture of the user's, picked and then cropped by CropActivity.
 */
public class TKCustomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image);
        // Each swatch gets the pattern node's diameter, truncated to whole pixels, so it shows at
        // the size the node will have.
        final int size = (int) PatternLockView.getNodeDiameter(this);
        GridView gvLockStyle = (GridView) findViewById(R.id.gvLockStyle);
        gvLockStyle.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The grid position is used directly as the style number for both the colour and
                // setLockStyle, so cells run from 0 to LOCK_STYLE_HEART_3 inclusive.
                return BitLockStyle.LOCK_STYLE_HEART_3 + 1;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused, but size and drawable are set again on every call so
                // it shows the colour of its new position.
                View shape = convertView != null ? convertView : new View(TKCustomImageActivity.this);
                shape.setLayoutParams(new AbsListView.LayoutParams(size, size));
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(PatternLockView.getStyleColor(position));
                shape.setBackground(circle);
                return shape;
            }
        });
        gvLockStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppSetting.getInstant(TKCustomImageActivity.this).setLockStyle(position);
                // The chosen style takes over from any custom picture, so the node image flag is
                // cleared.
                AppSetting.getInstant(TKCustomImageActivity.this).setImageNode(false);
                finish();
            }
        });
        findViewById(R.id.btnCustomImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, TKConstants.REQUEST_PICK);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop returns here before any setting changes.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TKConstants.REQUEST_PICK) {
            Intent intent = new Intent(this, CropActivity.class);
            intent.putExtra(TKConstants.KEY_SOURCE, data.getData());
            intent.putExtra(TKConstants.KEY_OUTPUT_NAME, TKConstants.CROPPED_ITEM);
            // The crop gets the picked uri, the cache name to write and the node diameter as
            // returned, without the int truncation used for the swatches.
            intent.putExtra(TKConstants.KEY_NODE_DIAMETER, PatternLockView.getNodeDiameter(this));
            startActivityForResult(intent, TKConstants.REQUEST_CROP);
        } else if (requestCode == TKConstants.REQUEST_CROP) {
            // CropActivity wrote the node image to the cache as CROPPED_ITEM.
            AppSetting.getInstant(this).setImageNode(true);
            finish();
        }
    }
}
