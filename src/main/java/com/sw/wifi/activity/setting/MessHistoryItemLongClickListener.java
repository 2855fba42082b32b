/*
 * A long press on a history row opens a menu dialog. Its cancel and delete buttons get listeners
 * that share the dialog, and delete is bound to the pressed row's item.
 */
package com.sw.wifi.activity.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.sw.wifi.R;
import com.sw.wifi.model.ItemInfo;

class MessHistoryItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final MessHistoryActivity activity;

	MessHistoryItemLongClickListener(MessHistoryActivity activity){
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, 
			long id) {
		Dialog dialog = new Dialog(activity.context, R.style.dialog_2);
		dialog.setContentView(R.layout.history_item_menu);
		Button cancel = (Button) dialog.findViewById(R.id.history_item_menu_cancel);
		cancel.setOnClickListener(new ItemMenuDismissListener(this, dialog));
		Button del = (Button) dialog.findViewById(R.id.history_item_menu_delete);
		// getItemAtPosition resolves the row through the list's adapter, so the item is the
		// adapter's entry at this position.
		ItemInfo item = (ItemInfo) parent.getItemAtPosition(position);
		del.setOnClickListener(new DeleteMessageListener(this, item, dialog));
		dialog.show();
		// Returning false reports the long press as not consumed.
		return false;
	}
}
