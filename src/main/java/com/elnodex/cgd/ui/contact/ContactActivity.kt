/*
 * Shows a contact screen: it asks ContactViewModel to load the contact, then fills images, text
 * fields, tappable phone numbers and a map marker from each Contact the view model emits. Loading
 * and alert messages arrive through separate LiveData streams and drive a progress bar and toasts.
 * The phoneNumber field links two steps: tapping a number stores it, and the later call-permission
 * result reads it to build the confirmation dialog and the tel: intent. mapFragment is a lateinit
 * field that setContactInfo uses, so init must assign it before any contact is rendered.
 */
package com.elnodex.cgd.ui.contact

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.elnodex.cgd.R
import com.elnodex.cgd.common.AppConstant
import com.elnodex.cgd.common.util.FunctionUtil
import com.elnodex.cgd.common.widget.InterceptMapFragment
import com.elnodex.cgd.common.widget.LimitSizeTransformation
import com.elnodex.cgd.data.model.Contact
import com.elnodex.cgd.ui.BaseActivity
import kotlinx.android.synthetic.main.activity_contact.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ContactActivity : BaseActivity() {
    private val contactViewModel: ContactViewModel by viewModel()

    private lateinit var mapFragment: InterceptMapFragment
    /**
     * Holds the marker last placed on the map, so a new contact value removes it first and the map
     * never shows two markers.
     */
    private var markerAdd: Marker? = null
    /**
     * Empty until a number is tapped; after that it holds whichever of the two numbers was tapped
     * last.
     */
    private var phoneNumber = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)
        initActivity()
    }

    override fun init() {
        layoutFullScreen()
        // The cast throws ClassCastException if the layout's map fragment is not an
        // InterceptMapFragment.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as InterceptMapFragment
        // Keep the scroll view from taking over touch gestures meant for the map
        mapFragment.setListener(object : InterceptMapFragment.OnTouchListener {
            override fun onTouch() {
                scrollView.requestDisallowInterceptTouchEvent(true)
            }
        })
        // Starts the request only; the result comes back through the contact, loading and
        // alertMessage streams observed in setViewListener.
        contactViewModel.loadContact()
    }

    override fun setObserver() {

    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setViewListener() {
        contactViewModel.loading.observe(this, Observer {
            if (it) progressBar.visibility = View.VISIBLE else progressBar.visibility =
                View.GONE
        })
        contactViewModel.alertMessage.observe(this, Observer {
            // Messages containing "Resource:" are turned into a string resource id by FunctionUtil
            // and shown localized; any other text is shown as it is.
            if (it.contains("Resource:"))
                Toast.makeText(this, FunctionUtil.getResourceIdFromViewModel(it).let { res ->
                    getString(res)
                }, Toast.LENGTH_SHORT).show()
            else Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })
        contactViewModel.contact.observe(this, Observer {
            setContactInfo(it)
        })
    }

    private fun setContactInfo(contact: Contact) {
        // A null or empty banner skips Glide and sets the placeholder directly; the same image is
        // also shown while a remote banner loads.
        if (!contact.imageBanner.isNullOrEmpty()) {
            Glide.with(this)
                .load(appUtil.getDownloadUrl(contact.imageBanner!!))
                .transform(LimitSizeTransformation())
                .placeholder(R.mipmap.contactpic)
                .into(img_cover)
        } else img_cover.setImageResource(R.mipmap.contactpic)

        if (!contact.imageLogo.isNullOrEmpty()) {
            Glide.with(this)
                .load(appUtil.getDownloadUrl(contact.imageLogo!!))
                .transform(LimitSizeTransformation())
                .placeholder(R.mipmap.goldenbird)
                .into(img_logo)
        } else img_logo.setImageResource(R.mipmap.goldenbird)

        // The elvis fallback only covers null, so an empty name shows as blank, not "-".
        txt_name1.text = contact.name1 ?: "-"

        txt_name2.text = contact.name2 ?: "-"

        txt_address.text = contact.address ?: "-"

        // With no first number, txt_tel1 is left as it was, keeping its layout text or an earlier
        // contact's number.
        if (!contact.phoneNumber1.isNullOrEmpty()) {
            val text = contact.phoneNumber1!!
            val spannableString = SpannableString(text)
            // The span covers the whole number. The number is stored before callPhone runs, so a
            // permission prompt raised by that call can still find it in
            // onRequestPermissionsResult.
            val clickable = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    phoneNumber = contact.phoneNumber1!!
                    appUtil.callPhone(this@ContactActivity, contact.phoneNumber1!!)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            }

            // Span range 0 to length covers the full string; for "0123" that is 0 to 4.
            spannableString.setSpan(
                clickable,
                0,
                contact.phoneNumber1!!.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_tel1.text = spannableString
            // Without LinkMovementMethod the TextView never sends taps to the ClickableSpan.
            txt_tel1.movementMethod = LinkMovementMethod.getInstance()
            txt_tel1.highlightColor = ContextCompat.getColor(this, R.color.cgd)
        }

        // Mirrors the first number; both spans write the same phoneNumber field, so a later tap
        // overwrites an earlier one.
        if (!contact.phoneNumber2.isNullOrEmpty()) {
            val text = contact.phoneNumber2!!
            val spannableString = SpannableString(text)
            val clickable = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    phoneNumber = contact.phoneNumber2!!
                    appUtil.callPhone(this@ContactActivity, contact.phoneNumber2!!)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                }
            }

            spannableString.setSpan(
                clickable,
                0,
                contact.phoneNumber2!!.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            txt_tel2.text = spannableString
            txt_tel2.movementMethod = LinkMovementMethod.getInstance()
            txt_tel2.highlightColor = ContextCompat.getColor(this, R.color.cgd)
        }

        txt_mail.text = contact.email ?: "-"

        txt_website.text = contact.website ?: "-"

        // The map is only updated when both coordinates are present; otherwise any earlier marker
        // stays.
        if (!contact.latitude.isNullOrEmpty() && !contact.longitude.isNullOrEmpty())
            mapFragment.getMapAsync { googleMap ->
                try {
                    markerAdd?.remove()
                    // The marker is removed before parsing, so a non-numeric coordinate throws
                    // NumberFormatException, is caught below, and leaves the map with no marker;
                    // "13.7" parses to 13.7.
                    val location =
                        LatLng(contact.latitude!!.toDouble(), contact.longitude!!.toDouble())

                    markerAdd = googleMap.addMarker(MarkerOptions().position(location))
                    // Zoom level 16 frames the single marker at street level.
                    googleMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            location,
                            16f
                        )
                    )
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only request code RC_CALL is handled. An empty grantResults, as on a cancelled request, or
        // a denial shows nothing.
        if (requestCode == AppConstant.RC_CALL) {
            // Only the first grant result is checked.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AlertDialog.Builder(this)
                    .setTitle(resources.getString(R.string.alert))
                    .setMessage(phoneNumber)
                    .setPositiveButton(resources.getString(R.string.call)) { _, _ ->
                        val intent = Intent(Intent.ACTION_CALL)
                        // A phoneNumber of "0123" gives the URI "tel:0123", which ACTION_CALL
                        // dials straight away without the dialer asking first.
                        intent.data = Uri.parse("tel:$phoneNumber")
                        startActivity(intent)
                    }
                    .setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
                        dialog.cancel()
                    }
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show()
            }
        }
    }
}
