// Stand-in for the SceneView 3D library's Vector3 (io.github.sceneview.collision): a point or direction in 3D space.
package io.github.sceneview.collision;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** The point at fraction t of the way from start to end (t outside [0, 1] extrapolates). */
    public static Vector3 lerp(Vector3 start, Vector3 end, float t) {
        return new Vector3(
                start.x + (end.x - start.x) * t,
                start.y + (end.y - start.y) * t,
                start.z + (end.z - start.z) * t);
    }
}
