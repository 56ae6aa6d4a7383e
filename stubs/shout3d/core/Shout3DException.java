/* Stand-in for the 3D engine, which can't be had here: the engine's error. */
package shout3d.core;

public class Shout3DException extends RuntimeException {
}
