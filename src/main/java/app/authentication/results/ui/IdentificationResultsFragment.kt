/*
 * Shows a list of verification step rows while photos upload and the server processes the session,
 * then turns the final authentication result into success, error, retry or manual-review screens.
 * Three LiveData sources drive it: upload state sets the title, the authentication result updates
 * row spinners and dividers, and errors switch every row to the error look. All row changes edit
 * the shared resultStepViewModelList in place and then refresh the adapter that was built from it.
 * processingFinished is set on a FINISHED result or on any error, and it stops later upload
 * updates from replacing the title. Setup order matters: the main view model is bound in onCreate,
 * views in onCreateView, and rows, observers and adapter in onActivityCreated.
 */
package app.authentication.results.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.camera.croppingmaps.GallazaMainViewModel
import app.identification.mapping.ProcessingStatusParser
import app.identification.model.IdentificationUserDetails
import identification.results.adapter.IdentificationResultsAdapter
import app.liveness.callback.ResultCallback
import app.liveness.result.FaceScanResult
import app.liveness.result.LivenessSessionSuccessful
import app.mapping.locale.ErrorMessageProvider
import app.mapping.locale.TextChangeAnimator
import app.mapping.locale.showView
import app.network.api.Resource
import app.results.steps.DefaultResultsStep
import app.results.steps.ResultsAvailableStep
import app.results.viewmodel.IdentificationResultsStepViewModel
import app.results.viewmodel.IdentificationResultsViewModel
import app.logging.RemoteLogger
import app.sdk.internal.verification.results.ui.identification.IdentificationResultsHost
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.ErrorMessage
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.idenfysdk.core.networking.Status
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsStepStateEnum
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ResultsState
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallazaSdk.R
import java.util.Locale

/**
 * Implements ResultCallback so that the retry path can hand this fragment to the preview handler,
 * which then reports back through onResult.
 */
internal class IdentificationResultsFragment : ManualReviewFragment(), ResultCallback {
    /**
     * Starts as null and is set only by the FACE branch of updateStepsForRetake. Utility-bill rows
     * copy it. Because it is a field and not a local, a row that comes before FACE in the list
     * reads the value left over from the previous response.
     */
    private var faceRetakeResult: Boolean? = null
    private lateinit var backButtonV2: ImageView
    private lateinit var resultsTitleV2: TextView
    private lateinit var identificationResultsDescriptionV2: TextView
    private lateinit var resultsRecyclerViewV2: RecyclerView
    private lateinit var resultsRecyclerViewMaskV2: ImageView
    private lateinit var retakeButtonV2: Button
    private lateinit var resultsViewRecyclerViewAdapterV2: IdentificationResultsAdapter
    /**
     * Assigned once in loadStepModels. The adapter receives this same list, so the code mutates
     * rows in place and then calls updateSteps or notifyDataSetChanged to redraw them.
     */
    private lateinit var resultStepViewModelList: List<IdentificationResultsStepViewModel>
    /**
     * Holds the dialog built in showManualReviewDialog, so a second REVIEWING result replaces this
     * reference with a new dialog.
     */
    private var reviewDialog: AlertDialog? = null
    /**
     * Goes true when a FINISHED response arrives or any identification error is observed, and
     * nothing here sets it back to false. From then on, upload-progress emissions are ignored.
     */
    private var processingFinished = false
    /**
     * Read from the main view model in onCreate. Each use is null-checked, so logging is skipped
     * when it is absent.
     */
    private var analyticsLogger: RemoteLogger? = null
    /**
     * Set in onAttach only when the host activity implements IdentificationResultsHost. It is
     * cleared in both onStop and onDetach.
     */
    private var hostListener: IdentificationResultsHost? = null
    /**
     * Set in onAttach only when the host implements ReviewCallback. Before a retry starts, it is
     * told onReviewChanged(true).
     */
    private var resultCallback: ReviewCallback? = null

    /**
     * Throws if gallazaUISettingsV2 is null. It runs before inflation, so the layout is never built
     * without those settings.
     */
    private fun checkUiSettings() {
        gallazaMainViewModel.gallazaSettings.gallazaUISettingsV2!!
    }

    /**
     * Called from onCreateView right after inflation. Both the retake button and the back button
     * start GONE. showContinueButton is the only place that later reveals the retake button. The
     * back button stays hidden.
     */
    private fun bindViews(view: View) {
        backButtonV2 = view
            .findViewById<ImageView>(R.id.gallaza_imageview_common_back_button)

        resultsTitleV2 = view
            .findViewById<TextView>(R.id.gallaza_textview_identification_results_information_title)

        resultsRecyclerViewV2 = view
            .findViewById<RecyclerView>(R.id.gallaza_recyclerview_identification_results_steps)

        resultsRecyclerViewMaskV2 = view
            .findViewById<ImageView>(R.id.gallaza_imageview_identification_results_mask)

        retakeButtonV2 = view
            .findViewById<Button>(R.id.gallaza_button_identification_results_retake_identification)
        retakeButtonV2.visibility = View.GONE

        backButtonV2.visibility = View.GONE

        identificationResultsDescriptionV2 = view
            .findViewById<TextView>(R.id.gallaza_textview_identification_results_information_description)
    }

    /**
     * Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed and added
     * again if the view is recreated.
     */
    private fun observeAuthenticationResult() {
        reviewViewModel.getAuthenticationResult().observe(viewLifecycleOwner, authenticationObserver)
    }

    /**
     * Ignores null resources, LOADING, every non-SUCCESS status and SUCCESS with null data. For
     * example, a SUCCESS resource with status "PROCESSING" goes to updateStepsForRetake, while
     * "FINISHED" locks the screen and routes by identification status.
     */
    private val authenticationObserver =
        Observer<Resource<AuthenticationResultResponseInternal>?> { resource ->
            val response =
                resource?.data
            if (resource == null || resource.status == Status.LOADING) return@Observer
            when (resource.status) {
                Status.SUCCESS -> if (response != null) {
                    // Turns the response's raw processing status into the enum value that the
                    // branches below and applyStepState compare against.
                    val processingStatus =
                        ProcessingStatusParser
                            .parse(response.processingStatus)
                    // A FINISHED response first sets processingFinished, caches the response and
                    // stops the timer, then routes by identification status. Every other
                    // processing status only updates the per-step rows.
                    when (processingStatus) {
                        GallazaProcessingStatus.FINISHED -> {
                            // Must run before handleIdentificationStatus. It sets
                            // processingFinished first, so upload-state emissions arriving during
                            // the result screens no longer touch the title.
                            handleFinishedStatus(
                                response, GallazaProcessingStatus.FINISHED
                            )
                            handleIdentificationStatus(response)
                        }

                        else -> updateStepsForRetake(
                            response, processingStatus
                        )
                    }
                }

                else -> {}
            }
        }

    /**
     * Drives only the title text while uploads run. Step rows are not touched here.
     */
    private fun observeUploadedPhotosState() {
        reviewViewModel.getMediatorState()
            .observe(viewLifecycleOwner, object : Observer<ResultsState<IdentificationResultsViewModel>?> {
                override fun onChanged(t: ResultsState<IdentificationResultsViewModel>?) {
                    if (t == null) return

                    // After a result or an error has been shown, later upload states would
                    // otherwise overwrite the result or error title.
                    if (processingFinished) return

                    // Only the first Progress entry in the map's iteration order sets the title,
                    // because the loop returns right after it. Error entries and other states are
                    // skipped. With no Progress entry, the title is left unchanged.
                    if (t is ResultsState.InProgress) {
                        val state = t.data

                        for (uploadedPhotosState in state.uploadedPhotosStatesDictionary.keys) {
                            val currentState =
                                state.uploadedPhotosStatesDictionary
                                    .get(uploadedPhotosState)
                            when (currentState) {
                                is IdentificationResultsUploadedPhotosState.Error -> {}
                                is IdentificationResultsUploadedPhotosState.Progress -> {
                                    // The Progress value is used as a string resource id.
                                    setResultsTitleById(currentState.value)
                                    return
                                }

                                else -> {}
                            }
                        }
                    } else if (t is ResultsState.UploadsFinished) {
                        // All uploads are done, so the title switches to the loading text while
                        // the server result is awaited.
                        setResultsTitleById(
                            R.string.gallaza_identification_results_identification_status_loading_title_v2
                        )
                    }
                }
            })
    }

    /**
     * The title is replaced with a blink instead of a plain text change. Calls whose text already
     * matches do nothing, so repeated emissions of the same state do not restart the animation.
     */
    private fun setResultsTitleById(resourceId: Int) {
        if (resultsTitleV2.getText() != resources.getString(resourceId)) {
            val animation = AlphaAnimation(1.0f, 0.0f)
            // Fades out over 450 ms, then one reverse repeat fades back in over another 450 ms,
            // for 900 ms in all.
            animation.duration = 450
            animation.repeatCount = 1
            animation.repeatMode = Animation.REVERSE

            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {
                    // The text is swapped at the repeat point, when the title is fully
                    // transparent, so the change is not visible.
                    resultsTitleV2.setText(resources.getString(resourceId))
                }

                override fun onAnimationEnd(animation: Animation?) {}
            })

            resultsTitleV2.startAnimation(animation)
        }
    }

    /**
     * Runs only for FINISHED responses, through finishProcessing. Additional rows are marked
     * SUCCESS. Named rows take their retake flag through applyStepStateFor, where a null flag
     * counts as ERROR. Each row's divider is then synced with its state, the whole list is
     * refreshed, and the view scrolls toward the end.
     */
    private fun updateStepStates(
        response: AuthenticationResultResponseInternal,
        processingStatus: GallazaProcessingStatus
    ) {
        for (stepViewModel in resultStepViewModelList) {
            if (stepViewModel.step !is CombinedStep.Basic) {
                // Additional rows carry no retake flag and are always marked as passed.
                if (stepViewModel.step is CombinedStep.Additional) {
                    applyStepState(
                        stepViewModel,
                        IdentificationResultsStepStateEnum.SUCCESS,
                        null,
                        processingStatus
                    )
                }
            }

            val description =
                stepViewModel.step.name
            val retakeSteps =
                response.retakeSteps

            // The passport cover row is judged by the front-side flag.
            if (description == Step.PASSPORT_COVER.name) {
                applyStepStateFor(
                    stepViewModel, retakeSteps.front, processingStatus
                )
            } else if (description == Step.FRONT.name) {
                applyStepStateFor(
                    stepViewModel, retakeSteps.front, processingStatus
                )
            } else if (description == Step.BACK.name) {
                applyStepStateFor(
                    stepViewModel, retakeSteps.back, processingStatus
                )
            } else if (description == Step.FACE.name) {
                applyStepStateFor(
                    stepViewModel, retakeSteps.face, processingStatus
                )
            } else if (description == Step.UTILITY_BILL.name) {
                applyStepStateFor(
                    stepViewModel, retakeSteps.face, processingStatus
                )
            } else if (description == Step.SECOND_UTILITY_BILL.jsonName) {
                applyStepStateFor(
                    stepViewModel, retakeSteps.face, processingStatus
                )
            }

            // applyStepState may return early when canShowStepState refuses. The row then keeps
            // its earlier state, and this block makes the divider match whatever state the row has
            // now.
            if (stepViewModel.stepState == IdentificationResultsStepStateEnum.SUCCESS) {
                stepViewModel.stepDividerRes =
                    R.drawable
                        .gallaza_ic_results_view_step_divider_status_success_v2
            } else if (stepViewModel.stepState == IdentificationResultsStepStateEnum.ERROR) {
                stepViewModel.stepDividerRes =
                    R.drawable
                        .gallaza_ic_results_view_step_divider_status_error_v2
            }

        }
        // This is the only caller that passes true. markAllStepsError and updateStepsForRetake
        // pass false.
        resultsViewRecyclerViewAdapterV2.updateSteps(resultStepViewModelList, true)
        resultsViewRecyclerViewAdapterV2.notifyDataSetChanged()

        // Posted 200 ms later so the refreshed rows are laid out before scrollToStep reads the
        // height of the first child.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                scrollToStep(null)
            }
        }, 200)
    }

    // A missing or rejected retake flag marks the step as failed
    private fun applyStepStateFor(
        stepViewModel: IdentificationResultsStepViewModel,
        accepted: Boolean?,
        processingStatus: GallazaProcessingStatus
    ) {
        val state = if (accepted == null) {
            IdentificationResultsStepStateEnum.ERROR
        } else {
            if (!accepted) {
                IdentificationResultsStepStateEnum.ERROR
            } else {
                IdentificationResultsStepStateEnum.SUCCESS
            }
        }
        // No neighbour index is passed, so only this row changes.
        applyStepState(
            stepViewModel, state, null, processingStatus
        )
    }

    /**
     * The FINISHED check repeats the caller's own check. The response is cached before the session
     * timer is stopped. handleUnknownStatus may clear this cache again.
     */
    private fun handleFinishedStatus(
        response: AuthenticationResultResponseInternal,
        processingStatus: GallazaProcessingStatus
    ) {
        if (processingStatus == GallazaProcessingStatus.FINISHED) {
            processingFinished = true
            // handleUnknownStatus reads from this same cache when it clears it, so the two stay
            // paired.
            gallazaMainViewModel.authenticationResultCache.save(response)
            gallazaMainViewModel.sessionManager.sessionTimer.stop()
        }
    }

    /**
     * Compares the response's status string with each enum constant's status value. A null or
     * unrecognised value falls through to handleUnknownStatus.
     */
    private fun handleIdentificationStatus(
        response: AuthenticationResultResponseInternal
    ) {
        val identificationStatus =
            response.identificationStatus

        if (identificationStatus == GallazaIdentificationStatus.APPROVED.status) {
            handleApproved(response)
        } else if (identificationStatus == GallazaIdentificationStatus.DENIED.status) {
            handleDenied(response)
        } else if (identificationStatus == GallazaIdentificationStatus.SUSPECTED.status) {
            handleSuspected(response)
        } else if (identificationStatus == GallazaIdentificationStatus.REVIEWING.status) {
            handleReviewing(response)
        } else {
            handleUnknownStatus(response)
        }
    }

    /**
     * Does nothing when the fragment is detached, because the dialog needs the activity for its
     * context and strings.
     */
    private fun showManualReviewDialog(
        response: AuthenticationResultResponseInternal
    ) {
        if (getActivity() == null) return

        val alertDialogBuilder =
            AlertDialog.Builder(requireActivity(), R.style.GallazaStyleAlertDialog)
        alertDialogBuilder.setTitle(
            getActivity()!!.getResources()
                .getString(R.string.gallaza_alert_title_manual_reviewing_information)
        )
        alertDialogBuilder.setMessage(
            getActivity()!!.getResources()
                .getString(R.string.gallaza_alert_message_manual_reviewing_information)
        )

        alertDialogBuilder
            .setPositiveButton(
                getActivity()!!.getResources()
                    .getString(R.string.gallaza_alert_positive_button_manual_reviewing_information),
                ManualReviewDialogClickListener(this, response)
            )

        reviewDialog = alertDialogBuilder.create()
        reviewDialog?.show()
        // The dialog is not cancelable, so the positive button is the only way out, and its
        // listener decides the next step.
        reviewDialog?.setCancelable(false)
        // getButton only returns the button after show() has built the dialog's views. That is why
        // the color is applied after show.
        reviewDialog?.getButton(DialogInterface.BUTTON_POSITIVE)
            ?.setTextColor(resources.getColor(R.color.gallazaDefaultAlertDialogPositiveButtonColor))
    }

    /**
     * Any non-null error locks the screen through processingFinished, even when the error turns
     * out to be recoverable and no error state is shown.
     */
    private fun observeErrors() {
        gallazaMainViewModel
            .identificationError.observe(
                viewLifecycleOwner, Observer { error: GallazaError? ->
                    if (error != null) {
                        processingFinished = true
                        // Recoverable errors leave the rows and title as they are, and the view
                        // model handles the recovery.
                        if(reviewViewModel.canRecoverFromError(error.gallazaErrorResponse)) return@Observer

                        // The message is looked up from the error identifier and shown as the
                        // description under the error title.
                        showErrorState(ErrorsHelper.getErrorMessageFromIdentifier(requireContext(), error.gallazaErrorResponse.identifier))
                    }
                }
            )
    }

    /**
     * Handles every processing status other than FINISHED. Unlike applyStepStateFor, a null retake
     * flag leaves the row untouched. For example, front=true with back=null marks FRONT as SUCCESS
     * and leaves BACK as it was. A scroll is scheduled only when a row's state actually changes.
     */
    private fun updateStepsForRetake(
        response: AuthenticationResultResponseInternal,
        processingStatus: GallazaProcessingStatus
    ) {
        for (stepViewModel in resultStepViewModelList) {
            val description =
                stepViewModel.step.name

            // The passport cover row is always marked SUCCESS during processing, whatever the
            // flags say.
            if (description == Step.PASSPORT_COVER.name) {
                val state = IdentificationResultsStepStateEnum.SUCCESS

                if (stepViewModel.stepState != state) {
                    scheduleScrollToStep(stepViewModel, processingStatus)
                }
                applyStepState(
                    stepViewModel,
                    state,
                    null,
                    processingStatus
                )
            } else if (description == Step.FRONT.name) {
                val retakeSteps =
                    response.retakeSteps

                // FRONT also passes the index of the row above it, so that row's spinner and state
                // follow FRONT. With [PASSPORT_COVER, FRONT], FRONT is at index 1, so row 0 is
                // marked too.
                if (retakeSteps.front != null && retakeSteps.front!!) {
                    val state = IdentificationResultsStepStateEnum.SUCCESS

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    applyStepState(
                        stepViewModel,
                        state,
                        resultStepViewModelList.indexOf(stepViewModel) - 1,
                        processingStatus
                    )
                } else if (retakeSteps.front != null && !retakeSteps.front!!) {
                    val state = IdentificationResultsStepStateEnum.ERROR

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    applyStepState(
                        stepViewModel,
                        state,
                        resultStepViewModelList.indexOf(stepViewModel) - 1,
                        processingStatus
                    )
                }
            } else if (description == Step.BACK.name) {
                val retakeSteps =
                    response.retakeSteps

                if (retakeSteps.back != null && retakeSteps.back!!) {
                    val state = IdentificationResultsStepStateEnum.SUCCESS

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    applyStepState(
                        stepViewModel,
                        state,
                        null,
                        processingStatus
                    )
                } else if (retakeSteps.back != null && !retakeSteps.back!!) {
                    val state = IdentificationResultsStepStateEnum.ERROR

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    applyStepState(
                        stepViewModel,
                        state,
                        null,
                        processingStatus
                    )
                }
            } else if (description == Step.FACE.name) {
                val retakeSteps =
                    response.retakeSteps

                if (retakeSteps.face != null && retakeSteps.face!!) {
                    val state = IdentificationResultsStepStateEnum.SUCCESS

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    // Records the face outcome for the utility-bill rows that follow it.
                    faceRetakeResult = true

                    applyStepState(
                        stepViewModel,
                        state,
                        null,
                        processingStatus
                    )
                } else if (retakeSteps.face != null && !retakeSteps.face!!) {
                    val state = IdentificationResultsStepStateEnum.ERROR

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    faceRetakeResult = false

                    applyStepState(
                        stepViewModel,
                        state,
                        null,
                        processingStatus
                    )
                }
            } else if (description == Step.UTILITY_BILL.name) {
                // Utility-bill rows follow faceRetakeResult. While that field is null, the row is
                // left unchanged.
                if (faceRetakeResult != null && faceRetakeResult!!) {
                    val state = IdentificationResultsStepStateEnum.SUCCESS

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    applyStepState(
                        stepViewModel,
                        state,
                        null,
                        processingStatus
                    )
                } else if (faceRetakeResult != null && !faceRetakeResult!!) {
                    val state = IdentificationResultsStepStateEnum.ERROR

                    if (stepViewModel.stepState != state) {
                        scheduleScrollToStep(stepViewModel, processingStatus)
                    }

                    applyStepState(
                        stepViewModel,
                        state,
                        null,
                        processingStatus
                    )
                }
            } else if (description == Step.SECOND_UTILITY_BILL.jsonName) {
                // Both inner branches apply the same state. The only difference is that a scroll
                // is scheduled when the row was not already in that state.
                if (faceRetakeResult != null && faceRetakeResult!!) {
                    if (stepViewModel.stepState == IdentificationResultsStepStateEnum.SUCCESS) {
                        applyStepState(
                            stepViewModel,
                            IdentificationResultsStepStateEnum.SUCCESS,
                            null,
                            processingStatus
                        )
                    } else {
                        scheduleScrollToStep(stepViewModel, processingStatus)

                        applyStepState(
                            stepViewModel,
                            IdentificationResultsStepStateEnum.SUCCESS,
                            null,
                            processingStatus
                        )
                    }
                } else if (faceRetakeResult != null && !faceRetakeResult!!) {
                    if (stepViewModel.stepState == IdentificationResultsStepStateEnum.ERROR) {
                        applyStepState(
                            stepViewModel,
                            IdentificationResultsStepStateEnum.ERROR,
                            null,
                            processingStatus
                        )
                    } else {
                        scheduleScrollToStep(stepViewModel, processingStatus)

                        applyStepState(
                            stepViewModel,
                            IdentificationResultsStepStateEnum.ERROR,
                            null,
                            processingStatus
                        )
                    }
                }
            }
            // Runs once per row, inside the loop, and passes false. Unlike updateStepStates, no
            // notifyDataSetChanged call follows.
            resultsViewRecyclerViewAdapterV2.updateSteps(resultStepViewModelList, false)
        }
    }

    /**
     * SUCCESS is hidden when the session config turns the success spinner off, or when manual
     * results can be submitted; ERROR likewise with the error spinner and canRetryAuthentication().
     * Other states are always shown. A null sessionConfig skips the config checks.
     */
    private fun canShowStepState(
        state: IdentificationResultsStepStateEnum
    ): Boolean {
        return when (state) {
            IdentificationResultsStepStateEnum.SUCCESS -> {
                val sessionConfig = reviewViewModel.getSessionConfig()
                if (sessionConfig != null && !sessionConfig.isShowSuccessSpinner) return false
                return !reviewViewModel.canSubmitManualResults
            }

            IdentificationResultsStepStateEnum.ERROR -> {
                val sessionConfig = reviewViewModel.getSessionConfig()
                if (sessionConfig != null && !sessionConfig.isShowErrorSpinner) return false
                return !reviewViewModel.canRetryAuthentication()
            }

            else -> true
        }
    }

    /**
     * The canShowStepState check applies only to FINISHED and NOT_STARTED. During other processing
     * statuses, every state is applied. Only SUCCESS and ERROR change anything, and any other enum
     * value is ignored. index marks a second row's spinner and state, but not its divider.
     */
    private fun applyStepState(
        resultsStepViewModel: IdentificationResultsStepViewModel,
        state: IdentificationResultsStepStateEnum,
        index: Int?,
        processingStatus: GallazaProcessingStatus
    ) {
        if (processingStatus == GallazaProcessingStatus.FINISHED || processingStatus == GallazaProcessingStatus.NOT_STARTED) {
            if (!canShowStepState(state)) return
        }

        if (state == IdentificationResultsStepStateEnum.SUCCESS) {
            resultsStepViewModel.stepImageRes =
                R.drawable
                    .gallaza_ic_results_view_step_spinner_status_success_v2

            resultsStepViewModel.stepDividerRes =
                R.drawable
                    .gallaza_ic_results_view_step_divider_status_success_v2

            resultsStepViewModel.stepState = state

            if (index != null) {
                // A row at position 0 has no row above it, and FRONT's caller would pass -1 there.
                // The return skips the neighbour after this row's own fields are already set.
                if (resultStepViewModelList.indexOf(resultsStepViewModel) == 0) return

                (resultStepViewModelList.get(index)).stepImageRes =
                    R.drawable
                        .gallaza_ic_results_view_step_spinner_status_success_v2

                (resultStepViewModelList.get(index)).stepState = state
            }
        } else if (state == IdentificationResultsStepStateEnum.ERROR) {
            resultsStepViewModel.stepImageRes =
                R.drawable
                    .gallaza_ic_results_view_step_spinner_status_error_v2

            resultsStepViewModel.stepDividerRes =
                R.drawable
                    .gallaza_ic_results_view_step_divider_status_error_v2

            resultsStepViewModel.stepState = state

            if (index != null) {
                if (resultStepViewModelList.indexOf(resultsStepViewModel) == 0) return

                (resultStepViewModelList.get(index)).stepImageRes =
                    R.drawable
                        .gallaza_ic_results_view_step_spinner_status_error_v2

                (resultStepViewModelList.get(index)).stepState = state
            }
        }
    }

    /**
     * The step list is built for the current configuration locale. The result must be
     * ResultsAvailableStep or DefaultResultsStep, because any other type makes the cast throw.
     */
    private fun loadStepModels() {
        val activity = requireActivity()
        val currentLocale = activity.resources.configuration.locale
        val documentType =
            reviewViewModel.getLocalizedDocumentType(currentLocale)
        resultStepViewModelList = if (documentType is ResultsAvailableStep) {
            documentType.data
        } else {
            (documentType as DefaultResultsStep).data
        }
    }

    /**
     * Immediate redirect finishes at once. With manual results the authentication flow opens.
     * Otherwise the step rows are marked and the result is posted after a delay.
     */
    private fun handleApproved(response: AuthenticationResultResponseInternal) {
        if (reviewViewModel.isImmediateRedirect) {
            gallazaMainViewModel.finishIdentification(response)
        } else if (reviewViewModel.canSubmitManualResults) {
            showNextScreen()
        } else {
            finishProcessing(response)
            // The rows are marked first. identificationCompleted is posted 900 ms later, and
            // finishIdentification follows 500 ms after that, so the flow finishes 1.4 s after the
            // rows change.
            postDelayedResult(response)
        }
    }

    /**
     * Immediate redirect with no attempts left finishes. A retryable result opens the
     * authentication flow. Otherwise the steps are marked, and the retry/continue button appears
     * only when the response carries an error message.
     */
    private fun handleDenied(response: AuthenticationResultResponseInternal) {
        if (reviewViewModel.isImmediateRedirect && !reviewViewModel.hasAttemptsLeft(response)) {
            gallazaMainViewModel.finishIdentification(response)
            return
        }

        if (reviewViewModel.canRetryAuthentication(response)) {
            showNextScreen()
            return
        }

        finishProcessing(response)

        // Without an error message, the rows show failure but the retake button stays GONE, as set
        // in bindViews.
        if (response.errorMessage != null) {
            showErrorMessage(response.errorMessage, response)
        }
    }

    /**
     * Every row is marked as failed, no description is shown, and the flow finishes at once with
     * no delay.
     */
    private fun handleSuspected(response: AuthenticationResultResponseInternal) {
        showErrorState(null)
        gallazaMainViewModel.finishIdentification(response)
    }

    private fun handleReviewing(response: AuthenticationResultResponseInternal) {
        // What happens after the dialog depends on ManualReviewDialogClickListener.
        showManualReviewDialog(response)
    }

    /**
     * With immediate redirect, the raw response is handed on as it is. Otherwise the cached
     * response is dropped, the rows switch to error, and a generic server error is reported.
     */
    private fun handleUnknownStatus(response: AuthenticationResultResponseInternal) {
        if (reviewViewModel.isImmediateRedirect) {
            gallazaMainViewModel.finishIdentification(response)
        } else {
            gallazaMainViewModel.authenticationResultCache.clear()
            showErrorState(null)
            gallazaMainViewModel.showGallazaError(GallazaError(
                GallazaErrorResponse(
                    ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER, ErrorsHelper.getErrorMessageFromIdentifier(activity, ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER)
                )
            ))
        }
    }

    /**
     * The clicked button logs, then goes to retryOrContinue, which checks attempts again at click
     * time. The button keeps its layout label unless no attempts are left, in which case it reads
     * as a continue action. The adapter is asked to clear before the title and description animate
     * to the error text.
     */
    private fun showContinueButton(
        message: String,
        response: AuthenticationResultResponseInternal
    ) {
        val retryListener =
            View.OnClickListener {
                if (analyticsLogger != null) analyticsLogger!!.log(
                    GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
                    "continueButtonPressed",
                    gallazaMainViewModel.gallazaSettings.token
                )

                retryOrContinue(response)
            }

        if (!reviewViewModel.hasAttemptsLeft(response)) {
            retakeButtonV2.text = getString(
                R.string.gallaza_identification_results_error_continue_button_title_v2
            )
        }

        resultsViewRecyclerViewAdapterV2.requestClear()
        retakeButtonV2.setOnClickListener(retryListener)

        retakeButtonV2.showView()

        TextChangeAnimator.animateTextChange(
            resultsTitleV2,
            getString(
                R.string.gallaza_identification_results_identification_status_error_title_v2
            )
        )
        TextChangeAnimator.animateTextChange(
            identificationResultsDescriptionV2,
            message
        )
    }

    /**
     * Marks every row as ERROR under FINISHED gating, so canShowStepState can keep the rows
     * unchanged. INVISIBLE hides the retake button but keeps its space. A null message leaves the
     * description empty.
     */
    private fun showErrorState(message: String?) {
        markAllStepsError()

        retakeButtonV2.visibility = View.INVISIBLE

        resultsTitleV2.text = resources.getString(
            R.string.gallaza_identification_results_identification_status_error_title_v2
        )
        identificationResultsDescriptionV2.text = message
    }

    /**
     * With no attempts left, it reports the too-many-attempts error, but only while attached.
     * Otherwise it tells the callback a review changed and restarts capture. The session config
     * and the identificationUserDetails must be non-null on this path, and the activity must be
     * GallazaMainActivity.
     */
    private fun retryOrContinue(response: AuthenticationResultResponseInternal) {
        if (!reviewViewModel.hasAttemptsLeft(response)) {
            if (activity != null) {
                gallazaMainViewModel.showGallazaError(
                    GallazaError(
                        GallazaErrorResponse(ErrorsHelper.TOO_MANY_REATTEMPTS_IDENTIFIER, ErrorsHelper.getErrorMessageFromIdentifier(activity, ErrorsHelper.TOO_MANY_REATTEMPTS_IDENTIFIER)), false
                    )
                )
            }
        } else {
            if (resultCallback != null) {
                resultCallback!!.onReviewChanged(true)
            }

            // When the session config's id-check flag is set, the id-check flow starts from the
            // activity with this screen as its parent.
            if (reviewViewModel.getSessionConfig()!!.isUseZoomIdCheck()) {
                (activity as GallazaMainActivity).startIdCheck(ZoomIdCheckInitializationParentVC.IdentificationResults)
            } else {
                val identificationDetails: IdentificationUserDetails =
                    gallazaMainViewModel.identificationUserDetails!!

                // Only when the current step should go to the selfie is the preview handler bound.
                // Otherwise this branch does nothing more. This fragment is passed as both
                // arguments, and as the ResultCallback it later receives onResult.
                if (identificationDetails.shouldNavigateToSelfie(gallazaMainViewModel.currentStep)) {
                    (activity as GallazaMainActivity)
                        .getPreviewHandler()!!
                        .bind(this, this)
                }
            }
        }
    }

    /**
     * The rows are marked with FINISHED status, so the canShowStepState checks decide whether each
     * ERROR is shown. Afterwards the list refreshes and scrolls toward the end after 200 ms.
     */
    private fun markAllStepsError() {
        for (stepViewModel in resultStepViewModelList) {
            applyStepState(
                stepViewModel,
                IdentificationResultsStepStateEnum.ERROR,
                null,
                GallazaProcessingStatus.FINISHED
            )
        }
        resultsViewRecyclerViewAdapterV2.updateSteps(resultStepViewModelList, false)
        resultsViewRecyclerViewAdapterV2.notifyDataSetChanged()

        Handler().postDelayed(object : Runnable {
            override fun run() {
                scrollToStep(null)
            }
        }, 200)
    }

    /**
     * The error message is localized with the custom locale when one is set, and with the device's
     * default language otherwise.
     */
    private fun showErrorMessage(
        errorMessage: ErrorMessage,
        response: AuthenticationResultResponseInternal
    ) {
        showContinueButton(
            ErrorMessageProvider.localize(
                gallazaMainViewModel.gallazaSettings.customLocale
                ?: Locale.getDefault().language, errorMessage
            ),
            response
        )
    }

    private fun attachScrollListener() {
        resultsRecyclerViewV2.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false when nothing lies below. The mask only changes
                // on scroll events, so before the first scroll it keeps its layout visibility.
                if (!recyclerView.canScrollVertically(1)) {
                    // Bottom of the list reached
                    resultsRecyclerViewMaskV2.visibility = View.GONE
                } else {
                    // Not at the bottom yet
                    resultsRecyclerViewMaskV2.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Finished and not-started results never auto-scroll. The target assumes equal-height rows:
     * for 120 px rows and index 3, 120 × 3 = 360 px from the top, less the offset the list is
     * already scrolled by. With no child yet, position stays null and the list scrolls to its end.
     */
    private fun scheduleScrollToStep(
        stepViewModel: IdentificationResultsStepViewModel,
        processingStatus: GallazaProcessingStatus
    ) {
        if (processingStatus == GallazaProcessingStatus.FINISHED || processingStatus == GallazaProcessingStatus.NOT_STARTED) {
            return
        }

        Handler().postDelayed(object : Runnable {
            override fun run() {
                // The height and offset are read inside the delayed runnable, so they reflect the
                // layout 200 ms after the state change and not at the time of scheduling.
                val childView = resultsRecyclerViewV2.getChildAt(0)
                var scrollPosition: Int? = null

                if (childView != null) {
                    scrollPosition = childView.height * resultStepViewModelList
                        .indexOf(stepViewModel) - resultsRecyclerViewV2.computeVerticalScrollOffset()
                }

                scrollToStep(scrollPosition)
            }
        }, 200)
    }

    /**
     * smoothScrollBy moves by a relative distance. With null, the distance is the first child's
     * height times (rows − 1). For example, 5 rows of 100 px scroll down by 400 px, which reaches
     * the last row from the top. At least one row must be laid out here.
     */
    private fun scrollToStep(position: Int?) {
        if (position == null) {
            val finalPosition: Int = resultsRecyclerViewV2.getChildAt(0).height * (resultStepViewModelList.size - 1)

            resultsRecyclerViewV2.smoothScrollBy(
                0,
                finalPosition,
                AccelerateInterpolator(1f)
            )

            resultsRecyclerViewV2.smoothScrollBy(
                0,
                resultsRecyclerViewV2.getChildAt(0).height * (resultStepViewModelList.size - 1),
                AccelerateInterpolator(0.7f)
            )
        } else {
            resultsRecyclerViewV2.smoothScrollBy(
                0,
                position,
                AccelerateInterpolator(1f)
            )

            resultsRecyclerViewV2.smoothScrollBy(
                0,
                position,
                AccelerateInterpolator(0.2f)
            )
        }
    }

    /**
     * Requires the host to be GallazaMainActivity, whose navigator opens the authentication flow
     * in the activity's fragment manager.
     */
    private fun showNextScreen() {
        (activity as GallazaMainActivity)
            .fragmentNavigator.showAuthenticationFlow(
                requireActivity().getSupportFragmentManager()
            )
    }

    private fun postDelayedResult(response: AuthenticationResultResponseInternal) {
        // The runnable keeps a reference to this fragment and the response until it runs 900 ms
        // later.
        Handler().postDelayed(PostResultRunnable(this, response), 900)
    }

    private fun finishProcessing(response: AuthenticationResultResponseInternal) {
        // Passes FINISHED, so canShowStepState decides whether SUCCESS and ERROR are shown on each
        // row.
        updateStepStates(response, GallazaProcessingStatus.FINISHED)
    }

    override fun onAttach(context: Context) {
        // The host is checked against each interface separately, so it may supply either one, both
        // or neither.
        if (context is IdentificationResultsHost) {
            hostListener = context
        }

        if (context is ReviewCallback) {
            resultCallback = context
        }

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Enabled before super.onCreate so that vector drawables used by the rows can load from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        super.onCreate(savedInstanceState)

        val activity = requireActivity()
        // Scoped to the activity, so this fragment shares the same main view model instance with
        // the activity and with other fragments scoped to it.
        val mainViewModel =
            ViewModelProviders.of(activity)
                .get(GallazaMainViewModel::class.java)
        bindMainViewModel(mainViewModel)

        analyticsLogger = mainViewModel.remoteLogger
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before inflation so that missing UI settings stop the screen before any view is
        // built.
        checkUiSettings()
        val view = inflater.inflate(
            R.layout.gallaza_fragment_identification_resuts_fragment_v2, container, false
        )
        bindViews(view)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must run before the adapter is built below, because the adapter takes this list.
        loadStepModels()

        // These observers are registered before the adapter is assigned. LiveData delivers values
        // only once the view lifecycle is started, which comes after this method, so the adapter
        // already exists when they fire.
        observeAuthenticationResult()
        observeErrors()
        observeUploadedPhotosState()

        val linearLayoutManager = LinearLayoutManager(activity)

        resultsViewRecyclerViewAdapterV2 =
            IdentificationResultsAdapter(
                resultStepViewModelList,
                requireContext()
            )

        resultsRecyclerViewV2.setAdapter(resultsViewRecyclerViewAdapterV2)
        resultsRecyclerViewV2.setLayoutManager(linearLayoutManager)
        // Lets the RecyclerView run its own onDraw.
        resultsRecyclerViewV2.setWillNotDraw(false)

        attachScrollListener()
    }

    override fun onStart() {
        super.onStart()

        LoggingHelper.LogLifecycleInfo("onStartAuthenticationResultsV2")
    }

    override fun onResume() {
        super.onResume()

        LoggingHelper.LogLifecycleInfo("onResumeAuthenticationResultsV2")

        if (analyticsLogger != null) analyticsLogger!!.log(
            GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
            "onResume - identificationResults",
            gallazaMainViewModel.gallazaSettings.token
        )
    }

    override fun onPause() {
        super.onPause()

        LoggingHelper.LogLifecycleInfo("onPauseAuthenticationResultsV2")
    }

    override fun onStop() {
        super.onStop()

        LoggingHelper.LogLifecycleInfo("onStopAuthenticationResultsV2")

        // The host reference is dropped as soon as the fragment stops, before the detach that also
        // clears it.
        hostListener = null
    }

    override fun onDestroy() {
        super.onDestroy()

        LoggingHelper.LogLifecycleInfo("onDestroyIdentificationResultsFragmentV2")

        if (analyticsLogger != null) analyticsLogger!!.log(
            GallazaLoggingTypeEnum.IDENTIFICATIONRESULTS.tag,
            "onDestroy - identificationResults",
            gallazaMainViewModel.gallazaSettings.token
        )
    }

    override fun onDetach() {
        super.onDetach()
        // Tells the main view model this screen is gone.
        gallazaMainViewModel.setResultsFragmentDetached(true)

        hostListener = null
    }

    override fun onResult(livenessSessionResponseState: FaceScanResult) {
        // Only a successful liveness session continues the flow. Any other result is ignored here.
        if (livenessSessionResponseState is LivenessSessionSuccessful) {
            gallazaMainViewModel.setLivenessInProgress(false)
            gallazaMainViewModel.continueAfterLiveness()
        }
    }

    /**
     * Handles the manual-review dialog's positive button. For the manual-results initialization
     * method, it opens the authentication flow and leaves the dialog open. Otherwise it publishes
     * the response to manualReviewResult and dismisses the dialog.
     */
    private class ManualReviewDialogClickListener(
        private val fragment: IdentificationResultsFragment,
        private val response: AuthenticationResultResponseInternal?
    ) : DialogInterface.OnClickListener {
        public override fun onClick(dialogInterface: DialogInterface, i: Int) {
            if (fragment.gallazaMainViewModel.gallazaSettings.gallazaInitializationMethod === GallazaInitializationMethod.WITH_MANUAL_RESULTS) {
                fragment.showNextScreen()
            } else {
                // setValue must run on the main thread, which is where dialog click callbacks are
                // delivered.
                fragment.gallazaMainViewModel.manualReviewResult.setValue(response)
                dialogInterface.dismiss()
            }
        }
    }

    /**
     * Runs 900 ms after the rows are marked. It first posts identificationCompleted = true, then
     * schedules finishIdentification 500 ms later.
     */
    private class PostResultRunnable(
        private val fragment: IdentificationResultsFragment,
        private val response: AuthenticationResultResponseInternal
    ) : Runnable {
        public override fun run() {
            (fragment.gallazaMainViewModel.identificationCompleted as MutableLiveData<Boolean>)
                .postValue(true)

            Handler().postDelayed(DelayedResultRunnable(this), 500)
        }

        /**
         * Reaches the fragment and response through the outer runnable it wraps.
         */
        private class DelayedResultRunnable(private val postResult: PostResultRunnable) : Runnable {
            public override fun run() {
                postResult.fragment.gallazaMainViewModel.finishIdentification(postResult.response)
            }
        }
    }
}
