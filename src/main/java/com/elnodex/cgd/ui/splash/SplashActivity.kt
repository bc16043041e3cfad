/*
 * Shows a full-screen splash layout, stores a token built from a native key, and asks
 * SplashViewModel to register the device and start a timer. When the view model's showAds emits,
 * the activity opens MainActivity and finishes itself. Extras from the launching intent, or from a
 * newer intent delivered through onNewIntent, are copied to MainActivity so that contentType and
 * id reach the next screen.
 */
package com.elnodex.cgd.ui.splash

import android.content.Intent
import android.os.Bundle
import android.util.Base64
import com.elnodex.cgd.R
import com.elnodex.cgd.data.repository.CommonRepository
import com.elnodex.cgd.ui.BaseActivity
import com.elnodex.cgd.ui.main.MainActivity
import java.security.SecureRandom
import java.util.Random
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class SplashActivity : BaseActivity() {

    // properties
    private lateinit var activityIntent: Intent
    /**
     * Captured in init from the current intent and read later by the showAds observer; null means
     * the launch carried no extras.
     */
    private var extra: Bundle? = null
    private val splashViewModel: SplashViewModel by viewModel()
    private val commonRepository: CommonRepository by inject()
    private val mRandom: Random = SecureRandom()

    init {
        // native library that provides getKey()
        System.loadLibrary("keys")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        activityIntent = intent
        initActivity()
    }

    /**
     * The new intent replaces the stored one before initActivity runs again, so init reads the new
     * extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        activityIntent = intent
        initActivity()
    }

    /**
     * The token is stored before the view model's calls start, and extras are read from whichever
     * intent was stored last.
     */
    override fun init() {
        layoutFullScreen()
        // The token is the native key, Base64-decoded with default flags and read as UTF-8.
        commonRepository.setToken(String(Base64.decode(
                getKey(),
                Base64.DEFAULT
            ),
            Charsets.UTF_8
        ))
        extra = activityIntent.extras
        splashViewModel.checkDeviceIdAndUpdate()
        splashViewModel.startSplashScreen()
    }

    override fun setViewListener() {
    }

    /**
     * Any emitted value, including false, triggers navigation. With extras, contentType and id are
     * forwarded and the task is cleared; either way showPopup is yes and this activity finishes.
     */
    override fun setObserver() {
        splashViewModel.showAds.observe(this) {
            val intent = Intent(this, MainActivity::class.java)
            if (extra != null) {
                intent.putExtra("contentType", extra?.getString("contentType"))
                intent.putExtra("id", extra?.getString("id"))
                intent.putExtra("showPopup", "yes")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            } else {
                intent.putExtra("showPopup", "yes")
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Bound to the keys library loaded in the init block, which runs before onCreate can call it.
     */
    private external fun getKey(): String
}
