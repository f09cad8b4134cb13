/*
 * Shows an observed percentage in the potential-reward text and colors the text by the value's
 * sign.
 */
package app.stock.horizontal.observers;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.util.TextHelper;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.utils.ColorCollection;
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity;

public final class HorizontalPotentialPercentObserver<T> implements Observer {
    public final TalleTraHorizontalActivity activity;

    public HorizontalPotentialPercentObserver(TalleTraHorizontalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {

        // The value must be a Double; a null or another type fails at this unboxing cast.
        double percent = (Double) o;

        TextView potentional = (TextView) this.activity._$_findCachedViewById(R.id.potential_reward_textView);
        if (null != potentional) {
            // Under String.format, "%.2f%%" gives two decimals and a percent sign, e.g. 3.456
            // becomes "3.46%".
            TextHelper.formatToView(new Object[]{percent}, 1, "%.2f%%", "java.lang.String.format(format, *args)", potentional);
        }

        int textColor;
        // Double.compare ranks -0.0 below 0.0, so -0.0 shows green, and ranks NaN above it, so NaN
        // shows red.
        if (Double.compare(percent, 0.0D) < 0) {
            textColor = ColorCollection.Companion.getGENERAL_GREEN();
        } else if (Double.compare(percent, 0.0D) > 0) {
            textColor = ColorCollection.Companion.getGENERAL_RED();
        } else {
            // -1 is opaque white as a packed ARGB color, used only for +0.0.
            textColor = -1;
        }

        ((TextView) this.activity._$_findCachedViewById(R.id.potential_reward_textView)).setTextColor(textColor);
    }
}
