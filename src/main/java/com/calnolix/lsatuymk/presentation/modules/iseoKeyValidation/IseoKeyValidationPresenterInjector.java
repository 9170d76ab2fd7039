/*
 * Sets the fragment's presenter field, which must be visible within this package.
 */
package com.calnolix.lsatuymk.presentation.modules.iseoKeyValidation;

public final class IseoKeyValidationPresenterInjector {
  public static void injectPresenter(
          IseoKeyValidationFragment f, IseoKeyValidationPresenter p) {
    f.presenter = p;
  }
}
