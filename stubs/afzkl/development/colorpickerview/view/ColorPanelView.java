// Stand-in for ColorPickerView's ColorPanelView: a view filled with one colour inside a thin grey
// border.
package afzkl.development.colorpickerview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ColorPanelView extends View {
    private static final int BORDER_COLOR = 0xFF6E6E6E;

    private final Paint paint = new Paint();
    private final float borderWidth;
    private int color = Color.BLACK;

    /**
     * Unlike the library's view, only this constructor exists, so layout XML cannot inflate it.
     */
    public ColorPanelView(Context context) {
        super(context);
        borderWidth = Math.max(1f, context.getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(BORDER_COLOR);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, paint);
    }
}
