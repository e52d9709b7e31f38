/*
 * Shows the e-mail address the Delegate reports as bound and lets the user unbind it after a
 * yes/no confirmation. A tap on the unbind button opens a ConfirmDialog. Its yes action hands the
 * bound address back to the Delegate, while no or Back only closes it. mDelegate must be usable
 * before onCreateView, because the address is read while the views are wired.
 */
package com.jalvidor.base.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ConfirmDialog;

public class UnbindEmailFragment extends BaseFragment<UnbindEmailFragment.Delegate> implements View.OnClickListener{

	private TextView bandInfoText = null;
	private Button unbindButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_unbind_email, container,false);
		bindViews(view);
		return view;
	}
	private void bindViews(View view){
		bandInfoText = (TextView)view.findViewById(R.id.band_info_text);
		unbindButton = (Button)view.findViewById(R.id.unbind_email_btn);
		unbindButton.setOnClickListener(this);
		// The address is read once here, so a later change in the Delegate is not shown until the
		// view is rebuilt.
		bandInfoText.setText(mDelegate.getBoundEmail());
	}

	@Override
	public void onClick(View v) {
		if(v == unbindButton){
			showUnbindDialog();
		}
	}

	private void showUnbindDialog() {
		ConfirmDialog unbindDialog = ConfirmDialog.create(getActivity(), null, getString(R.string.if_unbind), getString(R.string.yes), new ConfirmDialog.DialogClickListener() {
			
			@Override
			public void onClick(ConfirmDialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					// This runs only while the dialog is still showing, so a second tap after
					// dismissal sends no second request. The address is fetched again from the
					// Delegate at this moment.
					mDelegate.unbindEmail(mDelegate.getBoundEmail());
				}
			}
		}, getString(R.string.no), new ConfirmDialog.DialogClickListener() {
			
			@Override
			public void onClick(ConfirmDialog dialog, View view) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					
				}
			}
		});
		
		// Cancelling is turned off below, so this listener is what lets Back close the dialog. Key
		// events with a non-zero repeat count from a held key are passed on untouched.
		unbindDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK &&
						event.getRepeatCount() == 0) {
					dialog.dismiss();
					return true;
				} else {
					return false;
				}
			}
		});
		unbindDialog.setCanceledOnTouchOutside(false);
		unbindDialog.setCancelable(false);
		unbindDialog.show();
	}
	
	public interface Delegate{
		public String getBoundEmail();
		public void unbindEmail(String email);
	}
}
