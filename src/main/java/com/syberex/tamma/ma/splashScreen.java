package com.syberex.tamma.ma;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The launcher activity: shows the app's name and opens the main screen with its tutorial.
 */
public class splashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        setContentView(name);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("showSmallTuto", true);
        startActivity(intent);
        finish();
    }
}
