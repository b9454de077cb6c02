package com.torvezo.mehrreservation;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
