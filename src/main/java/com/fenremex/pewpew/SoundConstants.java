/*
 * Keys for each selectable sound, stored in SoundState and resolved by SoundPlayer, plus the
 * external storage path where the self-recorded sound is written and read.
 */
package com.fenremex.pewpew;

import android.os.Environment;

public class SoundConstants {

    public static final String SELF_RECORD_FILE_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/soundrecord.mp4";

    public static final String LASER_PEW = "laser_pew";
    public static final String BOY_PEW = "boy_pew";
    public static final String GIRL_PEW_1 = "girl_pew_1";
    public static final String GIRL_PEW_2 = "girl_pew_2";
    public static final String GIRL_PEW_3 = "girl_pew_3";
    public static final String SELF_RECORD = "self_record";
}
