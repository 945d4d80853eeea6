package net.syvodor.snap.entity;

/**
 * The filters applied to a page's cropped image, stored by their code.
 */
public enum OptimizationType {
    NONE(0),
    GRAYSCALE(1),
    BINARIZED(2);

    private final int code;

    OptimizationType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code gives NONE.
     */
    public static OptimizationType getByCode(int code) {
        for (OptimizationType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return NONE;
    }
}
