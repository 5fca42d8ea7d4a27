/*
 * Exercises the base activity and fragment framework through MainActivity and small test
 * subclasses. It covers tab switching that hides and reuses fragments, and a stack mode where
 * fragment events push and back presses pop. It also covers argument bundles delivered to each
 * fragment's onInitData, and view-model events such as the loading overlay, navigation, back and
 * finish that reach the views. MainActivity is built with plain HTTP sent through the JVM proxy
 * properties to a local content API stub, which stopServer shuts down after each test.
 */
package com.master.cleaner

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.master.cleaner.main.activity.ActionMidActivity
import com.master.cleaner.main.activity.MainActivity
import com.master.cleaner.main.fragment.MainAccelerateFragment
import com.master.cleaner.main.fragment.MainMineFragment
import net.calronix.lazy.view.FragmentEvent
import net.calronix.lazy.view.activity.BaseActivitySimple
import net.calronix.lazy.view.activity.NoneActivityViewModel
import net.calronix.lazy.view.fragment.BaseFragment
import net.calronix.lazy.view.fragment.BaseFragmentViewModel
import net.calronix.lazy.view.fragment.NoneFragmentViewModel
import net.calronix.lazy.view.fragmentactivity.BaseFragmentsActivitySimple
import net.calronix.lazy.view.fragmentactivity.NoneFragmentsActivityViewModel
import net.master.cleaner.main.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.contentapi.ContentApiServer

class FrameworkTest : AppTest() {
    /** Stack mode: no app screen uses it. */
    class StackActivity : BaseFragmentsActivitySimple() {
        override fun getRootViewId() = R.layout.lazy_ext_base_activity
        override fun getContainerId() = R.id.lazy_ext_base_activity_content
        override fun isStackMode() = true
        override fun getDefaultFragmentPath() = "/main/mine"
        override fun onFragmentsReady() {}
    }

    /** Data-binding mode with the loading overlay: no app screen uses it. */
    class OverlayActivity : BaseActivitySimple() {
        override fun isDataBindingEnabled() = true
        override fun getRootViewId() = R.layout.lazy_ext_base_fragment
        override fun init() {}
    }

    /**
     * Gives ArgsFragment a concrete view model class that the framework has to build from the type
     * arguments.
     */
    class ArgsViewModel(app: Application) : BaseFragmentViewModel(app) {
        override fun init() {}
    }

    /** Records the "k" arg of each onInitData; SubFragment inherits its fixed type arguments. */
    open class ArgsFragment : BaseFragment<ViewDataBinding, ArgsViewModel>() {
        val args = ArrayList<String?>()
        /**
         * Exposes the inherited viewModel so tests can check its class.
         */
        val vm: ArgsViewModel get() = viewModel
        override fun getRootViewId() = R.layout.lazy_default_root_view
        override fun getViewModelId() = 0
        override fun init() {}
        /**
         * Appends null when onInitData gets no bundle or no "k", so the list also counts calls.
         */
        override fun onInitData(b: Bundle?) { args += b?.getString("k") }
    }
    class SubFragment : ArgsFragment()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // MainActivity asks the content API whether to show the news tab
    private fun main(): MainActivity {
        /**
         * start(0) is handed port 0, and the port it returns becomes the proxy port, so
         * MainActivity's request reaches the stub.
         */
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", ContentApiServer.start(0).toString())
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun stopServer() = ContentApiServer.stop()

    @Test
    fun mainActivityKeepsOneFragmentPerTab() {
        val main = main()
        val accelerate = main.fragment
        assertTrue(accelerate is MainAccelerateFragment && accelerate.isVisible)
        // tab2 brings in MainMineFragment and hides the accelerate fragment instead of removing
        // it.
        main.findViewById<View>(R.id.tab2).performClick()
        idle()
        val mine = main.fragment
        assertTrue(mine is MainMineFragment && accelerate.isHidden)
        main.findViewById<View>(R.id.tab0).performClick()
        idle()
        // Going back to tab0 reuses the same fragment instance rather than creating a new one.
        assertSame(accelerate, main.fragment)
        assertTrue(mine.isHidden && accelerate.isVisible)
        // An event for "/main/none" leaves the current fragment in place.
        main.onFragmentEvent(FragmentEvent().setTargetFragment("/main/none"))
        assertSame(accelerate, main.fragment)
        // In tab mode a back press finishes the activity straight away.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun stackModePopsOneFragmentPerBack() {
        val stack = Robolectric.buildActivity(StackActivity::class.java).setup().get()
        val mine = stack.fragment as MainMineFragment
        // An event posted on the activity's NoneFragmentsActivityViewModel reaches the activity.
        // The new fragment goes on top and the one below is hidden.
        ViewModelProvider(stack).get(NoneFragmentsActivityViewModel::class.java)
            .onFragmentEvent(FragmentEvent().setTargetFragment("/main/accelerate"))
        idle()
        val top = stack.fragment as MainAccelerateFragment
        assertTrue(mine.isHidden)
        // The first back press removes the top fragment and shows the one below. The second, with
        // one fragment left, finishes the activity.
        stack.onBackPressed()
        idle()
        assertSame(mine, stack.fragment)
        assertTrue(mine.isVisible && !top.isAdded && !stack.isFinishing)
        stack.onBackPressed()
        assertTrue(stack.isFinishing)
    }

    @Test
    fun stackModeReopensOnTopAndGivesEachFragmentItsArgs() {
        // Registers a fragment route for SubFragment so the router can create it from "/fw/sub".
        ARouter.getInstance().addRouteGroup {
            it["/fw/sub"] = RouteMeta.build(RouteType.FRAGMENT, SubFragment::class.java, "/fw/sub", "fw", null, -1, Int.MIN_VALUE)
        }
        val stack = Robolectric.buildActivity(StackActivity::class.java).setup().get()
        // Puts "k" into a nested bundle under "fragment_bundle_key", which the framework passes to
        // the fragment's onInitData.
        fun open(path: String, k: String) = stack.onFragmentEvent(FragmentEvent().setTargetFragment(path)
            .apply { bundle.putBundle("fragment_bundle_key", bundleOf("k" to k)) }).also { idle() }
        open("/fw/sub", "a")
        val sub = stack.fragment as SubFragment
        // SubFragment declares no type arguments, so this checks that the view model class is
        // resolved from ArgsFragment's.
        assertEquals(ArgsViewModel::class.java, sub.vm.javaClass)
        open("/main/accelerate", "b")
        stack.onBackPressed()
        idle()
        // Two calls, both with "a". When back uncovers sub it gets onInitData again with its own
        // bundle, not the "b" given to the fragment above it.
        assertEquals(listOf("a", "a"), sub.args)
        open("/main/accelerate", "c")
        // Stack before this call: mine, sub, accelerate. Opening "/fw/sub" again moves the same
        // sub instance to the top. The back press then removes it and leaves accelerate visible,
        // which is why sub.isAdded is false.
        open("/fw/sub", "d")
        stack.onBackPressed()
        idle()
        assertTrue(stack.fragment is MainAccelerateFragment && stack.fragment.isVisible && !sub.isAdded)
    }

    @Test
    fun viewModelEventsReachTheViews() {
        val screen = Robolectric.buildActivity(OverlayActivity::class.java).setup().get()
        val vm = ViewModelProvider(screen).get(NoneActivityViewModel::class.java)
        val overlay = screen.findViewById<ViewGroup>(R.id.lazy_ext_base_activity_ext)
        // Shows the overlay container with one child added to it.
        vm.showExtLayout()
        assertTrue(overlay.visibility == View.VISIBLE && overlay.childCount == 1)
        // While the overlay is up, back hides it instead of finishing the activity.
        screen.onBackPressed()
        assertFalse(overlay.visibility == View.VISIBLE || screen.isFinishing)
        // The tag is a route path, resolved to ActionMidActivity.
        vm.startActivity(FragmentEvent().setTag("/main/action_mid"))
        assertEquals(ActionMidActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        vm.startActivityIntent(Intent("x"))
        assertEquals("x", shadowOf(screen).nextStartedActivity.action)
        vm.backPressed()
        assertTrue(screen.isFinishing)

        val main = main()
        // The assertions below show that this activity-scoped view model drives the current
        // fragment's overlay and navigation.
        val fvm = ViewModelProvider(main).get(NoneFragmentViewModel::class.java)
        val fragmentOverlay = main.fragment.requireView().findViewById<View>(R.id.lazy_ext_base_fragment_ext)
        fvm.showExtLayout()
        assertEquals(View.VISIBLE, fragmentOverlay.visibility)
        fvm.closeExtLayout()
        assertEquals(View.GONE, fragmentOverlay.visibility)
        // Setting the event's value directly is enough to switch the shown fragment.
        fvm.events.startOtherFragmentEvent.value = FragmentEvent().setTargetFragment("/main/mine")
        idle()
        assertTrue(main.fragment is MainMineFragment)
        fvm.finishAction()
        assertTrue(main.isFinishing)
    }
}
