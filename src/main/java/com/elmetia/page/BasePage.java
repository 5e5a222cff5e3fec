/*
 * Provides the shared lifecycle for pages built on a FrameLayout container. The constructor
 * registers the page with PageStack and builds the container. attachTo or showInDialog then
 * inflate the subclass layout once through initPageView, and close tears the page down. When a
 * title bar is requested, it sits above the content in a vertical LinearLayout and is driven by a
 * TitleBarConfig applied to the inflated bar. goNextPage adds another page to the same parent and
 * links it back through parentPage, so closing that page notifies this one through onReturnToPage
 * and onDisplayed.
 */
package com.elmetia.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyboardUtil;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.AppConfig;
import com.elmetia.res.Resources2;
import com.elmetia.ui.LoadingView;
import com.elmetia.widget.PullRefreshView;
import com.elmetia.widget.TouchFeedbackListener;

import java.util.Hashtable;

/**
 * Base of pages.
 */
public abstract class BasePage extends AnimationPage implements Handler.Callback, View.OnClickListener, PullRefreshView.RefreshListener
{
    /**
     * Values read by applyTitleBarConfig. Icon resource ids of zero or below mean no icon, and a
     * null or empty text leaves the matching text unset.
     */
    class TitleBarConfig
    {
        String centerText;
        String leftText;
        String rightText;
        int leftIconRes;
        int rightIconRes;
        int backgroundRes;
        int rightIconBackgroundRes;
        View.OnClickListener leftClickListener;
        View.OnClickListener rightClickListener;
    }

    /**
     * Set only at the end of close, after onDestroyView. Once it is true, getContainer returns
     * null and later close calls do nothing.
     */
    private boolean      closed;
    /**
     * Separates the first display, which runs setupContent through handleFirstDisplay, from later
     * displays, which only call onVisibilityChanged(true).
     */
    private boolean      displayed;
    /**
     * The page that opened this one through goNextPage. close calls onReturnToPage and onDisplayed
     * on it if it is still open.
     */
    protected BasePage   parentPage;
    private FrameLayout  container;

    private TitleBarConfig titleBar;
    private View         titleBarView;

    /**
     * Decides whether initPageView wraps the content under a title bar, and whether onBackPressed
     * closes the page or finishes the activity.
     */
    private boolean      hasTitleBar;
    /**
     * Set by showInDialog and cancelled, then cleared, by close.
     */
    private Dialog       dialog;

    /**
     * Makes initPageView run its body once per page, even though attachTo and showInDialog call it
     * on every display.
     */
    private boolean      viewCreated;
    private Handler      handler;

    /**
     * True from the start to the end of the exit animation, as set by the listener from
     * createAnimationListener.
     */
    protected boolean    animating;
    private boolean      initialized;

    private LoadingView  loadingView;

    /**
     * onInit runs inside the super constructor, so subclass field initializers and subclass
     * constructor code have not run yet. For example, PublishReplyPage's topic is still null
     * there. The page is already on PageStack when the container is built.
     */
    public BasePage(boolean hasTitleBar)
    {
        PageStack.pushPage(this);
        this.hasTitleBar = hasTitleBar;
        this.onInit();
        this.createContainer();
    }

    protected void onInit() 
    {
    }
    
    protected abstract int getLayoutId();
    protected abstract void setupContent();
    protected abstract void onViewCreated(View view);
    public abstract int[] getClickableIds();

    protected void onCreatePage(Activity context, View contentView)
    {
    }

    protected void onPreClose()
    {
    }

    /**
     * Removes click and touch listeners from every clickable id, then drops the view, parent and
     * loading references. container must still be non-null here, which holds when close calls this
     * before setting closed. Subclass overrides therefore call super before clearing their own
     * state.
     */
    protected void onDestroyView()
    {
        hideLoading();
        int[] ids = this.getClickableIds();
        if (ids != null)
        {
            for (int id : ids)
            {
                View view = container.findViewById(id);
                if (view != null)
                {
                    view.setOnClickListener(null);
                    view.setOnTouchListener(null);
                }
            }
        }
        titleBar = null;
        titleBarView = null;
        container = null;
        parentPage = null;
        loadingView = null;
    }
    
    public boolean isClosed()
    {
        return closed;
    }

    public static Activity currentActivity()
    {
        return ActivityContextHolder.getActivity();
    }

    /**
     * Reports onVisibilityChanged(false) even when the container had no parent.
     */
    public void removeFromParent()
    {
        View view = this.getContainer();
        if(view.getParent() != null)
        {
            ViewGroup parent = (ViewGroup)(view.getParent());
            parent.removeView(view);
        }
        this.onVisibilityChanged(false);
    }

    /**
     * Returns null once the page is closed. If onDestroyView has dropped the container, a fresh
     * empty FrameLayout is built and the default title bar config is reapplied. The layout is not
     * inflated again, because viewCreated stays true.
     */
    public ViewGroup getContainer()
    {
        if (isClosed())
        {
            return null;
        }
        if (container == null)
        {
            createContainer();
            setupTitleBar();
        }
        return container;
    }

    public TitleBarConfig getTitleBarConfig()
    {
        return titleBar;
    }

    /**
     * Created lazily on the main looper, with this page as callback, so posted messages reach
     * handleMessage on the UI thread.
     */
    protected Handler getHandler()
    {
        if (handler == null)
        {
            handler = new Handler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    /**
     * Returning false lets Handler fall back to its own handleMessage. Subclasses override this to
     * consume messages.
     */
    public boolean handleMessage(Message msg)
    {
        return false;
    }

    /**
     * Returns null when the inflated layout has no view with this id. It needs a live container.
     */
    protected PullRefreshView getPullRefreshView()
    {
        return (PullRefreshView)container.findViewById(Resources2.id.pullRefreshView);        
    }
    
    /**
     * One LoadingView is reused until hideLoading drops it, so the next call creates a new one.
     */
    public void showLoading()
    {
        if(loadingView==null)
        {
            loadingView = new LoadingView();
        }
        loadingView.show(this.getContainer());
    }
    
    /**
     * Safe to call repeatedly. Only the first call after showLoading has an effect.
     */
    public void hideLoading()
    {
        if(loadingView!=null)
        {
            loadingView.dismiss();
            loadingView = null;
        }
    }
    
    /**
     * With a non-null root, LayoutInflater attaches the inflated views to container and returns
     * container itself, not the layout's own root view.
     */
    protected View inflateLayout(int layoutId, ViewGroup container)
    {
        LayoutInflater inflater = currentActivity().getLayoutInflater();
        return inflater.inflate(layoutId, container);
    }

    /**
     * Ids with no matching view are skipped. Calling this again replaces the listeners on each
     * found view with this page and a new TouchFeedbackListener.
     */
    private void bindClickListeners(View contentView)
    {
        int[] ids = this.getClickableIds();
        if
            (ids!= null)
        {
            for(int id:ids)
            {
                View view = contentView.findViewById(id);
                if(view != null)
                {
                    view.setOnClickListener(this);
                    view.setOnTouchListener(new TouchFeedbackListener());
                }
            }
        }
    }

    private void setParentPage(BasePage page)
    {
        parentPage = page;
    }

    /**
     * Runs once per page: setupContent comes before the first visibility notice.
     */
    private void handleFirstDisplay()
    {
        KTLog.d(this.getClass().getSimpleName(),"onFirstDisplayed");
        setupContent();
        onVisibilityChanged(true);
    }

    /**
     * Runs at most once per page, guarded by viewCreated. The title bar view must exist before
     * setupTitleBar, because applyTitleBarConfig does nothing without it. onCreatePage comes after the
     * default config is applied, so subclasses can extend that config.
     */
    private void initPageView()
    {
        if(!viewCreated)
        {
            viewCreated = true;
            View contentView = null;
            if (hasTitleBar)
            {
                // The vertical LinearLayout stacks the title bar above the inflated content, and
                // it is the single child placed in the FrameLayout.
                LinearLayout contentContainer = new LinearLayout(currentActivity());
                contentContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                contentContainer.setOrientation(LinearLayout.VERTICAL);
                this.titleBarView = this.createTitleBarView();
                contentContainer.addView(this.titleBarView);
                // Because inflate attaches to contentContainer, contentView here is the
                // LinearLayout that also holds the title bar.
                contentView = inflateLayout(getLayoutId(), contentContainer);
                container.addView(contentContainer);
            }
            else
            {
                // Without a title bar, contentView is the page's FrameLayout itself.
                contentView = inflateLayout(getLayoutId(), container);
            }
    
            if(hasTitleBar)
            {
                setupTitleBar();
            }
            
            // onCreatePage receives the whole container, not contentView, so its lookups cover the
            // title bar as well.
            this.onCreatePage(currentActivity(), getContainer());
            
            PullRefreshView pullRefreshView = this.getPullRefreshView();
            if(pullRefreshView!=null)
            {
                pullRefreshView.setRefreshListener(this);
            }
            
            // The first pass lets onViewCreated run with listeners already set. The second pass,
            // below, also binds any clickable id whose view onViewCreated added.
            bindClickListeners(contentView);
            
            this.onViewCreated(contentView);
            
            // Bind again after onViewCreated().
            bindClickListeners(contentView);
            
            // With extra params, add a button that opens MoreGamesListPage.
            Hashtable<String, Object> hTable = getExtraParams();
            if(hTable!=null)
            {
                LayoutInflater inflater = currentActivity().getLayoutInflater();
                // Inflated without attaching and then added last, so in the FrameLayout it is
                // drawn above the page content.
                View gobackgame = inflater.inflate(Resources2.layout.goBackGame, container, false);
                container.addView(gobackgame);
                gobackgame.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        goNextPage(new MoreGamesListPage());
                    }
                });
                
                gobackgame.setOnTouchListener(new TouchFeedbackListener());
            }
        }
    }

    @SuppressLint("NewApi")
    private void createContainer()
    {
        Activity context = currentActivity();
        container = new FrameLayout(context);
        // setMotionEventSplittingEnabled exists from API 11. Turning splitting off keeps a
        // multi-touch gesture with one child instead of spreading it across children.
        if (android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT)
        {
            container.setMotionEventSplittingEnabled(false);
        }
        // A clickable container consumes touches that reach it, so they do not fall through to
        // pages beneath it in the same parent.
        container.setClickable(true);
        Configuration configuration = currentActivity().getResources().getConfiguration();
        // Chooses the background by orientation. Portrait always uses the portrait drawable. In
        // landscape, AppConfig.layoutMode 2 picks the alternate drawable; any other value, for
        // example 1, picks pageBackgroundLandscape.
        if(configuration.orientation==Configuration.ORIENTATION_PORTRAIT)
        {
            container.setBackgroundResource(Resources2.drawable.pageBackgroundPortrait);
        }
        else if(AppConfig.layoutMode==2)
        {
            container.setBackgroundResource(Resources2.drawable.pageBackgroundLandscapeAlt);
        }
        else
        {
            container.setBackgroundResource(Resources2.drawable.pageBackgroundLandscape);
        }
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        container.invalidate();
        this.initialized = true;
    }

    /**
     * Slides in from one parent width to the right to its resting position over 250 ms, slowing at
     * the end. The exit animation reverses this.
     */
    protected Animation createEnterAnimation()
    {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    @Override
    protected Animation createExitAnimation()
    {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    /**
     * Keeps the animating flag true while the exit animation runs. When it ends, the container is
     * detached only if it still has a parent. close() has marked the page closed by then, so
     * getContainer gives null and the container kept here is the one detached.
     */
    private Animation.AnimationListener createAnimationListener(final View contentContainer)
    {
        return new Animation.AnimationListener()
        {
            public void onAnimationEnd(Animation animation)
            {
                animating = false;
                if (contentContainer.getParent() != null)
                {
                    ((ViewGroup) contentContainer.getParent()).removeView(contentContainer);
                    onVisibilityChanged(false);
                }
            }

            public void onAnimationRepeat(Animation animation)
            {
            }

            public void onAnimationStart(Animation animation)
            {
                animating = true;
            }
        };
    }

    /**
     * Hook called with true on each display and with false when the container is detached.
     */
    public void onVisibilityChanged(boolean isDisplay)
    {

    }

    /**
     * Inflating with a null root means the bar's root layout params from the XML are not applied.
     * It is then added to the LinearLayout with that layout's default params.
     */
    @SuppressLint("NewApi")
    private View createTitleBarView()
    {
        Activity context = currentActivity();
        LayoutInflater inflater = context.getLayoutInflater();
        View titleBarView = inflater.inflate(Resources2.layout.titleBar, null);
        if (android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT)
        {
            ((ViewGroup) titleBarView).setMotionEventSplittingEnabled(false);
        }
        return titleBarView;
    }

    /**
     * Called on the parent page when a page opened from it is closed, just before the parent's
     * onDisplayed.
     */
    protected void onReturnToPage()
    {
    }

    /**
     * Builds a new default config each time, with a back icon that closes the page. This replaces
     * any config object set earlier.
     */
    private void setupTitleBar()
    {
        if(hasTitleBar)
        {
            TitleBarConfig titleBar = new TitleBarConfig();
            titleBar.leftIconRes = Resources2.drawable.backIcon;
            titleBar.backgroundRes = Resources2.drawable.titleBarBackground;
            titleBar.leftClickListener = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    close();
                }
            };
    
            setTitleBarConfig(titleBar);
        }
    }

    /**
     * Ignored on pages without a title bar or for a null config. Changes made later to the stored
     * object through setRightIconButton or setRightTextButton appear only when a config is applied
     * again.
     */
    public void setTitleBarConfig(TitleBarConfig titleBar)
    {
        if(hasTitleBar)
        {
            if (titleBar != null)
            {
                this.titleBar = titleBar;
                this.applyTitleBarConfig(titleBar);
            }
        }
    }

    /**
     * A page with a title bar closes itself. A page without one finishes the current activity
     * instead.
     */
    public void onBackPressed()
    {
        if(this.hasTitleBar)
        {
            this.close();
        }
        else
        {
            ActivityContextHolder.finishCurrent();
        }
    }
    
    @Override
    public void onPageResume()
    {
    }

    /**
     * A non-null table makes initPageView add the go-back-game button that opens
     * MoreGamesListPage.
     */
    protected Hashtable<String, Object> getExtraParams()
    {
        return null;
    }

    /**
     * Only edits the stored config. The caller applies it with setTitleBarConfig afterwards. It
     * needs a title bar page, since the config is null otherwise.
     */
    public void setRightIconButton(int iconRes, int iconBgRes, View.OnClickListener rightClickListener)
    {
        TitleBarConfig titleBar = this.getTitleBarConfig();
        titleBar.rightIconRes = iconRes;
        titleBar.rightIconBackgroundRes = iconBgRes;
        titleBar.rightClickListener = rightClickListener;
    }

    public void setRightTextButton(String text, View.OnClickListener rightClickListener)
    {
        TitleBarConfig titleBar = this.getTitleBarConfig();
        titleBar.rightText = text;
        titleBar.rightClickListener = rightClickListener;
    }

    public void attachTo(ViewGroup container)
    {
        this.attachToWithBackground(container, false);
    }

    /**
     * Order matters: the container is added to the parent, the keyboard is hidden and the view is
     * inflated once; then onDisplayed runs, followed by either the first-display path or a
     * visibility notice.
     */
    public void attachToWithBackground(ViewGroup container, boolean paintBackground)
    {
        ViewGroup contentContainer = this.getContainer();
        if (paintBackground)
        {
            contentContainer.setBackgroundResource(Resources2.drawable.pageBackground);
        }
        container.addView(contentContainer);
        KeyboardUtil.hideSoftInputFromWindow(contentContainer);
        this.initPageView();
        this.onDisplayed();
        if(!displayed)
        {
            displayed = true;
            this.handleFirstDisplay();
        }
        else
        {
            this.onVisibilityChanged(true);
        }
    }

    /**
     * The page is taken off PageStack first. Then the container is detached, either at once or at
     * the end of the exit animation. Next come onPreClose and the parent notification.
     * onDestroyView runs last, before closed is set.
     */
    public void close()
    {
        KTLog.d("LanvotecPage", "page closed: type=" + this.getClass().getSimpleName() + ", hash=" + this.hashCode());
        if (!this.closed)
        {
            if (dialog != null)
            {
                this.dialog.cancel();
                this.dialog = null;
            }
            PageStack.removePage(this);
            // Read before closed is set, while getContainer still returns the live container that
            // the animation listener will detach.
            final ViewGroup contentContainer = this.getContainer();
            KeyboardUtil.hideSoftInputFromWindow(contentContainer);
            // With no animation or no exit animation, the container is detached at once. Otherwise
            // the listener detaches it when the animation ends.
            if (!this.isAnimated() || this.getExitAnimation() == null)
            {
                this.removeFromParent();
            }
            else
            {
                this.getExitAnimation().setAnimationListener(this.createAnimationListener(contentContainer));
                this.startExitAnimation();
            }
            
            onPreClose();
            
            if (parentPage != null && !parentPage.isClosed())
            {
                parentPage.onReturnToPage();
                parentPage.onDisplayed();
            }
            // Runs before closed is set, so the listener cleanup in onDestroyView can still reach
            // the container.
            this.onDestroyView();
            this.closed = true;
        }
    }

    /**
     * initPageView runs before setContentView, so the dialog gets the fully built container. close
     * cancels this dialog.
     */
    public void showInDialog(Dialog dialog, boolean paintBackground)
    {
        this.dialog = dialog;
        ViewGroup contentContainer = this.getContainer();
        if (paintBackground)
        {
            contentContainer.setBackgroundResource(Resources2.drawable.pageBackground);
        }
        this.initPageView();

        dialog.setContentView(contentContainer);
        this.onDisplayed();
        if(!displayed)
        {
            displayed = true;
            this.handleFirstDisplay();
        }
        else
        {
            this.onVisibilityChanged(true);
        }
        dialog.show();
    }

    /**
     * Does nothing until initPageView has created titleBarView.
     */
    @SuppressLint("ResourceAsColor")
    protected void applyTitleBarConfig(TitleBarConfig titleBarConfig)
    {
        if (this.titleBarView != null)
        {
            Activity context = currentActivity();
            ImageView leftIcon = (ImageView) this.titleBarView.findViewById(Resources2.id.titleBarLeftIcon);
            ImageView rightIcon = (ImageView) this.titleBarView.findViewById(Resources2.id.titleBarRightIcon);
            TextView titleView = (TextView) this.titleBarView.findViewById(Resources2.id.titleBarTitle);
            titleView.setVisibility(!TextUtils.isEmpty(titleBarConfig.centerText) ? View.VISIBLE : View.GONE);

            LinearLayout leftContainer = (LinearLayout) this.titleBarView.findViewById(Resources2.id.titleBarLeftContainer);
            TextView textButton = (TextView) this.titleBarView.findViewById(Resources2.id.titleBarLeftText);
            // With neither a left icon nor left text, both are made INVISIBLE, which keeps their
            // space in the layout.
            if (titleBarConfig.leftIconRes <= 0 && (titleBarConfig.leftText == null || titleBarConfig.leftText.length() == 0))
            {
                leftIcon.setVisibility(View.INVISIBLE);
                textButton.setVisibility(View.INVISIBLE);
            }
            else
            {
                textButton.setVisibility(View.VISIBLE);
                // When the left text is shown without an icon, the icon is GONE, so the text takes
                // its place.
                leftIcon.setVisibility(titleBarConfig.leftIconRes > 0 ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(titleBarConfig.leftText))
                {
                    textButton.setText(titleBarConfig.leftText);
                }
                if(titleBarConfig.leftIconRes>0)
                {
                    leftIcon.setImageResource(titleBarConfig.leftIconRes);
                    int margin = context.getResources().getDimensionPixelSize(Resources2.dimen.titleBarIconPadding);

                    leftIcon.setPadding(0, 0, margin, 0);
                }
                if (titleBarConfig.leftClickListener != null)
                {
                    leftIcon.setOnClickListener(titleBarConfig.leftClickListener);
                    leftIcon.setOnTouchListener(new TouchFeedbackListener());

                    leftContainer.setOnClickListener(titleBarConfig.leftClickListener);
                    leftContainer.setOnTouchListener(new TouchFeedbackListener());
                }
            }

            // The right text is only ever made visible here. An empty rightText leaves that view
            // as it was.
            if (!TextUtils.isEmpty(titleBarConfig.rightText))
            {
                TextView rightTextButton = (TextView) this.titleBarView.findViewById(Resources2.id.titleBarRightText);
                rightTextButton.setVisibility(View.VISIBLE);

                rightTextButton.setText(titleBarConfig.rightText);
                rightTextButton.setOnClickListener(titleBarConfig.rightClickListener);
            }
            // Zero or a negative id hides the right icon. Background and listener are applied only
            // when set.
            if (titleBarConfig.rightIconRes <= 0)
            {
                rightIcon.setVisibility(View.GONE);
            }
            else
            {
                rightIcon.setVisibility(View.VISIBLE);
                if(titleBarConfig.rightIconRes>0)
                {
                    rightIcon.setImageResource(titleBarConfig.rightIconRes);
                    int margin = context.getResources().getDimensionPixelSize(Resources2.dimen.titleBarIconPadding);
                    rightIcon.setPadding(margin, margin, margin, margin);
                }
                if (titleBarConfig.rightIconBackgroundRes > 0)
                {
                    rightIcon.setBackgroundResource(titleBarConfig.rightIconBackgroundRes);
                }
                if (titleBarConfig.rightClickListener != null)
                {
                    rightIcon.setOnClickListener(titleBarConfig.rightClickListener);
                    rightIcon.setOnTouchListener(new TouchFeedbackListener());
                }
            }
            TextView middleButton = (TextView) this.titleBarView.findViewById(Resources2.id.titleBarMiddleButton);

            // While the middle button is visible, the title text is blanked and centerText is
            // ignored.
            if (middleButton.getVisibility() == View.VISIBLE)
            {
                titleView.setText("");
            }
            else
            {
                if (titleBarConfig.centerText != null && titleBarConfig.centerText.length() > 0)
                {
                    titleView.setText(titleBarConfig.centerText);
                    // The dimension is passed in raw pixels with COMPLEX_UNIT_PX, so it is not
                    // scaled a second time.
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(Resources2.dimen.titleBarTextSize));
                    titleView.setTextColor(context.getResources().getColor(Resources2.color.titleBarText));
                }
            }
        }
    }

    /**
     * The button is hidden only when the text is empty and the listener is null. centerText is
     * cleared so applyTitleBarConfig does not draw a title under it. titleBarView must already
     * exist.
     */
    public void setMiddleButton(String buttonText, View.OnClickListener listener)
    {
        boolean invisible = TextUtils.isEmpty(buttonText) && listener == null;
        TitleBarConfig titleBarConfig = this.getTitleBarConfig();
        titleBarConfig.centerText = null;
        TextView middleButton = (TextView) this.titleBarView.findViewById(Resources2.id.titleBarMiddleButton);
        if(!TextUtils.isEmpty(buttonText))
        {
            middleButton.setText(buttonText);
        }

        middleButton.setVisibility(invisible?ViewGroup.GONE:ViewGroup.VISIBLE);
        middleButton.setOnClickListener(listener);
    }

    public void goNextPage(BasePage nextPage)
    {
        this.goNextPageAnimated(nextPage, true);
    }

    /**
     * Returns without effect if this page is closed, or if an animated move is requested while
     * transitioning, which comes from AnimationPage, is set. The next page is attached to the same
     * parent as this page's container.
     */
    public void goNextPageAnimated(final BasePage nextPage, boolean anim)
    {
        KTLog.d(this.getClass().getSimpleName() + "(" + this.hashCode() + ")", "goNextPage(" + nextPage.getClass().getSimpleName() + ")");

        if(this.isClosed())
        {
            return;
        }

        if(anim && transitioning)
        {
            return;
        }

        ViewGroup contentContainer = nextPage.getContainer();
        ViewGroup container = (ViewGroup) this.getContainer().getParent();

        // addView in attachTo would throw if the container already had a parent, so an existing
        // copy in this parent is removed first.
        if(container.indexOfChild(contentContainer)!=-1)
        {
            container.removeView(nextPage.getContainer());
        }

        nextPage.setParentPage(this);
        ViewGroup currentContentContainer = (ViewGroup) this.getContainer().getParent();
        nextPage.attachTo(currentContentContainer);
        if (anim)
        {
            nextPage.startEnterAnimation();
        }
    }

    /**
     * Runs only when AnimationPage reports the page animated and an enter animation exists.
     */
    @Override
    public void startEnterAnimation()
    {
        if (this.isAnimated() && this.getEnterAnimation() != null)
        {
            this.getContainer().startAnimation(this.getEnterAnimation());
        }
    }

    @Override
    public void startExitAnimation()
    {
        if (this.isAnimated() && this.getExitAnimation() != null)
        {
            this.getContainer().startAnimation(this.getExitAnimation());
        }
    }

    /**
     * Called on every display and when a child page closes. Subclasses that override it call super
     * to keep the log line.
     */
    public void onDisplayed()
    {
        KTLog.d(this.getClass().getSimpleName() + "(" + this.hashCode() + ")", "onDisplayed");
    }

    /**
     * Receives clicks for every view bound through getClickableIds.
     */
    public void onClick(View v)
    {
    }

    /**
     * Needs a live container.
     */
    @Override
    public void clearAnimation()
    {
        this.getContainer().clearAnimation();
    }
}
