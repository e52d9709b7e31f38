/*
 * Lists the reward rules of one type. Type 0 shows coin rules from loadStimulateRules; any other
 * type shows credit rules from loadCreditRules. Data arrives asynchronously through
 * rewardRuleListener, which switches the embedded empty container between loading, no-data and
 * retry states and then adds one inflated cell per rule to contentLayout. Loaded data is saved
 * with the instance state and, when restored, drawn straight away instead of fetched again. Retry
 * from the empty container repeats the load for the same type.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResultHolder;
import com.jalvidor.base.moment.ActivityInfoListener;
import com.jalvidor.base.moment.UserBusinessManager;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyInterface;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.CreditRuleEn;
import com.jalvidor.base.ui.entity.RewardRuleData;

import java.util.ArrayList;

public class RewardRuleActivity extends TitlebarActivity{
	/**
	 * Read from the intent extra set by start(), so each instance keeps its own value.
	 */
	private int rewardType;
	/**
	 * Covers the content while loading and shows the no-data or retry state; its retry callback
	 * calls loadData.
	 */
	private EmptyEmbeddedContainer emptyContainer;
	
	private LayoutInflater inflater;
	private LinearLayout contentLayout;
	private ArrayList<CreditRuleEn> creditRuleList;
	/**
	 * Holds coin data only for type 0, while creditRuleList holds the credit data; each is saved
	 * and restored under its own key.
	 */
	private RewardRuleData coinRuleData;
	
	public static void start(Context context,int type){
		if (context == null){
			return;
		}
		Intent intent = new Intent(context,RewardRuleActivity.class);
		intent.putExtra("reward_type", type);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so that, if the base class restores saved state during that
		// call, onRestoreData already knows which key to read.
		rewardType = getIntent().getIntExtra("reward_type", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reward_rule_layout);
		appRuntime.addObserver(rewardRuleListener);
		inflater = this.getLayoutInflater();
		initTitleAndEmpty();
		// Restored data is drawn directly; a fresh start, or a restore that found nothing, falls
		// through to loadData. A type other than 0 or 1 always loads, and it loads credit rules.
		if(0==rewardType && coinRuleData!=null){
			showCoinRules(coinRuleData);
		}else if(1==rewardType && creditRuleList!=null){
			showCreditRules(creditRuleList);
		}else{
			loadData();
		}
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		appRuntime.removeObserver(rewardRuleListener);
	}
	
	@Override
	protected void onSaveData(Bundle outState){
		// Only the data for the current type is saved, and nothing is written if it has not loaded
		// yet.
		if(0==rewardType && coinRuleData!=null){
			outState.putSerializable("data", coinRuleData);
		}else if(1==rewardType && creditRuleList!=null){
			outState.putParcelableArrayList("Credit_data", creditRuleList);
		}
	}

	@Override
	protected void onRestoreData(Bundle savedInstanceState){
    	// Any non-zero type reads the credit key, matching the else branches in initTitleAndEmpty
    	// and loadData, which also give it the credit title and the credit load.
    	if(0==rewardType){
    		coinRuleData = (RewardRuleData)savedInstanceState.getSerializable("data");
    	}else{
    		creditRuleList = savedInstanceState.getParcelableArrayList("Credit_data");
    	}
	}
	
	private ActivityInfoListener rewardRuleListener = new ActivityInfoListener(){
		@Override
		public void onCoinRuleLoaded(boolean isSuccess, RewardRuleData coinRule) {
			if(isSuccess){
				emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
				coinRuleData = coinRule;
				if(coinRuleData!=null){
					showCoinRules(coinRuleData);
				}else{
					emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
				}
			}else{
				emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
			}
		}
		
		@Override
		public void onCreditRuleLoaded(boolean isSuccess,ResultHolder<CreditRuleData> result) {
			if(isSuccess){
				emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
				// If result.data is null, the previous list, possibly a restored one, is kept and
				// decides what is shown. The cast requires the returned list to be an ArrayList at
				// runtime.
				if(result.data!=null){
					creditRuleList = (ArrayList<CreditRuleEn>) result.data.getCredit_rule_list();
				}
				// An empty list counts as no data.
				if(creditRuleList!=null && creditRuleList.size() > 0){
					showCreditRules(creditRuleList);
				}else{
					emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
				}
			}else{
				emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
			}
		}
	};
	
	private void initTitleAndEmpty(){
		if(0==rewardType){
			setTitle(R.string.coin_reward_rule);
		}else{
			setTitle(R.string.credit_reward_rule);
		}
		contentLayout = (LinearLayout)findViewById(R.id.tl_content);
		emptyContainer = (EmptyEmbeddedContainer)findViewById(R.id.empty_container);
		// Retrying reloads the same type and puts the container back into the loading state.
		emptyContainer.setEmptyInterface(new EmptyInterface() {
			@Override
			public void onRetry() {
				loadData();
			}
		});
	}
	
	private void loadData(){
		emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
		// The manager at index 1 is cast to UserBusinessManager; either call answers through
		// rewardRuleListener.
		UserBusinessManager manager = (UserBusinessManager)appRuntime.getManager(1);
		if(0==rewardType){
			manager.loadStimulateRules();
		}else{
			manager.loadCreditRules();
		}
	}
	
	/**
	 * Rows appear in this fixed order, and the overload below skips any row whose item is null or
	 * has no reward. The second string is the detail prefix that amounts are appended to.
	 */
	private void showCoinRules(RewardRuleData coinRule){
		addRewardCell(coinRule.upgrade,getString(R.string.upgrade),getString(R.string.text_reward));
		addRewardCell(coinRule.signin,getString(R.string.sign_daily),getString(R.string.text_reward));
		addRewardCell(coinRule.signin_all, getString(R.string.sign_every_time), getString(R.string.sign_every_time_reward));
		addRewardCell(coinRule.birthday_bless, getString(R.string.birthday_bless), getString(R.string.birthday_bless_reward));
		addRewardCell(coinRule.birthday_welfare,getString(R.string.birthday_welfare), getString(R.string.birthday_welfare_reward));
		addRewardCell(coinRule.entry_anniversary, getString(R.string.anniversary), getString(R.string.anniversary_reward));
		addRewardCell(coinRule.course_pass, getString(R.string.course_reward), getString(R.string.course_reward_text));
		addRewardCell(coinRule.exam_pass, getString(R.string.exam_pass_reward), getString(R.string.text_reward));
		addRewardCell(coinRule.train_pass, getString(R.string.train_pass_reward),getString(R.string.text_reward));
		addRewardCell(coinRule.course_evaluation,getString(R.string.comment_reward), getString(R.string.comment_reward_text));
		addRewardCell(coinRule.question_first, getString(R.string.first_issue), getString(R.string.first_issue_reward));
		addRewardCell(coinRule.question_answer_first,getString(R.string.first_answer), getString(R.string.first_answer_text));
		addRewardCell(coinRule.question_like_first, getString(R.string.first_like), getString(R.string.first_like_text));
		addRewardCell(coinRule.question_first_every_day,getString(R.string.qa_issue), getString(R.string.qa_issue_text));
		addRewardCell(coinRule.question_answer_first_every_day,getString(R.string.qa_answer), getString(R.string.qa_answer_reward));
		addRewardCell(coinRule.question_like_first_every_day,getString(R.string.qa_like), getString(R.string.qa_like_reward));
		addRewardCell(coinRule.blog_first_every_day,getString(R.string.weibo_push), getString(R.string.weibo_push_text));
		addRewardCell(coinRule.blog_comment_first_every_day,getString(R.string.weibo_comment), getString(R.string.weibo_comment_reward));
		addRewardCell(coinRule.blog_like_first_every_day,getString(R.string.weibo_like), getString(R.string.weibo_like_reward));
	}
	
	private void addRewardCell(RewardRuleData.RewardItem rewardItem,String title,String detail){
		// Filters first so the rendering overload never receives a null item.
		if(rewardItem!=null && rewardItem.hasReward()) addRewardCell(title, detail, rewardItem);
	}
	
	/**
	 * Starts the detail with the given text, then appends each positive amount, highlighted and
	 * followed by its unit label, in the order credit, lottery, gold, experience. Zero or negative
	 * amounts are left out.
	 */
	private void addRewardCell(String title,String detail,RewardRuleData.RewardItem rewardItem){
		View view = inflater.inflate(R.layout.act_reward_rule_cell, null);
		TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
		TextView tv_detail = (TextView)view.findViewById(R.id.tv_detail);
		tv_name.setText(title);
		tv_detail.setText(detail);
		int temp;//转成int类型
		if(rewardItem.credit>0){
			temp = (int)rewardItem.credit;
			// A credit with a fractional part keeps it, while a whole value drops the decimal: 2.5
			// shows as "2.5", 3.0 shows as "3".
			if(rewardItem.credit>temp){
				tv_detail.append(highlightValue(String.valueOf(rewardItem.credit)));
			}else{
				tv_detail.append(highlightValue(String.valueOf(temp)));
			}
			tv_detail.append(getString(R.string.text_credit));
		}
		if(rewardItem.lottery>0){
			tv_detail.append(highlightValue(String.valueOf(rewardItem.lottery)));
			tv_detail.append(getString(R.string.lucky_count));
		}
		if(rewardItem.gold>0){
			tv_detail.append(highlightValue(String.valueOf(rewardItem.gold)));
			tv_detail.append(getString(R.string.text_gold));
		}
		if(rewardItem.exp>0){
			tv_detail.append(highlightValue(String.valueOf(rewardItem.exp)));
			tv_detail.append(getString(R.string.experience));
		}
		contentLayout.addView(view);
	}
	
	/**
	 * Colors the whole value with one fixed foreground color; an empty value becomes "0".
	 */
	private SpannableString highlightValue(String value){
		if(TextUtils.isEmpty(value)){
			value = "0";
		}
		SpannableString spanStr = new SpannableString(value);
		spanStr.setSpan(new ForegroundColorSpan(0xfffc8108), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanStr;
	}
	
	/**
	 * Rules that are null or have no positive credit, gold or experience are skipped entirely.
	 */
	private void showCreditRules(ArrayList<CreditRuleEn> list){
		for(int i=0;i<list.size();i++){
			CreditRuleEn creditRuleEn = list.get(i);
			if(creditRuleEn!=null && (creditRuleEn.getCredit()>0 || creditRuleEn.getGold()>0 || creditRuleEn.getExp()>0 )){
				
				View view = inflater.inflate(R.layout.act_reward_rule_cell, null);
				TextView tv_name = (TextView)view.findViewById(R.id.tv_name);
				TextView tv_detail = (TextView)view.findViewById(R.id.tv_detail);
				if(!TextUtils.isEmpty(creditRuleEn.getRule_name())){
					tv_name.setText(creditRuleEn.getRule_name());
				}
				if(!TextUtils.isEmpty(creditRuleEn.getRule_description())){
					tv_detail.setText(creditRuleEn.getRule_description()+"　");//连续用空格以后的数字进行区分
				}
				int temp;//转成int类型
				double credit = creditRuleEn.getCredit();
				if(credit>0){
					temp = (int)credit;
					// Unlike coin cells, credit amounts here are prefixed with the
					// most_text_reward string, and two trailing spaces separate them from the next
					// amount.
					tv_detail.append(getString(R.string.most_text_reward));
					// Uses the same whole-number trimming as the coin cells: 4.0 shows as "4", 1.5
					// stays "1.5".
					if(credit>temp){
						tv_detail.append(highlightValue(String.valueOf(credit)));
					}else{
						tv_detail.append(highlightValue(String.valueOf(temp)));
					}
					tv_detail.append(getString(R.string.text_credit)+"  ");
				}
				if(creditRuleEn.getGold()>0){
					tv_detail.append(highlightValue(String.valueOf(creditRuleEn.getGold())));
					tv_detail.append(getString(R.string.text_gold)+"  ");
				}
				if(creditRuleEn.getExp()>0){
					tv_detail.append(highlightValue(String.valueOf(creditRuleEn.getExp())));
					tv_detail.append(getString(R.string.experience));
				}
				contentLayout.addView(view);
			}
		}
	}
}
