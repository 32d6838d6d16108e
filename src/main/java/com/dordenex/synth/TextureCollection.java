/*
 * Name-to-region lookup for the UI, filled once by the constructor, which loads each image file
 * and cuts regions from it. Loading textures needs a live graphics context, so MainGame builds
 * this in create(). MainGame.dispose releases the textures through these regions.
 */
package com.dordenex.synth;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.dordenex.synth.utils.Helper;

public class TextureCollection extends ObjectMap<String, TextureRegion> {
	public TextureCollection() {
		Texture ui = new Texture(Gdx.files.internal("ui.png"));

		// Linear filtering smooths the art when the StretchViewport scales it to the window size.
		ui.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		// ui.png is read as a grid of 40x40 cells, addressed by pixel offsets of 0 and 40.
		put("button_up", new TextureRegion(ui, 0, 0, 40, 40));
		put("button_down", new TextureRegion(ui, 40, 0, 40, 40));
		put("dialog_bg", new TextureRegion(ui, 0, 40, 40, 40));
		put("text_input", new TextureRegion(ui, 40, 40, 40, 40));
		// A 3-pixel strip from x 37 to 40, overlapping the right edge of the dialog_bg cell.
		put("left_bar", new TextureRegion(ui, 37, 40, 3, 40));

		Texture titleBar = new Texture(Gdx.files.internal("titlebar.png"));
		titleBar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		put("titlebar", new TextureRegion(titleBar, 0, 0, 64, 32));
		put("trans_black", Helper.createTextureRegion("transblack.png", 0, 0, 8, 8));
		put("bg", Helper.createTextureRegion("bg.png", 0, 0, 8, 8));
		put("pitchbar", Helper.createTextureRegion("nothing.png", 0, 0, 40, 160));
		put("pitchknob", Helper.createTextureRegion("nothing.png", 40, 128, 32, 32));
		put("lightup", Helper.createTextureRegion("light.png", 0, 0, 32, 32));
		put("lightdown", Helper.createTextureRegion("light.png", 32, 0, 32, 32));
		put("blue", Helper.createTextureRegion("blue.png", 0, 0, 8, 8));
		// Each play and record pair sits side by side in one sheet at the same y, with the down
		// state at x 0 and the up state at x 64.
		put("playdown",Helper.createTextureRegion("play.png",0,55,64,73));
		put("playup",Helper.createTextureRegion("play.png",64,55,64,73));
		put("recdown",Helper.createTextureRegion("record.png",0,55,64,73));
		put("recup",Helper.createTextureRegion("record.png",64,55,64,73));
		put("menu",Helper.createTextureRegion("bmenu.png",0,0,64,64));
		// The pad, pad2, sample-select and copy/paste pairs follow the same layout, with the
		// second state one region width to the right.
		put("pad_up", Helper.createTextureRegion("pattern.png", 0, 0, 40, 40));
		put("pad_down", Helper.createTextureRegion("pattern.png", 40, 0, 40, 40));
        put("pad2_up", Helper.createTextureRegion("pattern2.png", 0, 0, 40, 40));
        put("pad2_down", Helper.createTextureRegion("pattern2.png", 40, 0, 40, 40));
        // The knob back is cut 64 square and the front 60 square, the front offset 3 pixels down
        // in its sheet.
        put("knob_back", Helper.createTextureRegion("knobs2.png", 3,0 ,64, 64));
        put("knob_front", Helper.createTextureRegion("knobs2.png",67,3,60,60));
        put("waveform", Helper.createTextureRegion("waveform.png", 0, 0, 280, 156));
        put("sample_ups", Helper.createTextureRegion("sampleselect.png", 0, 0, 16, 40));
        put("sample_downs", Helper.createTextureRegion("sampleselect.png", 16, 0, 16, 40));
		put("icon_copy", Helper.createTextureRegion("copypaste.png", 0, 0, 20, 20));
		put("icon_paste", Helper.createTextureRegion("copypaste.png", 20, 0, 20, 20));
		put("icon_vol", Helper.createTextureRegion("btnVol.png", 0, 0, 40, 26));
put("reel1", Helper.createTextureRegion("reel.png", 0, 0, 128, 128));
		put("reel2", Helper.createTextureRegion("reel.png", 128, 0, 128, 128));

		Texture logo = new Texture(Gdx.files.internal("beatmakerlogo.png"));
		logo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		put("logo", new TextureRegion(logo, 0, 0, 332, 64));
	}
}
