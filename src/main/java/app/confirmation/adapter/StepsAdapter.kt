/*
 * Shows the confirmation screen's steps as a numbered list in a RecyclerView. Each row is inflated
 * from one layout, and its holder looks up the title and number text views once. Binding then
 * writes the row's 1-based position and a title taken from the StepTitle at that index. A title is
 * either a string resource id or literal text, so both are shown the same way.
 */
package app.confirmation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.confirmation.model.StepTitle
import com.gallaza.gallazaSdk.uicomponents.GallaZaTextView
import com.gallazaSdk.R

class StepsAdapter(private val documentStepsResId: List<StepTitle>) :
    RecyclerView.Adapter<StepsAdapter.StepViewHolder>() {

    inner class StepViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The step circle is looked up but not kept
            val stepCircle: ImageView = view.findViewById(R.id.gallaza_imageview_confirmation_view_item_step_circle)
        }

        val titleView: GallaZaTextView = view.findViewById(R.id.gallaza_textview_confirmation_view_item_step_title)
        val numberView: GallaZaTextView = view.findViewById(R.id.gallaza_textview_confirmation_view_item_step_number)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StepViewHolder {
        // The third argument, false, keeps the row detached from parent, because RecyclerView
        // attaches it itself when the row is laid out.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.gallaza_item_confirmation_view_step_v2, parent, false)
        return StepViewHolder(view)
    }

    override fun onBindViewHolder(holder: StepViewHolder, position: Int) {
        // Numbers are 1-based: position 0 shows "1" and position 2 shows "3".
        holder.numberView.text = (position + 1).toString()
        // The when covers both StepTitle subclasses. The Int branch resolves to the setText
        // overload that loads a string resource, and the String branch sets the text as given.
        when (val item = documentStepsResId[position]) {
            is StepTitle.titleStringProvided -> holder.titleView.setText(item.title)
            is StepTitle.titleIntProvided -> holder.titleView.setText(item.title)
        }
    }

    /**
     * Row count equals the list size, so numbers run from 1 to size with no gaps.
     */
    override fun getItemCount() = documentStepsResId.size
}
