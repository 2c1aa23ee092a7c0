/*
 * Header bar that inflates the header_tiktok layout into itself and lets callers set its title.
 * Its onClick branch for the package icon reads the first row of DatabaseTiktok and, when col1 is
 * not "0", opens a confirmation dialog. Confirming rewrites that row through UpdateData and then
 * starts MainMenu_Tiktok_NotLogin.
 */
package com.pridatia.cuttomview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatia.database.DatabaseTiktok;
import com.pridatia.psiremoteaec.MainMenu_Tiktok_NotLogin;
import com.pridatia.psiremoteaec.R;

public class HeaderViewTictok extends RelativeLayout implements View.OnClickListener{
	private ImageView ibBack;
	private TextView tvTitle;
	private Context context;
	private ImageView click_packget;
	private DatabaseTiktok dataTiktok;
	private TextView bb;
	
	public HeaderViewTictok(Context context, AttributeSet attrs) {
		super(context, attrs);
	    this.context=context;
		init();
	}

	public HeaderViewTictok(Context context) {
		super(context);
	    this.context=context;
		init();
	}

	private void init() {
		// Inflating with a null root drops the layout's own root layout attributes, so the params
		// built below decide its size: full width, content height.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.header_tiktok, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
		// These lookups search this view's children, so they only find anything after the addView
		// call above.
		ibBack = (ImageView) findViewById(R.id.ibBack);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		click_packget=(ImageView)findViewById(R.id.click_packget);
		dataTiktok=new DatabaseTiktok(context);
		bb=(TextView)findViewById(R.id.bb);
		bb.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		// INVISIBLE keeps the icon's space in the header, unlike GONE.
		click_packget.setVisibility(View.INVISIBLE);
		
		}

	@Override
	public void onClick(View v) {
		if (v.equals(ibBack)) {
		}

		else if(v.equals(bb))
		{
			
		}
		else if(v.equals(click_packget))
		{
			// only offer logout when a user is logged in
			if(!dataTiktok.SelectAllData().get(0).get("col1").equals("0"))
			{
				LogoutTiktok();
			}
		}
	}

	public void setTextTitle(String name) {
		tvTitle.setText(name);
	}
	  private	void LogoutTiktok()
	 {
		 // The cast requires this view to be built with an Activity context; any other Context
		 // throws ClassCastException here.
		 final Dialog dialog = new Dialog((Activity) context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back presses and outside touches do not close the dialog, so only the cancel and
			// confirm buttons dismiss it.
			dialog.setCancelable(false);
			dialog.getWindow()	.setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setContentView(R.layout.dialogsycn);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText("ต้องการล็อคเอาท์ Tiktok");
			TextView Subtitle = (TextView) dialog.findViewById(R.id.massmess);
			Subtitle.setText("คุณต้องการล็อคเอาท์ยูสเชอร์นี้ออกจาก Tiktok ?");
			Button cancel = (Button) dialog.findViewById(R.id.cancel);
			cancel.setText("ยกเลิก");
			cancel.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					dialog.dismiss();
				}
			});

			Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
			ok_btn.setText("ยืนยัน");
			ok_btn.setOnClickListener(new OnClickListener() {
				public void onClick(View paramView) {
					// The row is rewritten before the next screen starts, so that screen reads the
					// updated data.
					dataTiktok.UpdateData(dataTiktok.SelectAllData().get(0).get("col1"), "0","0","","","","","","","","");
					Intent goto_homeoff = new Intent(context, MainMenu_Tiktok_NotLogin.class);
					context.startActivity(goto_homeoff);
					dialog.dismiss();
				}
			});

			dialog.show();
	 }
	
}
