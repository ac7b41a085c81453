package android.support.v4.a;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Builds a launcher intent for a component; f and g implement it.
 */
interface e
{
  Intent a(ComponentName componentName);
}
