package br.com.selrino.gestor;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "br.com.selrino.gestor";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "jump";
    public static final int VERSION_CODE = 332;
    public static final String VERSION_NAME = "6.40";
}
