/*
 * Hosts a subclass's layout inside a shared view animator that switches between a loader (child
 * 0), an empty or error panel (child 1) and the content (child 2). onCreateView inflates the base
 * layout and appends the subclass layout into the switcher. onViewCreated then binds the views,
 * picks the empty message from the current connectivity and starts on the content. Subclasses
 * report their state through hasData and showCorrespondingLoaderStatus, and both pull-to-refresh
 * and the retry button lead into onRefreshRequested. If the parent fragment provides an app bar, a
 * listener registered from onStart to onStop shifts the empty and loader panels as the bar
 * scrolls.
 */
package com.galvimex.andtvanouvelles.base.fragments

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewAnimator
import androidx.annotation.StringRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.galvimex.andtvanouvelles.ViewIds
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.util.ext.SwipeRefreshExtKt
import com.nurun.lcn.R

abstract class BaseContentFragment : BaseFragment() {
    private lateinit var contentSwitcher: ViewAnimator
    private lateinit var emptyText: TextView
    private lateinit var btnRetry: View
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    protected open val hasData: Boolean = false
    private var appBarFragment: AppBarProvider? = null

    protected val noDataImage: Int
        get() = 0

    private val noDataText: String
        get() = getString(R.string.feed_not_available)

    protected open val backgroundColor: Int
        get() = 0

    protected open val loaderColor: Int
        get() = Color.WHITE

    protected var isRefreshing: Boolean
        get() = swipeRefreshLayout?.isRefreshing ?: false
        /**
         * The change is posted to the refresh layout's queue, so it applies later rather than
         * during the current call; with no refresh layout in the view, the getter returns false
         * and the setter does nothing.
         */
        protected set(refreshing) {
            swipeRefreshLayout?.post {
                swipeRefreshLayout?.isRefreshing = refreshing
            }
        }

    // Keeps the empty and loader views centred while the app bar collapses
    private val offsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            val offset = (-(appBarLayout.totalScrollRange + verticalOffset) / 2).toFloat()
            // Integer division happens before the float conversion: with a scroll range of 200,
            // the expanded bar (offset 0) gives -100 and the fully collapsed bar (offset -200)
            // gives 0, while a range of 201 at offset 0 gives -100.
            view!!.findViewById<FrameLayout>(ViewIds.empty_container)!!.translationY = offset
            view!!.findViewById<FrameLayout>(ViewIds.loader_container)!!.translationY = offset
        }

    private val emptyView: View
        get() = contentSwitcher.getChildAt(1)

    private val progressView: View
        get() = contentSwitcher.getChildAt(0)

    protected fun setNoContentText(@StringRes textId: Int) {
        emptyText.setText(textId)
    }

    protected fun setNoContentText(text: CharSequence) {
        emptyText.text = text
    }

    protected open fun onRefreshRequested() {}

    /**
     * The loader is shown first, so progress is visible while the subclass reloads.
     */
    protected open fun onRetryClick() {
        showLoader()
        onRefreshRequested()
    }

    override fun onStart() {
        super.onStart()
        appBarFragment?.appBar?.addOnOffsetChangedListener(offsetChangedListener)
    }

    override fun onStop() {
        super.onStop()
        appBarFragment?.appBar?.removeOnOffsetChangedListener(offsetChangedListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // When the parent is not an AppBarProvider this stays null, and onStart and onStop then
        // skip the listener.
        appBarFragment = parentFragment as? AppBarProvider
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.fragment_content_base, container, false) as ViewGroup
        // Passing the switcher as the root attaches the subclass layout to it, after the loader
        // and empty children.
        inflater.inflate(
            getLayoutId(),
            rootView.findViewById<View>(R.id.content_switcher) as ViewGroup
        )
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        swipeRefreshLayout?.let { swipeRefreshLayout ->
            SwipeRefreshExtKt.initRefreshLayout(swipeRefreshLayout) { onRefreshRequested() }
        }
        // The non-null assertions require the base layout to contain the switcher, empty text and
        // retry button.
        contentSwitcher = view.findViewById(R.id.content_switcher)!!
        emptyText = view.findViewById(R.id.empty)!!
        btnRetry = view.findViewById(R.id.btnRetry)!!

        // The message is chosen once, when the view is created, and only setNoContentText or
        // showNoContent change it afterwards.
        if (AppUtils.isNetworkAvailable(view.context)) {
            emptyText.text = noDataText
        } else {
            emptyText.text = getString(R.string.erreur_de_connexion)
        }
        btnRetry.setOnClickListener { onRetryClick() }
        // The fragment starts on the content even before any data is known.
        showContent()
        setBackgroundColor(backgroundColor)
        setLoaderColor(loaderColor)
    }

    private fun setBackgroundColor(backgroundColor: Int) {
        // Zero keeps the backgrounds defined in the layout, which is what the default
        // backgroundColor gives.
        if (backgroundColor != 0) {
            emptyView.setBackgroundColor(backgroundColor)
            progressView.setBackgroundColor(backgroundColor)
        }
    }

    private fun setLoaderColor(loaderColor: Int) {
    }

    protected fun showContent() {
        contentSwitcher.displayedChild = 2
    }

    /**
     * With data, the content is shown and the spinner stopped; with no data and forceNoContent,
     * the empty panel is shown; otherwise the loader is shown and the refresh state is left as it
     * is.
     */
    protected fun showCorrespondingLoaderStatus(forceNoContent: Boolean = false) {
        if (hasData) {
            isRefreshing = false
            showContent()
        } else {
            if (forceNoContent) {
                isRefreshing = false
                showNoContent()
            } else {
                showLoader()
            }
        }
    }

    protected fun showLoader() {
        contentSwitcher.displayedChild = 0
    }

    /**
     * With the default id of 0, the current empty text is kept.
     */
    private fun showNoContent(@StringRes textId: Int = 0) {
        if (textId != 0) {
            emptyText.setText(textId)
        }
        contentSwitcher.displayedChild = 1
    }

}
