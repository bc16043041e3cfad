/*
 * Shows the detail screen for one event, loaded by the id passed in the intent's "id" extra. init
 * asks EventDetailViewModel for the event, and the observers from setObserver drive the progress
 * bar, the toasts and setData once the Event arrives. setData fills the text views and renders the
 * HTML description in a WebView. It then picks a cover image, builds the picture lists for the
 * full-screen viewer and the grid, and shows the link buttons only when their URLs are present.
 */
package com.elnodex.cgd.ui.content.news.event.detail

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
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
import com.elnodex.cgd.data.model.content.Event
import com.elnodex.cgd.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_detail_event.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class EventDetailActivity : BaseActivity() {
    /**
     * Provided by Koin's viewModel delegate, so the same instance outlives configuration changes
     * of this activity.
     */
    private val eventDetailViewModel: EventDetailViewModel by viewModel()

    private var isPopupShow = false
    /**
     * Stays "" unless a non-empty id arrives, and only then is a load requested.
     */
    private var contentId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_event)
        initActivity()
    }

    override fun init() {
        val extras = intent.extras
        if (extras != null) {
            // With no "id" extra, or an empty one, nothing is loaded and the screen keeps its
            // layout defaults.
            if (extras.containsKey("id")) {
                val id = extras.getString("id")
                if (!id.isNullOrEmpty()) {
                    contentId = id
                    eventDetailViewModel.loadEventById(contentId)
                }
            }
        }
    }

    override fun setViewListener() {

    }

    override fun setObserver() {
        eventDetailViewModel.loading.observe(this, Observer {
            if (it) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })
        eventDetailViewModel.alertMessage.observe(this , Observer{
            // Messages carrying the "Resource:" marker are turned into a string resource id by
            // FunctionUtil and shown localized; any other text is shown as is.
            if(it.contains("Resource:")){
                val resId = FunctionUtil.getResourceIdFromViewModel(it)
                Toast.makeText(this, getString(resId),  Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(this, it,  Toast.LENGTH_SHORT).show()
            }
        })
        // LiveData replays its latest value to a new observer, so setData runs again after the
        // activity is recreated.
        eventDetailViewModel.event.observe(this, Observer {
            setData(it)
        })
    }

    private fun setData(content: Event){
        txt_title.text = content.title
        txt_publisher_c.text = resources.getString(R.string.cgd)
        // A null createDate leaves the date text empty.
        txt_date_c.text = content.createDate?.let { FunctionUtil.getDateFromUnix(it) }
        // With cntView 12 this reads read_content + " 12 " + count; a null count leaves the view
        // empty.
        txt_view_c.text = content.cntView?.let { this.getString(R.string.read_content) + " $it " + this.getString(R.string.count)}
        img_author.setImageResource(R.mipmap.icon_admin)
        // The WebView is set up and loaded only when a description exists; overview mode with a
        // wide viewport fits the page to the screen width.
        content.description?.let {
            val setting: WebSettings = txt_detail.settings
            setting.javaScriptEnabled = true
            setting.loadWithOverviewMode = true
            setting.useWideViewPort = true
            val styledText = appUtil.getStyledFontWebview(this@EventDetailActivity,it)
            txt_detail.loadDataWithBaseURL("", styledText,"text/html", "UTF-8", "")
        }


        // Full list for the full-screen viewer, with the cover always first.
        val pictures: MutableList<String> = mutableListOf()
        // The grid's pictures, a copy, so that taking the cover out leaves the event whole.
        val gridPictures = ArrayList(content.picturesPath ?: arrayListOf())
        val cover : String?
        if(!content.thumbnailsPath.isNullOrEmpty()){
            // With thumbnail t and pictures [a, b], the cover is t, pictures becomes [t, a, b] and
            // the grid keeps [a, b].
            cover =  content.thumbnailsPath!!
            pictures.add(content.thumbnailsPath!!)
            content.picturesPath?.let { pictures.addAll(it) }
        }else if(!content.picturesPath.isNullOrEmpty()){
            // With pictures [a, b, c] and no thumbnail, the cover is a, pictures becomes [a, b, c]
            // and gridPictures becomes [b, c]. With a single picture it becomes empty, so the grid
            // below is skipped.
            cover = content.picturesPath!![0]
            gridPictures.let {
                pictures.add(it[0])
                it.removeAt(0)
                pictures.addAll(it)
            }
        }else{
            cover = null
        }

        //cover
        if(!cover.isNullOrEmpty()) {
            Glide.with(this)
                .load(appUtil.getDownloadUrl(cover))
                .transform(LimitSizeTransformation(1024, 1024))
                .placeholder(R.mipmap.newsdefualt)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on and show the placeholder or error
                        // itself.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Runs only after a successful load.
                        screenUtils.scaleImageFitWidth(img_cover, 0)
                        return false
                    }

                })
                .into(img_cover)
        }else{
            // Once hidden, the view cannot be tapped, so the click listener below has no effect.
            img_cover.setImageResource(R.mipmap.newsdefualt)
            img_cover.visibility = View.GONE
        }
        img_cover.setOnClickListener {
            // The viewer always opens on index 0, the cover, and turns each stored path into a
            // download URL only when it is displayed.
            ImageViewer.Builder(this, pictures)
                .setFormatter { imagePath ->
                    appUtil.getDownloadUrl(imagePath)
                }
                .setStartPosition(0)
                .show()
        }

        //list image
        if(gridPictures.isNotEmpty()){
            // Three pictures per row.
            val layoutManager = GridLayoutManager(recyclerView_image.context, 3)
            recyclerView_image.layoutManager = layoutManager
            val spacingInPixels = recyclerView_image.resources.getDimensionPixelSize(R.dimen.spacing_g)
            recyclerView_image.addItemDecoration(SpacesItemDecoration(spacingInPixels))
            // The adapter receives both the grid list and the full viewer list.
            recyclerView_image.adapter = PictureAdapter(gridPictures, pictures, screenUtils, appUtil)
        }

        if(!content.facebookLive.isNullOrEmpty()){
            btn_facebooklive.visibility = View.VISIBLE
            btn_facebooklive.setOnClickListener {
                // startActivity throws when no app can open the URI, so the error is only printed
                // and the screen stays open.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.facebookLive)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }else{
            btn_facebooklive.visibility = View.GONE
        }

        //button readmore
        if(!content.buttonUrl.isNullOrEmpty()){
            btn_readmore_detail.visibility = View.VISIBLE
            btn_readmore_detail.setOnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.buttonUrl)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Without a button name, the layout's default label stays.
            if(!content.buttonName.isNullOrEmpty()){
                btn_readmore_detail.text = content.buttonName
            }
        }else{
            btn_readmore_detail.visibility = View.GONE
        }
    }
}
