/*
 * Application listener that builds the screen. On start it makes sure the external export and
 * sample folders exist and loads the textures. It then sets up two stages on one camera, with
 * Drums in the lower stage and Drums' top group in the upper one. Each frame it paints the
 * background, draws the lower stage, lets Drums draw shapes, then draws the upper stage over
 * everything. Calls from the platform side (step, VU, recording stop, open file) go to Drums, so
 * they need create() to have run first.
 */
package com.dordenex.synth;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MainGame implements ApplicationListener, ScreenListener {
	private Stage stage;
	private Stage stage2;
	private ShapeRenderer renderer;
	private Drums drums;
	private OrthographicCamera camera;
	private TextureCollection textures;
	private final int SCREENW = 800;
	private final int SCREENH = 480;

	private final String DIR_EXPORT = "beat maker/exported";
	private final String DIR_SAMPLES = "beat maker/samples";

	private InputMultiplexer inputMultiplexer = new InputMultiplexer();

	private SoundInterface soundInterface;

	public MainGame(SoundInterface s) {
		soundInterface = s;
	}

	public String md5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// text.getBytes() uses the platform default charset, so the bytes hashed for non-ASCII
			// text depend on the platform.
			byte[] array = md.digest(text.getBytes());
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < array.length; ++i) {
				// OR-ing in 0x100 forces three hex digits, so substring(1, 3) keeps the leading
				// zero: byte 0x0A gives 10a, then 0a.
				sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100)
						.substring(1, 3));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		// Reached only when MD5 is unavailable.
		return null;
	}

	@Override
	public void create () {
		// If either folder is missing, both folder creation and the sample copy run.
		if(!externalFoldersExist()) {
			createExternalFolders();
			createExternalSamples();
		}

		textures = new TextureCollection();

		renderer = new ShapeRenderer();
		camera = new OrthographicCamera(SCREENW, SCREENH);
		// Shifting by half the screen puts world (0,0) at the bottom-left corner instead of the
		// centre.
		camera.translate(SCREENW / 2, SCREENH / 2, 0);
		camera.update();

		stage = new Stage(new StretchViewport(SCREENW, SCREENH, camera));

		stage2 = new Stage(new StretchViewport(SCREENW, SCREENH, camera));

		// stage2 is added first, so it sees input first and its actors take touches before those
		// of stage.
		inputMultiplexer.addProcessor(stage2);
		inputMultiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMultiplexer);

		drums = new Drums(this, textures, soundInterface);
		stage.addActor(drums);

		stage2.addActor(drums.getTopGroup());
	}

	@Override
	public void resize (int width, int height) {

	}

	@Override
	public void render () {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		renderer.begin(ShapeType.Filled);
		renderer.identity();
		renderer.setColor(40/255f, 40/255f, 39/255f, 1);
		renderer.rect(0, 0, SCREENW, SCREENH);
		renderer.setColor(241/255f, 101/255f, 34/255f, 1);
		renderer.end();

		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
		// Shape drawing sits between the two stages, above the actors of stage and under those of
		// stage2.
		drums.render(camera, renderer);
		stage2.act(Gdx.graphics.getDeltaTime());
		stage2.draw();
	}

	@Override
	public void pause () {

	}

	@Override
	public void resume () {

	}

	@Override
	public void dispose () {
		drums.closing();
		stage.dispose();
		stage2.dispose();
		renderer.dispose();
		for (TextureRegion region : textures.values())
			region.getTexture().dispose();
	}

	public void reportStep(String s){

		try {
			// Any NullPointerException here is dropped, including one from a call made before
			// create() has set drums.
			drums.reportStep(s);
		} catch (NullPointerException e) { }

	}

	private boolean externalFoldersExist() {
		return (Gdx.files.external(DIR_EXPORT).exists() && Gdx.files.external(DIR_SAMPLES).exists());
	}

	private void createExternalSamples() {
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			Gdx.files.internal("drums").copyTo(Gdx.files.external(DIR_SAMPLES));
		}
		else {
			Gdx.files.internal("./bin/drums").copyTo(Gdx.files.external(DIR_SAMPLES));
		}
	}

	private void createExternalFolders() {
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			Gdx.app.log("creating external folder: ", DIR_EXPORT);
			Gdx.files.external(DIR_EXPORT).mkdirs();
			Gdx.app.log("creating external folder: ", DIR_SAMPLES);
			Gdx.files.external(DIR_SAMPLES).mkdirs();
		}
	}

	@Override
	public void changeScreen() {

	}

	public void reportVU(int v) {
		drums.reportVU(v);

	}

	public void stopRecording() {
		drums.stopRecording();
	}
    public void openFile(String file){
		drums.openFile(file);
	};
}
