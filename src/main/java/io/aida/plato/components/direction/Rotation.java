/*
 * Classifies a swipe as clockwise or anticlockwise around the centre of a width×height area. It
 * uses the quadrant where the swipe starts and the Direction from the start point to the end
 * point, and each quadrant flips the result for a different pair of directions.
 */
package io.aida.plato.components.direction;

public enum Rotation {
  clockwise, anticlockwise;

  public static Rotation fromSwipe(float x1, float y1, float x2, float y2, int width, int height) {
    String quadrant = quadrant(x1, y1, width, height);
    Direction direction = Direction.fromPoints(x1, y1, x2, y2);
    Rotation rotation;

    // top left
    if (quadrant.equals("TopLeft")) {
      // Starting top left, a down or left swipe is anticlockwise, and right or up is clockwise.
      rotation = (direction.equals(Direction.down) || direction.equals(Direction.left)) ? Rotation.anticlockwise : Rotation.clockwise;

    }
    // bottom left
    else if (quadrant.equals("BottomLeft")) {
      rotation = (direction.equals(Direction.down) || direction.equals(Direction.right)) ? Rotation.anticlockwise : Rotation.clockwise;
    } else if (quadrant.equals("TopRight")) {
      rotation = (direction.equals(Direction.down) || direction.equals(Direction.right)) ? Rotation.clockwise : Rotation.anticlockwise;
    } else {
      // Bottom right: down or left counts as clockwise.
      rotation = (direction.equals(Direction.down) || direction.equals(Direction.left)) ? Rotation.clockwise : Rotation.anticlockwise;
    }

    return rotation;
  }

  private static String quadrant(double x, double y, int width, int height) {
    // Integer halves, so width 1081 gives xMid 540. Points on the vertical midline count as right
    // and points on the horizontal one as top, so with 1080×1920 the point (540, 960) is TopRight.
    int xMid = width / 2;
    int yMid = height / 2;
    return x >= xMid ? y > yMid ? "BottomRight" : "TopRight" : y > yMid ? "BottomLeft" : "TopLeft";
  }
}
