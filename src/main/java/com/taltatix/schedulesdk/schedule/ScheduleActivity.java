/*
 * Screen for editing a recurring schedule: start and end time rows, a row of weekday toggles, and
 * an on/off switch in the action bar. It creates SchedulePreferences, then passes itself as the
 * ScheduleCallback to ScheduleTimeAdapter and ScheduleDaysController, which read and write
 * schedule state only through it. Each time or day change is saved and turns the schedule on, and
 * navigation and lifecycle moments are reported to ScheduleManager.
 */
package com.taltatix.schedulesdk.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.sdk.schedule.R;
import app.schedule.ScheduleEvent;
import app.schedule.ScheduleManager;
import app.schedule.model.ScheduleDay;
import app.schedule.model.ScheduleTime;
import app.schedule.storage.SchedulePreferences;

import java.util.List;

/**
 * Entry point for the scheduler flow.
 */
public class ScheduleActivity extends AppCompatActivity implements ScheduleCallback {

    private static final String LAUNCH_PARAMETER_KEY = "show_only_start_time";
    private SchedulePreferences presenter;
    private SwitchCompat scheduleSwitch;

    /**
     * The flag limits the time list to its start row; onCreate reads it with a default of false.
     */
    public static void launch(Context context, boolean displayStartTimeOnly) {
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra(LAUNCH_PARAMETER_KEY, displayStartTimeOnly);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);

        ScheduleManager.notifyActivity(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Created before the adapter and the day controller, because both read the saved times and
        // days through this callback while they are being constructed.
        presenter = new SchedulePreferences(getApplicationContext());
        ListView timeList = (ListView) findViewById(R.id.listScheduleTime);
        boolean showOnlyStartTime =
                getIntent() != null && getIntent().getBooleanExtra(LAUNCH_PARAMETER_KEY, false);

        timeList.setAdapter(new ScheduleTimeAdapter(getApplicationContext(), getSupportFragmentManager(), this, showOnlyStartTime));

        new ScheduleDaysController((LinearLayout) findViewById(R.id.scheduleDaysView), this);

        refreshTimeLabels();
    }

    /**
     * Keeps a reference to the schedule switch shown in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_schedule, menu);

        // scheduleSwitch is assigned only here, so enableSwitch, and through it each callback
        // setter, depends on the options menu already existing.
        scheduleSwitch = (SwitchCompat) menu.findItem(R.id.action_switch_schedule).getActionView();
        // The saved state is applied before the listener is attached, so restoring it neither
        // emits SCHEDULE_ENABLE nor writes the preferences again.
        scheduleSwitch.setChecked(isScheduleEnabled());
        scheduleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ScheduleManager.notifyEventWithState(ScheduleEvent.SCHEDULE_ENABLE, isChecked);
                setScheduleEnabled(isChecked);
            }
        });

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        ScheduleManager.notifyEvent(ScheduleEvent.SCHEDULE_DEVICE_UP);
        // Calls the superclass directly rather than this.onBackPressed, so an up press reports
        // only SCHEDULE_DEVICE_UP and not SCHEDULE_DEVICE_BACK as well.
        super.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        ScheduleManager.notifyEvent(ScheduleEvent.SCHEDULE_DEVICE_BACK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        ScheduleManager.notifyActivityDestroyed(this);
        super.onDestroy();
    }

    private boolean isScheduleEnabled() {
        return presenter.isEnabled();
    }

    private void setScheduleEnabled(boolean scheduleEnabled) {
        presenter.setEnabled(scheduleEnabled);
        ScheduleManager.setScheduleEnabled(scheduleEnabled);
    }

    /**
     * Checking the switch fires its listener, which sends SCHEDULE_ENABLE and saves the enabled
     * flag; the isChecked guard keeps a switch that is already on from repeating that.
     */
    private void enableSwitch() {
        if (!scheduleSwitch.isChecked()) {
            scheduleSwitch.setChecked(true);
        }
    }

    private void refreshTimeLabels() {
        TextView titleLabel = (TextView) findViewById(R.id.textScheduleTimeLabel);
        ScheduleManager.applyViewStyle(titleLabel);

        TextView daysLabel = (TextView) findViewById(R.id.textScheduleDaysLabel);
        ScheduleManager.applyViewStyle(daysLabel);
    }

    @Override
    public void setStartTime(ScheduleTime time) {
        presenter.setEndTime(time);
        enableSwitch();//if adjustment was made by user, enable switch
        ScheduleManager.setScheduleEnabled(true);
    }

    @Override
    public void setEndTime(ScheduleTime time) {
        presenter.setStartTime(time);
        enableSwitch();//if adjustment was made by user, enable switch
        ScheduleManager.setScheduleEnabled(true);
    }

    @Override
    public void addDay(ScheduleDay day) {
        presenter.addDay(day);
        // Any change to the days turns the schedule on, through the switch as for the times.
        enableSwitch();//if adjustment was made by user, enable switch
        ScheduleManager.setScheduleEnabled(true);
    }

    @Override
    public void removeDay(ScheduleDay day) {
        presenter.removeDay(day);
        enableSwitch();//if adjustment was made by user, enable switch
        ScheduleManager.setScheduleEnabled(true);
    }

    @Override
    public ScheduleTime getStartTime() {
        return presenter.getEndTime();
    }

    @Override
    public ScheduleTime getEndTime() {
        return presenter.getStartTime();
    }

    @Override
    public List<ScheduleDay> getDays() {
        return presenter.getDays();
    }
}
