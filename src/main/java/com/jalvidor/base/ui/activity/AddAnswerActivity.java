/*
 * Screen for writing an answer to the problem passed in the launching intent, with optional photos
 * from the camera or gallery. submit checks the network, the busy flag and a trimmed length of 6
 * to 1000 characters. With photos, it uploads them first and sends the answer when the upload
 * response arrives; without photos, it sends the answer at once. Responses arrive through an
 * ApiResponseDispatcher registered on appRuntime in onCreate and removed in onDestroy. The
 * submiting flag rejects repeat sends and blocks the gallery while a request runs.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.NotifyMessage;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AddAnswerActivity extends TitlebarActivity implements
		View.OnClickListener, TitlebarClickListener {

	/**
	 * File handed to the camera as its output target, read back when request code 2 returns.
	 */
	private File cameraFile;
	private DynImageLayout imageLayout;
	private EditText contentEdit;
	private LGProblemEn problemEn;

	private Activity activity;

	private Dialog pickerDialog;

	private InputMethodManager inputMethodManager;

	/**
	 * Set true just before a request is issued and reset in the response callbacks. Read by submit
	 * and by the gallery guard in initViews.
	 */
	private boolean submiting = false;

	private ApiResponseDispatcher responseListener;

	public AddAnswerActivity() {
		submiting = false;
		// Built in the constructor but used only after onCreate registers it, so activity and
		// contentEdit are assigned by the time a callback runs.
		responseListener = new ApiResponseDispatcher() {
			@Override
			public void respAddAnswer(boolean success,
					LGAnswerEn answer, NotifyMessage notifyMessage) {
				dismissProgress();
				submiting = false;
				// Success is judged only by a non-null answer, not by the success flag. If answer
				// is null and no word list comes back, the progress is dismissed and the flag
				// cleared with no message.
				if (answer != null) {
					ToastUtil.showToast(activity, R.string.answer_success);
					finish();
				} else if ((notifyMessage!=null) && (notifyMessage.data!=null) && (notifyMessage.data.size()>0)){
					// 将敏感词替换为等长的星号
					String content=contentEdit.getText().toString();
					// Each listed word becomes the same number of asterisks, so "abc" turns into
					// "***". String.replace changes every occurrence, and the user's text stays in
					// the box for editing.
					for (int i = 0; i < notifyMessage.data.size(); i++) {
						int length = notifyMessage.data.get(i).length();
						String s = "";
						for (int j = 0; j < length; j++) {
							 s=s+"*";
						}
						content=content.replace(notifyMessage.data.get(i),s);
					}
					contentEdit.setText(content);
				}

			}

			@Override
			public void respPostQuestionUploadPhoto(
					boolean success,
					ResultHolder<List<UploadPhoto>> result) {
				// Only uploads tagged with type 1, which submit passes, are acted on; any other
				// type, or a missing one (-1), is ignored.
				int type = result.extras.getInt(
						"type", -1);
				if (1 == type)
					if (success)
						submitAnswer(result.data);
					else {
						ToastUtil.showToast(activity, R.string.answer_fail);
						dismissProgress();
						submiting = false;
					}
			}
		};
	}

	private void initViews() {
		this.setTitlebarShowTextOrDrawable(1, 1);
		this.setTitlebarText(1, R.string.cancel);
		this.setTitlebarShowTextOrDrawable(2, 1);
		this.setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
		this.setTitlebarText(2, R.string.send);
		// Only slot 2 gets a click listener, so onTitlebarClick always means send.
		this.setTitlebarClickListener(2, this);
		this.contentEdit = ((EditText) findViewById(R.id.module_lg_discuss_participate_layout_messageET));
		this.imageLayout = ((DynImageLayout) findViewById(R.id.module_lg_discuss_participate_layout_dynImageLayout));
		this.imageLayout
				.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
					@Override
					public boolean canOpenGallery() {
						// Blocks opening the gallery while a submission is running.
						return !AddAnswerActivity.this.submiting;
					}
				});
		this.setTitle(R.string.add_answer);
		this.contentEdit.setHint(R.string.hint_answer_content);

		ImageView imageView = ((ImageView) findViewById(R.id.choose_picture_icon));
		imageView.setOnClickListener(this);
		final TextView charsLimitText = ((TextView) findViewById(R.id.chars_limit_text));
		charsLimitText
				.setText(getResources().getQuantityString(R.plurals.hint_number_word, 1000, new Object[] { Integer.valueOf(1000) }));
		contentEdit.addTextChangedListener(new TextWatcher() {
			private boolean needLayout = false;

			@Override
			public void afterTextChanged(Editable editable) {
				// Remaining count uses trimmed text. For example, 1005 characters give -5, and the
				// label turns red: -65536 is 0xFFFF0000, opaque red in ARGB.
				int i = 1000 - editable.toString().trim().length();
				if (i < 0)
					charsLimitText.setTextColor(-65536);
				else
					charsLimitText.setTextColor(getResources().getColor(
							R.color.z_3_c));
				charsLimitText.setText(getResources().getQuantityString(
						R.plurals.hint_number_word, i,
						new Object[] { Integer.valueOf(i) }));
				if (needLayout)
					contentEdit.requestLayout();
			}

			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
				// A single change that inserts more than 10 characters, such as a paste, flags a
				// relayout in afterTextChanged.
				boolean b = after > 10 ? true : false;
				needLayout = b;
			}

			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
			}
		});
	}

	private void initImageDialog() {
		// All three dialog buttons route to onClick.
		this.pickerDialog = new Dialog(this, R.style.transparent_activity);
		this.pickerDialog.setContentView(R.layout.get_image_layout);
		this.pickerDialog.findViewById(R.id.get_image_layout_capute_btn)
				.setOnClickListener(this);
		this.pickerDialog.findViewById(R.id.get_image_layout_sys_btn)
				.setOnClickListener(this);
		this.pickerDialog.findViewById(R.id.get_image_layout_close_btn)
				.setOnClickListener(this);
	}

	private void showImageDialog() {
		if (pickerDialog != null) {
			pickerDialog.show();
		}
	}

	private void dismissImageDialog() {
		if (pickerDialog != null) {
			pickerDialog.dismiss();
		}
	}

	private void submitAnswer(List<UploadPhoto> photos) {
		// Manager 3 is cast to ApiDataManager, and the result comes back through respAddAnswer.
		// problemEn must be non-null here; it is set only when the intent carries "subjectEn".
		ApiDataManager dataManager = ((ApiDataManager) appRuntime
				.getManager(3));
		String str = contentEdit.getText().toString().trim();
		dataManager.addAnswer(problemEn.getId(),
				problemEn.getAuthorId(), str, photos);
	}

	protected boolean submit() {
		if (!NetworkUtil.isNetworkConnected(activity)) {
			ToastUtil.showToast(activity, R.string.error_network_try);
			return false;
		}
		// A finishing activity or a request still in flight rejects the tap, so one answer is
		// never sent twice.
		if ((isFinishing()) || (submiting)) {
			ToastUtil.showToast(activity, R.string.committing_wait);
			return false;
		}
		String str = contentEdit.getText().toString().trim();
		inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(),
				0);
		if (TextUtils.isEmpty(str)) {
			ToastUtil.showToast(activity, R.string.input_content);
			return false;
		}
		// Length rules use trimmed text. For example, "  hello " trims to 5 characters and is
		// rejected.
		if (str.length() < 6) {
			ToastUtil.showToast(activity, getString(R.string.tip_answer_content));
			return false;
		}
		if (str.length() > 1000) {
			ToastUtil.showToast(activity, activity.getResources()
					.getQuantityString(R.plurals.tip_input_limit_count, 1000,
							new Object[] { Integer.valueOf(1000) }));
			return false;
		}

		Set<Uri> selectedImages = imageLayout.getSelectedImages();
		// The flag and progress are set before the request starts, so a second tap during the
		// upload is rejected.
		submiting = true;
		showProgress(getString(R.string.committing_wait));
		// With images, the upload is tagged 1 and submission continues in
		// respPostQuestionUploadPhoto. Without images, the answer goes out with a null photo list.
		if ((selectedImages != null) && (selectedImages.size() > 0))
			((ApiDataManager) appRuntime.getManager(3))
					.uploadQuestionPhotos(selectedImages, 1);
		else
			submitAnswer((List<UploadPhoto>) null);
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.get_image_layout_close_btn:
			dismissImageDialog();
			break;
		case R.id.get_image_layout_capute_btn:
			captureImage();
			dismissImageDialog();
			break;
		case R.id.get_image_layout_sys_btn:
			pickLocalImage();
			dismissImageDialog();
			break;
		case R.id.choose_picture_icon:
			showImageDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.issue_add_answer_activity);
		this.activity = this;
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		this.inputMethodManager = (InputMethodManager) getSystemService("input_method");

		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// The class loader is needed so the LGProblemEn parcelable can be unmarshalled
				// from the extras.
				extras.setClassLoader(LGProblemEn.class.getClassLoader());
				problemEn = (LGProblemEn) extras.getParcelable("subjectEn");
			}
		}
		initViews();
		initImageDialog();
		// Paired with removeObserver in onDestroy so the listener does not outlive the screen.
		appRuntime.addObserver(this.responseListener);
	}

	@Override
	public boolean onTitlebarClick(View view) {
		submit();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 1 is the gallery picker started in pickLocalImage; its paths come back under
		// "image_urls".
		case 1:
			if (data != null) {
				ArrayList<String> imageUrls = data
						.getStringArrayListExtra("image_urls");
				if (imageUrls != null)
					imageLayout.addImagePaths(imageUrls);
			}
			break;
		case 2:
			if ((this.cameraFile != null) && (this.cameraFile.exists())) {
				// A zero-length capture file is deleted and ignored.
				if (this.cameraFile.length() <= 0L) {
					this.cameraFile.delete();
					return;
				}
				try {
					// The scaled and rotated result replaces cameraFile before its path is added.
					// On IOException the error is only logged and no image is added.
					this.cameraFile = ImageUtil.scaleAndRotateImage(
							AddAnswerActivity.this, this.cameraFile);
					this.imageLayout.addImagePath(this.cameraFile.getAbsolutePath());
				} catch (IOException e) {
					FLog.e("AddAnswer", e, " ImageUtil.scaleAndRotateImage(this, mImageFile);");
				}
				return;
			}
		// Case 2 with no existing file falls through here and does nothing.
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		appRuntime.removeObserver(this.responseListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showKeyboardDelayed(this, contentEdit);
	}

	public boolean pickLocalImage() {
		FLog.d("AddAnswer", ">>>>>>>> getLocalImage() <<<<<<<<");
		// A true result from the storage check aborts the pick with a no-space message.
		if (StorageUtil.isSDCardSapceForWriteWithTip(this,
				2, 0, true)) {
			ToastUtil.showToast(this, R.string.sdcard_no_space);
			return false;
		}
		ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
		try {
			// Current selections are passed to the picker as file paths. The request code 1
			// matches the case in onActivityResult.
			Set<Uri> selectedImages = imageLayout.getSelectedImages();
			ArrayList<String> imagePaths = new ArrayList<String>();
			for (Uri uri : selectedImages) {
				imagePaths.add(uri.getPath());
			}
			PhotoClassifyActivity.start(this, imagePaths,
					1, 9);
		} catch (Exception e) {
			ToastUtil.showToast(this, R.string.get_local_image_error);
		}

		return true;
	}

	public boolean captureImage() {
		FLog.d("AddAnswer", ">>>>>>>> captureImage() <<<<<<<<");
		if (StorageUtil.isSDCardSapceForWriteWithTip(this,
				2, 0, true)) {
			return false;
		}
		ToastUtil.showToast(this, getString(R.string.waitfor_image_capture));
		Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		// A random UUID file name in the writable storage path. The "output" extra
		// (MediaStore.EXTRA_OUTPUT) makes the camera write the full image to that file.
		String str = UUIDCoderUtil.get36UUID() + ".jpg";
		this.cameraFile = new File(StorageUtil
				.getWritePathIgnoreError(this, str));
		captureIntent.putExtra("output", Uri.fromFile(this.cameraFile));
		try {
			// Returns true even when no camera app exists; only a message is shown.
			startActivityForResult(captureIntent,
					2);
		} catch (ActivityNotFoundException e) {
			ToastUtil.showToast(this, R.string.camera_invalid);
		}

		return true;
	}

	public static void start(Context context, LGProblemEn problemEn) {
		Intent intent = new Intent(context, AddAnswerActivity.class);
		Bundle bundle = new Bundle();
		// Stored under "subjectEn", the key onCreate reads back.
		bundle.putParcelable("subjectEn", problemEn);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	public static void showKeyboardDelayed(final Context context,
			final View view) {
		// Each call starts a new java.util.Timer. The keyboard request runs 300 ms later on that
		// timer's thread, not on the main thread.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				((InputMethodManager) context
						.getSystemService("input_method")).showSoftInput(
						view, 0);
			}
		}, 300L);
	}
}
