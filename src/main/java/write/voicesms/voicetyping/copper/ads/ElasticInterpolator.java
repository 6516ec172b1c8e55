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
        if (this.decay == 0.0D) {}
        return (float)(1.0D + -1.0D * Math.pow(2.718281828459045D, -input / this.decay) * Math.cos(this.frequency * input));
    }
}
