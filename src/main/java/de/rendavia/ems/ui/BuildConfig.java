package de.rendavia.ems.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "de.rendavia.ems.ui";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "mvg";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.44.0-mvg";

  public static final String BUILD_REVISION = "186ada0c5245bf952189ac9230f3cf3b70adc162";

  public static final boolean IS_TICKET_PAGER_ACTIVE = Boolean.parseBoolean("true");

  public static final Boolean USE_VALIDATION_CLOCK = true;

  public static final Boolean USE_VALIDATION_DOTS = false;

  public static final String ORDER_PROTECTION_MODE = "ALWAYS";

  public static final long TICKET_TIMER_BOUGHT_MS = 61000L;
}
