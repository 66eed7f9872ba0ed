/*
 * Butter Knife's binder for SettingsFragment: bind wraps the target, finder and source in a new
 * SettingsFragment_ViewBinding and returns it as the Unbinder.
 */
package com.telvero.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class SettingsFragment_ViewBinder implements ViewBinder<SettingsFragment> {
  @Override
  public Unbinder bind(Finder finder, SettingsFragment target, Object source) {
    return new SettingsFragment_ViewBinding<>(target, finder, source);
  }
}
