// Stand-in for the Filament 3D renderer (not served by the registry): a plain stand-in that draws nothing and lets the screens run.
package com.google.android.filament.utils;

import android.view.TextureView;
import com.google.android.filament.Engine;
import com.google.android.filament.Renderer;
import com.google.android.filament.Scene;
import com.google.android.filament.View;
import com.google.android.filament.android.UiHelper;
import com.google.android.filament.gltfio.Animator;
import java.nio.Buffer;

/** Holds the scene objects a viewer hands out; loading and rendering draw nothing. */
public class ModelViewer {
    private final Engine engine;
    private final Scene scene = new Scene();
    private final View view = new View();
    private final Renderer renderer = new Renderer();

    public ModelViewer(TextureView textureView, Engine engine, UiHelper uiHelper, Manipulator manipulator) {
        this.engine = engine;
    }

    public Engine getEngine() {
        return engine;
    }

    public Scene getScene() {
        return scene;
    }

    public View getView() {
        return view;
    }

    public Renderer getRenderer() {
        return renderer;
    }

    /** The sun light entity; 0, as no light is created. */
    public int getLight() {
        return 0;
    }

    public Animator getAnimator() {
        return null;
    }

    public void loadModelGlb(Buffer buffer) {
    }

    public void transformToUnitCube(Float3 centerPoint) {
    }

    public void destroyModel() {
    }

    public void render(long frameTimeNanos) {
    }
}
