/*
 * Shows the ads_activity_first layout and hands on to StartActivity when btn_go_on is tapped; that
 * button is the only way on that this code sets up.
 */
package write.voicesms.voicetyping.copper.ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import write.voicesms.voicetyping.copper.R;
import write.voicesms.voicetyping.copper.StartActivity;

/* The ad screen the splash opens when the ad service turns it on.*/
public class AdActivityFirst extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_first);

        findViewById(R.id.btn_go_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdActivityFirst.this, StartActivity.class));
                // Finishing right after the start takes this screen off the back stack, so Back
                // from the start screen does not come back here.
                finish();
            }
        });
    }
}
