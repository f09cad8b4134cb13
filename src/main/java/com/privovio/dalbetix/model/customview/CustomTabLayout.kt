/*
 * Draws a rounded segmented control: a light rounded background, a blue rounded block under the
 * selected label, and labels spaced evenly across the width. The text is drawn blue in an
 * offscreen layer. A white rectangle over the block is then composited with SRC_IN, so only the
 * part of the text inside the block turns white. Tapping another label calls touchLabelListener
 * with its index and starts a ValueAnimator that slides labelLeftPosition toward that tab,
 * redrawing on each frame. Taps are ignored while the animation runs.
 */
package com.privovio.dalbetix.model.customview

import android.annotation.SuppressLint
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

@SuppressLint("Recycle")
class CustomTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {

    }

    /**
     * 畫筆設定
     */
    private val backgroundPaint: Paint = Paint()
    private val selectionPaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    /**
     * Used on the final rectangle so it paints only where text pixels already exist in the layer.
     */
    private val srcInXfermode: PorterDuffXfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)


    /**
     * 設定文字陣列
     *
     */
    var labelArray = arrayOf<String>()


    /**
     * 方塊位置
     */
    var labelLeftPosition = 0f

    /**
     * Width of one tab, worked out in the first onDraw that has labels and then kept. Later
     * changes to the width or to labelArray do not update it. The division is in Int, so a width
     * of 301 with 3 labels gives 100.
     */
    private var tabWidth = 0f

    /**
     * 預設顯示 1 的選項
     */
    private var selectedIndex = 0

    /**
     * 點擊動作
     */
    var touchLabelListener: ((Int) -> Unit)? = null

    /**
     * 動畫
     */
    private var animator: ValueAnimator? = null


    init {
        backgroundPaint.color = Color.parseColor("#EBEBF5")
        selectionPaint.color = Color.parseColor("#2072F8")

        with(textPaint) {
            textAlign = Paint.Align.CENTER
            textSize = 18 * Resources.getSystem().displayMetrics.density
        }
    }


    /**
     *  繪製物件
     * @param canvas the canvas on which to draw the view
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no labels nothing is drawn, not even the background, and the divisions by
        // labelCount below are never reached.
        if (labelArray.isEmpty()) return

        val labelCount = labelArray.size

        if (tabWidth == 0f)
            tabWidth = (width / labelCount).toFloat()

        val right = width.toFloat()

        val bottom = height.toFloat()

        // Built once from the first measured size and reused on later frames.
        if (backgroundRect == null)
            backgroundRect = RectF(0f, 0f, right, bottom)

        canvas.drawRoundRect(backgroundRect!!, 80f, 80f, backgroundPaint)

        // Rebuilt only when the block has moved, so during a slide a new rect is made on each
        // frame that changes position.
        if (selectionRect == null || selectionRect!!.left != labelLeftPosition) {
            selectionRect = RectF(labelLeftPosition, 0f, labelLeftPosition + tabWidth, bottom)
        }

        canvas.drawRoundRect(selectionRect!!, 80f, 80f, selectionPaint)

        // The offscreen layer keeps SRC_IN below working only against the text drawn into it, not
        // against the background and block already on the canvas.
        val layerId = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)

        with(textPaint) {
            xfermode = null
            color = Color.parseColor("#2072F8")
        }

        val fontMetrics = textPaint.fontMetrics

        val top = fontMetrics.top

        val fontBottom = fontMetrics.bottom

        // Baseline that centres the text vertically. top is negative and bottom is positive, so
        // centerY 40, top -20 and bottom 6 give 40 + 10 - 3 = 47.
        val y = selectionRect!!.centerY() - top / 2 - fontBottom / 2

        val halfLabelWidth = (width / labelCount / 2).toFloat()

        for (i in 0 until labelCount) {
            // Centre of tab i. With width 300 and 3 labels, halfLabelWidth is 50 and the labels
            // sit at x 50, 150 and 250.
            val x = i * 2f * halfLabelWidth + halfLabelWidth

            canvas.drawText(labelArray[i], x, y, textPaint)
        }

        with(textPaint) {
            xfermode = srcInXfermode
            color = Color.WHITE
        }

        // Keeps white only where blue text pixels lie within the block's span, so the selected
        // label shows white on blue.
        canvas.drawRect(labelLeftPosition, 0f, labelLeftPosition + tabWidth, bottom, textPaint)

        // Restoring composites the layer, with its recoloured text, back onto the canvas.
        canvas.restoreToCount(layerId)
    }

    private var backgroundRect: RectF? = null

    private var selectionRect: RectF? = null


    /**
     *  點擊標籤功能
     * @param event The motion event.
     */
    @SuppressLint("Recycle")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 沒有文字
        if (labelArray.isEmpty()) return false

        // Either flag means a slide is in progress, and a second one would start from a moving
        // position.
        val isStarted = animator?.isStarted ?: false
        val isRunning = animator?.isRunning ?: false
        // 正在動畫中不接受點擊事件
        if (isStarted || isRunning) return false


        val labelCount = labelArray.size
        if (event.action == MotionEvent.ACTION_DOWN) {
            // A tap on the block itself does nothing.
            if (event.x > labelLeftPosition && event.x < labelLeftPosition + tabWidth) {
                return false
            }

            val reduce = width / labelCount

            // Picks the first tab whose right edge lies past the tap. With width 300 and 3 labels,
            // a tap at x 170 fails 170 < 100 and matches 170 < 200, giving index 1.
            for (i in 0 until labelCount) {
                // 判斷位置
                if (event.x < reduce * (i + 1)) {

                    touchLabelListener?.invoke(i)

                    // Moves from the current position by the index difference. Starting at 0 with
                    // tabWidth 100 and selectedIndex 0, tapping index 2 slides to 200.
                    val target = labelLeftPosition + (i - selectedIndex) * tabWidth
                    animator =
                        ValueAnimator.ofFloat(labelLeftPosition, target).apply {
                            addUpdateListener { valueAnimator ->
                                labelLeftPosition = valueAnimator.animatedValue as Float
                                invalidate()
                            }
                        }
                    animator!!.start()
                    selectedIndex = i
                    break
                }
            }
        }

        // Returning false on ACTION_DOWN means the rest of the gesture is not delivered to this
        // view, so only the down event is ever handled.
        return false
    }
}
