/*
 * Gives the base splash fragment its view model, which Koin resolves lazily as
 * SplashViewModelImpl.
 */
package com.zendevex.tvanouvelles.splash

import cs.BaseSplashFragment
import cs.SplashViewModel
import bu.SplashViewModelImpl
import org.koin.android.ext.android.inject

class SplashFragment : BaseSplashFragment() {

    override val viewModel: SplashViewModel by inject<SplashViewModelImpl>()

}
