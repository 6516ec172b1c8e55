/*
 * Saves a single int under "value" in the preferences file "permission_key"; each call overwrites
 * it, and apply writes to disk asynchronously.
 */
package write.voicesms.voicetyping.copper.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {
    public static void savePermissionValue(Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences("permission_key", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("value", value);
        edit.apply();
    }
}
