/*
 * Shows one web page in a WebFragment under a toolbar. createIntent stores the URL under an extra,
 * and onCreate reads it back through getUrl to build the fragment. The toolbar's navigation button
 * acts like back.
 */
package com.galvimex.andtvanouvelles.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galvimex.andtvanouvelles.ViewIds
import com.galvimex.andtvanouvelles.ui.web.WebFragment
import com.nurun.lcn.R

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets content lay out behind the status bar while keeping stable insets.
        window.decorView.apply {
            systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        findViewById<Toolbar>(ViewIds.toolbar)!!
            .setNavigationOnClickListener { onBackPressed() }
        // Only on first creation, because after recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            val fragment = WebFragment.newInstance(getUrl())
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit()
        }
    }

    /**
     * The cast throws if the extra is missing, so launch only through createIntent.
     */
    fun getUrl() = intent?.extras?.getString(EXTRA_URL) as String

    companion object {
        private const val EXTRA_URL = "extra_url"

        fun createIntent(context: Context, url: String) =
            Intent(context, WebViewActivity::class.java).putExtra(EXTRA_URL, url)

    }
}
