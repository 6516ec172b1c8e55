/*
 * Maps animation progress to a damped cosine that overshoots and then settles at 1.
 */
package write.voicesms.voicetyping.copper.ads;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {

    double decay = 1;




    double frequency = 10;

    public ElasticInterpolator(double decay, double frequency) {
        this.decay = decay;
        this.frequency = frequency;
    }

    @Override
    public float getInterpolation(float input) {
        // With decay 1 and frequency 10: input 0 gives 1 − 1·cos 0 = 0, and input 1 gives 1 −
        // e⁻¹·cos 10 ≈ 1 − 0.368·(−0.839) ≈ 1.31, which overshoots the target.
        return (float)(1.0D - Math.pow(Math.E, -input / this.decay) * Math.cos(this.frequency * input));
    }
}
