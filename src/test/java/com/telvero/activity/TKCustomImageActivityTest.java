/*
 * Checks the lock-style picker screen from both ends. Choosing a preset style or a cropped picture
 * must change the stored settings, and the change must show up in what a newly built pattern
 * screen actually paints. Each test drives the picker by clicks and activity results. The shared
 * helper renders the pattern view into a bitmap, so the test compares the visible node colour and
 * not just a setting. All screens read the same AppSetting instance, so a later screen sees what
 * an earlier one stored.
 */
package com.telvero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.utils.AppSetting;
import com.telvero.utils.TKConstants;
import com.telvero.view.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TKCustomImageActivityTest {

    /** The colour the pattern screen draws at its centre node. */
    private int centreNodeColour() {
        // A new pattern screen is built on each call, so it reads the settings as they stand after
        // the action under test.
        Activity lock = Robolectric.buildActivity(TKSetAppLockPatternActivity.class).setup().get();
        PatternLockView view = (PatternLockView) lock.findViewById(R.id.patternLockView);
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The middle pixel of the view is the centre of the middle node when the 3 by 3 grid is
        // centred in the view, as the drawing helper in the pattern screen test also assumes.
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void aChosenStyleColoursTheNodes() {
        // Image nodes are switched on first, so the test can show that picking a style turns them
        // off again.
        AppSetting.getInstant(RuntimeEnvironment.getApplication()).setImageNode(true);
        TKCustomImageActivity activity = Robolectric.buildActivity(TKCustomImageActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gvLockStyle);
        // Clicks grid position 5 with id 5 and passes no row view, so the screen must act on the
        // position alone.
        grid.performItemClick(null, 5, 5);
        assertEquals(5, AppSetting.getInstant(activity).getLockStyle());
        assertFalse(AppSetting.getInstant(activity).isImageNode());
        assertTrue(activity.isFinishing());
        assertEquals(PatternLockView.getStyleColor(5), centreNodeColour());
    }

    @Test
    public void aCroppedPictureBecomesTheNodeImage() throws Exception {
        TKCustomImageActivity activity = Robolectric.buildActivity(TKCustomImageActivity.class).setup().get();
        activity.findViewById(R.id.btnCustomImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A single solid colour makes the crop area irrelevant: whatever part is cut out, the node
        // centre must read blue.
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "picture.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());

        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        cropActivity.findViewById(R.id.btnCrop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        Bitmap node = BitmapFactory.decodeFile(new File(activity.getCacheDir(), TKConstants.CROPPED_ITEM).getPath());
        // The diameter extra is cut to an int before it is doubled, so a diameter of 40.7 expects
        // an 80 by 80 image, and a missing extra gives a side of 0.
        int side = 2 * (int) crop.getFloatExtra(TKConstants.KEY_NODE_DIAMETER, 0);
        assertEquals(side, node.getWidth());
        assertEquals(side, node.getHeight());

        // The crop result carries no data intent, so the picker screen has only the result code to
        // go on.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(AppSetting.getInstant(activity).isImageNode());
        assertEquals(Color.BLUE, centreNodeColour());
    }
}
