/*
 * Shows one notification in full. The id from the launching intent goes to
 * NotificationDetailViewModel, and that view model's loading, alertMessage and notification
 * LiveData drive the progress bar, the toasts and setData. setData fills the text fields and loads
 * the description as HTML into a WebView. It also splits the thumbnail and picture paths into a
 * cover image, the list for the full-screen viewer and a three-column grid. pictureList is handed
 * both to the cover's viewer and to the grid adapter.
 */
package com.elnodex.cgd.ui.noti.detail

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.stfalcon.frescoimageviewer.ImageViewer
import com.elnodex.cgd.R
import com.elnodex.cgd.common.adapter.PictureAdapter
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.common.widget.SpacesItemDecoration
import com.elnodex.cgd.data.model.content.Notification
import com.elnodex.cgd.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_detail_noti.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class NotificationDetailActivity : BaseActivity() {

    private val notificationDetailViewModel by viewModel<NotificationDetailViewModel>()
    /**
     * Id taken from the intent's "id" extra; it stays empty when the extra is missing or empty,
     * and then no load is started.
     */
    private var contentId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_noti)
        initActivity()
    }

    override fun init() {
        val extras = intent.extras
        if (extras != null && extras.containsKey("id")) {
            // TextUtils.isEmpty is true for null as well as for an empty string, so the !! below
            // cannot fail.
            if (!TextUtils.isEmpty(extras.getString("id"))) {
                contentId = extras.getString("id")!!
                notificationDetailViewModel.loadNotificationById(contentId)
            }
        }
    }

    override fun setViewListener() {
    }

    override fun setObserver() {
        notificationDetailViewModel.loading.observe(this, {
            if (it) progressBar.visibility = View.VISIBLE
            else progressBar.visibility = View.GONE
        })

        notificationDetailViewModel.alertMessage.observe(this, {
            // Messages with the "Resource:" marker are turned by FunctionUtil into a string
            // resource id and shown localised; any other text is shown as it is.
            if (it.contains("Resource:")) {
                Toast.makeText(
                    this,
                    getString(FunctionUtil.getResourceIdFromViewModel(it)),
                    Toast.LENGTH_SHORT
                ).show()
            } else Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        notificationDetailViewModel.notification.observe(this, {
            setData(it)
        })

    }

    private fun setData(content: Notification) {
        txt_title.text = content.title
        txt_publisher_c.text = resources.getString(R.string.cgd)
        // A missing createDate leaves the date text null, so the field shows nothing.
        txt_date_c.text = content.createDate?.let { FunctionUtil.getDateFromUnix(it) }
        // For cntView 12 this builds read_content + " 12 " + count; a null count clears the text
        // rather than showing "null".
        txt_view_c.text = if (content.cntView == null) null else getString(R.string.read_content) + " " + content.cntView + " " + getString(
            R.string.count
        )
        img_author.setImageResource(R.mipmap.icon_admin)

        // The WebView is filled only when there is a description.
        if (content.description != null) {
            val webSettings = txt_detail.settings
            // JavaScript is enabled for the HTML that getStyledFontWebview builds around the
            // description; overview mode with a wide viewport fits the page to the view's width.
            webSettings.javaScriptEnabled = true
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            txt_detail.loadDataWithBaseURL(
                "",
                appUtil.getStyledFontWebview(this, content.description!!),
                "text/html",
                "UTF-8",
                ""
            )
        }

        // A thumbnail becomes the cover and goes before all pictures, while the grid keeps every
        // picture; without one, the first picture is the cover and the grid loses it. With
        // neither, the cover is hidden. E.g. thumbnail T with [A, B] gives pictureList [T, A, B]
        // and grid [A, B]; no thumbnail with [A, B] gives [A, B] and grid [B].
        var imageCover: String? = null
        var pictureList = arrayListOf<String>()
        // The grid's pictures, a copy, so that taking the cover out leaves the notification whole.
        val gridPictures = ArrayList(content.picturesPath ?: arrayListOf())
        if (!content.thumbnailsPath.isNullOrEmpty()) {
            imageCover = content.thumbnailsPath
            pictureList.add(content.thumbnailsPath!!)
            content.picturesPath?.let { pictureList.addAll(it) }
        } else if (!content.picturesPath.isNullOrEmpty()) {
            imageCover = content.picturesPath!![0]
            // The cover is moved to the front; the remaining pictures follow it
            gridPictures.let {
                pictureList.add(it[0])
                // The grid below gets the pictures without the cover. With a single picture the
                // list becomes empty and the grid is skipped.
                it.removeAt(0)
                pictureList.addAll(it)
            }
        }
        if (!imageCover.isNullOrEmpty()) {
            Glide.with(this)
                .load(appUtil.getDownloadUrl(imageCover))
                .transform(LimitSizeTransformation(1024, 1024))
                .placeholder(R.mipmap.newsdefualt)
                .listener(object : RequestListener<Drawable?> {
                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Once the image is ready, the cover is rescaled to fit its width;
                        // returning false lets Glide still put the drawable into img_cover.
                        screenUtils.scaleImageFitWidth(img_cover, 0)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(img_cover)
        } else {
            // With no cover path, the default image is set but the view is hidden, so no cover
            // area shows.
            img_cover.setImageResource(R.mipmap.newsdefualt)
            img_cover.visibility = View.GONE
        }
        img_cover.setOnClickListener {
            // The viewer opens on the first entry of pictureList, which is the cover whenever one
            // exists; the formatter maps each stored path to a download URL.
            ImageViewer.Builder(this, pictureList)
                .setFormatter(object : ImageViewer.Formatter<String> {
                    override fun format(customImage: String): String {
                        return appUtil.getDownloadUrl(customImage)
                    }
                })
                .setStartPosition(0)
                .show()
        }

        // The grid is built only when pictures remain after the cover was taken out; it has three
        // columns spaced by spacing_g.
        if (gridPictures.isNotEmpty()) {
            val mLayoutManager: RecyclerView.LayoutManager =
                GridLayoutManager(recyclerView_image.context, 3)
            val itemDecoration: RecyclerView.ItemDecoration = SpacesItemDecoration(
                recyclerView_image.resources.getDimensionPixelSize(R.dimen.spacing_g)
            )
            recyclerView_image.addItemDecoration(itemDecoration)
            recyclerView_image.layoutManager = mLayoutManager
            recyclerView_image.adapter = PictureAdapter(
                gridPictures,
                pictureList,
                screenUtils,
                appUtil
            )
        }
    }

}
