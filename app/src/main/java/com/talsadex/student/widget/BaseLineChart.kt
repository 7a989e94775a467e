/*
 * Draws a single-series line chart with bottom labels, dashed drop lines and dot markers, all
 * painted in dispatchDraw rather than by child views. Callers set labels, values and a maximum,
 * then call updateChart. Each data setter and every measure pass turns the data into pixel point
 * lists from the measured width and height. Values map linearly from zero at a baseline above the
 * label area up to the maximum at the top edge. One shared axis paint is restyled in a fixed order
 * for the background, the line and the labels on each draw.
 */
package com.talsadex.student.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

/**
 * 自定义折线图
 */
class BaseLineChart : ViewGroup {
    /**
     * Width and height are captured during measurement; the point lists are built from them, and
     * built again at each measure.
     */
    private var mWidth: Int = 0
    // 控件的高度
    private var mHeight: Int=0

    // 底部区域的高度
    private var mBottomAreaHeight: Int=0

    // 线条颜色
    private var mLineColor: Int = Color.parseColor("#FFCE4A")

    // 坐标轴颜色
    private var mAxisColor: Int = Color.parseColor("#FFCB39")

    // 阴影颜色
    private var shadowColor: Int = Color.parseColor("#0099cc")

    // 线条粗细dp
    private var mLineWidth: Int = 2

    // X轴方向的数据
    private var mXAxisDatas: List<String> = ArrayList()

    // 坐标轴字体大小
    private var mXAxisTextSize: Int = 11

    // Y轴方向的数据（单位：百分之多少）
    private var mYAxisDatas: List<Double> = ArrayList()

    // Y轴方向最大的数据
    private var mMaxYValue: Double = 100.0

    // 平滑度 0为没有圆弧
    private var smoothness: Float = 0f

    // 画线的path
    private lateinit var mPath: Path

    // 阴影线的path
    private lateinit var shadowPath: Path

    // 画线的画笔
    private var mLinePaint: Paint? = null

    // 绘制坐标轴的画笔
    private var mAxisPaint: Paint? = null

    // 绘制阴影的画笔
    private var mShadowPaint: Paint? = null
    /**
     * Fills the dot markers drawn at each value, in the line colour.
     */
    private var circlePaint: Paint? = null

    // 记录所有的点
    private var mYPointList: MutableList<PointF> = ArrayList()
    /**
     * Holds the text origins for the bottom labels, one per label in the same order, while
     * mYPointList holds one pixel point per value.
     */
    private var mXPointList: MutableList<PointF> = ArrayList()

    constructor(context: Context?) : super(context) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaint()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initPaint()
    }

    companion object {
        const val TAG = "LineChart"
    }

    /**
     * Every constructor calls this, and every draw path dereferences these paints with !!.
     */
    private fun initPaint() {
        // 设置绘制数据线的画笔相关属性
        mLinePaint = Paint().apply {
            // Only drawYLine uses this paint, and it overwrites the colour and width there and
            // adds a dash effect.
            style = Paint.Style.FILL
            isAntiAlias = true
            strokeCap = Paint.Cap.SQUARE
            strokeJoin = Paint.Join.MITER
            color = mLineColor
            strokeWidth = dp2pix(mLineWidth).toFloat()
        }
        // 设置绘制坐标轴的画笔相关属性
        mAxisPaint = Paint().apply {
            style = Paint.Style.FILL
            color = mAxisColor
            isAntiAlias = true
            textSize = sp2pix(mXAxisTextSize).toFloat()
            // A zero stroke width draws a hairline. dispatchDraw resets this paint's colour, style
            // and width before each use, so only the text size and anti-aliasing set here carry
            // over.
            strokeWidth = dp2pix(0).toFloat()
        }
        // 设置绘制阴影的画笔相关属性
        mShadowPaint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            color = shadowColor
            strokeWidth = dp2pix(2).toFloat()
        }
        // 设置绘制原点的画笔相关属性
        circlePaint = Paint().apply {
            color = mLineColor
            isAntiAlias = true
            strokeWidth = dp2pix(2).toFloat()
            style = Paint.Style.FILL
        }
        // Both paths are reset and rebuilt on each draw, and shadowPath is reused as scratch space
        // for the dot markers.
        shadowPath = Path()
        mPath = Path()
        }

    /**
     * Converts with the system display metrics, not this view's resources, and truncates: at
     * density 2.625, 2dp gives 5.25 and returns 5.
     */
    private fun dp2pix(dp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Works like dp2pix but also applies the system font scale, and the fraction is truncated too.
     */
    private fun sp2pix(sp: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp.toFloat(),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    /**
     * Records the width and height, then rebuilds both point lists, because every coordinate
     * depends on mWidth and mHeight.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Log.d(TAG, "onMeasure")
        setMeasuredDimension(measureMinWidth(widthMeasureSpec), measureMinHeight(heightMeasureSpec))
        getXAxisPoints(mAxisPaint!!)
        getYAxisPoints()
    }

    /**
     * No child views are positioned here, because the chart only draws.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        Log.d(TAG, "onLayout")
    }

    override fun onDraw(canvas: Canvas) {
        Log.d(TAG, "onDraw")
        super.onDraw(canvas)
    }

    /**
     * 绘制X轴的点
     * @param canvas Canvas
     * @param mAxisPaint Paint?
     */
    private fun drawXData(canvas: Canvas, mAxisPaint: Paint) {
        // Indexes mXPointList by label index, which works because getXAxisPoints builds one point
        // per label each time the labels change.
        if (mXPointList.isNotEmpty()) {
            for (i in 0 until mXAxisDatas.size) {
                canvas.drawText(
                    mXAxisDatas[i],
                    mXPointList[i].x,
                    mXPointList[i].y,
                    mAxisPaint
                )
            }
        }
    }

    /**
     * 绘制数据的曲线
     * @param canvas Canvas?
     * @param paint Paint?
     */
    private fun drawDataLine(canvas: Canvas?, paint: Paint?) {
        var prev: PointF
        var next: PointF
        var cur: PointF
        var prevDx = 0f
        var prevDy = 0f
        var curDx = 0f
        var curDy: Float

        mPath.reset()
        // The curve starts at the lower left, 10dp in and on the baseline above the label area,
        // not at the first value.
        mPath.moveTo(dp2pix(10).toFloat(), mHeight - dp2pix(mBottomAreaHeight).toFloat())
        if (mYPointList.isNotEmpty()) {
            // With one value there is nothing to smooth, so a straight segment joins the start to
            // it.
            if (mYPointList.size > 1) {
                for (j in 1 until mYPointList.size) {
                    cur = mYPointList[j]
                    prev = mYPointList[j - 1]

                    // the first control point
                    val prevX = if (j == 1) prev.x else prev.x + prevDx
                    // For j = 1 the first control point is the first value itself. Later segments
                    // push it forward along the tangent saved from the previous step.
                    val prevY = if (j == 1) prev.y else prev.y + prevDy

                    // The tangent at each point runs from its previous to its next neighbour,
                    // scaled by half the smoothness. The last point uses itself as its next
                    // neighbour.
                    next = if (j < mYPointList.size - 1) mYPointList[j + 1] else mYPointList[j]
                    curDx = (next.x - mYPointList[j - 1].x) / 2 * smoothness
                    curDy = (next.y - mYPointList[j - 1].y) / 2 * smoothness
                    // the second control point
                    val curX = cur.x - curDx
                    val curY = cur.y - curDy
                    //不允许有波折
                    val currentY = if (prevY == cur.y) prevY else curY
                    mPath.cubicTo(prevX, prevY, curX, currentY, cur.x, cur.y)
                    // These are saved so the next segment's first control point mirrors this one
                    // around cur, which keeps the curve's direction continuous through each point.
                    prevDx = curDx
                    prevDy = curDy
                }
            } else {
                mPath.lineTo(mYPointList[0].x, mYPointList[0].y)
            }
            canvas?.drawPath(mPath, paint!!)
        }
    }

    /**
     * 画阴影面积
     * @param canvas Canvas
     * @param mPointFS List<PointF>
     * @param mLinePaint Paint?
     */
    private fun drawArea(canvas: Canvas, mPointFS: List<PointF>, mLinePaint: Paint?) {
        shadowPath.reset()
        mShadowPaint?.style = Paint.Style.FILL
        mShadowPaint?.isAntiAlias = true
        mShadowPaint?.color = shadowColor
        mShadowPaint?.strokeWidth = dp2pix(2).toFloat()
        // 起点
        shadowPath.moveTo(dp2pix(10).toFloat(), mHeight - dp2pix(mBottomAreaHeight).toFloat())

        //颜色渐变
        val shader: Shader = LinearGradient(
            0f, 0f, 0f, mHeight.toFloat(), intArrayOf(
                Color.parseColor("#FFCB39"),
                Color.parseColor("#D7F5F0"),
                Color.parseColor("#FAFAFA")
            ), floatArrayOf(0.25f, 0.7f, 0.85f),
            Shader.TileMode.CLAMP
        )
        mShadowPaint?.shader = shader// 为画笔设置渐变器
        if (mYPointList.isNotEmpty()) {
            for (pointF in mYPointList) {
                shadowPath.lineTo(pointF.x, pointF.y)
            }
            shadowPath.lineTo(mYPointList[mYPointList.size - 1].x, mHeight - dp2pix(mBottomAreaHeight).toFloat())
        }
        shadowPath.close()
        canvas.drawPath(shadowPath, mShadowPaint!!)
    }

    /**
     * 绘制圆点
     * @param canvas Canvas
     * @param mPointFS List<PointF>
     * @param mLinePaint Paint?
     */
    private fun drawCircle(canvas: Canvas, mPointFS: List<PointF>, mLinePaint: Paint?) {
        // Adds a 3dp circle at each value into the reused path. With no values, the empty path
        // draws nothing.
        shadowPath.reset()
        if (mYPointList.isNotEmpty()) {
            for (pointF in mYPointList) {
                shadowPath.addCircle(pointF.x, pointF.y, dp2pix(3).toFloat(), Path.Direction.CCW)
            }
        }
        canvas.drawPath(shadowPath, circlePaint!!)
    }
    /**
     * 画线
     * @param canvas Canvas?
     * @param paint Paint?
     */
    private fun drawStraightDataLine(canvas: Canvas?, paint: Paint?) {
        mPath.reset()
        // Like the curved version, the polyline begins at 10dp on the baseline and then visits
        // each value in order.
        mPath.moveTo(dp2pix(10).toFloat(), mHeight - dp2pix(mBottomAreaHeight).toFloat())
        if (mYPointList.isNotEmpty()) {
            for (point in mYPointList) {
                mPath.lineTo(point.x, point.y)
            }
            canvas?.drawPath(mPath, paint!!)
        }
    }

    /**
     * 通过Y轴上的点画柱状线
     * @param canvas the canvas
     */
    private fun drawYLine(canvas: Canvas, paint: Paint?) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        paint?.color = mAxisColor
        paint?.strokeWidth = dp2pix(2).toFloat()
        // The dashes and gaps are 10 pixels each, not dp, so their length does not scale with
        // density.
        paint?.pathEffect = DashPathEffect(floatArrayOf(10F, 10F), 0F)
        if (mYPointList.isNotEmpty()) {
            for (i in 0 until mYPointList.size) {
                val point = mYPointList[i]
                // Each drop line runs from the baseline straight up to its value.
                canvas.drawLine(point.x, mHeight - dp2pix(mBottomAreaHeight).toFloat(), point.x, point.y, paint!!)
            }
        }
    }

    /**
     * 获取控件宽
     *
     * @param measureSpec 宽的widthMeasureSpec
     * @return 控件宽
     */
    private fun measureMinWidth(measureSpec: Int): Int {
        // Takes the spec size whatever the mode and records it for building the points.
        var minWidth = MeasureSpec.getSize(measureSpec)
        mWidth = minWidth
        return minWidth
    }

    /**
     * 获取图表的高
     */
    private fun measureMinHeight(measureSpec: Int): Int {

        val mode = MeasureSpec.getMode(measureSpec)
        var minHeight = MeasureSpec.getSize(measureSpec)
        // AT_MOST and UNSPECIFIED both give 200dp, even when an AT_MOST bound is smaller.
        if (mode != MeasureSpec.EXACTLY) {
            minHeight = dp2pix(200)
        }
        mHeight = minHeight
        return minHeight

    }

    /**
     * 设置Y轴最大值
     */
    fun setMaxYValue( maxValue: Double) {
        // Points are not rebuilt here. The new maximum takes effect at the next measure or data
        // setter, so set it before the data.
        mMaxYValue = maxValue
    }

    /**
     * 设置X轴坐标数据
     */
    fun setXAxisDatas(xAxisDatas: List<String>) {
        mXAxisDatas = xAxisDatas
        // The labels take a bottom area twice their size, under the plot.
        mBottomAreaHeight = if (xAxisDatas.isEmpty()) 0 else mXAxisTextSize * 2
        // Both lists depend on the bottom area height, so both are rebuilt. Before the first
        // measure, mWidth and mHeight are 0, so the points are meaningless until onMeasure
        // rebuilds them.
        getXAxisPoints(mAxisPaint!!)
        getYAxisPoints()
    }

    /**
     * 得到X轴坐标轴点，整个坐标轴的高度为 mBottomAreaHeight
     */
    private fun getXAxisPoints(mAxisPaint: Paint) {
        mXPointList.clear()
        if (mXAxisDatas.isNotEmpty()) {
            // Labels share the width in n + 1 equal slots, so with 1000px and 4 labels the centres
            // sit at 200, 400, 600 and 800.
            val mWidthPer: Float = mWidth.toFloat() / (mXAxisDatas.size + 1)
            for ((i, text) in mXAxisDatas.withIndex()) {
                // Half the text width is subtracted so each label is centred on its slot.
                val strW = mAxisPaint.measureText(text) / 2
                val point = PointF()
                // The text baseline sits (area - text size) / 2 dp above the bottom. With size 11
                // and area 22, the integer division gives 5, so the baseline is 5dp up.
                point.set(mWidthPer * (i + 1) - strW, mHeight - dp2pix((mBottomAreaHeight - mXAxisTextSize) / 2).toFloat())
                mXPointList.add(i, point)
            }
        }
    }

    /**
     * 设置Y轴坐标数据
     */
    fun setYAxisDatas( yAxisDatas: List<Double>) {
        mYAxisDatas = yAxisDatas
        // Only the value points are rebuilt, and the label points keep their current positions.
        getYAxisPoints()
    }

    /**
     * 得到Y轴坐标上的点
     */
    private fun getYAxisPoints() {
        mYPointList.clear()
        if (mYAxisDatas.isNotEmpty()) {
            // This uses integer division, unlike the label slots: 1001px with 4 values gives 200px
            // slots against the labels' 200.2.
            val mWidthPer = mWidth / (mYAxisDatas.size + 1)
            for ((i, y) in mYAxisDatas.withIndex()) {
                val point = PointF()
                // Maps linearly from the baseline at 0 to the top edge at mMaxYValue. With mHeight
                // 600, a 66px bottom area and a maximum of 100, a value of 50 lands at 534 - 267 =
                // 267. Values above the maximum go above the top edge.
                val position = (mHeight - dp2pix(mBottomAreaHeight)) - (mHeight - dp2pix(mBottomAreaHeight)) * y / mMaxYValue
                point.set((mWidthPer * (i + 1)).toFloat(), position.toFloat())
                mYPointList.add(i, point)
            }
        }
    }

    /**
     * 更新图表
     */
    fun updateChart() {
        // The invalidation leads to dispatchDraw. Points are not rebuilt here, so the data setters
        // must already have run.
        isDraw = false
        invalidate()
    }

    private var isDraw = false
    override fun dispatchDraw(canvas: Canvas) {
        Log.d(TAG, "dispatchDraw")
        // Children are drawn first, and the chart is painted over them.
        super.dispatchDraw(canvas)
        //设置整个背景
        mAxisPaint?.color=Color.parseColor("#fafafa")
        mAxisPaint?.style = Paint.Style.FILL
        mAxisPaint?.strokeWidth = dp2pix(0).toFloat()
        val viewRect = RectF(0f,0f,mWidth.toFloat(),mHeight.toFloat())
        // Paints a rounded background with 10dp corners over the measured size.
        canvas.drawRoundRect(viewRect, dp2pix(10).toFloat(), dp2pix(10).toFloat(), mAxisPaint!!)
        //绘制数据区域内容
        mAxisPaint?.color = mLineColor
        // The same paint is restyled as a stroke for the data line. Each later step resets the
        // colour it needs, so the order of these calls matters.
        mAxisPaint?.style = Paint.Style.STROKE
        mAxisPaint?.strokeWidth = dp2pix(mLineWidth).toFloat()
        mAxisPaint?.strokeCap = Paint.Cap.ROUND
        mAxisPaint?.strokeJoin = Paint.Join.ROUND
        // A smoothness of exactly 0 draws straight segments, and any other value bends them
        // through drawDataLine.
        if (smoothness==0f){
            //直接线段
            drawStraightDataLine(canvas, mAxisPaint)
        }else{
            drawDataLine(canvas, mAxisPaint)
        }
        // 绘制X轴上面的坐标数据
        mAxisPaint?.color = Color.parseColor("#DB8100")
        // The labels are drawn while this paint is still in stroke style at the line width.
        drawXData(canvas, mAxisPaint!!)
        // Drop lines and dots come after the data line, so the dots sit on top of both.
        drawYLine(canvas, mLinePaint)
        drawCircle(canvas,mYPointList, circlePaint)
        canvas.save()
    }
}
