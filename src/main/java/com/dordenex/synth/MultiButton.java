/*
 * TextButton that can carry one icon Image, added as a child actor beside its label; the padding
 * helpers shift the label's table cell to make room for it. setImage builds the Image on the first
 * call and afterwards only swaps its drawable, so the position and size from the first call stay.
 */
package com.dordenex.synth;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class MultiButton extends TextButton {
	private Image image;

	public MultiButton(String text, TextButtonStyle style) {
		super(text, style);
	}



	public MultiButton(String text, TextButtonStyle style, String name) {
		super(text, style);
		setName(name);
	}

	public void setAlignment(int align) {
		getLabel().setAlignment(align);
	}

	public void setTextWrapping(boolean bool) {
		if (bool) {
			// Needs setImage to have run first, since the left pad is the icon's width.
			getCell(getLabel()).padLeft(image.getWidth());
		}
		else {
			getCell(getLabel()).padLeft(0);
		}
	}

	public void setTextPadding(int top, int left, int bottom, int right) {
		getCell(getLabel()).pad(top, left, bottom, right);
	}

	public void setImagePosition(int x, int y) {
		image.setPosition(x, y);
	}

	public void setImagePadding(int padding) {
		getCell(getLabel()).padLeft(image.getWidth() + padding);
	}

	public void setImage(TextureRegionDrawable icon) {
		if (image == null) {
			image = new Image(icon);
			// Aligns the icon's top with the button's top, using the button height at the time of
			// the call.
			image.setPosition(0, getHeight() - image.getHeight());
			addActor(image);
		}
		else {
			image.setDrawable(icon);
		}
	}

	public void setImage(TextureRegionDrawable icon, int w, int h) {
		if (image == null) {
			image = new Image(icon);
			image.setSize(w, h);
			image.setPosition(8, 8);
			addActor(image);
		}
		else {
			image.setDrawable(icon);
		}
	}

	public void showImage(boolean show) {
		if (image != null) {
			if (show == false) {
				image.setVisible(false);
			}
			else {
				image.setVisible(true);
			}
		}
	}

	public void setImage(TextureRegion textureRegion) {
		setImage(new TextureRegionDrawable(textureRegion));
	}

	public void setImage(TextureRegion textureRegion, int x, int y) {
		// The two ints reach the sized overload as width and height, and the icon is placed at
		// (8,8).
		setImage(new TextureRegionDrawable(textureRegion),x, y);
	}
}
