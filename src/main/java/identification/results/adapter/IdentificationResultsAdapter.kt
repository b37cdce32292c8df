/*
 * Shows each result step as a row with a status circle, top and bottom dividers, a title and a
 * pulsing loading circle. updateSteps swaps in a new list and the pulsator's clear-memory flag,
 * then rebinds every row. On bind, a row whose circle drawable differs from the item's fades the
 * new image in over 2 s, hides the pulsator and colours the title. A step moving from loading to a
 * result therefore animates once, while rebinding with the same drawable leaves the row unchanged.
 * Titles come from string resources or from a literal string.
 */
package identification.results.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.results.viewmodel.IdentificationResultsStepViewModel
import app.results.viewmodel.ResultsTitle
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsStepStateEnum
import com.gallaza.gallazaSdk.uicomponents.identificationresults.GallazaPulsatorLayout
import com.gallazaSdk.R

/**
 * Adapter for list of results.
 */
internal class IdentificationResultsAdapter(
    initialSteps: List<IdentificationResultsStepViewModel>,
    private val context: Context,
) : RecyclerView.Adapter<IdentificationResultsAdapter.StepViewHolder>() {

    private var clearRequested = false
    /**
     * Passed to each holder's pulsator on every bind, so a change takes effect only after
     * rebinding.
     */
    private var clearMemoryEnabled = false
    /**
     * Replaced as a whole by updateSteps; onBindViewHolder and getItemCount both read it.
     */
    private var steps = initialSteps

    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val stepCircle: ImageView = itemView.findViewById(R.id.gallaza_imageview_identification_results_item_step_circle)
        val titleView: TextView = itemView.findViewById(R.id.gallaza_textview_identification_results_item_step_title)
        val dividerTop: ImageView = itemView.findViewById(R.id.gallaza_imageview_identification_results_item_step_divider_top)
        val stepDividerBottom: ImageView = itemView.findViewById(R.id.gallaza_imageview_identification_results_item_step_divider_bottom)
        val loadingCircle: GallazaPulsatorLayout = itemView.findViewById(R.id.gallaza_imageview_identification_results_item_step_loading_circle)
    }

    /**
     * Sets the image before starting the fade from alpha 0, so the new image begins fully
     * transparent.
     */
    private fun fadeInImage(imageView: ImageView, imageSource: Int) {
        imageView.setImageResource(imageSource)
        ObjectAnimator.ofFloat(imageView, View.ALPHA, 0f, 1f).setDuration(2000).start()
    }

    private fun fadeOutLoading(pulsator: GallazaPulsatorLayout) {
        ObjectAnimator.ofFloat(pulsator, View.ALPHA, 1f, 0f).setDuration(2000).start()
    }

    /**
     * notifyDataSetChanged rebinds every visible row, and that rebind is where drawable changes
     * are detected and animated.
     */
    fun updateSteps(steps: List<IdentificationResultsStepViewModel>, newClearMemoryEnabled: Boolean) {
        this.steps = steps
        clearMemoryEnabled = newClearMemoryEnabled
        notifyDataSetChanged()
    }

    fun requestClear() {
        clearRequested = true
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.gallaza_item_identification_results_step_state_v2, parent, false)
        return StepViewHolder(view)
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        val item = steps[position]

        holder.loadingCircle.setEnabledToClearMemory(clearMemoryEnabled)

        // Both dividers are shown first, as a reused holder may have hidden one. The last row hides
        // its bottom divider. The first row hides its top divider but keeps its space. A one-row
        // list takes only the first branch.
        holder.dividerTop.visibility = View.VISIBLE
        holder.stepDividerBottom.visibility = View.VISIBLE
        if (position == itemCount - 1) {
            holder.stepDividerBottom.visibility = View.GONE
        } else if (position == 0) {
            holder.dividerTop.visibility = View.INVISIBLE
        }

        // Drawables loaded from the same resource share a constant state, so equal states mean the
        // circle already shows this image. A change, such as the loading spinner becoming a result
        // icon, triggers the fade. States other than SUCCESS and ERROR keep the title's current
        // colour.
        if (context.resources.getDrawable(item.stepImageRes).constantState != holder.stepCircle.drawable.constantState) {
            fadeInImage(holder.stepCircle, item.stepImageRes)
            fadeOutLoading(holder.loadingCircle)

            if (item.stepState == IdentificationResultsStepStateEnum.SUCCESS) {
                holder.titleView.setTextColor(context.resources.getColor(R.color.gallazaIdentificationResultsViewSuccessStepTextColor))
            } else if (item.stepState == IdentificationResultsStepStateEnum.ERROR) {
                holder.titleView.setTextColor(context.resources.getColor(R.color.gallazaIdentificationResultsViewErrorStepTextColorV2))
            }

            holder.loadingCircle.visibility = View.INVISIBLE
        }

        // Only the bottom divider is checked, but both dividers receive the new image.
        if (context.resources.getDrawable(item.stepDividerRes).constantState != holder.stepDividerBottom.drawable.constantState) {
            // Posting with a zero delay runs the divider fade on a later main-loop pass, after
            // this bind returns, with the divider of the item bound here.
            Handler().postDelayed({
                fadeInImage(holder.dividerTop, item.stepDividerRes)
                fadeInImage(holder.stepDividerBottom, item.stepDividerRes)
            }, 0)
        }

        when (val title = item.resultsTitleViewModel) {
            is ResultsTitle.ResultsTitleInt -> {
                // The title is the start string, plus the end string after one space when it
                // exists, e.g. "Front" and "side" give "Front side".
                var titleText = context.resources.getString(title.stepTitleStart)
                title.stepTitleEnd?.let { titleText += " " + context.resources.getString(it) }

                holder.titleView.text = titleText
            }

            is ResultsTitle.ResultsTitleString -> holder.titleView.text = title.stepTitle
        }

        // Starts the pulsator only once, so rebinding the same holder does not restart its
        // animation.
        if (!holder.loadingCircle.isStarted) holder.loadingCircle.start()
    }

    override fun getItemCount(): Int {
        return steps.size
    }
}
