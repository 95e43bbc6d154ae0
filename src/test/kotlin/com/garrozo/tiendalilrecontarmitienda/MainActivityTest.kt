/*
 * Drives the launcher activity under Robolectric and checks four things: the labels of the main
 * menu buttons, the count flow, the money button's toast and the help buttons' outgoing intents.
 * In the count flow, stored list names appear in a picker dialog, then a name dialog asks for a
 * list name and a counts screen opens for it. Every test works on the activity built in the field
 * below. The count test also waits for dialogs and background database writes through the shared
 * helpers newDialog, waitUntil and bg.
 */
package com.garrozo.tiendalilrecontarmitienda

import android.content.DialogInterface
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.garrozo.tiendalilrecontarmitienda.activities.counts.CountsListActivity
import com.garrozo.tiendalilrecontarmitienda.db.ArticlesRoomDatabase
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * activity. setup() takes it through create, start and resume, so its views are laid out and
     * clickable.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

    @Test
    fun mainMenuOpensWithItsButtons() {
        // The root view of a view that sits on the main layout gives the whole window hierarchy,
        // so the buttons are found wherever they sit in it.
        val root = activity.findViewById<LinearLayout>(R.id.layout_ad).rootView
        val ids = listOf(R.id.mainBtnCount, R.id.mainBtnRule3, R.id.mainBtnCalcPercentage, R.id.mainBtnCalcTime,
            R.id.mainBtnCalcMoney, R.id.mainBtnCalcMultiples, R.id.mainBtnPrefernces)
        val texts = ids.map { root.findViewById<Button>(it).text.toString() }
        // This line only prints to the test log; no assertion depends on it.
        println("Main screen: ${activity.title} | " + texts.joinToString(" | "))
        assertEquals(listOf("Count", "Rule of three", "Percentage", "Times", "Money", "Multiple calcs", "Settings"), texts)
    }

    @Test
    fun countAsksForANewListNameAndOpensIt() {
        // Closes and drops the cached database singletons, so the names inserted next go into a
        // fresh database and not one left open by another test.
        resetAppState()
        // "Shelf A" is inserted twice but appears once in the picker asserted below. So the picker
        // lists each list name once, in first-inserted order, with the create-new entry appended
        // last. Room refuses main-thread queries, which is why bg is used.
        bg { listOf("Shelf A", "Shelf B", "Shelf A").forEach { ArticlesRoomDatabase.getDatabase(activity).articleDao().insert(ArticlesEntity(it, "x")) } }
        activity.findViewById<Button>(R.id.mainBtnCount).performClick()
        val lists = newDialog() as AlertDialog
        assertEquals(listOf("Shelf A", "Shelf B", activity.getString(R.string.create_new_list)), lists.items())
        lists.clickItem(activity.getString(R.string.create_new_list))
        var nameDialog = newDialog(lists) as AlertDialog
        // Confirming with an empty name does not start anything: a toast asks for a name and
        // another name dialog appears. newDialog(nameDialog) waits for a dialog other than the
        // first one.
        nameDialog.clickButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("You should add a list name!", ShadowToast.getTextOfLatestToast())
        nameDialog = newDialog(nameDialog) as AlertDialog
        nameDialog.findViewById<EditText>(android.R.id.custom)
        // The input is found by walking the dialog's whole view tree for its first EditText.
        val input = findEditText(nameDialog.window!!.decorView)
        // A name that already exists is accepted. The counts screen is started with it as the
        // "list" extra.
        input.setText("Shelf A")
        nameDialog.clickButton(DialogInterface.BUTTON_POSITIVE)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CountsListActivity::class.java.name, started.component!!.className)
        assertEquals("Shelf A", started.getStringExtra("list"))
    }

    @Test
    fun moneyShowsNotImplemented() {
        activity.findViewById<Button>(R.id.mainBtnCalcMoney).performClick()
        assertEquals(activity.getString(R.string.not_implemented), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun helpButtonsSendIntents() {
        // Each nextStartedActivity call takes the oldest unread started intent off the queue.
        // Reading it right after each click pairs each help button with its own intent.
        activity.findViewById<ImageButton>(R.id.helpBtnEmail).performClick()
        val mail = shadowOf(activity).nextStartedActivity
        assertTrue(mail.data.toString().startsWith("mailto:"))
        activity.findViewById<ImageButton>(R.id.helpBtnInfo).performClick()
        assertEquals(activity.getString(R.string.url_web), shadowOf(activity).nextStartedActivity.data.toString())
        activity.findViewById<ImageButton>(R.id.helpBtnVideos).performClick()
        assertEquals(activity.getString(R.string.url_web_videos), shadowOf(activity).nextStartedActivity.data.toString())
    }

    /**
     * Depth-first search that returns the first EditText. A child group without one makes
     * firstNotNullOf throw; runCatching turns that into null, so the search goes on to the next
     * sibling. The top-level call still throws when the tree holds no EditText.
     */
    private fun findEditText(v: android.view.View): EditText =
        if (v is EditText) v else (0 until (v as android.view.ViewGroup).childCount).firstNotNullOf { i ->
            v.getChildAt(i).let { c -> if (c is EditText) c else if (c is android.view.ViewGroup) runCatching { findEditText(c) }.getOrNull() else null }
        }
}
