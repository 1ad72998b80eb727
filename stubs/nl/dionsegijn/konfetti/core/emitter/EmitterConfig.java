// Stand-in for konfetti 2.x EmitterConfig: emitting time in milliseconds and piece count.
package nl.dionsegijn.konfetti.core.emitter;

public class EmitterConfig {
    public final long durationMillis;
    public final int amount;

    public EmitterConfig(long durationMillis, int amount) {
        this.durationMillis = durationMillis;
        this.amount = amount;
    }
}
