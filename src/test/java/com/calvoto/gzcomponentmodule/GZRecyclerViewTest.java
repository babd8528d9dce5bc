/*
 * Checks that GZRecyclerView's EndlessScrollListener asks for the next page once scrolling nears
 * the end of the list. A 300-pixel-tall list of twenty 50-pixel rows is laid out in a bare
 * activity. It is then scrolled twice, and each page number passed to onLoadMore is recorded.
 */
package com.calvoto.gzcomponentmodule;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GZRecyclerViewTest {

    @Test
    public void asksForTheNextPageWhenScrolledNearTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GZRecyclerView list = new GZRecyclerView(activity);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        list.setLayoutManager(layout);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(activity);
                // Fixed 50-pixel rows make the visible rows predictable: a 300-pixel list shows
                // exactly 6.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        final List<Integer> pages = new ArrayList<>();
        list.setEndlessListener(new GZRecyclerView.EndlessScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        });
        // The 300-pixel height is what gives 6 visible rows; without it the list would fill the
        // screen.
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        // Idling runs the pending layout pass so the rows exist before scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        // With 6 of 20 rows in view, the first page is not asked for yet.
        list.scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        // After 100 pixels, rows 2 to 7 are in view, leaving 12 below, so no page is asked for.
        assertEquals(0, pages.size());

        // Within 5 rows of the end, it is.
        list.scrollBy(0, 500);
        shadowOf(Looper.getMainLooper()).idle();
        // After 600 pixels in all, rows 12 to 17 are in view with two below. onLoadMore fires
        // exactly once, for page 1.
        assertEquals(1, pages.size());
        assertEquals(1, (int) pages.get(0));
    }
}
