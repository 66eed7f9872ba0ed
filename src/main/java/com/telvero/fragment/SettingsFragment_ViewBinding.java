/*
 * Connects SettingsFragment's annotated fields to views. The constructor looks up each id in
 * source through the Finder, requires the view to exist with the stated type, and stores it on the
 * target. unbind clears the same eleven fields and then drops the target reference, so a binding
 * object serves one bind/unbind cycle.
 */
package com.telvero.fragment;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.prirono.wallpaper.iphone.ringtone.applock.R;
import com.telvero.appselect.SwitchCompatFix;

public class SettingsFragment_ViewBinding<T extends SettingsFragment> implements Unbinder {
  protected T target;

  public SettingsFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.customLanguageLayout = finder.findRequiredViewAsType(source, R.id.btn_custom_language, "field 'customLanguageLayout'", RelativeLayout.class);
    target.shareLayout = finder.findRequiredViewAsType(source, R.id.btn_share, "field 'shareLayout'", RelativeLayout.class);
    target.rateLayout = finder.findRequiredViewAsType(source, R.id.btn_rate, "field 'rateLayout'", RelativeLayout.class);
    target.updateappLayout = finder.findRequiredViewAsType(source, R.id.btn_updateapp, "field 'updateappLayout'", RelativeLayout.class);
    target.autoUpdateappLayout = finder.findRequiredViewAsType(source, R.id.btn_auto_update_app, "field 'autoUpdateappLayout'", RelativeLayout.class);
    target.switchEnableAutoUpdateApp = finder.findRequiredViewAsType(source, R.id.enableAutoUpdateApp, "field 'switchEnableAutoUpdateApp'", SwitchCompatFix.class);
    target.feedbackLayout = finder.findRequiredViewAsType(source, R.id.btn_feedback, "field 'feedbackLayout'", RelativeLayout.class);
    target.versionLayout = finder.findRequiredViewAsType(source, R.id.btn_version, "field 'versionLayout'", RelativeLayout.class);
    target.selected_language = finder.findRequiredViewAsType(source, R.id.select_language_summary, "field 'selected_language'", TextView.class);
    target.appVersionText = finder.findRequiredViewAsType(source, R.id.version_detail_text, "field 'appVersionText'", TextView.class);
    target.imbRateApp = finder.findRequiredViewAsType(source, R.id.imbRateApp, "field 'imbRateApp'", ImageButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.customLanguageLayout = null;
    target.shareLayout = null;
    target.rateLayout = null;
    target.updateappLayout = null;
    target.autoUpdateappLayout = null;
    target.switchEnableAutoUpdateApp = null;
    target.feedbackLayout = null;
    target.versionLayout = null;
    target.selected_language = null;
    target.appVersionText = null;
    target.imbRateApp = null;

    // Cleared last, so the check at the top catches repeated calls.
    this.target = null;
  }
}
