/*
 * Overrides both methods of f to return intents built by the static helpers in i instead of
 * building them by hand.
 */
package android.support.v4.a;

import android.content.ComponentName;
import android.content.Intent;

class g
  extends f
{
  @Override
  public Intent a(ComponentName componentName)
  {
    return i.b(componentName);
  }
  
  @Override
  public Intent b(ComponentName componentName)
  {
    return i.a(componentName);
  }
}
