/*
 * Base for per-view-type item providers. a(parent, viewType) builds a BaseViewHolder from the
 * layout id returned by c(), using the ViewGroup.a inflation extension. Subclasses must supply c()
 * and the two-argument a(helper, item) binding method. The four (helper, view, item, position)
 * hooks default to no action or to false.
 */
package com.chad.library.adapter.base.g

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.h.a
import com.chad.library.adapter.base.viewholder.BaseViewHolder

@Suppress("MemberVisibilityCanBePrivate", "UNUSED_PARAMETER")
abstract class a_2<T> {

  // Inflates the layout returned by c() into a new holder.
  open fun a(parent: ViewGroup, viewType: Int): BaseViewHolder {
    return BaseViewHolder(parent.a(c()))
  }

  open fun a(holder: BaseViewHolder) {
  }

  // Id lists created on first access, exposed through a() and b().
  private val a by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

  /**
   * LazyThreadSafetyMode.NONE uses no locking, so the first access to either list must come from a
   * single thread; later calls return the same list.
   */
  private val b by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

  fun b(): ArrayList<Int> = e()

  fun a(): ArrayList<Int> = d()

  private fun d(): ArrayList<Int> = a

  private fun e(): ArrayList<Int> = b

  fun a(context: Context) {
  }

  open fun a(viewHolder: BaseViewHolder, viewType: Int) = Unit

  open fun a(helper: BaseViewHolder, view: View, item: T, position: Int) = Unit

  // Returns false by default.
  open fun b(helper: BaseViewHolder, view: View, item: T, position: Int): Boolean {
    return false
  }

  open fun c(helper: BaseViewHolder, view: View, item: T, position: Int) = Unit

  // Returns false by default.
  open fun d(
    helper: BaseViewHolder,
    view: View,
    item: T,
    position: Int
  ): Boolean {
    return false
  }

  /**
   * The payload overload below does nothing by default and does not call this method.
   */
  abstract fun a(helper: BaseViewHolder, item: T)

  open fun a(helper: BaseViewHolder, item: T, payloads: List<Any>) = Unit

  @LayoutRes
  abstract fun c(): Int

  open fun b(holder: BaseViewHolder) = Unit
}
