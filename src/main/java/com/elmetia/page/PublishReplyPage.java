/*
 * Lets the user write a reply to a topic, attach an image, and post both through ForumApi. The
 * send icon in the title bar validates the text and then calls submitReply. A picked image is
 * compressed to JPEG on a worker thread. Its bytes are kept in pendingImages under the picker's
 * key, on the main thread and only while the thumbnail is attached, and submitReply sends them
 * with the text. On success the topic and user counters are raised, the managers are updated and
 * the page closes. On failure, error codes map to toast messages.
 */
package com.elmetia.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.DateUtil;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyboardUtil;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.api.ForumApi;
import com.elmetia.async.MainThreadPoster;
import com.elmetia.async.MainThreadTask;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.manager.ProfileEvent;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.TopicManager;
import com.elmetia.manager.UserManager;
import com.elmetia.entity.Topic;
import com.elmetia.entity.UserModel;
import com.elmetia.helper.ToastHelper;
import com.elmetia.helper.WordCountWatcher;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.Resources2;
import com.elmetia.task.ModifyProfileTask;
import com.elmetia.tools.ImagePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Used for reply for a topic.
 */
public class PublishReplyPage extends BasePage implements UserManager.LoginListener
{
    /**
     * Insertion order is kept, so images are posted in the order they were picked. Keys come from
     * the picker, so picking the same key again adds nothing.
     */
    private LinkedHashMap<String, byte[]> pendingImages;
    private Topic           topic;

    /**
     * topic is assigned after super returns, so it is still null during onInit. The page registers
     * itself as a login listener.
     */
    public PublishReplyPage(boolean hasTitleBar, Topic topic)
    {
        super(hasTitleBar);
        this.topic = topic;
        UserManager.getInstance().addListener(this);
    }
    
    /**
     * Runs after the default title bar config is applied. setRightIconButton edits that stored
     * config, and setTitleBarConfig applies it again so the send icon appears. contentView is the
     * whole page container.
     */
    @Override
    protected void onCreatePage(Activity context, final View contentView)
    {
        TitleBarConfig nav = this.getTitleBarConfig();
        this.setRightIconButton(Resources2.drawable.sendIcon, Resources2.drawable.sendIconBackground, new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A blank or null text shows a toast instead of sending.
                EditText editText = (EditText) contentView.findViewById(Resources2.id.replyContent);
                if(validateContent(editText.getEditableText().toString()))
                {
                    submitReply();
                }
            }
        });

        this.setTitleBarConfig(nav);
    }

    /**
     * Starts with the thumbnail placeholder hidden and the screenshot button shown. The counter is
     * attached to the reply field with a limit of 1000.
     */
    @Override
    protected void onViewCreated(View contentView) 
    {
        EditText editText = (EditText) contentView.findViewById(Resources2.id.replyContent);
        editText.setMaxLines(1000);

        View imageThumbnail = contentView.findViewById(Resources2.id.replyThumbnail);
        View screenshotButton = contentView.findViewById(Resources2.id.replyScreenshotButton);
        imageThumbnail.setVisibility(View.GONE);
        screenshotButton.setVisibility(View.VISIBLE);

        TextView counterView = (TextView) contentView.findViewById(Resources2.id.replyCounter);
        Activity activity = BasePage.currentActivity();
        WordCountWatcher textCounter = new WordCountWatcher(activity);
        textCounter.attach(editText, counterView, 1000);
    }
    
    /**
     * Compresses to JPEG at quality 60 off the UI thread. Keeping the bytes, decoding the thumbnail
     * and dismissing the loading indicator shown in onImagePicked are posted to the main thread. The
     * thumbnail is decoded to a square of replyThumbnailSize.
     */
    private synchronized void loadThumbnail(final String imageKey, final Bitmap bitmap, final ImageView imageView)
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                // Compression runs on a new thread for each call.
                final byte[] bytes = BitmapUtil.bitmapToJpeg(bitmap, 60);

                MainThreadPoster.getInstance().post(new MainThreadTask()
                {
                    public void handleMessage(Message msg)
                    {
                        Activity context = BasePage.currentActivity();
                        hideLoading();
                        // Stored on the main thread, where the map is read, and only while the
                        // thumbnail is on screen: a removed image or a closed page keeps none.
                        if (!imageView.isAttachedToWindow())
                        {
                            return;
                        }
                        getPendingImages().put(imageKey, bytes);
                        // Decoded from the stored JPEG bytes, not the original bitmap, so the
                        // preview matches what will be posted.
                        int loadingSize = context.getResources().getDimensionPixelSize(Resources2.dimen.replyThumbnailSize);
                        imageView.setImageBitmap(BitmapUtil.optimizeBitmap(bytes, loadingSize, loadingSize));
                    }
                });
            }
        }).start();
    }
    
    /**
     * A key already in pendingImages only hides the loading indicator that the caller showed.
     * Otherwise a thumbnail view with remove and preview handlers is added before compression
     * starts.
     */
    private void addImageThumbnail(Bitmap bitmap, final String imageKey)
    {
        Activity context = BasePage.currentActivity();
        if (getPendingImages().containsKey(imageKey))
        {
            hideLoading();
            return;
        }

        final View contentView = this.getContainer();
        final ViewGroup contentContainer = (ViewGroup) contentView.findViewById(Resources2.id.replyImageContainer);

        LayoutInflater inflater = context.getLayoutInflater();
        final View imageThumbnail = inflater.inflate(Resources2.layout.replyImageThumbnail, contentContainer, false);
        final ImageView imageView = (ImageView) imageThumbnail.findViewById(Resources2.id.thumbnailImage);
        final ImageView removeButton = (ImageView) imageThumbnail.findViewById(Resources2.id.thumbnailRemoveButton);
        final View screenshotButton = contentView.findViewById(Resources2.id.replyScreenshotButton);
        // Removal drops both the view and the bytes, then shows the screenshot button again so
        // another image can be picked.
        removeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                contentContainer.removeView(imageThumbnail);
                getPendingImages().remove(imageKey);

                View imageThumbnail = contentView.findViewById(Resources2.id.replyThumbnail);
                imageThumbnail.setVisibility(View.GONE);
                screenshotButton.setVisibility(View.VISIBLE);
            }
        });
        
        // Until loadThumbnail stores the bytes, this lookup gives null.
        imageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                byte[] bytes = getPendingImages().get(imageKey);
                ScreenshotPreviewPage preview = new ScreenshotPreviewPage(false, bytes, null);
                DialogLauncher.show(preview);
            }
        });
        
        // Added before loadThumbnail starts, so the attachment check in its callback passes while
        // the page is on screen.
        contentContainer.addView(imageThumbnail);
        screenshotButton.setVisibility(View.GONE);
        this.loadThumbnail(imageKey, bitmap, imageView);
    }

    @Override
    public void onVisibilityChanged(boolean isDisplay) 
    {
    }
    
    @Override
    public boolean onLoginStateChanged(boolean isLogined) 
    {
        // Returns true only when the new state is logged out.
        return !isLogined;
    }
    
    /**
     * Only null or zero-length text is rejected. A single space passes, since TextUtils.isEmpty
     * checks length only.
     */
    private boolean validateContent(String content)
    {
        Activity context = BasePage.currentActivity();
        if (content == null || content.length() < 1 || TextUtils.isEmpty((content)))
        {
            ToastHelper.show(context, context.getString(Resources2.string.replyContentEmpty));
            return false;
        }
        return true;
    }
    
    /**
     * The text and copies of the stored image references are taken before the request. The
     * callback skips all UI work once the page is closed, and onComplete hides the loading
     * indicator in either case.
     */
    private void submitReply()
    {
        final Activity context = BasePage.currentActivity();
        
        final View contentView = this.getContainer();
        EditText editText = (EditText) contentView.findViewById(Resources2.id.replyContent);
        String content = editText.getEditableText().toString();
        
        this.showLoading();
        ArrayList<byte[]> postBytes = new ArrayList<byte[]>();
        Iterator<byte[]> iterator = this.getPendingImages().values().iterator();
        while (iterator.hasNext())
        {
            byte[] image = iterator.next();
            postBytes.add(image);
        }
        
        ModifyProfileTask publishReplyTask = new ModifyProfileTask(this, new ResponseCallback()
        {
            public void onResponse(final Response response)
            {
                if(!isClosed())
                {
                    context.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            hideLoading();
                            // Starts with the success message. The failure branches replace it.
                            int msgId = Resources2.string.replyPublished;
                            String toastMsg = context.getString(msgId);
                            if (response.isSuccess())
                            {
                                msgId = Resources2.string.replyPublished;
                                // A success raises the topic's reply count and the user's
                                // topicCount by one, stores both through their managers, closes
                                // the page and refreshes the profile.
                                topic.setReplyCount( topic.getReplyCount()+1);  
                                UserModel user = UserManager.getInstance().getUser();
                                user.topicCount = user.topicCount+1;
                                UserManager.getInstance().setUser(user);
                                TopicManager.getInstance().updateTopic(topic);
                                toastMsg = context.getString(msgId);
                                close();
                                ProfileManager.getInstance().refresh();
                            }
                            else
                            {
                                KTLog.e("YpPublishReplyPage", "publishTopicReply failed, errorCode = " + response.getErrorCode());
                                switch (response.getErrorCode())
                                {
                                    // 150105 with no message uses the plain forbidden text.
                                    // Otherwise the message is read as seconds, for example 5
                                    // becomes 5000 ms, and formatted as the end time.
                                    case 150105:
                                    {
                                        if (TextUtils.isEmpty((response.getErrorMessage())))
                                        {
                                            msgId = Resources2.string.replyForbidden;
                                            toastMsg = context.getString(msgId);
                                        }
                                        else
                                        {
                                            msgId = Resources2.string.replyForbiddenUntil;
                                            long timeStamp = Long.parseLong(response.getErrorMessage()) * 1000;
                                            Date date = new Date(timeStamp);
                                            toastMsg = String.format(context.getString(msgId), DateUtil.transferEndTime(context, date));
                                        }
                                    }
                                    break;
                                    case 150302:
                                        toastMsg = ErrorMessageHelper.getMessage(response);
                                    break;
                                    default:
                                    {
                                        toastMsg = ErrorMessageHelper.getMessage(response);
                                    }
                                }
                                
                            }
                            
                            Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        })
        {
            @Override
            public void onComplete()
            {
                hideLoading();
            }
        };
        
        ForumApi.getInstance().postReply(BaseInfo.gameId, content, postBytes, topic.getTopicId(), UserManager.getInstance().getUserToken(), publishReplyTask);
    }

    /**
     * Created lazily as a LinkedHashMap, so iteration keeps insertion order even through the
     * HashMap type.
     */
    private HashMap<String, byte[]> getPendingImages()
    {
        if(pendingImages==null)
        {
            pendingImages = new LinkedHashMap<String, byte[]>();
        }
        return pendingImages;
    }
    
    @Override
    public void onClick(View v)
    {
        // Handles only the screenshot button, the one id bound by getClickableIds.
        int id = v.getId();
        Activity activity = BasePage.currentActivity();
        if (id == Resources2.id.replyScreenshotButton)
        {
            KeyboardUtil.hideSoftInputFromWindow(v);
            int imageCount = getPendingImages().size();
            // The picker opens only while no image bytes are stored. Bytes still being compressed
            // are not counted yet.
            if (imageCount < 1)
            {
                ImagePicker.show(activity, ActivityContextHolder.getRootView().findViewById(Resources2.id.rootContent), this, true, false, new ImagePicker.Callback()
                {
                    public void onImagePicked(byte sourceType, final Bitmap bitmap, final String imageKey)
                    {
                        // A null bitmap is ignored before showLoading, so no indicator is left
                        // showing.
                        if(bitmap==null)
                        {
                            return;
                        }
                        // The loading indicator is hidden by addImageThumbnail for a repeated key,
                        // or by the posted task in loadThumbnail.
                        showLoading();
                        addImageThumbnail(bitmap, imageKey);
                        
                        View contentView = getContainer();
                        View screenshotButton = contentView.findViewById(Resources2.id.replyScreenshotButton);
                        View imageThumbnail = contentView.findViewById(Resources2.id.replyThumbnail);
                        screenshotButton.setVisibility(View.GONE);
                        imageThumbnail.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }
    
    @Override
    public int[] getClickableIds()
    {
        return new int[]
        {
            Resources2.id.replyScreenshotButton,
        };
    }

    protected int getLayoutId()
    {
        return Resources2.layout.publishReplyPage;
    }
    
    @Override
    protected void onDestroyView()
    {
        // super runs first because it still needs the container to unbind listeners. Images and
        // topic are dropped afterwards.
        super.onDestroyView();
        pendingImages = null;
        this.topic = null;
    }
    
    @Override
    protected void onPreClose()
    {
    }
    
    @Override
    public void onDisplayed()
    {
        super.onDisplayed();
        // A pending event for this page is taken once. Its content only runs through
        // validateContent, which shows the empty-content toast if needed.
        ProfileEvent event = UserManager.getInstance().takePendingEvent(this);
        if(event!=null)
        {
            validateContent(event.content);
        }
    }
    
    /**
     * Nothing extra is needed on first display, since onViewCreated sets up the views.
     */
    @Override
    protected void setupContent()
    {
    }
}
