/*
 * Supplies instruction pages to a legacy ViewPager: getItem makes one InstructionVideoFragment per
 * position, and creating page 0 also writes the first model's title and text into the two header
 * TextViews. The page count is mCount, which is independent of the list's size.
 */
package app.ui.instructions.adapter

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.instruction.video.InstructionVideoFragment
import com.gallaza.idenfysdk.core.models.InstructionModel

class InstructionPagerAdapter(
    fm: FragmentManager,
    private val instructionModels: List<InstructionModel>,
    private val title: TextView,
    private val text: TextView,
    private var mCount: Int
) : FragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            title.text = instructionModels[0].instructionTitle
            text.text = instructionModels[0].instructionText
        }
        return InstructionVideoFragment().newInstance(position)
    }

    override fun getCount() = mCount
}
