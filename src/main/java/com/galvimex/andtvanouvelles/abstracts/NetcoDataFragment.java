/*
 * Base fragment for DataService requests, matching the activity base. It maps ordinals to
 * WorkerType, supplies empty success and error callbacks, and exposes the application's init
 * config. The connectivity check reuses the host's no-connection dialog, so the host activity must
 * be a NetcoDataActivity. On stop, any showing dialog held in the fragment is dismissed.
 */
package com.galvimex.andtvanouvelles.abstracts;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.foxykeep.datadroid.activity.generic.GenericDataFragment;
import com.galvimex.andtvanouvelles.repository.AppUtils;
import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.api.init.models.InitConfig;
import com.galvimex.andtvanouvelles.data.DataService;
import com.nurun.lcn.R;

public abstract class NetcoDataFragment extends GenericDataFragment<DataService.WorkerType> {

    protected String getTagScreenName() {
        return "";
    }

    @Override
    protected DataService.WorkerType getWorkerTypeByOrdinal(int ordinal) {
        // The ordinal must be a valid WorkerType index, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        return DataService.WorkerType.values()[ordinal];
    }

    @Override
    public void onRequestFinishedSuccess(final DataService.WorkerType workerType,
                                         final Bundle resultData) {
    }

    @Override
    public void onRequestFinishedError(final DataService.WorkerType workerType,
                                       final Bundle resultData) {
    }

    /**
     * Call this only while the fragment is attached, because it needs both getContext and
     * getActivity.
     */
    protected void checkIfInternetConnected() {
        if (!AppUtils.isNetworkAvailable(getContext())) {
            ((NetcoDataActivity) getActivity()).showDialogNoConnection(R.string.no_internet_connection);
        }
    }

    public InitConfig getConfig() {
        NetcoApplication applicationContext = (NetcoApplication)getContext().getApplicationContext();
        return NetcoApplication.getInitConfig();
    }

    private AlertDialog alertDialog;

    /**
     * When the alertDialog field is null, or the dialog is not showing, stopping does nothing more
     * than the superclass does.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
