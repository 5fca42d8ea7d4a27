/*
 * Inflates a layout sized by this ViewGroup's layout params without attaching it, so the caller
 * adds the view itself.
 */
@file:JvmName("a_2")

package com.chad.library.adapter.base.h

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.a(@LayoutRes layoutResId: Int): View {
  return LayoutInflater.from(context)
      .inflate(layoutResId, this, false)
}
