/*
 * Base for fragments that inflate the layout named by getLayoutId, read the shared InitConfig from
 * the service locator and warn when the network is down. checkIfInternetConnected builds a dialog
 * whose button opens the system settings. The dialog is stored in a field so that onStop can close
 * it if it is still visible.
 */
package com.galvimex.andtvanouvelles.base.fragments

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.galvimex.andtvanouvelles.repository.AppUtils
import com.galvimex.andtvanouvelles.api.init.models.InitConfig
import com.galvimex.andtvanouvelles.core.ServiceLocator
import com.nurun.lcn.R

abstract class BaseFragment : Fragment() {

    protected abstract fun getLayoutId(): Int

    open fun getTagScreenName() = ""

    private var alertDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(getLayoutId(), container, false) as ViewGroup

    private fun showDialogNoConnection(@StringRes messageId: Int) {
        // Each call replaces the stored dialog, so onStop only reaches the most recent one.
        alertDialog = AppUtils.buildAlertDialog(
                context,
                messageId,
                DialogInterface.OnClickListener { dialog, _ ->
                    startActivity(Intent(Settings.ACTION_SETTINGS))
                    dialog.dismiss()
                },
                null,
        )
        alertDialog!!.show()
    }

    fun getConfig(): InitConfig {
        return ServiceLocator.instance.initConfig
    }

    fun checkIfInternetConnected() {
        // This throws if the fragment is not attached, so it must be called only while a context
        // is present.
        val context = context!!
        if (!AppUtils.isNetworkAvailable(context)) {
            showDialogNoConnection(R.string.no_internet_connection)
        }
    }

    override fun onStop() {
        super.onStop()
        // The dialog is dismissed only while it is still showing, which keeps it from outliving
        // the stopped fragment.
        alertDialog?.apply {
            if (isShowing) {
                alertDialog?.dismiss()
            }
        }
    }
}
