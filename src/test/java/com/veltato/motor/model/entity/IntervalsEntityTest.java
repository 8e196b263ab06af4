/*
 * Checks how IntervalsEntity adds up the pauses of a ride, after first confirming that app
 * resources load under Robolectric.
 */
package com.veltato.motor.model.entity;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import android.content.Context;
import com.veltato.motor.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntervalsEntityTest {

  @Test
  public void pausesOfARideAddUpAndARepeatedStopReplacesItsPause() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals("摩旅", context.getString(R.string.app_name));

    IntervalsEntity pauses = new IntervalsEntity();
    pauses.putStopTime(1000, 4000);
    pauses.putStopTime(9000, 9000);
    // After the zero-length stop at 9000, one pause is counted as open.
    assertEquals(1, pauses.paused);
    // Repeating the start 9000 replaces that pause. The total is then 3000 from 1000 to 4000 plus
    // 500 from 9000 to 9500, giving 3500, and paused drops back to 0.
    pauses.putStopTime(9000, 9500);
    assertEquals(0, pauses.paused);
    assertEquals(9000, pauses.lastStopTime);
    assertEquals(3500, pauses.totalStopTime());
  }
}
