/*
 * Builds effect trees from XML through ObjectBuilder, using a factory that maps tags to effect
 * nodes, attaches them to a Robolectric View, and advances the main looper's clock so the effect
 * manager's frames run. The tests check a group's move and blink mid-way and at the end, parse
 * failure and fallback defaults, and start offsets, repeat counts and an effect with no view. Each
 * test depends on freshManager clearing the singleton, so the manager binds again to the looper
 * Robolectric resets between tests.
 */
package com.duowan.makefriends.animplayer.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.duowan.makefriends.animplayer.objectbuilder.ObjectBuilder;
import com.duowan.makefriends.animplayer.objectbuilder.ObjectNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.animation.effect.BlinkEffect;
import app.animation.effect.EffectGroup;
import app.animation.effect.EffectManager;
import app.animation.effect.TimedEffectGroup;
import app.animation.effect.TranslationEffect;

// The manager times frames by System.currentTimeMillis; instrumenting it puts that on the test clock.
@Config(instrumentedPackages = "app.animation.effect")
@RunWith(RobolectricTestRunner.class)
public class EffectEngineTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with an untouched view:
     * translation 0 and visibility VISIBLE.
     */
    private final View view = new View(RuntimeEnvironment.getApplication());

    @Before
    public void freshManager() {
        // The manager is a process-wide singleton bound to the main looper, which each test resets.
        EffectManager.instance = null;
    }

    /**
     * The factory knows only group, move and blink and returns null for any other tag. The tests
     * expect an unknown root or truncated XML to make the whole parse return null, and an unknown
     * nested tag to be dropped.
     */
    private static Object parse(String xml) {
        return new ObjectBuilder().parseStream(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                new ObjectBuilder.OnCreateChildNode() {
                    @Override
                    public ObjectNode createChildNode(String tag) {
                        switch (tag) {
                            case "group": return new TimedEffectGroup();
                            case "move": return new TranslationEffect();
                            case "blink": return new BlinkEffect();
                            default: return null;
                        }
                    }
                });
    }

    /**
     * Advances the paused main looper by ms and runs every task due in that span; with the effect
     * package instrumented, the manager's System.currentTimeMillis follows this same clock.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // An effect tree described in XML plays on a view through the manager and ends.
    @Test
    public void describedEffectsPlayOnTheViewAndEnd() {
        // The move runs 0 to 100 over 300 ms with quad ease-out, and the blink runs at 100 hz for
        // 300 ms with resetstart, inside one group.
        EffectGroup group = (EffectGroup) parse("<group name=\"g\">"
                + "<move duration=\"300\" from=\"0\" to=\"100\" inter=\"quad\" ease=\"out\"/>"
                + "<blink hz=\"100\" duration=\"300\" resetstart=\"true\"/></group>");
        assertEquals(2, group.children.size());
        List<Effect> ended = new ArrayList<>();
        group.setEndListener(ended::add);
        group.setView(view);

        group.start();
        assertTrue(EffectManager.getInstance().containsEffect(group));

        // 150 ms is half of the 300 ms move, so linear timing would give 50; the assertion only
        // requires the eased value to lie strictly between 50 and 100.
        idle(150);
        float x = view.getTranslationX();
        assertTrue("eased out: ahead of linear, short of the end, was " + x, x > 50 && x < 100);
        assertEquals(View.INVISIBLE, view.getVisibility());

        // 550 ms in total passes the end of both 300 ms children. The group then reports its end
        // exactly once, passes itself to the listener, leaves the view visible at the final
        // translation and is dropped by the manager.
        idle(400);
        assertEquals(100f, view.getTranslationX(), 0.001f);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(1, ended.size());
        assertSame(group, ended.get(0));
        assertFalse(EffectManager.getInstance().containsEffect(group));
    }

    @Test
    public void parsingStopsAtUnknownOrBrokenInputAndBadNamesKeepDefaults() {
        // Truncated markup and an unknown root tag both give null rather than a partial tree.
        assertNull(parse("<group><move"));
        assertNull(parse("<unknown/>"));

        // "Quad" differs in case and "sideways" is no ease name, so the move keeps its defaults,
        // linear and in; spin gets null from the factory and is not added, which leaves one child.
        EffectGroup group = (EffectGroup) parse(
                "<group><move to=\"10\" inter=\"Quad\" ease=\"sideways\"/><spin/></group>");
        assertEquals(1, group.children.size());
        Effect move = group.children.get(0);
        assertEquals(10f, move.to, 0f);
        assertEquals(EffectHelper.InterpolationType.linear, move.interpolationType);
        assertEquals(EffectHelper.Ease.in, move.ease);
        // With linear interpolation, a point halfway through the span from 0 to 10 gives 5 (500 of
        // 1000 times 10).
        assertEquals(5f, move.interpolate(null, 500, 0, 10, 1000), 0.0001f);
    }

    @Test
    public void offsetIsWaitedEachLoopRepeatsAreCountedAndViewlessEffectsEnd() {
        // Timeline: loop 1 waits 100 ms and runs until 200, loop 2 waits again until 300 and runs
        // until 400. The attributes are spelled as the parser reads them.
        TranslationEffect move = (TranslationEffect) parse(
                "<move startoffset=\"100\" duration=\"100\" repetcount=\"2\" from=\"0\" to=\"10\"/>");
        move.setView(view);
        List<Integer> ready = new ArrayList<>();
        move.setStartListener((effect, loop) -> ready.add(loop));
        List<Effect> ended = new ArrayList<>();
        move.setEndListener(ended::add);

        // This effect has no view and a 1000 ms duration, yet it has ended by the 90 ms check.
        Effect orphan = new TranslationEffect();
        orphan.setDuration(1000);
        orphan.setEndListener(ended::add);

        move.start();
        orphan.start();
        idle(90);
        assertTrue(ready.isEmpty());
        assertEquals(1, ended.size());
        assertSame(orphan, ended.get(0));

        // At 290 ms only loop 1 has reported a start; without the offset before each loop, loop 2
        // would have started at 200 and two starts would show.
        idle(200);
        assertEquals(1, ready.size());
        // At 590 ms both loops have started, numbered 1 and 2. The move ended after the orphan, so
        // it is second in the list, and the view rests at the final value 10.
        idle(300);
        assertEquals(List.of(1, 2), ready);
        assertEquals(2, ended.size());
        assertSame(move, ended.get(1));
        assertEquals(10f, view.getTranslationX(), 0.001f);
    }
}
