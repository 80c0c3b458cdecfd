/*
 * Static helpers for angles and clamping: atan2 returns the angle of the point (x, y) in radians,
 * choosing the quadrant from the signs. The degree helpers convert that result, and the clamp
 * methods bound a value to a range.
 */
package braralor.com.utils;

/**
 * 数学工具类
 *
 */
public final class MathUtils {
	
    public static double atan2(double x, double y) {
        // On the y axis the angle is plus or minus π/2, and the origin gives 0 instead of dividing
        // by zero.
        if (x == 0.0) {
            if (y == 0.0) {
                return 0;
            } else if (y > 0.0) {
                return Math.PI / 2;
            } else {
                return -Math.PI / 2;
            }
        } else if (x > 0) {
            return Math.atan(y / x);
        } else if (x < 0) {
            // In the left half-plane atan(y / x) lands in the opposite quadrant, so π is added or
            // subtracted; x = -1, y = 0 gives π, and x = -1, y = -1 gives π/4 - π = -3π/4.
            if (y >= 0) {
                return Math.atan(y / x) + Math.PI;
            } else {
                return Math.atan(y / x) - Math.PI;
            }
        } else
            return 0;
    }

    public static double atan2Degrees(double x, double y) {
        return atan2(x, y) * 180 / Math.PI;
    }

    public static double toDegrees(double radians) {
		return radians * 180 / Math.PI;
	}

	/**
	 * Checks min before max, so if min exceeds max a value below min returns min; clampDouble(5,
	 * 0, 3) gives 3.
	 */
	public static double clampDouble(double d, double min, double max) {
		double result = d;
		if (d < min) {
			result = min;
		} else if (d > max) {
			result = max;
		}
		return result;
	}

	public static float clampFloat(float f, float min, float max) {
		float result = f;
		if (f < min) {
			result = min;
		} else if (f > max) {
			result = max;
		}
		return result;
	}

	public static int clampInt(int i, int min, int max) {
		int result = i;
		if (i < min) {
			result = min;
		} else if (i > max) {
			result = max;
		}
		return result;
	}

	public static double toRadians(double degrees) {
		return degrees * Math.PI / 180;
	}
}
