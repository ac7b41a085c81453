/*
 * Builds launcher intents for a component: b makes a MAIN action intent in the LAUNCHER category,
 * and a adds task flags to b's result.
 */
package android.support.v4.a;

import android.content.ComponentName;
import android.content.Intent;

class f implements e
{
  @Override
  public Intent a(ComponentName componentName)
  {
    // Because a goes through b, a subclass that overrides only b also changes what a returns.
    Intent intent = b(componentName);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    return intent;
  }
  
  public Intent b(ComponentName componentName)
  {
    Intent intent = new Intent("android.intent.action.MAIN");
    intent.setComponent(componentName);
    intent.addCategory("android.intent.category.LAUNCHER");
    return intent;
  }
}
