/*
 * Builds a menu of buttons in code: one for each in-app screen, one for each external web page,
 * and a last one that asks the view model for a link. onCreate sets the layout and calls
 * initActivity, and this class supplies init, setViewListener and setObserver. The link button
 * starts nothing itself. The observer on the view model's link opens WebviewActivity once a value
 * arrives, and alertMessage values are shown as toasts.
 */
package com.elnodex.cgd.ui.main.menu

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.ui.BaseActivity
import com.elnodex.cgd.ui.contact.ContactActivity
import com.elnodex.cgd.ui.content.news.announce.NewsAnnounceActivity
import com.elnodex.cgd.ui.content.news.event.EventActivity
import com.elnodex.cgd.ui.content.news.job.NewsJobActivity
import com.elnodex.cgd.ui.content.news.press.PressActivity
import com.elnodex.cgd.ui.content.reward.RewardActivity
import com.elnodex.cgd.ui.content.stat.infograph.list.NewsCgdListActivity
import com.elnodex.cgd.ui.content.welfare.WelfareActivity
import com.elnodex.cgd.ui.content.welfare.list.WelfareListActivity
import com.elnodex.cgd.ui.webview.WebviewActivity
import com.elnodex.cgd.ui.webview.external.WebviewExternalActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The "etc" menu of the home screen: the screens and external pages the home buttons do not open.
 */
class MainMenuActivity : BaseActivity() {
    private val mainMenuViewModel: MainMenuViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        initActivity()
    }

    override fun init() {
        // Each pair is a title string resource and the activity class its button starts. The order
        // of the list is the order of the buttons.
        val screens = listOf(
            R.string.news_announce to NewsAnnounceActivity::class.java,
            R.string.news_job to NewsJobActivity::class.java,
            R.string.news_press to PressActivity::class.java,
            R.string.news_event to EventActivity::class.java,
            R.string.stat_info to NewsCgdListActivity::class.java,
            R.string.award to RewardActivity::class.java,
            R.string.welfare to WelfareActivity::class.java,
            R.string.welfare_list to WelfareListActivity::class.java,
            R.string.contact to ContactActivity::class.java
        )
        // addEntry appends buttons, so these come first, then the web pages, then the money link
        // button.
        screens.forEach { (title, screen) -> addEntry(title) { startActivity(Intent(this, screen)) } }
        val pages = listOf(
            R.string.web_pension to AppConstant.WEB_PENSION,
            R.string.web_account to AppConstant.WEB_ACCOUNT,
            R.string.web_award to AppConstant.WEB_AWARD,
            R.string.web_cost to AppConstant.WEB_COST,
            R.string.web_dims to AppConstant.WEB_DIMS,
            R.string.web_delict to AppConstant.WEB_DELICT,
            R.string.web_gfmis to AppConstant.WEB_GFMIS,
            R.string.web_internal_audit to AppConstant.WEB_INTERNAL_AUDIT,
            R.string.web_moral to AppConstant.WEB_MORAL,
            R.string.web_press to AppConstant.WEB_PRESS,
            R.string.web_channel to AppConstant.WEB_CHANNEL
        )
        // The title is passed as resolved text under "title", and the AppConstant value under
        // "category".
        pages.forEach { (title, category) ->
            addEntry(title) {
                val intent = Intent(this, WebviewExternalActivity::class.java)
                intent.putExtra("title", getString(title))
                intent.putExtra("category", category)
                startActivity(intent)
            }
        }
        // This only asks for the link; the screen opens in the link observer once the view model
        // publishes it.
        addEntry(R.string.money_link) { mainMenuViewModel.loadMoneyLink() }
    }

    /**
     * Buttons are made in code, not inflated, and are added to R.id.menu in the order of the
     * calls. Each button's text is the resolved title.
     */
    private fun addEntry(title: Int, onClick: () -> Unit) {
        val button = Button(this)
        button.text = getString(title)
        button.setOnClickListener { onClick() }
        findViewById<LinearLayout>(R.id.menu).addView(button)
    }

    override fun setViewListener() {
    }

    override fun setObserver() {
        // Each new link value starts WebviewActivity with the money link title and the URL under
        // "url".
        mainMenuViewModel.link.observe(this, {
            val intent = Intent(this, WebviewActivity::class.java)
            intent.putExtra("title", getString(R.string.money_link))
            intent.putExtra("url", it)
            startActivity(intent)
        })
        mainMenuViewModel.alertMessage.observe(this, {
            // A message containing "Resource:" is treated as a reference to a string resource and
            // resolved through FunctionUtil.getResourceIdFromViewModel. Any other message is shown
            // as it is.
            val message = if (it.contains("Resource:")) getString(FunctionUtil.getResourceIdFromViewModel(it)) else it
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        })
    }
}
