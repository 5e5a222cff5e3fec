/*
 * Runs a page where a signed-in user writes a topic in a category, with at most one attached
 * image, and publishes it. A picked or restored image is shown as a thumbnail at once, while
 * compression to JPEG runs on a worker thread and the bytes are stored back on the main thread.
 * Image bytes are kept in an insertion-ordered map keyed by record path. That map feeds both the
 * upload and the draft that onDestroyView saves. restoreDraft reads that draft back when the view
 * is next created. A successful publish bumps the user's topic count, clears the draft and closes
 * the page.
 */
package com.elmetia.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.KeyboardUtil;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.api.ForumApi;
import com.elmetia.async.MainThreadPoster;
import com.elmetia.async.MainThreadTask;
import com.elmetia.core.ActivityContextHolder;
import com.elmetia.core.ErrorMessageHelper;
import com.elmetia.entity.BaseInfo;
import com.elmetia.entity.UserModel;
import com.elmetia.helper.ToastHelper;
import com.elmetia.helper.WordCountWatcher;
import com.elmetia.manager.DraftManager;
import com.elmetia.manager.ProfileEvent;
import com.elmetia.manager.ProfileManager;
import com.elmetia.manager.TopicManager;
import com.elmetia.manager.UserManager;
import com.elmetia.net.Response;
import com.elmetia.net.ResponseCallback;
import com.elmetia.res.Resources2;
import com.elmetia.task.ModifyProfileTask;
import com.elmetia.tools.ImagePicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发帖页，带分类
 */
public class PublishTopicPage extends BasePage implements UserManager.LoginListener {

	/**
	 * Sent unchanged to ForumApi.postTopic as the topic's category.
	 */
	private int categoryId = 0;
	/**
	 * Set from previousPageIsKeyboard. When true, the newest image is attached automatically on
	 * view creation, and a successful publish also presses back on the holder's activity.
	 */
	private boolean returnToPrevious;

	/**
	 * Record path to compressed JPEG bytes. Created lazily by getImageBytes() and dropped in
	 * onDestroyView, so each new view starts with an empty map.
	 */
	private LinkedHashMap<String, byte[]> imageBytes;

	public PublishTopicPage(boolean hasTitleBar, BasePage parent, int categoryId, String categoryName,
			boolean previousPageIsKeyboard) {
		super(hasTitleBar);

		this.categoryId = categoryId;
		this.returnToPrevious = previousPageIsKeyboard;

		// The page receives login changes through onLoginStateChanged from here on.
		UserManager.getInstance().addListener(this);
	}

	private void addImageThumbnail(Bitmap b, String recordPath) {
		final View currentView = this.getContainer();
		final Activity a = currentActivity();
		// Loading is hidden here because callers such as restoreDraft show it before each add. A
		// path that already has bytes gets no second thumbnail.
		if (getImageBytes().containsKey(recordPath)) {
			hideLoading();
			return;
		}

		final ViewGroup gvContainer = (ViewGroup) currentView.findViewById(Resources2.id.imageContainer);

		View itemImage = a.getLayoutInflater().inflate(Resources2.layout.imageItem, gvContainer, false);

		ImageView image = (ImageView) itemImage.findViewById(Resources2.id.imageThumbnail);

		final String imageKey = recordPath;

		ImageView ivDel = (ImageView) itemImage.findViewById(Resources2.id.imageDelete);

		ivDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deleting undoes the add: the view and its bytes go, the add button comes back,
				// the container is hidden and the saved draft is wiped.
				gvContainer.removeView(itemImage);

				getImageBytes().remove(imageKey);

				PublishTopicPage.this.getContainer().findViewById(Resources2.id.addImage)
						.setVisibility(View.VISIBLE);
				gvContainer.setVisibility(View.GONE);
				clearDraft();
			}

		});

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bytes are null if compression has not finished yet.
				byte[] data = getImageBytes().get(imageKey);
				ScreenshotPreviewPage page = new ScreenshotPreviewPage(false, data, null);
				DialogLauncher.show(page); 
			}

		});

		gvContainer.addView(itemImage);
		// The add button is hidden as soon as one thumbnail exists, so the page holds one image at
		// a time.
		this.getContainer().findViewById(Resources2.id.addImage).setVisibility(View.GONE);
		compressAndShow(recordPath, b, image);
	}

	// Compresses off the UI thread, then shows the thumbnail on the UI thread
	private synchronized void compressAndShow(final String key, final Bitmap b, final ImageView target) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// JPEG quality 60, computed off the UI thread because encoding a full bitmap can
				// be slow.
				final byte[] jpegBytes = BitmapUtil.bitmapToJpeg(b, 60);

				MainThreadPoster.getInstance().post(new MainThreadTask() {

					@Override
					public void handleMessage(Message msg) {
						hideLoading();
						// The bytes are stored on the main thread, where the map is read, and only
						// while the thumbnail is still on screen: an image deleted meanwhile, or a
						// closed page, keeps none. The entry only exists once compression has
						// finished, so the duplicate check in addImageThumbnail() sees a path only
						// after this point.
						if (!target.isAttachedToWindow()) {
							return;
						}
						getImageBytes().put(key, jpegBytes);
						// The thumbnail is decoded from the compressed bytes into a square of
						// thumbnailSize by thumbnailSize pixels, so the user sees the quality that
						// will be uploaded.
						int w = currentActivity().getResources().getDimensionPixelSize(Resources2.dimen.thumbnailSize);
						Bitmap compressed = BitmapUtil.optimizeBitmap(jpegBytes, w, w);
						target.setImageBitmap(compressed);
					}

				});
			}

		}).start();
	}

	private boolean isContentValid(String text) {

		Activity activity = BasePage.currentActivity();
		// Fails for null or zero-length text and shows the contentEmpty toast; whitespace-only
		// text passes.
		if (text == null || text.length() < 1 || TextUtils.isEmpty(text)) {
			ToastHelper.show(activity, activity.getString(Resources2.string.contentEmpty));
			return false;
		}

		return true;
	}

	private void restoreDraft(View currentView) {
		final Activity a = currentActivity();
		// The draft holds "content" text and an "images" array of record paths, as written by
		// onDestroyView through DraftManager.save.
		JSONObject draft = DraftManager.load(a);
		if (draft != null) {
			showLoading();
			// A missing content key yields null, so the input keeps its current text.
			String content = draft.optString("content", null);
			if (content != null) {
				EditText etContent = (EditText) currentView.findViewById(Resources2.id.contentInput);
				etContent.setText(content);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each path is decoded off the UI thread at draftImageSize on both sides; a
					// path that no longer decodes gives a null bitmap and is skipped.
					JSONArray images = draft.optJSONArray("images");
					int length = images != null ? images.length() : 0;
					for (int i = 0; i < length; i++) {
						final String imagePath = images.optString(i);
						int screenWidth = a.getResources().getDimensionPixelSize(Resources2.dimen.draftImageSize);
						final Bitmap bitmap = BitmapUtil.optimizeBitmap(imagePath, screenWidth,
								screenWidth);
						MainThreadPoster.getInstance().post(new MainThreadTask() {
							@Override
							public void handleMessage(Message msg) {
								if (bitmap != null) {
									showLoading();
									addImageThumbnail(bitmap, imagePath);
								}
							}
						});
					}
				}
			}).start();

			hideLoading();
		} 
	}

	private void pickInitialImage() {
		final Activity a = BasePage.currentActivity();
		// Only when the page was opened with previousPageIsKeyboard set does it load the most
		// recent image without asking the user.
		if (returnToPrevious) {
			ImagePicker.loadLatest(a, false, new ImagePicker.Callback() {

				@Override
				public void onImagePicked(byte type, Bitmap bitmap, String recordPath) {
					if (bitmap != null) {
						addImageThumbnail(bitmap, recordPath);
						PublishTopicPage.this.getContainer().findViewById(Resources2.id.addImage)
								.setVisibility(View.GONE);

						((ViewGroup) PublishTopicPage.this.getContainer().findViewById(
								Resources2.id.imageContainer)).setVisibility(View.VISIBLE);
					}
				}

			});
		}
	}

	private void clearDraft() {
		DraftManager.clear(currentActivity());
	}

	private void publishTopic() {
		final Activity a = BasePage.currentActivity();
		EditText content = (EditText) getContainer().findViewById(Resources2.id.contentInput);
		// The raw input is sent as is; the publish button has already rejected empty text through
		// isContentValid.
		final String input = content.getEditableText().toString();

		showLoading();

		ArrayList<byte[]> imageDataList = new ArrayList<byte[]>();

		// Only images whose compression finished are in the map, and LinkedHashMap iteration keeps
		// the order they were added.
		for (Map.Entry<String, byte[]> entry : getImageBytes().entrySet()) {
			if (!"".equals(entry.getValue()))
				imageDataList.add(entry.getValue());
		}

		ResponseCallback callback = new ResponseCallback() {
			@SuppressLint("NewApi")
			@Override
			public void onResponse(final Response response) {
				// A page closed before the reply arrives ignores it, so no toast or navigation
				// happens after closing.
				if (isClosed()) {
					return;
				}

				final Activity context = a;

				context.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						hideLoading();
						String success = context.getString(Resources2.string.publishSuccess);
						if (response.isSuccess()) {
							success = context.getString(Resources2.string.publishSuccess);
							TopicManager.getInstance().setCurrent(null);

							// The cached user is updated locally with one more topic, then the
							// profile is refreshed from ProfileManager.
							UserModel updatedUser = UserManager.getInstance().getUser();
							updatedUser.topicCount++;
							UserManager.getInstance().setUser(updatedUser);
							ProfileManager.getInstance().refresh();
							success = context.getString(Resources2.string.publishSuccess);

							Toast toast = Toast.makeText(context, success, Toast.LENGTH_SHORT);
							toast.show();
							close();
							// The draft is cleared after a successful publish; otherwise the
							// content would come back as a draft next time.
							clearDraft();

							if (returnToPrevious) {
								ActivityContextHolder.getActivity().onBackPressed();
							}
						} else {
							KTLog.e("YpPublishTopicPage", "denny all friend request, errorCode = "
									+ response.getErrorCode());

							String errorMessage = null;
							switch (response.getErrorCode()) {
							// Code 10101 has its own message. Other codes are mapped through
							// ErrorMessageHelper, and a toast is shown only when a message is found.
							case 10101:
								errorMessage = BasePage.currentActivity().getString(
										Resources2.string.error10101);
								break;
							default:
								errorMessage = ErrorMessageHelper.getMessage(response);
								break;
							}

							if (errorMessage != null) {
								Toast.makeText(BasePage.currentActivity(), errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
		};

		ModifyProfileTask task = new ModifyProfileTask(this, callback) {

			@Override
			public void onCancelled() {
				// A cancelled request only removes the loading indicator; no error is shown.
				hideLoading();
			}
		};

		ForumApi.getInstance().postTopic(input, categoryId, imageDataList, BaseInfo.gameId,
				UserManager.getInstance().getUserToken(), task);
	}

	private HashMap<String, byte[]> getImageBytes() {
		if (imageBytes == null) {
			// A LinkedHashMap keeps insertion order even though the method's return type is
			// HashMap.
			imageBytes = new LinkedHashMap<String, byte[]>();
		}
		return imageBytes;
	}

	@Override
	protected void onCreatePage(Activity context, final View contentView) {
		TitleBarConfig config = getTitleBarConfig();
		// The publish icon checks the text of contentInput and publishes only when it is
		// non-empty.
		setRightIconButton(Resources2.drawable.publishIcon, Resources2.drawable.publishIconSelected, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText etTitle = (EditText) contentView.findViewById(Resources2.id.contentInput);
				String title = etTitle.getEditableText().toString();
				if (isContentValid(title)) {
					publishTopic();
				}
			}
		});
		setTitleBarConfig(config);
	}

	@Override
	protected void onViewCreated(final View contentView) {
		final Activity a = BasePage.currentActivity();

		EditText etContent = (EditText) contentView.findViewById(Resources2.id.contentInput);
		etContent.setHint(a.getString(Resources2.string.contentHint));
		etContent.setMaxLines(1000);
		TextView wordCount = (TextView) contentView.findViewById(Resources2.id.wordCount);
		// The word counter and setMaxLines share the limit of 1000.
		new WordCountWatcher(a).attach(etContent, wordCount, 1000);
		// The draft is restored before the automatic pick, so restored content is on screen first.
		restoreDraft(contentView);

		pickInitialImage();
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public boolean onLoginStateChanged(boolean login) {
		return !login;
	}

	@Override
	public int[] getClickableIds() {
		return new int[] { Resources2.id.addImage };
	}

	@Override
	public void onDisplayed() {
		super.onDisplayed();
		ProfileEvent event = UserManager.getInstance().takePendingEvent(this);
		if (event != null) {
			// A pending event's content only goes through the empty-content check, which may show
			// a toast; its result is not used.
			isContentValid(event.content);
		}
	}

	@Override
	protected int getLayoutId() {
		return Resources2.layout.publishTopic;
	}

	@Override
	protected void setupContent() {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Activity a = currentActivity();

		if (id == Resources2.id.addImage) {
			KeyboardUtil.hideSoftInputFromWindow(v);

			// A new image can be picked only while no compressed image is stored.
			if (getImageBytes().size() < 1) {
				ImagePicker.show(a,
						ActivityContextHolder.getRootView().findViewById(Resources2.id.rootContent), this, true, false, new ImagePicker.Callback() {

							@Override
							public void onImagePicked(byte type, Bitmap bitmap, String recordPath) {
								if (bitmap != null) {
									addImageThumbnail(bitmap, recordPath);
									PublishTopicPage.this.getContainer()
											.findViewById(Resources2.id.addImage)
											.setVisibility(View.GONE);

									((ViewGroup) PublishTopicPage.this.getContainer().findViewById(
											Resources2.id.imageContainer)).setVisibility(View.VISIBLE);
								}
							}

						});
			}
		}
	}

	@Override
	protected void onDestroyView() {
		EditText content = (EditText) getContainer().findViewById(Resources2.id.contentInput);
		// Content and image record paths are saved before the base view is destroyed, because the
		// input is read from the container.
		DraftManager.save(currentActivity(), content.getText().toString(), getImageBytes().keySet());
		super.onDestroyView();
		imageBytes = null;
	}
}
