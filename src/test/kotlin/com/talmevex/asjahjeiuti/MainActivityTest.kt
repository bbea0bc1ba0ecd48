/*
 * Tests MainActivity's four bottom tabs, recreation, loading dialog and back handling. assertShown
 * takes the fragments held in frameLayout and requires the expected class to be visible and every
 * other one hidden, which means tabs switch by hide and show and keep their fragments. Each tab
 * click is followed by idling the main looper so the fragment change has been applied before the
 * checks run.
 */
package com.talmevex.asjahjeiuti

import android.view.View
import androidx.fragment.app.Fragment
import com.app.ui.charging.HomeFragment
import com.billing.account.chart.BillChartFragment
import com.js.battery.qygj.R
import com.talmevex.asjahjeiuti.netspeed.NetSpeedFragment
import com.talmevex.asjahjeiuti.ppepetyy.PetListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.AppTest

class MainActivityTest : AppTest() {

    @Test
    fun eachTabShowsItsFragmentAndHidesTheOthers() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Ending on ll_one also checks the return to home after all four fragments have been
        // added.
        val tabs = listOf(
            R.id.ll_two to NetSpeedFragment::class.java,
            R.id.ll_three to PetListFragment::class.java,
            R.id.ll_four to BillChartFragment::class.java,
            R.id.ll_one to HomeFragment::class.java
        )
        assertShown(main, HomeFragment::class.java)
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
        for ((tab, fragment) in tabs) {
            main.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertShown(main, fragment)
            for (other in listOf(R.id.ll_one, R.id.ll_two, R.id.ll_three, R.id.ll_four)) {
                // Only the tapped tab may be selected; the other three must not be.
                assertEquals(other == tab, main.findViewById<View>(other).isSelected)
            }
        }
        // Each fragment was added once and is kept across switches.
        assertEquals(4, main.supportFragmentManager.fragments.count { it.id == R.id.frameLayout })
    }

    @Test
    fun recreatedActivityKeepsTheRestoredTabsAndShowsHomeOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.ll_two).performClick()
        ShadowLooper.idleMainLooper()
        // Recreation restores the two fragments added so far, home and net speed, and must not add
        // a second home fragment.
        val main = controller.recreate().get()
        ShadowLooper.idleMainLooper()
        assertEquals(2, main.supportFragmentManager.fragments.count { it.id == R.id.frameLayout })
        assertShown(main, HomeFragment::class.java)
        assertTrue(main.findViewById<View>(R.id.ll_one).isSelected)
        main.findViewById<View>(R.id.ll_two).performClick()
        ShadowLooper.idleMainLooper()
        assertShown(main, NetSpeedFragment::class.java)
        // Tapping ll_two again reuses the restored fragment, so the count stays 2.
        assertEquals(2, main.supportFragmentManager.fragments.count { it.id == R.id.frameLayout })
    }

    @Test
    fun loadingHiddenRightAfterItIsShownDoesNotStayUp() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Hiding right after showing, before the looper runs, is the case under test: the dialog
        // fragment must not appear afterwards.
        main.showLoading(R.string.loaing)
        main.hideLoading()
        ShadowLooper.idleMainLooper()
        assertTrue(main.supportFragmentManager.fragments.none { it is ProgressDialogFragment })
        // getLatestDialog is null when no dialog was ever shown, which counts as not showing.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)
    }

    private fun assertShown(main: MainActivity, shown: Class<out Fragment>) {
        val fragments = main.supportFragmentManager.fragments.filter { it.id == R.id.frameLayout }
        assertTrue(fragments.any { shown.isInstance(it) })
        // The class name is the assertion message, so a failure names the fragment with the wrong
        // visibility.
        fragments.forEach { assertEquals(it.javaClass.simpleName, shown.isInstance(it), !it.isHidden) }
    }

    @Test
    fun backOnceToastsAndTwiceWithinTwoSecondsFinishes() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first press only toasts; the second press comes with no time advanced, well inside
        // the two seconds, and finishes.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
