// Stand-in for com.developer.filepicker.model: hands on to the served com.github.angads25:filepicker 1.1.1.
package com.developer.filepicker.model

typealias DialogProperties = com.github.angads25.filepicker.model.DialogProperties

// Java statics can't be reached through a typealias
object DialogConfigs {
    const val SINGLE_MODE = com.github.angads25.filepicker.model.DialogConfigs.SINGLE_MODE
    const val FILE_SELECT = com.github.angads25.filepicker.model.DialogConfigs.FILE_SELECT
}
