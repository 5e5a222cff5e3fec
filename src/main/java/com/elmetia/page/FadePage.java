/*
 * Gives every subclass page a 150 ms linear fade, rising from 30% to full opacity on entry and
 * falling back to 30% on exit. The constructor installs both animations through the overridable
 * factory methods, so a subclass that overrides them gets its own animations installed instead.
 */
package com.elmetia.page;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

/**
 * 封装页面渐显隐动画（从0.3 ↔ 1.0）
 */
public abstract class FadePage extends BasePage {
    public FadePage(boolean hasTitleBar) {
        super(hasTitleBar);
        setEnterAnimation(createEnterAnimation());
        setExitAnimation(createExitAnimation());
    }

    @Override
    protected Animation createEnterAnimation() {
        AlphaAnimation anim = new AlphaAnimation(0.3f, 1.0f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(150);
        return anim;
    }

    @Override
    protected Animation createExitAnimation() {
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.3f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(150);
        return anim;
    }
}
