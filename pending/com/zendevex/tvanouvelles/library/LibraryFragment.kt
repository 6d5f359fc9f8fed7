/*
 * Shows the library screen with one of two layouts, chosen by whether the view model reports a
 * guest user. A guest gets a hand-bound guest layout with icon, texts, an embedded
 * LibraryGuestLoginFragment and an action bar. A signed-in user gets the base class binding, reads
 * the navigation arguments, runs the base setup sequence and loads the library for the
 * Koin-supplied family type. isGuest is asked in both onCreateView and onViewCreated, and the
 * branches match only if the answer stays the same between those calls.
 */
package com.zendevex.tvanouvelles.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.sydarix.qub.common.media.dto.library.FamilyTypeEnum
import com.sydarix.qub.common.media.dto.library.MediaTypeEnum
import com.sydarix.qub.toolbox.library.seeAll.LibrarySeeAllFragment
import com.nurun.lcn.R

import databinding.FragmentLibraryGuestBinding
import databinding.LibraryGuestLoginBinding

import layouts.ActionBarBinding
import layouts.LibrarySeeAllBinding

import login.LibraryGuestLoginFragment

import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.named

import viewmodel.LibrarySeeAllViewModel
import viewmodel.LibraryViewModel

/**
 * Library screen fragment.
 */
class LibraryFragment : LibrarySeeAllFragment() {

    // ViewModel injecté via Koin
    private val viewModel: LibraryViewModel by viewModel()

    /**
     * Used only in guest mode and stays null for signed-in users.
     */
    private var _binding: FragmentLibraryGuestBinding? = null

    /**
     * Looked up from Koin at construction, then handed to loadLibrary on the signed-in path.
     */
    private var familyType: FamilyTypeEnum = get(named("TVAN_FAMILY_TYPE_NAME"))

    override fun readArguments() {
        // With no arguments bundle this returns early and leaves owner and media types unchanged.
        val bundle = arguments ?: return
        val args = LibraryFragmentArgs.fromBundle(bundle)
        setOwner(args.owner)
        // The list size is kept: three names in give three enums out. Any name with no matching
        // constant becomes UNKNOWN instead of throwing.
        setMediaTypes(args.mediaTypes.map { mediaType ->
            try {
                MediaTypeEnum.valueOf(mediaType)
            } catch (e: IllegalArgumentException) {
                MediaTypeEnum.UNKNOWN
            }
        })
    }

    /**
     * The base class reaches the Koin view model through this base-typed accessor.
     */
    override fun getViewModel(): LibrarySeeAllViewModel {
        return viewModel
    }

    override fun updateTitle() {
        setScreenTitle(getString(R.string.title_library))
    }

    /**
     * Nothing extra happens on resume for this screen.
     */
    override fun onResumeContent() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Checked before inflating, because the answer decides which layout and which binding the
        // fragment uses.
        val isGuest = getViewModel().isGuest()

        if (isGuest) {
            // Layout spécifique pour guest
            val view = inflater.inflate(R.layout.fragment_library_guest, container, false)
            
            val actionBarView = view.findViewById<View>(R.id.libraryActionBar)
            val guestLoginView = view.findViewById<View>(R.id.libraryGuestLoginLayout)
            
            if (actionBarView == null || guestLoginView == null) {
                // If both views are missing, the action bar is the one reported.
                val missingId = when {
                    actionBarView == null -> "libraryActionBar"
                    else -> "libraryGuestLoginLayout"
                }
                val missingView = view.resources.getResourceName(
                    when (missingId) {
                        "libraryActionBar" -> R.id.libraryActionBar
                        else -> R.id.libraryGuestLoginLayout
                    }
                )
                throw NullPointerException("Missing required view with ID: $missingView")
            }
            
            val actionBar = ActionBarBinding.bind(actionBarView)
            val guestLoginLayout = LibraryGuestLoginBinding.bind(guestLoginView)
            
            // The root cast throws if the guest layout's root is not a ConstraintLayout.
            _binding = FragmentLibraryGuestBinding(
                view as ConstraintLayout,
                actionBar,
                guestLoginLayout
            )
            return _binding?.root
        }

        // Layout standard pour utilisateurs connectés
        setBinding(LibrarySeeAllBinding.inflate(inflater, container))
        // Returns the root of the binding just stored in the base class.
        return getBinding()?.root
    }

    override fun onDestroyView() {
        // Clears both bindings, so neither one keeps views after destruction.
        setBinding(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Vérifier si l'utilisateur est en mode guest
        val isGuest = getViewModel().isGuest()

        // The guest branch reads _binding and the other branch reads getBinding(). If the guest
        // answer changed since onCreateView, the binding for that branch is null and the safe
        // calls skip the setup.
        if (isGuest) {
            // Afficher l'icône et le message du guest
            showGuestState()
            
            // Injecter le fragment LibraryGuestLoginFragment
            val childFragmentManager = childFragmentManager
            // The login fragment goes into a container inside the guest layout and is managed by
            // this fragment's child fragment manager.
            val transaction = childFragmentManager.beginTransaction()
            val loginFragment = LibraryGuestLoginFragment(isLibraryGuest = true)
            transaction.add(R.id.connectionButtonsContainer, loginFragment, null)
            transaction.commit()
            
            // Configurer l'ActionBar du guest
            _binding?.libraryActionBar?.let { actionBar ->
                setupActionBar(actionBar)
            }
        } else {
            // Utilisateurs connectés
            val binding = getBinding()
            binding?.actionBarLayout?.let { actionBar ->
                setupActionBar(actionBar)
            }
            // Arguments are read first, so owner and media types are set before views, listeners,
            // state observation, paging and the adapter are configured.
            readArguments()
            setUpViews()
            setUpListeners()
            observeState()
            setUpPaging(false, isPagingEnabledState())
            setAdapter(createAdapter())
            
            // Charger la bibliothèque pour le type de famille
            val viewModelInstance = getViewModel() as? LibraryViewModel
            viewModelInstance?.loadLibrary(familyType)
        }
        // Runs on both paths and sets the screen title from R.string.title_library.
        updateTitle()
    }
    
    /**
     * Shows the guest state with icon, title and message.
     */
    private fun showGuestState() {
        // Does nothing when the guest binding is null. The optional views are cast before use and
        // skipped if absent.
        _binding?.libraryGuestLoginLayout?.let { guestLoginBinding ->
            // Afficher l'icône
            (guestLoginBinding.libraryGuestIcon as ImageView?)?.let { icon ->
                icon.setImageResource(R.drawable.ic_library_guest)
            }
            
            // Afficher le titre
            (guestLoginBinding.libraryGuestTitle as TextView?)?.setText(R.string.library_guest_title)
            
            // Afficher le message
            (guestLoginBinding.libraryGuestMessage as TextView?)?.setText(R.string.library_guest_message)
        }
        
        // Les boutons seront injectés via le fragment LibraryGuestLoginFragment
    }
    
    /**
     * Sets up the ActionBar with back button and title.
     */
    private fun setupActionBar(actionBar: ActionBarBinding) {
        actionBar.root.visibility = View.VISIBLE
        
        // Afficher le back button
        actionBar.backButton.setOnClickListener { onBackClick() }
        
        // The action bar text comes from R.string.library, a different string resource from the
        // one updateTitle uses.
        actionBar.actionBarTitleTextView.text = getString(R.string.library)
    }
    
    /**
     * Handles the back button click.
     */
    private fun onBackClick() {
        // Does nothing when the fragment has no activity.
        activity?.onBackPressed()
    }
}
