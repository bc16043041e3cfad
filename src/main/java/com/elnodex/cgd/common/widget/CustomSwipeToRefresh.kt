/*
 * A SwipeRefreshLayout that adds no behaviour of its own.
 */
package com.elnodex.cgd.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class CustomSwipeToRefresh(context: Context, attrs: AttributeSet? = null) : SwipeRefreshLayout(context, attrs)
