/*
 * Lets the user write a moment (text of up to 1000 characters, optional images, mentioned contacts
 * and a place) and posts it through the MomentManager from the runtime. The send button checks the
 * input and calls submitMoment. That either posts the text at once or uploads the images first.
 * The momentSendListener observer then receives onImageUploaded, which calls sendMoment, and later
 * onMomentPosted. The committing flag is set for the whole send and blocks clicks, the back key
 * and gallery opening until a callback clears it. Mention and location state, plus the camera
 * file, are written to the saved-state bundle and read back under the same keys.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.moment.MomentManager;
import com.jalvidor.base.moment.MomentResponseObserver;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.entity.ActionResult;
import com.jalvidor.base.ui.moment.entity.MentionUserEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentRequestEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Push weibo
 */
public class PushWeiboActivity extends TitlebarActivity implements View.OnClickListener {
    private final String logTag = "PushWeiBoActivity";


    private Dialog imageDialog;
    private DynImageLayout imageLayout;
    /**
     * Target file for the camera picture, chosen in captureImage and read again on request code
     * 999. It is saved in onSaveData so the result can still find it if the activity is recreated
     * while the camera is open.
     */
    private File imageFile;
    /**
     * Image passed in by startWithContent; initViews adds it to the image layout when it is
     * non-null.
     */
    private Uri imageUri;
    private EditText contentEdit;
    private TextView charsLimitText;
    /**
     * Text passed in by startWithContent; initViews puts it in the editor with the cursor at its
     * end.
     */
    private String initialContent;
    /**
     * User ids, as decimal strings, of the contacts picked on request 555; the list is rebuilt on
     * each pick and sent as the notify list.
     */
    private ArrayList<String> selectedUserIds;
    /**
     * Contacts last returned by the picker; they are handed back to InvitePersonActivity so it can
     * show the current choice.
     */
    private ArrayList<ContactEn> selectedContacts;
    HashMap<String, MentionUserEn> notifyUserMap;

    /**
     * True from submitMoment until a callback reports the result; while set, clicks, back and the
     * gallery are refused.
     */
    private boolean committing = false;
    private TextView locationButton;
    private ImageButton locationDeleteIcon;

    /**
     * Chosen place; an empty locationTitle means no place, and the button is only shown as set
     * when the title is non-empty.
     */
    private String locationTitle = "", locationSubTitle = "", locationLng="", locationLat="";


    public static void start(Activity context) {
        context.startActivity(new Intent(context,
                PushWeiboActivity.class));
    }

    /**
     * The content and image travel as the "content" and "img_uri" extras, which onResolveIntent
     * reads back.
     */
    public static void startWithContent(Activity context, String content, Uri imgUri) {
        Intent it = new Intent(context, PushWeiboActivity.class);
        it.putExtra("content", content);
        it.putExtra("img_uri", imgUri);
        context.startActivity(it);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_weibo_activity);
        setTitle(R.string.push_weibo);
        // Registered before any send can start and removed in onDestroy, so upload and post
        // results only reach a live screen.
        appRuntime.addObserver(momentSendListener);
        selectedUserIds = new ArrayList<>();
        notifyUserMap = new HashMap<>();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(momentSendListener);
    }

    /**
     * initViews reads both values set here, so they are applied to the views only if this runs
     * before onCreate calls initViews.
     */
    @Override
    protected void onResolveIntent(Intent intent) {
        initialContent = intent.getStringExtra("content");
        imageUri = intent.getParcelableExtra("img_uri");
    }

    /**
     * Keys match onSaveData; the "" defaults keep the rule that an empty title means no place.
     */
    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        selectedUserIds = (ArrayList<String>) savedInstanceState.getSerializable("selected_user");
        notifyUserMap = (HashMap<String, MentionUserEn>) savedInstanceState
                .getSerializable("moment_notify_list");
        locationTitle=savedInstanceState.getString("title","");
        locationSubTitle=savedInstanceState.getString("sub_title","");
        locationLat=savedInstanceState.getString("lat","");
        locationLng=savedInstanceState.getString("lng","");
        imageFile = (File) savedInstanceState.getSerializable("image_file");
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putSerializable("selected_user", selectedUserIds);
        outState.putSerializable("moment_notify_list", notifyUserMap);
        outState.putString("title",locationTitle);
        outState.putString("sub_title",locationSubTitle);
        outState.putString("lat",locationLat);
        outState.putString("lng",locationLng);
        outState.putSerializable("image_file", imageFile);
    }

    private void initViews() {

        imageLayout = (DynImageLayout) findViewById(R.id.moment_images);
        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean canOpenGallery() {
                // Refuses to open the gallery while a send is in progress.
                return !committing;
            }
        });

        if (imageUri != null) {
            imageLayout.addImageUri(imageUri);
        }

        // Slot 1 shows the cancel text and slot 2 the send text; only slot 2 gets a click listener
        // here.
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View v) {

                // A second tap during a send only shows the wait message, so the moment is never
                // submitted twice.
                if (committing) {
                    ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.committing_wait));
                    return true;
                }

                String contentStr = contentEdit.getText().toString();

                // Hide input method
                InputMethodManager imm = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

                Set<Uri> images = imageLayout.getSelectedImages();
                // Whitespace-only text with no images counts as empty; for example "   " with no
                // picture is rejected, while "   " with one picture is sent.
                if (TextUtils.isEmpty(contentStr.trim()) && (images == null || images.size() == 0)) {

                    ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.hint_push_weibo));
                    return true;
                }

                // The limit is on the raw length, spaces included; 1001 characters is rejected
                // here even though the counter only turned red.
                if (contentStr.length() > 1000) {
                    ToastUtil.showToast(PushWeiboActivity.this, getString(R.string.hint_weibo_content_limit, 1000));
                    return true;
                }

                submitMoment();

                return true;
            }
        });

        charsLimitText = (TextView) findViewById(R.id.chars_limit_text);
        // Before any typing the counter shows the full 1000 characters left.
        charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, 1000, 1000));
        contentEdit = (EditText) findViewById(R.id.moment_edittext);
        contentEdit.addTextChangedListener(new TextWatcher() {
            // Set when a large chunk of text is inserted, so the edit text gets laid out again.
            private boolean needRelayout = false;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // "after" is the number of characters about to replace the old ones, so a paste of
                // more than 10 characters sets the flag and a single keystroke clears it.
                needRelayout = after > 10;
            }

            public void afterTextChanged(Editable s) {
                // Remaining characters; for example 1005 typed gives 1000 - 1005 = -5, which turns
                // the counter red and shows -5.
                int length = 1000 - s.toString().length();
                if (length < 0) {
                    charsLimitText.setTextColor(Color.RED);
                } else {
                    charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, length, length));

                if (needRelayout) {
                    // Only large inserts force a new layout pass; ordinary typing skips it.
                    contentEdit.requestLayout();
                }
            }
        });

        // Set initial content.
        if (!TextUtils.isEmpty(initialContent)) {
            contentEdit.setText(initialContent);
            // Places the cursor after the given text so typing continues at its end.
            contentEdit.setSelection(initialContent.length());
        }

        findViewById(R.id.choose_picture_icon).setOnClickListener(this);
        findViewById(R.id.at_icon).setOnClickListener(this);

        locationButton = (TextView) findViewById(R.id.location_btn);
        locationButton.setOnClickListener(this);

        locationDeleteIcon = (ImageButton) findViewById(R.id.location_delete_icon);
        locationDeleteIcon.setVisibility(View.GONE);
        locationDeleteIcon.setOnClickListener(this);

        // Shows a place restored from saved state with the same look that request 444 uses for a
        // newly chosen one.
        if(!TextUtils.isEmpty(locationTitle)){
            locationDeleteIcon.setVisibility(View.VISIBLE);
            locationButton.setText(locationTitle);
            locationButton.setBackgroundResource(R.drawable.button_place_cancel1_selector);
            locationButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_b, 0, 0, 0);
            locationButton.setTextColor(0xFF2878A1);
        }
    }

    @Override
    public void onClick(View v) {
        // All buttons, including those in the image dialog, are ignored while a send is in
        // progress.
        if (committing) {
            return;
        }
        switch (v.getId()) {
            case R.id.choose_picture_icon:
                showImageDialog();
                break;
            case R.id.get_image_layout_sys_btn:
                pickLocalImage();
                dismissImageDialog();
                break;
            case R.id.get_image_layout_capute_btn:
                captureImage();
                dismissImageDialog();
                break;
            case R.id.get_image_layout_close_btn:
                dismissImageDialog();
                break;
            case R.id.at_icon:
                // The contacts come back through onActivityResult under request code 555.
                InvitePersonActivity.start(this, 555,
                        InvitePersonActivity.INVITE_TYPE_LG_DISCUSS, selectedContacts, null);
                break;
            case R.id.location_btn:
                // The current place is passed so the picker can show it; the result comes back
                // under request code 444.
                WeiboLocationActivity.start(PushWeiboActivity.this,
                        444,
                        locationTitle,
                        locationLng,
                        locationLat,
                        locationSubTitle);
                break;
            case R.id.location_delete_icon:
                // Resets the button to its no-place look, then clears all four location fields so
                // the next post carries no position.
                locationButton.setPressed(true);
                locationButton.setText(R.string.show_location);
                locationButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_g, 0, 0, 0);
                locationButton.setTextColor(0xFF8D8D8C);
                locationDeleteIcon.setVisibility(View.GONE);
                locationButton.setPressed(false);
                locationButton.setBackgroundResource(R.drawable.button_place_selector);

                locationTitle="";
                locationSubTitle="";
                locationLat="";
                locationLng="";
                break;
            default:
                break;
        }
    }

    private void initImageDialog() {
        // Built lazily on the first request and reused; this activity listens to its three buttons
        // in onClick.
        imageDialog = new Dialog(PushWeiboActivity.this, R.style.transparent_activity);
        imageDialog.setContentView(R.layout.get_image_layout);
        imageDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(this);
        imageDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(this);
        imageDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(this);
    }

    private void showImageDialog() {
        if (imageDialog == null) {
            initImageDialog();
        }
        imageDialog.show();
    }

    private void dismissImageDialog() {
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
    }

    /**
     * Send the moment.
     *
     * @param imgIds    The ids of the pushed images.
     * @param imgLocalRls The real path of the pushed images.
     */
    private void sendMoment(ArrayList<Long> imgIds, ArrayList<String> imgLocalRls) {
        // Gathers text, image ids, local paths and location into one request; imgIds and
        // imgLocalRls are null when no images were chosen.
        String content = contentEdit.getText().toString();
        MomentRequestEn momentRequestEn = new MomentRequestEn();
        momentRequestEn.setContent(content);
        momentRequestEn.setThumbList(imgIds);
        momentRequestEn.setPosition(locationTitle);
        momentRequestEn.setLatitude(locationLat);
        momentRequestEn.setLongitude(locationLng);
        momentRequestEn.setAttachmentsPath(imgLocalRls);
        int size = selectedUserIds.size();
        if (selectedUserIds != null && size > 0) {
            ArrayList<String> deleteList = new ArrayList<>();
            momentRequestEn.setNotifyPersonList(selectedUserIds);
            // Collects the ids whose "@" followed by the id string appears in the content, then
            // removes them from selectedUserIds.
            for (int notifyPersonIndex = 0; notifyPersonIndex < size; notifyPersonIndex++) {
                if (content.contains("@" + selectedUserIds.get(notifyPersonIndex))) {
                    deleteList.add(selectedUserIds.get(notifyPersonIndex));
                }
            }
            selectedUserIds.removeAll(deleteList);

        }
        ((MomentManager) appRuntime.getManager(2))
                .postMoment(momentRequestEn, notifyUserMap);
    }

    /**
     * Locks the editor and shows progress before any network work. With no images it posts at
     * once; otherwise it uploads first and sendMoment runs later from onImageUploaded.
     */
    private void submitMoment() {
        FLog.d("PushWeiBo", "submit()..");

        committing = true;
        contentEdit.setEnabled(false);
        showProgress(getString(R.string.committing_wait));


        // The same set is read again here because the user may have changed images after the send
        // button check.
        Set<Uri> imgSet = imageLayout.getSelectedImages();
        if (imgSet == null || imgSet.size() == 0) {

            sendMoment(null, null);

        } else {

            ((MomentManager) appRuntime.getManager(2)).uploadPhotos(imgSet);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FLog.d("PushWeiBo", "req=" + requestCode + " res=" + resultCode);

        switch (requestCode) {
            // Camera result: a missing or zero-length file means nothing was taken, and an empty
            // file is deleted so it is not left behind.
            case 999:
                if (imageFile == null || !imageFile.exists()) {
                    break;
                }
                if (imageFile.length() <= 0) {
                    imageFile.delete();
                    break;
                }

                try {
                    // The returned file replaces imageFile, and its path is what the layout shows;
                    // on IOException the picture is only logged and not added.
                    imageFile = ImageUtil.scaleAndRotateImage(PushWeiboActivity.this, imageFile);
                    imageLayout.addImagePath(imageFile.getAbsolutePath());
                } catch (IOException e) {
                    FLog.e("PushWeiBoActivity", e, "ImageUtil.scaleAndRotateImage(this, mImageFile);");
                }
                break;

            case 555:

                // Each accepted pick replaces selectedUserIds, adds each contact to notifyUserMap
                // and inserts "@name " at the cursor unless "@name" is already in the text. An
                // empty or null list leaves everything unchanged.
                if (resultCode == RESULT_OK) {
                    selectedContacts = data.getParcelableArrayListExtra("list");
                    if (selectedContacts != null && selectedContacts.size() > 0) {
                        selectedUserIds.clear();
                        for (int i = 0; i < selectedContacts.size(); i++) {
                            ContactEn contactEn = selectedContacts.get(i);
                            selectedUserIds.add(Integer.toString(contactEn.user_id));
                            MentionUserEn entity = new MentionUserEn();
                            entity.setUserId(Integer.toString(contactEn.user_id));
                            entity.setUserName(contactEn.staff_name);
                            notifyUserMap.put(entity.getUserId(), entity);

                            // Read inside the loop because each insert moves the cursor, so
                            // several names are inserted one after another.
                            int index = contentEdit.getSelectionStart();
                            Editable editable = contentEdit.getText();
                            String subStr = "@" + contactEn.staff_name;
                            if (!editable.toString().contains(subStr)) {
                                editable.insert(index, subStr + " ");
                            }
                        }
                        // Remove mentions of users that are no longer selected.
                        for (Map.Entry<String, MentionUserEn> entry : notifyUserMap.entrySet()) {
                            // Users picked earlier but not now have their "@name " text removed;
                            // setText rebuilds the editor and the cursor returns to the start.
                            if (!selectedUserIds.contains(entry.getKey())) {
                                String deleteItem = "@" + entry.getValue().getUserName() + " ";
                                String noAt = contentEdit.getText().toString().replace(deleteItem, "");
                                contentEdit.setText(noAt);
                            }
                        }
                    }
                }
                break;
            case 444:
                if (resultCode == RESULT_OK && data != null) {

                    // All four fields are replaced even when the title comes back empty, but the
                    // button only changes when a title is present.
                    locationTitle=data.getStringExtra("title");
                    locationSubTitle=data.getStringExtra("sub_title");
                    locationLng=data.getStringExtra("lng");
                    locationLat=data.getStringExtra("lat");

                    if (!TextUtils.isEmpty(locationTitle)) {
                        locationDeleteIcon.setVisibility(View.VISIBLE);
                        locationButton.setBackgroundResource(R.drawable.button_place_cancel1_selector);
                        locationButton.setText(locationTitle);
                        locationButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_b, 0, 0, 0);
                        locationButton.setTextColor(0xFF2878A1);
                    }


                }
                break;
            case 111:
                if (data != null) {
                    // Paths picked in the gallery are added to the layout; a null list leaves the
                    // images as they were.
                    ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("image_urls");
                    if (stringArrayListExtra != null) {
                        imageLayout.addImagePaths(stringArrayListExtra);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * capture the picture.
     *
     * @return false if there is not enough storage space.
     */
    public boolean captureImage() {

        FLog.d(logTag, ">>>>>>>> captureImage() <<<<<<<<");

        // The camera is started only when this check returns false; in that case the method
        // returns true even if no camera app could be found.
        if (!StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, getString(R.string.waitfor_image_capture));
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A random 36-character UUID name keeps each capture in its own file.
            String fileName = UUIDCoderUtil.get36UUID() + ".jpg";
            String path = StorageUtil.getWritePathIgnoreError(this, fileName);
            imageFile = new File(path);
            // From Android 7 on, a file:// address makes starting the camera throw, so the file
            // is handed over through the app's FileProvider.
            it.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile) : Uri.fromFile(imageFile));
            try {
                // The result arrives in onActivityResult under request code 999.
                startActivityForResult(it, 999);
            } catch (ActivityNotFoundException ex) {
                ToastUtil.showToast(this, R.string.camera_invalid);
            }
            return true;
        }
        return false;
    }

    /**
     * select local image.
     *
     * @return false if there is not enough storage space.
     */
    public boolean pickLocalImage() {

        FLog.d(logTag, ">>>>>>>> getLocalImage() <<<<<<<<");

        // A true result here shows the no-space message and returns false without opening the
        // gallery.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, false)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));

        try {
            Set<Uri> selectedImages = imageLayout.getSelectedImages();
            ArrayList<String> selectedPictures = new ArrayList<>();
            // Paths already in the layout are passed so the picker can show them as selected; its
            // result arrives under request code 111.
            for (Uri uri : selectedImages) {
                selectedPictures.add(uri.getPath());
            }
            PhotoClassifyActivity.start(this, selectedPictures, 111, 9);
        } catch (Exception ex) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }

        return true;
    }

    private void finishActivity() {
        finish();
    }


    /**
     * Receives results from MomentManager. Each path clears committing and enables the editor
     * again, except when an upload succeeds, which goes straight on to sendMoment.
     */
    private MomentResponseObserver momentSendListener = new MomentResponseObserver() {
        @Override
        public void onMomentPosted(boolean isSuccess, MomentEn momentEn, ActionResult actionResult) {
            dismissProgress();
            if (isSuccess) {
                // On success the editor, images and mentions are cleared before the screen closes.
                committing = false;
                contentEdit.setEnabled(true);
                contentEdit.setText("");
                imageLayout.addImagePaths(new ArrayList<String>());
                selectedUserIds.clear();
                ToastUtil.showToast(PushWeiboActivity.this, R.string.send_success);
                finishActivity();
            } else {
                committing = false;
                contentEdit.setEnabled(true);
                try {
                    if (actionResult != null) {
                        // A failed post with blog_id 0 and a word list has each listed word in the
                        // text replaced by asterisks, so the user can edit and send again. With no
                        // list and an empty message, a generic failure message is shown.
                        if (actionResult.blog_id == 0) {
                            // Mask the filtered words reported by the server.
                            if (actionResult.data != null && actionResult.data.size() > 0) {
                                String content = contentEdit.getText().toString();
                                for (int i = 0; i < actionResult.data.size(); i++) {
                                    String filterWord = actionResult.data.get(i);
                                    if (filterWord != null && !"".equals(filterWord)) {
                                        // Every occurrence of the word is masked; for example,
                                        // with the word "bad", "bad day" becomes "*** day".
                                        content = content.replace(filterWord, maskContent(filterWord));
                                    }

                                }
                                contentEdit.setText(content);
                                contentEdit.setSelection(content.length());
                            } else if (TextUtils.isEmpty(actionResult.message)) {
                                ToastUtil.showToast(PushWeiboActivity.this, R.string.send_fail);
                            }

                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the failure is only printed; committing is
                    // already cleared above, so the screen stays usable.
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onImageUploaded(boolean isSuccess, ResultHolder<List<UploadPhoto>> resultHolder) {
            // On success the upload results are turned into two parallel lists, id i next to path
            // i, in the order the server returned them.
            if (isSuccess) {
                ArrayList<Long> fileIds = new ArrayList<>();
                ArrayList<String> paths = new ArrayList<>();
                // With null data the moment is never posted, and the screen is unlocked as on a
                // failed upload.
                if(resultHolder.data != null) {
                    for (int i = 0; i < resultHolder.data.size(); i++) {
                        UploadPhoto uploadPhoto = resultHolder.data.get(i);
                        fileIds.add(uploadPhoto.file_store_id);
                        paths.add(uploadPhoto.filepath);
                    }
                    // Progress stays shown here, because onMomentPosted dismisses it when the post
                    // completes.
                    sendMoment(fileIds, paths);
                } else {
                    dismissProgress();
                    committing = false;
                    contentEdit.setEnabled(true);
                    Toast.makeText(PushWeiboActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                dismissProgress();
                committing = false;
                contentEdit.setEnabled(true);
                Toast.makeText(PushWeiboActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Returns a string of asterisks as long as the given word.
    private String maskContent(String filterWord) {
        // Builds one '*' per character; an empty word gives an empty string.
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = 0; i < filterWord.length(); i++) {
            stringBuilder.append("*");
        }
        return stringBuilder.toString();
    }

    /**
     * Shows the soft keyboard after a short delay.
     */
    public static void showKeyboard(final View view) {
        // Each call makes a new Timer that runs the task once on its own background thread after
        // 300 ms.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(view, 0);
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the keyboard on every return to the screen, after the delay in showKeyboard.
        showKeyboard(contentEdit);
    }

    @Override
    public void onBackPressed() {
        // Back is refused during a send, so the screen cannot close before the observer gets the
        // result.
        if (committing) {
            ToastUtil.showToast(PushWeiboActivity.this, R.string.committing_wait);
        } else
            super.onBackPressed();
    }
}
