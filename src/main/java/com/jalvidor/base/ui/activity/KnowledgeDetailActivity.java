/*
 * Shows one knowledge entry whose id arrives in the "ID" extra. onCreate registers detailCallback,
 * finds the views and requests the detail through manager 3 behind a progress indicator. The
 * response dismisses the progress, then bindDetail fills the text fields and adds one inflated row
 * per attachment. Each row shows a status label and a type icon, and records a course type code on
 * the attachment. Clicking a row opens the video/audio player, the PDF screen or an image gallery,
 * but only when the status is succeeded.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.common.entity.KnowledgeDetailEn;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.moment.ApiDataManager;
import com.jalvidor.base.moment.ApiResponseDispatcher;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识详情
 */
public class KnowledgeDetailActivity extends TitlebarActivity {

    private TextView titleText;
    private TextView typeText;
    private TextView authorText;
    private TextView timeText;
    private TextView contentText;
    /**
     * Read from the "ID" extra; it defaults to 0 when the extra is absent.
     */
    private int knowledgeId;
    private LinearLayout attachmentContainer;

    public static void start(BaseActivity c,int id){
        Intent intent = new Intent(c,KnowledgeDetailActivity.class);
        intent.putExtra("ID",id);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        setTitle(R.string.knowledge_detail_title);
        Intent intent = getIntent();
        knowledgeId = intent.getIntExtra("ID",0);
        // Registered before loadDetail sends the request, and removed in onDestroy.
        appRuntime.addObserver(detailCallback);
        initViews();
        loadDetail();
    }

    private void loadDetail() {
        // The progress is dismissed in respKnowledgeDetail whether or not the request succeeded.
        showProgress();
        ((ApiDataManager)appRuntime.getManager(3)).getKnowledgeDetail(knowledgeId);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        typeText = (TextView) findViewById(R.id.tv_type);
        authorText = (TextView) findViewById(R.id.tv_author);
        timeText = (TextView) findViewById(R.id.tv_time);
        contentText = (TextView) findViewById(R.id.tv_content);
        attachmentContainer = (LinearLayout) findViewById(R.id.llyt_file);
    }

    private void bindDetail(KnowledgeDetailEn result) {
        titleText.setText(result.getTitle());
        // The class label is hidden when the class name is null or empty.
        if(!TextUtils.isEmpty(result.getKnowledgeClassName())){
            typeText.setText(result.getKnowledgeClassName());
            typeText.setVisibility(View.VISIBLE);
        }else{
            typeText.setVisibility(View.GONE);
        }
        String author = result.getAuthor();
        // A null author becomes an empty string, so the field shows blank.
        if(TextUtils.isEmpty(author)){
            author = "";
        }
        authorText.setText(author);
        timeText.setText(result.getTheLatestTime());
        contentText.setText(result.getContent());

        // Rows are appended without clearing attachmentContainer, so each call adds another full
        // set of rows.
        List<KnowledgeDetailEn.KnowledgeAttachment> attachments = result.getAttachmentVoList();
        if(attachments!=null&&attachments.size()>0){
            for (int i=0;i<attachments.size();i++){
                addAttachmentView(attachments.get(i));
            }
        }
    }

    private void addAttachmentView(final KnowledgeDetailEn.KnowledgeAttachment attachment) {
        final View item = LayoutInflater.from(this).inflate(R.layout.item_knowledge_detail,null);
        final ImageView typeIcon = (ImageView) item.findViewById(R.id.iv_type);
        TextView statusView = (TextView) item.findViewById(R.id.tv_status);
        TextView titleView = (TextView) item.findViewById(R.id.tv_title);
        TextView sizeView = (TextView) item.findViewById(R.id.tv_size);
        titleView.setText(attachment.getName());
        // Joins the size and unit with no separator.
        sizeView.setText(attachment.getSize()+attachment.getSizeUnit());
        String status = attachment.getStatus();
        if(!TextUtils.isEmpty(status)){
            // "succeeded" must match exactly, while "failed" and "executing" ignore case. Any
            // other value leaves the row's status view as inflated from the layout.
            if(status.equals(KnowledgeDetailEn.AttachmentStatus.succeeded.name())){
                statusView.setText(R.string.knowledge_detail_status_success);
                statusView.setTextColor(getResources().getColor(R.color.color_f));
            }else if(status.equalsIgnoreCase(KnowledgeDetailEn.AttachmentStatus.failed.name())){
                statusView.setText(R.string.knowledge_detail_status_failed);
                statusView.setTextColor(getResources().getColor(R.color.z_2_b));
            }else if(status.equalsIgnoreCase(KnowledgeDetailEn.AttachmentStatus.executing.name())){
                statusView.setText(R.string.knowledge_detail_status_executing);
                statusView.setTextColor(getResources().getColor(R.color.color_n));
            }
        }
        String type = attachment.getType();
        if(!TextUtils.isEmpty(type)){
            // Maps the type to an icon and a course type code: video 1, audio 4, img 5, doc 2. An
            // unrecognised type leaves the attachment's existing code, so the click switch may
            // match no case.
            if(KnowledgeListEn.AttachmentType.video.name().equalsIgnoreCase(type)){
                typeIcon.setImageResource(R.drawable.ic_knowledge_video);
                attachment.setCourse_type(1);//视频
            }else if(KnowledgeListEn.AttachmentType.audio.name().equalsIgnoreCase(type)){
                typeIcon.setImageResource(R.drawable.ic_knowledge_voice);
                attachment.setCourse_type(4);//音频
            }else if(KnowledgeListEn.AttachmentType.img.name().equalsIgnoreCase(type)){
                typeIcon.setImageResource(R.drawable.ic_knowledge_picture);
                attachment.setCourse_type(5);//图片
            }else if(KnowledgeListEn.AttachmentType.doc.name().equalsIgnoreCase(type)){
                typeIcon.setImageResource(R.drawable.ic_knowledge_file);
                attachment.setCourse_type(2);//文档(pdf)
            }
        }
        // Captured as finals for the click listener. The status and the course type are still read
        // from attachment at click time.
        final String id = String.valueOf(attachment.getId());
        final String name = attachment.getName();
        final String url = attachment.getUrl();

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check ignores case, unlike the "succeeded" label check above.
                if(!KnowledgeDetailEn.AttachmentStatus.succeeded.name().equalsIgnoreCase(attachment.getStatus())){
                    return;
                }
                switch (attachment.getCourse_type()){
                    case 1:
                        // Codes 1 and 4 open the same player screen; only the last flag differs.
                        VideoPlayNoticeActivity.start(KnowledgeDetailActivity.this,name,url,false);
                        break;
                    case 4:
                        VideoPlayNoticeActivity.start(KnowledgeDetailActivity.this,name,url,true);
                        break;
                    case 2:
                        // The click already runs on the UI thread, so runOnUiThread executes the
                        // Runnable immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                openPdf(id,attachment.getName(),attachment.getUrl());
                            }
                        });
                        break;
                    case 5:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showImage(attachment.getUrl());
                            }
                        });
                        break;
                }
            }
        });
        // Each row is 60dp tall, converted to pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(60.0F));
        attachmentContainer.addView(item,params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(detailCallback);
    }

    /**
     * Wraps the single URL in a one-element list and opens the gallery on that one image; the size
     * check therefore always passes.
     */
    private void showImage(String url) {
        List<Uri> list = new ArrayList<>();
        Uri uri = Uri.parse(url);
        list.add(uri);
        if (list.size() > 0) {
            GalleryDialog dlg = new GalleryDialog(this);
            dlg.setDeleteMode(true);
            dlg.show(list.get(0), list, null);
        }
    }

    private void openPdf(String id, String name, String url) {
        PdfNoticeActivity.launch(this, name, url, id);
    }

    ApiResponseDispatcher detailCallback = new ApiResponseDispatcher(){

        @Override
        public void respKnowledgeDetail(boolean isSuccess, ResultHolder<KnowledgeDetailEn> result) {
            // A failed request or null data leaves the views empty after the progress is
            // dismissed.
            dismissProgress();
            if(isSuccess){
                KnowledgeDetailEn detail = result.data;
                if(detail!=null){
                    bindDetail(detail);
                }
            }
        }
    };
}
