/*
 * Draws TrendLineDataSet lines and fills in two colors split at the set's refPrice: parts above
 * use the go-up colors and parts below use the go-down colors. Any other line data set is drawn by
 * the library's LineChartRenderer. drawLinear calls drawLinearFill first, so the fill sits under
 * the line, then walks the visible entries pair by pair and cuts any plain segment that crosses
 * the reference. The fill builder uses crossesRefPrice and calculateCrossX to place the crossing
 * points of its polygons. upFillPath and pointBuffer are reused across calls and overwritten on
 * each one.
 */
package com.privovio.dalbetix.view.stock.tabfragment.trend.trendchart

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * Line Chart Custom Renderer
 *
 */

internal class TrendChartLineRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler
) : LineChartRenderer(chart, animator, viewPortHandler) {

    /**
     * Fill polygon for stretches above refPrice. The inherited mGenerateFilledPathBuffer serves
     * the stretches below, and both are reset for every chunk in drawLinearFill.
     */
    private val upFillPath = Path()
    /**
     * Scratch coordinates for one entry pair, filled first in value space and then converted to
     * pixels in place. It starts with 4 slots and is enlarged in drawLinear before use.
     */
    private var pointBuffer = FloatArray(4)

    override fun drawLinear(c: Canvas, dataSet: ILineDataSet) {
        if (dataSet is TrendLineDataSet) {
            val trendLineDataSet = dataSet
            val entryCount = trendLineDataSet.entryCount
            val isDrawSteppedEnabled = trendLineDataSet.mode == LineDataSet.Mode.STEPPED
            // A stepped pair becomes a horizontal segment and then a vertical one (4 points, 8
            // floats), while a plain pair is one segment (2 points, 4 floats). pointsPerEntryPair
            // * 2 is the float count passed to drawLines.
            val pointsPerEntryPair: Int = if (isDrawSteppedEnabled) 4 else 2
            val trans = mChart.getTransformer(trendLineDataSet.axisDependency)
            val phaseY = mAnimator.phaseY
            mRenderPaint.style = Paint.Style.STROKE
            mRenderPaint.alpha = 1
            // Dashed lines go to the inherited mBitmapCanvas, and solid lines go straight to the
            // canvas passed in.
            val canvas = if (!trendLineDataSet.isDashedLineEnabled) {
                c
            } else {
                mBitmapCanvas
            }
            mXBounds.set(mChart, dataSet) // get the first and last x target in the visible range

            // if drawing filled is enabled
            if (trendLineDataSet.isDrawFilledEnabled && entryCount > 0) {
                // The fill is drawn before any line so the line stays on top of it.
                drawLinearFill(c, dataSet, trans, mXBounds)
            }

            // more than 1 color
            val refPrice = trendLineDataSet.refPrice * phaseY
            // 創建線點緩存
            if (pointBuffer.size <= pointsPerEntryPair * 2) pointBuffer =
                FloatArray(pointsPerEntryPair * 4)
            // if multiple colors
            val count: Int = mXBounds.range + mXBounds.min
            // refPrice is scaled by phaseY above so it stays in the same animated space as each
            // scaled y. The buffer grows from 4 to 8 slots in plain mode and 16 in stepped mode.
            // Plain mode needs the 8 because the last-entry branch and the crossing split write up
            // to slot 7. The loop covers index min through min + range.
            for (j in mXBounds.min..count) {
                // get start entry
                val e: Entry = dataSet.getEntryForIndex(j) ?: continue

                // 紀錄起點座標
                pointBuffer[0] = e.x
                pointBuffer[1] = e.y * phaseY

                // 取得與nextEntry組成的(x,y)座標
                if (j < mXBounds.max) {
                    // Each pair needs the following entry, and a missing one ends the walk.
                    val entryForIndex: Entry = dataSet.getEntryForIndex(j + 1) ?: break
                    // A stepped pair runs horizontally at the start's y to the next x, then
                    // vertically to the next y. Slots 2 and 3 are copied into 4 and 5 because
                    // drawLines takes each segment as its own endpoint pair.
                    if (isDrawSteppedEnabled) {
                        pointBuffer[2] = entryForIndex.x
                        pointBuffer[3] = pointBuffer[1]
                        pointBuffer[4] = pointBuffer[2]
                        pointBuffer[5] = pointBuffer[3]
                        pointBuffer[6] = entryForIndex.x
                        pointBuffer[7] = entryForIndex.y * phaseY
                    } else {
                        pointBuffer[2] = entryForIndex.x
                        pointBuffer[3] = entryForIndex.y * phaseY
                    }
                } else {
                    // The last visible entry has no partner, so every slot collapses onto its
                    // start point and a zero-length segment is drawn.
                    pointBuffer[2] = pointBuffer[0]
                    pointBuffer[3] = pointBuffer[1]
                    pointBuffer[4] = pointBuffer[0]
                    pointBuffer[5] = pointBuffer[1]
                    pointBuffer[6] = pointBuffer[0]
                    pointBuffer[7] = pointBuffer[1]
                }

                // 會由左至右畫 count 次, 如果畫出複數個線點組合, 就要至少在一個範圍內 進行分段
                if (pointBuffer[1] > refPrice && refPrice > pointBuffer[3]
                    || pointBuffer[3] > refPrice && refPrice > pointBuffer[1]) {
                    // 線段生成
                    pointBuffer[4] = pointBuffer[2]
                    pointBuffer[5] = pointBuffer[3]
                    // 轉向刷新價格位置
                    pointBuffer[3] = refPrice
                    // Only a plain segment whose ends lie strictly on opposite sides of refPrice
                    // is split. In stepped mode slot 3 equals slot 1, so the test fails and the
                    // pair is drawn whole in the else branch. The end point was moved to slots
                    // 4-5, slot 3 set to refPrice, and slot 2 is interpolated here. Example: start
                    // (0, 10), end (4, 30), refPrice 20 give lerpScale 4 / 20 = 0.2 and slot 2 = 0
                    // + 10 * 0.2 = 2. The halves are then (0,10)-(2,20) and (2,20)-(4,30).
                    val lerpScale = (pointBuffer[4] - pointBuffer[0]) / (pointBuffer[5] - pointBuffer[1])
                    pointBuffer[2] = pointBuffer[0] + (pointBuffer[3] - pointBuffer[1]) * lerpScale
                    // Converts every slot to pixels in place, and all checks after this compare
                    // pixel coordinates.
                    trans.pointValuesToPixel(pointBuffer)
                    // Entries run left to right, so once a start lies past the right edge no later
                    // pair can be visible and the walk stops.
                    if (!mViewPortHandler.isInBoundsRight(pointBuffer[0])) {
                        break
                    }
                    // Skips pairs that end left of the view or sit wholly above or below it, the
                    // same culling the plain branch uses.
                    if (mViewPortHandler.isInBoundsLeft(pointBuffer[4])
                        && (mViewPortHandler.isInBoundsTop(pointBuffer[1])
                                || mViewPortHandler.isInBoundsBottom(pointBuffer[5]))) {
                        // With a non-inverted axis, pixel y grows downward. A start pixel y
                        // greater than the crossing's therefore means the start value is below
                        // refPrice. In that case the half at offset 0 gets the go-down color, and
                        // the half at offset 2, which starts at the crossing point, gets the go-up
                        // color. The else branch is the mirror case.
                        if (pointBuffer[1] > pointBuffer[3]) {
                            mRenderPaint.color = trendLineDataSet.priceGoDownColor
                            canvas.drawLines(pointBuffer, 0, pointsPerEntryPair * 2, mRenderPaint)
                            mRenderPaint.color = trendLineDataSet.priceGoUpColor
                            canvas.drawLines(pointBuffer, 2, pointsPerEntryPair * 2, mRenderPaint)
                        } else {
                            mRenderPaint.color = trendLineDataSet.priceGoUpColor
                            canvas.drawLines(pointBuffer, 0, pointsPerEntryPair * 2, mRenderPaint)
                            mRenderPaint.color = trendLineDataSet.priceGoDownColor
                            canvas.drawLines(pointBuffer, 2, pointsPerEntryPair * 2, mRenderPaint)
                        }
                    }
                } else {
                    trans.pointValuesToPixel(pointBuffer)
                    if (!mViewPortHandler.isInBoundsRight(pointBuffer[0])) {
                        break
                    }
                    if (mViewPortHandler.isInBoundsLeft(pointBuffer[2])
                        && (mViewPortHandler.isInBoundsTop(pointBuffer[1])
                                || mViewPortHandler.isInBoundsBottom(pointBuffer[3]))) {
                        // A segment that stays on one side uses the data set's own color for index
                        // j, not the up or down colors.
                        mRenderPaint.color = dataSet.getColor(j)
                        canvas.drawLines(pointBuffer, 0, pointsPerEntryPair * 2, mRenderPaint)
                    }
                }
            }
        } else {
            // Any other ILineDataSet is drawn by the library unchanged.
            super.drawLinear(c, dataSet)
        }
    }

    override fun drawLinearFill(
        c: Canvas,
        dataSet: ILineDataSet,
        trans: Transformer,
        bounds: BarLineScatterCandleBubbleRenderer.XBounds
    ) {
        // TrendChart
        if (dataSet is TrendLineDataSet) {
            // Builds two closed polygons per chunk, and both start and end on the reference line.
            // upFillPath takes the parts of the curve above refPrice and mGenerateFilledPathBuffer
            // the parts below. Side tests compare raw y with refPrice, while the path coordinates
            // use values scaled by phaseY.
            val refPrice = dataSet.refPrice
            val phaseY = mAnimator.phaseY
            val refPriceY = refPrice * phaseY
            val isDrawSteppedEnabled = dataSet.mode == LineDataSet.Mode.STEPPED
            val minx = bounds.min
            val range = bounds.range
            val maxx = minx + range
            var startx = minx
            var endx: Int
            // Visible entries are filled in chunks of 128 indices that share their boundary index,
            // so neighbouring polygons meet. Example: min 0 and range 300 give chunks 0-128,
            // 128-256 and 256-300.
            val count = 128 * 1
            var i = 0
            while (i * count + minx <= maxx) {
                /* diff bitween each split parts*/
                // get the start position
                startx = i * count + minx
                endx = startx + count
                if (endx > maxx) {
                    endx = maxx
                }

                if (startx > endx) break

                // get the filled path
                upFillPath.reset()
                mGenerateFilledPathBuffer.reset()
                var entry: Entry? = null
                var entryStart: Entry = dataSet.getEntryForIndex(startx)
                // 起始線
                mGenerateFilledPathBuffer.moveTo(entryStart.x, refPriceY)
                // Both paths begin on the reference line at the first x, so closing them later
                // runs back along that line.
                upFillPath.moveTo(entryStart.x, refPriceY)
                // 起始端，存點
                if (entryStart.y > refPrice) {
                    // 起點上升
                    upFillPath.lineTo(entryStart.x, entryStart.y * phaseY)
                } else if (entryStart.y < refPrice) {
                    // 起點下降
                    mGenerateFilledPathBuffer.lineTo(entryStart.x, entryStart.y * phaseY)
                } else {
                    // 起點持平，上或下都需要
                    upFillPath.lineTo(entryStart.x, entryStart.y * phaseY)
                    mGenerateFilledPathBuffer.lineTo(entryStart.x, entryStart.y * phaseY)
                }

                // make a filled path
                var j = startx + 1
                // entryStart advances to each entry just added, so every crossing test compares
                // consecutive entries.
                while (j <= endx) {
                    entry = dataSet.getEntryForIndex(j)

                    // stepped     < ----------- start
                    //             | ----------- end
                    if (isDrawSteppedEnabled) {
                        // 直線橫向補足(-)
                        if (entryStart.y >= refPrice) upFillPath.lineTo(entry.x, entryStart.y * phaseY)
                        // In stepped mode the horizontal run to the next x uses the previous y,
                        // and goes on the path for the previous entry's side before the move to
                        // the new y is handled.
                        if (entryStart.y <= refPrice) mGenerateFilledPathBuffer.lineTo(entry.x, entryStart.y * phaseY)
                    }

                    // Modify filled path with considering ref price

                    // rising ( / )        | -----------
                    //                     | \...........  < before refPrice
                    //             ref  ------------------
                    //                        \........   < after refPrice
                    //                           \      < start
                    //                              \   < end
                    if (entry.y > refPrice) {
                        // 穿越刷新位置
                        if (crossesRefPrice(entryStart, entry, refPrice)) {
                            // 從中間進到level : 刷新位置
                            upFillPath.lineTo(calculateCrossX(entryStart, entry, refPrice), refPriceY)
                            // A rise through the reference puts the crossing point on both paths,
                            // which ends the below polygon's excursion and starts the above one.
                            // Between crossings the other path only gets points on the reference
                            // line, so it runs flat along it. phaseY scales refPrice and every y
                            // alike, so the crossing x computed from unscaled values is correct.
                            mGenerateFilledPathBuffer.lineTo(calculateCrossX(entryStart, entry, refPrice), refPriceY)
                        }
                        // 上升值
                        upFillPath.lineTo(entry.x, entry.y * phaseY)
                    }
                    // dropping ( \ )      | ...........  < not draw
                    //             ref  \------------------
                    //                   \...........   < before refPrice
                    //             ref  -----------------
                    //                     \ ...........   < after refPrice
                    //                      \      < start
                    //                       \   < end
                    else if (entry.y < refPrice) {
                        // 轉變刷新位置
                        if (crossesRefPrice(entryStart, entry, refPrice)) {
                            // Mirror of the rising case: the above polygon returns to the
                            // reference line at the crossing, and then the below polygon follows
                            // the drop.
                            upFillPath.lineTo(calculateCrossX(entryStart, entry, refPrice), refPriceY)
                            // 從中間返回level : 刷新位置
                            mGenerateFilledPathBuffer.lineTo(calculateCrossX(entryStart, entry, refPrice), refPriceY)
                        }
                        // 下將值
                        mGenerateFilledPathBuffer.lineTo(entry.x, entry.y * phaseY)
                    }
                    // level ( - )         | -----------
                    //                     | \...........  < before refPrice
                    //             ref  ------------------   < these equal
                    //                     |\...........  < after refPrice
                    //                     | \            < start
                    //                     |  \           < end
                    else {
                        // An entry exactly on refPrice is added to both paths.
                        upFillPath.lineTo(entry.x, entry.y * phaseY)
                        mGenerateFilledPathBuffer.lineTo(entry.x, entry.y * phaseY)
                    }
                    entryStart = entry
                    j++
                }
                // close up
                if (entry != null) {
                    // After the last entry, the path for its side drops straight back to the
                    // reference line. An entry exactly on refPrice closes both paths. entry stays
                    // null for a chunk holding a single index, and then no closing segment is
                    // added.
                    if (entry.y > refPrice) {
                        // 收線時最後端為漲勢
                        upFillPath.lineTo(entry.x, refPriceY)
                    } else if (entry.y < refPrice) {
                        // 收線時最後端為跌勢
                        mGenerateFilledPathBuffer.lineTo(entry.x, refPriceY)
                    } else {
                        // 走平線漲跌都有畫要封口
                        upFillPath.lineTo(entry.x, refPriceY)
                        mGenerateFilledPathBuffer.lineTo(entry.x, refPriceY)
                    }
                }
                // create a new path
                upFillPath.close()
                // close() adds the final edge back to the starting point on the reference line.
                mGenerateFilledPathBuffer.close()
                // The paths are built in value space and converted to pixels only after they are
                // complete.
                trans.pathValueToPixel(upFillPath)
                trans.pathValueToPixel(mGenerateFilledPathBuffer)
                // A fill drawable, if set, fills both polygons. Otherwise the up and down fill
                // colors are used, sharing the data set's fill alpha.
                val drawable = dataSet.fillDrawable
                if (drawable != null) {
                    drawFilledPath(c, upFillPath, drawable)
                    drawFilledPath(c, mGenerateFilledPathBuffer, drawable)
                } else {
                    drawFilledPath(c, upFillPath, dataSet.priceGoUpFillColor, dataSet.fillAlpha)
                    drawFilledPath(c, mGenerateFilledPathBuffer, dataSet.priceGoDownFillColor, dataSet.fillAlpha)
                }
                i++
            }
        } else {
            // Other data sets keep the library's own fill.
            super.drawLinearFill(c, dataSet, trans, bounds)
        }
    }

    /**
     * 動畫計算刷新位置
     * @param entryStart 線段起點
     * @param entryEnd 線段終點
     * @param refPrice 刷新位置
     */
    private fun calculateCrossX(
        entryStart: Entry,
        entryEnd: Entry,
        refPrice: Float
    ): Float {
        // Linear interpolation: the x change per unit of y, times the y distance from the start to
        // refPrice. Callers use it only after crossesRefPrice returns true, which needs the two y
        // values to differ, so the divisor is never zero. Example: (0, 10) to (4, 30) with
        // refPrice 20 gives 0.2 * 10 + 0 = 2.
        val lerpScale: Float = (entryEnd.x - entryStart.x) / (entryEnd.y - entryStart.y)
        return (refPrice - entryStart.y) * lerpScale + entryStart.x
    }

    /**
     * 穿越線確認
     * @param entryStart 線段起點
     * @param entryEnd 線段終點
     * @param refPrice 刷新位置
     */
    private fun crossesRefPrice(
        entryStart: Entry,
        entryEnd: Entry,
        refPrice: Float
    ): Boolean {
        // Both comparisons are strict, so an end point lying exactly on refPrice is not a crossing
        // and adds no extra point.
        return entryStart.y < refPrice && refPrice < entryEnd.y ||
                entryStart.y > refPrice && refPrice > entryEnd.y
    }
}
