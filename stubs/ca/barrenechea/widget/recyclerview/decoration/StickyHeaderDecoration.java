package ca.barrenechea.widget.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for header-decor (not served here): items with the same header id form a group, and
 * the group's header is drawn in a gap left above its first item. The group of the topmost item
 * in view keeps its header at the top of the list; the next group's header pushes it up and out.
 * A header is made and bound once per header id, as tall as its content and as wide as the list.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderAdapter adapter;
    private final Map<Long, View> headers = new HashMap<>();

    public StickyHeaderDecoration(StickyHeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean first = position != RecyclerView.NO_POSITION && firstOfGroup(position);
        outRect.set(0, first ? header(parent, position).getHeight() : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View top = null;
        int topPosition = RecyclerView.NO_POSITION;
        int nextHeaderTop = Integer.MAX_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (top == null) {
                top = child;
                topPosition = position;
            } else if (firstOfGroup(position)) {
                View header = header(parent, position);
                int headerTop = child.getTop() - header.getHeight();
                draw(canvas, header, headerTop);
                nextHeaderTop = Math.min(nextHeaderTop, headerTop);
            }
        }
        if (top == null) {
            return;
        }
        View header = header(parent, topPosition);
        int headerTop = firstOfGroup(topPosition) ? Math.max(0, top.getTop() - header.getHeight()) : 0;
        draw(canvas, header, Math.min(headerTop, nextHeaderTop - header.getHeight()));
    }

    private boolean firstOfGroup(int position) {
        return position == 0 || adapter.getHeaderId(position - 1) != adapter.getHeaderId(position);
    }

    @SuppressWarnings("unchecked")
    private View header(RecyclerView parent, int position) {
        long id = adapter.getHeaderId(position);
        View header = headers.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = adapter.onCreateHeaderViewHolder(parent);
            adapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            headers.put(id, header);
        }
        int width = parent.getLayoutManager().getWidth();
        if (header.isLayoutRequested() || header.getWidth() != width) {
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            header.layout(0, 0, width, header.getMeasuredHeight());
        }
        return header;
    }

    private static void draw(Canvas canvas, View header, int top) {
        canvas.save();
        canvas.translate(0, top);
        header.draw(canvas);
        canvas.restore();
    }
}
