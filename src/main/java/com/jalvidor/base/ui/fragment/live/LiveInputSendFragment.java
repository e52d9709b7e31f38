/*
 * Runs the chat input bar: a text field, a send button, a look-taking toggle and an expression
 * panel that pages through emoticons. Sending and look-taking read the target from
 * InputDelegate.getChatTarget and pass it back to the delegate, whose look-taking state this
 * fragment only mirrors in the button's selected flag. initExpressions, called from initView,
 * builds the paged expression grids and the dot indicator that onPageSelected keeps in step; a
 * chosen expression arrives through selectAvatar and is inserted as a span at the cursor.
 */
package com.jalvidor.base.ui.fragment.live;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;
import com.gensee.adapter.ChatViewPageAdapter;
import com.gensee.adapter.SelectAvatarInterface;
import com.gensee.chat.gif.SpanResource;
import com.gensee.holder.chat.ExpressionResource;
import com.gensee.view.ChatEditText;
import com.gensee.view.ChatExpressionAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveInputSendFragment extends LiveBaseFragment<LiveInputSendFragment.InputDelegate>
        implements ViewPager.OnPageChangeListener, View.OnClickListener, SelectAvatarInterface {
    private ChatEditText inputEdit;
    private View expressionButton;
    private View lookTakingButton;

    private ViewPager expressionPager;
    private int pageCount;
    private LinearLayout expressionDots;
    private LinearLayout expressionContainer;

    @Override
    public void initView(View view) {
        inputEdit = (ChatEditText) view.findViewById(R.id.editinput);

        expressionButton = view.findViewById(R.id.expressionbuttton);
        expressionButton.setOnClickListener(this);

        lookTakingButton = view.findViewById(R.id.looktaking_tv);
        lookTakingButton.setOnClickListener(this);

        View sendButton = view.findViewById(R.id.sendbutton);
        sendButton.setOnClickListener(this);

        initExpressions(view);
    }

    /**
     * Every call also refreshes the look-taking button from the delegate, then shows or hides the
     * expression button, changing it only from the opposite of VISIBLE or GONE.
     */
    public void setExpressionButtonVisible(boolean show) {
        setLookTakingSelected(mDelegate.isLookTaking());

        if (expressionButton != null) {
            if(show) {
                if (expressionButton.getVisibility() == View.GONE) {
                    expressionButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (expressionButton.getVisibility() == View.VISIBLE) {
                    expressionButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.expressionbuttton:
                toggleExpressionPanel();
                break;
            case R.id.sendbutton:
                // Empty text shows a toast and returns before the panel is closed or anything is
                // sent; otherwise the panel closes, the text goes to the current chat target and
                // the field is cleared.
                String name = inputEdit.getText().toString();

                if(TextUtils.isEmpty(name)){
                    ToastUtil.showToast(getActivity(), R.string.input_content);
                    return;
                }
                expressionContainer.setVisibility(View.GONE);

                mDelegate.sendMessage(mDelegate.getChatTarget(), name);
                inputEdit.setText("");
                break;
            case R.id.looktaking_tv:
                // The button state is read back from the delegate after toggling rather than
                // flipped locally, so it follows whatever the delegate decided.
                mDelegate.toggleLookTaking(mDelegate.getChatTarget());
                setLookTakingSelected(mDelegate.isLookTaking());
                break;
        }
    }

    private void setLookTakingSelected(boolean isSelected) {
        if (lookTakingButton != null) {
            lookTakingButton.setSelected(isSelected);
        }
    }

    private void toggleExpressionPanel() {
        if (expressionContainer.getVisibility() == View.VISIBLE) {
            expressionContainer.setVisibility(View.GONE);
        } else {
            expressionContainer.setVisibility(View.VISIBLE);
        }
    }

    private void initExpressions(View view) {
        // Expression resources are set up against the host activity before any grid or adapter is
        // created.
        ExpressionResource.initExpressionResource(mActivity);

        expressionContainer = (LinearLayout) view.findViewById(R.id.viewpageexpressionlinear);

        expressionDots = (LinearLayout) view.findViewById(R.id.chatexpressaddimg);

        // 第一步得到表情资源
        int expressionSize = SpanResource.getBrowMap(mActivity).keySet().toArray().length;
        // Pages hold 18 expressions, so pageCount is the count rounded up: 40 expressions gives 40
        // / 18 = 2 with remainder 4, so 3 pages; 36 gives exactly 2; none gives 0, and then no
        // pages or dots are built.
        if (expressionSize % 18 == 0) {// 第二步得到可以生产的页数
            pageCount = expressionSize / 18;
        } else {
            pageCount = (expressionSize / 18) + 1;
        }

        List<View> viewPagerList = new ArrayList<View>();
        // The loop creates twice pageCount pages, but only the first pageCount get a dot; page i
        // shows the block starting at (i % pageCount) * 18, so with 3 pages, pages 3 to 5 repeat
        // pages 0 to 2.
        for (int i = 0; i < (pageCount * 2); i++) {
            View viewPager = LayoutInflater.from(mActivity).inflate(
                    R.layout.chat_gridview_expression_layout, null);

            if (i < pageCount) {// 如果是小于当前的页数，给这个赋值，i == 0的时候为默认选中状态
                ImageView imageView = new ImageView(mActivity);
                // 设置第一个位置图片为高亮图片
                if (i == 0) {
                    imageView
                            .setBackgroundResource(R.drawable.chat_viewpage_fource);
                } else {
                    imageView
                            .setBackgroundResource(R.drawable.chat_viewpage_unfource);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins are raw pixels, not density-scaled.
                params.setMargins(0, 10, 10, 10);
                imageView.setLayoutParams(params);

                expressionDots.addView(imageView);
            }

            GridView gridView = (GridView) viewPager.findViewById(R.id.allexpressionGrid);
            int modulus = i % pageCount;
            // The start index is modulus * 18; the second argument is the count, 18 on every page.
            ChatExpressionAdapter ExpressionAdapter = new ChatExpressionAdapter(mActivity, this,
                    modulus * 18, 18);

            gridView.setAdapter(ExpressionAdapter);

            viewPagerList.add(viewPager);
        }

        ChatViewPageAdapter viewPager_Adapter = new ChatViewPageAdapter(
                viewPagerList);

        expressionPager = (ViewPager) view.findViewById(R.id.viewpager);

        expressionPager.setAdapter(viewPager_Adapter);

        // The pager starts at item count times 100, which is 600 with 3 pages; 600 % 3 is 0,
        // matching the first dot highlighted above.
        expressionPager.setCurrentItem(viewPagerList.size() * 100);

        expressionPager.setOnPageChangeListener(this);
    }

    @Override
    public void selectAvatar(String key, Drawable drawable) {
        // Inserting at getSelectionStart puts the expression at the cursor rather than at the end
        // of the text; the span is built by SpanResource from the key.
        inputEdit.getText().insert(inputEdit.getSelectionStart(),
                SpanResource.convetToSpan(key, mActivity));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Highlights the dot at position % pageCount and clears the rest: position 601 with 3
        // pages lights dot 1. With no expressions there are no dots, so the modulo by zero is
        // never reached.
        for (int i = 0; i < expressionDots.getChildCount(); i++) {
            ImageView imageView = (ImageView) expressionDots.getChildAt(i);

            if (i == (position % pageCount)) {
                imageView.setBackgroundResource(R.drawable.chat_viewpage_fource);
            } else {
                imageView.setBackgroundResource(R.drawable.chat_viewpage_unfource);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_input_send;
    }

    /**
     * Host callbacks for the input bar; the int from getChatTarget is passed unchanged to
     * sendMessage and toggleLookTaking.
     */
    public interface InputDelegate {

        boolean isLookTaking();

        int getChatTarget();

        void sendMessage(int target, String content);

        void toggleLookTaking(int target);

    }
}
