/*
 * Shows a settings screen with a back button and one switch. The switch only logs its state, and
 * the back button runs the default back handling.
 */
package com.britera.lowpoly;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.britera.lowpolyartcolorbynumberpuzzel.R;

public class SwithActivityL_Poly extends AppCompatActivity {

    ImageView backButton;
    Switch toggleSwitch;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demolayout_lpoly);

        backButton = findViewById(R.id.settingsback);
        toggleSwitch = findViewById(R.id.switchofon);
        // Fires on every change of checked state and logs "On" or "Off" at error level; nothing is
        // stored or applied.
        toggleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    Log.e("MySwitch", ":On");
                } else {
                    Log.e("MySwitch", ":Off");
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the default back handling, which finishes this activity.
                onBackPressed();
            }
        });

    }
}
