/*
 * A view model that carries fragment events to its activity. onFragmentEvent stores each event in
 * the holder's live event, and BaseFragmentsActivity observes that event and passes it on to its
 * own onFragmentEvent.
 */
package net.calronix.lazy.view.fragmentactivity;

import android.app.Application;

import androidx.annotation.NonNull;

import net.calronix.lazy.view.FragmentEvent;
import net.calronix.lazy.view.activity.BaseActivityViewModel;

public class BaseFragmentsActivityViewModel extends BaseActivityViewModel implements
    FragmentEventListener {


  public FragmentEventHolder events = new FragmentEventHolder();

  public BaseFragmentsActivityViewModel(@NonNull Application application) {
    super(application);
  }


  @Override
  public void onFragmentEvent(FragmentEvent event) {
    // setValue is the main-thread LiveData setter.
    getEvents().getEvent().setValue(event);
  }

  @Override
  public FragmentEventHolder getEvents() {
    return events;
  }

}
