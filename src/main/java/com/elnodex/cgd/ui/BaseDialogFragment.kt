package com.elnodex.cgd.ui

import androidx.fragment.app.DialogFragment
import com.hwangjr.rxbus.Bus
import org.koin.android.ext.android.inject

/**
 * Base of the app's picker dialogs: they post what the user picked on the bus.
 */
abstract class BaseDialogFragment : DialogFragment() {
    protected val bus: Bus by inject()
}
