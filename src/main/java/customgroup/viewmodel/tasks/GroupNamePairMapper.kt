/*
 * Turns custom groups into name and number pairs, one per group in input order, through a reusable
 * mapping function.
 */
package customgroup.viewmodel.tasks

import androidx.arch.core.util.Function

import com.privovio.cunstomgroup.model.group.CustomGroupData

class GroupNamePairMapper : Function<List<CustomGroupData>, List<Pair<String, Int>>> {

    companion object {
        /**
         * The shared instance lets callers reuse one stateless mapper.
         */
        val instance = GroupNamePairMapper()
    }

    override fun apply(customGroups: List<CustomGroupData>): List<Pair<String, Int>> {
        val list = ArrayList<Pair<String, Int>>(customGroups.size)
        customGroups.forEach { group: CustomGroupData ->
            val pair = group.docName to group.docNo
            list.add(pair)
        }
        return list
    }
}
