/*
 * Shows a titled single-choice list with an optional checkbox. It closes on the first choice and
 * reports the chosen index and the checkbox state to a listener. Callers chain setTitle,
 * setCheckShow and setItemListDialogListener before the dialog is first shown, because onCreate
 * reads those fields once when it builds the rows.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

import java.util.ArrayList;

public class ItemListDialog extends Dialog {

	ArrayList<String> itemList;
	Context mContext;
	RadioGroup radioGroupItem;
	TextView tvTitle;
	String title;
	CheckBox checkBox;
	String tip;
	ItemListDialogListener itemListDialogListener;
	boolean bShowCheck;

	public ItemListDialog(Context context) {
		super(context);
	}

	public ItemListDialog(Context context, ArrayList<String> itemArray,
			String tip) {
		// Only this constructor sets the item list, context and tip that initWidget needs.
		super(context, R.style.ItemListDialog);
		itemList = itemArray;
		mContext = context;
		this.tip = tip;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.item_list_dialog);
		// findWidget needs the content view just set, and initWidget needs the views it finds.
		findWidget();
		initWidget();
		super.onCreate(savedInstanceState);
	}

	void findWidget() {
		radioGroupItem = (RadioGroup) findViewById(R.id.radiogroup);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		tvTitle = (TextView) findViewById(R.id.title);
	}

	void initWidget() {
		int i = 0;
		for (String item : itemList) {
			RadioButton radioButton = new RadioButton(mContext);
			radioButton.setPadding(80, 0, 0, 0);
			radioButton.setText(item);
			// Each button's id is its list index, so choosing the second of ["A", "B"] reports
			// position 1.
			radioButton.setId(i);
			radioButton.setTextColor(Color.BLACK);
			radioGroupItem.addView(radioButton);
			radioButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Only the newly checked button acts: the dialog is cancelled first,
							// then the listener, which must be set, gets the index and checkbox
							// state.
							if (isChecked) {
								cancel();
								itemListDialogListener.onItemListClick(
										buttonView.getId(),
										checkBox.isChecked());
							}
						}
					});
			i++;
		}
		// When the checkbox is hidden, the tip text is never applied.
		if (bShowCheck) {
			checkBox.setText(tip);
			checkBox.setTextColor(Color.BLACK);
		} else {
			checkBox.setVisibility(View.GONE);
		}
		tvTitle.setText(title);
	}

	public ItemListDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public ItemListDialog setCheckShow(boolean bShow) {

		bShowCheck = bShow;
		return this;
	}

	public ItemListDialog setItemListDialogListener(
			ItemListDialogListener itemListDialogListener) {
		this.itemListDialogListener = itemListDialogListener;
		return this;
	}

	public interface ItemListDialogListener {
		void onItemListClick(int position, boolean isChecked);

	}

}
