/*
 * A TextView whose typeface is replaced with a font loaded from the app's assets. All three
 * constructors call setType, so views inflated from XML and views created in code get the same
 * font.
 */
package write.voicesms.voicetyping.copper.ads;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewBold extends TextView
{
    public CustomTextViewBold(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);

        setType(context);
    }

    public CustomTextViewBold(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        setType(context);
    }

    public CustomTextViewBold(final Context context)
    {
        super(context);
        setType(context);
    }

    private void setType(Context context)
    {
        // The font file is read from assets every time a view is constructed, so each instance
        // loads its own copy.
        Typeface font   = Typeface.createFromAsset(context.getAssets(), "Caviar_Dreams_Bold.ttf");
        setTypeface(font, Typeface.NORMAL);

    }


}
