/*
 * A rotary control made of a back image with a front image stacked on it; vertical drags turn the
 * front within 96 to 360 degrees. Each drag passes the resulting value, from maxValue down to 0,
 * to the KnobHandler. setValue works the other way and sets the rotation from a value.
 */
package com.dordenex.synth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class Knob extends Group {
    private float maxValue;
    private Image front1;

    public Knob(final KnobHandler handler, float maxValue, TextureRegion front, TextureRegion back) {

        this.maxValue = maxValue;

        Image back1 = new Image(back);
        back1.setPosition(0, 20);
        addActor(back1);

        front1 = new Image(front);
        front1.setPosition(0, 20);
        addActor(front1);

        setSize(front1.getWidth(), front1.getHeight());

        front1.addListener(new InputListener() {

            float newPos = 0;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning true claims the touch, so scene2d sends the later drag events to this
                // listener.
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                newPos = -Gdx.input.getDeltaY();

                // A step that would leave 96..360 is skipped whole, not clamped, and the handler
                // still gets the current value.
                if (front1.getRotation() + newPos <= 360 && front1.getRotation() + newPos >= 96) {
                    front1.rotateBy(newPos);
                }

                // rotation 96..360 maps to maxValue..0
                float rotVal = ((1 - ((front1.getRotation() - 96) / 264)) * maxValue);

                handler.changed(rotVal);
                super.touchDragged(event, x, y, pointer);
            }
        });

    }

    public void setValue(float value) {
        // This reverses the drag mapping: value 0 gives 360 and maxValue gives 96; with maxValue
        // 10, value 5 gives 360 - 26.4 * 5 = 228.
        front1.setRotation(360 - ((264 / maxValue) * value));
        front1.setOrigin(front1.getWidth() / 2, front1.getHeight() / 2);
    }
}
