/*
 * Fills PropertiesActivity's toolbar field from the view with id toolbar, failing if it is missing
 * or of another type. unbind clears that field and drops the target.
 */
package com.bellanix.rayoptics;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PropertiesActivity_ViewBinding<T extends PropertiesActivity> implements Unbinder {
  protected T target;

  public PropertiesActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    target.toolbar = null;
    target = null;
  }
}
