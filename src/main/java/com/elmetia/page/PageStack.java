package com.elmetia.page;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;

/**
 * Hold all active pages.
 */
public class PageStack
{
    /**
     * Pages in creation order; the last element is the top page.
     */
    private static ArrayList<BasePage> pageStack = new ArrayList<BasePage>();

    /**
     * Push a page to the stack.
     */
    public static void pushPage(BasePage page)
    {
        if(page!=null)
        {
            pageStack.add(page);
            KTLog.d("LanvotecPage", "page created: type=" + page.getClass().getSimpleName() + " hash=" + page.hashCode());
        }
    }

    /**
     * Close all active pages of the application.
     */
    public static void closeAll()
    {
        // Iterates a copy because close() calls removePage, which would otherwise modify the list
        // during the loop. Pages close from the top down.
        ArrayList<BasePage> tempStack = new ArrayList<BasePage>();
        tempStack.addAll(pageStack);
        for(int i=tempStack.size()-1;i>=0;i--)
        {
            tempStack.get(i).close();
        }
        tempStack.clear();
        pageStack.clear();
    }

    /**
     * Returns whether the top most active page is a page of the specified class.
     * @param clazz The specific page class.
     */
    public static boolean isTopPageOf(Class<?> clazz)
    {
        // False when the stack is empty.
        BasePage topPage = getTopPage();
        if(topPage!=null)
        {
            return clazz.isInstance(topPage);
        }
        return false;
    }

    /**
     * Log all active pages.
     */
    public static void logAlivePages()
    {
        if(pageStack.isEmpty())
        {
            KTLog.d("LanvotecPage", "==== No Alive Pages====");
        }
        else
        {
            KTLog.d("LanvotecPage", "==== Alive Pages====");
            for(BasePage page:pageStack)
            {
                KTLog.d("LanvotecPage", page.toString());
            }
        }
    }

    /**
     * Remove a page from the stack.
     */
    public static void removePage(BasePage page)
    {
        // Removal is by equality and does nothing if the page is absent. The page must be non-null
        // for the log line.
        pageStack.remove(page);
        KTLog.d("LanvotecPage", "page removed: type=" + page.getClass().getSimpleName() + " hash=" + page.hashCode());
    }

    /**
     * Retrieve the top most active page.
     */
    public static BasePage getTopPage()
    {
        if(!pageStack.isEmpty())
        {
            return pageStack.get(pageStack.size() - 1);
        }
        else
        {
            return null;
        }
    }

    /**
     * Replace all active pages with the specified page.
     * @param page The page to be kept.
     */
    public static void replaceAllWith(BasePage page)
    {
        // Every other page is closed top-down over a copy. The kept page ends up as the only
        // entry, whether or not it was on the stack before.
        ArrayList<BasePage> tempStack = new ArrayList<BasePage>();
        tempStack.addAll(pageStack);
        for(int i=tempStack.size()-1;i>=0;i--)
        {
            BasePage tempPage = tempStack.get(i);
            if(page!=tempPage)
            {
                tempPage.close();
            }
        }

        tempStack.clear();
        pageStack.clear();
        pageStack.add(page);
    }
}
