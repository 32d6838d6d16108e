/*
 * Calls the UI makes into the audio side: playback, timer, recording, per-effect level arrays,
 * bpm, note grids, sample paths and sharing. MainGame takes one in its constructor and passes it
 * to Drums; Main supplies a desktop version whose methods do nothing.
 */
package com.dordenex.synth;

public interface SoundInterface {
	void waveform(float waveform);
	void play(int note);
	void sendFloat(float[] freq);
	void startTimer();
	void stopTimer();
	void startRecord(String file);
	void stopRecord();
	void setEQ(float[] eq);
	void setNotes(int[][] notes);
	void setBpm(float bpm);
	float[] readArray(int track);
	void setReverbLevels(float[] reverb);
	void setGlobalLevels(float[] levels);
void setSwingLevel(float value);
void setVolumeLevels(float[][] track);
	void setSampleLevels(int sample, float[] values);
	void setCompLevels(float[] values);
	void setChorusLevels(float[] chorusLevels);
    void setBitLevels(float[] bitLevels);
    void setDelayLevels(float[] delay);
    void openFile(int number);
    void share(String file);
	  void showDialog();
String[] setSamples();
	 String[] setSamples(String[] strings);
	void recordSample(int number);
}
