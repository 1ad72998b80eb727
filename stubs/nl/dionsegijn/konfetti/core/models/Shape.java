// Stand-in for konfetti 2.x Shape: only the rectangle is used.
package nl.dionsegijn.konfetti.core.models;

public interface Shape {

    final class Rectangle implements Shape {
        public final float heightRatio;

        public Rectangle(float heightRatio) {
            this.heightRatio = heightRatio;
        }
    }
}
