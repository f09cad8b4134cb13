/*
 * After each global layout pass, moves the fragment's bubble image onto the bell button's
 * on-screen coordinates. The fragment is reached as this$0 through the owning BubbleLayoutHolder,
 * and nothing moves when no bell view is found.
 */
package app.selectstock;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.privovio.dalbetix.R;
import com.privovio.dalbetix.view.selectstock.SelectStockFragment;

public final class BubblePositionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final BubbleLayoutHolder owner;

    public BubblePositionLayoutListener(BubbleLayoutHolder bubbleLayoutHolder) {
        this.owner = bubbleLayoutHolder;
    }

    @Override
    public final void onGlobalLayout() {
        // getLocationOnScreen fills this with the bell's x and y in pixels; for example, a bell at
        // 40,120 sets the bubble's x to 40 and y to 120.
        int[] position = new int[]{0, 0};
        if (owner.this$0._$_findCachedViewById(R.id.imageButtonBell) != null) {
            ImageView bellView = (ImageView) owner.this$0._$_findCachedViewById(R.id.imageButtonBell);
            if (bellView != null) {
                bellView.getLocationOnScreen(position);
            }

            // place the bubble at the bell's screen position
            SelectStockFragment._access$getBubbleImageView$p(owner.this$0).setX((float) position[0]);
            SelectStockFragment._access$getBubbleImageView$p(owner.this$0).setY((float) position[1]);
        }
    }
}
