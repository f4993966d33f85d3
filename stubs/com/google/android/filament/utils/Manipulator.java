// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament.utils;

/** Keeps an orbit camera's eye, target and up vector; a scroll moves the eye along the view line. */
public class Manipulator {
    public enum Mode { ORBIT, MAP, FREE_FLIGHT }

    public static class Bookmark {
        final double[] eye;

        Bookmark(double[] eye) {
            this.eye = eye.clone();
        }
    }

    public static class Builder {
        private final double[] target = new double[3];
        private final double[] home = {0, 0, 1};
        private final double[] up = {0, 1, 0};
        private float zoomSpeed = 0.01f;

        public Builder targetPosition(float x, float y, float z) {
            target[0] = x; target[1] = y; target[2] = z;
            return this;
        }

        public Builder orbitHomePosition(float x, float y, float z) {
            home[0] = x; home[1] = y; home[2] = z;
            return this;
        }

        /**
         * The orbit speed is ignored in this stub. In Filament it scales how far a grab turns the
         * camera.
         */
        public Builder orbitSpeed(float x, float y) {
            return this;
        }

        public Builder zoomSpeed(float speed) {
            zoomSpeed = speed;
            return this;
        }

        public Builder upVector(float x, float y, float z) {
            up[0] = x; up[1] = y; up[2] = z;
            return this;
        }

        /**
         * The mode is ignored here, so every mode gives the same camera. Filament builds an orbit,
         * map or free-flight manipulator from it.
         */
        public Manipulator build(Mode mode) {
            return new Manipulator(this);
        }
    }

    private final double[] target;
    private final double[] eye;
    private final double[] up;
    private final Bookmark home;
    private final float zoomSpeed;

    private Manipulator(Builder b) {
        target = b.target.clone();
        eye = b.home.clone();
        up = b.up.clone();
        home = new Bookmark(b.home);
        zoomSpeed = b.zoomSpeed;
    }

    public void getLookAt(double[] eyePosition, double[] targetPosition, double[] upward) {
        System.arraycopy(eye, 0, eyePosition, 0, 3);
        System.arraycopy(target, 0, targetPosition, 0, 3);
        System.arraycopy(up, 0, upward, 0, 3);
    }

    /** Positive scrolls move the eye away from the target. */
    public void scroll(int x, int y, float scrolldelta) {
        double dx = eye[0] - target[0], dy = eye[1] - target[1], dz = eye[2] - target[2];
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (distance == 0) return;
        double scale = Math.max(0.01, distance + scrolldelta * zoomSpeed) / distance;
        eye[0] = target[0] + dx * scale;
        eye[1] = target[1] + dy * scale;
        eye[2] = target[2] + dz * scale;
    }

    /**
     * All three grab calls do nothing in this stub, so dragging never turns or pans the camera as
     * Filament's grabs do.
     */
    public void grabBegin(int x, int y, boolean strafe) {
    }

    public void grabUpdate(int x, int y) {
    }

    public void grabEnd() {
    }

    public Bookmark getHomeBookmark() {
        return home;
    }

    public void jumpToBookmark(Bookmark bookmark) {
        System.arraycopy(bookmark.eye, 0, eye, 0, 3);
    }
}
