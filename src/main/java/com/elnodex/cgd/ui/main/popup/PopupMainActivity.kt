/*
 * Shows the main popup supplied by PopupMainViewModel and records whether the user wants to see it
 * again. init starts the load, and setObserver ties the view model's loading, closePopup and
 * mainPopup values to the progress bar, closing and setData. A checkbox row flips isCheck and its
 * icon. Each exit, through the back key, the main button or a close request from the view model,
 * goes through closePopup, which writes that choice to CommonRepository before finishing.
 */
package com.elnodex.cgd.ui.main.popup

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.elnodex.cgd.R
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.MainPopup
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseActivity

import kotlinx.android.synthetic.main.activity_popup_main.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PopupMainActivity : BaseActivity() {
    private val popupMainViewModel: PopupMainViewModel by viewModel()
    private val commonRepository: CommonRepository by inject()

    /**
     * True once the box is ticked, meaning the popup should not be shown again.
     */
    private var isCheck = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_popup_main)
        initActivity()
    }

    /**
     * Back is routed through closePopup so the checkbox choice is saved rather than lost.
     */
    override fun onBackPressed() {
        closePopup()
    }

    override fun init() {
      popupMainViewModel.loadPopupMain()
    }

    override fun setViewListener() {
        llcheck.setOnClickListener {
            if(isCheck){
                isCheck = false
                img_check.setImageResource(R.mipmap.checkbox)
           }else{
                isCheck = true
                img_check.setImageResource(R.mipmap.checkedbox)
            }
        }
        btn_main.setOnClickListener{
            closePopup()
        }
    }

    override fun setObserver() {
        popupMainViewModel.loading.observe(this@PopupMainActivity, Observer {
            if(it){
                progressBar.visibility = View.VISIBLE
            } else{
                progressBar.visibility = View.GONE
            }
        })
        // The view model sets this when there is no popup to show or the request fails.
        popupMainViewModel.closePopup.observe(this@PopupMainActivity, Observer {
            if(it){
                closePopup()
            }
        })
        popupMainViewModel.mainPopup.observe(this@PopupMainActivity, Observer {
            setData(it)
        })

    }

    private fun setData(mainPopup: MainPopup){
        if(!mainPopup.title.isNullOrEmpty()) {
            txt_title.text = mainPopup.title
        }else{
            txt_title.visibility = View.GONE
        }

        if(!mainPopup.image.isNullOrEmpty()) {
            // The non-null assertion is covered by the check above; the image is capped at 1024 by
            // 1024 and shows the default picture while loading.
            Glide.with(this).load(appUtil.getDownloadUrl(mainPopup.image!!))
                .transform(LimitSizeTransformation(1024, 1024))
                .placeholder(R.mipmap.newsdefualt).into(img_cover)
        }else{
            img_cover.setImageResource(R.mipmap.newsdefualt)
            img_cover.visibility = View.GONE
        }
        // A null description leaves the web view unloaded.
        mainPopup.description?.let{
            // JavaScript is enabled and the page is fitted to the screen width through the
            // overview and wide viewport modes.
            val webSettings = txt_detail.settings
            webSettings.javaScriptEnabled = true
            webSettings.loadWithOverviewMode = true
            webSettings.useWideViewPort = true
            val newsContentStyle = appUtil.getStyledFontWebview(this, it)
            txt_detail.loadDataWithBaseURL(
                "",
                newsContentStyle,
                "text/html",
                "UTF-8",
                ""
            )

        }
    }

    /**
     * The show-again choice and the finished flag are written before finish ends the activity.
     */
    private fun closePopup(){
        shouldShowPopup()
        commonRepository.setPopupMainFinish(true)
        finish()
    }

    private fun shouldShowPopup(){
        if(isCheck){
            commonRepository.setShowPopupMain(false)
        } else{
            commonRepository.setShowPopupMain(true)
        }
    }


}
