/*
 * These tests cover the pet tab of MainActivity. They check that it loads both pages of the
 * checked class, that it switches between cats and dogs, and that pulling down reloads the list.
 * They also check that a row opens PetDetailActivity with the same picture. Names are read from
 * the adapter's data rather than from views. Pictures are compared by their centre pixel, since
 * each picture the server returns is a single colour. NATIVE graphics mode makes Robolectric
 * decode and draw real pixels, which these colour checks need.
 */
package com.talmevex.asjahjeiuti.ppepetyy

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.js.battery.qygj.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.talmevex.asjahjeiuti.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testsupport.AppTest
import java.net.URL

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PetTest : AppTest() {

    /**
     * These are the first three cat names, in the order the server lists them.
     */
    private val cats = listOf("英国短毛猫", "美国短毛猫", "布偶猫")

    private fun openTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The ll_three tab switches the main page to PetListFragment.
        main.findViewById<View>(R.id.ll_three).performClick()
        waitUntil { main.supportFragmentManager.fragments.any { it is PetListFragment && it.isResumed } }
        return main to main.supportFragmentManager.fragments.first { it is PetListFragment }.requireView()
    }

    /**
     * The names come from the adapter's data, so rows that are not laid out still count.
     */
    private fun names(tab: View) =
        (tab.findViewById<RecyclerView>(R.id.rv_pet_list).adapter as PetListAdapter).data.map { it.name }

    /**
     * Sends a synthetic drag that shares one down time: down at y 300, then move and up at y 300 +
     * dy, 50 ms apart. With dy 300 the finger ends at y 600.
     */
    private fun pull(layout: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 300f, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100f, 300f + dy, 0))
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100f, 300f + dy, 0))
    }

    /**
     * For a 100×80 bitmap this reads pixel (50, 40).
     */
    private fun centre(b: Bitmap) = b.getPixel(b.width / 2, b.height / 2)

    /** Whether [v] shows a picture of [colour] (the server's pictures are one colour each), not the placeholder or error image. */
    private fun shows(v: ImageView, colour: Int) = (v.drawable as? BitmapDrawable)?.bitmap?.let(::centre) == colour

    @Test
    fun petTabLoadsBothPagesOfTheCheckedClassAndSwitchesClass() {
        val (_, tab) = openTab()
        // The cat class is checked from the start, before any tap.
        assertTrue(tab.findViewById<RadioButton>(R.id.rb_mm).isChecked)
        // Twelve cats: page 1 and page 2 (of 10), all, each once.
        waitUntil { names(tab).size == 12 }
        assertEquals(cats, names(tab).take(3))
        // The 12 names are all distinct, so no row was loaded twice across the two pages.
        assertEquals(12, names(tab).toSet().size)

        tab.findViewById<RadioButton>(R.id.rb_gg).performClick()
        // The size alone is already 12 from the cat list, so the first dog name is what shows the
        // switch has landed.
        waitUntil { names(tab).size == 12 && names(tab).first() == "金毛寻回犬" }
        assertTrue(names(tab).none { it in cats })

        tab.findViewById<RadioButton>(R.id.rb_mm).performClick()
        // Switching back has to bring the cats back in their original order.
        waitUntil { names(tab).take(3) == cats }
    }

    @Test
    fun pullDownReloadsAndARowOpensItsDetails() {
        val (main, tab) = openTab()
        waitUntil { names(tab).size == 12 }
        val list = tab.findViewById<RecyclerView>(R.id.rv_pet_list)
        // A reference to the current list is kept, so that the identity check below proves a new
        // list arrived even when its content is the same.
        val before = (list.adapter as PetListAdapter).data
        pull(tab.findViewById<SmartRefreshLayout>(R.id.refreshLayout), 300f)
        waitUntil { (list.adapter as PetListAdapter).data !== before && names(tab).size == 12 }
        assertNotSame(before, (list.adapter as PetListAdapter).data)

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // The first row's picture is fetched straight from the server to learn its colour, so the
        // views can be checked against it.
        val colour = URL((list.adapter as PetListAdapter).data[0].pic!!).openStream().use { centre(BitmapFactory.decodeStream(it)) }
        // The image view is filled asynchronously. Until the bitmap lands it shows a placeholder,
        // so the test waits.
        waitUntil { shows(list.getChildAt(0).findViewById(R.id.iv_pet), colour) }
        list.getChildAt(0).performClick()
        val open = shadowOf(main).nextStartedActivity
        // The row passes the pet's name to the detail page in the petName extra.
        assertEquals(cats[0], open.getStringExtra("petName"))

        val detail = Robolectric.buildActivity(PetDetailActivity::class.java, open).setup().get()
        assertEquals("宠物名称：英国短毛猫", detail.findViewById<TextView>(R.id.tv_pet_name).text.toString())
        // The price and the other fields appear only after the detail request has answered.
        waitUntil { detail.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        assertTrue(detail.findViewById<TextView>(R.id.tv_nation_life).text.startsWith("原产地：英国    寿命："))
        assertTrue(detail.findViewById<RatingBar>(R.id.rating_sticky).rating > 0f)
        assertTrue(detail.findViewById<TextView>(R.id.tv_pick).text.isNotEmpty())
        // The detail page must show the same single-colour picture as the list row.
        waitUntil { shows(detail.findViewById(R.id.iv_pet_img), colour) }
    }
}
