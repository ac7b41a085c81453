/*
 * Static wrappers around Intent.makeMainActivity and Intent.makeRestartActivityTask, which g uses
 * for its b and a results.
 */
package android.support.v4.a;

import android.content.ComponentName;
import android.content.Intent;

class i
{
  public static Intent a(ComponentName componentName)
  {
    return Intent.makeMainActivity(componentName);
  }
  
  public static Intent b(ComponentName componentName)
  {
    return Intent.makeRestartActivityTask(componentName);
  }
}
