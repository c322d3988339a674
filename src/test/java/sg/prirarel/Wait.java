/*
 * Polls a condition while draining the main looper, so that results background threads post to the
 * main thread run between checks. The 15 second limit is wall-clock time, and the 20 ms sleeps
 * give the network threads time to progress.
 */
package sg.prirarel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, so that network callbacks posted to it arrive. */
public final class Wait {
	private Wait() {
	}

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in 15 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
