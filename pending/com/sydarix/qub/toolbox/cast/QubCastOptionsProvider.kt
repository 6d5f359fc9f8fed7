/*
 * Supplies the Cast framework with its receiver application id, taken from an injected
 * configuration rather than from the passed resources.
 */
package com.sydarix.qub.toolbox.cast

import android.content.res.Resources
import com.sydarix.googlecast.CastOptionsProvider
import com.sydarix.qub.toolbox.cast.CastConfigFactory
import com.sydarix.qub.toolbox.cast.LoggerFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QubCastOptionsProvider : CastOptionsProvider(), KoinComponent {
	
	private val castConfig: CastConfigFactory by inject()
	
	private val logger: LoggerFactory by inject()
	
	override fun getReceiverApplicationId(resources: Resources): String {
		// Logs each time the id is requested.
		logger.log("Google cast getting receiver id in the config")
		return castConfig.googleCast.receiverId
	}
}
