/*
 * Draws the fixed track of a discrete slider: a rounded horizontal bar, centred vertically between
 * two side paddings, with evenly spaced circular tick marks along it. The setters store sizes and
 * colours with lower bounds, and onDraw reads them on its next pass. Each draw reloads the two
 * shared paints from those fields. It then paints the bar fill, the bar stroke, and each tick as
 * fill then stroke. Last, a filled bar 1dp thinner on each side goes over the middle, so strokes
 * that fall inside the bar are covered and only the outer outline shows.
 */
package io.aida.plato.components.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.aida.plato.util.ImageUtils;

public class DiscreteSliderBackdrop extends FrameLayout {

    /**
     * Both paints are reused on every draw and reloaded from the colour and width fields in
     * onDraw, so changing their settings anywhere else has no lasting effect.
     */
    private Paint fillPaint = new Paint();
    private Paint strokePaint = new Paint();

    // Default values for the slider
    private int tickMarkCount = 0;
    /**
     * Until setTickMarkCount is called the count stays 0, so the tick loop in onDraw draws
     * nothing.
     */
    private float tickMarkRadius = 0;
    private float horizontalBarThickness = 0;

    // Backdrop paint
    private int backdropFillColor = 0;
    private int backdropStrokeColor = 0;
    private float backdropStrokeWidth = 0;

    /**
     * Field initializers run after the FrameLayout constructor, so getContext() already returns
     * the context when these dp values are converted to pixels.
     */
    private int barRadiusX = ImageUtils.dpToPx(getContext(), 8);
    private int barRadiusY = ImageUtils.dpToPx(getContext(), 8);

    /**
     * These insets set where the bar starts and ends, and where the first and last tick centres
     * fall.
     */
    private int sidePaddingStart = ImageUtils.dpToPx(getContext(), 32);
    private int sidePaddingEnd = ImageUtils.dpToPx(getContext(), 32);

    public DiscreteSliderBackdrop(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public DiscreteSliderBackdrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public DiscreteSliderBackdrop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example of the tick spacing computed below: width 400 px, both paddings 64 px and 5
        // ticks gives (400 - 128) / 4 = 68, so ticks sit at x = 64, 132, 200, 268 and 336. Integer
        // division can leave the last tick short of the bar end; width 401 still gives 68, while
        // the bar ends at 337.
        int panelWidth = getWidth();
        int panelHeight = getHeight();

        // get the distances between the ticks on total width
        int totalTickSpacing = (panelWidth - (sidePaddingStart + sidePaddingEnd)) / (tickMarkCount - 1);

        // The paints are reloaded on every pass, so colour and width changes made through the
        // setters show up at the next draw.
        configureFillPaint();
        configureStrokePaint();

        // Draw the horizontal line
        canvas.drawRoundRect(
                new RectF(sidePaddingStart,
                        panelHeight / 2 - (horizontalBarThickness / 2),
                        panelWidth - sidePaddingEnd,
                        panelHeight / 2 + (horizontalBarThickness / 2)
                ), barRadiusX, barRadiusY, fillPaint);

        // Draw the horizontal line again with a stroke
        canvas.drawRoundRect(
                new RectF(sidePaddingStart,
                        panelHeight / 2 - (horizontalBarThickness / 2),
                        panelWidth - sidePaddingEnd,
                        panelHeight / 2 + (horizontalBarThickness / 2)
                ), barRadiusX, barRadiusY, strokePaint);


        // Draw the tick marks
        for (int i = 0; i < tickMarkCount; i++) {
            // Each tick centre lies on the bar's vertical midline at the padding start plus i
            // spacings. The fill is drawn before the stroke so the outline sits on top of it.
            canvas.drawCircle(sidePaddingStart + i * totalTickSpacing, panelHeight / 2, tickMarkRadius, fillPaint); //Fill
            canvas.drawCircle(sidePaddingStart + i * totalTickSpacing, panelHeight / 2, tickMarkRadius, strokePaint); //Stroke
        }

        // Draw the horizontal line again with filled style to hide the stroke inside the bar,
        // shrinking the bar thickness by 1dp on each side
        canvas.drawRoundRect(
                new RectF(sidePaddingStart,
                        panelHeight / 2 - ((horizontalBarThickness / 2) - ImageUtils.dpToPx(getContext(),1)),
                        panelWidth - sidePaddingEnd,
                        panelHeight / 2 + ((horizontalBarThickness / 2) - ImageUtils.dpToPx(getContext(),1))
                ), barRadiusX, barRadiusY, fillPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }

    /**
     * Configure the fill paint
     */
    private void configureFillPaint() {
        // The fill paint is used for the bar body, the tick interiors and the final covering bar.
        fillPaint.setColor(backdropFillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Configure the stroke paint
     */
    private void configureStrokePaint() {
        // The stroke width comes from backdropStrokeWidth, which the setter keeps at 1 or more
        // once it is called.
        strokePaint.setColor(backdropStrokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(backdropStrokeWidth);
    }

    public void setTickMarkCount(int tickMarkCount) {
        // The minimum of 2 keeps the divisor tickMarkCount - 1 in onDraw at 1 or more. An input of
        // 0 or 1 becomes 2, which puts one tick at each end of the bar.
        this.tickMarkCount = tickMarkCount < 2
                ? 2
                : tickMarkCount;
    }

    public void setTickMarkRadius(float tickMarkRadius) {
        // Radii below 2 px are raised to 2, so each tick stays visible.
        this.tickMarkRadius = tickMarkRadius < 2 ? 2 : tickMarkRadius;
    }

    public void setHorizontalBarThickness(float horizontalBarThickness) {
        // The thickness is kept at 2 px or more. onDraw also takes 1dp off each side of it for the
        // covering bar.
        this.horizontalBarThickness = horizontalBarThickness < 2 ? 2 : horizontalBarThickness;
    }

    public void setBackdropFillColor(int backdropFillColor) {
        this.backdropFillColor = backdropFillColor;
    }

    public void setBackdropStrokeColor(int backdropStrokeColor) {
        this.backdropStrokeColor = backdropStrokeColor;
    }

    public void setBackdropStrokeWidth(float backdropStrokeWidth) {
        // A width below 1 is raised to 1, so the outline is at least one pixel wide.
        this.backdropStrokeWidth = backdropStrokeWidth < 1 ? 1 : backdropStrokeWidth;
    }
}
