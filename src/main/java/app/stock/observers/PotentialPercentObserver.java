/*
 * Renders an observed percentage in the stock activity's potential text and colors the text by its
 * sign.
 */
package app.stock.observers;

import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.util.TextHelper;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.utils.ColorCollection;
import com.privovio.dalbetix.view.stock.TalleTraActivity;

public final class PotentialPercentObserver<T> implements Observer {
    public final TalleTraActivity activity;

    public PotentialPercentObserver(TalleTraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        // A null value or a non-Double fails at this unboxing cast.
        double percent = (Double) o;

        TextView potentional = (TextView) this.activity._$_findCachedViewById(R.id.text_view_potentional);
        if (null != potentional) {
            // The "%.2f%%" pattern gives two decimals followed by a percent sign, e.g. 12.5
            // becomes "12.50%".
            TextHelper.formatToView(new Object[]{Double.valueOf(percent)}, 1, "%.2f%%", "java.lang.String.format(format, *args)", potentional);
        }

        int textColor;
        // Sign is tested with Double.compare: -0.0 counts as negative (green), NaN as positive
        // (red), and only +0.0 falls to -1, opaque white.
        if (Double.compare(percent, 0.0D) < 0) {
            textColor = ColorCollection.Companion.getGENERAL_GREEN();
        } else if (Double.compare(percent, 0.0D) > 0) {
            textColor = ColorCollection.Companion.getGENERAL_RED();
        } else {
            textColor = -1;
        }

        ((TextView) this.activity._$_findCachedViewById(R.id.text_view_potentional)).setTextColor(textColor);
    }
}
