/*
 * Switches an instructions top sheet between its collapsed and open looks by setting visibility,
 * icons, backgrounds, clickability and the TopSheetBehavior state on views the caller passes in.
 * Both methods keep no state and change only the views they are given. Null views are skipped
 * through safe calls, while cameraSessionTitle and backImageDefault must be non-null. The isNewUi
 * flag picks the background set: state-specific drawables on the new UI, rounded corners in both
 * states otherwise.
 */
package app.ui.animation

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.gallaza.gallazaSdk.instructions.ui.utils.TopSheetBehavior
import com.gallazaSdk.R

internal object InstructionsLayoutHelper {

    /**
     * Collapses the sheet. It shows the summary row (detail, icons, buttons, title, swipe
     * indicator) and hides the long instructions text.
     */
    fun applyCollapsedLayout(
        context: Context,
        isNewUi: Boolean,
        showAdditionalInfo: Boolean?,
        instructionsExpandIcon: ImageView?,
        instructionsLayout: ConstraintLayout?,
        instructionsDetailText: TextView?,
        instructionsIcon: ImageView?,
        cameraSessionTitle: TextView,
        instructionDetail: TextView?,
        instructionDetailIcon: ImageView?,
        instructionBtn: TextView?,
        ivInstructionButton: ImageView?,
        ivAdditionalInfo: AppCompatImageView?,
        expandedButton: View?,
        closeInstructionButton: AppCompatImageButton?,
        instructionButton: View?,
        backImageDefault: ImageView,
        iconAdditionalInfo: AppCompatImageView?,
        topSheetBehaviour: TopSheetBehavior<*>?,
        swipeIndicator: ImageView?
    ) {
        instructionDetail?.visibility = View.VISIBLE
        instructionDetailIcon?.visibility = View.VISIBLE
        // Moves the sheet to collapsed together with the view changes; nothing happens when no
        // behavior is passed.
        topSheetBehaviour?.setState(TopSheetBehavior.STATE_COLLAPSED)
        instructionBtn?.visibility = View.VISIBLE
        instructionsExpandIcon?.setImageResource(R.drawable.gallaza_ic_instructions_arrow_expand_more)
        cameraSessionTitle.visibility = View.VISIBLE
        // The title is shown and recoloured here because applyOpenLayout sets it to GONE.
        cameraSessionTitle.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.gallazaInstructionDocumentsCameraSessionInformationTextViewColor
            )
        )
        // INVISIBLE rather than GONE keeps the detail text's space in the layout while collapsed.
        instructionsDetailText?.visibility = View.INVISIBLE
        closeInstructionButton?.visibility = View.VISIBLE
        // The whole layout takes no clicks while collapsed; applyOpenLayout makes it clickable
        // again.
        instructionsLayout?.setClickable(false)
        instructionButton?.visibility = View.VISIBLE
        instructionsIcon?.visibility = View.VISIBLE
        swipeIndicator?.visibility = View.VISIBLE
        // The new UI uses a collapsed-specific background and shows backImageDefault. The old UI
        // uses rounded corners and leaves backImageDefault as it was.
        if (isNewUi) {
            instructionsLayout?.setBackgroundResource(
                R.drawable.gallaza_custom_drawable_instructions_background_collaped
            )
            backImageDefault.visibility = View.VISIBLE
        } else if (!isNewUi) {
            instructionsLayout?.setBackgroundResource(R.drawable.gallaza_custom_drawable_instructions_background_rounded_corners)
        }
        // The icon appears only when the flag is exactly true; null or false leave its visibility
        // unchanged.
        if (showAdditionalInfo == true && iconAdditionalInfo != null) {
            iconAdditionalInfo.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Opens the sheet. It shows the long instructions text and hides the collapsed summary views
     * and buttons.
     */
    fun applyOpenLayout(
        isNewUi: Boolean,
        instructionsExpandIcon: ImageView?,
        instructionsLayout: ConstraintLayout?,
        instructionsDetailText: TextView?,
        instructionsIcon: ImageView?,
        cameraSessionTitle: TextView,
        instructionDetail: TextView?,
        instructionDetailIcon: ImageView?,
        instructionBtn: TextView?,
        ivInstructionButton: ImageView?,
        ivAdditionalInfo: AppCompatImageView?,
        expandedButton: View?,
        closeInstructionButton: AppCompatImageButton?,
        instructionButton: View?,
        backImageDefault: ImageView,
        iconAdditionalInfo: AppCompatImageView?,
        topSheetBehaviour: TopSheetBehavior<*>?,
        swipeIndicator: ImageView?,
        ivAdditionalInfoSelfie: ImageView?
    ) {
        instructionBtn?.visibility = View.INVISIBLE
        topSheetBehaviour?.setState(TopSheetBehavior.STATE_EXPANDED)
        instructionsExpandIcon?.setImageResource(R.drawable.gallaza_ic_instructions_arrow_expand_less)
        // GONE removes the title from the layout, unlike the INVISIBLE views here, which keep
        // their space.
        cameraSessionTitle.visibility = View.GONE
        instructionsDetailText?.visibility = View.VISIBLE
        swipeIndicator?.visibility = View.GONE
        instructionDetail?.visibility = View.GONE
        instructionDetailIcon?.visibility = View.GONE
        closeInstructionButton?.visibility = View.INVISIBLE
        instructionsIcon?.visibility = View.INVISIBLE
        if (isNewUi) {
            instructionsLayout?.setBackgroundResource(R.drawable.gallaza_custom_drawable_instructions_background_open)
            backImageDefault.visibility = View.VISIBLE
        } else if (!isNewUi) {
            instructionsLayout?.setBackgroundResource(R.drawable.gallaza_custom_drawable_instructions_background_rounded_corners)
        }
        instructionsLayout?.setClickable(true)
        // The selfie info icon is hidden on open and is not among applyCollapsedLayout's
        // parameters.
        ivAdditionalInfoSelfie?.visibility = View.INVISIBLE
        instructionButton?.visibility = View.INVISIBLE
        // This overrides the VISIBLE set a few lines up, so on the new UI the back image ends up
        // hidden while open.
        if (isNewUi) {
            backImageDefault.visibility = View.INVISIBLE
        }
    }
}
