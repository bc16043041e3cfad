/*
 * Shows one news item. It reads an id from the launching intent, asks the view model to load it,
 * and fills the screen when the view model's item arrives. The layout is set before initActivity
 * from the base class runs. The item observer fills in the title, date and view count, loads the
 * HTML body into a WebView, and shows a cover image that opens a full-screen gallery. It also
 * builds a three-column grid of the other pictures and a button that previews the first attached
 * file. The loading and alert-message observers drive the progress bar and toasts.
 */
package com.elnodex.cgd.ui.content.stat.infograph.detail

import android.content.Intent
import android.graphics.drawable.Drawable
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
import com.elnodex.cgd.ui.BaseActivity
import com.elnodex.cgd.ui.content.newsCgdcgd.detail.NewsCgdDetailViewModel
import com.elnodex.cgd.ui.preview.WebPreviewActivity

import kotlinx.android.synthetic.main.activity_detail_news_cgd.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class NewsCgdDetailActivity : BaseActivity(){

    private var isPopupShow = false
    private val newsCgdDetailViewModel: NewsCgdDetailViewModel by viewModel()
    /**
     * Stays empty unless the intent carries a non-empty id.
     */
    private var contentId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_news_cgd)
        initActivity()
    }

    override fun setViewListener() {

    }

    override fun init() {
        val bundle = intent.extras
        if (bundle != null) {
            // A missing bundle, a missing key, or a null or empty id starts no request, so the
            // views keep their layout defaults.
            if (bundle.containsKey("id")) {
                bundle.getString("id")?.let {
                    if (it.isNotEmpty()) {
                        contentId=it
                        newsCgdDetailViewModel.loadNewsCgdById(contentId)
                    }
                }
            }
        }
    }

    override fun setObserver() {
        newsCgdDetailViewModel.loading.observe(this, Observer {
            if (it) {
                progressBar.visibility = (View.VISIBLE)
            } else {
                progressBar.visibility = (View.GONE)
            }
        })

        newsCgdDetailViewModel.alertMessage.observe(this, Observer {
            // A message containing "Resource:" is passed to
            // FunctionUtil.getResourceIdFromViewModel to get a string resource id to show. Any
            // other message is shown as it is.
            if (it.contains("Resource:")) {
                Toast.makeText(this, getString(FunctionUtil.getResourceIdFromViewModel(it)), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
        })

        newsCgdDetailViewModel.newsCgd.observe(this, Observer { content->
            //init view
            txt_title.text=content.title
            // A null createDate or cntView sets the text to null, which a TextView shows as empty.
            txt_date_c.text=content.createDate?.let { FunctionUtil.getDateFromUnix(it) }
            // For cntView 15 this reads as the read_content string, then 15, then the count
            // string, joined by spaces.
            txt_view_c.text= content.cntView?.let { getString(R.string.read_content)+" "+it+" "+getString(R.string.count) }
            content.description?.let {
                val webSetting: WebSettings = txt_detail.settings
                webSetting.javaScriptEnabled = true
                webSetting.loadWithOverviewMode = true
                webSetting.useWideViewPort = true
                // The styled HTML is loaded with empty base and history URLs as UTF-8 text/html.
                val data = appUtil.getStyledFontWebview(this, content.description!!)
                txt_detail.loadDataWithBaseURL("", data, "text/html", "UTF-8", "")
            }
            var mCover:String?=null
            val galleryImage = arrayListOf<String>()
            // The grid's pictures, a copy, so that taking the cover out leaves the item whole.
            val gridPictures = ArrayList(content.picturesPath ?: arrayListOf())
            // A thumbnail, when present, is the cover and heads the gallery, followed by every
            // picture. For example, thumbnail T with pictures A and B gives gallery T, A, B and
            // grid A, B.
            if(!content.thumbnailsPath.isNullOrEmpty()){
                mCover = content.thumbnailsPath
                galleryImage.add(content.thumbnailsPath!!)
                content.picturesPath?.let{ galleryImage.addAll(it) }
            }
            else if(!content.picturesPath.isNullOrEmpty()){
                // With no thumbnail and pictures A, B and C, the cover is A, the gallery is A, B,
                // C and the grid is B, C.
                mCover=content.picturesPath!![0]
                gridPictures.let {
                    galleryImage.add(it[0])
                    // The grid's copy loses the cover, so a single picture leaves it empty and the
                    // grid below is skipped.
                    it.removeAt(0)
                    galleryImage.addAll(it)
                }
            }
            // In both branches above the cover ends up at galleryImage[0]. When there is no cover,
            // the gallery stays empty.
            if(!mCover.isNullOrEmpty()){
                Glide.with(this)
                    .load(appUtil.getDownloadUrl(mCover))
                    .transform(LimitSizeTransformation(1024, 1024))
                    .placeholder(R.mipmap.bookdefualt)
                    .listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // The cover view is rescaled to fit its width once the image is ready.
                            // Returning false lets Glide still put the image into the target.
                            screenUtils.scaleImageFitWidth(img_cover, 0)
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }
                    })
                    .into(img_cover)
            }
            else{
                // When there is no cover, the placeholder is set and the view is hidden.
                img_cover.setImageResource(R.mipmap.bookdefualt)
                img_cover.visibility=View.GONE
            }
            // The viewer opens at index 0, which is the cover, and its formatter turns each stored
            // path into a download URL as it is shown.
            img_cover.setOnClickListener{
                ImageViewer.Builder(this, galleryImage)
                    .setFormatter(object : ImageViewer.Formatter<String> {
                        override fun format(link: String?): String? = appUtil.getDownloadUrl(link!!)
                    })
                    .setStartPosition(0)
                    .show()
            }

            if(gridPictures.isNotEmpty()){
                    // The grid adapter receives both the grid pictures and the full gallery list.
                    recyclerView_image.layoutManager =  GridLayoutManager(recyclerView_image.context, 3)
                    val spacingInPixels = recyclerView_image.resources.getDimensionPixelSize(R.dimen.spacing_g)
                    recyclerView_image.addItemDecoration(SpacesItemDecoration(spacingInPixels))
                    recyclerView_image.adapter = PictureAdapter(gridPictures, galleryImage,screenUtils,appUtil)
            }
            // Only the first entry of filesPath is previewed. Its preview URL and the item title
            // go to WebPreviewActivity as the "url" and "title" extras.
            if (!content.filesPath.isNullOrEmpty()) {
                btn_download.visibility = View.VISIBLE
                btn_download.setOnClickListener {
                    try {
                        val urlToLoad = appUtil.getPreviewPdfUrl(content.filesPath!![0])
                        val intent = Intent(this, WebPreviewActivity::class.java)
                        intent.putExtra("title", content.title)
                        intent.putExtra("url", urlToLoad)
                        startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                btn_download.visibility = View.GONE
            }
        })
    }

}
