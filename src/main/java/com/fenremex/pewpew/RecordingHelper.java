package com.fenremex.pewpew;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * Each startRecording builds a new MediaRecorder that writes AAC in MPEG-4 to
 * SELF_RECORD_FILE_NAME. Every recording replaces the previous file.
 */
public class RecordingHelper {

    private MediaRecorder mRecorder;

    private boolean mIsRecording;

    public void startRecording() throws IOException {
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then encoder and output
        // file, and all before prepare().
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setOutputFile(SoundConstants.SELF_RECORD_FILE_NAME);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("mahalo", "startRecording prepare() failed", e);
            mRecorder.release();
            mRecorder = null;
            throw e;
        }

        mRecorder.start();
        mIsRecording = true;
    }

    /**
     * Returns true when the recording was stopped and saved.
     */
    public boolean stopRecording() {
        if (mRecorder == null || !mIsRecording) {
            return false;
        }
        boolean saved = true;
        try {
            // stop() throws a RuntimeException when no data was captured, such as a stop right
            // after start. The recorder is released and its reference dropped either way.
            mRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            saved = false;
        }
        mRecorder.release();
        mRecorder = null;
        return saved;
    }
}
