package com.milavan.wireless.im.module.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.module.upload.IFileUploadListener;
import com.milavan.wireless.im.module.upload.IFileUploadModule;
import com.milavan.wireless.im.module.upload.UploadFileInfo;
import com.milavan.wireless.im.module.upload.UploadResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Records a voice message from the microphone (Android's AudioRecord: PCM, 16 kHz, 16-bit mono)
 * into a WAV file, uploads it and hands the callback its URL, length in seconds and media id.
 * Progress is reported each second; recording stops by itself at 60 seconds. Less than one second
 * of audio is "too short".
 */
public class AudioRecordModule implements IAudioRecordModule {

    public static final int MAX_SECONDS = 60;
    public static final int SAMPLE_RATE = 16000;
    public static final int BYTES_PER_SECOND = SAMPLE_RATE * 2;

    private final File mDir;
    private final IFileUploadModule mUploader;
    private Callback mCallback;
    private Thread mTicker;
    private AudioRecord mRecord;
    private Thread mReader;
    private final ByteArrayOutputStream mHeard = new ByteArrayOutputStream();
    private volatile int mLevel;

    public AudioRecordModule(File dir, IFileUploadModule uploader) {
        mDir = dir;
        mUploader = uploader;
    }

    @Override
    public synchronized void start(final Callback callback) {
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BYTES_PER_SECOND / 10);
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                record.startRecording();
            }
        } catch (RuntimeException e) {
            // no permission or no usable microphone
        }
        if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (record != null) {
                record.release();
            }
            callback.onError(0, "recordExceptionCaught");
            return;
        }
        mCallback = callback;
        mRecord = record;
        synchronized (mHeard) {
            mHeard.reset();
        }
        mLevel = 0;
        final AudioRecord reading = record;
        mReader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                while (reading.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING
                        && mHeard.size() < MAX_SECONDS * BYTES_PER_SECOND) {
                    int n = reading.read(buffer, 0, buffer.length);
                    if (n < 0) {
                        return;
                    }
                    if (n > 0) {
                        synchronized (mHeard) {
                            mHeard.write(buffer, 0, n);
                        }
                        mLevel = level(buffer, n);
                    }
                }
            }
        }, "audio-read");
        mReader.setDaemon(true);
        mReader.start();
        mTicker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int seconds = 1; seconds <= MAX_SECONDS; seconds++) {
                        Thread.sleep(1000);
                        callback.onProgress(seconds);
                    }
                    stop();
                } catch (InterruptedException e) {
                    // stopped or cancelled
                }
            }
        }, "audio-record");
        mTicker.setDaemon(true);
        mTicker.start();
    }

    @Override
    public synchronized void stop() {
        final Callback callback = mCallback;
        if (callback == null) {
            return;
        }
        end();
        final byte[] pcm = close();
        final int seconds = pcm.length / BYTES_PER_SECOND;
        if (seconds < 1) {
            callback.onError(-1, "record time short");
            return;
        }
        Coordinator.getInstance().postTask(new Runnable() {
            @Override
            public void run() {
                File file = new File(mDir, UUID.randomUUID() + ".wav");
                try {
                    writeWav(file, pcm);
                } catch (IOException e) {
                    callback.onError(-2, String.valueOf(e.getMessage()));
                    return;
                }
                UploadFileInfo info = new UploadFileInfo();
                info.setFilePath(file.getAbsolutePath());
                mUploader.upload(info, new IFileUploadListener() {
                    @Override
                    public void onStart(UploadFileInfo uploadFileInfo) {
                    }

                    @Override
                    public void onPaused(UploadFileInfo uploadFileInfo) {
                    }

                    @Override
                    public void onResume(UploadFileInfo uploadFileInfo) {
                    }

                    @Override
                    public void onCancel(UploadFileInfo uploadFileInfo) {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish(UploadFileInfo uploadFileInfo, UploadResult result) {
                        callback.onSuccess(result.getUrl(), seconds, result.getMediaId());
                    }

                    @Override
                    public void onError(String code, Throwable e) {
                        callback.onError(-2, code);
                    }
                });
            }
        });
    }

    @Override
    public synchronized void cancel() {
        if (mCallback != null) {
            end();
            close();
        }
    }

    @Override
    public int getVolume() {
        return mLevel;
    }

    /** Stops the recorder, lets the reader take what it was given and returns all that was heard. */
    private byte[] close() {
        AudioRecord record = mRecord;
        mRecord = null;
        if (record != null) {
            record.stop();
            try {
                mReader.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            record.release();
        }
        mReader = null;
        mLevel = 0;
        synchronized (mHeard) {
            byte[] heard = mHeard.toByteArray();
            mHeard.reset();
            return heard;
        }
    }

    /** The level (0-100) of 16-bit samples. */
    private static int level(byte[] pcm, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        return (int) Math.min(100, sum / Math.max(1, length / 2) * 100 / Short.MAX_VALUE);
    }

    private void end() {
        mCallback = null;
        if (mTicker != null && mTicker != Thread.currentThread()) {
            mTicker.interrupt();
        }
        mTicker = null;
    }

    private static void writeWav(File file, byte[] pcm) throws IOException {
        file.getParentFile().mkdirs();
        int rate = SAMPLE_RATE;
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("RIFF".getBytes("US-ASCII"));
            writeInt(out, 36 + pcm.length);
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, 1);
            writeInt(out, rate);
            writeInt(out, rate * 2);
            writeShort(out, 2);
            writeShort(out, 16);
            out.write("data".getBytes("US-ASCII"));
            writeInt(out, pcm.length);
            out.write(pcm);
        }
    }

    private static void writeInt(FileOutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)});
    }

    private static void writeShort(FileOutputStream out, int v) throws IOException {
        out.write(new byte[]{(byte) v, (byte) (v >> 8)});
    }
}
