/*
 * Shows the detail screen for a video season, with its state kept in a Koin-injected
 * VideoParentViewModel. The content id, content type and analytics come from the fragment's
 * navigation arguments. The base class's shared collaborators and the view model are passed to a
 * VideoParentPresenter. The click listener reads whatever content the view model currently holds
 * to fill the description dialog.
 */
package com.sydarix.qub.toolbox.video.videoParent

import android.view.View
import com.sydarix.qub.common.media.dto.AnalyticsDto
import com.sydarix.qub.common.media.dto.AspectRatioIdentifier
import com.sydarix.qub.common.media.dto.VideoParentDto
import com.sydarix.qub.common.media.dto.library.FamilyTypeEnum
import com.sydarix.qub.toolbox.multicontent.carousel.MultiContentTypeEnum
import com.sydarix.qub.toolbox.navigation.ItemType
import description.DescriptionDialogFragment
import images.ImageUrlSelector
import org.koin.androidx.viewmodel.ext.android.viewModel
import videoparent.VideoParentPresenter
import videoparent.VideoParentViewModel
import base.BaseContentFragment
import presenter.Presenter

class VideoParentFragment : BaseContentFragment<VideoParentDto>() {
    override var familyType: FamilyTypeEnum = FamilyTypeEnum.TVAPLUS
    override val viewModel: VideoParentViewModel by viewModel()
    /**
     * Nothing in this class reassigns it, so isAutoPlay() returns false and the presenter is built
     * with autoplay off.
     */
    private var autoPlay: Boolean = false
    private var screenName: String? = MultiContentTypeEnum.VIDEO_PARENT_DETAILS.value
    private val itemType: ItemType = ItemType.VideoSeason

    override val itemTypeValue: ItemType
        get() = itemType

    // Opens the description dialog with the details of the loaded content
    override val clickListener: View.OnClickListener = View.OnClickListener {
        // Each value is read separately from the current LiveData value, so before any content
        // loads they are all null and the dialog still opens with nulls.
        val title = viewModel.contentLiveData.value?.title
        // The image chosen is the one for the 16:9 aspect ratio.
        val imageUrl = ImageUrlSelector.select (
            viewModel.contentLiveData.value?.images,
            AspectRatioIdentifier.AR16x9
        )
        val description = viewModel.contentLiveData.value?.description
        val director = viewModel.contentLiveData.value?.castDetailsDto?.director
        val castMembers = viewModel.contentLiveData.value?.castDetailsDto?.castMembers
        DescriptionDialogFragment.newInstance(
            title,
            description,
            director,
            castMembers,
            imageUrl
        ).show(parentFragmentManager, "DescriptionDialogFragment")
    }

    override fun getContentId(): String {
        // With no arguments bundle the elvis return yields "" at once; a bundle whose contentId is
        // null also gives "".
        return VideoParentArgs.fromBundle(arguments ?: return "").contentId ?: ""
    }

    override fun getContentType(): String {
        return VideoParentArgs.fromBundle(arguments ?: return "").contentType ?: ""
    }


    /**
     * viewLifecycleOwner throws when the fragment has no view, so this must run only after the
     * view is created.
     */
    override fun createPresenter(): Presenter =
        VideoParentPresenter(
            context = context,
            imageLoader = imageLoader,
            clickListener =  clickListener,
            linkHandler = linkHandler,
            errorHandler = errorHandler,
            autoPlay = isAutoPlay(),
            previewFactory = showPreview,
            backHandler = backHandler,
            isLive = isLive,
            viewLifecycleOwner = viewLifecycleOwner,
            fragmentManager = parentFragmentManager,
            favoritesManager = viewModel.favoritesManager,
            scopeProvider = viewModel.scopeProvider,
            viewModel = viewModel,
            downloadProvider = downloadProvider,
        )

    override fun getScreenName(): String? {
        return screenName
    }

    override fun isAutoPlay(): Boolean {
        return autoPlay
    }

    /**
     * Returns null when the fragment has no arguments.
     */
    override fun getAnalytics(): AnalyticsDto? {
        return arguments?.let {
            val args = VideoParentArgs.fromBundle(it)
            args.analytics
        }
    }

}
