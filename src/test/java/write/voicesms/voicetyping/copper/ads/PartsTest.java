/*
 * Tests small pieces of the ads package apart from its screens: ItemClickSupport on a RecyclerView
 * fed by a local adapter, AppViewHolder's view lookups and icon animation, and
 * ElasticInterpolator's curve at fixed points. Each test builds its views on a bare Activity made
 * for that test instance.
 */
package write.voicesms.voicetyping.copper.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import write.voicesms.voicetyping.copper.R;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    /** A list of app names shown through AppViewHolder on the item layout. */
    private static class AppsAdapter extends RecyclerView.Adapter<AppViewHolder> {
        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ads_app_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {
            // Only the name is bound, which is enough here because the click test checks
            // positions, not text.
            holder.name.setText("app " + position);
        }

        @Override
        public int getItemCount() {
            // Three items, so child 1 clicked below is the middle one.
            return 3;
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void itemClickReachesTheListenerWithTheItemsPosition() {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new AppsAdapter());
        activity.setContentView(list);
        // The array slots let the anonymous listener hand back what it received, since it can
        // capture only effectively final locals.
        final Object[] clicked = new Object[3];
        ItemClickSupport support = ItemClickSupport.from(list).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View v) {
                clicked[0] = recyclerView;
                clicked[1] = position;
                clicked[2] = v;
            }
        });
        // Runs the pending layout pass so the list has children before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(1).performClick();
        assertSame(list, clicked[0]);
        assertEquals(1, clicked[1]);
        assertSame(list.getChildAt(1), clicked[2]);
        // The test requires a second from() on the same list to return the support already
        // attached, not a new one.
        assertSame(support, ItemClickSupport.from(list));
    }

    @Test
    public void appViewHolderBindsTheItemViewsAndShakesTheIcon() {
        // Inflated with a null parent, so the layout params of the item root are dropped; the
        // field lookups below do not need them.
        View item = LayoutInflater.from(activity).inflate(R.layout.ads_app_item, null);
        AppViewHolder holder = new AppViewHolder(item);
        assertSame(item.findViewById(R.id.appicon), holder.icon);
        assertSame(item.findViewById(R.id.appname), holder.name);
        assertSame(item.findViewById(R.id.rel_cardList), holder.card);
        // Matching durations show the holder already started the vibrate animation on the icon
        // when it was constructed.
        assertEquals(AnimationUtils.loadAnimation(activity, R.anim.vibrate).getDuration(), holder.icon.getAnimation().getDuration());
    }

    @Test
    public void elasticInterpolatorFollowsItsCurve() {
        ElasticInterpolator interpolator = new ElasticInterpolator(0.5, 10);
        // At t = 0 the expected curve gives 1 - e^0 * cos 0 = 0.
        assertEquals(0f, interpolator.getInterpolation(0f), 1e-6f);
        // With 0.5 and 10, t = 0.3 gives 1 - e^(-0.3/0.5) * cos(10 * 0.3), about 1 - 0.549 *
        // (-0.990), which is about 1.543, so the curve overshoots 1.
        assertEquals(1 - Math.exp(-0.6) * Math.cos(3), interpolator.getInterpolation(0.3f), 1e-5);
        // By t = 10 the factor e^(-20) is about 2e-9, so the value is within 1e-4 of 1.
        assertEquals(1f, interpolator.getInterpolation(10f), 1e-4f);
    }
}
