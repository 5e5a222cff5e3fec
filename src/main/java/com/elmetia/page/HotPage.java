/*
 * Builds the forum home page: a gallery of hot topics with a page indicator, horizontal lists of
 * photos and games, and an optional digit-by-digit install counter. onViewCreated wires the views
 * and click listeners, then starts a background fetch. The shared main-page callback copies the
 * response into the topics, photos and games lists and posts a handler message, and handleMessage
 * calls showMainPage to rebuild the adapters from those lists. The constructor registers the page
 * with the event, login, push and refresh managers, and onDisplayed replays whatever those
 * managers held while the page was hidden. onDestroyView nulls the lists, adapters and listeners.
 */
package com.elmetia.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvotec.config.ConfigReader;
import com.lanvotec.util.KTLog;
import com.elmetia.adapter.GameItem;
import com.elmetia.adapter.HotTopicItem;
import com.elmetia.adapter.PhotoItem;
import com.elmetia.analytics.Analytics;
import com.elmetia.api.ForumApi;
import com.elmetia.callback.OnCompleteListener;
import com.elmetia.core.AppConfig;
import com.elmetia.core.AppContext;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.core.ListItemAdapter;
import com.elmetia.core.ListItem;
import com.elmetia.core.Session;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.GameInfo;
import com.elmetia.entity.HotTopic;
import com.elmetia.entity.Topic;
import com.elmetia.manager.EventManager;
import com.elmetia.manager.InstallationCache;
import com.elmetia.manager.LoginManager;
import com.elmetia.manager.ProfileEvent;
import com.elmetia.manager.PushManager;
import com.elmetia.manager.RefreshManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.open.LanvotecFeatureManager;
import com.elmetia.res.R;
import com.elmetia.response.parse.LoginResponse;
import com.elmetia.response.parse.MainPageResponse;
import com.elmetia.response.parse.PushResponse;
import com.elmetia.helper.ErrorHelper;
import com.elmetia.helper.ToastHelper;
import com.elmetia.widget.HorizontalListView;
import com.elmetia.widget.PageIndicator;
import com.elmetia.widget.YoGallery;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public class HotPage extends BasePage implements
        PushManager.PushListener, LoginManager.LoginStateListener,
        RefreshManager.RefreshListener, EventManager.EventListener {
    private boolean imageGalleryShown;
    private boolean gameGalleryShown;
    /**
     * Install count as a decimal string, drawn one view per character by showInstallations. It
     * starts at "0", is replaced by the fetched or cached value, and is nulled in onDestroyView.
     */
    private String installations = "0";
    /**
     * Reset to -1 at the start of every fetch and set to the response's code when the main-page
     * request fails.
     */
    private int errorCode;
    /**
     * Built once by getMainPageCallback and reused for every later main-page fetch, including
     * refetches triggered by onEvent.
     */
    private ResponseCallback mainPageListener;
    private ListItemAdapter topicAdapter;
    private ListItemAdapter photoAdapter;
    private ListItemAdapter gameAdapter;
    /**
     * The three click listeners are created lazily by their setters and read the matching adapter
     * field at tap time, so they follow whichever adapter is current.
     */
    private OnItemClickListener topicClickListener;
    private OnItemClickListener photoClickListener;
    private OnItemClickListener gameClickListener;
    private int galleryImageWidth;
    private int galleryImageHeight;
    protected boolean refreshPending;
    /**
     * Filled by the main-page callback with at most maxTopicCount entries, which also bounds the
     * indicator positions that setTopicClickListener will select.
     */
    private ArrayList<HotTopic> topics = new ArrayList<HotTopic>();
    private final int maxTopicCount = 5;
    private ArrayList<Topic> photos = new ArrayList<Topic>();
    private ArrayList<GameInfo> games = new ArrayList<GameInfo>();

    /**
     * Registration happens before any view exists, so onEvent checks for a topic adapter before it
     * acts.
     */
    public HotPage() {
        super(false);
        EventManager.getInstance().addListener(this);
        LoginManager.getInstance().addListener(this);
        PushManager.getInstance().addListener(this);
        RefreshManager.getInstance().addListener(this);
    }

    /**
     * Runs the request on a new thread. Results come back through the getMainPageCallback callback,
     * which posts to the UI thread. Installations are fetched only when feature 32768 is absent.
     */
    private void fetchMainPage(final Context context) {
        Runnable fetchTask = new Runnable() {
            @Override
            public void run() {

                // Cleared before each request so the code from an earlier failure does not linger.
                errorCode = -1;

                // getMainPageCallback runs on this worker thread and may return null if the page
                // has already closed.
                ForumApi.getInstance().fetchMainPageContent(
                        BaseInfo.gameId, AppConfig.appId,
                        getMainPageCallback());

                if (!LanvotecFeatureManager.hasFeature(32768L)) {
                    fetchInstallations(context);
                }
            }
        };
        // Every call starts a new thread. Overlapping fetches, such as an event-2 refetch during
        // the first load, both report into the same shared callback.
        new Thread(fetchTask).start();
    }

    /**
     * Rebuilds the counter row. Every view is inserted at index 0 while the characters are walked
     * from last to first, so the final order reads left to right and the label, added first, ends
     * up at the far right. For "12345" the row becomes 1 2 , 3 4 5 followed by the label. A null
     * string leaves the row untouched.
     */
    private void showInstallations(String installationString) {
        final Activity activity = currentActivity();
        if (installationString == null) {
            return;
        }
        int installationLen = installationString.length();
        LinearLayout installationLayout = (LinearLayout) getContainer()
                .findViewById(R.id.installations_container);
        // Clears the views from the previous call, because showMainPage and fetchInstallations can
        // both redraw the counter.
        installationLayout.removeAllViews();
        TextView textView = new TextView(activity);
        textView.setGravity(Gravity.BOTTOM);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.label_text_size));
        textView.setTextColor(Color.BLACK);
        textView.setText(R.string.installations_label);
        textView.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(activity.getResources().getDimensionPixelSize(R.dimen.small_margin), 0, 0, 0);
        installationLayout.addView(textView, 0, lp);
        
        // index counts the digits placed so far, from the right. A comma is inserted before the
        // 4th, 7th, and so on, and never before the first digit. For "1000" the comma goes in
        // after index reaches 3.
        int index = 0;
        
        // digits are inserted at the front, starting from the last one
        for (int i = installationLen - 1; i >= 0; i--) {
            // add a comma?
            if (index % 3 == 0 && (index != 0)) {
                textView = new TextView(activity);
                textView.setGravity(Gravity.BOTTOM);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.digit_text_size));
                textView.setTextColor(Color.BLACK);
                textView.setText(",");
                // The comma reuses the label's layout params, so it fills the row's height and
                // takes the same left margin.
                installationLayout.addView(textView, 0, lp);
            }
            index++;
            textView = new TextView(activity);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.installation_digit_background);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.digit_text_size));
            textView.getPaint().setFakeBoldText(true);
            textView.setPadding(0, 0, 0, 
                    activity.getResources().getDimensionPixelSize(R.dimen.digit_padding_bottom));
            textView.setTextColor(Color.WHITE);

            textView.setText(Character.toString(installationString.charAt(i)));
            installationLayout.addView(textView, 0, lp);
        }
                
    }

    /**
     * Wraps each topic in a HotTopicItem and sets the indicator's dot count to match, so a null
     * list gives zero dots and an empty gallery. It creates the gallery adapter on first use and
     * swaps its items afterwards, then returns the selection to the first topic.
     */
    private void showTopics(ArrayList<HotTopic> items) {
        final Activity activity = currentActivity();
        ArrayList<ListItem> topicList = new ArrayList<ListItem>();
        int len = (items == null) ? 0 : items.size();
        PageIndicator indicator = (PageIndicator) getContainer()
                .findViewById(R.id.topic_indicator);
        indicator.setCount(len);
        indicator.setSpacing(activity.getResources().getDimensionPixelSize(R.dimen.small_margin));
        for (int i = 0; i < len; i++) {
            ListItem topicItem = new HotTopicItem(this, items.get(i));
            topicList.add(topicItem);
        }

        YoGallery topicGallery = (YoGallery) getContainer().findViewById(
                R.id.topic_gallery);
        // Reusing the adapter keeps the gallery and the topic click listener working against the
        // same object across refetches.
        if (topicAdapter == null) {
            topicAdapter = new ListItemAdapter(activity, topicGallery,
                    topicList);
            topicGallery.setAdapter(topicAdapter);
        } else {
            topicAdapter.clear();
            topicAdapter.setItems(topicList);
        }
        topicGallery.setSelection(0);
        topicAdapter.notifyDataSetChanged();
        topicAdapter.refresh();
        KTLog.d("YpHotPage", "setTopicGallery size=" + topicList.size());
    }

    /**
     * Requests the install count. On success it stores the number as a string and saves it to
     * InstallationCache. On failure it falls back to the cached value, so a count saved earlier
     * still appears. If the result is non-null, it is then drawn on the UI thread.
     */
    private void fetchInstallations(final Context context) {
        // Captured when the request is made; both the posted runnables and the cache calls use
        // this activity.
        final Activity currentActivity = currentActivity();

        String umengKey = ConfigReader.getValue(context, "analytics_umeng");

        ForumApi.getInstance().fetchInstallCount(AppContext.getAppKey(), umengKey,
                new ResponseCallback() {
                    @Override
                    public void onResponse(Response response) {
                        if (!isClosed()) {
                            currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.isSuccess()) {
                                        JSONObject returnObject = (JSONObject) response.getData();
                                        if (returnObject != null) {
                                            // optLong yields 0 when the key is missing, which
                                            // renders as a single "0" digit.
                                            long installations = returnObject.optLong("installations");
                                            HotPage.this.installations = "" + installations;
                                            InstallationCache.saveInstallations(currentActivity, HotPage.this.installations);
                                        }
                                    } else {
                                        KTLog.e("YpHotPage",
                                                "updateInstallations failed, errorCode = "
                                                        + response.getErrorCode());

                                        // The cache may return null, in which case the check below
                                        // skips drawing.
                                        HotPage.this.installations = InstallationCache.loadInstallations(currentActivity);
                                    }

                                    if (HotPage.this.installations != null) {
                                        currentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showInstallations(HotPage.this.installations);
                                            }
                                        });
                                    }

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shows the loading state before the fetch begins. The main-page callback hides it on both
     * success and failure.
     */
    private void loadMainPage(View rootView) {
        ((YoGallery) rootView.findViewById(R.id.topic_gallery))
                .setUnselectedItemAlpha(-1.0f);
        showLoading();
        fetchMainPage(AppContext.getContext());
    }

    /**
     * Handles event 8: it fetches the adapter of the photo list through ListItemAdapter.from,
     * applies the string as its filter and refreshes the list. Nothing happens if the photo list
     * is not in the container.
     */
    private void setPhotoFilter(String data) {
        HorizontalListView imageListView = (HorizontalListView) getContainer()
                .findViewById(R.id.photo_list);
        if (imageListView != null) {
            ListItemAdapter adapter = ListItemAdapter
                    .from(imageListView);
            adapter.setFilter(data);
            adapter.refresh();
        }
    }

    /**
     * Follows the same pattern as showTopics, except that each PhotoItem is given the list view
     * and the gallery image size, and there is no indicator.
     */
    private void showPhotos(ArrayList<Topic> items) {

        HorizontalListView imageListView = (HorizontalListView) getContainer()
                .findViewById(R.id.photo_list);
        final Activity activity = currentActivity();
        if (!imageGalleryShown) {
            imageGalleryShown = true;
        }
        ArrayList<ListItem> imageList = new ArrayList<ListItem>();
        int len = (items == null) ? 0 : items.size();
        for (int i = 0; i < len; i++) {
            ListItem imageItem = new PhotoItem(items.get(i), this, imageListView, galleryImageWidth,
                    galleryImageHeight);
            imageList.add(imageItem);
        }

        if (photoAdapter == null) {
            photoAdapter = new ListItemAdapter(activity, imageListView, imageList);
            imageListView.bindAdapter(photoAdapter);
        } else {
            photoAdapter.clear();
            photoAdapter.setItems(imageList);
        }
        imageListView.setSelection(0);
        photoAdapter.notifyDataSetChanged();
        photoAdapter.refresh();
        KTLog.d("YpHotPage", "setImageGallery size=" + imageList.size());
    }

    /**
     * Unlike the topic and photo lists, this builds and binds a new adapter on every call instead
     * of swapping items into the old one. The game click listener reads gameAdapter at tap time,
     * so it uses the newest adapter.
     */
    private void showGames(ArrayList<GameInfo> items) {
        final Activity activity = currentActivity();
        if (!gameGalleryShown) {
            gameGalleryShown = true;
        }

        ArrayList<ListItem> gameList = new ArrayList<ListItem>();
        int len = (items == null) ? 0 : items.size();
        for (int i = 0; i < len; i++) {
            ListItem gameItem = new GameItem(items.get(i));
            gameList.add(gameItem);
        }
        HorizontalListView gameListView = (HorizontalListView) getContainer()
                .findViewById(R.id.game_list);
        gameAdapter = new ListItemAdapter(activity, gameListView, gameList);
        gameListView.bindAdapter(gameAdapter);
        gameListView.setSelection(0);
        gameAdapter.notifyDataSetChanged();
        gameAdapter.refresh();
        KTLog.d("YpHotPage", "setGamesGallery size=" + items.size());
    }


    /**
     * Setup order matters. Indicator and visibility settings come first, then all three click
     * listeners, and loadMainPage starts the fetch last, so responses find the views and
     * listeners in place.
     */
    @Override
    protected void onViewCreated(View rootView) {
        setupViews();
        setTopicClickListener(rootView);
        setPhotoClickListener();
        setGameClickListener(rootView);
        loadMainPage(rootView);
    }

    /**
     * Creates the listener once and attaches it to the game list found in rootView. A tap logs a
     * cross-promotion event and opens the game's download URL with an ACTION_VIEW intent. Rows
     * without an item, data or URL are ignored.
     */
    private void setGameClickListener(View rootView) {
        if (gameClickListener == null) {
            gameClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    GameItem item = (GameItem) HotPage.this.gameAdapter
                            .getItem(position);
                    if (item != null) {
                        GameInfo gameInfo = (GameInfo) item.getData();
                        if (gameInfo != null) {
                            String url = gameInfo.getDownloadUrl();
                            if (url != null) {
                                Analytics.logEvent(currentActivity(), "elmetia_cross_promotion_main", null);
                                Intent i = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                currentActivity().startActivity(i);
                            }
                        }
                    }
                }
            };
        }
        HorizontalListView gameListView = (HorizontalListView) rootView
                .findViewById(R.id.game_list);
        gameListView.setOnItemClickListener(gameClickListener);
    }

    /**
     * A topic tap opens TopicDetailPage for that HotTopic, and the gallery is refreshed when the
     * detail page completes. Selection changes move the indicator dot only for positions 0 to
     * maxTopicCount-1. That range covers every kept topic, because the callback stores no more
     * than maxTopicCount.
     */
    private void setTopicClickListener(View rootView) {
        YoGallery gallery = (YoGallery) rootView
                .findViewById(R.id.topic_gallery);

        if (topicClickListener == null) {
            topicClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    ListItem row = (ListItem) HotPage.this.topicAdapter
                            .getItem(position);
                    final HotTopic item = (HotTopic) row.getData();
                    TopicDetailPage detailPage = new TopicDetailPage(true, item, new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            // The adapter may already have been nulled by onDestroyView when the
                            // detail page completes.
                            if (topicAdapter != null) {
                                topicAdapter.refresh();
                            }
                        }
                    }, true);
                    goNextPage(detailPage);
                }
            };
        }
        gallery.setOnItemClickListener(topicClickListener);

        class SelectedIndex {
            public int index = 0;
        };
        final SelectedIndex holder = new SelectedIndex();
        gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                holder.index = position;

                if (position >= 0 && position < maxTopicCount) {
                    PageIndicator indicator = (PageIndicator) getContainer()
                            .findViewById(R.id.topic_indicator);
                    indicator.setSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Must run before anything reads the indicator, because it sets the indicator's dot drawables.
     * The message box button is visible only when feature 8192 is present, the same condition
     * getClickableIds uses to register it. Exactly one of the install counter and its placeholder
     * is visible, depending on feature 32768.
     */
    private void setupViews() {
        View container = getContainer();
        PageIndicator indicator = (PageIndicator) container
                .findViewById(R.id.topic_indicator);
        indicator.setNormalRes(R.drawable.indicator_normal);
        indicator.setSelectedRes(R.drawable.indicator_selected);

        container.findViewById(R.id.message_box_button).setVisibility(LanvotecFeatureManager.hasFeature(8192L)?  View.VISIBLE : View.GONE );

       
        boolean showInstallations =  !LanvotecFeatureManager.hasFeature(32768L);
        ((LinearLayout) getContainer().findViewById(R.id.installations_container))
        .setVisibility(showInstallations ? View.VISIBLE : View.GONE);
        container.findViewById(R.id.installations_placeholder).setVisibility(showInstallations ? View.GONE : View.VISIBLE);
    }

    /**
     * The only id handled is the message box button, which opens MsgBoxListPage.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.message_box_button) {
            MsgBoxListPage page = new MsgBoxListPage();
            goNextPage(page);
        }
    }

    /**
     * Runs from handleMessage after the callback has filled the lists. The null checks cover lists
     * cleared by onDestroyView. The counter is drawn from whatever the field holds at that moment,
     * which is initially "0". fetchInstallations redraws it when its own result arrives.
     */
    private void showMainPage() {

        if (topics != null) {
            showTopics(topics);
        }

        if (photos != null) {
            showPhotos(photos);
        }

        if (games != null) {
            showGames(games);
        }

        if (!LanvotecFeatureManager.hasFeature(32768L)) {
            if (installations != null && installations.length() > 0) {
                showInstallations(installations);
            }
        }
    }

    /**
     * A photo tap opens TopicDetailPage with the row's data and no completion callback, unlike
     * topic taps. The listener is attached through getContainer rather than a root view argument.
     */
    private void setPhotoClickListener() {
        if (photoClickListener == null) {
            photoClickListener = new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    ListItem row = (ListItem) HotPage.this.photoAdapter.getItem(position);
                    HotTopic item = (HotTopic) row.getData();
                    TopicDetailPage detailPage = new TopicDetailPage(true, item);
                    HotPage.this.goNextPage(detailPage);

                }
            };
        }

        HorizontalListView imageListView = (HorizontalListView) getContainer().findViewById(R.id.photo_list);
        imageListView.setOnItemClickListener(photoClickListener);
    }

    /**
     * Returns the lazily created main-page callback shared by every fetch, or null once the page
     * is closed. On success it copies up to maxTopicCount topics and all photos and games into the
     * fields. It then posts an empty message so handleMessage renders them on the UI thread. On
     * failure, error 10101 shows main_page_error. Other codes show the ErrorMessageHelper text, or go
     * to ErrorHelper when there is no text.
     */
    private ResponseCallback getMainPageCallback() {
        // Taken when the callback is first built. Because the callback is reused, later fetches
        // post to this same activity.
        final Activity activity = currentActivity();
        if (isClosed()) {
            return null;
        }
        if (mainPageListener == null) {
            mainPageListener = new ResponseCallback() {
                @Override
                public void onResponse(final Response response) {
                    // Responses that arrive after the page has closed are dropped without touching
                    // any views.
                    if (!isClosed()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                if (response.isSuccess()) {
                                    MainPageResponse mainPage = (MainPageResponse) response.getData();
                                    if (mainPage != null) {

                                        if (topics != null) {
                                            topics.clear();
                                        }
                                        // keep at most maxTopicCount topics
                                        int index = 0;
                                        for (HotTopic topic : mainPage.getTopics()) {
                                            topics.add(topic);
                                            index++;
                                            // With maxTopicCount 5, the break fires right after
                                            // the fifth add, when index becomes 5 and exceeds 4. A
                                            // list of three ends the loop on its own.
                                            if (index > maxTopicCount - 1) {
                                                break;
                                            }
                                        }

                                        if (photos != null) {
                                            photos.clear();
                                        }
                                        // Photos and games are copied in full, with no cap.
                                        photos.addAll(mainPage.getPhotos());
                                        if (games != null) {
                                            games.clear();
                                        }
                                        games.addAll(mainPage.getGames());
                                        // Rendering is deferred through the page handler and
                                        // reaches showMainPage via handleMessage.
                                        Handler handler = getHandler();
                                        getHandler().sendMessage(handler.obtainMessage());
                                    }
                                } else {
                                    KTLog.e("YpHotPage",
                                            "getKTNetRequestListenerMainPage failed, errorCode = "
                                                    + response.getErrorCode());

                                    // Stored in the field before the branch below chooses a
                                    // message.
                                    errorCode = response.getErrorCode();

                                    // Code 10101 gets the fixed main_page_error text. Every other
                                    // code is looked up with a null default, and an empty result
                                    // hands the response to ErrorHelper.
                                    if (errorCode == 10101) {
                                        String stringValid = activity
                                                .getString(R.string.main_page_error);
                                        ToastHelper.show(activity, stringValid);
                                    } else {

                                        String error = ErrorMessageHelper
                                                .getMessage(errorCode, null);
                                        if (!TextUtils.isEmpty(error)) {
                                            ToastHelper.show(activity, error);
                                        } else {
                                            ErrorHelper.handleError(activity, response);
                                        }

                                    }
                                }
                            }
                        });
                    }
                }
            };
        }

        return mainPageListener;
    }
   
    /**
     * Returns the message box button id only under feature 8192, and null rather than an empty
     * array otherwise.
     */
    @Override
    public int[] getClickableIds() {
        ArrayList<Integer> clickableIds = new ArrayList<Integer>();
        if (LanvotecFeatureManager.hasFeature(8192L)) {
            clickableIds.add(R.id.message_box_button);
        }

        if (!clickableIds.isEmpty()) {
            int[] ids = new int[clickableIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = clickableIds.get(i);
            }
            return ids;
        }

        return null;
    }

    
    @Override
    protected int getLayoutId() {
        return R.layout.hot_page;
    }
    
    /**
     * Adds the analytics tag "mainpage" only when BaseInfo.isStoreTriggerShown(0) is true, and
     * otherwise returns null.
     */
    @Override
    protected Hashtable<String, Object> getExtraParams() {
        Hashtable<String, Object> extra = null;
        if (BaseInfo.isStoreTriggerShown(0)) {
            extra = new Hashtable<String, Object>();
            extra.put("analytics", "mainpage");
        }
        return extra;
    }

    /**
     * Every message triggers a full redraw; the message's contents are not read.
     */
    @Override
    public boolean handleMessage(Message msg) {
        showMainPage();
        return true;
    }
    
    /**
     * Replays in order: one pending profile event through onEvent, a pending refresh through
     * requestRefresh, the current login state from Session, then a pending push through
     * onPushEvent.
     */
    @Override
    public void onDisplayed() {
        super.onDisplayed();
        {
            ProfileEvent event = EventManager.getInstance().takePendingEvent(this);
            if (event != null) {
                onEvent(event.type, event.data);
            }
        }

        if (RefreshManager.getInstance().takePendingEvent(this) != null) {

            requestRefresh();
        }

        {
            updateLoginState(null);
        }

        {
            ProfileEvent event = PushManager.getInstance().takePendingEvent(this);
            if (event != null) {
                // The pending push event's data is cast to PushResponse.
                PushResponse pushResp = (PushResponse) event.data;
                onPushEvent(pushResp);
            }
        }
    }

    @Override
    protected void setupContent() {
    }

    /**
     * Sets refreshPending and calls setupContent, which is empty in this class, so no fetch
     * happens here; the method returns false.
     */
    @Override
    public boolean requestRefresh() {
        refreshPending = true;
        setupContent();
        return false;
    }

    /**
     * Ignored until the topic adapter exists, and always returns false. For event 2 the data is a
     * topic id, and the whole main page is fetched again only if that id is among the displayed
     * topics. Event 3 redraws the topics, and event 8 passes the data to setPhotoFilter.
     */
    @Override
    public boolean onEvent(int eventId, Object data) {
        if (topicAdapter == null) {
            return false;
        }

        if (eventId == 2) {
            boolean removeFlag = false;
            // For event 2 the data must be a String topic id; each gallery item is cast to
            // HotTopicItem and compared by id.
            String topicId = (String) data;
            int size = topicAdapter.getCount();
            for (int i = 0; i < size; i++) {
                HotTopicItem item = (HotTopicItem) topicAdapter.getItem(i);
                HotTopic tag = (HotTopic) item.getData();
                if (topicId.equals(tag.getId())) {
                    removeFlag = true;
                    break;
                }
            }

            // Refetches through fetchMainPage, which reports into the shared callback and redraws
            // all three lists, not only the topics.
            if (removeFlag) {
                fetchMainPage(AppContext.getContext());
            }
        } else if (eventId == 3) {
            topicAdapter.refresh();
        } else if (eventId == 8) {
            setPhotoFilter((String) data);
        }
        return false;
    }

    /**
     * The response is ignored, and visibility follows Session alone.
     */
    @Override
    public boolean updateLoginState(LoginResponse resp) {
        if (Session.getInstance().isLoggedIn()) {
            getContainer().findViewById(R.id.logged_in_view).setVisibility(View.VISIBLE);
        } else {
            getContainer().findViewById(R.id.logged_in_view).setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * Push events are accepted but ignored; the method always returns false.
     */
    @Override
    public boolean onPushEvent(PushResponse resp) {
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Nulls the lists, adapters, listeners and install string. The click listeners are rebuilt on
     * the next onViewCreated because their setters create one when the field is null.
     */
    @Override
    protected void onDestroyView() {
        super.onDestroyView();

        games = null;
        photoAdapter = null;
        photoClickListener = null;
        photos = null;
        installations = null;
        gameAdapter = null;
        gameClickListener = null;
        topicAdapter = null;
        topicClickListener = null;
        topics = null;
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Redraws the topic items when the user comes back from a page such as the topic detail.
     */
    @Override
    protected void onReturnToPage() {
        super.onReturnToPage();
        if (topicAdapter != null) {
            topicAdapter.refresh();
        }
    }


}
