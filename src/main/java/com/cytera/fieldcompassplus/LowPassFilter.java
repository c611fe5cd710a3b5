package com.cytera.fieldcompassplus;

/**
 * Low pass filter used to smooth the accelerometer and magnetometer readings.
 */
public class LowPassFilter {
	private static final float ALPHA = 0.15f;	// Share of each new reading taken into the history

	// Returns history moved ALPHA of the way towards input, element by element
	public static float[] filter(float[] input, float[] history) {
		// history must have at least input.length elements. The result is a new array, and history
		// is left unchanged.
		float[] output = new float[input.length];
		for (int i = 0; i < input.length; i++)
			output[i] = history[i] + ALPHA * (input[i] - history[i]);
		return output;
	}
}
