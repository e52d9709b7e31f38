/*
 * Shows one user's profile details and, when that user is the signed-in one, lets them edit their
 * avatar, sex, marital status, signature and bound phone or email. Profile data is requested
 * through the UserBusinessManager from appRuntime. Results come back asynchronously through
 * infoListener, which is registered in onCreate and removed in onDestroy. Edits either go to the
 * same manager, with their outcome arriving in infoListener, or open other screens whose results
 * are handled in onActivityResult by request code. isMe, the loaded personInfo and the pending
 * photoFile are written to the saved-state bundle so a recreated screen can redraw without
 * reloading.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.ActionSheet;
import com.jalvidor.base.common.entity.CustomizedDisplay;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.thirdpart.list.XScrollView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.HomePageDetail;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PersonInfoActivity extends TitlebarActivity {

    /**
     * Views filled by showPersonInfo and updated again by edit results; all are bound in
     * initViews, so they are null until it runs.
     */
    private TextView nameText, sexText, accountText, departmentText, gangweiText, zhiweiText, birthdayText,
            postText, positionText, mobileText, emailText, goldText, creditText, levelText, signatureText,
            maritalText;
    private SimpleDraweeView headImage;
    private ProgressBar progressBar;

    /**
     * Id of the profile being shown, read from the "USER_ID" extra; load results for any other id
     * are ignored.
     */
    private String userId;
    /**
     * True when the shown profile belongs to the signed-in user; initViews uses it to choose
     * between hiding the private rows and wiring the edit handlers.
     */
    private boolean isMe;

    private Dialog photoDialog;
    /**
     * Target file for the camera, or the picked gallery image; it is kept in the saved state so a
     * camera result delivered after recreation still finds the file.
     */
    private File photoFile;

    private XScrollView scrollView;
    /**
     * Last successfully loaded profile; when it is restored from saved state, loadData redraws it
     * instead of issuing a new request.
     */
    private HomePageDetail personInfo;
    private EmptyEmbeddedContainer emptyContainer;

    /**
     * Current bound phone and email, passed to the binding screens and refreshed from UserInfo2
     * when those screens return.
     */
    private String boundMobile = null, boundEmail = null;

    /**
     * Set when a sex or marital-status update is sent and cleared in the matching listener
     * callback, so further sheet taps are dropped while one update is pending.
     */
    private boolean isSubmitting = false;

    /**
     * Does nothing when the context is null or the id is empty, so the screen is never opened
     * without a user to show.
     */
    public static void start(Context context, String userId) {
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, PersonInfoActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personinfoact);
        // The observer is registered before loadData so that the result of the first request
        // reaches infoListener.
        appRuntime.addObserver(infoListener);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(infoListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        userId = intent.getStringExtra("USER_ID");
        // Compares the requested id with the signed-in user's id from UserInfo2.
        isMe = userId.equals(UserInfo2.getInstance(this).user_id);
    }

    @Override
    protected void onRestoreData(Bundle inState) {
        isMe = inState.getBoolean("is_me", false);
        personInfo = (HomePageDetail) inState.getSerializable("person_info");
        photoFile = (File) inState.getSerializable("photo_file");
    }

    /**
     * initViews must run before showPersonInfo, because it binds every view that showPersonInfo
     * writes to.
     */
    protected void loadData() {
        setTitle(R.string.user_info_detail);
        initViews();
        if (personInfo == null) {
            // The loading state stays until onLoadHomePageDetailInfo switches the container to
            // normal or retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            requestPersonInfo();
        } else {
            showPersonInfo(personInfo);
        }
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putBoolean("is_me", isMe);
        outState.putSerializable("person_info", personInfo);
        outState.putSerializable("photo_file", photoFile);
    }

    /**
     * Builds the photo dialog, configures the scroll view and the empty container, binds the
     * views, and then either hides the private rows or attaches the edit handlers, depending on
     * isMe.
     */
    private void initViews() {
        initPhotoDialog();
        scrollView = (XScrollView) findViewById(R.id.scroll_view);
        // Only pull-to-refresh is enabled; a refresh simply repeats the profile request, which is
        // why onLoadMore is left empty.
        scrollView.setAutoLoadEnable(false);
        scrollView.setPullRefreshEnable(true);
        scrollView.setPullLoadEnable(false);
        scrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener() {
            @Override
            public void onRefresh() {
                requestPersonInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                requestPersonInfo();
            }
        });
        headImage = (SimpleDraweeView) findViewById(R.id.person_head);
        progressBar = (ProgressBar) findViewById(R.id.person_progress);
        levelText = (TextView) findViewById(R.id.tv_level);
        goldText = (TextView) findViewById(R.id.tv_gold);
        creditText = (TextView) findViewById(R.id.tv_credit);
        nameText = (TextView) findViewById(R.id.person_name);
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        sexText = (TextView) findViewById(R.id.tv_sex);
        accountText = (TextView) findViewById(R.id.person_account);
        departmentText = (TextView) findViewById(R.id.person_deparment);
        gangweiText = (TextView) findViewById(R.id.person_gangwei);
        zhiweiText = (TextView) findViewById(R.id.person_zhiwei);
        positionText = (TextView) findViewById(R.id.tv_position);
        postText = (TextView) findViewById(R.id.tv_post);
        signatureText = (TextView) findViewById(R.id.tv_signature);
        maritalText = (TextView) findViewById(R.id.tv_merry);
        emailText = (TextView) findViewById(R.id.tv_email);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        // For another user's profile, gold, credit, the mobile row and the edit indicators are
        // hidden, and no click handlers are attached, so nothing on the page can be edited.
        if (!isMe) {
            findViewById(R.id.ll_credit).setVisibility(View.GONE);
            findViewById(R.id.ll_gold).setVisibility(View.GONE);
            findViewById(R.id.iv_divider_gold).setVisibility(View.GONE);
            findViewById(R.id.iv_level).setVisibility(View.GONE);
            findViewById(R.id.iv_header).setVisibility(View.GONE);
            findViewById(R.id.iv_signature).setVisibility(View.GONE);
            findViewById(R.id.iv_sex).setVisibility(View.GONE);
            findViewById(R.id.iv_merry_status).setVisibility(View.GONE);
            findViewById(R.id.layout_mobile).setVisibility(View.GONE);
        } else {
            findViewById(R.id.person_headcontain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoDialog();
                }
            });

            findViewById(R.id.ll_credit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second argument picks the detail page: 0 when credit is tapped, 1 when
                    // gold is tapped.
                    RewardDetailActivity.start(PersonInfoActivity.this, 0);
                }
            });
            findViewById(R.id.ll_gold).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RewardDetailActivity.start(PersonInfoActivity.this, 1);
                }
            });
            findViewById(R.id.ll_level).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LevelInfoActivity.startActivity(PersonInfoActivity.this);
                }
            });
            findViewById(R.id.ll_sinature).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the current signature text and request code 2184; the edited text
                    // returns in onActivityResult under that code.
                    SignatureActivity.start(PersonInfoActivity.this,
                            PersonInfoActivity.this.signatureText.getText().toString(), 2184);
                }
            });
            findViewById(R.id.sex_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheet.createBuilder(PersonInfoActivity.this, getSupportFragmentManager())
                            .setCancelableOnTouchOutside(true).setCancelButtonTitle(getString(R.string.cancel))
                            .setOtherButtonTitles(getString(R.string.man), getString(R.string.women), getString(R.string.not_fill))
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    // The button titles are read back from the sheet's arguments,
                                    // so the label that is sent matches the text the user saw.
                                    String[] strings = actionSheet.getArguments().getStringArray("other_button_titles");
                                    // Drops the tap if the screen is closing, if another update is
                                    // still pending, or if the titles are missing.
                                    if (isFinishing() || isSubmitting || strings == null)
                                        return;
                                    isSubmitting = true;
                                    // The "not filled" choice sends an empty label instead of its
                                    // title.
                                    String sexS = index == 2 ? "" : strings[index];
                                    // sheet order is man, women, not filled; the sex codes are 1, 0, 2
                                    int sexI = 2;
                                    if (index == 0)
                                        sexI = 1;
                                    else if (index == 1)
                                        sexI = 0;
                                    // The progress dialog shown here is dismissed in onUpdateSex,
                                    // which also clears isSubmitting.
                                    showProgress(getString(R.string.committing_wait));
                                    ((UserBusinessManager) appRuntime.getManager(1))
                                            .updateSex(sexI, sexS);
                                }

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean b) {
                                }
                            }).build().show(getSupportFragmentManager());
                }
            });
            findViewById(R.id.merry_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionSheet.createBuilder(PersonInfoActivity.this, getSupportFragmentManager())
                            .setCancelableOnTouchOutside(true).setCancelButtonTitle(getString(R.string.cancel))
                            .setOtherButtonTitles(getString(R.string.single), getString(R.string.loving), getString(R.string.married), getString(R.string.not_fill))
                            .setListener(new ActionSheet.ActionSheetListener() {
                                @Override
                                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                    String[] strings = actionSheet.getArguments().getStringArray("other_button_titles");
                                    if (isFinishing() || isSubmitting || strings == null)
                                        return;
                                    isSubmitting = true;
                                    // Index 3 ("not filled") sends an empty label. The sheet index
                                    // itself is sent as the status code: single 0, loving 1,
                                    // married 2, not filled 3, which matches the codes
                                    // showPersonInfo maps back to text.
                                    String merry = index == 3 ? "" : strings[index];
                                    showProgress(getString(R.string.committing_wait));
                                    ((UserBusinessManager) appRuntime.getManager(1))
                                            .updateMaritalStatus(index, merry);
                                }

                                @Override
                                public void onDismiss(ActionSheet actionSheet, boolean b) {
                                }
                            }).build().show(getSupportFragmentManager());
                }
            });
            findViewById(R.id.mobile_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cases 1001 and 1002 in onActivityResult re-read the bound phone and email
                    // from UserInfo2 rather than from a result intent.
                    BindPhoneNumberActivity.start(PersonInfoActivity.this, boundMobile, false);
                }
            });
            findViewById(R.id.email_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindEmailActivity.start(PersonInfoActivity.this, boundEmail);
                }
            });
        }
    }

    /**
     * Writes every field of the loaded profile into the views. It runs again after each refresh,
     * so every optional row is explicitly set both visible and gone, and a row hidden by an
     * earlier load reappears once data exists.
     */
    private void showPersonInfo(HomePageDetail personInfo) {
        String maritalStatus = personInfo.marital_status;
        // Marital code mapping: "0" is single, "1" is loving, "2" is married; any other value,
        // including null, shows blank.
        if ("0".equals(maritalStatus))
            maritalText.setText(R.string.single);
        else if ("1".equals(maritalStatus))
            maritalText.setText(R.string.loving);
        else if ("2".equals(maritalStatus))
            maritalText.setText(R.string.married);
        else
            maritalText.setText("");

        boundMobile = personInfo.binded_mobile_phone;
        boundEmail = personInfo.binded_email;
        if (TextUtils.isEmpty(boundEmail))
            emailText.setText(R.string.not_bind);
        else
            emailText.setText(boundEmail);
        if (TextUtils.isEmpty(boundMobile))
            mobileText.setText(R.string.not_bind);
        else
            mobileText.setText(boundMobile);

        nameText.setText(personInfo.person_name);
        if (TextUtils.isEmpty(personInfo.sex))
            sexText.setText("");
        else {
            // Sex code mapping: 1 shows man, 2 shows blank, and any other number shows women, so
            // "0" shows women.
            int sexInt = Integer.parseInt(personInfo.sex);
            if (sexInt == 2)
                sexText.setText("");
            else
                sexText.setText(getString(sexInt == 1 ? R.string.man : R.string.women));
        }
        // Staff code, department, post and position rows are each hidden when their value is
        // empty.
        if (TextUtils.isEmpty(personInfo.staff_code)) {
            findViewById(R.id.divider_staff_code).setVisibility(View.GONE);
            findViewById(R.id.layout_staff_code).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider_staff_code).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_staff_code).setVisibility(View.VISIBLE);
            accountText.setText(personInfo.staff_code);
        }
        if (TextUtils.isEmpty(personInfo.dept_name)) {
            findViewById(R.id.layout_depart).setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_depart).setVisibility(View.VISIBLE);
            departmentText.setText(personInfo.dept_name);
        }

        if (TextUtils.isEmpty(personInfo.post_name)) {
            findViewById(R.id.divider_gangwei).setVisibility(View.GONE);
            findViewById(R.id.layout_gangwei).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider_gangwei).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_gangwei).setVisibility(View.VISIBLE);
            gangweiText.setText(personInfo.post_name);
        }

        if (TextUtils.isEmpty(personInfo.position_name)) {
            findViewById(R.id.divider_zhiwei).setVisibility(View.GONE);
            findViewById(R.id.layout_zhiwei).setVisibility(View.GONE);
        } else {
            findViewById(R.id.divider_zhiwei).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_zhiwei).setVisibility(View.VISIBLE);
            zhiweiText.setText(personInfo.position_name);
        }

        // The empty-signature placeholder differs for the owner and for other viewers, decided by
        // comparing the profile's account_code with the signed-in account.
        if (UserInfo2.getInstance(this).account_code.equals(personInfo.account_code)) {
            signatureText.setText(TextUtils.isEmpty(personInfo.personal_signature) ? getString(R.string.sign_msg_owner) : personInfo.personal_signature);
        } else {
            signatureText.setText(TextUtils.isEmpty(personInfo.personal_signature) ? getString(R.string.sign_msg_other) : personInfo.personal_signature);
        }
        // Birthday is reduced to month and day, so "1990-05-17" shows "05-17". A null or
        // unparsable value throws inside the try and leaves the field blank.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(personInfo.birthday);
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.getDefault());
            birthdayText.setText(sdf.format(date));
        } catch (Exception ex) {
            birthdayText.setText("");
        }
        // The post and position labels come from CustomizedDisplay rather than from the loaded
        // profile.
        postText.setText(CustomizedDisplay.getInstance(this).getPost());
        positionText.setText(CustomizedDisplay.getInstance(this).getPosition());
        goldText.setText(personInfo.gold);
        // show decimals only when the credit is not a whole number
        int creditInt = (int) personInfo.credit;
        // For example, a credit of 12.0 casts to 12 and shows "12", while 12.5 is greater than 12
        // and shows "12.5".
        if (personInfo.credit > creditInt) {
            creditText.setText(String.valueOf(personInfo.credit));
        } else {
            creditText.setText(String.valueOf(creditInt));
        }
        levelText.setText(personInfo.level_name);
        // The avatar is changed only when a URL is present, so an empty value keeps whatever image
        // is already shown.
        if (!TextUtils.isEmpty(personInfo.header_url))
            headImage.setImageURI(Uri.parse(personInfo.header_url));
    }

    /**
     * Each source button starts its image flow first and then dismisses the dialog; the close
     * button only dismisses it.
     */
    private void initPhotoDialog() {
        photoDialog = new Dialog(this, R.style.transparent_activity);
        photoDialog.setContentView(R.layout.get_image_layout);
        photoDialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        captureImage();
                        dismissPhotoDialog();
                    }
                });
        photoDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickLocalImage();
                        dismissPhotoDialog();
                    }
                });
        photoDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPhotoDialog();
                    }
                });
    }

    private void showPhotoDialog() {
        if (photoDialog != null) {
            photoDialog.show();
        }
    }

    private void dismissPhotoDialog() {
        if (photoDialog != null) {
            photoDialog.dismiss();
        }
    }

    /**
     * Shows the avatar spinner; onUploadHeadImage hides it whether or not the upload succeeds.
     */
    private void uploadHeadImage(File file) {
        showProgressBar();
        ((UserBusinessManager) appRuntime.getManager(1)).uploadHeadImage(file);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * When the storage check returns true, a no-space toast is shown and false is returned.
     * Otherwise the photo picker opens, and onActivityResult's case 1 reads the chosen path from
     * its "image_urls" extra.
     */
    public boolean pickLocalImage() {
        FLog.d("NewHomeSideFg", ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, R.string.sdcard_no_space);
            return false;
        } else {
            ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
            PhotoClassifyActivity.start(this, null, 1, 1);
            return true;
        }
    }

    public boolean captureImage() {
        FLog.d("NewHomeSideFg", ">>>>>>>> captureImage() <<<<<<<<");
        try {
            // Returns false without opening the camera when the storage check returns true.
            if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
                return false;
            }

            ToastUtil.showToast(this, getString(R.string.waitfor_image_capture));
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // A random UUID name gives each capture its own file, so an earlier photo is never
            // overwritten.
            String fileName = UUIDCoderUtil.get36UUID() + ".jpg";
            // photoFile is assigned before the camera starts, because the camera writes into this
            // file and case 2 of onActivityResult reads it from this field, not from the result
            // intent.
            photoFile = new File(StorageUtil.getWritePathIgnoreError(this, fileName));
            // From Android 7 on, a file:// address makes starting the camera throw, so the file
            // is handed over through the app's FileProvider.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photoFile) : Uri.fromFile(photoFile));
            // Request code 2 matches the camera branch of onActivityResult.
            startActivityForResult(getImageByCamera, 2);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(this, R.string.camera_invalid);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code: 1 is the gallery pick, 2 the camera, 1001 and 1002 the phone
        // and email binding, and 2184 the signature editor.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("image_urls");
                    // A pick is uploaded only when exactly one path comes back; an empty or
                    // multi-image result is ignored.
                    if (result != null && result.size() == 1) {
                        String path = result.get(0);
                        photoFile = new File(path);
                        uploadHeadImage(photoFile);
                    }
                }
                break;
            case 2:
                // A missing file or a null photoFile skips the upload entirely.
                if (photoFile != null && photoFile.exists()) {
                    // A zero-length file means no picture data was written, so it is deleted and
                    // nothing is uploaded.
                    if (photoFile.length() <= 0) {
                        photoFile.delete();
                        return;
                    }

                    // photoFile is replaced by the compressed file, and that compressed copy is
                    // what gets uploaded.
                    photoFile = ImageUtil.compressFile(photoFile, this);
                    uploadHeadImage(photoFile);
                }
                break;
            case 1002:
                boundEmail = UserInfo2.getInstance(getApplication()).getBinded_email();
                if (TextUtils.isEmpty(boundEmail))
                    emailText.setText(R.string.not_bind);
                else
                    emailText.setText(boundEmail);
                break;
            case 1001:
                boundMobile = UserInfo2.getInstance(getApplication()).getBinded_mobile_phone();
                if (TextUtils.isEmpty(boundMobile))
                    mobileText.setText(R.string.not_bind);
                else
                    mobileText.setText(boundMobile);
                break;
            case 2184:
                // Only an OK result changes the text; an empty returned signature falls back to
                // the owner placeholder.
                if (resultCode == RESULT_OK) {
                    String signature = data.getStringExtra("result");
                    if (signatureText != null)
                        signatureText.setText(TextUtils.isEmpty(signature) ? getString(R.string.sign_msg_owner) : signature);
                }
                break;
        }
    }

    /**
     * Receives the UserBusinessManager results for the requests this screen makes; it is
     * registered on appRuntime only between onCreate and onDestroy.
     */
    private ActivityInfoListener infoListener = new ActivityInfoListener() {
        @Override
        public void onUpdateSex(boolean success, int errCode, String errMsg) {
            // Progress is dismissed and the submit guard is cleared before the result check, so
            // the screen is unlocked even when the update fails.
            dismissProgress();
            isSubmitting = false;
            // A failed call, or error code -1, leaves the old value. On success the errMsg
            // argument is the text that gets shown.
            if (!success || errCode == -1)
                return;
            sexText.setText(errMsg);
        }

        @Override
        public void onUpdateMaritalStatus(boolean success, int errCode, String errMsg) {
            dismissProgress();
            isSubmitting = false;
            if (!success || errCode == -1)
                return;
            maritalText.setText(errMsg);
        }

        @Override
        public void onLoadHomePageDetailInfo(boolean success, String userId, HomePageDetail info) {
            // The refresh indicator is stopped for every result, including failures and results
            // for other users.
            scrollView.stopRefresh();
            // Results for a different user id are ignored, because the observer can receive loads
            // that this screen did not request.
            if (success && userId.equals(PersonInfoActivity.this.userId)) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                personInfo = info;
                if (personInfo != null)
                    showPersonInfo(personInfo);
            } else if (personInfo == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void onUploadHeadImage(boolean success, ResultHolder<UploadPhoto> result) {
            // The spinner started in uploadHeadImage is hidden on both success and failure.
            hideProgress();
            if (success) {
                if (result != null && result.data != null) {
                    // On success the avatar is switched to the uploaded file's returned path;
                    // failures show a network toast instead.
                    headImage.setImageURI(Uri.parse(result.data.filepath));
                }
            } else {
                ToastUtil.showToast(PersonInfoActivity.this, getString(R.string.network_exception_try_again));
            }
        }
    };

    /**
     * Manager slot 1 is cast to UserBusinessManager, the same manager used for every update on
     * this screen. The result arrives in onLoadHomePageDetailInfo, and it is used only if its user
     * id matches userId.
     */
    private void requestPersonInfo() {
        ((UserBusinessManager) appRuntime.getManager(1)).loadHomePageDetailInfo(userId);
    }
}
