// Stand-in for konfetti 2.x Emitter (the served konfetti has another API): how long to emit and
// how many pieces.
package nl.dionsegijn.konfetti.core.emitter;

import java.util.concurrent.TimeUnit;

public class Emitter {
    private final long duration;
    private final TimeUnit timeUnit;

    public Emitter(long duration, TimeUnit timeUnit) {
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    public EmitterConfig max(int amount) {
        return new EmitterConfig(timeUnit.toMillis(duration), amount);
    }
}
