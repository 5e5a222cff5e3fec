/*
 * Lets code reach an open pane's pages by id, its manager and its section, close the pane, and
 * call onReady on it.
 */
package com.elmetia.core;

import com.elmetia.page.BasePage;

/**
 * An open community pane.
 */
public interface PaneHandle {
    BasePage getPage(int pageId);

    void close();

    /**
     * The section the pane opened on.
     */
    int getPaneId();

    ActivityContextHolder getManager();

    void onReady();
}
