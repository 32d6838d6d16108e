/*
 * Static factories that build libGDX scene2d widgets (plain and text buttons, labels, images) from
 * fonts, texture regions or nine-patches, plus a helper that loads a region from an internal file.
 * Each call builds its own style object, so changing one widget's style never affects another.
 * Most factories name the widget for later lookup and place it at the given coordinates; the
 * caller still adds it to a stage.
 */
package com.dordenex.synth.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

// helper class for random things
public class Helper {
	// make a texture region
	public static TextureRegion createTextureRegion(String imgName, int srcX, int srcY, int srcWidth, int srcHeight) {
		// Every call loads a separate Texture from the file, even for the same image name; the
		// returned region holds that Texture, so whoever keeps the region owns its disposal.
		return new TextureRegion(new Texture(Gdx.files.internal(imgName)), srcX, srcY, srcWidth, srcHeight);
	}

	/**
	 * Draws as a plain Button, so the style's font is never used. The second region appears while
	 * the button is in its checked state, which toggles on each click, rather than only while it
	 * is pressed.
	 */
	public static Button createButton(String name, TextureRegion texture, TextureRegion texture2, int x, int y) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.checked = new TextureRegionDrawable(texture2);
		buttonStyle.up = new TextureRegionDrawable(texture);
		Button button = new Button(buttonStyle);
		button.setName(name);
		button.setPosition(x, y);
		return button;
	}
	// create a textbutton yo
	public static TextButton createTextButton(String name, String message, BitmapFont font, TextureRegion skin, TextureRegion skin2, int x, int y) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = font;
		buttonStyle.checked = new TextureRegionDrawable(skin2);
		buttonStyle.up = new TextureRegionDrawable(skin);
		// The message is the visible text; the name is set separately, so lookups by name do not
		// depend on the displayed text.
		TextButton textButton = new TextButton(message, buttonStyle);
		textButton.setName(name);
		textButton.setPosition(x, y);
		return textButton;
	}
	// create a text button whose text is its name
	public static TextButton createButton(String name, BitmapFont font, TextureRegion up, TextureRegion down, int x, int y) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		// Uses down instead of checked, so the second image shows only while the pointer holds the
		// button, with no toggling.
		buttonStyle.down = new TextureRegionDrawable(down);
		buttonStyle.up = new TextureRegionDrawable(up);
		buttonStyle.font = font;

		TextButton button = new TextButton(name, buttonStyle);
		button.setName(name);
		button.setPosition(x, y);
		return button;
	}

	public static Label createLabel(String message, BitmapFont font, int x, int y) {
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		Label label = new Label(message, labelStyle);
		// The name is the initial text; a later setText leaves the name unchanged, so lookups must
		// still use the original message.
		label.setName(message);
		label.setPosition(x, y);
		return label;
	}
	// create a label with a background
	public static Label createLabel(String message, BitmapFont font, TextureRegion skin, int x, int y) {
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.background = new TextureRegionDrawable(skin);
		Label label = new Label(message, labelStyle);
		label.setName(message);
		label.setPosition(x, y);
		return label;
	}
	// create an image 
	public static Image createImage(TextureRegion skin, int x, int y) {
		Image image = new Image(new TextureRegionDrawable(skin));
		image.setPosition(x, y);
		return image;
	}

	public static TextButton createTButton(BitmapFont font, String name, String up, String down, int x, int y, int w, int h) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = font;
		// Each call loads two new textures and keeps only a 16 by 16 region from the top-left of
		// each image. For example, passing w=64 and h=32 stretches those regions to that size.
		buttonStyle.down = new TextureRegionDrawable(createTextureRegion(down, 0, 0, 16, 16));
		buttonStyle.up = new TextureRegionDrawable(createTextureRegion(up, 0, 0, 16, 16));
		TextButton button = new TextButton(name, buttonStyle);
		button.setName(name);
		button.setPosition(x, y);
		button.setSize(w, h);
		return button;
	}

	public static TextButton createTButton(BitmapFont font, String name, TextureRegion up) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = font;
		// Up and down share one drawable, so pressing gives no visual change; no position is set,
		// so the button stays at the origin until placed.
		buttonStyle.down = new TextureRegionDrawable(up);
		buttonStyle.up = new TextureRegionDrawable(up);
		TextButton button = new TextButton(name, buttonStyle);
		button.setName(name);

		return button;
	}

	/**
	 * Returns the Button type although it builds a TextButton, so callers must cast to change its
	 * text.
	 */
	public static Button createTButton(BitmapFont font, String name, TextureRegion up, TextureRegion down) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = font;
		buttonStyle.down = new TextureRegionDrawable(down);
		buttonStyle.up = new TextureRegionDrawable(up);
		TextButton button = new TextButton(name, buttonStyle);
		button.setName(name);

		return button;
	}

	public static Button createButton(String name, BitmapFont font, NinePatchDrawable button_up, NinePatchDrawable button_down, int x, int y) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		// Nine-patches stretch only their centre, so the borders keep their shape as the button
		// resizes to fit its text.
		buttonStyle.down = button_down;
		buttonStyle.up = button_up;
		buttonStyle.font = font;

		TextButton button = new TextButton(name, buttonStyle);
		button.setName(name);
		button.setPosition(x, y);

		return button;
	}
	public static TextButton createTextButton2(String name, String message, BitmapFont font, TextureRegion skin, TextureRegion skin2, int x, int y) {
		TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
		buttonStyle.font = font;
		// Same as createTextButton except the text is drawn in black.
		buttonStyle.fontColor = Color.BLACK;
		buttonStyle.checked = new TextureRegionDrawable(skin2);
		buttonStyle.up = new TextureRegionDrawable(skin);
		TextButton textButton = new TextButton(message, buttonStyle);
		textButton.setName(name);
		textButton.setPosition(x, y);
		return textButton;
	}
}
