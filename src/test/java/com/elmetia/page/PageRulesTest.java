/*
 * Checks the page rules shared by BasePage, PageStack and BaseListPage inside a pane opened by
 * PaneTest.openPane: the order of close callbacks, replaceAllWith, title bar configuration and the
 * paging of list pages. The inner Page logs each lifecycle callback into events, and tests clear
 * that list after setup so that only the steps under test are compared. Every test ends with
 * PageStack.closeAll because the stack is static and would otherwise carry pages into the next
 * test.
 */
package com.elmetia.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ItemModel;
import com.elmetia.core.ListItem;
import com.elmetia.res.R;
import com.elmetia.res.Resources2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PageRulesTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with its own list.
     */
    private final List<String> events = new ArrayList<String>();

    /** Records its close steps in events. */
    class Page extends PaneTest.TestPage {
        Page(boolean hasTitleBar, String title) {
            super(hasTitleBar, title);
        }

        protected void onPreClose() {
            events.add(title + ".preClose");
        }

        protected void onReturnToPage() {
            events.add(title + ".return");
        }

        public void onDisplayed() {
            events.add(title + ".displayed");
        }

        protected void onDestroyView() {
            events.add(title + ".destroy");
            // Logs first, then lets BasePage tear the view down.
            super.onDestroyView();
        }
    }

    @Test
    public void closeNotifiesTheParentOnceThenTearsDown() {
        ViewGroup host = PaneTest.openPane();
        Page parent = new Page(false, "parent");
        parent.attachTo(host);
        Page child = new Page(true, "child");
        parent.goNextPage(child);
        events.clear();

        child.close();
        // The child is notified first, then the parent is told it is back on top and is
        // redisplayed, and only then is the child's view destroyed. Afterwards the parent is on
        // top and alone in the host.
        assertEquals(Arrays.asList("child.preClose", "parent.return", "parent.displayed", "child.destroy"), events);
        assertSame(parent, PageStack.getTopPage());
        assertEquals(1, host.getChildCount());
        assertNull(child.getContainer());

        child.close();
        // A second close is ignored: no new events are added.
        assertEquals(4, events.size());

        // a page with an exit animation leaves its parent view when the animation ends
        Page faded = new Page(true, "faded");
        // With an exit animation set, the page leaves the host only when the animation ends.
        // Idling the main looper for 300 ms runs it to the end, after which only the parent
        // remains.
        faded.setExitAnimation(faded.createExitAnimation());
        parent.goNextPage(faded);
        faded.close();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(1, host.getChildCount());
        PageStack.closeAll();
    }

    @Test
    public void replaceAllWithClosesTheOthersTopDownAndKeepsThePage() {
        PaneTest.openPane();
        // The three pages end up on the stack in the order they are created. replaceAllWith(b)
        // therefore closes c, then a, from the top down, and leaves b on top.
        Page a = new Page(false, "a");
        Page b = new Page(false, "b");
        Page c = new Page(false, "c");
        events.clear();

        PageStack.replaceAllWith(b);
        assertEquals(Arrays.asList("c.preClose", "c.destroy", "a.preClose", "a.destroy"), events);
        assertTrue(a.isClosed() && c.isClosed());
        assertFalse(b.isClosed());
        assertSame(b, PageStack.getTopPage());
        PageStack.closeAll();
        // After closeAll no page is left on the stack.
        assertNull(PageStack.getTopPage());
    }

    @Test
    public void titleBarConfigDrivesTheBar() {
        ViewGroup host = PaneTest.openPane();
        Page page = new Page(true, "Title");
        page.attachTo(host);
        View bar = page.getContainer();
        TextView title = (TextView) bar.findViewById(Resources2.id.titleBarTitle);
        TextView right = (TextView) bar.findViewById(Resources2.id.titleBarRightText);

        page.setRightTextButton("Send", null);
        // Setting the right text button only edits the config: the right text stays GONE until
        // setTitleBarConfig applies it.
        assertEquals(View.GONE, right.getVisibility());
        page.setTitleBarConfig(page.getTitleBarConfig());
        assertEquals("Send", right.getText().toString());

        TextView left = (TextView) bar.findViewById(Resources2.id.titleBarLeftText);
        // With the left icon resource set to 0 and left text set, the bar shows the text and hides
        // the icon.
        page.getTitleBarConfig().leftIconRes = 0;
        page.getTitleBarConfig().leftText = "Done";
        page.setTitleBarConfig(page.getTitleBarConfig());
        assertEquals("Done", left.getText().toString());
        assertEquals(View.GONE, bar.findViewById(Resources2.id.titleBarLeftIcon).getVisibility());

        // With a middle button shown, the title text stays empty even after centerText changes.
        page.setMiddleButton("Edit", null);
        assertEquals(View.VISIBLE, bar.findViewById(Resources2.id.titleBarMiddleButton).getVisibility());
        page.getTitleBarConfig().centerText = "Other";
        page.setTitleBarConfig(page.getTitleBarConfig());
        assertEquals("", title.getText().toString());

        Page bare = new Page(false, "bare");
        // A page built without a title bar has no config at all.
        assertNull(bare.getTitleBarConfig());
        // Tapping the left container closes the page, as a back button would.
        bar.findViewById(Resources2.id.titleBarLeftContainer).performClick();
        assertTrue(page.isClosed());
        PageStack.closeAll();
    }

    /** A list page whose source holds total rows, served pageSize at a time. */
    static class Rows extends BaseListPage {
        final int total;
        /**
         * Records each page index that requestData is asked for, in order.
         */
        final List<Integer> loaded = new ArrayList<Integer>();
        ListView list;

        Rows(int total) {
            super(false);
            this.total = total;
        }

        protected int getLayoutId() {
            return R.layout.text_page;
        }

        protected void setupContent() {
        }

        protected void onViewCreated(View view) {
            // The ListView is added by code into text_page, and bindListView connects it to the
            // loading logic in BaseListPage.
            list = new ListView(view.getContext());
            ((ViewGroup) view).addView(list);
            bindListView(list);
        }

        public int[] getClickableIds() {
            return null;
        }

        protected boolean isLoadable() {
            return true;
        }

        protected void requestData() {
            int page = getPageIndex();
            loaded.add(page);
            ArrayList<ListItem> rows = new ArrayList<ListItem>();
            // Serves rows from page*10 up to total, 10 at most. For example, with total 25, page 2
            // gives rows 20 to 24, only 5 rows.
            for (int i = page * 10; i < Math.min(total, page * 10 + 10); i++) {
                rows.add(new ListItem() {
                    public View getView(View convertView, boolean fling) {
                        // The rows are empty TextViews, because only their count matters.
                        return new TextView(list.getContext());
                    }

                    public ItemModel getModel() {
                        return null;
                    }
                });
            }
            // The first page replaces the adapter, and later pages append to it. This is why
            // refresh drops back to 10 rows.
            if (isFirstPage(page)) {
                list.setAdapter(new ListItemAdapter(currentActivity(), list, rows));
            } else {
                ListItemAdapter.from(list).addItems(rows);
            }
            // Reports the rows with 10 as the page size. A short page, like page 2 with 5 rows,
            // ends further loading.
            finishLoad(rows, false, 10);
        }
    }

    @Test
    public void listLoadsTheNextPageAtItsEndOnlyAfterAFullPage() {
        ViewGroup host = PaneTest.openPane();
        Rows page = new Rows(25);
        page.attachTo(host);
        page.refresh();
        for (int i = 0; i < 4; i++) {
            int count = page.list.getAdapter().getCount();
            // Each call reports the last five rows as visible, which is the end of the list.
            // Trace: refresh loads page 0 (10 rows). The 1st scroll loads page 1 (20 rows) and the
            // 2nd loads page 2 (25 rows). The 3rd and 4th load nothing, because page 2 was short.
            Shadows.shadowOf(page.list).getOnScrollListener().onScroll(page.list, count - 5, 5, count);
        }
        assertEquals(Arrays.asList(0, 1, 2), page.loaded);
        assertEquals(25, page.list.getAdapter().getCount());

        // A refresh starts again at page 0. Its 10 rows make a full page, so more data is
        // expected.
        page.refresh();
        assertEquals(10, page.list.getAdapter().getCount());
        assertTrue(page.hasMoreData());
        PageStack.closeAll();
    }
}
