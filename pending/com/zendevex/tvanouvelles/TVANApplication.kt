/*
 * Starts dependency injection with Koin and sets up Branch when the application is created.
 */
package com.zendevex.tvanouvelles

import com.sydarix.qub.toolbox.BaseApplication

import io.branch.referral.Branch

import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

import feature.FeatureModule
import home.HomeModule
import ksp.KspModule
import ott.OttModule
import player.PlayerModule
import tracking.TrackingModule
import viewmodels.ViewModelsModule

class TVANApplication : BaseApplication() {
    /**
     * Registers the application as Koin's Android context and loads these seven modules in a
     * single call. Any later Koin lookup, such as MainActivity's named values, depends on this
     * graph.
     */
    override fun setupKoin() {
        startKoin {
            androidContext(this@TVANApplication)
            modules(
                listOf(
                    KspModule.module(),
                    ViewModelsModule.module(),
                    FeatureModule.module(),
                    HomeModule.module(),
                    OttModule.module(),
                    TrackingModule.module(),
                    PlayerModule.module(),
                )
            )
        }
    }

    /**
     * Branch is set up only after the base class has finished its own onCreate.
     */
    override fun onCreate() {
        super.onCreate()
        initBranch()
    }

    private fun initBranch() {
        // Enables Branch logging, then initializes Branch with automatic session management
        Branch.enableLogging()
        Branch.getAutoInstance(this)
    }
}
