/*
 * Backs the app's settings screen, where the activity only places a preference fragment and that
 * fragment binds each preference key to an action. The actions wipe the article repository, export
 * lists to Excel, import an Excel file picked from external storage, open the system app-details
 * page, show bundled licence text, and fill a test list with random articles. Repository and
 * SQLite work runs inside Anko doAsync, and dialogs and toasts run back in uiThread. Export runs
 * in this order: exportToExcel checks storage permission, dialogListExporDB offers the list names,
 * and then either the whole store goes to DB2Excel or createTempDatabase copies one list into the
 * temp table before DB2Excel exports it by name.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.pref

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.developer.filepicker.model.DialogConfigs
import com.developer.filepicker.model.DialogProperties
import com.developer.filepicker.view.FilePickerDialog
import com.garrozo.lilibrary.getPermission
import com.garrozo.lilibrary.openGooglePlayURL
import com.garrozo.lilibrary.string
import com.garrozo.lilibrary.toast
import com.garrozo.lilihelperlib.helper.Cookies
import com.garrozo.lilihelperlib.helper.LDialogs
import com.garrozo.lilihelperlib.helper.LHelper
import com.garrozo.lilihelperlib.permission.DexPermission
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.db.ArticleRepositoryList
import com.garrozo.tiendalilrecontarmitienda.db.db2excel.DB2Excel
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDatabaseOpenHelper
import com.garrozo.tiendalilrecontarmitienda.helper.DATABASE_TEMP_TABLE
import com.garrozo.tiendalilrecontarmitienda.helper.db_article
import com.garrozo.tiendalilrecontarmitienda.helper.db_code
import com.garrozo.tiendalilrecontarmitienda.helper.db_date
import com.garrozo.tiendalilrecontarmitienda.helper.db_description
import com.garrozo.tiendalilrecontarmitienda.helper.db_img
import com.garrozo.tiendalilrecontarmitienda.helper.db_info
import com.garrozo.tiendalilrecontarmitienda.helper.db_list
import com.garrozo.tiendalilrecontarmitienda.helper.db_q1
import com.garrozo.tiendalilrecontarmitienda.helper.db_q2
import kotlin.random.Random
import org.jetbrains.anko.alert
import org.jetbrains.anko.db.delete
import org.jetbrains.anko.db.insert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.support.v4.browse
import org.jetbrains.anko.uiThread

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.settings_activity)
        // replace drops any fragment already in R.id.settings, so a recreated activity still ends
        // with a single SettingsFragment in the container.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings, SettingsFragment())
            .commit()
    }

    /**
     * These lifecycle overrides only log; nothing is released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.i("onDestroy","yes")
    }

    override fun onStop() {
        super.onStop()
        Log.i("onStop","yes")
    }

    /**
     * This is a nested, not inner, class, so it reaches its host only through activity!! or
     * requireActivity(), and those throw if the fragment is detached.
     */
    class SettingsFragment : PreferenceFragmentCompat() {

        /**
         * Every listener returns true to mark the click as handled. The safe call on
         * findPreference means a key missing from root_preferences leaves that row inert instead
         * of crashing.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey)

            findPreference<Preference>("keypref_db_delete")?.setOnPreferenceClickListener {
                delteAllDatabases()
                true
            }

            findPreference<Preference>("keypref_db_export_excel")?.setOnPreferenceClickListener {
                exportToExcel()
                true
            }

            findPreference<Preference>("keypref_db_import_excel")?.setOnPreferenceClickListener {
                importDialogAdvertisement()
                true
            }

            findPreference<Preference>("keypref_open_app_settings")?.setOnPreferenceClickListener {
                openAndroidAppSettings()
                true
            }

            findPreference<Preference>("keypref_info_licenses")?.setOnPreferenceClickListener {
                loadLicenses()
                true
            }

            findPreference<Preference>("keypref_developer_aleatory")?.setOnPreferenceClickListener {
                createAleatoryDB()
                true
            }

            findPreference<Preference>("pref_admob_consent")?.setOnPreferenceClickListener {
                Cookies(activity!!).settingsRequestConsent(R.string.consent_privacy_url)
                true
            }

            //<editor-fold desc="-> INFO">
            findPreference<Preference>("keypref_info_rate")?.setOnPreferenceClickListener {
                activity!!.openGooglePlayURL()
                true
            }
            findPreference<Preference>("keypref_info_appinfo")?.setOnPreferenceClickListener {
                browse(activity!!.string(R.string.url_web))
                true
            }
            findPreference<Preference>("keypref_info_about")?.setOnPreferenceClickListener {
                browse("http://app-info.example/index.html#about")
                true
            }
            //</editor-fold>
        }

        //region ->>   //-------------------->>>    ROOM
        //<editor-fold desc="--------------------------------------------------->> ROOM">
        fun delteAllDatabases() {
            // Deletion happens only from the positive button; the negative button just dismisses
            // the dialog.
            alert (requireActivity()){
                title = "DELET ALL LIST"
                message = "Do you want delte all information"
                positiveButton(
                    android.R.string.yes
                ) {
                    deleteALL()
                }
                negativeButton(
                    android.R.string.no
                ) { dialog -> dialog.dismiss() }
            }.show()
        }

        /**
         * deleteAll runs off the main thread, and the toast waits in uiThread until it has
         * returned.
         */
        fun deleteALL() {
            doAsync {
                ArticleRepositoryList(activity!!.application).deleteAll()
                uiThread {
                    activity!!.toast("All information was deleted!")
                }
            }
        }
        //</editor-fold>
        //endregion

        //region ->>   ------------------------->>>    EXPORT
        //<editor-fold desc="-------------------------------------------------->> EXPORT">
        fun exportToExcel() {
            // The root layout is looked up only as the anchor for the permission snackbar in the
            // else branch.
            val layout = activity!!.findViewById<LinearLayout>(R.id.root_settings)
            // Without the storage permission no export starts. Nothing here resumes it after the
            // permission is granted, so the user has to tap export again.
            if (activity!!.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                dialogListExporDB()
            }
            else {
                val permission = DexPermission(activity!!)
                permission.setPermissionSnackbar(
                    layout!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "STORAGE PERMISSION",
                    "This app use the storage permission to save the database!",
                    "You need camera permission to save the file!"
                )
            }
        }

        /**
         * Builds the dialog choices off the main thread: one entry per distinct list name, with
         * the "all" label appended last. For example, rows in lists A, A and B give [A, B, all].
         */
        fun dialogListExporDB() {
            val lList = arrayListOf<String>()
            val all = getString(R.string.dialog_all_list)
            // This is lateinit but safe to read in uiThread, because the background block assigns
            // it before posting that block.
            lateinit var array:Array<String>
            doAsync {
                ArticleRepositoryList(activity!!.application).getAllList().distinctBy { it.list }.forEach {
                    lList.add(it.list)
                }
                lList.add(all)
                array = lList.toTypedArray()
                uiThread {
                    AlertDialog.Builder(activity!!, R.style.DialogDark01)
                        .setTitle(R.string.select_list)
                        .setItems(array,
                            DialogInterface.OnClickListener { di, i ->
                                val select = array[i]
                                // The choice is matched by its text, so a list whose name equals
                                // the "all" label would also trigger the full export.
                                if (select == all) {
                                    DB2Excel(activity!!).exportToExcel()
                                } else {
                                    createTempDatabase(select)
                                }
                            })
                        .create()
                        .show()
                }
            }
        }

        // Copies the selected list into the temp table and exports it to Excel
        fun createTempDatabase(list: String) {
            val di = LDialogs(activity!!).
                dialogLoading("CREATING DATABASE EXCEL","The data base is creating: $list",R.style.DialogDark02,false).show()
            // The open helper comes from getInstance on the UI thread and is then shared into the
            // background block.
            val db = MyDatabaseOpenHelper.getInstance(activity!!)
            doAsync {
                val allList = ArticleRepositoryList(activity!!.application).getSelectedList(list)
                // The temp table is cleared first so the export holds only rows from the list
                // chosen now, not leftovers from an earlier export.
                db.use {
                    delete(DATABASE_TEMP_TABLE)
                }
                allList.forEach {
                    // Each row gets its own use block, so one insert is made per selected article.
                    db.use {
                        insert(DATABASE_TEMP_TABLE,
                            db_list to list,
                            db_article to it.article,
                            db_description to it.description,
                            db_code to it.code,
                            db_q1 to it.q1,
                            db_q2 to it.q2,
                            db_img to it.img,
                            db_info to it.info,
                            db_date to it.date
                        )
                    }
                }
                // The loading dialog closes before DB2Excel is asked to export the named list from
                // the prepared temp table.
                uiThread {
                    di.dismiss()
                    DB2Excel(activity!!).exportToExcel(list)
                }
            }
        }
        //</editor-fold>
        //endregion

        //region ->>   //-------------------->>>    IMPORT
        //<editor-fold desc="---------------------------------------------------->> IMPORT">
        fun importDialogAdvertisement() {
            // The picker opens only after the user accepts this warning; otherwise nothing
            // happens.
            alert (requireActivity()){
                title = "IMPORT AND INSTALL DATABASE"
                message = "Warning,\nthe import function can destroy the app's database. It is not completely tested. Be sure you do not have important things to lose."
                positiveButton(
                    android.R.string.yes
                ) {
                    pickFile()
                    it.dismiss()
                }
                negativeButton(
                    android.R.string.no
                ) { dialog -> dialog.dismiss() }
            }.show()
        }

        /**
         * Restricts the picker to choosing exactly one .xls or .xlsx file, starting at the
         * external storage root.
         */
        fun pickFile() {
            val properties = DialogProperties()
            properties.selection_mode = DialogConfigs.SINGLE_MODE
            properties.selection_type = DialogConfigs.FILE_SELECT
            properties.extensions = arrayOf("xls","xlsx")
            properties.root = Environment.getExternalStorageDirectory()
            val dialog = FilePickerDialog(activity!!, properties)
            dialog.setTitle("Select a Excel file")
            // Because SINGLE_MODE is set, files[0] is the one selected path and is passed on as a
            // string.
            dialog.setDialogSelectionListener { files ->
                importFromExcel(files[0])
            }
            dialog.show()
        }

        /**
         * Request code that tags the ACTION_GET_CONTENT request so onActivityResult can recognise
         * its reply.
         */
        val PICK_EXCEL_FILE = 100
        fun pickFileI() {
            val intent = Intent(Intent. ACTION_GET_CONTENT)
            intent.type = "*/*"
            startActivityForResult(intent, PICK_EXCEL_FILE)
        }

        /**
         * Only the mismatched or cancelled case is logged; this method does not read the returned
         * Intent.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode != PICK_EXCEL_FILE || resultCode != Activity.RESULT_OK || data == null) {
                Log.i("onActivityResult","Some info is wrong.")
            }
        }

        /**
         * The permission is checked again at import time. Without it, a snackbar is shown instead
         * and the chosen path is not used.
         */
        fun importFromExcel(path: String) {
            Log.i("importFromExcel","path: $path")
            val layout = activity!!.findViewById<LinearLayout>(R.id.root_settings)
            if (activity!!.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DB2Excel(activity!!).importFromExcelInternal(path)
            }
            else {
                val permission = DexPermission(activity!!)
                permission.setPermissionSnackbar(
                    layout!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    "STORAGE PERMISSION",
                    "This app use the storage permission to save the database!",
                    "You need camera permission to save the file!"
                )
            }
        }
        //</editor-fold>
        //endregion

        fun openAndroidAppSettings() {
            // Builds a package:<own package name> URI for the system details page, where the user
            // can grant permissions such as storage.
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", context!!.packageName, null)
            intent.data = uri
            startActivity(intent)
        }



        /**
         * Shows licence text read from assets/txt/licenses.txt. The text!! throws if the helper
         * returns null, and the single button only closes the dialog.
         */
        fun loadLicenses() {
            alert (requireActivity()){
                // this@SettingsFragment is needed because inside the alert builder lambda, this
                // refers to the builder.
                val text = LHelper(this@SettingsFragment.context!!).
                    loadAssetString("txt/licenses.txt")
                title = "LICENSES"
                message = text!!
                negativeButton(
                    android.R.string.no
                ) { dialog -> dialog.dismiss() }
            }.show()
        }

        // -------------------->>>  ALEATORY DB
        fun createAleatoryDB() {
            alert (requireActivity()){
                title = "ALEATORY DB"
                message = "Do you want to create an aleatory database?"
                positiveButton(
                    android.R.string.yes
                ) {
                    // Generation starts only on confirmation; the negative button just dismisses.
                    aleatoryArticle()
                }
                negativeButton(
                    android.R.string.no
                ) { dialog -> dialog.dismiss() }
            }.show()
        }

        /**
         * Inserts 1000 generated articles into list RANDOM_LIST one at a time on a background
         * thread, then cancels the progress dialog and toasts on the UI thread.
         */
        fun aleatoryArticle() {
            val aRLList = ArticleRepositoryList(activity!!.application)

            val dialog = requireActivity().indeterminateProgressDialog(
                message = "Creating an aleatory database",
                title = "CREATING DATABASE"
            )
            dialog.show()

            doAsync {
                for (i in 1..1000) {
                    // nextLong excludes its upper bound, so n falls in 1..998. For example, n =
                    // 250 gives FRUIT_250, and the HOME branch is never reached from here.
                    val n = random(1,999)
                    val article = getRStringArticle(n)
                    val articlesEntity = ArticlesEntity(
                        "RANDOM_LIST",
                        article,
                        code = "84" + random(10000000000L,99999999999L))

                    // Each article is a separate repository insert, so 1000 calls are made in this
                    // loop.
                    aRLList.insert(articlesEntity)
                    Log.i("ARTICLE","${articlesEntity.list} -- ${articlesEntity.article} -- ${articlesEntity.date}")
                }

                uiThread {
                    dialog.cancel ()
                    activity!!.toast("Random database created successfully!!")
                }
            }
        }

        /**
         * Kotlin's Random.nextLong(from, until) treats max as exclusive and throws
         * IllegalArgumentException when min >= max.
         */
        fun random(min: Long, max: Long):Long {
            return Random.nextLong(min, max)
        }

        /**
         * The ranges map 1–100 to CAR, 101–300 to FRUIT, 301–500 to PERSON, 501–800 to MOUSE and
         * 801–1000 to KEYBOARD. Anything else, such as 0, a negative or 1001, falls to HOME, so
         * 650 gives MOUSE_650 and 0 gives HOME_0.
         */
        fun getRStringArticle(num: Long):String {
            return when(num) {
                in 1..100 -> "CAR_$num"
                in 101..300 -> "FRUIT_$num"
                in 301..500 -> "PERSON_$num"
                in 501..800 -> "MOUSE_$num"
                in 801..1000 -> "KEYBOARD_$num"
                else -> "HOME_$num"
            }
        }


    }
}
