/*
 * Shows PermissionsDialog in a DispatcherActivity and answers its permission request the way
 * Android delivers results, then reads the dialog's texts and the listener calls recorded in
 * events. After a partial grant with a required permission missing, the dialog switches to a state
 * that sends the user to the app's settings. Denials, cancel and a full grant each produce their
 * own listener call. With everything already granted, allow reports success without a new request.
 */
package com.master.cleaner

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.master.cleaner.dispatcher.DispatcherActivity
import net.calronix.lazyext.PE
import net.calronix.lazyext.widget.PermissionsDialog
import net.master.cleaner.main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PermissionsDialogTest : AppTest() {
    /**
     * Listener calls in order, such as "partial true", "allow false", "cancel" or "deny".
     */
    private val events = ArrayList<String>()
    private val listener = object : PermissionsDialog.OnPermissionListener {
        override fun onAllowPartial(partialRequired: Boolean) { events.add("partial $partialRequired") }
        override fun onAllow(partialRequired: Boolean) { events.add("allow $partialRequired") }
        override fun onCancel() { events.add("cancel") }
        override fun onDeny() { events.add("deny") }
    }
    /**
     * Permission, label shown in the dialog, and "-". The optional fourth argument true marks the
     * permission as required.
     */
    private val storage = PE(WRITE_EXTERNAL_STORAGE, "存储", "-")
    private val camera = PE(CAMERA, "相机", "-")
    /**
     * Built once per test, on first use, and shared by the dialogs that test shows.
     */
    private val screen by lazy { Robolectric.buildActivity(DispatcherActivity::class.java).setup().get() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The cancel button's text can be changed for a test. The looper idle lets the show
     * transaction run so the view exists.
     */
    private fun show(vararg permissions: PE, cancel: String = "取消") = PermissionsDialog().setup(screen, permissions.toList(), listener).setCancelText(cancel).also {
        it.show(screen.supportFragmentManager, "permissions")
        idle()
    }

    private fun PermissionsDialog.view(id: Int) = requireView().findViewById<TextView>(id)
    private fun PermissionsDialog.text(id: Int) = view(id).text.toString()
    private fun PermissionsDialog.click(id: Int) = view(id).performClick().also { idle() }

    /** Answers the pending permission request the way Android does. */
    private fun answer(vararg results: Int) {
        val request = shadowOf(screen).lastRequestedPermission
        shadowOf(screen).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK,
            Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        idle()
    }

    @Test
    fun explainsRequestsAndOffersTheSettings() {
        val dialog = show(storage, PE(CAMERA, "相机", "-", true))
        // The detail text lists the labels of the requested permissions, one per line.
        assertEquals("存储\n相机", dialog.text(R.id.lazy_ext_permissions_dialog_detail))
        dialog.click(R.id.lazy_ext_permissions_dialog_allow)
        assertEquals(listOf(WRITE_EXTERNAL_STORAGE, CAMERA), shadowOf(screen).lastRequestedPermission.requestedPermissions.toList())
        answer(PERMISSION_GRANTED, PERMISSION_DENIED)
        // the camera is required: the missing state, with no cancel
        assertEquals(listOf("partial true"), events)
        assertTrue(dialog.text(R.id.lazy_ext_permissions_dialog_detail).startsWith("您关闭了相机权限"))
        assertEquals("缺少必要权限", dialog.text(R.id.lazy_ext_permissions_dialog_title))
        assertEquals("去设置", dialog.text(R.id.lazy_ext_permissions_dialog_allow))
        assertEquals(View.GONE, dialog.view(R.id.lazy_ext_permissions_dialog_cancel).visibility)
        // In that state allow opens the system app-details screen for the app's package and
        // dismisses the dialog.
        dialog.click(R.id.lazy_ext_permissions_dialog_allow)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:com.master.cleaner", settings.dataString)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun reportsAllDeniedCancelAndDeny() {
        val denied = show(storage, camera)
        denied.click(R.id.lazy_ext_permissions_dialog_allow)
        // Both denied: the listener gets "deny", while the dialog stays open with two detail
        // lines, the title 申请权限, 去设置 on the allow button and cancel visible.
        answer(PERMISSION_DENIED, PERMISSION_DENIED)
        assertEquals(2, denied.text(R.id.lazy_ext_permissions_dialog_detail).lines().size)
        assertEquals("去设置", denied.text(R.id.lazy_ext_permissions_dialog_allow))
        assertEquals("申请权限", denied.text(R.id.lazy_ext_permissions_dialog_title))
        assertEquals(View.VISIBLE, denied.view(R.id.lazy_ext_permissions_dialog_cancel).visibility)
        denied.click(R.id.lazy_ext_permissions_dialog_cancel)
        assertFalse(denied.isAdded)
        val granted = show(storage)
        granted.click(R.id.lazy_ext_permissions_dialog_allow)
        // A full grant reports "allow false" and dismisses the dialog.
        answer(PERMISSION_GRANTED)
        assertFalse(granted.isAdded)
        assertEquals(listOf("deny", "cancel", "allow false"), events)
        grantAll()
        // grantAll runs before this request is saved, so the assertSame below shows that allow
        // made no new request.
        val lastRequest = shadowOf(screen).lastRequestedPermission
        val none = show(storage, cancel = "以后")
        // With nothing left to ask for, the detail text is empty and allow reports "allow false"
        // straight away.
        assertEquals("", none.text(R.id.lazy_ext_permissions_dialog_detail))
        assertEquals("以后", none.text(R.id.lazy_ext_permissions_dialog_cancel))
        none.click(R.id.lazy_ext_permissions_dialog_allow)
        assertSame(lastRequest, shadowOf(screen).lastRequestedPermission)
        assertEquals(listOf("deny", "cancel", "allow false", "allow false"), events)
        assertFalse(none.isAdded)
    }
}
