/*
 * Runs the splash screen. The base class reports local config success or failure through the
 * schedule overrides, each of which stores the matching handler in task and passes it to
 * runPendingTask, which checks animationFinished first. The getters give the base class views from
 * the binding that inflateViews creates.
 */
package com.zendevex.tvanouvelles.splash

import android.animation.Animator
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import cs.BaseSplashActivity
import fl.ActivitySplashBinding

class SplashActivity : BaseSplashActivity() {

    companion object

    private lateinit var binding: ActivitySplashBinding
    private lateinit var task: () -> Unit
    /**
     * Starts as true, so a scheduled task runs at once unless this flag is cleared before
     * scheduling. onAnimationEnd sets it back to true.
     */
    private var animationFinished = true
    private val animatorListener: Animator.AnimatorListener = SplashAnimatorListener()

    private inner class SplashAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}

        // Marks the animation as finished and removes the listener from the date view so it fires
        // only once. Then it runs any task that was scheduled during the wait.
        override fun onAnimationEnd(animation: Animator) {
            animationFinished = true
            binding.splashDateTextView.animate().setListener(null)
            runPendingTask()
        }

        override fun onAnimationRepeat(animation: Animator) {}

        override fun onAnimationStart(animation: Animator) {}
    }

    private fun onLocalConfigError() {
        // Calls the base implementation, not this class's override, so it does not loop back into
        // storing the task. After that it hides the splash group.
        super.scheduleLocalConfigError()
        binding.splashGroup.visibility = View.GONE
    }

    private fun onLocalConfigReady() {
        super.scheduleLocalConfigReady()
    }

    // Runs the scheduled config callback once the splash animation is done.
    private fun runPendingTask() {
        if (animationFinished && ::task.isInitialized) {
            task()
        }
    }

    override fun getMigrationGroup(): View = binding.splashMigrationGroup

    override fun scheduleLocalConfigError() {
        task = ::onLocalConfigError
        runPendingTask()
    }

    override fun scheduleLocalConfigReady() {
        task = ::onLocalConfigReady
        runPendingTask()
    }

    /**
     * Must run before any of the getters, because they read the lateinit binding and throw if it
     * is not set yet.
     */
    override fun inflateViews() {
        binding = ActivitySplashBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }
    }

    override fun getFragmentContainer(): ViewGroup = binding.fragmentContainerView

    override fun getReloadConfigButton(): Button = binding.reloadConfigButton

    override fun getOptionalContainer(): ViewGroup? = null

    override fun getErrorGroup(): View = binding.splashErrorGroup
}
