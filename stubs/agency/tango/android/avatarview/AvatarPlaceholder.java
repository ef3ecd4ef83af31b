/*
 * Draws a filled rectangle over its whole bounds with one centred character whose size follows the
 * bounds' height; alpha and colour filter go to both paints alike.
 */
package agency.tango.android.avatarview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.Locale;

/**
 * Stand-in for avatar-view (not served here): the placeholder drawable, the first letter of a name
 * in white on avatar-view's default indigo ("-" for no name).
 */
public class AvatarPlaceholder extends Drawable {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    public AvatarPlaceholder(String name) {
        String trimmed = name == null ? "" : name.trim();
        text = trimmed.isEmpty() ? "-" : trimmed.substring(0, 1).toUpperCase(Locale.getDefault());
        backgroundPaint.setColor(Color.parseColor("#3F51B5"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, backgroundPaint);
        textPaint.setTextSize(bounds.height() * 0.33f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    @SuppressWarnings("deprecation")
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
