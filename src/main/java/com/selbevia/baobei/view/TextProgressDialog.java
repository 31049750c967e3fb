/*
 * Tip dialog with an optional title, scrolling content text, an OK button and a cancel button with
 * a divider, sized to 80% of the screen width. onCreate, run when the dialog is first shown or
 * created, inflates the views and fills the text. The getters and the cancel show/hide methods
 * therefore work on real views only after that; before it they see null fields. OK gets no
 * listener here, so callers wire it through getOk_button.
 */
package com.selbevia.baobei.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selbevia.baobei.R;

public class TextProgressDialog extends ProgressDialog {
    Context context;
    private String title;
    private String content;
    private TextView title_view, content_view;
    private Button ok_button, cancel_button;
    private View line;

    public TextProgressDialog(Context context, String title, String content) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        //通过调整窗口宽度，来调整弹窗宽度
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lParams = dialogWindow.getAttributes();
        lParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        dialogWindow.setAttributes(lParams);
    }

    private void initData() {
        // A null or whitespace-only title hides the title view instead of showing an empty line;
        // other titles are shown trimmed.
        if (null == title || "".equals(title.trim()))
            title_view.setVisibility(View.GONE);
        else
            title_view.setText(title.trim());

        if (null != content && !"".equals(content.trim()))
            content_view.setText(content.trim());
        else
            content_view.setText("无内容");
    }

    private void initView() {
        setContentView(R.layout.tip_dialog);
        title_view = findViewById(R.id.tipTitle);
        content_view = findViewById(R.id.tipContent);
        content_view.setMovementMethod(ScrollingMovementMethod.getInstance());
        ok_button = findViewById(R.id.tipOk);
        cancel_button = findViewById(R.id.tipCancel);
        // Cancel only dismisses; it sets no result and calls nothing else.
        cancel_button.setOnClickListener(view -> dismiss());
        line = findViewById(R.id.btn_line);
    }

    public TextView getTitle_view() {
        return title_view;
    }

    public TextView getContent_view() {
        return content_view;
    }

    public Button getOk_button() {
        return ok_button;
    }

    public Button getCancel_button() {
        return cancel_button;
    }

    public void showCancel_btn() {
        // The divider line is shown and hidden together with the cancel button.
        cancel_button.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    public void hideCancel_btn() {
        cancel_button.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }
}
