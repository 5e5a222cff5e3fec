/*
 * Covers the pane that hosts pages inside the game's activity: opening it with ElmeTia.show,
 * stacking pages in it, closing them with the back key, dropping it when the activity is
 * recreated, and closing everything when the activity finishes. TestPage is a minimal BasePage
 * that the other page tests also use. openPane gives each test an empty root_content container to
 * attach pages to, and back sends a full key press through the pane's root view.
 */
package com.elmetia.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.ActivityContextHolder;
import com.elmetia.open.ElmeTia;
import com.elmetia.res.R;
import com.elmetia.res.Resources2;
import com.landeren.keep.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PaneTest {

    /** A page showing its title in text_page and, with a title bar, in the bar. */
    static class TestPage extends BasePage {
        final String title;
        /**
         * Counts onReturnToPage calls, so a test can check that a parent was notified exactly
         * once.
         */
        int returns;

        TestPage(boolean hasTitleBar, String title) {
            super(hasTitleBar);
            this.title = title;
        }

        protected int getLayoutId() {
            return R.layout.text_page;
        }

        protected void setupContent() {
        }

        protected void onViewCreated(View view) {
            ((TextView) view.findViewById(R.id.page_text)).setText(title);
        }

        public int[] getClickableIds() {
            return null;
        }

        protected void onCreatePage(Activity context, View contentView) {
            // The config is null for a page built without a title bar. Changes to it show only
            // after setTitleBarConfig reapplies it.
            TitleBarConfig config = getTitleBarConfig();
            if (config != null) {
                config.centerText = title;
                setTitleBarConfig(config);
            }
        }

        protected void onReturnToPage() {
            returns++;
        }
    }

    static ViewGroup openPane() {
        // Closes any pages left by an earlier test before a new activity is built.
        PageStack.closeAll();
        Robolectric.buildActivity(MainActivity.class).setup();
        ElmeTia.show();
        ShadowLooper.idleMainLooper();
        // the tests put their own pages in place of the section's root page
        PageStack.closeAll();
        return (ViewGroup) ActivityContextHolder.getRootView().findViewById(R.id.root_content);
    }

    static void back() {
        View pane = ActivityContextHolder.getRootView();
        // Sends a full press, down then up, then idles so that the close has finished before the
        // asserts run.
        pane.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pane.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paneShowsPushedPageAndBackClosesPageThenPane() {
        ViewGroup host = openPane();
        Activity activity = ActivityContextHolder.getActivity();
        // The pane's root view is the view with id kt_teamforum_fragment inside the activity.
        assertSame(ActivityContextHolder.getRootView(), activity.findViewById(R.id.kt_teamforum_fragment));

        TestPage root = new TestPage(false, "root");
        root.attachTo(host);
        TestPage next = new TestPage(true, "Next");
        root.goNextPage(next);
        assertSame(next, PageStack.getTopPage());
        assertSame(host, next.getContainer().getParent());
        assertEquals("Next", ((TextView) next.getContainer().findViewById(Resources2.id.titleBarTitle)).getText().toString());

        // The first back press closes only the top page, notifies root once, and leaves a single
        // page in the host.
        back();
        assertTrue(next.isClosed());
        assertEquals(1, root.returns);
        assertSame(root, PageStack.getTopPage());
        assertEquals(1, host.getChildCount());

        // With only root left, back closes root and removes the whole pane, so the holder has no
        // root view anymore.
        back();
        assertTrue(root.isClosed());
        assertNull(activity.findViewById(R.id.kt_teamforum_fragment));
        assertNull(ActivityContextHolder.getRootView());
    }

    @Test
    public void aRecreatedActivityDropsThePaneAndOpensItAgain() {
        PageStack.closeAll();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        ElmeTia.show();
        ShadowLooper.idleMainLooper();
        // After the recreate the new activity has no pane. Showing it again attaches a fresh pane
        // to the new activity, opened on the hot page.
        game.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(game.get().findViewById(R.id.kt_teamforum_fragment));
        ElmeTia.show();
        ShadowLooper.idleMainLooper();
        assertSame(ActivityContextHolder.getRootView(), game.get().findViewById(R.id.kt_teamforum_fragment));
        assertTrue(PageStack.getTopPage() instanceof HotPage);
        PageStack.closeAll();
    }

    @Test
    public void textPagesShowTheirText() {
        ViewGroup host = openPane();
        TextPage text = new TextPage("House rules");
        text.attachTo(host);
        assertEquals("House rules", ((TextView) host.findViewById(R.id.page_text)).getText().toString());
        PrivacyPolicyPage policy = new PrivacyPolicyPage("We keep your nickname.");
        text.goNextPage(policy);
        assertEquals("We keep your nickname.", ((TextView) host.findViewById(R.id.kt_privacy_text)).getText().toString());
        // Finishing the activity closes every page on the stack, the pushed policy page as well as
        // the text page under it.
        ActivityContextHolder.finishCurrent();
        ShadowLooper.idleMainLooper();
        assertTrue(text.isClosed() && policy.isClosed());
    }
}
