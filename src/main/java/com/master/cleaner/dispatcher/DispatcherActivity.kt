/*
 * Activity that shows the dispatcher layout and does nothing in init().
 */
package com.master.cleaner.dispatcher

import net.calronix.lazy.view.activity.BaseActivitySimple

class DispatcherActivity:BaseActivitySimple() {
  override fun getRootViewId(): Int = R.layout.dispatcher_dispatcher

  override fun init() {

  }
}
