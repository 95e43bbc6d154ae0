/*
 * Mutable holder for integer day, month, year, hour and minute fields.
 */
package com.garrozo.wortimeworkingtimeasistant.helper

class timeDate(var day:Int,var month:Int,var year:Int,var hour:Int,var min:Int)
