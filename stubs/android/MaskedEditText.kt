// Replacement for the MaskedEditText library, which is not served: the app only tests for the type.
package com.vicmikhailau.maskededittext

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class MaskedEditText(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
