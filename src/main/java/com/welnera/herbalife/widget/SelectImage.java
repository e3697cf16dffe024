/*
 * Image-source popup built with no title, so the base class wires only cancel. The constructor
 * adds the camera and gallery buttons, and onClick replaces the base handler to route each one to
 * its own listener.
 */
package com.welnera.herbalife.widget;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.welnera.herbalife.R;

/**
 * Popup offering where a picture comes from: the camera or the gallery. Each button dismisses the
 * popup after its listener runs.
 */
public class SelectImage extends PickerPopup {

    /**
     * Either listener may stay null; its button then only dismisses.
     */
    private OnClickListener listener_camera;
    private OnClickListener listener_photo;

    public SelectImage(Activity context) {
        super(context, R.layout.popup_select_image, null);
        mMenuView.findViewById(R.id.btn_select_image_camera).setOnClickListener(this);
        mMenuView.findViewById(R.id.btn_select_image_photo).setOnClickListener(this);
    }

    /**
     * @param listener runs when 拍照 is chosen
     */
    public void setCameraListener(OnClickListener listener) {
        this.listener_camera = listener;
    }

    /**
     * @param listener runs when 从相册选择 is chosen
     */
    public void setPhotoListener(OnClickListener listener) {
        this.listener_photo = listener;
    }

    /**
     * The base class's confirm listener is never called here; cancel, like an unset listener,
     * falls through to the dismiss.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_image_camera:
                if (listener_camera != null) {
                    listener_camera.onClick(v);
                }
                break;
            case R.id.btn_select_image_photo:
                if (listener_photo != null) {
                    listener_photo.onClick(v);
                }
                break;
        }
        this.dismiss();
    }
}
