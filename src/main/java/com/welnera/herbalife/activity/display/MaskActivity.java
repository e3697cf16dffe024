/*
 * Shows a one-off help overlay whose close button just finishes the activity. Opening it sets the
 * "is_showed_voice_help" preference, so the flag is recorded even if the user never taps close.
 */
package com.welnera.herbalife.activity.display;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.welnera.herbalife.R;
import com.welnera.herbalife.util.PreferencesUtils;

public class MaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mask);

        ImageButton closeBtn = (ImageButton)findViewById(R.id.activity_mask_close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaskActivity.this.finish();
            }
        });

        // The flag is written during creation, not when the overlay is closed.
        PreferencesUtils.Client.putBoolean("is_showed_voice_help", true);
    }


}
