package net.syvodor.snap.entity;

/**
 * Clockwise rotation of a page, in quarter turns.
 */
public enum RotationType {
    ROTATION_0(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    private final int degrees;

    RotationType(int degrees) {
        this.degrees = degrees;
    }

    public int getDegrees() {
        return degrees;
    }

    /**
     * Any angle is taken modulo 360 and cut to a quarter turn, e.g. -90 gives ROTATION_270.
     */
    public static RotationType getByDegrees(int degrees) {
        return values()[Math.floorMod(degrees, 360) / 90];
    }
}
