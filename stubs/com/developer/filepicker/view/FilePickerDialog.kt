// Stand-in for com.developer.filepicker.view: hands on to the served com.github.angads25:filepicker 1.1.1.
package com.developer.filepicker.view

typealias FilePickerDialog = com.github.angads25.filepicker.view.FilePickerDialog
