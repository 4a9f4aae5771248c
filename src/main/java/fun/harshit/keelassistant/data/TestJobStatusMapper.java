/*
 * Two-argument adapter passing a TestJob.Status and an Integer tick to TestJob.pollTick.
 */
package fun.harshit.keelassistant.data;

import functions.TwoArgFunction;

public final class TestJobStatusMapper implements TwoArgFunction {
  @Override
  public final Object invoke(Object status, Object tick) {
    return TestJob.pollTick((TestJob.Status) status, (Integer) tick);
  }
}
