package com.pelrodor.getceo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
