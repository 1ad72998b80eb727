// Stand-in for konfetti 2.x Size: piece size in dp, mass and mass variance.
package nl.dionsegijn.konfetti.core.models;

public class Size {
    public final int sizeInDp;
    public final float mass;
    public final float massVariance;

    public Size(int sizeInDp, float mass, float massVariance) {
        this.sizeInDp = sizeInDp;
        this.mass = mass;
        this.massVariance = massVariance;
    }
}
