/*
 * Updates the stock activity's value-interval label and icon from an observed ValueIntervalEnum,
 * taking the text and drawable resource id from the constant.
 */
package app.stock.observers;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum;
import com.privovio.dalbetix.view.stock.TalleTraActivity;

public final class ValueIntervalObserver<T> implements Observer {
    public final TalleTraActivity activity;

    public ValueIntervalObserver(TalleTraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        ValueIntervalEnum valueInterval = (ValueIntervalEnum) o;
        // Label and icon are looked up and updated separately; a view that is not found is skipped
        // without affecting the other.
        TextView textView = (TextView) this.activity._$_findCachedViewById(R.id.text_view_value_interval);
        if (null != textView) {
            textView.setText(valueInterval.getText());
        }
        ImageView imageView = (ImageView) this.activity._$_findCachedViewById(R.id.image_value_interval);
        if (null != imageView) {
            imageView.setImageResource(valueInterval.getResId());
        }
    }
}
