package jp.elritec.ColoQ;

public final class BuildConfig {
    /** デバッグ中か否か */
    public static final boolean DEBUG = false;
}
