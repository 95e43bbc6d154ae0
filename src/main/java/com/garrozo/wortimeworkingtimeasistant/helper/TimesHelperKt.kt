@file:JvmName("TimesHelperKt")

package com.garrozo.wortimeworkingtimeasistant.helper

fun timeDate.getDate():String
{
    return ("${day}-${month}-${year}")
}

/**
 * Fields print unpadded, e.g. hour 8, min 5 gives "8:5".
 */
fun timeDate.getHour():String
{
    return ("${hour}:${min}")
}

fun timeDate.getHourText():String
{
    return ("${hour} h, ${min} m")
}
