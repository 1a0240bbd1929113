package cn.brimetec.chat.kit;

import android.os.Environment;

/**
 * Folders where the kit saves downloaded media.
 */
public class Config {
    private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/durian";
    public static final String VIDEO_SAVE_DIR = ROOT + "/video";
    public static final String AUDIO_SAVE_DIR = ROOT + "/audio";
    public static final String FILE_SAVE_DIR = ROOT + "/file";
    public static final String PHOTO_SAVE_DIR = ROOT + "/photo";
}
