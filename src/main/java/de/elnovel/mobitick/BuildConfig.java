package de.elnovel.mobitick;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "de.elnovel.mobitick";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_CODE = "2321";
  public static final String VERSION_NAME = "V82";
  public static final String ENVIRONMENT = "p";
  public static final String VERSION_INFO = "22.04.2024 15:24 8d72a6a V82";
}
