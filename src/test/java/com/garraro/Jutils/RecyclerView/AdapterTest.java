/*
 * Tests the RecyclerView helpers: a multi-layout adapter that picks a layout for each item, a
 * single-layout adapter, BaseReHolder lookups and fluent setters, and ReItemDivider drawing and
 * unit conversion. The list helper sets each adapter's RecyclerView as the activity content and
 * idles the main looper, so rows are laid out before the tests read them by child index. Divider
 * drawing is captured by a Canvas subclass that records rectangles instead of painting.
 */
package com.garraro.Jutils.RecyclerView;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garraro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.R.id.text1;
import static android.R.id.text2;
import static android.R.layout.simple_list_item_1;
import static android.R.layout.simple_list_item_2;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest {

    private static RecyclerView list(Activity a, RecyclerView.Adapter adapter) {
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(adapter);
        a.setContentView(rv);
        // Without this idle the RecyclerView has not laid out yet, and getChildAt would return
        // null.
        shadowOf(getMainLooper()).idle();
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // The row is a child index. It matches the adapter position here only because each of
        // these short lists fits on screen without scrolling.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void multiAdapterPicksLayoutPerItem() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The order of the layout array defines the view types: getItemViewType is expected to
        // return the chosen layout's index in this array, 0 for simple_list_item_1 and 1 for
        // simple_list_item_2.
        MultiReAdpt<String> adapter = new MultiReAdpt<String>(a, new int[]{simple_list_item_1, simple_list_item_2},
                new ArrayList<>(Arrays.asList("甲", "乙乙", "丙"))) {
            @Override
            public int bindLayout(String s, int position) {
                // Only two-character strings take the two-line layout, which makes the middle item
                // the only one of its kind.
                return s.length() == 2 ? simple_list_item_2 : simple_list_item_1;
            }

            @Override
            public void bindData(BaseReHolder holder, int layoutId, int position, String s) {
                holder.getTV(text1).setText(s);
                // setText receives the int position, and row 1 is expected to show "1", so the
                // number is shown as text. The hex string given to setTextColor is expected to
                // come out as Color.GREEN.
                if (layoutId == simple_list_item_2) holder.getTV(text2).setText(position).setTextColor("#00ff00");
            }
        };
        // Slot 0 records the last click position and slot 1 the last long-click position; -1 means
        // the callback never ran. An array is used because the anonymous listener can write into
        // its elements.
        int[] clicked = {-1, -1};
        adapter.setOnItemClickListener(new MultiReAdpt.OnItemClickListener() {
            public void onItemClick(View view, int position) { clicked[0] = position; }
            public void onItemLongClick(View view, int position) { clicked[1] = position; }
        });
        RecyclerView rv = list(a, adapter);
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        assertEquals(3, rv.getChildCount());
        assertEquals("乙乙", text(rv, 1, text1));
        assertEquals("1", text(rv, 1, text2));
        assertEquals(Color.GREEN, ((TextView) rv.getChildAt(1).findViewById(text2)).getCurrentTextColor());
        // The one-line layout has no text2, so the lookup on row 0 gives null.
        assertNull(rv.getChildAt(0).findViewById(text2));
        rv.getChildAt(2).performClick();
        // a long press by touch gives the long click alone
        rv.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Holding for one second of looper time passes the long-press timeout before the ACTION_UP
        // at event time 1000. Because clicked[0] still holds 2 afterwards, the release produced no
        // extra click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        rv.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(2, clicked[0]);
        assertEquals(1, clicked[1]);

        // After the data is replaced with one two-character item, the list is expected to refresh
        // to a single two-line row whose text2 shows its new position, 0.
        adapter.setData(new ArrayList<>(Arrays.asList("丁丁")));
        shadowOf(getMainLooper()).idle();
        assertEquals(1, rv.getChildCount());
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals("0", text(rv, 0, text2));
    }

    @Test
    public void singleAdapterAndHolderStyles() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> data = new ArrayList<>(Arrays.asList(5, 6));
        SingleReAdpt<Integer> adapter = new SingleReAdpt<Integer>(a, simple_list_item_1, data) {
            @Override
            protected void BindData(BaseReHolder holder, int position, Integer n) {
                // n * 10 goes to setText as an int, so 5 shows as "50". The value 6 is above 5 and
                // is hidden with the holder's V.GONE, which is expected to map to View.GONE.
                holder.getTV(text1).setText(n * 10).setVisible(n > 5 ? BaseReHolder.V.GONE : BaseReHolder.V.VISIBLE);
            }
        };
        RecyclerView rv = list(a, adapter);
        assertEquals("50", text(rv, 0, text1));
        assertEquals(View.GONE, rv.getChildAt(1).findViewById(text1).getVisibility());

        // A holder built by hand around a LinearLayout tests lookups without any adapter: getView
        // finds the EditText by id and returns null for an id the row does not contain.
        LinearLayout row = new LinearLayout(a);
        EditText edit = new EditText(a);
        edit.setId(text1);
        row.addView(edit);
        BaseReHolder holder = new BaseReHolder(row);
        assertSame(edit, holder.getView(text1));
        assertNull(holder.getView(text2));
        // The int hint and text are expected to show as "7" and "8". The second margin argument is
        // expected to become the top margin, which is read back through LinearLayout.LayoutParams
        // to match the LinearLayout parent.
        holder.getEditV(text1).setHint(7).setText(8).setMarginLinear(1, 2, 3, 4);
        assertEquals("7", edit.getHint().toString());
        assertEquals("8", edit.getText().toString());
        assertEquals(2, ((LinearLayout.LayoutParams) edit.getLayoutParams()).topMargin);
    }

    /**
     * Records each drawRect call as an int Rect instead of drawing it. The casts truncate the
     * float edges, so 10.9 becomes 10.
     */
    static class Rects extends Canvas {
        final List<Rect> rects = new ArrayList<>();

        @Override
        public void drawRect(float l, float t, float r, float b, Paint paint) {
            rects.add(new Rect((int) l, (int) t, (int) r, (int) b));
        }

        /**
         * The RectF overload forwards to the float one, so rectangles drawn either way end up in
         * the same list.
         */
        @Override
        public void drawRect(RectF r, Paint paint) {
            drawRect(r.left, r.top, r.right, r.bottom, paint);
        }
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void dividerMarginsInDipAndSizeInPixels() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SingleReAdpt<Integer> adapter = new SingleReAdpt<Integer>(a, simple_list_item_1, Arrays.asList(1, 2)) {
            @Override
            protected void BindData(BaseReHolder holder, int position, Integer n) {
            }
        };
        RecyclerView rv = list(a, adapter);
        ReItemDivider line = new ReItemDivider(a, Color.RED, 3, ReItemDivider.Orientation.VERTICAL).setMargin(5, 0, 10, 0);
        // The xhdpi qualifier gives a density of 2, so 1.5 dip is expected to be 3 px, and 7 px
        // gives 3.5 dip, which is expected as 4. The expected rectangle reads setMargin as left 5
        // and right 10 dip, that is 10 and 20 px, while the size 3 is used as 3 px.
        assertEquals(3, line.dip2px(1.5f));
        assertEquals(4, line.px2dip(7));
        Rects canvas = new Rects();
        line.onDrawOver(canvas, rv, null);
        // One rectangle is drawn per child, so two rows give two. The second starts at row 1's
        // bottom, is 3 px tall, and is inset 10 px on the left and 20 px on the right.
        assertEquals(2, canvas.rects.size());
        int bottom = rv.getChildAt(1).getBottom();
        assertEquals(new Rect(10, bottom, rv.getWidth() - 20, bottom + 3), canvas.rects.get(1));

        // A drawable divider with size 2.7 in HORIZONTAL orientation is expected as a 2 px strip
        // along the right edge of row 0, spanning the list's full height. The 2.7 drops to 2
        // either in the divider or in the int casts in Rects.
        ReItemDivider pic = new ReItemDivider(a, R.drawable.shape_bg_activity, 2.7f, ReItemDivider.Orientation.HORIZONTAL);
        canvas = new Rects();
        pic.onDrawOver(canvas, rv, null);
        int right = rv.getChildAt(0).getRight();
        assertEquals(new Rect(right, 0, right + 2, rv.getHeight()), canvas.rects.get(0));
    }
}
