/*
 * Connects the settings screen's layout views to fields on an ALSettingsActivity and later
 * disconnects them, using ButterKnife's Unbinder contract. The constructor looks up each view by
 * resource id in the given source and stores it straight into the matching field of the activity.
 * unbind() reverses this by clearing every one of those fields and then dropping the stored
 * activity. The activity's fields therefore hold views only between construction and unbind(), and
 * unbind() may succeed only once.
 */
package com.telvero.activity.applock;

import android.support.v7.widget.SwitchCompat;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.appselect.SwitchCompatFix;

/**
 * The type parameter lets a subclass of ALSettingsActivity be bound without casts.
 */
public class ALSettingsActivity_ViewBinding<T extends ALSettingsActivity> implements Unbinder {
   /**
    * Non-null from construction until unbind() runs; unbind() uses null here to detect a second
    * call.
    */
   protected T target;

   /**
    * The finder decides how views are looked up in source, so the same code can bind against
    * different kinds of view containers.
    */
   public ALSettingsActivity_ViewBinding(T target, Finder finder, Object source) {
      this.target = target;
      // Each required lookup fails at once if the id is absent or the view is not of the given
      // class; the quoted text names the field in that error. Ids need not match field names:
      // imbBack fills backButton, and menu fills menuBtn.
      target.backButton = finder.findRequiredViewAsType(source, R.id.imbBack, "field 'backButton'", ImageButton.class);
      target.lrSetApplockPassword = finder.findRequiredViewAsType(source, R.id.lrSetApplockPassword, "field 'lrSetApplockPassword'", RelativeLayout.class);
      target.llSaveMode = finder.findRequiredViewAsType(source, R.id.llSaveMode, "field 'llSaveMode'", RelativeLayout.class);
      target.switchSaveMode = finder.findRequiredViewAsType(source, R.id.switchSaveMode, "field 'switchSaveMode'", SwitchCompat.class);
      target.lrAlertSound = finder.findRequiredViewAsType(source, R.id.lrAlertSound, "field 'lrAlertSound'", RelativeLayout.class);
      target.switchAlertSound = finder.findRequiredViewAsType(source, R.id.switchAlertSound, "field 'switchAlertSound'", SwitchCompat.class);
      target.lrEnableAppLock = finder.findRequiredViewAsType(source, R.id.lrEnableAppLock, "field 'lrEnableAppLock'", RelativeLayout.class);
      target.switchEnableApplock = finder.findRequiredViewAsType(source, R.id.switchEnableApplock, "field 'switchEnableApplock'", SwitchCompat.class);
      target.menuBtn = finder.findRequiredViewAsType(source, R.id.menu, "field 'menuBtn'", ImageButton.class);
      target.llAutoFarvoriteApp = finder.findRequiredViewAsType(source, R.id.llAutoFarvoriteApp, "field 'llAutoFarvoriteApp'", RelativeLayout.class);
      target.switchAutoFarvoriteApp = finder.findRequiredViewAsType(source, R.id.switchAutoFarvoriteApp, "field 'switchAutoFarvoriteApp'", SwitchCompat.class);
      target.lockStyleLayout = finder.findRequiredViewAsType(source, R.id.lrLockStyle, "field 'lockStyleLayout'", RelativeLayout.class);
      target.customLanguageLayout = finder.findRequiredViewAsType(source, R.id.btn_custom_language, "field 'customLanguageLayout'", RelativeLayout.class);
      target.updateappLayout = finder.findRequiredViewAsType(source, R.id.btn_updateapp, "field 'updateappLayout'", RelativeLayout.class);
      target.autoUpdateappLayout = finder.findRequiredViewAsType(source, R.id.btn_auto_update_app, "field 'autoUpdateappLayout'", RelativeLayout.class);
      // This switch is bound as SwitchCompatFix, so the layout must declare that class for this id
      // and not a plain SwitchCompat.
      target.switchEnableAutoUpdateApp = finder.findRequiredViewAsType(source, R.id.enableAutoUpdateApp, "field 'switchEnableAutoUpdateApp'", SwitchCompatFix.class);
      target.feedbackLayout = finder.findRequiredViewAsType(source, R.id.btn_feedback, "field 'feedbackLayout'", RelativeLayout.class);
      target.versionLayout = finder.findRequiredViewAsType(source, R.id.btn_version, "field 'versionLayout'", RelativeLayout.class);
      target.selected_language = finder.findRequiredViewAsType(source, R.id.select_language_summary, "field 'selected_language'", TextView.class);
      target.appVersionText = finder.findRequiredViewAsType(source, R.id.version_detail_text, "field 'appVersionText'", TextView.class);
      target.shareLayout = finder.findRequiredViewAsType(source, R.id.btn_share, "field 'shareLayout'", RelativeLayout.class);
      target.rateLayout = finder.findRequiredViewAsType(source, R.id.btn_rate, "field 'rateLayout'", RelativeLayout.class);
   }

   /**
    * Releases the view references so the activity no longer holds this layout's views after
    * binding ends.
    */
   @Override
   public void unbind() {
      // The field is read into a local so the null check and the clearing below work on the same
      // reference.
      T target = this.target;
      // A second call throws, so an unbind() run twice shows up as an exception.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         target.backButton = null;
         target.lrSetApplockPassword = null;
         target.llSaveMode = null;
         target.switchSaveMode = null;
         target.lrAlertSound = null;
         target.switchAlertSound = null;
         target.lrEnableAppLock = null;
         target.switchEnableApplock = null;
         target.menuBtn = null;
         target.llAutoFarvoriteApp = null;
         target.switchAutoFarvoriteApp = null;
         target.lockStyleLayout = null;
         target.customLanguageLayout = null;
         target.updateappLayout = null;
         target.autoUpdateappLayout = null;
         target.switchEnableAutoUpdateApp = null;
         target.feedbackLayout = null;
         target.versionLayout = null;
         target.selected_language = null;
         target.appVersionText = null;
         target.shareLayout = null;
         target.rateLayout = null;
         // Cleared last, after every view field, so that any later call hits the exception above.
         this.target = null;
      }
   }
}
