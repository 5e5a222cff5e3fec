/*
 * An abstract base that holds a page's enter and exit animations, while subclasses supply the
 * container and start and clear the animations. setEnterAnimation attaches a listener that keeps
 * transitioning true while the enter animation runs. isAnimated tells whether the page is on
 * screen, and showPage defers the enter animation to the container's message queue.
 */
package com.elmetia.page;

import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * The transition animations of a page. A page has only the animations set on it (FadePage sets
 * both); without one, the page appears and goes at once.
 */
public abstract class AnimationPage
{
    /**
     * True while the page's own enter animation runs; goNextPageAnimated refuses an animated push
     * from a page in that state.
     */
    protected boolean transitioning;
    private Animation enterAnimation;
    private Animation exitAnimation;

    public abstract ViewGroup getContainer();
    protected abstract Animation createEnterAnimation();
    protected abstract Animation createExitAnimation();
    public abstract void startEnterAnimation();
    public abstract void startExitAnimation();
    public abstract void clearAnimation();

    public void onPageResume()
    {
    }

    public void setEnterAnimation(Animation animation)
    {
        // Passing null clears the animation but leaves transitioning as it was.
        enterAnimation = animation;
        if (animation != null)
        {
            // This replaces any listener already on the animation. The exit animation gets none,
            // so transitioning reflects entering only.
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                public void onAnimationStart(Animation a)
                {
                    transitioning = true;
                }

                public void onAnimationEnd(Animation a)
                {
                    transitioning = false;
                }

                public void onAnimationRepeat(Animation a)
                {
                }
            });
        }
    }

    public void setExitAnimation(Animation animation)
    {
        exitAnimation = animation;
    }

    public Animation getEnterAnimation()
    {
        return enterAnimation;
    }

    public Animation getExitAnimation()
    {
        return exitAnimation;
    }

    /**
     * Animations play only while the page is on screen: a page whose window is gone (a cancelled
     * dialog) or that is not attached yet changes at once.
     */
    public boolean isAnimated()
    {
        ViewGroup container = getContainer();
        // isAttachedToWindow needs API level 19 or later.
        return container != null && container.isAttachedToWindow();
    }

    /**
     * Plays the enter animation of a page just attached, as soon as it is on screen.
     */
    public void showPage()
    {
        // Posting delays the start to a later turn of the main thread's queue, after the attach
        // that called this has finished. The container must not be null here.
        getContainer().post(new Runnable()
        {
            public void run()
            {
                startEnterAnimation();
            }
        });
    }
}
