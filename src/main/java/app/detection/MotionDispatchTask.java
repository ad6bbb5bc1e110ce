package app.detection;

import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.detection.MotionDispatcher;
import com.gallevo.sdk.detection.MotionManager;

/**
 * Hands a motion sample to the listener of the sampler that produced it.
 */
public class MotionDispatchTask implements Runnable {
    public final MotionManager.MotionSampler owner;
    public final Motion motion;

    public MotionDispatchTask(MotionManager.MotionSampler owner, Motion motion) {
        this.owner = owner;
        this.motion = motion;
    }

    /**
     * Casts the sampler's listener to MotionDispatcher, so a listener of any other type throws
     * ClassCastException here.
     */
    @Override
    public void run() {
        ((MotionDispatcher) MotionManager.getListener(this.owner.getManager()))
                .onMotion(this.motion);
    }
}
