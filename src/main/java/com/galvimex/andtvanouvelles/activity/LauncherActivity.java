package com.galvimex.andtvanouvelles.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galvimex.andtvanouvelles.NetcoApplication;
import com.galvimex.andtvanouvelles.repository.StartupNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The launcher: once the start-up load of the init config has ended, it opens the first screen.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetcoApplication.getInitConfigLoad()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(config -> StartupNavigator.openStartScreen(this));
    }
}
