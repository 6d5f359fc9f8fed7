/*
 * Shows the details page of an audio show with seasons enabled, supplying a shared content base
 * with its view model, item type, content and family types, and the title, alias and analytics
 * read from the navigation arguments.
 */
package com.sydarix.qub.toolbox.audio.show

import android.view.View
import audioshow.AudioShowViewModel
import com.sydarix.qub.common.media.dto.AnalyticsDto
import com.sydarix.qub.common.media.dto.AudioShowDto
import com.sydarix.qub.common.media.dto.library.FamilyTypeEnum
import com.sydarix.qub.toolbox.multicontent.carousel.MultiContentTypeEnum
import com.sydarix.qub.toolbox.navigation.ItemType
import content.BaseContentFragment
import dialog.DescriptionDialogFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class AudioShowFragment : BaseContentFragment<AudioShowDto>() {
	
	override val viewModel: AudioShowViewModel by viewModel()
	
	override val supportsSeasons: Boolean = true
	override val itemType: ItemType = ItemType.AudioSeason
	
	override var contentType: String? = MultiContentTypeEnum.AUDIO_SHOW_DETAILS.value
	
	override var familyType: FamilyTypeEnum = FamilyTypeEnum.RADIO
	
	/**
	 * Each read parses the arguments bundle again, and with no arguments it falls back to an empty
	 * string.
	 */
	override val contentTitle: String
		get() = arguments?.let { AudioShowFragmentArgs.fromBundle(it).title }.orEmpty()
	
	override val contentAlias: String
		get() = arguments?.let { AudioShowFragmentArgs.fromBundle(it).alias }.orEmpty()
	
	override val analyticsContent: AnalyticsDto?
		get() = arguments?.let { AudioShowFragmentArgs.fromBundle(it).analytics }
	
	// Shows the title and description of the loaded show in a dialog
	override val clickListener: View.OnClickListener = View.OnClickListener {
		// The seasons state is read at click time, so before it loads, title and description are
		// passed as null; the last three arguments are always null.
		DescriptionDialogFragment.newInstance(
			viewModel.seasonsState.value?.title,
			viewModel.seasonsState.value?.description,
			null,
			null,
			null
		).show(parentFragmentManager, "DescriptionDialogFragment")
	}
	
	override fun isLoading(): Boolean {
		return false
	}
	
}
