/*
 * TypeToken subclass that keeps the generic List<PlanDto> type available at runtime.
 */
package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

class PlansGetTypeToken : TypeToken<List<PlanDto>>()
