/*
 * Renders knowledge entries as rows with title, author, latest time and icons for the attachment
 * kinds present, and can color every match of a search keyword in the title. The adapter is itself
 * the click listener for all rows: each row carries its entity under the R.string.tag key, and
 * onClick reads it back to open KnowledgeDetailActivity. The static helpers escape the keyword for
 * regex use and build a case-insensitive highlighted SpannableString.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KnowledgeListAdapter extends BaseListAdapter<KnowledgeListEn.KnowledgeEntity> implements View.OnClickListener {
    private final Context context;
    /**
     * Starts empty, so no highlighting happens until setKeyword is called. setKeyword only stores
     * the value; rows already on screen keep their old title until rebound.
     */
    private String keyword = "";
    private boolean highlightEnabled = false;

    public KnowledgeListAdapter(Context c, List<KnowledgeListEn.KnowledgeEntity> list, boolean highlightEnabled) {
        super(list);
        context = c;
        this.highlightEnabled = highlightEnabled;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_knowledge_list;
    }

    @Override
    protected void bindView(ViewHolder holder, KnowledgeListEn.KnowledgeEntity obj, int position) {
        View view = holder.getItemView();
        view.setOnClickListener(this);
        // Stored under a resource-id key so it cannot clash with other tags on the same view.
        view.setTag(R.string.tag, obj);

        TextView title = holder.findTextView(R.id.tv_title);
        TextView tv_author = holder.findTextView(R.id.tv_author);
        TextView tv_time = holder.findTextView(R.id.tv_time);
        title.setText(obj.getTitle());
        tv_author.setText(obj.getAuthor());
        tv_time.setText(obj.getTheLatestTime());

        //附件
        ImageView iv_file = holder.findImageView(R.id.iv_file);
        ImageView iv_video = holder.findImageView(R.id.iv_video);
        ImageView iv_picture = holder.findImageView(R.id.iv_picture);
        ImageView iv_voice = holder.findImageView(R.id.iv_voice);
        List<String> attachmentList = obj.getAttachmentTagList();
        // Every icon gets an explicit visibility in both branches because rows are recycled;
        // without it a previous entity's icons would remain shown.
        if (attachmentList != null && attachmentList.size() > 0) {
            if (attachmentList.contains(KnowledgeListEn.AttachmentType.doc.name())) {
                iv_file.setVisibility(View.VISIBLE);
            } else {
                iv_file.setVisibility(View.GONE);
            }
            if (attachmentList.contains(KnowledgeListEn.AttachmentType.video.name())) {
                iv_video.setVisibility(View.VISIBLE);
            } else {
                iv_video.setVisibility(View.GONE);
            }
            if (attachmentList.contains(KnowledgeListEn.AttachmentType.img.name())) {
                iv_picture.setVisibility(View.VISIBLE);
            } else {
                iv_picture.setVisibility(View.GONE);
            }
            if (attachmentList.contains(KnowledgeListEn.AttachmentType.audio.name())) {
                iv_voice.setVisibility(View.VISIBLE);
            } else {
                iv_voice.setVisibility(View.GONE);
            }
        } else {
            iv_file.setVisibility(View.GONE);
            iv_video.setVisibility(View.GONE);
            iv_picture.setVisibility(View.GONE);
            iv_voice.setVisibility(View.GONE);
        }

        //搜索关键字高亮
        if (highlightEnabled && !TextUtils.isEmpty(keyword)){
            SpannableString spannableString = highlightKeyword(context.getResources().getColor(R.color.color_n),obj.getTitle(),keyword);
            if (!TextUtils.isEmpty(spannableString)){
                title.setText(spannableString);
            }else {
                title.setText(obj.getTitle());
            }
        }
    }

    @Override
    public void onClick(View view) {
        KnowledgeListEn.KnowledgeEntity obj = (KnowledgeListEn.KnowledgeEntity) view.getTag(R.string.tag);
        // Only a click on the view with id item_knowledge_list opens the detail page.
        if (view.getId() == R.id.item_knowledge_list) {
            // The constructor's context must be a BaseActivity or this cast throws.
            KnowledgeDetailActivity.start((BaseActivity) context, obj.getId());
        }
    }

    //关键词高亮显示
    public static SpannableString highlightKeyword(int color, String content, String keyword) {
        // Both strings are lowercased for matching while spans go on the original text. Example:
        // content "Java Basics" and keyword "java" match at 0 to 4, coloring "Java".
        String textStr = content.toLowerCase();
        String keyStr = keyword.toLowerCase();
        Pattern pattern;
        try {
            // The keyword is escaped first so input such as "c++" is matched literally and does
            // not fail as a pattern.
            pattern = Pattern.compile(escapeRegex(keyStr));
            Matcher matcher = pattern.matcher(textStr);
            int start;
            int end;
            SpannableString s = new SpannableString(content);
            while (matcher.find()) {
                start = matcher.start();
                end = matcher.end();
                //0.高亮字体颜色  1.高亮文字起始位置  2.高亮文字结束位置
                s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return s;
        } catch (Exception e) {
            Log.e("KnowledgeListAdapter", "正则转义： " + e.getMessage());
        }
        return null;
    }

    /**
     * @description 正则表达式需要注意一些字符特殊含义，需要求转移，不然会报错
     */
    public static String escapeRegex(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Backslash comes first so the backslashes inserted for later characters are not
            // escaped a second time; "(a)" becomes "\(a\)". Null or empty input is returned
            // unchanged.
            String regexs[] = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String regex : regexs) {
                if (content.contains(regex)) {
                    content = content.replace(regex, "\\" + regex);
                }
            }
        }
        return content;
    }
}
