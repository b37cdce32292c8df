/*
 * Drives the instruction top sheet in one of two layouts picked by viewModel.isPager2Layout(): a
 * ViewPager2 with a TabLayoutMediator, or a legacy ViewPager. The init block binds that layout's
 * views and hooks topSheetCallback onto the sheet's TopSheetBehavior, which swaps open and
 * collapsed layouts through InstructionsLayoutHelper as the sheet moves. Nothing is loaded until
 * setInstructionsState stores the enabled and shown flags, posts LayoutUpdateRunnable and starts
 * loading instructions. The instructions LiveData then feeds populateInstructions, which builds
 * the adapter, dots and listeners. Those flags and the instructions list gate navigation, styling
 * and delayed expansion, and release detaches the callback, mediator and adapters.
 */
package app.instruction.video

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.UiThread
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.instructions.ui.utils.TopSheetBehavior
import com.gallaza.gallazaSdk.instructions.ui.utils.InstructionsTextSizer
import com.gallaza.idenfysdk.core.common.presentation.models.InstructionEnum
import com.gallaza.idenfysdk.core.models.InstructionModel
import com.gallaza.idenfysdk.core.utils.ui.DpToPixelConverter
import com.gallazaSdk.R
import app.camera.croppingmaps.GallazaMainViewModel
import app.instruction.map.InstructionViewModel
import app.ui.animation.InstructionsLayoutHelper
import app.ui.instructions.adapter.InstructionPagerAdapter
import app.ui.instructions.adapter.InstructionStateAdapter
import app.ui.instructions.pager.PagerTarget.LegacyViewPagerTarget
import app.ui.instructions.pager.PagerTarget.ViewPager2Target
import kotlin.math.abs

/**
 * The nullable view parameters are handed as they are to InstructionsLayoutHelper, and
 * backImageDefault is the arrow that applyBackButtonStyle tints when instructions are disabled.
 */
class InstructionsController(
    private val fragmentManager: FragmentManager,
    val viewModel: GallazaMainViewModel,
    val rootView: View,
    private val lifecycleOwner: LifecycleOwner,
    val context: Context,

    private val previewBackImage: ImageView?,
    private val actionButton: AppCompatImageButton?,
    private val secondaryView: View?,
    private val backImageDefault: ImageView,
    private val instructionViewModel: InstructionViewModel
) {

    /* ---------------------------
       Views
       --------------------------- */

    private val uploadPhotoButton: AppCompatImageView? =
        rootView.findViewById(R.id.gallaza_imageview_camera_preview_session_upload_photo)
    /**
     * These are nullable because findViewById returns null when rootView has no view with the id.
     */
    private val ovalFaceView: ImageView? =
        rootView.findViewById(R.id.gallaza_imageview_face_camera_preview_session_oval_face)
    private val takePhotoIcon: AppCompatImageView? =
        rootView.findViewById(R.id.gallaza_imageview_camera_preview_session_take_photo_icon)
    /**
     * Internal so LayoutUpdateRunnable can post to it and SheetMetricsUpdater can read its top
     * edge.
     */
    internal val bottomActionButtons: View? =
        rootView.findViewById(R.id.gallaza_view_camera_preview_session_bottom_action_buttons)
    private val takePhotoButton: ImageView? =
        rootView.findViewById(R.id.gallaza_fab_camera_preview_session_take_photo)

    /**
     * Only one of the two pagers is assigned, by init, according to the layout; code on the
     * matching path reads it with !!.
     */
    private var pager2: ViewPager2? = null
    private var viewPager: ViewPager? = null

    /**
     * Every lateinit view is assigned in both branches of init, so all are set before any method
     * runs; only the ids they come from differ by layout.
     */
    private lateinit var expandArrow: ImageView
    private lateinit var topSheet: ConstraintLayout
    private lateinit var nextPageButton: ImageView
    private lateinit var previousPageButton: ImageView
    private lateinit var donePageButton: ImageView
    private lateinit var instructionTitle: TextView
    private lateinit var instructionText: TextView

    /**
     * Kept so populateInstructions can detach the previous mediator before attaching a new one to
     * the same dots and pager.
     */
    private var tabMediator: TabLayoutMediator? = null

    /** The page listeners setupClickListeners registered last; its next run takes them off. */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    /**
     * Legacy-pager counterpart of pageChangeCallback, removed the same way on the next
     * setupClickListeners run.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    /**
     * Looked up only in the pager2 layout; stays null in the legacy one and is passed as is to
     * InstructionsLayoutHelper.
     */
    private var informationTitle: TextView? = null

    /**
     * Internal so the posted runnables can read its slide offset and set its state.
     */
    internal var topSheetBehavior: TopSheetBehavior<*>? = null
    private var pager2Adapter: InstructionStateAdapter? = null
    private var pagerAdapter: InstructionPagerAdapter? = null

    /**
     * Gates the sheet callback, text sizing, delayed expansion and the colors picked by the style
     * methods; handleInstructionType can switch it on for PASSPORT in the legacy layout.
     */
    private var instructionsEnabled: Boolean = false
    /**
     * Read only when the collapsed layout is applied.
     */
    private var instructionsShown: Boolean = false

    private var backTextView: TextView? = null
    private var backImage: ImageView? = null

    private val instructionHelper = InstructionsTextSizer()
    /**
     * Runs the delayed sheet expansions; resetInstructions clears every pending message on it.
     */
    private val handler = Handler()

    /**
     * Null until the first LiveData emission; setNavigationVisibility returns early while it is
     * null, and showInstructionPage indexes it with !!.
     */
    private var instructions: List<InstructionModel>? = null

    /**
     * Keeps the sheet's views in step with its state. While instructions are disabled nothing is
     * relaid, except that in the pager2 layout state 1 is pushed back to collapsed.
     */
    private val topSheetCallback =
        object : TopSheetBehavior.TopSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                val behavior = topSheetBehavior
                if (!instructionsEnabled && viewModel.isPager2Layout() && newState == 1) {
                    behavior?.setState(TopSheetBehavior.STATE_COLLAPSED)
                }

                if (instructionsEnabled) {
                    // The information text view id depends on the layout and is looked up again on
                    // every callback.
                    val informationTextView: TextView =
                        if (viewModel.isPager2Layout())
                            rootView.findViewById<TextView>(
                                R.id.gallaza_textview_camera_session_instructions_information_description
                            )
                        else
                            rootView.findViewById<TextView>(
                                R.id.camera_session_information_text_view_with_instructions
                            )

                    // State 4 applies the collapsed layout and state 3 the open one; any other
                    // state leaves the views as they are.
                    when (newState) {
                        4 -> InstructionsLayoutHelper.applyCollapsedLayout(
                            context,
                            viewModel.isPager2Layout(), instructionsShown, expandArrow, topSheet,
                            instructionText, previewBackImage, informationTextView,
                            backTextView, backImage, informationTitle, takePhotoButton,
                            takePhotoIcon, bottomActionButtons, actionButton, secondaryView,
                            backImageDefault, uploadPhotoButton, topSheetBehavior, ovalFaceView
                        )

                        3 -> InstructionsLayoutHelper.applyOpenLayout(
                            viewModel.isPager2Layout(), expandArrow, topSheet,
                            instructionText, previewBackImage, informationTextView,
                            backTextView, backImage, informationTitle, takePhotoButton,
                            takePhotoIcon, bottomActionButtons, actionButton, secondaryView,
                            backImageDefault, uploadPhotoButton, topSheetBehavior,
                            donePageButton, ovalFaceView
                        )
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float, isOpening: Boolean?) {
                if (instructionsEnabled) {
                    val informationTextView: TextView =
                        if (viewModel.isPager2Layout())
                            rootView.findViewById<TextView>(
                                R.id.gallaza_textview_camera_session_instructions_information_description
                            )
                        else
                            rootView.findViewById<TextView>(
                                R.id.camera_session_information_text_view_with_instructions
                            )

                    // The gap between 0.3 and 0.7 leaves the layout untouched. For example,
                    // opening at offset 0.5 changes nothing, opening at 0.75 applies the open
                    // layout, and closing at 0.2 applies the collapsed one. A null isOpening
                    // matches neither branch.
                    when {
                        isOpening == true && slideOffset > 0.7 ->
                            InstructionsLayoutHelper.applyOpenLayout(
                                viewModel.isPager2Layout(), expandArrow, topSheet,
                                instructionText, previewBackImage, informationTextView,
                                backTextView, backImage, informationTitle, takePhotoButton,
                                takePhotoIcon, bottomActionButtons, actionButton, secondaryView,
                                backImageDefault, uploadPhotoButton, topSheetBehavior,
                                donePageButton, ovalFaceView
                            )

                        isOpening == false && slideOffset <= 0.3 ->
                            InstructionsLayoutHelper.applyCollapsedLayout(
                                context, viewModel.isPager2Layout(), instructionsShown, expandArrow,
                                topSheet, instructionText, previewBackImage, informationTextView,
                                backTextView, backImage, informationTitle, takePhotoButton,
                                takePhotoIcon, bottomActionButtons, actionButton, secondaryView,
                                backImageDefault, uploadPhotoButton, topSheetBehavior, ovalFaceView
                            )
                    }
                }
            }
        }

    /* ---------------------------
       Init
       --------------------------- */

    init {
        // Only the pager2 branch binds informationTitle; both branches fill every lateinit view
        // that later methods read.
        if (viewModel.isPager2Layout()) {
            pager2 = rootView.findViewById(R.id.gallaza_viewpager_camera_session_instructions)
            expandArrow = rootView.findViewById(R.id.gallaza_imageview_camera_session_instructions_expand_button)
            topSheet = rootView.findViewById(R.id.gallaza_constraintlayout_camera_session_instructions_top_sheet_layout_root)
            nextPageButton = rootView.findViewById(R.id.gallaza_imageview_camera_session_instructions_next_page_button)
            previousPageButton = rootView.findViewById(R.id.gallaza_imageview_camera_session_instructions_previous_page_button)
            donePageButton = rootView.findViewById(R.id.gallaza_imageview_camera_session_instructions_done_button)
            instructionTitle = rootView.findViewById(R.id.gallaza_textview_camera_session_instructions_current_title)
            instructionText = rootView.findViewById(R.id.gallaza_textview_camera_session_instructions_current_title_root)
            informationTitle = rootView.findViewById(R.id.gallaza_textview_camera_session_instructions_information_title)
        } else {
            viewPager = rootView.findViewById(R.id.gallaza_view_pager_instructions)
            expandArrow = rootView.findViewById(R.id.gallaza_iv_instructions_expand_top_layout)
            topSheet = rootView.findViewById(R.id.gallaza_constraintLayout_instructions_top_sheet_root)
            nextPageButton = rootView.findViewById(R.id.gallaza_iv_instructions_next_page_button)
            previousPageButton = rootView.findViewById(R.id.gallaza_iv_instructions_previous_page_button)
            donePageButton = rootView.findViewById(R.id.gallaza_iv_instructions_done_button)
            instructionTitle = rootView.findViewById(R.id.gallaza_tv_instructions_current_instruction_title)
            instructionText = rootView.findViewById(R.id.gallaza_tv_instructions_current_instruction_content)
        }

        backImage = rootView.findViewById(R.id.backImage_instructions)
        backTextView = rootView.findViewById(R.id.back_text_view_instructions)

        // Registered once here; release passes null to take it off again.
        topSheetBehavior = TopSheetBehavior.from(topSheet).also {
            it?.setTopSheetCallback(topSheetCallback)
        }
    }

    /* ---------------------------
       Instructions
       --------------------------- */

    private fun observeInstructions() {
        // When no instruction is needed nothing is loaded, so instructions stays null and
        // populateInstructions never runs.
        if (instructionViewModel.currentInstruction != InstructionEnum.INSTRUCTION_NOT_NEEDED) {
            instructionViewModel.loadInstructions(context)
            // The observer follows lifecycleOwner, and every emission rebuilds the pager through
            // populateInstructions.
            instructionViewModel.instructionsLiveData!!.observe(lifecycleOwner) {
                populateInstructions(it)
            }
        }
    }

    /**
     * Stores the list, builds the adapter for the active pager, links the dot indicator, rewires
     * the listeners and, when enabled, schedules the sheet to expand.
     */
    private fun populateInstructions(instructionList: List<InstructionModel>) {
        instructions = instructionList

        // The dots TabLayout id depends on the layout.
        val infoDots: TabLayout =
            if (viewModel.isPager2Layout())
                rootView.findViewById<TabLayout>(
                    R.id.gallaza_tablayout_camera_session_instructions_viewpager_dots
                )
            else
                rootView.findViewById<TabLayout>(
                    R.id.gallaza_tabLayout_instructions_viewpager_dots
                )

        if (viewModel.isPager2Layout()) {
            pager2Adapter = InstructionStateAdapter(
                fragmentManager,
                lifecycleOwner.lifecycle,
                instructionList,
                instructionTitle,
                instructionText,
                instructionList.size
            )

            pager2!!.apply {
                // A limit above the page count keeps every instruction page alive; for example, 3
                // instructions give a limit of 4.
                offscreenPageLimit = instructionList.size + 1
                setPageTransformer(
                    MarginPageTransformer(
                        DpToPixelConverter.dpToPx(20)
                    )
                )
                adapter = pager2Adapter
                // Detaching first keeps an earlier mediator from staying attached to the same dots
                // when a new list arrives.
                tabMediator?.detach()
                tabMediator = TabLayoutMediator(infoDots, this, NoOpTabConfigurator)
                tabMediator?.attach()
            }

        } else {
            // This cast throws ClassCastException unless context is an GallazaMainActivity.
            pagerAdapter = InstructionPagerAdapter(
                (context as GallazaMainActivity).supportFragmentManager,
                instructionList,
                instructionTitle,
                instructionText,
                instructionList.size
            )

            viewPager!!.apply {
                offscreenPageLimit = instructionList.size + 1
                pageMargin = DpToPixelConverter.dpToPx(20)
                adapter = pagerAdapter
                // The legacy ViewPager links its dots through TabLayout.setupWithViewPager instead
                // of a mediator.
                infoDots.setupWithViewPager(this, true)
            }
        }

        // Runs on every emission; it replaces the page listener from the previous run rather than
        // adding another.
        setupClickListeners()

        if (instructionsEnabled) {
            // ShowSheetRunnable expands the sheet 500 ms later unless resetInstructions clears the
            // handler first.
            handler.postDelayed(ShowSheetRunnable(this), 500)
        }
    }

    /* ---------------------------
       Layout helpers
       --------------------------- */

    @UiThread
    private fun postLayoutUpdate() {
        // Queues LayoutUpdateRunnable on rootView's message queue instead of running it inline;
        // that runnable binds text sizing and then posts SheetMetricsUpdater.
        rootView.post(LayoutUpdateRunnable(this))
    }

    /**
     * Called from LayoutUpdateRunnable. It does nothing while instructions are disabled and wraps
     * whichever pager exists in its PagerTarget, so InstructionsTextSizer handles both kinds.
     */
    internal fun bindInstructionCallbacks() {
        if (!instructionsEnabled) return

        if (viewModel.isPager2Layout()) {
            pager2?.let {
                instructionHelper.applyInstructionLayout(
                    context,
                    instructionText,
                    instructionTitle,
                    ViewPager2Target(it)
                )
            }
        } else {
            viewPager?.let {
                instructionHelper.applyInstructionLayout(
                    context,
                    instructionText,
                    instructionTitle,
                    LegacyViewPagerTarget(it)
                )
            }
        }
    }

    /* ---------------------------
       Navigation
       --------------------------- */

    private fun showInstructionPage(position: Int, count: Int) {
        // Both pager listeners call this with the selected page, so the header text follows the
        // pager. With count 3, position 2 shows previous, hides next and shows done; position 0
        // hides previous.
        instructionTitle.text = instructions!![position].instructionTitle
        instructionText.text = instructions!![position].instructionText

        previousPageButton.isInvisible = position == 0
        nextPageButton.isVisible = position != count - 1
        donePageButton.isVisible = position == count - 1
    }

    private fun setupClickListeners() {
        // Visibility is computed from the page before the move, so comparing with itemCount - 2
        // asks whether this step lands on the last page. With 4 pages at page 2, next hides and
        // done shows, then the pager moves to 3 and onPageSelected sets the buttons again.
        nextPageButton.setOnClickListener {
            if (viewModel.isPager2Layout()) {
                previousPageButton.isInvisible = pager2!!.currentItem == 0
                nextPageButton.isVisible =
                    pager2!!.currentItem != pager2Adapter!!.itemCount - 2
                donePageButton.isVisible =
                    pager2!!.currentItem == pager2Adapter!!.itemCount - 2
                pager2!!.setCurrentItem(wrapPageIndex(1), true)
            } else {
                previousPageButton.isInvisible = viewPager!!.currentItem == 0
                nextPageButton.isVisible =
                    viewPager!!.currentItem != pagerAdapter!!.count - 2
                donePageButton.isVisible =
                    viewPager!!.currentItem == pagerAdapter!!.count - 2
                viewPager!!.setCurrentItem(wrapPageIndex(1), true)
            }
        }

        // Moves back one page, clamped at 0 by wrapPageIndex, then hides previous if the pager now
        // reports page 0; next is shown afterward in every case.
        previousPageButton.setOnClickListener {
            if (viewModel.isPager2Layout()) {
                pager2!!.setCurrentItem(wrapPageIndex(-1), true)
                previousPageButton.isInvisible = pager2!!.currentItem == 0
            } else {
                viewPager!!.setCurrentItem(wrapPageIndex(-1), true)
                previousPageButton.isInvisible = viewPager!!.currentItem == 0
            }
            nextPageButton.isVisible = true
        }

        donePageButton.setOnClickListener {
            // Done only collapses the sheet; the pager position stays where it is.
            topSheetBehavior!!.setState(TopSheetBehavior.STATE_COLLAPSED)
        }

        if (viewModel.isPager2Layout()) {
            // Removing the previous callback keeps one listener per pager even though this runs on
            // every instruction emission.
            pageChangeCallback?.let { pager2!!.unregisterOnPageChangeCallback(it) }
            pager2!!.registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        showInstructionPage(position, pager2Adapter!!.itemCount)
                        super.onPageSelected(position)
                    }
                }.also { pageChangeCallback = it }
            )
        } else {
            pageChangeListener?.let { viewPager!!.removeOnPageChangeListener(it) }
            viewPager!!.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        showInstructionPage(position, pagerAdapter!!.count)
                    }
                    override fun onPageScrollStateChanged(state: Int) {}
                }.also { pageChangeListener = it }
            )
        }

        expandArrow.setOnClickListener {
            // The arrow toggles: expanded collapses, and any other state expands.
            if (topSheetBehavior!!.getState() == TopSheetBehavior.STATE_EXPANDED) {
                topSheetBehavior!!.setState(TopSheetBehavior.STATE_COLLAPSED)
            } else {
                topSheetBehavior!!.setState(TopSheetBehavior.STATE_EXPANDED)
            }
        }

        // A tap on the sheet body collapses it.
        topSheet.setOnClickListener {
            topSheetBehavior!!.setState(TopSheetBehavior.STATE_COLLAPSED)
        }

        backTextView?.setOnClickListener { closeActivity() }
        backImage?.setOnClickListener { closeActivity() }
    }

    /**
     * True shows next and hides previous, as on a first page; false derives both from the current
     * page. With 4 instructions, page 3 hides next and shows previous, page 0 shows next and hides
     * previous, and pages 1 and 2 show both. Done is never touched here.
     */
    private fun setNavigationVisibility(visible: Boolean) {
        if (instructions == null) return

        if (visible) {
            nextPageButton.isVisible = true
            previousPageButton.isInvisible = true
        } else {
            val page =
                if (viewModel.isPager2Layout()) pager2!!.currentItem
                else viewPager!!.currentItem

            // With a single instruction, page 0 matches the size - 1 branch first, so next hides
            // and previous stays hidden, as on every first page.
            when (page) {
                instructions!!.size - 1 -> {
                    nextPageButton.isInvisible = true
                    previousPageButton.isInvisible = page == 0
                }
                0 -> {
                    nextPageButton.isVisible = true
                    previousPageButton.isInvisible = true
                    return
                }
                else -> {
                    nextPageButton.isVisible = true
                    previousPageButton.isVisible = true
                }
            }
        }
    }

    /**
     * Returns the page that lies offset steps away, clamped at 0 below and wrapped by modulo
     * above. With 4 pages, page 3 plus 1 gives 0, and page 0 minus 1 also gives 0. A zero item
     * count makes the modulo throw.
     */
    private fun wrapPageIndex(offset: Int): Int {
        val currentItem: Int
        val size: Int

        if (viewModel.isPager2Layout()) {
            currentItem = pager2!!.currentItem
            size = pager2!!.adapter!!.itemCount
            if (currentItem + offset < 0) return 0
        } else {
            currentItem = viewPager!!.currentItem
            size = viewPager!!.adapter!!.count
            if (currentItem + offset < 0) return 0
        }
        return abs((currentItem + offset) % size)
    }

    /**
     * Requires context to be an GallazaMainActivity.
     */
    private fun closeActivity() {
        (context as GallazaMainActivity).navigateBack()
    }

    /* ---------------------------
       Public helpers
       --------------------------- */

    fun setInstructionsState(enabled: Boolean, shown: Boolean) {
        // The flags are stored first because the posted layout update, populateInstructions and
        // the style methods read them.
        instructionsEnabled = enabled
        instructionsShown = shown

        if (!enabled) {
            expandArrow.isInvisible = true
            // When disabled, the sheet stays visible only in the pager2 layout.
            topSheet.isVisible = viewModel.isPager2Layout()
        } else {
            expandArrow.isVisible = true
        }

        postLayoutUpdate()
        // Loading starts only here, so no instruction pages exist until this method has run.
        observeInstructions()
        // Before the first emission this returns at once, because instructions is still null.
        setNavigationVisibility(false)
    }

    fun hideNavigation() = setNavigationVisibility(false)

    fun showNavigation() = setNavigationVisibility(true)

    /**
     * Returns both pagers to the first page, refreshes navigation for it and cancels any pending
     * delayed expansion.
     */
    fun resetInstructions() {
        pager2?.setCurrentItem(0)
        viewPager?.setCurrentItem(0)
        setNavigationVisibility(false)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Styles only the legacy layout and does nothing in the pager2 one; each color is one of a
     * pair, picked by instructionsEnabled.
     */
    fun applyCameraTextStyle(titleTextView: TextView?) {
        if (!viewModel.isPager2Layout()) {
            // The custom bold typeface is applied only when the controller has settings.
            if (GallazaController.getInstance().settings != null) {
                val boldTypeface: Typeface? =
                    GallazaController.getInstance().settings.customBoldTypeFace
                backTextView?.typeface = boldTypeface
                titleTextView?.typeface = boldTypeface
            }
            if (instructionsEnabled) {
                titleTextView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gallazaInstructionDocumentsCameraSessionInformationTextViewColor
                    )
                )
            } else {
                titleTextView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gallazaDocumentsCameraSessionInformationTextViewColor
                    )
                )
            }

            // Set the back arrow color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                // From API 22 the arrow is tinted through DrawableCompat.
                if (instructionsEnabled) {
                    DrawableCompat.setTint(
                        backImage!!.drawable, ContextCompat.getColor(
                            context,
                            R.color.gallazaInstructionDocumentsCameraSessionBackArrowColor
                        )
                    );
                } else {
                    DrawableCompat.setTint(
                        backImage!!.drawable, ContextCompat.getColor(
                            context,
                            R.color.gallazaDocumentsCameraSessionBackArrowColor
                        )
                    );
                }

            } else {
                // mutate gives this drawable its own state, so the SRC_IN filter below doesn't
                // recolor other drawables loaded from the same resource.
                val arrowDrawable = backImage!!.drawable.mutate()
                if (instructionsEnabled) {
                    arrowDrawable.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.gallazaInstructionDocumentsCameraSessionBackArrowColor
                        ), PorterDuff.Mode.SRC_IN
                    )
                } else {
                    arrowDrawable.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.gallazaDocumentsCameraSessionBackArrowColor
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            }


            if (instructionsEnabled) {
                backTextView?.setTextColor(
                    context.resources.getColor(R.color.gallazaInstructionDocumentsCameraSessionBackTextViewColor)
                )
            } else {
                backTextView?.setTextColor(
                    context.resources.getColor(R.color.gallazaDocumentsCameraSessionBackTextViewColor)
                )
            }

        }
    }

    /**
     * Uses the face-session colors. Arrow styling runs only when backImage exists, and with
     * instructions disabled the tint goes to backImageDefault instead. The bold typeface applies
     * only in the legacy layout, and the text color changes only when instructions are enabled.
     */
    fun applyBackButtonStyle(titleTextView: TextView?) {
        // Set the back arrow color
        if (backImage != null) {
            if (!viewModel.isPager2Layout()) {
                if (GallazaController.getInstance().settings != null) {
                    val boldTypeface: Typeface? =
                        GallazaController.getInstance().settings.customBoldTypeFace
                    backTextView?.typeface = boldTypeface
                    titleTextView?.typeface = boldTypeface
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {

                if (instructionsEnabled) {
                    DrawableCompat.setTint(
                        backImage!!.drawable, ContextCompat.getColor(
                            context,
                            R.color.gallazaInstructionFaceCameraSessionBackArrowColor
                        )
                    );
                } else {
                    DrawableCompat.setTint(
                        backImageDefault.drawable, ContextCompat.getColor(
                            context,
                            R.color.gallazaFaceSessionCameraBackArrowColor
                        )
                    );
                }

            } else {
                if (instructionsEnabled) {
                    val arrowDrawable = backImage!!.drawable.mutate()
                    arrowDrawable.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.gallazaInstructionFaceCameraSessionBackArrowColor
                        ), PorterDuff.Mode.SRC_IN
                    )
                } else {
                    val arrowDrawable = backImageDefault.drawable.mutate()
                    arrowDrawable.setColorFilter(
                        ContextCompat.getColor(
                            context,
                            R.color.gallazaFaceSessionCameraBackArrowColor
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }

        if (instructionsEnabled) {
            backTextView?.setTextColor(
                context.resources.getColor(R.color.gallazaInstructionFaceCameraSessionBackTextViewColor)
            )
        }
    }

    /**
     * Sets sheet visibility from instructionsEnabled first. When disabled, pager2 keeps the sheet
     * visible with square corners and no arrow, while the legacy layout hides it.
     */
    fun handleInstructionType(instructionEnum: InstructionEnum) {
        if (!instructionsEnabled) {
            if (viewModel.isPager2Layout()) {
                topSheet.isVisible = true
                topSheet.setBackgroundResource(
                    R.drawable.gallaza_custom_drawable_instructions_background_without_rounded_corners
                )
                expandArrow.isInvisible = true
            } else {
                topSheet.isVisible = false
            }
        } else {
            expandArrow.isVisible = true
        }

        // PASSPORT in the legacy layout forces instructions on and applies the instruction
        // back-button colors. It also shows navigation as on a first page and expands the sheet
        // 500 ms later through the handler.
        if (instructionEnum == InstructionEnum.PASSPORT &&
            !viewModel.isPager2Layout()
        ) {
            instructionsEnabled = true
            expandArrow.isVisible = true
            topSheet.isVisible = true

            if (!viewModel.isPager2Layout()) {
                backTextView!!.setTextColor(
                    context.resources.getColor(
                        R.color.gallazaInstructionDocumentsCameraSessionBackTextViewColor
                    )
                )
                DrawableCompat.setTint(
                    backImage!!.drawable,
                    ContextCompat.getColor(
                        context,
                        R.color.gallazaInstructionDocumentsCameraSessionBackArrowColor
                    )
                )
            }

            setNavigationVisibility(true)
            handler.postDelayed({
                topSheetBehavior!!.setState(TopSheetBehavior.STATE_EXPANDED)
            }, 500)
        }
    }

    /**
     * Takes off what this controller attached to views: the sheet callback, the tab mediator and
     * both adapters.
     */
    fun release() {
        topSheetBehavior?.setTopSheetCallback(null)
        tabMediator?.detach()
        tabMediator = null
        viewPager?.adapter = null
        pager2?.adapter = null
    }
}
