// Stand-in for konfetti 2.x PartyFactory: the Java builder for a Party (only the setters called).
package nl.dionsegijn.konfetti.core;

import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.core.models.Size;

public class PartyFactory {
    private final EmitterConfig emitter;
    private int angle, spread = 360;
    private float speed, maxSpeed;
    private long timeToLive = 2000;
    private Shape[] shapes = new Shape[0];
    private Size[] sizes = new Size[0];
    private double[] position = {0.5, 0.5, 0.5, 0.5};

    public PartyFactory(EmitterConfig emitter) {
        this.emitter = emitter;
    }

    public PartyFactory angle(int angle) {
        this.angle = angle;
        return this;
    }

    public PartyFactory spread(int spread) {
        this.spread = spread;
        return this;
    }

    public PartyFactory setSpeedBetween(float minSpeed, float maxSpeed) {
        this.speed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public PartyFactory timeToLive(long timeToLive) {
        this.timeToLive = timeToLive;
        return this;
    }

    public PartyFactory shapes(Shape... shapes) {
        this.shapes = shapes;
        return this;
    }

    public PartyFactory sizes(Size... sizes) {
        this.sizes = sizes;
        return this;
    }

    public PartyFactory position(double x, double y, double maxX, double maxY) {
        this.position = new double[]{x, y, maxX, maxY};
        return this;
    }

    public Party build() {
        return new Party(angle, spread, speed, maxSpeed, timeToLive, shapes, sizes, position, emitter);
    }
}
