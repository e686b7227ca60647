/*
 * Inflates its own layout through view binding, then in onStart shows a short toast and starts
 * DoorPlateActivity in a fresh task, so the door-plate screen replaces this one. The menu and
 * navigation hooks either report success or defer to the superclass.
 */
package com.dorridex.scms_display_control_app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorridex.scms_display_control_app.databinding.ActivityMainBinding;
import com.dorridex.scms_display_control_app.doorplate.activity.DoorPlateActivity;

public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
    }

    @Override
    protected void onStart() {
        Toast.makeText(this, "app启动成功", Toast.LENGTH_SHORT).show();
        super.onStart();
        Intent intent = new Intent();
        intent.setClass(this, DoorPlateActivity.class);
        // NEW_TASK together with CLEAR_TASK wipes the current task, this activity included, before
        // the door-plate screen starts, so Back does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }
}
