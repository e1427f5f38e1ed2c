/*
 * Bundle accessors for the widget size options, plus the width rule that splits widgets into
 * medium and small layouts.
 */
package de.elnovel.mobitick.widgets

import android.appwidget.AppWidgetManager
import android.os.Bundle

/**
 * getInt yields 0 for a missing key, so absent options read as a zero size.
 */
internal val Bundle.minWidth get() = getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)

internal val Bundle.maxWidth get() = getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)

internal val Bundle.minHeight get() = getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)

internal val Bundle.maxHeight get() = getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)

/**
 * Sizes are in dp. For example, minWidth 300 counts as medium and 250 as small.
 */
val WidgetOptions.isMediumSize get() = minWidth >= 276
