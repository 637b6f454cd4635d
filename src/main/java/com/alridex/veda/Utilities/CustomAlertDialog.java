package com.alridex.veda.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alridex.xavier_godawari.R;

/**
 * Dialog with an HTML title and a cancel button. The back key cancels it, but a tap outside does
 * not.
 */
public class CustomAlertDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private TextView mTitleTextView;
    private Button mCancelButton;
    private String mTitleText;

    public CustomAlertDialog(Context context) {
        // call super and indicate the dialog theme
        super(context, R.style.alert_dialog);

        // the dialog can be cancelled with the back button
        setCancelable(true);

        // setting this to false prevents the user from clicking outside of the dialog
        // to dismiss it
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alert_dialog_popup); // layout of this dialog
        // Views are looked up under the content root after setContentView. They stay null until
        // onCreate has run.
        mDialogView = this.getWindow().getDecorView().findViewById(android.R.id.content);

        // make dialog itself transparent
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        mTitleTextView = mDialogView.findViewById(R.id.title_text);
        mCancelButton = mDialogView.findViewById(R.id.cancel_button);

        mCancelButton.setOnClickListener(this::onClick);
        setTitleText(mTitleText);

    }

    /**
     * Stores the title and shows it once the views exist; onCreate shows a title set before it. A
     * null title leaves the current text unchanged. Returns this so calls can be chained.
     */
    public CustomAlertDialog setTitleText(String titleText) {
        mTitleText = titleText;
        if (mTitleTextView != null && titleText != null) {
            mTitleTextView.setText(Html.fromHtml(mTitleText));
            mTitleTextView.setTextSize(13);
        }

        return this; // calling this method as a chained method
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only the cancel button dismisses the dialog. Clicks on any other view are ignored.
        if (id == R.id.cancel_button) {
            dismiss();
        }
    }

}
