/*
 * The fallback view model that initViewModel uses when it finds no VM type argument.
 */
package net.calronix.lazy.view.fragmentactivity;

import android.app.Application;

import androidx.annotation.NonNull;

public class NoneFragmentsActivityViewModel extends BaseFragmentsActivityViewModel{
  public NoneFragmentsActivityViewModel(@NonNull Application application) {
    super(application);
  }

  /**
   * Nothing is set up here.
   */
  @Override
  public void init() {

  }
}
