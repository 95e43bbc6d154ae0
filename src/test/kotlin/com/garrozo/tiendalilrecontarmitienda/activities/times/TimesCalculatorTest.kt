/*
 * Robolectric tests of the time calculator screen: dates and times are chosen through the picker
 * dialogs its buttons open, and the result text shows the span between the two moments less the
 * discount minutes. One test recreates the activity while a picker is open and checks that the
 * choice still lands on the new screen's button. The last test calls TimesHelper directly for the
 * span and the hours-and-minutes text.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.times

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.newDialog
import com.garrozo.tiendalilrecontarmitienda.waitUntil
import com.garrozo.wortimeworkingtimeasistant.helper.TimesHelper
import com.garrozo.wortimeworkingtimeasistant.helper.getHourText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TimesCalculatorTest {
    @Test
    fun spanBetweenPickedDatesAndTimesLessDiscount() {
        val a = Robolectric.buildActivity(TimesCalculator::class.java).setup().get()
        val result = a.findViewById<TextView>(R.id.tvResult)
        // Each pick stores its dialog here and passes it to newDialog on the next pick.
        var last: Dialog? = null
        fun pick(button: Int, set: (Dialog) -> Unit) {
            a.findViewById<TextView>(button).performClick()
            val d = newDialog(last).also { last = it }
            set(d)
            (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Waits until the picker has closed before the next step looks at the screen.
            waitUntil { !d.isShowing }
        }
        // DatePicker months start at 0, so (2024, 0, 31) is 31 January, shown as 31-01-2024.
        pick(R.id.btnDate1) { (it as DatePickerDialog).updateDate(2024, 0, 31) }
        // With only one of the four fields set, the result asks for the rest.
        assertEquals("Complete all dates and times.", result.text.toString())
        pick(R.id.btnTime1) { (it as TimePickerDialog).updateTime(22, 0) }
        pick(R.id.btnDate2) { (it as DatePickerDialog).updateDate(2024, 1, 1) }
        pick(R.id.btnTime2) { (it as TimePickerDialog).updateTime(6, 30) }
        assertEquals("31-01-2024 22:00 01-02-2024 06:30", listOf(R.id.btnDate1, R.id.btnTime1, R.id.btnDate2, R.id.btnTime2)
            .joinToString(" ") { a.findViewById<TextView>(it).text })
        // From 22:00 on 31 January to 06:30 on 1 February is 8 h 30 m.
        assertEquals("8 h, 30 m", result.text.toString())
        a.findViewById<EditText>(R.id.etTimeDiscount).setText("45")
        // Typing 45 discount minutes updates the result at once: 510 − 45 = 465 minutes, which is
        // 7 h 45 m.
        assertEquals("7 h, 45 m", result.text.toString())
    }

    @Test
    fun pickerOpenWhenTheScreenIsMadeAgainStillFillsItsButton() {
        // The controller is kept instead of the activity, so the test can recreate it and reach
        // the new instance through get().
        val c = Robolectric.buildActivity(TimesCalculator::class.java).setup()
        fun pickAfterRecreate(button: Int, set: (Dialog) -> Unit): String {
            c.get().findViewById<TextView>(button).performClick()
            val old = newDialog()
            // The activity is recreated while the picker is still open.
            c.recreate()
            val d = newDialog(old)
            set(d)
            (d as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitUntil { !d.isShowing }
            // The text is read from the recreated activity's button.
            return c.get().findViewById<TextView>(button).text.toString()
        }
        // Month 2 is March, and the time is shown zero-padded as 07:09.
        assertEquals("05-03-2024", pickAfterRecreate(R.id.btnDate2) { (it as DatePickerDialog).updateDate(2024, 2, 5) })
        assertEquals("07:09", pickAfterRecreate(R.id.btnTime1) { (it as TimePickerDialog).updateTime(7, 9) })
    }

    @Test
    fun differenceAcrossMidnightAndHoursMinutesText() {
        val h = TimesHelper()
        // an end earlier than the start falls on the next day
        assertEquals(8 * 3600_000L, h.calculateDiferenceTime("10-01-2024_22:00", "10-01-2024_06:00"))
        // From 10 January 06:00 to 11 January 08:01 is 26 h 1 m, which is 93,660,000 ms.
        assertEquals(26 * 3600_000L + 60_000, h.calculateDiferenceTime("10-01-2024_ 06:00", "11-01-2024_08:01"))
        // 45 m 59 s shows as 45 m, so seconds are dropped, not rounded; 5,400,000 ms is 90
        // minutes; hours go past 24 without becoming days.
        assertEquals(listOf("0 h, 45 m", "1 h, 30 m", "26 h, 1 m"),
            listOf(45 * 60_000L + 59_000, 5_400_000L, 93_660_000L).map { h.convertLongToTime(it)!!.getHourText() })
    }
}
