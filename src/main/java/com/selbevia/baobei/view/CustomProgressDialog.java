package com.selbevia.baobei.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.selbevia.baobei.R;

/**
 * Loading dialog that cannot be dismissed by touching outside it and plays the frame animation set
 * as the background of loadingIv.
 */
public class CustomProgressDialog extends Dialog {

    private ImageView mImageView;
    private AnimationDrawable mAnimation;

    public CustomProgressDialog(Context context) {
        super(context, R.style.Custom_Progress);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    private void initData() {
        // The background of loadingIv must be an AnimationDrawable, or this cast throws. Starting
        // it through post waits until the view's queue runs, after the dialog content is attached.
        mAnimation = (AnimationDrawable) mImageView.getBackground();
        mImageView.post(() -> mAnimation.start());
    }

    private void initView() {
        setContentView(R.layout.progress_dialog);
        mImageView = findViewById(R.id.loadingIv);
    }


}
