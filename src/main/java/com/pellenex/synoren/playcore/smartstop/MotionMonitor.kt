/*
 * Listens to the default accelerometer and reports how far the total acceleration differs from
 * standard gravity for each reading. start registers this object and stop unregisters it. Without
 * a sensor service or accelerometer, start does nothing and no values arrive.
 */
package com.pellenex.synoren.playcore.smartstop

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.core.content.ContextCompat
import kotlin.math.sqrt

class MotionMonitor(
    context: Context,
    private val onDeviationChanged: (Float) -> Unit
) : SensorEventListener {

    private val sensorManager: SensorManager? = ContextCompat.getSystemService(context, SensorManager::class.java)
    private val accelerometer: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    fun start() {
        val sensor = accelerometer ?: return
        sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    fun stop() {
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type != Sensor.TYPE_ACCELEROMETER) return
        val (x, y, z) = event.values
        val magnitude = sqrt(x * x + y * y + z * z)
        // Example: a still device reads about 9.81 m/s² and reports near 0, while a reading of (0,
        // 0, 12) reports about 2.19.
        val deviation = kotlin.math.abs(magnitude - SensorManager.GRAVITY_EARTH)
        onDeviationChanged(deviation)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // No-op
    }
}
