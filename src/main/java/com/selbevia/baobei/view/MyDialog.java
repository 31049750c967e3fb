package com.selbevia.baobei.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbevia.baobei.R;

/**
 * Loading dialog with an optional message line whose ivProgress image spins each time the window
 * gains focus. Each show call sets the layout again, so tvText and ivProgress are looked up from
 * that fresh layout.
 */
public class MyDialog extends Dialog {

    private ImageView ivProgress;
    private TextView tvText;
    private Context context;

    public MyDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    public void show(CharSequence message) {
        setContentView(R.layout.dialog_layout);
        setCanceledOnTouchOutside(false);
        tvText = findViewById(R.id.tvText);
        tvText.setText(message);
        super.show();
    }

    @Override
    public void show() {
        setContentView(R.layout.dialog_layout);
        setCanceledOnTouchOutside(false);
        super.show();
    }

    @Override
    public void cancel() {
        dismiss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The spin animation restarts on every focus gain, because ivProgress is looked up again
        // and given a new animation each time.
        if (hasFocus) {
            ivProgress = findViewById(R.id.ivProgress);
            Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.dialog_progress_anim);
            ivProgress.startAnimation(loadAnimation);
        }

    }
}
