/*
 * Shows a screen that only sets the activity_meeting_enroll layout as its content, with no data
 * loading or other handling.
 */
package com.sydaria.shna.acts.meeting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sydaria.shna.R;

/**
 * 报名中心
 */
public class MeetingEnrollActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_enroll);
    }
}
