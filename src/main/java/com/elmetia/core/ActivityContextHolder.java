/*
 * Keeps the host activity and the current holder in static fields. show inflates the pane view,
 * wraps it in a PaneFragment given the first section's id and adds it at once. The fragment then
 * calls onPaneCreate, which builds the section buttons and selects the section whose id equals the
 * pane id. Registered fragments form a stack that finishCurrent closes from the top; unregistering
 * the current one closes every page.
 */
package com.elmetia.core;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elmetia.manager.UserManager;
import com.elmetia.page.BasePage;
import com.elmetia.page.HotPage;
import com.elmetia.page.MyProfilePage;
import com.elmetia.page.FriendsHomePage;
import com.elmetia.page.PageStack;
import com.elmetia.pane.PaneFragment;
import com.elmetia.res.R;
import com.elmetia.tools.ImagePicker;
import com.elmetia.ui.PaneView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.function.Supplier;

/**
 * Opens the community pane over the game's activity and runs it: a PaneView (layout kt_pane) in a
 * PaneFragment on the activity's content. The pane shows one root page at a time, picked with the
 * section row; pages open over it with goNextPage. Pages reach the activity through getActivity.
 */
public class ActivityContextHolder {

    /**
     * The section row, one line per root page in the build, in button order:
     * {@code new Section(0, R.string.label, HotPage::new),} where the number is the page's
     * store-trigger index. While it is empty, the pane opens with no root page and no row.
     */
    private static final Section[] SECTIONS = {
            new Section(0, R.string.hot_section, HotPage::new),
            new Section(2, R.string.friends_section, FriendsHomePage::new),
            new Section(3, R.string.kt_user_profile_status_mine, () -> new MyProfilePage(true, UserManager.getInstance().getUser())),
    };

    /**
     * One section button. id is matched against the pane id and keys the roots map, label is a
     * string resource, and page builds a fresh page on each selection.
     */
    private static class Section {
        final int id;
        final int label;
        final Supplier<BasePage> page;

        Section(int id, int label, Supplier<BasePage> page) {
            this.id = id;
            this.label = label;
            this.page = page;
        }
    }

    private static Activity activity;
    private static ActivityContextHolder current;
    /**
     * Stack of registered pane fragments, most recent last.
     */
    private static final ArrayList<PaneFragment> panes = new ArrayList<PaneFragment>();

    /**
     * Root pages by section id. Entries are replaced, never removed, and closed pages stay in the
     * map, so getPage filters them out.
     */
    private final HashMap<Integer, BasePage> roots = new HashMap<Integer, BasePage>();
    private PaneView paneView;

    /**
     * Opens the pane over the activity, on the first section if there is one.
     */
    public static void show(Activity host) {
        // Overwritten by each show; getActivity returns the last host.
        activity = host;
        current = new ActivityContextHolder();
        current.paneView = (PaneView) host.getLayoutInflater().inflate(R.layout.kt_pane, null);
        // -1 when SECTIONS is empty, and no section matches it, so no root page opens.
        PaneFragment fragment = PaneFragment.newInstance(current, SECTIONS.length > 0 ? SECTIONS[0].id : -1);
        fragment.setKTPane(current.paneView);
        FragmentManager fm = host.getFragmentManager();
        fm.beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the add now, so the fragment is attached before show returns.
        fm.executePendingTransactions();
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * The open pane's view, or null.
     */
    public static View getRootView() {
        return current == null ? null : current.paneView;
    }

    /**
     * Closes the open pane and, with it, its pages.
     */
    public static void finishCurrent() {
        // On an empty stack nothing happens.
        if (!panes.isEmpty()) {
            panes.remove(panes.size() - 1).close();
        }
    }

    public static void register(PaneFragment pane) {
        panes.add(pane);
    }

    public static void unregister(PaneFragment pane) {
        panes.remove(pane);
        // Only the current holder's fragment clears current and closes all pages; an older pane
        // leaving does neither.
        if (pane.getManager() == current) {
            current = null;
            PageStack.closeAll();
        }
    }

    /**
     * The root page that section pageId shows, or null while it shows none.
     */
    public BasePage getPage(int pageId) {
        BasePage page = roots.get(pageId);
        return page == null || page.isClosed() ? null : page;
    }

    public void onPaneCreate(Bundle savedInstanceState, PaneFragment pane) {
        ViewGroup row = (ViewGroup) paneView.findViewById(R.id.pane_sections);
        row.setVisibility(SECTIONS.length > 0 ? View.VISIBLE : View.GONE);
        for (final Section section : SECTIONS) {
            Button button = new Button(activity);
            button.setText(section.label);
            button.setTag(section);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(section);
                }
            });
            // Width 0 with weight 1 shares the row equally among the buttons.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // If no section id equals the pane id, no root page is shown.
        for (Section section : SECTIONS) {
            if (section.id == pane.getPaneId()) {
                select(section);
            }
        }
    }

    /**
     * Closes every page and shows the section's root page anew. The root pages close first, so
     * the pages above them return to no page and open none on the way out. The section's button
     * is disabled while it shows.
     */
    private void select(Section section) {
        for (BasePage root : roots.values()) {
            root.close();
        }
        PageStack.closeAll();
        BasePage page = section.page.get();
        roots.put(section.id, page);
        // The new root goes into root_content, separate from the section row.
        page.attachTo((ViewGroup) paneView.findViewById(R.id.root_content));
        ViewGroup row = (ViewGroup) paneView.findViewById(R.id.pane_sections);
        for (int i = 0; i < row.getChildCount(); i++) {
            // Tags are compared by identity with the Section objects set in onPaneCreate.
            row.getChildAt(i).setEnabled(row.getChildAt(i).getTag() != section);
        }
    }

    public void onPaneStart(PaneFragment pane) {
        // Coming back to the pane resumes only the top page.
        BasePage top = PageStack.getTopPage();
        if (top != null) {
            top.onPageResume();
        }
    }

    public void onPaneStop(PaneFragment pane) {
    }

    public void onPaneResult(int requestCode, int resultCode, Intent data, PaneFragment pane) {
        // Every result goes to ImagePicker, whatever its request code.
        ImagePicker.onResult(requestCode, resultCode, data);
    }

    /**
     * Back is the top page's; with no page, Back closes the pane.
     */
    public void onBackPressed(PaneFragment pane) {
        BasePage top = PageStack.getTopPage();
        if (top != null) {
            top.onBackPressed();
        } else {
            finishCurrent();
        }
    }
}
