package io.aida.plato.components.direction;

/**
 * Use this enum to decode a fling/scroll action into an Up/Down/Left/Right direction.
 */
public enum Direction {
  up, down, left, right;

  /**
   * Get the right {@link Direction} for a set of two screen coordinates
   *
   * @param x1 starting point of the virtual line
   * @param y1 starting point of the virtual line
   * @param x2 ending point of the virtual line
   * @param y2 ending point of the virtual line
   * @return An {@link Direction} object representing the virtual line
   */
  public static Direction fromPoints(float x1, float y1, float x2, float y2) {
    return fromAngle(angleDegrees(x1, y1, x2, y2));
  }

  /**
   * Maps an angle to a relative position
   *
   * @param angle the angle in degrees
   * @return An {@link Direction} object representing the quadrant of the angle
   */
  private static Direction fromAngle(double angle) {
    // Angles are counterclockwise from the positive x axis with screen y flipped, so 90 is up;
    // each direction covers a 90-degree sector, lower bound inclusive.
    return inRange(angle, 45, 135) ? up
        : inRange(angle, 0, 45) || inRange(angle, 315, 360) ? right
        : inRange(angle, 225, 315) ? down
        : left;
  }

  /**
   * Calculates the angle in degrees between two points
   *
   * @return the angle in degrees
   */
  private static double angleDegrees(float x1, float y1, float x2, float y2) {
    // atan2 with y1 - y2 turns screen coordinates, where y grows downward, into math orientation.
    // Adding PI and then 180 degrees gives 180 + (0..360), and % 360 shifts it back into [0, 360).
    return (180 + (180 * (Math.atan2(y1 - y2, x2 - x1) + Math.PI) / Math.PI)) % 360;
  }

  private static boolean inRange(double angle, float init, float end) {
    return (angle >= init) && (angle < end);
  }
}
