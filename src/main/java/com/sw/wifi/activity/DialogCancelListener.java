/*
 * Click listener that cancels the dialog it was given; MainTabActivity attaches it to the notice
 * dialog's cancel button.
 */
package com.sw.wifi.activity;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener
	implements android.view.View.OnClickListener
{

	final MainTabActivity activity;
	private final Dialog dialog;

	DialogCancelListener(MainTabActivity activity, Dialog dialog)
	{
		super();
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v)
	{
		dialog.cancel();
	}
}
