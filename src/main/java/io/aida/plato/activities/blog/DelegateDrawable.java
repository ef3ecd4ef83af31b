/*
 * A placeholder bitmap drawable that draws nothing until its drawable field is set, then forwards
 * each draw call to it.
 */
package io.aida.plato.activities.blog;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DelegateDrawable extends BitmapDrawable {
    protected Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        if(drawable != null) {
            drawable.draw(canvas);
        }
    }
}
