/*
 * ViewPager2 counterpart of InstructionPagerAdapter: FragmentStateAdapter calls createFragment
 * when a page needs a fragment, and creating page 0 copies model 0's title and text into the
 * header views. The item count comes from mCount, so an empty instructionModels with a nonzero
 * count throws IndexOutOfBoundsException when page 0 is created.
 */
package app.ui.instructions.adapter

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.instruction.video.InstructionVideoFragment
import com.gallaza.idenfysdk.core.models.InstructionModel

class InstructionStateAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle,
    private val instructionModels: List<InstructionModel>,
    private val title: TextView,
    private val text: TextView,
    private var mCount: Int
) : FragmentStateAdapter(fm, lifecycle) {

    override fun getItemCount(): Int = mCount

    override fun createFragment(position: Int): Fragment {
        if (position == 0) {
            title.text = instructionModels[0].instructionTitle
            text.text = instructionModels[0].instructionText
        }
        return InstructionVideoFragment().newInstance(position)
    }
}
