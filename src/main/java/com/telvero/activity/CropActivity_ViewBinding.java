/*
 * Binds CropActivity's four view fields to their layout views and clears them again. The
 * constructor looks each view up by id through the Finder, which requires it to exist and have the
 * given type. unbind nulls the fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.telvero.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.theartofdev.edmodo.cropper.CropImageView;

public class CropActivity_ViewBinding<T extends CropActivity> implements Unbinder {
    protected T target;

    public CropActivity_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.rotateButton = finder.findRequiredViewAsType(source, R.id.btnRotate, "field 'rotateButton'", RelativeLayout.class);
        target.cropButton = finder.findRequiredViewAsType(source, R.id.btnCrop, "field 'cropButton'", RelativeLayout.class);
        target.cancelButton = finder.findRequiredViewAsType(source, R.id.btnCancel, "field 'cancelButton'", RelativeLayout.class);
        target.cropImageView = finder.findRequiredViewAsType(source, R.id.cropImageView, "field 'cropImageView'", CropImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rotateButton = null;
        target.cropButton = null;
        target.cancelButton = null;
        target.cropImageView = null;

        this.target = null;
    }
}
