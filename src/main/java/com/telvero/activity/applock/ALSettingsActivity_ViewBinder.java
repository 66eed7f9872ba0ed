/*
 * Butter Knife binder for ALSettingsActivity: bind passes target, finder and source to a new
 * ALSettingsActivity_ViewBinding and returns it as the Unbinder.
 */
package com.telvero.activity.applock;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class ALSettingsActivity_ViewBinder implements ViewBinder<ALSettingsActivity> {
  @Override
  public Unbinder bind(Finder finder, ALSettingsActivity target, Object source) {
    return new ALSettingsActivity_ViewBinding<>(target, finder, source);
  }
}
