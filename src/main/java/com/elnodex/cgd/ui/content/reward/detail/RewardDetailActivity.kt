/*
 * Shows one reward in full. init reads the id extra and asks RewardDetailViewModel to load it.
 * setObserver connects the view model's loading, alertMessage and reward streams to the progress
 * bar, toasts and setData. setData fills the text and the HTML body, picks a cover image, builds
 * the picture lists for the full-screen viewer and the three-column grid, and shows or hides the
 * two link buttons. If there is no non-empty id extra, nothing is requested.
 */
package com.elnodex.cgd.ui.content.reward.detail

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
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
import com.elnodex.cgd.data.model.content.Reward
import com.elnodex.cgd.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_detail_event.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class RewardDetailActivity : BaseActivity(){

    private var isPopupShow: Boolean = false
    private val rewardDetailViewModel: RewardDetailViewModel by viewModel()
    private var contentId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_event)
        initActivity()
    }

    /**
     * Only a present, non-empty id string triggers loadRewardById. The same value is kept in
     * contentId.
     */
    override fun init() {
        val extras = intent.extras
        if (extras != null
            && extras.containsKey("id")
            && !extras.getString("id").isNullOrEmpty()
        ) {
            contentId = extras.getString("id")!!
            rewardDetailViewModel.loadRewardById(contentId)
        }
    }

    override fun setViewListener() {
    }

    override fun setObserver() {
        rewardDetailViewModel.loading
            .observe(this,
                Observer<Boolean> { isLoading ->
                if (isLoading){
                    progressBar.visibility = View.VISIBLE
                }else{
                    progressBar.visibility = View.GONE
                }
            })
        rewardDetailViewModel.alertMessage
            .observe(this,
                Observer<String> { message ->
                if ( "Resource:" in message){
                    Toast.makeText(this@RewardDetailActivity,getString(FunctionUtil.getResourceIdFromViewModel(message)), Toast.LENGTH_SHORT ).show()

                }else{
                    Toast.makeText(this@RewardDetailActivity,message, Toast.LENGTH_SHORT ).show()
                }
            })
        rewardDetailViewModel.reward
            .observe(this, Observer<Reward> { content ->
                setData(content)
            })
    }

    /**
     * Runs on every emission of the reward LiveData, and each view it sets is filled from content.
     */
    private fun setData(content: Reward) {
        txt_title.text = content.title
        txt_publisher_c.text = resources.getString(R.string.cgd)
        // A null createDate leaves the date text null.
        txt_date_c.text = content.createDate?.let { FunctionUtil.getDateFromUnix(it) }
        // With cntView 12, the text is read_content, 12 and count joined by spaces. A null count
        // clears the text.
        txt_view_c.text = if(content.cntView == null) null else "${getString(R.string.read_content)} ${content.cntView} ${getString(R.string.count)}"
        img_author.setImageResource(R.mipmap.icon_admin)
        // The description is styled by getStyledFontWebview and loaded into the txt_detail WebView
        // with JavaScript and wide-viewport overview mode turned on. A null description leaves the
        // WebView untouched.
        content.description?.let { des->
            val webSettings = txt_detail.settings
            webSettings.javaScriptEnabled = true
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            val dataWithExtraFont = appUtil.getStyledFontWebview(this, des)
            txt_detail.loadDataWithBaseURL("",dataWithExtraFont, "text/html", "UTF-8", "")
        }
        // pictures is the viewer's list with the cover first. It stays empty when there is neither
        // a thumbnail nor any picture.
        val pictures = ArrayList<String>()
        // The grid's pictures, a copy, so that taking the cover out leaves the reward whole.
        val gridPictures = ArrayList(content.picturesPath ?: arrayListOf())
        var coverUrl: String? = null
        // A thumbnail becomes the cover without coming from picturesPath, so gridPictures keeps
        // every picture. For example, thumbnail t with pictures [a, b] gives cover t, pictures [t,
        // a, b] and grid [a, b].
        if (!content.thumbnailsPath.isNullOrEmpty()) {
            coverUrl = content.thumbnailsPath!!
            pictures.add(content.thumbnailsPath!!)
            if (!content.picturesPath.isNullOrEmpty()) {
                pictures.addAll(content.picturesPath!!)
            }
        } else if (!content.picturesPath.isNullOrEmpty()) {
            coverUrl = content.picturesPath!![0]
            gridPictures.let {
                pictures.add(it[0])
                // With picturesPath [a, b, c] and no thumbnail: the cover is a, pictures is
                // [a, b, c] and gridPictures becomes [b, c]. With only [a], it ends empty and the
                // grid below is skipped.
                it.removeAt(0)
                pictures.addAll(it)
            }
        }
        // With no cover URL, the view gets the default image and is then hidden.
        if (!coverUrl.isNullOrEmpty()) {
            Glide.with(this)
                .load(appUtil.getDownloadUrl(coverUrl))
                .transform(LimitSizeTransformation(1024, 1024))
                .placeholder(R.mipmap.newsdefualt)
                .listener(object :RequestListener<Drawable>{
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        screenUtils.scaleImageFitWidth(img_cover, 0)
                        return false
                    }
                })
                .into(img_cover)
        } else {
            img_cover.setImageResource(R.mipmap.newsdefualt)
            img_cover.visibility = View.GONE
        }

        // A tap opens the full-screen viewer on pictures at index 0, and the formatter maps each
        // stored path to a download URL.
        img_cover.setOnClickListener {
            ImageViewer.Builder(this, pictures)
                .setFormatter { url ->
                    appUtil.getDownloadUrl(url)
                }.setStartPosition(0)
                .show()
        }

        // The grid is set up only when gridPictures has entries, with three columns and spacing
        // from spacing_g.
        if (gridPictures.isNotEmpty()) {
            recyclerView_image.run {
                layoutManager = GridLayoutManager(this.context, 3)
                val spacingInPixels = resources.getDimensionPixelSize(R.dimen.spacing_g)
                recyclerView_image.addItemDecoration(SpacesItemDecoration(spacingInPixels))

                // The grid shows gridPictures, which excludes the cover when the cover came from
                // them. The full list with the cover first goes along as pictures.
                adapter = PictureAdapter(gridPictures, pictures, screenUtils, appUtil)
            }
        }

        // Each link button appears only for a non-empty URL and opens it with ACTION_VIEW. An
        // exception from parsing or starting the activity, such as no app being able to handle it,
        // is printed, and the tap does nothing more.
        if(! content.facebookLive.isNullOrEmpty()){
            btn_facebooklive.visibility = View.VISIBLE
            btn_facebooklive.setOnClickListener{
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(content.facebookLive))
                    startActivity(browserIntent)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }else{
            btn_facebooklive.visibility = View.GONE
        }
        if(! content.buttonUrl.isNullOrEmpty()){
            btn_readmore_detail.visibility = View.VISIBLE
            btn_readmore_detail.setOnClickListener{
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(content.buttonUrl))
                    startActivity(browserIntent)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
            // An empty buttonName keeps the button text from the layout.
            if(! content.buttonName.isNullOrEmpty()){
                btn_readmore_detail.text = content.buttonName
            }
        }else{
            btn_readmore_detail.visibility = View.GONE
        }
    }
}
