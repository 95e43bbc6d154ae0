/*
 * Shows one named count list of articles in a fast-scroll recycler and offers dialogs to view, add
 * and edit articles, change their two quantities, take photos, show barcodes and scan codes.
 * onCreate reads the list name, then setRecyclerView builds the adapter over an empty list and
 * subscribes it to the view model's items for that name, so rows arrive only through LiveData
 * updates. Most dialogs hand their work to helper classes (loaders, tasks, dialog builders) that
 * receive this activity, several of them run through doAsync. The cView holder and the RESULT_BY
 * flag are shared state between the dialogs and onActivityResult. The camera path runs in a fixed
 * order: takePhotoIntentEdit, then createImageFile storing cView.imgPath, then onActivityResult
 * reading that path and cView.ivImg.
 */
package com.garrozo.tiendalilrecontarmitienda.activities.counts

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult
import com.garrozo.lilibrary.getDate
import com.garrozo.lilibrary.getPermission
import com.garrozo.lilibrary.liliFolder
import com.garrozo.lilibrary.setGlidePath
import com.garrozo.lilibrary.string
import com.garrozo.lilibrary.text
import com.garrozo.lilibrary.toast
import com.garrozo.lilihelperlib.fileExist
import com.garrozo.lilihelperlib.openImageFile
import com.garrozo.lilihelperlib.helper.Cookies
import com.garrozo.lilihelperlib.permission.DexPermission
import com.garrozo.lilihelperlib.`var`.customViews
import com.garrozo.tiendalilrecontarmitienda.R
import com.garrozo.tiendalilrecontarmitienda.activities.barcode.BarcodeListActivity
import com.garrozo.tiendalilrecontarmitienda.adapter.ArticlesAdapter
import com.garrozo.tiendalilrecontarmitienda.db.entity.ArticlesEntity
import com.garrozo.tiendalilrecontarmitienda.db_temp.MyDBOH
import com.garrozo.tiendalilrecontarmitienda.helper.QRCodeHelper
import com.garrozo.tiendalilrecontarmitienda.listener.RecyclerArticlesListener
import com.garrozo.tiendalilrecontarmitienda.models.viewmodel.ArticleListViewModel
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.uiThread

class CountsListActivity : AppCompatActivity() {
    /**
     * Lazily built by getArticles as an empty list; the adapter starts with it and gets its rows
     * later from setNewItems.
     */
    private val list: ArrayList<ArticlesEntity> by lazy { getArticles() }
    /**
     * Key of the list being shown: passed to getItemsList, stored in every new ArticlesEntity and
     * appended to the title. It keeps this default when the intent has no "list" extra.
     */
    var list2load: String = "testQlist1"
    private val layoutManager: LinearLayoutManager by lazy { LinearLayoutManager(applicationContext) }
    private lateinit var recycler: RecyclerView
    private lateinit var adapter: ArticlesAdapter

    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    private val REQUEST_IMAGE_CAPTURE = 1

    /**
     * Both view model properties ask the same provider for the same class on this activity, so
     * both resolve to the same ArticleListViewModel instance.
     */
    val viewModel: ArticleListViewModel by lazy { ViewModelProviders.of(this).get(ArticleListViewModel::class.java) }
    private val viewModel_search: ArticleListViewModel by lazy { ViewModelProviders.of(this).get(ArticleListViewModel::class.java) }


    /**
     * Set to 1 only by the long click on the search field and reset to 0 when that scan's result
     * arrives, or it is cancelled. 0 means the scan came from the add/edit dialog.
     */
    private var RESULT_BY = 0 // 1 - scan started from the search field

    /**
     * Shared between dialogs and results: dialogAddEditNewArticle sets ivImg, eTArticle and eTCode
     * and clears imgPath, createImageFile writes imgPath, and onActivityResult reads them. The
     * search field's long click points eTCode at the search text instead, and it stays that way
     * until the next add/edit dialog.
     */
    val cView = customViews()
    private val dPermis = DexPermission(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_counts_list)

        // Only a non-null extra replaces the default list name.
        intent.getStringExtra("list")?.let { list2load = it }
        title = getString(R.string.title_list) + list2load

        // Must run before setRecyclerView, which uses the lateinit recycler.
        recycler = findViewById<FastScrollRecyclerView>(R.id.recyclerView)
        setRecyclerView()
    }

    private fun setRecyclerView() {
        recycler.setHasFixedSize(true)
        recycler.itemAnimator = DefaultItemAnimator()
        recycler.layoutManager = layoutManager
        // Routes row taps: a plain click opens the view/edit/delete menu, the Q1 and Q2 taps open
        // the quantity dialog with count 1 or 2, the image opens the stored file and the code
        // shows the barcode. Delete does nothing here.
        adapter = ArticlesAdapter(list, object : RecyclerArticlesListener {
            override fun onClick(article: ArticlesEntity, position: Int) { dialogOnItemClick(article, position) }
            override fun onClickQ1(article: ArticlesEntity, position: Int) { dialogUpdateItem(article, 1) }
            override fun onClickQ2(article: ArticlesEntity, position: Int) { dialogUpdateItem(article, 2) }
            override fun onClickIMG(article: ArticlesEntity, position: Int) { openImageFile(this@CountsListActivity, article.img) }
            override fun onClickCODE(article: ArticlesEntity, position: Int) { dialogShowCode(article, position) }
            override fun onDelete(article: ArticlesEntity, position: Int) {}
        })
        recycler.adapter = adapter

        // Called after the adapter is created, because the observer calls adapter.setNewItems and
        // adapter is lateinit.
        starViewModel_search()
        val cookies = Cookies(this)
        val layout = findViewById<LinearLayout>(R.id.layout_ad)
        cookies.setBasicVars(layout, R.string.admob_app_banner_activity, R.string.admob_app_id, R.string.consent_privacy_url)
        cookies.dialogCookies(R.style.DialogDark01)
    }

    /**
     * Observes the items of list2load with this activity as lifecycle owner, so updates stop when
     * it is destroyed. Each emission replaces all adapter items, and the !! expects the LiveData
     * never to emit null.
     */
    fun starViewModel() {
        viewModel.getItemsList(list2load).observe(this, object : Observer<List<ArticlesEntity>> {
            override fun onChanged(items: List<ArticlesEntity>?) { adapter.setNewItems(items!!) }
        })
    }

    /**
     * Same body as starViewModel; this is the one setRecyclerView calls.
     */
    fun starViewModel_search() {
        viewModel.getItemsList(list2load).observe(this, object : Observer<List<ArticlesEntity>> {
            override fun onChanged(items: List<ArticlesEntity>?) { adapter.setNewItems(items!!) }
        })
    }

    /**
     * Returns a new empty anonymous ArrayList subclass; it holds no articles.
     */
    private fun getArticles(): ArrayList<ArticlesEntity> {
        return object : ArrayList<ArticlesEntity>() {}
    }

    /**
     * The holder starts with a blank entity in the current list. DialogViewArticleLoader gets the
     * id and the dialog's views and fills them in the background. The Edit button opens the
     * add/edit dialog for the same id and then cancels this one.
     */
    fun dialogViewArticle(id: Long) {
        val artEnt = Ref.ObjectRef<ArticlesEntity?>().apply { element = ArticlesEntity(list2load, "", "", "", "", "", "", "", "") }
        val builder = AlertDialog.Builder(this, R.style.DialogDark02_B_gray)
        val itemDialog = View.inflate(this, R.layout.dialog_view_article, null)
        val tvTittle = itemDialog.findViewById<TextView>(R.id.dialogView_tvTittle)
        val tvArticle = itemDialog.findViewById<TextView>(R.id.dialogView_tvArticle)
        val tvCode = itemDialog.findViewById<TextView>(R.id.dialogView_tvCode)
        val iVImg = itemDialog.findViewById<ImageView>(R.id.dialogView_iVAddImage)
        val tvDate = itemDialog.findViewById<TextView>(R.id.dialogView_tvDate)
        val tvQ1 = itemDialog.findViewById<TextView>(R.id.dialogView_tvQ1)
        val tvQ2 = itemDialog.findViewById<TextView>(R.id.dialogView_tvQ2)
        val tvQT = itemDialog.findViewById<TextView>(R.id.dialogView_tvQT)
        val tvInfo = itemDialog.findViewById<TextView>(R.id.dialogView_tvInfo)
        doAsync(DialogViewArticleLoader(this, artEnt, id, tvArticle, tvCode, tvDate, tvQ1, tvQ2, tvQT, tvInfo, iVImg))
        builder.setView(itemDialog)
            .setPositiveButton(string(this, R.string.edit)) { di, _ -> dialogAddEditNewArticle(id); di.cancel() }
            .setNegativeButton(android.R.string.cancel) { di, _ -> di.cancel() }
        builder.create().show()
    }


    /**
     * An id2 of -1 means a new article; any other value loads that article. imgPath is cleared
     * first so a photo path left by an earlier dialog is not saved with this article.
     */
    fun dialogAddEditNewArticle(id2: Long) {
        cView.imgPath = ""
        val artEnt = Ref.ObjectRef<ArticlesEntity?>().apply { element = ArticlesEntity(list2load, "", "", "", "", "", "", "", "") }
        val builder = AlertDialog.Builder(this, R.style.DialogDark02_B_gray)
        val dialogView = View.inflate(this, R.layout.dialog_add_article, null)
        val tvTittle = dialogView.findViewById<TextView>(R.id.dialogAdd_tvTittle)
        // Image taps go to AddEditArticleClickListener, which gets the same entity holder and
        // dialog view.
        val iVImg = dialogView.findViewById<ImageView>(R.id.dialogAdd_iVAddImage).apply { setOnClickListener(AddEditArticleClickListener(this@CountsListActivity, artEnt, dialogView)) }
        cView.ivImg = iVImg
        val eTArticle = dialogView.findViewById<EditText>(R.id.dialogAdd_etArticle)
        cView.eTArticle = eTArticle
        val eTCode = dialogView.findViewById<EditText>(R.id.dialogAdd_etCode)
        cView.eTCode = eTCode
        // The dialog's root layout is passed as the view that anchors a permission snackbar.
        dialogView.findViewById<ImageView>(R.id.dialogAdd_btnScanner).apply {
            setOnClickListener(object : View.OnClickListener { override fun onClick(v: View?) { initiateScanner(dialogView.findViewById<LinearLayout>(R.id.dialog_add_root)) } })
        }
        val etDate = dialogView.findViewById<EditText>(R.id.dialogAdd_etDate)
        val etQ1 = dialogView.findViewById<EditText>(R.id.dialogAdd_etQ1)
        val etQ2 = dialogView.findViewById<EditText>(R.id.dialogAdd_etQ2)
        val etInfo = dialogView.findViewById<EditText>(R.id.dialogAdd_etInfo)
        // A new article gets the "new item" title and today's date from getDate. An existing one
        // is loaded by LoadArticleTask, which fills the fields and the entity holder.
        if (id2 == -1L) { tvTittle.text = getString(R.string.counts_new_item);  etDate.setText(getDate()) } else { doAsync(LoadArticleTask(this, artEnt, id2, tvTittle, eTArticle, eTCode, etDate, etQ1, etQ2, etInfo, iVImg)) }
        builder.setView(dialogView)
            .setPositiveButton(android.R.string.ok) {
                di, _ ->
                if (id2 == -1L) createArticle(eTArticle.text(), eTCode.text(), etDate.text(), etQ1.text(), etQ2.text(), etInfo.text(), cView.imgPath)
                else {
                    // artEnt.element starts non-null, so the !! holds unless a task sets it to
                    // null. The update is skipped, with a toast, when the article text is empty.
                    val articleUpdate = articleUpdated(artEnt.element!!, eTArticle.text(), eTCode.text(), etDate.text(), etQ1.text(), etQ2.text(), etInfo.text(), cView.imgPath)
                    if (articleUpdate.article.isNotEmpty()) { viewModel.updateArticle(articleUpdate) } else { toast(this@CountsListActivity, getString(R.string.toast_no_article)) }
                }; di.cancel() }
            .setNegativeButton(android.R.string.cancel) { di, _ -> di.cancel() }
        builder.create().show()
    }

    /**
     * CAMERA is checked first, then WRITE_EXTERNAL_STORAGE. Only when both are granted does the
     * picture menu open; otherwise a snackbar asks for the first missing permission, anchored on
     * view.
     */
    fun initiateCamera(view: View, article: ArticlesEntity) {
        if (getPermission(this, Manifest.permission.CAMERA)) {
            if (getPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) { editNewArticleDialogTakePicture(article) } else
                dPermis.setPermissionSnackbar(view, Manifest.permission.WRITE_EXTERNAL_STORAGE, "STORAGE PERMISSION", "This app use the storage permission to save the photos.", "You need storage permission to save the photos!")
        } else dPermis.setPermissionSnackbar(view, Manifest.permission.CAMERA, "CAMERA PERMISSION", "This app use the camera permission to take photos.", "You need camera permission to take photos!")
    }

    /**
     * The choice indexes depend on whether the image file exists. With a file, 0 views it, 1 takes
     * a new photo and 2 shows "not implemented". Without one, 0 takes a photo and 1 shows "not
     * implemented".
     */
    fun editNewArticleDialogTakePicture(article: ArticlesEntity) {
        val img = article.img

        if (fileExist(img)) {
            AlertDialog.Builder(this, R.style.DialogDark01)
                .setTitle("I WANT TO...")
                .setItems(arrayOf(getString(R.string.dialog_take_picture_view), getString(R.string.dialog_take_picture_take), getString(R.string.dialog_take_picture_pick))) {
                    dialog, which ->
                    when (which) {
                        0 -> { openImageFile(this@CountsListActivity, article.img) }
                        1 -> { takePhotoIntentEdit(article) }
                        2 -> { toast(this@CountsListActivity, string(this,  R.string.not_implemented)) }
                    }
                }.create().show()
        } else {
            AlertDialog.Builder(this, R.style.DialogDark01)
                .setTitle("I WANT TO...")
                .setItems(arrayOf(getString(R.string.dialog_take_picture_take), getString(R.string.dialog_take_picture_pick))) {
                    dialog, which ->
                    when (which) {
                        0 -> { takePhotoIntentEdit(article) }
                        1 -> { toast(this@CountsListActivity, string(this,  R.string.not_implemented)) }
                    }
                }.create().show()
        }
    }

    /**
     * Nothing happens when no app can handle the capture intent.
     */
    fun takePhotoIntentEdit(article: ArticlesEntity) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var photoFile: File? = null
            // The file name is built from the dialog's article text with spaces turned into
            // underscores, then the article id. For example, "Red cup" with id 7 gives "Red_cup_7"
            // and the file "ARTICLES_Red_cup_7.jpg". An IOException leaves photoFile null, so the
            // camera is not launched and the error is shown.
            try {val photoName = cView.eTArticle!!.text.toString().replace(" ".toRegex(), "_") + "_" + article.id; Log.i("photoName", photoName); photoFile = createImageFile(photoName) } catch (ex: IOException) { toast(this, ex.toString()) }
            if (photoFile != null) {
                // The authority string must match the app's FileProvider, or getUriForFile throws.
                val photoURI = FileProvider.getUriForFile(this, "com.garrozo.tiendalilrecontarmitienda.provider", photoFile)
                // Lets the camera app write the photo into the content Uri given as EXTRA_OUTPUT.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                Log.i("takePhotoIntentEdit", "START")
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // The result comes back to onActivityResult with REQUEST_IMAGE_CAPTURE; the photo
                // itself goes to the file, not to the returned intent.
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
            }
        }
    }

    /**
     * Puts the file in the folder liliFolder returns under the public Pictures directory, creating
     * it if needed; the !! throws when liliFolder returns null. cView.imgPath is set before the
     * file is created, so onActivityResult later finds the path. createNewFile leaves an existing
     * file with the same name in place, so a second photo of the same article reuses that file.
     */
    @Throws(IOException::class)
    fun createImageFile(articleName: String): File {
        val picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val folder = liliFolder(this, picturesDir, "LISTORE")!!

        if (!folder.exists()) {
            folder.mkdirs()
        }
        val imgName = "ARTICLES_$articleName.jpg"
        val myFile = File(folder, imgName)
        cView.imgPath = myFile.absolutePath
        myFile.createNewFile()
        return myFile
    }

    /**
     * Broadcasts a media-scanner request for the file, so gallery apps can list the new photo.
     */
    private fun galleryAddPic(currentPhotoPath: String) {
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val fileToScan = File(currentPhotoPath)
        val contentUri = Uri.fromFile(fileToScan)
        intent.data = contentUri
        this.sendBroadcast(intent)
    }

    /**
     * Overwrites every field of the given entity and returns that same object, not a copy. img
     * defaults to an empty string.
     */
    fun articleUpdated(articlesEntity: ArticlesEntity, article: String, code: String, date: String, q1: String, q2: String, info: String, img: String = ""): ArticlesEntity {
        val articleUpdate = articlesEntity.apply {
            this@apply.article = article
            this@apply.code = code
            this@apply.date = date
            this@apply.q1 = q1
            this@apply.q2 = q2
            this@apply.info = info
            this@apply.img = img
        }
        Log.i("ARTICLE: ", "ID: " + articlesEntity.id + " - ITEM: " + articlesEntity.article)
        return articleUpdate
    }

    /**
     * The constructor takes positional values: list name, article, an empty third field, code, q1,
     * q2, img, info, date. That order differs from the order of this method's parameters.
     */
    fun createArticle(article: String, code: String, date: String, q1: String, q2: String, info: String, img: String = "") {
        viewModel.insertArticle(ArticlesEntity(list2load, article, "", code, q1, q2, img, info, date))
    }

    /**
     * AllListsTask gets an empty holder for the lists and an empty string list and runs in the
     * background.
     */
    fun dialogALlList() {
        val allList = Ref.ObjectRef<List<ArticlesEntity>?>()
        val dbItems = Ref.ObjectRef<ArrayList<String>?>().apply { element = ArrayList() }
        doAsync(AllListsTask(this, allList, dbItems))
    }

    /**
     * The item order matters: CountsListItemClickListener gets the chosen index for view, edit or
     * delete, with the article and its id.
     */
    fun dialogOnItemClick(article: ArticlesEntity, pos: Int) {
        val id2 = article.id
        AlertDialog.Builder(this, R.style.DialogDark01)
            .setTitle("I WANT TO...")
            .setItems(arrayOf(getString(R.string.view), getString(R.string.edit), getString(R.string.delete)), CountsListItemClickListener(this, id2, article)).create().show()
    }

    /**
     * The holder is passed to the builder before the dialog exists and is filled with the shown
     * dialog, so code inside the builder can close it later.
     */
    fun dialogUpdateItem(articlesEntity: ArticlesEntity, count: Int) {
        val mDialog = Ref.ObjectRef<DialogInterface?>()
        mDialog.element = alert(UpdateItemDialogBuilder(this, count, articlesEntity, mDialog)).show()
    }

    /**
     * Count 1 writes q1 and any other count writes q2, stored as text; for example 12 becomes
     * "12". The entity is changed right away and saved in the background.
     */
    fun updateCuantity(articlesEntity: ArticlesEntity, count: Int, finalQuan: Long) {
        if (count == 1) articlesEntity.q1 = finalQuan.toString() else articlesEntity.q2 = finalQuan.toString()
        doAsync { viewModel.updateArticle(articlesEntity) }
    }

    /**
     * The barcode bitmap is built before the check; an empty code only shows a toast.
     */
    fun dialogShowCode(artEnt: ArticlesEntity, pos: Int) {
        val bitmap = QRCodeHelper().getBarcode(artEnt.code)
        if (artEnt.code.isNotEmpty()) alert(ShowCodeDialogBuilder(this, artEnt, bitmap)).show() else toast(this, getString(R.string.toast_no_codetoshow))
    }

    /**
     * Opens the helper for database "barcode_db" with "barcodes" and adds the article in the
     * background.
     */
    fun addToBarcodeDB(artEnt: ArticlesEntity) {
        val database = MyDBOH.getInstance(this, "barcode_db", "barcodes")
        doAsync(AddToBarcodeTask(this, database, artEnt))
    }

    /**
     * Runs on the calling thread: DbSizeTask, invoked with the database as receiver, writes the
     * count into size, and use closes the database afterwards.
     */
    fun dbSize(): Int {
        val size = Ref.IntRef(); MyDBOH.getInstance(this, "barcode_db", "barcodes").use { DbSizeTask(size)(this) }; return size.element
    }

    fun dialogDeleteList() {
        alert(DeleteListAlertBuilder(this)).show()
    }

    /**
     * With the camera permission the ZXing scan starts and its result comes to onActivityResult;
     * without it a snackbar anchored on view asks for the permission.
     */
    fun initiateScanner(view: View) {
        if (getPermission(this, Manifest.permission.CAMERA)) IntentIntegrator(this).initiateScan()
        else
            dPermis.setPermissionSnackbar(view, Manifest.permission.CAMERA, "CAMERA PERMISSION", "This app use the camera permission to use the QRCode /Barcode scanner", "You need camera permission to use the QRCode/Barcode scanner!")
    }

    /**
     * Without storage permission only a snackbar is shown on the list's root layout.
     */
    internal fun dialogCreateShareIMG(bitmap: Bitmap?) {
        if (getPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The progress dialog is shown on the UI thread and the file is written in the
            // background. It is dismissed, and the choice dialog shown, back on the UI thread.
            val progress = indeterminateProgressDialog(message = "Generating code...", title = "IMAGE CODE")

            // The !! on uri in the choices throws if bitmap was null, because bitmapToFile then
            // returns null.
            doAsync {
                val uri = bitmapToFile(bitmap)
                uiThread {
                    progress.dismiss()
                    AlertDialog.Builder(this@CountsListActivity, R.style.DialogDark01).setTitle("What do you want to do with the barcode image?")
                        .setItems(arrayOf("Open", "Share")){
                            dialog, position ->
                            when (position) {
                                0 -> { openImageMSG(uri!!) }
                                1 -> { shareImageMSG(uri!!)}
                            }
                        }.create().show()
                }
            }
        } else {
            DexPermission(this).apply {
                setPermissionSnackbar(findViewById<RelativeLayout>(R.id.counts_root),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.perm_dialog_title),
                    getString(R.string.perm_dialog_msg), getString(R.string.perm_snakbar_msg)
                )
            }
        }
    }

    /**
     * Compresses to JPEG at quality 100 in memory, then writes it to a fixed temp name under
     * Pictures, so each call overwrites the last barcode image. An IOException is only printed,
     * and the Uri is still returned.
     */
    internal fun bitmapToFile(bitmap: Bitmap?) : Uri? {
        Log.i("tempBitmap", "not equals")
        val bytes = ByteArrayOutputStream()
        if (bitmap != null) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
            val wallpaperDirectory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "GARROZO/LISTORE/TEMP/")
            if (!wallpaperDirectory.exists()) { wallpaperDirectory.mkdirs() }
            val f = File(wallpaperDirectory, "temp_barcode.jpg")
            try {
                f.createNewFile()
                val fo = FileOutputStream(f)
                fo.use { it.write(bytes.toByteArray()) }
            } catch (e1: IOException) { e1.printStackTrace() }
            // The app's FileProvider hands out a content Uri for the file. Null is returned only
            // when bitmap is null.
            return FileProvider.getUriForFile(this, "com.garrozo.tiendalilrecontarmitienda.provider", f)
        }
        return null
    }

    internal fun openImageMSG(urimsg: Uri) { openImageFile(this, urimsg) }

    /**
     * Shares the image through a chooser, passing the content Uri as EXTRA_STREAM.
     */
    internal fun shareImageMSG(urimsg: Uri) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/jpeg"
        intent.putExtra(Intent.EXTRA_STREAM, urimsg)
        startActivity(Intent.createChooser(intent, getString(R.string.dialog_chooser_share_title)))
    }

    /**
     * Both blocks below run on every result. parseActivityResult returns null for requests that
     * are not ZXing scans, so camera results skip the first block.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val result: IntentResult? = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        if (result != null) {
            // No contents means the scan was cancelled; the flag is reset so the next scan counts
            // as coming from the dialog.
            if (result.contents == null) {
                RESULT_BY = 0
                toast(this, R.string.canceled)
            } else {
                val barcode = result.contents
                // A scan started from the search field only fills the search text and then resets
                // the flag to 0. A scan from the add/edit dialog also runs ItemByCodeLoader
                // with the barcode.
                if (RESULT_BY == 1) {
                    cView.eTCode?.setText(result.contents)
                    RESULT_BY = 0
                } else {
                    cView.eTCode?.setText(result.contents)
                    doAsync(ItemByCodeLoader(this, barcode))
                }

            }
        }

        // Only a successful capture is handled. The !! on the image view expects an add/edit
        // dialog to have set cView.ivImg.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            val img = cView.ivImg
            val imgPath = cView.imgPath
            val imgFile = File(imgPath)

            // Loads the photo with Glide into the dialog's image view and asks the media scanner
            // to index it.
            if (imgFile.exists()) {
                setGlidePath(this, imgFile, img!!)
                galleryAddPic(imgPath)
            }
        }
    }

    /**
     * Inflates the menu and, when the search item exists, sets up its SearchView; returning true
     * shows the menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_count_list, menu)
        val item = menu.findItem(R.id.action_article_search)

        if (item != null) {
            val searchView = item.actionView as SearchView
            val editext = searchView.findViewById<EditText>(R.id.search_src_text)
            // Setting RESULT_BY to 1 and pointing eTCode at the search field makes the next scan
            // result fill the search text instead of a dialog field.
            editext.setOnLongClickListener(object : View.OnLongClickListener { override fun onLongClick(v: View?): Boolean { RESULT_BY = 1; cView.eTCode = editext; initiateScanner(findViewById<RelativeLayout>(R.id.counts_root)); return true } })
            editext.hint = "Longclick scanner"
            searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener { override fun onQueryTextSubmit(query: String): Boolean { Log.i("onQueryTextSubmit", query); return true }
                override fun onQueryTextChange(newText: String?): Boolean { Log.i("onQueryTextChange", newText)
                    // Both branches call search, so clearing the field searches with "". For
                    // example, typing "cup" calls search("cup").
                    if (newText!!.isNotEmpty()) { viewModel.search(newText) } else { viewModel.search("") }
                    return true } })
        }

        return true
    }

    /**
     * Add opens the add/edit dialog with -1 for a new article. The other items open the lists
     * dialog, the delete-list dialog or the barcode list screen, and unknown items go to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_article_add -> { dialogAddEditNewArticle(-1L); return true }
            R.id.action_article_list -> { dialogALlList(); return true }
            R.id.action_article_del_list -> { dialogDeleteList(); return true }
            R.id.action_barcode_toprint -> { val intent = Intent(this, BarcodeListActivity::class.java); startActivity(intent); return true }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
