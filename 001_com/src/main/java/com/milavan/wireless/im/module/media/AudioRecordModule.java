package com.milavan.wireless.im.module.media;

import com.milavan.stub.device.Microphone;
import com.milavan.wireless.concurrent.Coordinator;
import com.milavan.wireless.im.module.upload.IFileUploadListener;
import com.milavan.wireless.im.module.upload.IFileUploadModule;
import com.milavan.wireless.im.module.upload.UploadFileInfo;
import com.milavan.wireless.im.module.upload.UploadResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Records a voice message from the microphone into a WAV file, uploads it and hands the callback
 * its URL, length in seconds and media id. Progress is reported each second; recording stops by
 * itself at 60 seconds. Less than one second of audio is "too short".
 */
public class AudioRecordModule implements IAudioRecordModule {

    public static final int MAX_SECONDS = 60;

    private final File mDir;
    private final IFileUploadModule mUploader;
    private Callback mCallback;
    private Thread mTicker;

    public AudioRecordModule(File dir, IFileUploadModule uploader) {
        mDir = dir;
        mUploader = uploader;
    }

    @Override
    public synchronized void start(final Callback callback) {
        if (!Microphone.open()) {
            callback.onError(0, "recordExceptionCaught");
            return;
        }
        mCallback = callback;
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
        final byte[] pcm = Microphone.close();
        final int seconds = pcm.length / Microphone.BYTES_PER_SECOND;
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
            Microphone.close();
        }
    }

    @Override
    public int getVolume() {
        return Microphone.level();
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
        int rate = Microphone.SAMPLE_RATE;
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
