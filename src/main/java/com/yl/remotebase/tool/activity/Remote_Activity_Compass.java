/*
 * Turns accelerometer and magnetometer readings into a heading. It rotates a dial image and shows
 * the heading in degrees and as one of eight direction names. The sensors are listened to only
 * between onResume and onPause. Each reading replaces the stored copy for its sensor, then the
 * heading is recomputed from both copies.
 */
package com.yl.remotebase.tool.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.remotebase.R;
import com.yl.vlibrary.base.VBaseActivity;

/**
 * 指南针
 */
public class Remote_Activity_Compass extends VBaseActivity implements SensorEventListener {
    ImageView ivBack;
    TextView tvTitle;
    ImageView ivDial;
    TextView tvDegree;
    TextView tvDirection;

    // The eight 45-degree sectors, clockwise from north; each is centred on its direction.
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private SensorManager sensorManager;
    /**
     * Latest reading of each sensor, copied from the event because the framework may reuse its
     * values array; both start as zeros.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticValues = new float[3];

    @Override
    protected int intiLayout() {
        return R.layout.remote_activity_compass;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this::onClick);
        tvTitle = findViewById(R.id.tv_title);
        ivDial = findViewById(R.id.iv_dial);
        tvDegree = findViewById(R.id.tv_degree);
        tvDirection = findViewById(R.id.tv_direction);
    }

    @Override
    protected void initData() {
        tvTitle.setText("指南针");
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_UI gives a rate suited to updating views.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes both registrations at once, so the sensors stop while the screen is hidden.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values.clone();
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValues = event.values.clone();
        }
        // 3x3 rotation matrix from device to world coordinates.
        float[] r = new float[9];
        // False until both sensors have reported a usable reading.
        if (!SensorManager.getRotationMatrix(r, null, accelerometerValues, magneticValues)) {
            return;
        }
        float[] orientation = new float[3];
        // orientation[0] is the azimuth in radians, from -π to π.
        SensorManager.getOrientation(r, orientation);
        // Azimuth: -180..180 from north, turned into 0..360 clockwise.
        float degree = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        // The dial turns the other way, so its north keeps pointing north.
        ivDial.setRotation(-degree);
        // The cast truncates, so 359.9 shows as 359°.
        tvDegree.setText((int) degree + "°");
        // Adding 22.5 centres each sector on its name. For example, 30 gives 52.5/45 = 1, which is
        // 东北. For 350, 372.5/45 = 8, and 8 % 8 = 0, which is 北; the % 8 wraps headings from 337.5
        // up back to north.
        tvDirection.setText(DIRECTIONS[(int) ((degree + 22.5f) / 45) % 8]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
