/*
 * Shows an observed value-interval enum on the horizontal stock screen as a label and an icon,
 * both taken from the enum constant.
 */
package app.stock.horizontal.observers;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.model.stockinfo.ValueIntervalEnum;
import com.privovio.dalbetix.view.stock.horizontal.TalleTraHorizontalActivity;

public final class HorizontalValueIntervalObserver<T> implements Observer {
    public final TalleTraHorizontalActivity activity;

    public HorizontalValueIntervalObserver(TalleTraHorizontalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object o) {
        // The value must be a ValueIntervalEnum; each view is updated on its own and skipped only
        // when it cannot be found, so a missing label still lets the icon change.
        ValueIntervalEnum valueInterval = (ValueIntervalEnum) o;
        TextView textView = (TextView) this.activity._$_findCachedViewById(R.id.price_value_textView);
        if (null != textView) {
            textView.setText(valueInterval.getText());
        }
        ImageView imageView = (ImageView) this.activity._$_findCachedViewById(R.id.value_change_imageView);
        if (null != imageView) {
            imageView.setImageResource(valueInterval.getResId());
        }
    }
}
