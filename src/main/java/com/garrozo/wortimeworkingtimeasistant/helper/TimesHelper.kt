/*
 * Measures the time between two date-time strings and splits a millisecond duration into hours and
 * minutes; extension functions format a timeDate as text. calculateDiferenceTime parses both
 * strings with dateFormat and returns milliseconds, and convertLongToTime turns such a value into
 * a timeDate that sets only hour and min.
 */
package com.garrozo.wortimeworkingtimeasistant.helper

import android.text.format.DateUtils
import android.util.Log
import com.garrozo.lilibrary.toInt_0
import org.apache.commons.lang3.StringUtils
import java.text.SimpleDateFormat
import java.util.Locale

class TimesHelper
{
    // Expects day-month-year, an underscore, then 24-hour time; SimpleDateFormat keeps internal
    // state, so one instance should not be shared across threads.
    val dateFormat = SimpleDateFormat("dd-MM-yyyy_HH:mm", Locale.ENGLISH)
    val oneDayInMillis: Long = 24 * 60 * 60 * 1000
    val oneMin: Long = (1000*60)

    fun calculateDiferenceTime(date1: String,date2: String):Long
    {

        var diference:Long = 0
        // Spaces are removed first; parse throws ParseException on text that does not match, and a
        // null result leaves the difference at 0.
        val date1h = dateFormat.parse(date1.replace(" ", ""))
        val date2h = dateFormat.parse(date2.replace(" ", ""))


        if (date1h != null && date2h != null) {
            val hora1 = date1h.time
            // An end time earlier than the start time is taken as falling on the next day
            val hora2 = if (hora1>date2h.time) date2h.time+ oneDayInMillis else date2h.time

            // For example, 22:00 to 06:00 with the same date: the end is earlier, so a day is
            // added, giving 8 h = 28,800,000 ms.
            diference = hora2 - hora1

            Log.i("calculateDiference_01",date1+" == "+date1h)
            Log.i("calculateDiference_02",date2+" == "+date2h)
            Log.i("calculateDiference_==",diference.toString())
            Log.i("calculateDifElapsed",DateUtils.formatElapsedTime(diference/1000))
        }

        return diference

    }


    fun convertLongToTime(time: Long): timeDate?
    {
        var date: timeDate? = null

        // formatElapsedTime takes whole seconds and yields MM:SS under an hour or H:MM:SS
        // otherwise; for example, 5,400,000 ms becomes "1:30:00".
        val data = DateUtils.formatElapsedTime(time/1000)

        if (data.contains(":"))
        {
            val colonCount = StringUtils.countMatches(data, ":")

            val timeArray = data.split(":")

            // With one colon the first part is minutes; with two, the hours and minutes are kept
            // and the seconds are dropped.
            if (colonCount==1)
            {
                date = timeDate(0,0,0,0,timeArray[0].toInt_0(0))
            }
            else if (colonCount==2)
            {
                date = timeDate(0,0,0,timeArray[0].toInt_0(0),timeArray[1].toInt_0(0))
            }
        }

        return date
    }



}

/**
 * Fields are printed without zero padding, so day 5 and month 3 appear as "5-3".
 */
fun timeDate.getDate():String
{
    return ("${day}-${month}-${year}")
}

fun timeDate.getHour():String
{
    // For example, hour 1 and min 5 give "1:5".
    return ("${hour}:${min}")
}

fun timeDate.getHourText():String
{
    return ("${hour} h, ${min} m")
}
