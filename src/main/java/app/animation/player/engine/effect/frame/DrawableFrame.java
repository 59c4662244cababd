/*
 * Holds one animation frame built from parsed tag attributes: setAttribute fills the duration and
 * the drawable loader, and the getters read them back. The node takes no child nodes and offers no
 * attribute instances, and it declares every attribute as text.
 */
package app.animation.player.engine.effect.frame;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.duowan.makefriends.animplayer.effect.EffectHelper;
import com.duowan.makefriends.animplayer.objectbuilder.ObjectNode;

import app.animation.player.engine.util.ValueParser;
import app.core.animation.player.util.DrawableLoader;

/**
 * One frame of a DrawableSequenceEffect, from a "drawable" tag: attribute "src" names the
 * drawable resource, "duration" the time it shows, in ms.
 */
public class DrawableFrame implements ObjectNode {
    private final Context context;
    private int duration = 0;
    private DrawableLoader loader;

    public DrawableFrame(Context context) {
        this.context = context;
    }

    public int getDuration() {
        return duration;
    }

    public Drawable getDrawable() {
        // Null until a "src" attribute has been set.
        return loader == null ? null : loader.getDrawable();
    }

    @Override
    public ObjectNode createChildNode(String type) {
        return null;
    }

    @Override
    public void addNode(ObjectNode node) {
    }

    @Override
    public Object getAttributeValueInstance(String key) {
        return null;
    }

    @Override
    public Class getAttributeValueType(String key) {
        return String.class;
    }

    @Override
    public void setAttribute(String key, Object value) {
        // Values other than String are dropped, leaving the previous duration or loader as it was.
        if (!(value instanceof String)) {
            return;
        }
        if (key.equals("duration")) {
            // Text that is not a number keeps the current duration, so "abc" on a new frame leaves
            // 0.
            duration = ValueParser.parseInt((String) value, duration);
        } else if (key.equals("src")) {
            loader = EffectHelper.loadDrawable(context, (String) value);
        }
    }
}
