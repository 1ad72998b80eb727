// Stand-in for konfetti 2.x Party: the settings of one confetti burst, as PartyFactory built them.
package nl.dionsegijn.konfetti.core;

import java.util.Arrays;
import java.util.List;

import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;

public class Party {
    public final int angle, spread;
    public final float speed, maxSpeed;
    public final long timeToLive;
    public final List<Shape> shapes;
    public final List<Size> sizes;
    public final double[] position;
    public final EmitterConfig emitter;

    Party(int angle, int spread, float speed, float maxSpeed, long timeToLive, Shape[] shapes,
          Size[] sizes, double[] position, EmitterConfig emitter) {
        this.angle = angle;
        this.spread = spread;
        this.speed = speed;
        this.maxSpeed = maxSpeed;
        this.timeToLive = timeToLive;
        this.shapes = Arrays.asList(shapes);
        this.sizes = Arrays.asList(sizes);
        this.position = position;
        this.emitter = emitter;
    }
}
