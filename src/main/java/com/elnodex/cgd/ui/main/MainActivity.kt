/*
 * Runs the app's home screen: it shows a banner pager, notification count, shortcut buttons and an
 * optional chat bot button, and routes incoming intents to other screens. Data comes from
 * MainViewModel through LiveData observed in setObserver, and user actions go back to it or to
 * CommonRepository. A device check runs as a chain: init asks for a nonce, the nonces observer
 * passes it to safetyNetVerify, whose attestation result is sent back to the view model and
 * returns through passIntegrity. The popup-main flag in CommonRepository is shared between
 * handleIntent and onResume, and isPopupShow is shared between the banner popup and onBackPressed.
 */
package com.elnodex.cgd.ui.main

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.util.Linkify
import android.view.View
import android.webkit.URLUtil
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.api.client.util.Base64
import com.google.firebase.messaging.FirebaseMessaging
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.VerifyResult
import com.elnodex.cgd.data.model.content.Banner
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseActivity
import com.elnodex.cgd.ui.content.law.LawActivity
import com.elnodex.cgd.ui.content.pension.PensionActivity
import com.elnodex.cgd.ui.content.purchase.PurchaseActivity
import com.elnodex.cgd.ui.content.stat.report.list.ReportListActivity
import com.elnodex.cgd.ui.content.surveyform.SurveyFormActivity
import com.elnodex.cgd.ui.content.training.TrainingActivity
import com.elnodex.cgd.ui.content.treatment.TreatmentActivity
import com.elnodex.cgd.ui.main.menu.MainMenuActivity
import com.elnodex.cgd.ui.main.popup.PopupMainActivity
import com.elnodex.cgd.ui.noti.NotificationActivity
import com.elnodex.cgd.ui.webview.WebviewActivity
import com.elnodex.cgd.ui.webview.external.WebviewExternalActivity

import java.util.Calendar

import jp.wasabeef.blurry.Blurry

import kotlinx.android.synthetic.main.activity_main_v2.*

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity() {
    /**
     * The view model comes from Koin's viewModel delegate and the repository from inject, so both
     * are resolved lazily on first use.
     */
    private val mainViewModel by viewModel<MainViewModel>()
    private val commonRepository: CommonRepository by inject()
    /**
     * handleIntent reads this field, so onCreate and onNewIntent both assign it before calling
     * initActivity.
     */
    private lateinit var activityIntent: Intent
    private var extra: Bundle? = null
    /**
     * True while the banner popup overlay is visible, so that back closes the overlay instead of
     * asking to quit.
     */
    private var isPopupShow: Boolean = false
    /**
     * Stays empty until isChatBotEnable delivers a URL, and the chat bot button does nothing while
     * it is empty.
     */
    private var chatBotUrl = ""
    /**
     * Kept so that setBanner can unregister the callback it registered for the previous banner
     * list.
     */
    private var bannerCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_v2)
        activityIntent = intent
        initActivity()
    }

    /**
     * A running instance gets the new intent here, so its extras are handled again by the same
     * initialization as in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        activityIntent = intent
        initActivity()
    }

    /**
     * The order matters: the offline device check runs first, and getNonce starts the SafetyNet
     * chain, whose result arrives later through the nonces observer. Both messaging topics are
     * subscribed on every call. Then the intent is routed, and the update check runs last.
     */
    override fun init() {
        appUtil.checkDeviceIntegrityOffline(this)
        mainViewModel.getNonce()
        FirebaseMessaging.getInstance().subscribeToTopic(AppConstant.DEV_TOPIC)
        FirebaseMessaging.getInstance().subscribeToTopic(AppConstant.PROD_TOPIC)
        setViewMargin()
        handleIntent()
        checkAppUpdate()
    }

    /**
     * Native method: the library that provides it is loaded here too, since a push or a routed
     * intent can open this screen first in a new process.
     */
    private external fun getKey(): String

    /**
     * Runs when the activity object is constructed, before onCreate, so getKey can be called by
     * the time a nonce arrives.
     */
    init {
        System.loadLibrary("keys")
    }
    /**
     * Attests the nonce's UTF-8 bytes with an API key read from native code. On success it pairs
     * the Base64 form of the same bytes with the JWS result and hands them to verifyNonce, whose
     * outcome comes back through passIntegrity.
     */
    private fun  safetyNetVerify(nonce :String) {
        // Kotlin's toByteArray defaults to UTF-8, so the encoded bytes are the same bytes that are
        // passed to attest below.
        val nonceB64 = Base64.encodeBase64String(nonce.toByteArray())
        val client = SafetyNet.getClient(this)
        // getKey returns Base64 text, which is decoded and read as UTF-8 to get the key string.
        val apiKey = String(android.util.Base64.decode(getKey(), android.util.Base64.DEFAULT),Charsets.UTF_8)
        client.attest(nonce.toByteArray(Charsets.UTF_8), apiKey)
            .addOnSuccessListener { response ->
                val jwsResult = response.jwsResult
                val verifyResult = VerifyResult(nonceB64,jwsResult)
                mainViewModel.verifyNonce(verifyResult)
            }
            .addOnFailureListener { e ->

            }
    }

    /**
     * After the popup screen finishes, the flag is true: one reload is skipped and the flag is
     * cleared, so the next resume reloads again. The push token and chat bot state are refreshed
     * on every resume.
     */
    override fun onResume() {
        super.onResume()
        if (!commonRepository.getPopupMainFinish()) {
            mainViewModel.loadCountNotifications()
            mainViewModel.reload()
        } else {
            commonRepository.setPopupMainFinish(false)
        }
        mainViewModel.updateGcmTokenNoUser()
        mainViewModel.getChatBot()

    }

    override fun setObserver() {
        mainViewModel.loading.observe(this, {
            if (it) {
                progressBar.visibility = View.VISIBLE
            } else {
                progressBar.visibility = View.GONE
            }
        })
        mainViewModel.alertMessage.observe(this, {
            // A message containing "Resource:" names a string resource, which FunctionUtil turns
            // into a resource id. Any other message is shown as it is.
            if (it.contains("Resource:"))
                Toast.makeText(
                    this,
                    getString(FunctionUtil.getResourceIdFromViewModel(it)),
                    Toast.LENGTH_SHORT
                )
                    .show()
            else
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        mainViewModel.nonces.observe(this, {
            safetyNetVerify(it)
        })
        mainViewModel.passIntegrity.observe(this, {
            if (!it) {
                appUtil.showRootDialog(this)
            }
        })
        mainViewModel.banners.observe(this, {
            setBanner(it)
        })
        // The view model emits the page index to move to, and the pager animates there.
        mainViewModel.moveBanner.observe(this, {
            banner.setCurrentItem(it, true)
        })
        mainViewModel.countNotifications.observe(this, {
            // A count of zero or less hides the badge instead of showing a number.
            if (it > 0) {
                txt_count.text = it.toString()
                txt_count.visibility = View.VISIBLE
            } else {
                txt_count.visibility = View.GONE
            }
        })
        // Any emission opens the notifications screen; this follows checkDeviceIdAndUpdate, which
        // the bell button calls when no profile is stored.
        mainViewModel.isUpdateUserSuccess.observe(this, {
            startActivity(Intent(this, NotificationActivity::class.java))
        })

        mainViewModel.isChatBotEnable.observe(this, { data ->
            if (data != null) {
                // A non-null result must carry a non-null enable. A missing url is stored as
                // empty, which leaves the visible button inert.
                if (data.enable!!) {
                    btn_chatbot.visibility = View.VISIBLE
                    chatBotUrl = data.url ?: ""

                } else {
                    btn_chatbot.visibility = View.GONE
                }
            } else {
                btn_chatbot.visibility = View.GONE
            }
        })
    }

    override fun setViewListener() {

        // The swipe spinner is cleared at once; progress during the reload is shown by the loading
        // observer instead.
        swipe_container.setOnRefreshListener {
            swipe_container.isRefreshing = false
            mainViewModel.reload()
        }

        // Without a stored profile, the device is registered first, and the notifications screen
        // opens from the isUpdateUserSuccess observer.
        btn_noti.setOnClickListener {
            if (commonRepository.getUserProfile() == null) {
                mainViewModel.checkDeviceIdAndUpdate()
            } else {
                startActivity(Intent(this, NotificationActivity::class.java))
            }
        }
        btn_welfare.setOnClickListener {
            // The external web view gets a title and a category key that select what it loads.
            val intent = Intent(this, WebviewExternalActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.welfare_web))
            intent.putExtra("category", "web_welfare")
            startActivity(intent)
        }
        btn_pension.setOnClickListener {
            startActivity(Intent(this, PensionActivity::class.java))
        }
        btn_health.setOnClickListener {
            startActivity(Intent(this, TreatmentActivity::class.java))
        }
        btn_buy.setOnClickListener {
            startActivity(Intent(this, PurchaseActivity::class.java))
        }
        btn_stat.setOnClickListener {
            startActivity(Intent(this, ReportListActivity::class.java))
        }
        btn_law.setOnClickListener {
            startActivity(Intent(this, LawActivity::class.java))
        }
        btn_training.setOnClickListener {
            startActivity(Intent(this, TrainingActivity::class.java))
        }
        btn_survey.setOnClickListener {
            startActivity(Intent(this, SurveyFormActivity::class.java))
        }
        btn_etc.setOnClickListener {
            startActivity(Intent(this, MainMenuActivity::class.java))
        }
        btn_fb.setOnClickListener {
            // Each social and web button opens a fixed address in whichever app handles
            // ACTION_VIEW for it.
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.facebook.com/agencypage/")
            startActivity(intent)
        }
        btn_yt.setOnClickListener {
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse("https://www.youtube.com/channel/agencychannel/feed")
            startActivity(intent)
        }
        btn_ig.setOnClickListener {
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://www.instagram.com/agency_news/")
            startActivity(intent)
        }
        btn_tw.setOnClickListener {
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://twitter.com/AgencyNews")
            startActivity(intent)
        }
        btn_web.setOnClickListener {
            var intent = Intent(Intent.ACTION_VIEW)
            intent.data =
                Uri.parse(
                    "https://www.agency.example/home.html?page_locale=th_TH"
                )
            startActivity(intent)
        }

        // The intent is built on every click, but it is only started once a chat bot URL has
        // arrived.
        btn_chatbot.setOnClickListener {
            var intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.chatbot))
            intent.putExtra("url", chatBotUrl)
            intent.putExtra("isChatBot", true)
            if (chatBotUrl.isNotEmpty()) {
                startActivity(intent)
            }
        }
    }

    /**
     * Routes the stored intent's extras. "contentType" opens the screen that appUtil.openShop
     * picks, passing "id" along. "showPopup" opens the main popup at most once per day key unless
     * the repository says the popup should still show. The popup-main flag is reset to false
     * whenever extras are present.
     */
    private fun handleIntent() {
        if (activityIntent.data != null) {
            val uri = activityIntent.data!!
            if (uri.toString().contains("://")) {
                val route = activityIntent.data
            }
        }
        val extras = activityIntent.extras
        if (extras != null) {
            commonRepository.setPopupMainFinish(false)
            if (extras.containsKey("contentType")) {
                val typeModule = extras.getString("contentType")
                var intent = appUtil.openShop(typeModule)
                intent.putExtra("id", extras.getString("id"))
                startActivity(intent)
            } else if (extras.containsKey("showPopup")) {
                val calendar = Calendar.getInstance()
                // Day key: day of year plus 366 times the year, e.g. day 40 of 2024 gives 40 + 366
                // * 2024 = 740824, so day 366 of a leap year stays below day 1 of the next. It is
                // compared with the stored dayOpen.
                val currentDay =
                    calendar.get(Calendar.DAY_OF_YEAR) + 366 * calendar.get(Calendar.YEAR)
                // For example, with a stored dayOpen of 740823 and a current key of 740824, the
                // popup opens. If the two keys are equal, it opens only when getShowPopupMain is
                // true.
                if (commonRepository.getDayOpen() < currentDay) {
                    val intent = Intent(this, PopupMainActivity::class.java)
                    startActivity(intent)
                    commonRepository.setPopupMainFinish(false)
                } else {
                    if (commonRepository.getShowPopupMain()) {
                        val intent = Intent(this, PopupMainActivity::class.java)
                        startActivity(intent)
                        commonRepository.setPopupMainFinish(false)
                    }
                }

            }
        }
    }

    /**
     * Each banner list gets a fresh adapter, and a banner click opens its details in the popup
     * overlay.
     */
    private fun setBanner(contents: ArrayList<Banner>) {
        banner.adapter =
            BannerPagerAdapter(contents, appUtil) { showPopUpAdsBanner(it) }
        // The callback of the banners shown before is replaced, not added to.
        bannerCallback?.let { banner.unregisterOnPageChangeCallback(it) }
        bannerCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // When the pager comes to rest, the view model is told the page after the one shown
            // (positionBanner is the next page it moves to), so it goes on from where a manual
            // swipe left the pager.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    mainViewModel.positionBanner = banner.currentItem + 1
                }
            }
        }
        banner.registerOnPageChangeCallback(bannerCallback!!)
        // The indicator is bound after the adapter is set, so it reflects the new page count.
        indicator_banner.setViewPager2(banner)
    }

    /**
     * Fills the in-screen overlay from the banner. The background is blurred with radius 25 and
     * sampling 2, and the image is capped at 1024 by 1024 pixels. The description is parsed as
     * HTML, in compact mode on API 24 and later, and web URLs in it become links. "Read more"
     * opens the banner URL only if URLUtil accepts it, so a missing URL, stored as empty, shows
     * the error toast.
     */
    private fun showPopUpAdsBanner(banner: Banner) {
        val title = banner.title ?: ""
        val description = banner.description ?: ""
        val imageUrl = banner.imagePopUp
        val url = banner.url ?: ""
        // Set before the overlay appears, so a back press from now on closes it.
        isPopupShow = true

        llpopup.visibility = View.VISIBLE

        Blurry.with(this).radius(25).sampling(2).onto(llblur)

        if (!imageUrl.isNullOrEmpty()) {
            Glide.with(this).load(appUtil.getDownloadUrl(imageUrl))
                .transform(LimitSizeTransformation(1024, 1024))
                .placeholder(R.mipmap.newsdefualt)
                .into(img_popup)
        }
        txt_popup_title.text = title
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txt_popup_desc.text = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT)
        } else {
            txt_popup_desc.text = Html.fromHtml(description)
        }
        Linkify.addLinks(txt_popup_desc, Linkify.WEB_URLS)

        btn_readmore.setOnClickListener {
            if (URLUtil.isValidUrl(url)) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.alert_error),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setViewMargin()
    }

    private fun setViewMargin() {
    }

    /**
     * With the overlay open, back hides it, clears the flag and removes the blur from llblur.
     * Otherwise a confirmation dialog asks before finishing the activity.
     */
    override fun onBackPressed() {
        if (isPopupShow) {
            llpopup.visibility = View.GONE
            isPopupShow = false
            Blurry.delete(llblur)
        } else {
            AlertDialog.Builder(this)
                .setTitle(resources.getString(R.string.alert))
                .setMessage(resources.getString(R.string.alert_quit))
                .setPositiveButton(resources.getString(R.string.confirm)) { dialog, which ->
                    finish()
                }
                .setNegativeButton(resources.getString(R.string.cancel), null)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show()
        }
    }

    /**
     * Asks Play's in-app update service for update info. A dialog is shown only when an update is
     * available and the flexible type is allowed. Its positive button opens the store listing in a
     * new task, and a failed launch shows an error toast.
     */
    private fun checkAppUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(
                    AppUpdateType.FLEXIBLE
                )
            ) {
                val updateDialog = AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.alert))
                    .setMessage(resources.getString(R.string.alert_update_app))
                    .setPositiveButton(resources.getString(R.string.update)) { dialog, which ->
                        try {
                            var intent = Intent(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.data =
                                Uri.parse("https://play.google.com/store/apps/details?id=com.elnodex.cgd")
                            startActivity(intent);
                        } catch (e: Exception) {
                            Toast.makeText(
                                this,
                                resources.getString(R.string.alert_error),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                    .setNegativeButton(resources.getString(R.string.cancel), null)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
                // AlertDialog buttons exist only after show, so the colours are set on the dialog
                // that show returned.
                updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    ContextCompat.getColor(this, R.color.black)
                )
                updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(this, R.color.txt_red))
            }
        }
    }
}
