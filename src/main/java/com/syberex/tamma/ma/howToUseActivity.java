/*
 * Shows the fixed activity_how_to_use layout. MainScreenTest reaches it from the howToUse button
 * and the info menu item.
 */
package com.syberex.tamma.ma;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Plain instructions for saving a video.
 */
public class howToUseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
    }
}
