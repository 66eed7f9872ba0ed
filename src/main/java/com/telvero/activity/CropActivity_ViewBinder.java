/*
 * Butter Knife binder for CropActivity: bind passes target, finder and source to a new
 * CropActivity_ViewBinding and returns it as the Unbinder.
 */
package com.telvero.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class CropActivity_ViewBinder implements ViewBinder<CropActivity> {
  @Override
  public Unbinder bind(Finder finder, CropActivity target, Object source) {
    return new CropActivity_ViewBinding<>(target, finder, source);
  }
}
