package ru.galrinia.pressurelog;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
