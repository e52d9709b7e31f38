/*
 * Lets the user write a question of 6 to 1000 trimmed characters, attach images from the gallery
 * or camera, invite contacts, and send it. Send runs submitQuestion, which checks the input and
 * sets the shared submitting flag. With images attached it uploads them with type 0 first, and the
 * respPostQuestionUploadPhoto callback passes the uploaded photos on to publishQuestion; without
 * images it calls publishQuestion directly. The respAddQuestion callback clears submitting, then
 * either finishes or masks the words the server rejected. Results from the picker screens come
 * back to onActivityResult under request codes 1 (gallery), 2 (camera) and 3 (contacts).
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.util.ConfirmDialog;
import com.jalvidor.base.common.util.TitlebarClickListener;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UploadResult;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.NDTextUtil;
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

/**
 * Upload and publish replies arrive through questionListener, which is registered in onCreate and
 * removed in onDestroy.
 */
public class QuestionCreateActivity extends TitlebarActivity {
    private Activity activity;
    private InputMethodManager inputMethodManager;
    private EditText messageEdit;
    private DynImageLayout imageLayout;
    private Dialog imageDialog;
    private ImageView pictureIcon = null;
    /**
     * Set true just before an upload or publish request is sent. It is cleared when
     * respAddQuestion arrives or a type-0 photo upload fails. While it is true, a second submit is
     * refused and the gallery cannot be opened.
     */
    private boolean submitting = false;
    private View peopleTitleView;
    private GridView peopleGrid;
    /**
     * Stays null until the contact picker returns a list under request code 3. It is handed back
     * to the picker on every reopen and is turned into string ids in publishQuestion.
     */
    private ArrayList<ContactEn> selectedContacts;
    private boolean returnResultFlag = false;
    private ConfirmDialog quitDialog = null;
    /**
     * The camera app writes into this file; onActivityResult reads it back under request code 2.
     */
    private File captureFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesiton_create);
        activity = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initViews();
        initImageDialog();
        appRuntime.addObserver(questionListener);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        // Saved because the activity can be recreated while the camera app is in front. Without
        // it, captureFile would be null on return and the photo would be dropped.
        outState.putSerializable("capture_file", captureFile);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        captureFile = (File) savedInstanceState.getSerializable("capture_file");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, QuestionCreateActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after returning from the picker or
        // camera screens.
        showKeyboard(messageEdit);
    }

    private void initViews() {
        setTitle(R.string.create_question);
        // Titlebar element 2 shows the Send text and runs submitQuestion. Element 1 shows Cancel.
        this.setTitlebarShowTextOrDrawable(2, 1);
        this.setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        this.setTitlebarText(2, R.string.send);
        this.setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                submitQuestion();
                return true;
            }
        });
        this.setTitlebarShowTextOrDrawable(1, 1);
        this.setTitlebarText(1, R.string.cancel);
        messageEdit = (EditText) findViewById(R.id.module_lg_discuss_participate_layout_messageET);
        imageLayout = (DynImageLayout) findViewById(R.id.module_lg_discuss_participate_layout_dynImageLayout);
        imageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean canOpenGallery() {
                // DynImageLayout asks this before opening the gallery, so images cannot change
                // while a submit is in progress.
                return !submitting;
            }
        });
        peopleTitleView = findViewById(R.id.module_lg_discuss_participate_layout_dynPeopleTV);
        peopleGrid = (GridView) findViewById(R.id.module_lg_discuss_participate_layout_dynPeopleGV);
        peopleGrid.setOnItemClickListener(gridItemClickListener);


        //最多输入的字数
        final int charCount = 1000;
        TextView charsLimitView = (TextView) findViewById(R.id.chars_limit_text);
        charsLimitView.setText(getResources().getQuantityString(R.plurals.hint_number_word, charCount, charCount));
        messageEdit.addTextChangedListener(new TextWatcher() {
            // Set when a single edit inserts more than 10 characters, such as a paste.
            // afterTextChanged then forces a relayout of the edit box.
            private boolean needsLayout = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                needsLayout = after > 10;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, as submitQuestion does. For example, 1005 non-space
                // characters give left = -5, so the counter shows -5 in red. Surrounding spaces
                // are not counted.
                int left = charCount - s.toString().trim().length();
                if (left < 0) {
                    charsLimitView.setTextColor(Color.RED);
                } else {
                    charsLimitView.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                charsLimitView.setText(getResources().getQuantityString(R.plurals.hint_number_word, left, left));

                if (needsLayout) {
                    messageEdit.requestLayout();
                }
            }
        });

        peopleTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInvitePeople();
            }
        });
        pictureIcon = (ImageView) findViewById(R.id.choose_picture_icon);
        pictureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });

        // The Give up button finishes the activity and drops the draft; the Cancel button only
        // closes the dialog.
        quitDialog = ConfirmDialog.createTwoButtonDialog(this, activity.getResources().getString(R.string.dlg_title), activity.getResources().getString(R.string.quit_without_save),
                activity.getResources().getString(R.string.give_up), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        finish();
                    }
                }, activity.getResources().getString(R.string.cancel), new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        quitDialog.dismiss();
                    }
                });
    }

    /**
     * Builds the source chooser once. Each button starts its action and then closes the chooser.
     */
    private void initImageDialog() {
        //init the image dialog
        imageDialog = new Dialog(this, R.style.transparent_activity);
        imageDialog.setContentView(R.layout.get_image_layout);
        imageDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                captureImage();
                dismissImageDialog();
            }
        });
        imageDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickLocalImage();
                dismissImageDialog();
            }
        });
        imageDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissImageDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addObserver in onCreate, so replies are no longer delivered to this finished
        // screen.
        appRuntime.removeObserver(questionListener);
    }

    private void showImageDialog() {
        if (imageDialog != null) {
            imageDialog.show();
        }
    }

    //有内容时 返回键弹提示
    @Override
    public void onBackPressed() {
        // The untrimmed text is tested, so even whitespace-only content makes back show the
        // confirm dialog instead of leaving.
        String content = messageEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            super.onBackPressed();
        } else {
            if (quitDialog != null) {
                quitDialog.show();
            }
        }
    }

    private void dismissImageDialog() {
        if (imageDialog != null) {
            imageDialog.dismiss();
        }
    }

    private void openInvitePeople() {
        // Request code 3 routes the result to the contact branch of onActivityResult. The current
        // selection is passed so the picker starts from it.
        InvitePersonActivity.start(activity, 3, InvitePersonActivity.INVITE_TYPE_DEFAULT, selectedContacts, null);

    }

    private ApiResponseDispatcher questionListener = new ApiResponseDispatcher() {
        @Override
        public void respAddQuestion(boolean success, UploadResult postQuestionResult, LGProblemEn question) {
            // Cleared whatever the outcome, so the user can submit again after a rejection.
            submitting = false;
            dismissProgress();
            // Success needs both the flag and a positive id in the result. If either is missing,
            // the code goes on to the rejected-word branch.
            if (success && postQuestionResult != null && postQuestionResult.id > 0) {
                ToastUtil.showToast(activity, getString(R.string.create_question_success));
                if (returnResultFlag) {
                    setResult(1);
                    finish();
                } else {
                    finish();
                }
            } else if (postQuestionResult != null && postQuestionResult.data != null && postQuestionResult.data.size() > 0) {
                // mask each rejected word with asterisks
                String str = messageEdit.getText().toString();
                // Every occurrence of each returned word is replaced by as many asterisks as the
                // word has characters. For example, "buy pills now" with data ["pills"] becomes
                // "buy ***** now". The cursor then moves to the end, and nothing is resent until
                // the user presses Send again.
                for (int i = 0; i < postQuestionResult.data.size(); i++) {
                    int lenth = postQuestionResult.data.get(i).length();

                    String rep = "";
                    for (int j = 0; j < lenth; j++) {
                        rep = rep + "*";
                    }
                    str = str.replace(postQuestionResult.data.get(i), rep);
                }
                messageEdit.setText(str);
                messageEdit.setSelection(str.length());
            }
        }

        @Override
        public void respPostQuestionUploadPhoto(boolean success, ResultHolder<List<UploadPhoto>> photos) {
            // Only type 0 is handled, which is the type submitQuestion passes to
            // uploadQuestionPhotos; uploads with any other type are ignored here. On success the
            // uploaded photo list goes straight into publishQuestion.
            int type = photos.extras.getInt("type", -1);
            if (type == 0) {
                if (success) {
                    publishQuestion(photos.data);
                } else {
                    // The upload failed, so the progress view is closed and submitting is reset
                    // here because no publish reply will follow.
                    ToastUtil.showToast(activity, getString(R.string.create_question_fail));
                    dismissProgress();
                    submitting = false;
                }
            }
        }

    };

    //发布
    private void publishQuestion(List<UploadPhoto> datas) {
        // The message is trimmed again here. The contact ids are sent as strings, and an empty
        // array, not null, is sent when nobody is invited.
        String message = messageEdit.getText().toString().trim();
        String[] ids = null;
        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            int size = selectedContacts.size();
            ids = new String[size];
            for (int i = 0; i < size; i++) {
                ids[i] = "" + selectedContacts.get(i).user_id;
            }
        } else {
            ids = new String[0];
        }
        ((ApiDataManager) appRuntime.getManager(3)).addQuestion(message, ids, datas);
    }


    /**
     * Guards run in this order: no network, finishing, already submitting, empty text, fewer than
     * 6 characters, more than 1000. Each one shows a toast and stops. For example, "Hello" (5
     * characters) is refused with the hint. The keyboard is hidden before the text checks, so it
     * is gone even when a check fails.
     */
    protected void submitQuestion() {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, getString(R.string.error_network_try));
            return;
        }
        if (isFinishing()) {
            ToastUtil.showToast(activity, getString(R.string.committing_wait));
            return;
        }

        if (submitting) {
            ToastUtil.showToast(activity, getString(R.string.committing_wait));
            return;
        }

        try {
            String message = messageEdit.getText().toString().trim();
            inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);
            if (TextUtils.isEmpty(message)) {
                ToastUtil.showToast(activity, getString(R.string.input_content));
                return;
            } else if (message.length() < 6) {
                Toast.makeText(activity, R.string.hint_create_question, Toast.LENGTH_SHORT).show();
                return;
            }

            //最多输入的字数
            final int charCount = 1000;
            if (message.length() > charCount) {
                ToastUtil.showToast(activity, activity.getResources().getQuantityString(R.plurals.tip_input_limit_count, charCount, charCount));
                return;
            }

            //加载图片
            Set<Uri> uris = imageLayout.getSelectedImages();
            // The flag is set and progress shown before any request is sent, so a second tap
            // during the upload hits the submitting guard.
            submitting = true;
            showProgress(getString(R.string.committing_wait));
            if (uris != null && uris.size() > 0) {
                ((ApiDataManager) appRuntime.getManager(3)).uploadQuestionPhotos(uris, 0);
            } else {
                publishQuestion(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks pictures from local storage.
     */
    public boolean pickLocalImage() {
        FLog.d("QuestionCreateActivity", ">>>>>>>> getLocalImage() <<<<<<<<");
        // A true result from the storage check stops the pick. Here it also shows the no-space
        // toast and returns false.
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, getString(R.string.sdcard_no_space));
            return false;
        }
        try {
            // Paths of the images already chosen are sent to the picker, which reports back under
            // request code 1.
            Set<Uri> selectedPhotos = imageLayout.getSelectedImages();
            ArrayList<String> list = new ArrayList<String>();
            for (Uri uri : selectedPhotos) {
                list.add(uri.getPath());
            }
            PhotoClassifyActivity.start(this, list, 1, 9);
        } catch (Exception ex) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }
        return true;
    }

    public boolean captureImage() {
        FLog.d("QuestionCreateActivity", ">>>>>>>> captureImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.waitfor_image_capture));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A random UUID name keeps each capture from overwriting an earlier one.
        String fileName = UUIDCoderUtil.get36UUID() + ".jpg";
        // Allocate a file name for the new created file
        captureFile = new File(StorageUtil.getWritePathIgnoreError(this, fileName));
        // From Android 7 on, a file:// address makes starting the camera throw, so the file
        // is handed over through the app's FileProvider.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", captureFile) : Uri.fromFile(captureFile));
        // Request code 2 routes the camera result to the capture branch of onActivityResult. If no
        // camera app exists, a toast is shown but true is still returned.
        try {
            startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException anf) {
            ToastUtil.showToast(this, R.string.camera_invalid);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch keys on requestCode alone; resultCode is not checked, so each branch decides
        // for itself what counts as an empty result.
        if (requestCode == 1) {
            if (data != null) {
                // The picker returns its paths under "image_urls". They are added to the layout,
                // and a null list is ignored.
                ArrayList<String> images = data.getStringArrayListExtra("image_urls");
                if (images != null) {
                    imageLayout.addImagePaths(images);
                }
            }
        } else if (requestCode == 3) {
            if (data == null) {
                return;
            }
            Bundle exteras = data.getExtras();
            if (exteras != null) {
                // The class loader is set before the list is read so the parcelled ContactEn items
                // can be rebuilt.
                exteras.setClassLoader(UserInfo2.class.getClassLoader());
                ArrayList<ContactEn> list = exteras.getParcelableArrayList("list");
                if (list != null) {
                    // The returned list replaces the old selection entirely rather than being
                    // merged with it.
                    selectedContacts = list;
                    showSelectedPeople(selectedContacts);
                }
            }
        } else if (requestCode == 2) {
            // A missing file means no picture was taken. An empty file is deleted so no zero-byte
            // image stays behind.
            if (captureFile == null || !captureFile.exists()) {
                return;
            }
            if (captureFile.length() <= 0) {
                captureFile.delete();
                return;
            }

            try {
                // captureFile is replaced by the file ImageUtil returns, and that path is what
                // gets attached. On an IOException the image is only logged, not attached.
                captureFile = ImageUtil.scaleAndRotateImage(this, captureFile);
                imageLayout.addImagePath(captureFile.getAbsolutePath());
            } catch (IOException e) {
                FLog.e("QuestionCreateActivity", e, " ImageUtil.scaleAndRotateImage(this, mImageFile);");

            }
        }
    }


    /**
     * Builds a new adapter for each selection instead of updating the old one. A null list leaves
     * the grid as it was.
     */
    void showSelectedPeople(ArrayList<ContactEn> selectedContacts) {
        if (selectedContacts != null) {
            SelectedPeopleAdapter adapter = new SelectedPeopleAdapter(activity, selectedContacts);
            peopleGrid.setAdapter(adapter);
            NDTextUtil.setGridViewHeightWithinScrollView(activity, peopleGrid);
        }
    }

    //grid view click listener
    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping any cell of the people grid reopens the contact picker with the current
            // selection.
            if (parent == peopleGrid) {
                openInvitePeople();
            }
        }
    };

    /**
     * Shows the chosen contacts' names in the people grid, and every cell reopens the picker.
     */
    private class SelectedPeopleAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<ContactEn> contacts;

        public SelectedPeopleAdapter(Context context, List<ContactEn> contacts) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.contacts = contacts;
        }

        @Override
        public int getCount() {
            if (contacts == null || contacts.isEmpty()) {
                return 0;
            } else {
                return contacts.size();
            }
        }

        public ContactEn getContact(int pos) {
            if (contacts == null) {
                return null;
            } else {
                // Returns null for a position past the end of the list instead of throwing.
                return (pos < contacts.size()) ? contacts.get(pos) : null;
            }
        }

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = null;
            SelectedPeopleHolder holder = null;
            if (convertView == null) {
                holder = new SelectedPeopleHolder();
                view = inflater.inflate(R.layout.lg_discuss_participate_layout_selected_people_item, null);
                holder.nameView = (TextView) view.findViewById(R.id.selected_people_nameTV);
                view.setTag(holder);
            } else {
                view = convertView;
            }
            holder = (SelectedPeopleHolder) view.getTag();
            final ContactEn contact = getContact(position);
            // The name is only set when a contact exists at this position.
            if (contact != null) {
                holder.nameView.setText("" + contact.staff_name);
                holder.nameView.setVisibility(View.VISIBLE);
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openInvitePeople();

                }
            });
            return view;
        }


        private class SelectedPeopleHolder {
            TextView nameView;
        }
    }

    /**
     * Shows the soft keyboard for the view after 300 ms, run on the Timer's background thread
     * rather than straight away.
     */
    public static void showKeyboard(final View view) {
        final Timer timer = new Timer();
        long DELAY = 300;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(view, 0);
            }
        }, DELAY);
    }
}
