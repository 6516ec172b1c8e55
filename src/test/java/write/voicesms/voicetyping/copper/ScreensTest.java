/*
 * Checks two screens on their own: tapping btn_go_on on AdActivityFirst must start StartActivity
 * and finish the ad screen, and StartActivity must show the app name in the asset font.
 */
package write.voicesms.voicetyping.copper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import write.voicesms.voicetyping.copper.ads.AdActivityFirst;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void adScreenGoesOnToTheStartScreen() {
        AdActivityFirst ad = Robolectric.buildActivity(AdActivityFirst.class).setup().get();
        ad.findViewById(R.id.btn_go_on).performClick();
        assertEquals(StartActivity.class.getName(), AppLauncher.nextScreen(ad).getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startScreenShowsTheAppNameInTheAssetFont() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        TextView name = start.findViewById(R.id.txt_app_name);
        assertEquals(start.getString(R.string.app_name), name.getText().toString());

        // Copies the label's paint and swaps in the asset font; with native graphics, equal text
        // widths point to the label really drawing in that typeface.
        Paint asset = new Paint(name.getPaint());
        asset.setTypeface(Typeface.createFromAsset(start.getAssets(), "Caviar_Dreams_Bold.ttf"));
        String text = name.getText().toString();
        // A delta of 0 means the widths must match exactly.
        assertEquals(asset.measureText(text), name.getPaint().measureText(text), 0f);
    }
}
