/*
 * Desktop entry point that opens an 800x480 LWJGL window running MainGame. It hands MainGame a
 * SoundInterface whose methods do nothing, so the UI runs with no audio back end. readArray and
 * both setSamples overloads return null, so callers get no data from this implementation.
 */
package com.dordenex.synth;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main implements SoundInterface {
	  /**
	   * A single shared instance, created on the first call to main and reused if main runs again.
	   */
	  private static Main application;
	public static void main (String[] arg) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Saw Synth";
        cfg.useGL30 = false;
		cfg.width = 800;
		// The same 800x480 as the virtual size that MainGame's StretchViewports stretch to fill
		// the window.
		cfg.height = 480;
        if(application ==null) {
            application = new Main();
        }
		// MainGame takes the sound implementation as a constructor argument and forwards it to
		// Drums in create().
		new LwjglApplication(new MainGame(application), cfg);
	}

    @Override
    public void openFile(int number) {

    }

    @Override
    public void play(int note) {

    }

    @Override
    public void sendFloat(float[] freq) {

    }

    @Override
    public void startTimer() {

    }

    @Override
    public void stopTimer() {

    }

    @Override
    public void startRecord(String file) {

    }

    @Override
    public void stopRecord() {

    }

    @Override
    public void setEQ(float[] eq) {

    }

    @Override
    public void waveform(float waveform) {

    }

    @Override
    public void setNotes(int[][] notes) {

    }

    @Override
    public void setBpm(float bpm) {

    }

    @Override
    public void setReverbLevels(float[] reverb) {

    }

    @Override
    public float[] readArray(int track) {
        // Null for every track.
        return null;
    }

    @Override
    public void setGlobalLevels(float[] levels) {

    }

    @Override
    public void setSampleLevels(int sample, float[] values) {

    }
    @Override
    public void setSwingLevel(float value) { }

    @Override
    public void setCompLevels(float[] values) {

    }

    @Override
    public void setChorusLevels(float[] chorusLevels) {

    }
    @Override
    public void setBitLevels(float[] bitLevels) {

    }
    @Override
    public void setDelayLevels(float[] delay) {

    }
    @Override
        public void setVolumeLevels(float[][] track) {

    }

    @Override
    public void share(String file) {

    }

    @Override
    public void showDialog() {

    }

    @Override
    public String[] setSamples() {
        return null;
    }

    @Override
    public String[] setSamples(String[] paths) {
        return null;
    }
    @Override
    public void recordSample(int number) {

    }
}
