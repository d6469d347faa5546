package gr.fenlanix.liturgies;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
