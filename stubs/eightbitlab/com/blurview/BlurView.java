// Stand-in for the BlurView library's BlurView: no blur engine; the view keeps its own background and its settings.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {
    private BlurTarget target;
    private Drawable frameClearDrawable;
    private float blurRadius;
    private boolean autoUpdate;

    public BlurView(Context context) {
        super(context);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Names the layout to blur; the returned settings apply to this view. */
    public BlurViewFacade setupWith(BlurTarget target) {
        this.target = target;
        return new BlurViewFacade();
    }

    public class BlurViewFacade {
        public BlurViewFacade setFrameClearDrawable(Drawable drawable) {
            frameClearDrawable = drawable;
            return this;
        }

        public BlurViewFacade setBlurRadius(float radius) {
            blurRadius = radius;
            return this;
        }

        public BlurViewFacade setBlurAutoUpdate(boolean enabled) {
            autoUpdate = enabled;
            return this;
        }
    }
}
