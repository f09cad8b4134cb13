/*
 * A click hides the prompt image and logs the button event. It then reads the river settings from
 * the view model and the two MA checkboxes and starts the landscape activity for a result.
 */
package app.stock.river.listeners

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.privovio.dalbetix.R
import com.privovio.dalbetix.model.EvaluationMethodPage
import com.privovio.dalbetix.model.flurryevent.FlurryEventManager
import com.privovio.dalbetix.model.stockdata.CommonKeyList
import com.privovio.dalbetix.view.stock.horizontal.RequestForActivityResultEnum
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity
import com.privovio.dalbetix.view.stock.tabfragment.river.RiverYearDataEnum
import com.privovio.dalbetix.view.stock.tabfragment.river.TalleTraRiverChartFragment

/**
 * Opens the landscape river chart on the same stock list, position, PE/PB page, year range and MA
 * lines; the stock page reads them back in onActivityResult.
 */
class HorizontalRiverClickListener(private val fragment: TalleTraRiverChartFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val view = fragment.requireView()
        // clearAnimation stops the jump started by PromptImageJumpLambda, so the image does not
        // keep animating while it is gone.
        view.findViewById<ImageView>(R.id.prompt_dialog_imageView).apply {
            clearAnimation()
            visibility = View.GONE
        }
        FlurryEventManager.logTalleTraRiverHorizontalButtonClickEvent()
        val viewModel = fragment.viewModel
        // When the evaluation page is null, PE is sent, and when the year range is unset, ONE is
        // sent. toList() hands the landscape page its own copy of the stock keys.
        val intent = TalleTraHorizontalActivity.getIntent(
            fragment.requireContext(),
            viewModel.getCurrentPosition(),
            viewModel.getEvaluationPage() ?: EvaluationMethodPage.PE,
            CommonKeyList(viewModel.commonKeyList.toList()),
            viewModel.riverYearEnum.value ?: RiverYearDataEnum.ONE,
            view.findViewById<CheckBox>(R.id.talleTra_60MaCheckBox).isChecked,
            view.findViewById<CheckBox>(R.id.talleTra_250MaCheckBox).isChecked
        )
        // The activity is started from the host activity, so the result comes back to the
        // activity's onActivityResult under the TO_HORIZONTAL_RIVER_PAGE request code.
        fragment.requireActivity().startActivityForResult(intent, RequestForActivityResultEnum.TO_HORIZONTAL_RIVER_PAGE.requestCode)
    }
}
