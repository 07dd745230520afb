package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Small working replacement of the FFmpegAndroid library, whose executables run only on Android
 * devices: it hands the work to the machine's ffmpeg (Debian's package). Arguments starting with
 * /sdcard/ name external storage, as on a device.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private Process process;

    public static FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Calls onSuccess when ffmpeg -version runs and exits with 0, else onFailure.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) {
        try {
            if (new ProcessBuilder("ffmpeg", "-version").redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .redirectErrorStream(true).start().waitFor() == 0) {
                handler.onSuccess();
                return;
            }
        } catch (Exception e) {
            // ffmpeg is missing: reported as a failure below.
        }
        handler.onFailure();
    }

    /**
     * Runs ffmpeg with cmd split at spaces, in the background; the callbacks come on the main
     * thread. With no input (stdin is empty) ffmpeg won't overwrite an existing output.
     */
    public void execute(String cmd, final ExecuteBinaryResponseHandler handler) {
        // Unlike the library, which throws when a command is already running, this starts another
        // run at once, and process then holds only the newest.
        final List<String> command = new ArrayList<String>();
        command.add("ffmpeg");
        for (String argument : cmd.split(" ")) {
            if (argument.startsWith("/sdcard/")) {
                argument = new File(Environment.getExternalStorageDirectory(), argument.substring(8)).getPath();
            }
            command.add(argument);
        }
        final Handler mainThread = new Handler(Looper.getMainLooper());
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exitCode = -1;
                try {
                    process = new ProcessBuilder(command).redirectInput(new File("/dev/null"))
                            .redirectErrorStream(true).start();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exitCode = process.waitFor();
                } catch (Exception e) {
                    output.append(e);
                }
                final boolean success = exitCode == 0;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    public void killRunningProcesses() {
        if (process != null) {
            process.destroy();
        }
    }
}
